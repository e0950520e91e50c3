/*
 * Shows a captured face image, gets its quality from a remote request, and lets the user run a
 * face search or add the image to a gallery. postCreate reads the captured id, data directory,
 * database, filter data and request data from the application store. previewData then finds the
 * record, shows the image, and either uses the stored quality or asks for it. Every request goes
 * into the shared m_pRequest field, and its reply arrives in completed, which acts according to
 * the request's type. m_bShowSettings decides whether a base fetch ends on the settings screen or
 * on the results screen.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VProgress;
import com.midavex.solutions.communicate.FRFaceMatching;
import com.midavex.solutions.communicate.FRGetBase;
import com.midavex.solutions.communicate.FRGetBaseUpload;
import com.midavex.solutions.communicate.FRGetImageQuality;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

import java.util.List;

public class ActivityCapturedConfirm extends FRActivity
{
	LinearLayout m_pLayoutFaceConfirm, m_pLayoutMethod, m_pLayoutLevelSearch, m_pLayoutButton;
	ImageView m_pImageFaceConfirm;
	
	TextView m_pLabelMethod, m_pLabelLevelSearch;
	Spinner m_pSpinnerMethod, m_pSpinnerLevelSearch;
	Button m_pButtonAdvancedSettings;
	
	Button m_pButtonSearch, m_pButtonAddGallery;
	
	/**
	 * Base data that holds "lstLevelSearchList"; while it is null, both advanced settings and a
	 * finished search fetch it through getBase before moving on.
	 */
	ResultGetBase m_pFilterData;
	
	/**
	 * Filled in previewData, either from the database row matching m_strCapturedId or as a new
	 * empty VRecord when there is no id.
	 */
	VRecord m_pCapturedRecord;
	String m_strCapturedId;
	
	/**
	 * Read only when an FRGetBase reply succeeds: true opens settings, false opens the results
	 * screen.
	 */
	boolean m_bShowSettings;

	@Override
	protected boolean customBack()
	{
		return false;
	}

	@Override
	protected boolean customDismiss(int result)
	{
		return false;
	}

	@Override
	protected boolean customShowMenu()
	{
		return false;
	}

	@Override
	protected boolean customCancel(DialogInterface dialog)
	{
		return false;
	}

	@Override
	protected boolean customButtonClickListener(View v)
	{
		if (v == m_pButtonAdvancedSettings)
		{
			// With no filter data yet, the base is fetched first and the flag makes completed()
			// open settings once it arrives.
			if (m_pFilterData == null)
			{
				m_bShowSettings = true;
				getBase();
			}
			else
			{
				gotoSettings();
			}
		}
		else if (v == m_pButtonSearch)
		{
			processSearchRequest();
		}
		else if (v == m_pButtonAddGallery)
		{
			processAddRequest();
		}
		
		return false;
	}

	@Override
	protected void processLocalMessage(Message msg)
	{
		
	}

	@Override
	protected void customOnActivityResult(int iRequestCode, int iReturnCode, Intent iData)
	{
		// The level spinner is rebuilt on every return from a sub-screen, so it uses m_pFilterData
		// and m_pDataRequest as they now stand.
		initSpinner();
		// Logout happens only when the add-gallery screen returns that exact code; other returns
		// just refresh the spinner.
		if (iRequestCode == VEnum.ActivityName.ActivityAddNewGallery.ordinal() && iReturnCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal())
		{
			logout(this);
		}
	}

	protected void initSpinner()
	{
		FRAdapterData pAdapter;
		
		pAdapter = new FRAdapterData(ActivityCapturedConfirm.this, android.R.layout.simple_spinner_item);
		pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// pos ends as the index of the last item whose id equals LevelSearch and stays 0 if none
		// match; with ids 5, 10, 20 and LevelSearch 10, pos is 1.
		int pos = 0, i = 0;
		if (m_pFilterData != null)
		{
			List<FSData> arrLevel = m_pFilterData.get("lstLevelSearchList");
			for(FSData item: arrLevel)
			{
				if (item.id == m_pDataRequest.LevelSearch) pos = i;
				i++;
				pAdapter.add(item);
			}
			
			if(pos == arrLevel.size()) pos = 0;
		}
		else
		{
			// Without filter data the request is replaced by a fresh FSDataRequest, and the
			// spinner gets a single entry with id 5.
			m_pDataRequest = new FSDataRequest();
			pAdapter.add(new FSData(5, getString(R.string.str_top_ten)));
		}
		
		m_pSpinnerLevelSearch.setAdapter(pAdapter);
		m_pSpinnerLevelSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				FSData item = (FSData) parent.getItemAtPosition(pos);
				m_pDataRequest.LevelSearch = item.id;
				// NumCandidate comes from parsing the chosen item's value text with atoi, so both
				// fields follow every selection.
				m_pDataRequest.NumCandidate = DfcGlobalFunctions.atoi(item.value);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		
		m_pSpinnerLevelSearch.setSelection(pos);
	}
	
	@Override
	protected void customPreCreate(Bundle savedInstanceState)
	{
		m_pActivityName = VEnum.ActivityName.ActivityCapturedConfirm;
		setContentView(R.layout.activity_01_captured_confirm);
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState)
	{
		m_pLayoutFaceConfirm = (LinearLayout) findViewById(R.id.LayoutFaceConfirm);
		m_pImageFaceConfirm = (ImageView) findViewById(R.id.ImageFaceConfirm);
		m_pLayoutMethod = (LinearLayout) findViewById(R.id.LayoutMethod);
		m_pLabelMethod = (TextView) findViewById(R.id.LabelMethod);
		m_pSpinnerMethod = (Spinner) findViewById(R.id.SpinnerMethod);
		m_pLayoutLevelSearch = (LinearLayout) findViewById(R.id.LayoutLevelSearch);
		m_pLabelLevelSearch = (TextView) findViewById(R.id.LabelLevelSearch);
		m_pSpinnerLevelSearch = (Spinner) findViewById(R.id.SpinnerLevelSearch);
		m_pButtonAdvancedSettings = (Button) findViewById(R.id.ButtonAdvancedSettings);
		
		m_pLayoutButton = (LinearLayout) findViewById(R.id.LayoutButton);
		m_pButtonSearch = (Button) findViewById(R.id.ButtonSearch);
		m_pButtonAddGallery = (Button) findViewById(R.id.ButtonAddGallery);
		
		m_pButtonAdvancedSettings.setOnClickListener(m_pButtonClickListener);
		m_pButtonSearch.setOnClickListener(m_pButtonClickListener);
		m_pButtonAddGallery.setOnClickListener(m_pButtonClickListener);

		// A null or empty id means the capture has no database row; previewData then takes the
		// image path from FRKey.CapturedPath.
		m_strCapturedId = m_pApplication.getString(FRKey.CapturedId);
		String strActivityName = ActivityBrowseCaptured.class.getSimpleName();
		// The directory is named after ActivityBrowseCaptured, so the record and its .jpg are read
		// from that screen's folder and database.
		m_strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName + "/";
		Global.checkDirectory(m_strActivityDataDirectory);
		
		m_pDatabaseHandle = new VDatabase(m_strActivityDataDirectory, VDatabase.DEFAULT_DB_NAME, VDatabase.create(VRecord.class), false);
				
		m_pFilterData = (ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
		m_pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.MatchingRequestData);
		// Keeps later writes such as LevelSearch and ImageData from failing on a null request.
		if (m_pDataRequest == null) m_pDataRequest = new FSDataRequest();
		return true;
	}

	@Override
	protected void previewData()
	{
		Cursor pCursor;
		String strCapturedImagePath;
		initSpinner();
		
		if (m_strCapturedId != null && m_strCapturedId.length() > 0)
		{
			// The row is matched by its _s_img column being equal to the captured id.
			String strWhere = "_s_img=" + m_strCapturedId;
			pCursor = m_pDatabaseHandle.getRecord(strWhere);
			
			if (pCursor.moveToFirst())
			{
				m_pCapturedRecord = (VRecord) VRecord.fromCursor(pCursor, VRecord.class);
				pCursor.close();
				strCapturedImagePath = ""+ m_strActivityDataDirectory + "/" + m_pCapturedRecord._s_img + ".jpg";
			}
			else
			{
				pCursor.close();
				// With no matching row the screen closes with the cancel code and nothing else
				// runs.
				dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
				return;
			}
		}
		else
		{
			m_pCapturedRecord = new VRecord();
			strCapturedImagePath = m_pApplication.getString(FRKey.CapturedPath);
		}
		
		if (Global.checkExist(strCapturedImagePath))
		{
			// If the file exists but cannot be decoded, the user is sent back to face capture.
			Bitmap bm = Global.decodeImage(strCapturedImagePath, 240, -1);
			if (bm == null) showFaceCapture();
			else m_pImageFaceConfirm.setImageBitmap(bm);
		}
		
		// A stored quality of 0 means the image has not been checked yet
		int quality = Global.atoi(m_pCapturedRecord._s_plate);
		if (quality == 0)
		{
			// The quality result comes back in completed(), which saves it and shows any warning.
			showProgress(getString(R.string.str_progress_processing), false, new VProgress.VProgressCancelListener()
			{
				
				@Override
				public void onCancel()
				{
					
				}
			}, false);
			
			VBundle param = new VBundle();
			param.putString("RequestData", strCapturedImagePath);
			
		    m_pRequest = new FRGetImageQuality(m_pApplication, this);
		    m_pRequest.execute(new VBundle[] {param});
		}
		else
		{
			showAlertQuality(quality);
		}	
	}

	@Override
	protected void reloadData()
	{
		
	}

	@Override
	public void step(VAPIRequest request, int step)
	{
		
	}

	@Override
	public void receiving(VAPIRequest request, int total)
	{
		
	}

	@Override
	public void completed(VAPIRequest vapiParam, VBundle response)
	{
		// For FRGetImageQuality this value is the quality code itself; for the other requests it
		// is compared with the success code.
		int result = response.getInt("ResponseResult");
		hideProgress();
		if (vapiParam instanceof FRFaceMatching)
		{
			// Clearing the field marks the search as finished, so a later cancel from the progress
			// dialog has nothing to abort.
			m_pRequest = null;
			if (result == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				if (m_pApplication.getBoolean(FRKey.ShowTotal))
				{
					// Elapsed time runs from BeginSearch, set in processSearchRequest, to
					// EndSearch; 1200 and 3450 give "Total time: 2250(ms)", and results open only
					// after OK.
					long tick = m_pApplication.getLong(FRKey.EndSearch) - m_pApplication.getLong(FRKey.BeginSearch);
					String strResponseData = "Total time: " + tick + "(ms)";
					showAlert(strResponseData, getString(R.string.str_ok), null, new VActivity.VAlertDismissListener()
					{
						@Override
						public void alertPositiveButtonClick()
						{
							showResults();
						}
						
						@Override
						public void alertNegativeButtonClick()
						{
							
						}
					});
				}
				else
				{
					// With no filter data the base is fetched first, with the flag false so its
					// reply opens the results.
					if (m_pFilterData == null)
					{
						m_bShowSettings = false;
						getBase();
					}
					else
					{
						hideProgress();
						showResults();
					}
				}
			}
			else
			{
				String strResponseData = response.getString("ResponseData");
				// Replies that contain the connection-reset label are replaced by the general
				// internet-connection message.
				if (strResponseData.contains(this.getString(R.string.label_connection_reset)))
				{
					showAlert(this.getString(R.string.label_state_connect_internet), m_pApplication.getString(R.string.str_ok), null, null);
				}
				else 
				{
					showAlert(strResponseData, m_pApplication.getString(R.string.str_ok), null, null);
				}
			}
		}
		else if (vapiParam instanceof FRGetBase)
		{
			if (result == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				// Filter and request data are read again from the same application-store keys used
				// in postCreate, replacing the local copies.
				m_pFilterData = (ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
				m_pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.MatchingRequestData);
				if (m_bShowSettings)
				{
					gotoSettings();
				}
				else
				{
					showResults();
				}
			}
			else
			{
				String strResponseData = response.getString("ResponseData");
				if (strResponseData != null && strResponseData.contains(this.getString(R.string.label_connection_reset)))
				{
					showAlert(this.getString(R.string.label_state_connect_internet), m_pApplication.getString(R.string.str_ok), null, null);
				}
				else if (strResponseData != null)
				{
					showAlert(strResponseData, m_pApplication.getString(R.string.str_ok), null, null);
				}
			}
		}
		else if (vapiParam instanceof FRGetImageQuality)
		{
			// The code is saved as text in _s_plate, so a later visit reads a nonzero value and
			// skips the request; a result of 0 would trigger a new check.
			m_pCapturedRecord._s_plate = ""+result;
			m_pDatabaseHandle.update(m_pCapturedRecord);
			showAlertQuality(result);
		}
		else if (vapiParam instanceof FRGetBaseUpload)
		{
			if (result == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				// The gallery screen opens only after the upload base request succeeds.
				showAddToGallery();
			}
			else
			{
				String strResponseData = response.getString("ResponseData");
				showAlert(strResponseData, m_pApplication.getString(R.string.str_ok), null, null);
			}
		}
	}
	
	void processSearchRequest()
	{
		int allowSearchFaceFlag = m_pApplication.getInt(FRKey.AllowSearchFace);
		// A flag of 0 blocks searching; any other value allows it.
		if (allowSearchFaceFlag == 0)
		{
			showAlert(m_pApplication.getString(R.string.str_not_search_face_permission), m_pApplication.getString(R.string.str_ok), null, null);
		}
		else
		{
			String strCapturedImagePath = m_strActivityDataDirectory + "/" + m_pCapturedRecord._s_img + ".jpg";
			// ObjectID is cleared, and ImageData, latitude and longitude are taken from the
			// captured record and its .jpg for this search.
			m_pDataRequest.ImageData = "";
			m_pDataRequest.ObjectID = "";
			m_pDataRequest.ImageData = Global.convertImageToBase64(strCapturedImagePath);
			m_pDataRequest.Latitude = m_pCapturedRecord.getLatitude();
			m_pDataRequest.Longitude = m_pCapturedRecord.getLongitude();
			
			showProgress(m_pApplication.getString(R.string.str_progress_searching_face), false, new VProgress.VProgressCancelListener()
			{
				
				@Override
				public void onCancel()
				{
					// Cancelling aborts the running request and clears the field so its reply is
					// not treated as current.
					if (m_pRequest != null) m_pRequest.cancelRequest(true);
					m_pRequest = null;
				}
			}, false);
			
			// The image path is stored under MatchingRequestPath, and MatchingRequestItem is reset
			// to null before the search starts.
			m_pApplication.putString(FRKey.MatchingRequestPath, strCapturedImagePath);
			m_pApplication.putObject(FRKey.MatchingRequestItem, null);
			
			VBundle param = new VBundle();
			
			String strActivityName = ActivityMatchingFaceResult.class.getSimpleName();
			String strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName + "/";
			Global.checkDirectory(strActivityDataDirectory);
			// Search results go to a database in the folder named after
			// ActivityMatchingFaceResult, built for VRecordFacialRecognition and sent as
			// "RequestDB".
			VDatabase pDatabaseHandle = new VDatabase(strActivityDataDirectory, VDatabase.DEFAULT_DB_NAME, VDatabase.create(VRecordFacialRecognition.class), true);
			param.put("RequestDB", pDatabaseHandle);
			param.putString("DeviceLanguage", "en");
			param.put("RequestData", m_pDataRequest);
			
			// Start time for the total shown when ShowTotal is set.
			m_pApplication.putLong(FRKey.BeginSearch, System.currentTimeMillis());
			m_pRequest = new FRFaceMatching(m_pApplication, this);
			m_pRequest.execute(new VBundle[] { param });
		}
	}
	
	void processAddRequest()
	{
		// Uses the same path rule as the search, so both actions work on the record's stored .jpg.
		String strCapturedImagePath = m_strActivityDataDirectory + "/" + m_pCapturedRecord._s_img + ".jpg";
		m_pApplication.putString(FRKey.AddGalleryPath, strCapturedImagePath);
		showProgress(getString(R.string.str_progress_loading_base_upload), true, new VProgress.VProgressCancelListener()
		{
			
			@Override
			public void onCancel()
			{
				
			}
		}, false);
		
		VBundle param = new VBundle();
		m_pRequest = new FRGetBaseUpload(m_pApplication, this);
		m_pRequest.execute(new VBundle[] { param });
	}
	
	void showAlertQuality(int quality)
	{
		// Code 1 allows only OK, which closes the screen with the back code; codes 2–6 and 8–12
		// ask yes or no, where yes returns to capture.
		if (quality == 1)// no face
		{
			showAlert(getString(R.string.msg_Quality_Capture_No_Face), getString(R.string.str_ok), null, new VActivity.VAlertDismissListener()
			{
				
				@Override
				public void alertPositiveButtonClick()
				{
					dismiss(VEnum.SubActivityReturnCode.CodeBack.ordinal());
				}
				
				@Override
				public void alertNegativeButtonClick()
				{
					
				}
			});
		}
		else 
		{
			String strMsg = null;
			if (quality == 2)
			{
				strMsg = getString(R.string.msg_Quality_Capture_Small_Face);
			}
			else if (quality == 3)
			{
				strMsg = getString(R.string.msg_Quality_Capture_Fuzzy_Face);
			}
			else if (quality == 4)
			{
				strMsg = getString(R.string.msg_Quality_Capture_Dark_Face);
			}
			else if (quality == 5)
			{
				strMsg = getString(R.string.msg_Quality_Capture_Bright_Face);
			}
			else if (quality == 6)
			{
				strMsg = getString(R.string.msg_Quality_Capture_Expression);
			}
			else if (quality == 8)
			{
				strMsg = getString(R.string.msg_Quality_Capture_Uneven);
			}
			else if (quality == 9)
			{
				strMsg = getString(R.string.msg_Quality_Capture_Roll_eyes);
			}
			else if (quality == 10)
			{
				strMsg = getString(R.string.msg_Quality_Capture_No_Eyes);
			}
			else if (quality == 11)
			{
				strMsg = getString(R.string.msg_Quality_Capture_Large_Face);
			}
			else if (quality == 12)
			{
				strMsg = getString(R.string.msg_Quality_Capture_Yaw_Angle_Is_Large);
			}
			
			// Other quality codes are accepted without a prompt
			if (strMsg != null)
			{
				showAlert(strMsg, getString(R.string.str_yes), getString(R.string.str_no), new VActivity.VAlertDismissListener()
				{
					
					@Override
					public void alertPositiveButtonClick()
					{
						showFaceCapture();
					}
					
					@Override
					public void alertNegativeButtonClick()
					{
						
					}
				});
			}
		}
	}
	
	void showFaceCapture()
	{
		// Closes this screen and returns the face-capture code instead of starting capture here.
		dismiss(VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal());
	}
	
	void showAddToGallery()
	{
		// Its request code is the one customOnActivityResult checks for the logout return.
		startOtherActivityForResult(getPackageName(), ActivityAddNewGallery.class.getName(), VEnum.ActivityName.ActivityAddNewGallery.ordinal(), true);
	}
	
	void showResults()
	{
		// Results use the ActivitySearchResults code, so their return only rebuilds the spinner.
		startOtherActivityForResult(getPackageName(), ActivityMatchingFaceResult.class.getName(), VEnum.ActivityName.ActivitySearchResults.ordinal(), true);
	}
	
	void getBase()
	{
		m_pRequest = new FRGetBase(m_pApplication, this);
		// The request receives this screen's data directory under FRKey.ActivityDirectory.
		m_pRequest.execute(new VBundle[] { new VBundle().putString(FRKey.ActivityDirectory, m_strActivityDataDirectory) });
	}

}
