/*
 * Edits the MHH settings in a popup. previewData fills three spinners and two checkboxes from
 * values stored through m_pApplication, and each spinner listener copies the chosen value into a
 * field. saveSettings writes the checkbox states and those fields back under the same keys, then
 * dismisses with the OK code; Cancel dismisses without writing. preShow inflates the layout,
 * postShow finds and wires the controls in it, and previewData uses the controls postShow
 * assigned, so the three must run in that order. The simulated-GPS controls stay hidden unless the
 * stored Debug flag is true.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;

import java.util.ArrayList;
import java.util.List;

public class ViewMHHSettings extends VView {

	Spinner	m_pSpinnerSettingsSimulatedInterval;
	Spinner	m_pSpinnerSettingsWalkModeRadius;
	Spinner	m_pSpinnerSettingsVehicleModeRadius;
	Button	m_pButtonSettingsSave;
	Button	m_pButtonSettingsCancel;
	CheckBox m_pCheckSettingsSimulatedGPS;
	CheckBox m_pCheckSettingsDisplayLocation;
	TextView m_pLabelMHHSettingsSimulatedInterval;
	
	public ViewMHHSettings(Activity pActivity, VInterface.onViewDismissListenner pDismisListener) {
		super(pActivity, pDismisListener);
	}

	@Override
	protected void alertPositiveButtonClick(int nAlertID) {

	}

	@Override
	protected void alertNegativeButtonClick(int nAlertID) {

	}

	@Override
	protected void customButtonClickListener(View pView) {
		// Save and Cancel both close the view, but only Save writes settings. The simulated-GPS
		// checkbox instead sets the interval spinner's enabled and clickable state to its own new
		// checked state and leaves the popup open. Clicks on the display-location checkbox match
		// no branch; its state is read only when saving.
		if(pView == m_pButtonSettingsSave){
			saveSettings();
		}else if(pView == m_pButtonSettingsCancel){
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		} else if(pView == m_pCheckSettingsSimulatedGPS){
			m_pSpinnerSettingsSimulatedInterval.setEnabled(m_pCheckSettingsSimulatedGPS.isChecked());
			m_pSpinnerSettingsSimulatedInterval.setClickable(m_pCheckSettingsSimulatedGPS.isChecked());
		}
	}

	@Override
	public void cancelAllChild() {

	}

	@Override
	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

	@Override
	protected int customDismiss(int dialogID) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected boolean onTouch(DialogEX dialog, MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected void preShow() {
		this.m_pView  = m_pLayoutInflate.inflate(R.layout.view_07_02_mhh_settings, null);
		// All eight controls, buttons included, go into the base-class follow-ratio list; this
		// view adds nothing to the keep-ratio list.
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.CheckMHHSettingsSimulatedGPS));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.LabelMHHSettingsSimulatedInterval));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.SpinnerMHHSettingsSimulatedInterval));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.CheckMHHSettingsDisplayLocation));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.SpinnerMHHSettingsWalkModeRadius));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.SpinnerMHHSettingsVehicleModeRadius));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.ButtonMHHSettingsSave));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.ButtonMHHSettingsCancel));
	}

	@Override
	protected boolean postShow() {
		m_pCheckSettingsSimulatedGPS = (CheckBox) m_pView.findViewById(R.id.CheckMHHSettingsSimulatedGPS);
		m_pSpinnerSettingsSimulatedInterval = (Spinner) m_pView.findViewById(R.id.SpinnerMHHSettingsSimulatedInterval);
		m_pCheckSettingsDisplayLocation = (CheckBox) m_pView.findViewById(R.id.CheckMHHSettingsDisplayLocation);
		m_pSpinnerSettingsWalkModeRadius = (Spinner) m_pView.findViewById(R.id.SpinnerMHHSettingsWalkModeRadius);
		m_pSpinnerSettingsVehicleModeRadius = (Spinner) m_pView.findViewById(R.id.SpinnerMHHSettingsVehicleModeRadius);

		m_pButtonSettingsSave = (Button) m_pView.findViewById(R.id.ButtonMHHSettingsSave);
		m_pButtonSettingsCancel = (Button) m_pView.findViewById(R.id.ButtonMHHSettingsCancel);
		m_pLabelMHHSettingsSimulatedInterval = (TextView)m_pView.findViewById(R.id.LabelMHHSettingsSimulatedInterval);
		
		m_pCheckSettingsSimulatedGPS.setOnClickListener(m_pButtonClickListener);
		m_pCheckSettingsDisplayLocation.setOnClickListener(m_pButtonClickListener);
		m_pButtonSettingsSave.setOnClickListener(m_pButtonClickListener);
		m_pButtonSettingsCancel.setOnClickListener(m_pButtonClickListener);
		
		// Simulated GPS settings are only shown in debug mode
		m_pCheckSettingsSimulatedGPS.setVisibility(View.GONE);
		m_pSpinnerSettingsSimulatedInterval.setVisibility(View.GONE);
		m_pLabelMHHSettingsSimulatedInterval.setVisibility(View.GONE);
		
		if(m_pApplication.getBoolean("Debug")){
			m_pCheckSettingsSimulatedGPS.setVisibility(View.VISIBLE);
			m_pSpinnerSettingsSimulatedInterval.setVisibility(View.VISIBLE);
			m_pLabelMHHSettingsSimulatedInterval.setVisibility(View.VISIBLE);
		}

		return true;
	}

	@Override
	protected void processLocalMessage(Message pMessage) {

	}

	@Override
	protected void reloadData() {

	}

	/**
	 * These hold the spinner values last chosen and are written only by the listeners set in
	 * previewData. saveSettings reads these fields, not the spinners, so until a listener runs its
	 * field holds 0 or 0.0.
	 */
	int m_nInterval;
	double m_dWalkingModeRadius;
	double m_dVehicleModeRadius;
	void saveSettings() {
		// Checkbox states are read straight from the controls at save time, unlike the spinner
		// values held in fields.
		boolean bSimulatedGPS = m_pCheckSettingsSimulatedGPS.isChecked();
		boolean bDisplayLocation = m_pCheckSettingsDisplayLocation.isChecked();

		// These keys are the same ones previewData reads, so the next preview starts from what was
		// saved. The interval is stored in seconds, taken from arrListInterval.
		m_pApplication.putBoolean("MHH_SimulatedGPS", bSimulatedGPS);
		m_pApplication.putInt("MHH_SimulatedInterval", m_nInterval);
		m_pApplication.putBoolean("MHH_ShowMyLocation", bDisplayLocation);
		m_pApplication.putDouble("MHH_WalkModeRadius", m_dWalkingModeRadius);
		m_pApplication.putDouble("MHH_VehicleModeRadius", m_dVehicleModeRadius);

		// Dismissal happens only after all five values have been written.
		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
	}

	@Override
	protected boolean customBack() {
		// Prevent popup be dismiss

		return true;
	}

	@Override
	protected void previewData() {
		// Simulated GPS interval, in seconds
		final List<Integer> arrListInterval = new ArrayList<Integer>();
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);
		adapter.add("1 " + m_pApplication.getString(R.string.label_minute));
		adapter.add("2 " + m_pApplication.getString(R.string.label_minutes));
		adapter.add("3 " + m_pApplication.getString(R.string.label_minutes));
		adapter.add("4 " + m_pApplication.getString(R.string.label_minutes));
		adapter.add("5 " + m_pApplication.getString(R.string.label_minutes));
		adapter.add("10 " + m_pApplication.getString(R.string.label_minutes));
		arrListInterval.add(60);
		arrListInterval.add(120);
		arrListInterval.add(180);
		arrListInterval.add(240);
		arrListInterval.add(300);
		arrListInterval.add(600);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// indexOf matches the stored interval by Integer equality, so a row is selected only when
		// the stored value is exactly one of the six entries; a stored 300 selects position 4.
		int selected = arrListInterval.indexOf(m_pApplication.getInt("MHH_SimulatedInterval"));
		m_pSpinnerSettingsSimulatedInterval.setAdapter(adapter);
		m_pSpinnerSettingsSimulatedInterval.setSelection(selected);
		m_pSpinnerSettingsSimulatedInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				m_nInterval = arrListInterval.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		final List<Double> arrListWalkModeRadius = new ArrayList<Double>();
		ArrayAdapter<CharSequence> adapterWalkModeRadius = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);

		// (double)1/2 casts before dividing, so the first entry is 0.5 rather than the integer
		// result 0; the value list below repeats the same expression so labels and values line up.
		adapterWalkModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), (double)1/2));
		adapterWalkModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), (double)1));
		adapterWalkModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), (double)1.5));
		adapterWalkModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), (double)2));
		
		arrListWalkModeRadius.add((double)1/2);
		arrListWalkModeRadius.add((double)1);
		arrListWalkModeRadius.add((double)1.5);
		arrListWalkModeRadius.add((double)2);
		
		adapterWalkModeRadius.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The stored walking radius is matched by exact Double equality against the list; a stored
		// 1.5 selects position 2.
		int selectedWalkModeRadius = arrListWalkModeRadius.indexOf(m_pApplication.getDouble("MHH_WalkModeRadius"));
		m_pSpinnerSettingsWalkModeRadius.setAdapter(adapterWalkModeRadius);
		m_pSpinnerSettingsWalkModeRadius.setSelection(selectedWalkModeRadius);
		m_pSpinnerSettingsWalkModeRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the selected position, used as an index into the parallel value list;
				// position 0 stores 0.5.
				m_dWalkingModeRadius = arrListWalkModeRadius.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		final List<Double> arrListVehicleModeRadius = new ArrayList<Double>();
		ArrayAdapter<CharSequence> adapterVehicleModeRadius = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);

		// The vehicle list has seven entries, from 1.0 to 4.0 in steps of 0.5, each label paired
		// by position with the value list below; picking the fourth label stores 2.5.
		adapterVehicleModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), 1.0));
		adapterVehicleModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), 1.5));
		adapterVehicleModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), 2.0));
		adapterVehicleModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), 2.5));
		adapterVehicleModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), 3.0));
		adapterVehicleModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), 3.5));
		adapterVehicleModeRadius.add(String.format(m_pActivity.getString(R.string.label_distance_format), 4.0));
		
		arrListVehicleModeRadius.add(1.0);
		arrListVehicleModeRadius.add(1.5);
		arrListVehicleModeRadius.add(2.0);
		arrListVehicleModeRadius.add(2.5);
		arrListVehicleModeRadius.add(3.0);
		arrListVehicleModeRadius.add(3.5);
		arrListVehicleModeRadius.add(4.0);
		
		adapterVehicleModeRadius.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int selectedVehicleModeRadius = arrListVehicleModeRadius.indexOf(m_pApplication.getDouble("MHH_VehicleModeRadius"));
		m_pSpinnerSettingsVehicleModeRadius.setAdapter(adapterVehicleModeRadius);
		m_pSpinnerSettingsVehicleModeRadius.setSelection(selectedVehicleModeRadius);
		m_pSpinnerSettingsVehicleModeRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				m_dVehicleModeRadius = arrListVehicleModeRadius.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The checkboxes are set from the stored flags after the spinners are configured.
		// setChecked does not raise a click, so customButtonClickListener does not run here.
		m_pCheckSettingsSimulatedGPS.setChecked(m_pApplication.getBoolean("MHH_SimulatedGPS"));
		m_pCheckSettingsDisplayLocation.setChecked(m_pApplication.getBoolean("MHH_ShowMyLocation"));
	}
	
	@Override
	protected void showMenu() {

	}
}
