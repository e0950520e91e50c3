/*
 * Shows a date-and-time picker dialog, seeds it from a "MM-dd-yy HH:mm" string, and on Save builds
 * a Date from the pickers. It then checks that Date against an optional minimum and dismisses with
 * an OK or Cancel return code. setData and setTitle must run before the dialog is shown, because
 * postShow reads their values. preShow inflates the layout and registers views for resizing,
 * postShow binds the widgets and fills them, and customButtonClickListener produces
 * m_pSelectedDate.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewLPQueryFilterSelectDateTime extends VView {

	/**
	 * Set only when Save is pressed, so a caller should read it after an OK dismissal.
	 */
	public Date m_pSelectedDate;

	/**
	 * Must parse with the "MM-dd-yy HH:mm" pattern, since postShow uses the parsed Date directly
	 * to fill the pickers.
	 */
	String m_strCurrent;

	/**
	 * Null means no lower bound, and check then always passes.
	 */
	String m_strMinimum;

	String m_strTitle;

	TextView m_pLabelTitle;

	DatePicker m_pDatePicker;

	TimePicker m_pTimePicker;

	Button m_pButtonSave;

	Button m_pButtonCancel;

	@Override
	protected void reloadData() {

	}

	@Override
	protected void previewData() {

	}

	@Override
	protected void alertPositiveButtonClick(int nTag) {

	}

	@Override
	protected void alertNegativeButtonClick(int nTag) {

	}

	@Override
	protected int customDismiss(int nDismissCode) {

		return 0;
	}

	@Override
	protected void processLocalMessage(Message msg) {

	}

	@Override
	protected void showMenu() {

	}

	@Override
	protected void customButtonClickListener(View v) {

		if (v == m_pButtonSave) {

			m_pDatePicker.requestFocus();

			int nYear = m_pDatePicker.getYear();
			int nMonth = m_pDatePicker.getMonth();
			int nDay = m_pDatePicker.getDayOfMonth();

			int nHour = m_pTimePicker.getCurrentHour();
			int nMinute = m_pTimePicker.getCurrentMinute();

			// The deprecated Date constructor takes the year minus 1900 and a zero-based month,
			// which is the month form DatePicker.getMonth returns. Seconds are left at zero.
			m_pSelectedDate = new Date(nYear - 1900, nMonth, nDay, nHour, nMinute);

			// A failed check shows an alert and returns without dismissing, so the user can pick
			// again.
			if (!check()) {
				showAlert(R.string.message_to_greater_than_from, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());

				return;
			}

			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());

			return;

		} else {

			// Any click other than Save, in practice Cancel, closes the dialog without setting
			// m_pSelectedDate.
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());

			return;

		}
	}

	public ViewLPQueryFilterSelectDateTime(final Activity context, VInterface.onViewDismissListenner pOnViewDismissListener) {
		super(context, pOnViewDismissListener);

	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void cancelAllChild() {

	}

	@Override
	protected void preShow() {

		// The title and both buttons are added to the ratio-resize list so they scale with the
		// screen.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_05_01_1_lp_query_filter_select_date_time, null);

		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelDialogTitle));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonSelectDateTimeSave));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonSelectDateTimeCancel));

	}

	@Override
	protected boolean postShow() {

		m_pLabelTitle = (TextView) m_pView.findViewById(R.id.LabelDialogTitle);

		m_pDatePicker = (DatePicker) m_pView.findViewById(R.id.datePicker1);
		m_pTimePicker = (TimePicker) m_pView.findViewById(R.id.timePicker1);

		m_pButtonSave = (Button) m_pView.findViewById(R.id.ButtonSelectDateTimeSave);
		m_pButtonCancel = (Button) m_pView.findViewById(R.id.ButtonSelectDateTimeCancel);

		m_pButtonSave.setOnClickListener(m_pButtonClickListener);
		m_pButtonCancel.setOnClickListener(m_pButtonClickListener);

		SimpleDateFormat Format = new SimpleDateFormat("MM-dd-yy HH:mm", Locale.US);

		Date pDateCurrent = null;

		try {
			pDateCurrent = Format.parse(m_strCurrent);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The 24-hour view matches the HH field of the parsed string, so hours 0 to 23 load
		// unchanged.
		m_pTimePicker.setIs24HourView(true);

		// getYear returns years since 1900, so 1900 is added back, and getMonth is already
		// zero-based as updateDate expects.
		m_pDatePicker.updateDate(pDateCurrent.getYear() + 1900, pDateCurrent.getMonth(), pDateCurrent.getDate());
		m_pTimePicker.setCurrentHour(pDateCurrent.getHours());
		m_pTimePicker.setCurrentMinute(pDateCurrent.getMinutes());

		m_pLabelTitle.setText(m_strTitle);

		return true;
	}

	public void setData(String strCurrent, String strMinimum) {

		m_strCurrent = strCurrent;

		m_strMinimum = strMinimum;
	}

	/**
	 * Returns false when a minimum is set and the selected date is not later than it.
	 */
	boolean check() {

		boolean bResult = true;

		if (m_strMinimum != null) {

			Date pDateMinimum = null;

			// The minimum uses the same minute-precision pattern, so a selection in the same
			// minute as the minimum compares equal and is rejected.
			SimpleDateFormat Format = new SimpleDateFormat("MM-dd-yy HH:mm", Locale.US);

			try {
				pDateMinimum = Format.parse(m_strMinimum);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			long nMilliseconds1 = m_pSelectedDate.getTime();
			long nMilliseconds2 = pDateMinimum.getTime();

			if (nMilliseconds1 <= nMilliseconds2) {
				bResult = false;
			}
		}

		return bResult;
	}

	public void setTitle(String strTitle) {

		m_strTitle = strTitle;
	}

	@Override
	protected boolean customBack() {

		// The back key gives the same result as Cancel: the dialog is dismissed with the Cancel
		// code.
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());

		return false;
	}

	@Override
	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

}
