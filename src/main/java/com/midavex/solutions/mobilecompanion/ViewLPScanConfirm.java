/*
 * Shows one licence-plate capture record, lets the user correct its plate text, and then saves,
 * deletes or uploads it. setData stores a row id, and postShow uses it to load the record from the
 * LPScanDB held by the application. previewData then fills the screen according to the record's
 * status: a fresh capture starts a plate detection request, while any other record shows its
 * stored images and plate. Detection and upload requests report back through completed, whose
 * alerts lead to alertPositiveButtonClick or alertNegativeButtonClick; these write a new status
 * and then reload the record or close the view. The address label is filled through a
 * ThreadDownloadAddress started in getAddress, and again when a Download_Address message reaches
 * processLocalMessage.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCLPScanDetect;
import com.midavex.solutions.communicate.MCLPScanUpload;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.LPScanDB;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLPScanInfo;
import com.midavex.solutions.thread.ThreadDownloadAddress;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.List;
import java.util.Locale;

public class ViewLPScanConfirm extends VView implements VInterface.VAPIRequestListener, VInterface.onViewDismissListenner
{
	LPScanDB m_pDatabase;
	/**
	 * Row id given by setData. postShow loads the record with it, so setData has to be called
	 * before the view is shown. An id of -1 shows delete and save for fresh captures and makes the
	 * alert handlers reload the record instead of closing.
	 */
	long m_nCurrentId;
	/**
	 * Record on screen, loaded in postShow. reloadData leaves the view when this is null, and most
	 * other methods dereference it without a check.
	 */
	VLPScanInfo m_pCurrentCapturedInfo;
	List<ThreadDownloadAddress> m_pListThreadDownloadAddress;
	ViewCommonMenu m_pViewMenu;

	ImageView m_pImageLPScanCar;
	ImageView m_pImageLPScanPlate;
	TextView m_pLabelLPScanPlate;
	EditText m_pEditLPScanPlate;
	TextView m_pLabelLPScanDate;
	TextView m_pLabelLPScanTime;
	TextView m_pLabelLPScanAddress;
	TextView m_pLabelLPScanProvince;
	Button m_pButtonLPScanDelete;
	Button m_pButtonLPScanTrash;
	Button m_pButtonLPScanSave;

	public ViewLPScanConfirm(Activity pActivity, VInterface.onViewDismissListenner pListen)
	{
		super(pActivity, pListen);
	}

	@Override
	protected boolean customBack()
	{
		// Goes through back(nCode) rather than dismiss, so a valid plate typed into an unsaved
		// record is written to the database before the view closes.
		back(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		return false;
	}

	@Override
	protected int customDismiss(int nDismissCode)
	{
		return 0;
	}

	@Override
	protected int customOnCancel(DialogInterface dialog)
	{
		return 0;
	}

	@Override
	protected void customButtonClickListener(View v)
	{
		if (v == m_pButtonLPScanDelete)
		{
			// Delete and Trash use the same alert tag and differ only in their message. Either one
			// marks the record deleted in alertPositiveButtonClick.
			showAlert(R.string.message_delete_capture_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_LPSCAN_DELETE.ordinal());
		}
		else if (v == m_pButtonLPScanTrash)
		{
			showAlert(R.string.message_delete_detection_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_LPSCAN_DELETE.ordinal());
		}
		else if (v == m_pButtonLPScanSave)
		{
			savePlate();
		}
		else if (v == m_pLabelLPScanAddress)
		{
			getDirection(m_pLabelLPScanAddress.getText().toString());
		}
	}

	@Override
	protected void reloadData()
	{
		if (m_pCurrentCapturedInfo == null)
		{
			back();
		}
		else
		{
			previewData();
		}
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The menu key opens the same common menu as showMenu. The reference is kept so that
			// cancelAllChild and viewDismiss can recognise the menu, and returning true consumes
			// the key.
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateScan;
			m_pViewMenu.show();
			return true;
		}
		return false;
	}

	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent event)
	{
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event)
	{
		return false;
	}

	@Override
	protected void preShow()
	{
		m_pView = m_pLayoutInflate.inflate(R.layout.view_04_02_lp_scan_confirm, null);
	}

	@Override
	protected boolean postShow()
	{
		m_pImageLPScanCar = (ImageView) m_pView.findViewById(R.id.ImageLPScanCar);
		m_pImageLPScanPlate = (ImageView) m_pView.findViewById(R.id.ImageLPScanPlate);
		m_pLabelLPScanPlate = (TextView) m_pView.findViewById(R.id.LabelLPScanPlate);
		m_pEditLPScanPlate = (EditText) m_pView.findViewById(R.id.EditLPScanPlate);
		m_pLabelLPScanDate = (TextView) m_pView.findViewById(R.id.LabelLPScanDate);
		m_pLabelLPScanTime = (TextView) m_pView.findViewById(R.id.LabelLPScanTime);
		m_pLabelLPScanAddress = (TextView) m_pView.findViewById(R.id.LabelLPScanAddress);
		m_pLabelLPScanProvince = (TextView) m_pView.findViewById(R.id.LabelLPScanProvince);
		m_pButtonLPScanDelete = (Button) m_pView.findViewById(R.id.ButtonLPScanDelete);
		m_pButtonLPScanTrash = (Button) m_pView.findViewById(R.id.ButtonLPScanTrash);
		m_pButtonLPScanSave = (Button) m_pView.findViewById(R.id.ButtonLPScanSave);

		// The database is a shared object held by the application under this key, not one this
		// view opens itself.
		m_pDatabase = (LPScanDB) m_pApplication.getObject("LPScanDatabase");
		m_pCurrentCapturedInfo = m_pDatabase.getRecord(m_nCurrentId);

		m_pButtonLPScanDelete.setOnClickListener(m_pButtonClickListener);
		m_pButtonLPScanTrash.setOnClickListener(m_pButtonClickListener);
		m_pButtonLPScanSave.setOnClickListener(m_pButtonClickListener);

		m_pLabelTitle.setText(m_pActivity.getString(R.string.label_license_plate_scan_record_title));
		m_pLabelLPScanDate.setText(m_pActivity.getString(R.string.label_date_colon));
		m_pLabelLPScanTime.setText(m_pActivity.getString(R.string.label_time_colon));
		m_pLabelLPScanAddress.setText(m_pActivity.getString(R.string.label_getting_address));
		m_pLabelLPScanProvince.setVisibility(View.GONE);

		m_pButtonLPScanDelete.setText(m_pActivity.getString(R.string.button_delete));
		m_pButtonLPScanTrash.setText(m_pActivity.getString(R.string.button_trash));
		m_pButtonLPScanSave.setText(m_pActivity.getString(R.string.button_save));

		// The province label stays hidden unless the engine profile equals "TL" or "SA", ignoring
		// case.
		String strCustomName = m_pApplication.getString("LPScanEngineProfile"); 
		if(strCustomName.compareToIgnoreCase("TL") == 0 || strCustomName.compareToIgnoreCase("SA") == 0)
			m_pLabelLPScanProvince.setVisibility(View.VISIBLE);

		return true;
	}

	@Override
	public void cancelAllChild()
	{
		// Cancels the open menu and drops its reference, so a later viewDismiss from it no longer
		// matches m_pViewMenu.
		if (m_pViewMenu != null)
		{
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}
	
	@Override
	public void step(VAPIRequestMC request, int step)
	{
	}

	@Override
	public void receiving(VAPIRequestMC request, int total)
	{
	}

	@Override
	public void completed(VAPIRequestMC request, VBundle bundle)
	{
		// The progress dialog is hidden first, so it closes even when the result is then ignored
		// after a cancel.
		hideProgress();

		if (m_bCancelRequest)
		{
			// The cancel flag is cleared here, so only the one pending result is dropped.
			m_bCancelRequest = false;
			return;
		}

		if (request instanceof MCLPScanDetect)
		{
			previewData();
		}
		else if (request instanceof MCLPScanUpload)
		{
			// On a successful upload the user chooses whether to keep a copy. Yes marks the record
			// saved and no marks it deleted, as the two alert handlers show. An invalid token or a
			// timeout leads to the logout alert, and any other code shows its mapped error
			// message.
			int nResult = bundle.getInt("ResponseResult");
			if (nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				showAlert(R.string.message_keep_copy_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_LPSCAN_SAVE.ordinal());
			}
			else if (nResult == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal() || nResult == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal())
			{
				showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(nResult), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
	}

	@Override
	protected void showMenu()
	{
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateScan;
		m_pViewMenu.show();
	}

	@Override
	protected void processLocalMessage(Message msg)
	{
		if (msg.what == VEnum.MessageType.Download_Address.ordinal())
		{
			try
			{
				// The label is rebuilt from the record once the download reports back. Any
				// exception is swallowed, so the label keeps its previous text.
				m_pLabelLPScanAddress.setText(m_pCurrentCapturedInfo.getAddress(m_pApplication, getLocalHandler(), false));
			}
			catch (Exception e)
			{
			}
		}
	}

	void savePlate()
	{
		// Upper-casing with Locale.US keeps the result the same on every device locale.
		String strPlate = m_pEditLPScanPlate.getEditableText().toString().toUpperCase(Locale.US);
		
		if (strPlate.length() == 0)
		{
			showAlert(R.string.message_plate_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
		else
		{
			// The typed plate is written locally before the upload starts, so it stays stored even
			// if the upload fails.
			m_pCurrentCapturedInfo.Plate = strPlate;
			m_pDatabase.updateRecord(m_pCurrentCapturedInfo);
			showProgress(R.string.message_processing);
			VBundle pOutData = new VBundle();
			pOutData.put("RequestObject", m_pCurrentCapturedInfo);
			(new MCLPScanUpload(m_pApplication, this)).execute(pOutData);
		}
	}

	@Override
	protected void alertPositiveButtonClick(int nTag)
	{
		if (nTag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal())
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		else if (nTag == VEnum.AlertTag.ALERT_LPSCAN_DELETE.ordinal())
		{
			m_pCurrentCapturedInfo.Status = VEnum.CapturedStatus.StatusDeleted.ordinal();
			m_pDatabase.updateRecord(m_pCurrentCapturedInfo);

			// For id -1 the record is read again after the status change. If none comes back the
			// view closes, otherwise the screen is refilled. Any other id closes straight away.
			if (m_nCurrentId == (-1))
			{
				m_pCurrentCapturedInfo = m_pDatabase.getRecord(m_nCurrentId);
				if (m_pCurrentCapturedInfo == null)
				{
					back(VEnum.SubActivityReturnCode.CodeOK.ordinal());
				}
				else
				{
					previewData();
				}
			}
			else
			{
				back(VEnum.SubActivityReturnCode.CodeOK.ordinal());
			}
		}
		else if (nTag == VEnum.AlertTag.ALERT_LPSCAN_SAVE.ordinal())
		{
			m_pCurrentCapturedInfo.Status = VEnum.CapturedStatus.StatusSaved.ordinal();
			m_pDatabase.updateRecord(m_pCurrentCapturedInfo);

			if (m_nCurrentId == (-1))
			{
				m_pCurrentCapturedInfo = m_pDatabase.getRecord(m_nCurrentId);
				if (m_pCurrentCapturedInfo == null)
				{
					back(VEnum.SubActivityReturnCode.CodeOK.ordinal());
				}
				else
				{
					previewData();
				}
			}
			else
			{
				back(VEnum.SubActivityReturnCode.CodeOK.ordinal());
			}
		}
	}

	@Override
	protected void alertNegativeButtonClick(int nTag)
	{
		if (nTag == VEnum.AlertTag.ALERT_LPSCAN_SAVE.ordinal())
		{

			// Declining to keep a copy after a successful upload marks the record deleted, the
			// same as the delete path.
			m_pCurrentCapturedInfo.Status = VEnum.CapturedStatus.StatusDeleted.ordinal();
			m_pDatabase.updateRecord(m_pCurrentCapturedInfo);

			if (m_nCurrentId == (-1))
			{
				m_pCurrentCapturedInfo = m_pDatabase.getRecord(m_nCurrentId);
				if (m_pCurrentCapturedInfo == null)
				{
					back(VEnum.SubActivityReturnCode.CodeOK.ordinal());
				}
				else
				{
					previewData();
				}
			}
			else
			{
				back(VEnum.SubActivityReturnCode.CodeOK.ordinal());
			}
		}
	}

	void back(int nCode)
	{
		if (m_pCurrentCapturedInfo != null)
		{
			// Saved records are left as they are. For any other record the typed plate is stored
			// only if it passes checkAlphabet. For example "ab12" becomes "AB12" and is written,
			// while "AB-12" fails at '-' and an empty entry fails because empty input is not
			// allowed.
			if (m_pCurrentCapturedInfo.Status != VEnum.CapturedStatus.StatusSaved.ordinal())
			{
				String strPlate = m_pEditLPScanPlate.getEditableText().toString().toUpperCase(Locale.US);
				if (checkAlphabet(strPlate, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", false))
				{
					if (strPlate.length() > 0)
					{
						m_pCurrentCapturedInfo.Plate = strPlate;
						m_pDatabase.updateRecord(m_pCurrentCapturedInfo);
					}
				}
			}
		}
		dismiss(nCode);
	}

	// True when every character of the input occurs in the pattern; an empty input passes only if allowed
	boolean checkAlphabet(String strInput, String strPattern, boolean bAllowNull)
	{
		if (strInput.length() == 0 && !bAllowNull)
			return false;
		// Each character is tested on its own as a one-character substring. For example, with
		// input "A1" and an alphanumeric pattern both "A" and "1" are found, so the method returns
		// true.
		for (int i = 0; i < strInput.length(); i++)
		{
			if (!strPattern.contains(strInput.substring(i, i + 1)))
				return false;
		}
		return true;
	}

	void processDetectPlate(boolean bForceProcess)
	{
		// The raw image is shown at the stored orientation plus 90, so an orientation of 0 is
		// passed as 90, before the detection request starts.
		DfcGlobalFunctions.showImage(m_pImageLPScanCar, null, null, null, m_pCurrentCapturedInfo.OriginalImage, false, m_pCurrentCapturedInfo.Orientation + 90);
		showProgress(R.string.message_processing);
		VBundle pOutData = new VBundle();
		// bForceProcess reaches the request as "RequestExtra". previewData always passes false.
		pOutData.putBoolean("RequestExtra", bForceProcess);
		pOutData.put("RequestObject", m_pCurrentCapturedInfo);
		(new MCLPScanDetect(m_pApplication, this)).execute(pOutData);
	}

	@Override
	public void viewDismiss(VView pFrom, int nCode)
	{
		if (nCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal())
		{
			dismiss(nCode);
		}
		else if (pFrom == m_pViewMenu)
		{
			// Menu results whose codes lie between CodeMenuUserProfile and CodeMenuLogout also
			// close this view. This relies on the order of the enum ordinals. A logout code from
			// any child closes the view whatever its source.
			if ((VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() <= nCode) && (nCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()))
			{
				dismiss(nCode);
			}
		}
	}

	/**
	 * nPosition is ignored; only the row id is kept.
	 */
	public void setData(int nPosition, long nRowId)
	{
		m_nCurrentId = nRowId;
	}

	@Override
	protected void previewData()
	{
		m_pLabelTitle.setText(R.string.label_license_plate_scan_record_title);
		m_pLabelLPScanDate.setText(m_pActivity.getString(R.string.label_date_colon) + " " + m_pCurrentCapturedInfo.getDate());
		m_pLabelLPScanTime.setText(m_pActivity.getString(R.string.label_time_colon) + " " + m_pCurrentCapturedInfo.getTime());
		m_pEditLPScanPlate.setText("");

		// These visibilities only last for freshly captured records. The status branch below sets
		// all three buttons again for any other record. For example, with id 5 and a saved record,
		// all buttons are hidden here, and then Trash is shown again.
		if (m_nCurrentId != -1)
		{
			m_pButtonLPScanDelete.setVisibility(View.GONE);
			m_pButtonLPScanTrash.setVisibility(View.GONE);
			m_pButtonLPScanSave.setVisibility(View.GONE);
		}
		else
		{
			m_pButtonLPScanDelete.setVisibility(View.VISIBLE);
			m_pButtonLPScanTrash.setVisibility(View.GONE);
			m_pButtonLPScanSave.setVisibility(View.VISIBLE);
		}

		// Just-captured and last-captured records have no processed images yet. They show the raw
		// image and start detection, which calls back into completed.
		if (m_pCurrentCapturedInfo.Status == VEnum.CapturedStatus.StatusJustCaptured.ordinal() || m_pCurrentCapturedInfo.Status == VEnum.CapturedStatus.StatusLastCaptured.ordinal())
		{
			DfcGlobalFunctions.showImage(m_pImageLPScanCar, null, null, null, m_pCurrentCapturedInfo.OriginalImage, false, m_pCurrentCapturedInfo.Orientation + 90);
			processDetectPlate(false);
		}
		else
		{
			m_pEditLPScanPlate.setText(m_pCurrentCapturedInfo.Plate);
			DfcGlobalFunctions.showImage(m_pImageLPScanCar, null, null, null, m_pCurrentCapturedInfo.CarImage, false, 0);
			DfcGlobalFunctions.showImage(m_pImageLPScanPlate, null, null, null, m_pCurrentCapturedInfo.PlateImage, false, 0);

			// A saved record is read-only: the plate appears in the label, the edit box is hidden,
			// and only Trash is offered. An unsaved record keeps the edit box along with Delete
			// and Save.
			if (m_pCurrentCapturedInfo.Status == VEnum.CapturedStatus.StatusSaved.ordinal())
			{
				m_pLabelLPScanPlate.setText(m_pActivity.getString(R.string.label_plate_number_colon) + " " + m_pCurrentCapturedInfo.Plate);
				m_pLabelLPScanProvince.setText(m_pCurrentCapturedInfo.Province);
				m_pEditLPScanPlate.setVisibility(View.GONE);
				m_pButtonLPScanDelete.setVisibility(View.GONE);
				m_pButtonLPScanTrash.setVisibility(View.VISIBLE);
				m_pButtonLPScanSave.setVisibility(View.GONE);
			}
			else
			{
				m_pLabelLPScanPlate.setText(m_pActivity.getString(R.string.label_plate_number_colon));
				m_pLabelLPScanProvince.setText(m_pCurrentCapturedInfo.Province);
				m_pEditLPScanPlate.setVisibility(View.VISIBLE);
				m_pButtonLPScanDelete.setVisibility(View.VISIBLE);
				m_pButtonLPScanTrash.setVisibility(View.GONE);
				m_pButtonLPScanSave.setVisibility(View.VISIBLE);
			}
		}

		m_pCurrentCapturedInfo.setDirectory(m_pApplication);
		m_pLabelLPScanAddress.setText(getAddress(m_pApplication, getLocalHandler()));
	}

	public String getAddress(VApplication pApplication, Handler pHandle)
	{
		// The thread writes to a path and reads from a URL, both built from the record's
		// coordinates, and it is given the address label as its view. Only pApplication's string
		// lookup uses the parameter. Everything else uses the field m_pApplication.
		ThreadDownloadAddress pThreadDownloadAddress = new ThreadDownloadAddress(null, null);

		pThreadDownloadAddress.m_pApplication = m_pApplication;
		pThreadDownloadAddress.m_strOutputPath = m_pApplication.getAddressPath(m_pCurrentCapturedInfo.getLatitude(), m_pCurrentCapturedInfo.getLongitude());
		pThreadDownloadAddress.m_strUrl = VActivity.getURLAddress(m_pApplication, m_pCurrentCapturedInfo.getLatitude(), m_pCurrentCapturedInfo.getLongitude());
		pThreadDownloadAddress.m_pView = m_pLabelLPScanAddress;
		pThreadDownloadAddress.Start();

		// The returned placeholder text is shown right away, while the address itself comes later.
		return pApplication.getString(R.string.label_getting_address);
	}
}
