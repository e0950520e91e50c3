/*
 * Lists captured face photos from a local database, newest first, and lets the user step through
 * them, delete one, check its image quality, run a face-match search on it or upload it to a
 * gallery. A cursor loader fills the list adapter; a row tap or Previous/Next moves
 * m_nCurrentPosition and the cursor, and showCaptured switches to the detail view for that row.
 * Network work is started through the m_pRequest field, and every outcome arrives in completed(),
 * which branches on the request's class to open the results, settings or add-gallery screen or to
 * show an alert. The request settings (m_pDataRequest) and the filter data are read from the
 * application object on create and after each sub-activity returns, and the settings are written
 * back there on dismiss.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterCaptured;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity.VAlertDismissListener;
import com.midavex.solutions.app.VProgress.VProgressCancelListener;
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
import com.midavex.solutions.data.VEnum.ActivityName;
import com.midavex.solutions.data.VEnum.ActivityView;
import com.midavex.solutions.data.VEnum.CommunicationCode;
import com.midavex.solutions.data.VEnum.RecordOrder;
import com.midavex.solutions.data.VEnum.RecordStatus;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.provider.SimpleCursorLoader;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets cursor results from loader id 0 through LoaderCallbacks, and network outcomes from the
 * request classes through onAPIRequestListener.
 */
public class ActivityBrowseCaptured extends FRActivity implements LoaderManager.LoaderCallbacks<Cursor>,onAPIRequestListener {
	TextView							m_pLabelIndex ;

	Button								m_pHeaderPrevious ;
	Button								m_pHeaderDelete ;
	Button								m_pHeaderAdd ;
	Button								m_pHeaderShowListView ;
	Button								m_pHeaderNext ;

	LinearLayout						m_pLayoutFaceConfirm ;
	TextView							m_pLabelMethod ;
	Spinner								m_pSpinnerMethod ;
	TextView							m_pLabelLevelSearch ;
	Spinner								m_pSpinnerLevelSearch ;
	Button								m_pButtonAdvancedSettings ;
	Button								m_pButtonSearch ;
	Button								m_pButtonAddGallery ;

	ListView							m_pListRecord ;

	ImageView							m_pImageFaceConfirm ;

	LinearLayout						m_pLayoutContent ;
	LinearLayout						m_pLayoutHeader ;

	LinearLayout						m_pLayoutListView ;
	LinearLayout						m_pLayoutMethod ;
	LinearLayout						m_pLayoutLevelSearch ;
	
	LinearLayout						m_pLayoutButton ;

	/**
	 * Zero-based cursor row of the record in the detail view, starting at 0. onLoadFinished clamps
	 * it to count - 1, so it becomes -1 when the list is empty.
	 */
	int									m_nCurrentPosition ;
	/**
	 * Filter lists read from the application object under FRKey.FilterData. A null value makes
	 * search completion and the settings button call getBase first.
	 */
	ResultGetBase						m_pFilterData ;
	
	/**
	 * Record in the detail view, set only by showCaptured. Search, add-to-gallery and quality
	 * handling read it, so a record must have been shown first.
	 */
	VRecord								m_pCapturedRecord ;
	
	ResultGetBase base ;
	
	@Override
	protected boolean customButtonClickListener(View view) {
		// Buttons are matched by view identity, and false is returned for every one of them.
		if(view == m_pHeaderPrevious) {
			showPrevious() ;
		} else if(view == m_pHeaderShowListView) {
			showListView() ;
		} else if(view == m_pHeaderAdd) {
			// Add closes this activity and hands the face-capture menu code's ordinal back as the
			// result code.
			dismiss(VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal()) ;
		} else if(view == m_pHeaderDelete) {
			processDeleteAction() ;
		} else if(view == m_pHeaderNext) {
			showNext() ;
		} else if(view == m_pButtonAdvancedSettings) {
			// The flag tells the FRGetBase completion to open settings rather than the results
			// screen.
			if(m_pFilterData == null) {
				m_bShowSettings = true ;
				getBase();
			} else
				gotoSettings() ;
		} else if(view == m_pButtonSearch) {
			processSearchRequest();
		} else if(view == m_pButtonAddGallery) {
			processAddRequest() ;
		}
		return false ;
	}
	
	@Override
	protected boolean customBack() {
		// From the detail view, Back returns to the list and reports true. From the list it
		// returns false and leaves Back to the base class.
		if(m_pActivityView == ActivityView.ActivityViewInfoActive) {
			showListView() ;
			return true ;
		}
		return false ;
	}

	@Override
	protected boolean customDismiss(int nResultCode) {
		// Stores the current search settings so that postCreate and initSpinner of the next
		// instance restore them.
		m_pApplication.putObject(FRKey.MatchingRequestData,m_pDataRequest);
		return false ;
	}
	
	@Override
	protected boolean customShowMenu() {
		return false ;
	}

	@Override
	protected boolean customCancel(DialogInterface dialog) {
		return false;
	}
	
	@Override
	protected void processLocalMessage(Message msg) {
	}
	
	@Override
	protected void customOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Rerun first because a sub-activity may have stored new filter data or request settings
		// in the application object.
		initSpinner() ;
		// A search-results or add-gallery screen that returns the auto-login logout code logs the
		// user out here too.
		if(requestCode == ActivityName.ActivitySearchResults.ordinal() && resultCode == SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal()) {
			logout(this) ;
		} 
		if(requestCode == ActivityName.ActivityAddNewGallery.ordinal() && resultCode == SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal()) {
			logout(this) ;
		} 
		// This result code brings back the list view, whatever the request code was.
		if(resultCode == SubActivityReturnCode.CodeMenuFacialRecognitionBrowseCaptured.ordinal())
			showListView();
	}

	@Override
	protected void customPreCreate(Bundle pSavedInstanceState) {
		// Binds every view and gives each clickable one the shared m_pButtonClickListener; the
		// clicked view is told apart in customButtonClickListener.
		setContentView (R.layout.activity_02_browse_captured);
		m_pActivityName = ActivityName.ActivityBrowseCaptured ;
		m_pLayoutContent	  = (LinearLayout) 	findViewById(R.id.LayoutContent);
		m_pLayoutHeader		  = (LinearLayout) 	findViewById(R.id.LayoutHeader);
		m_pHeaderPrevious	  = (Button)    	findViewById(R.id.HeaderPrevious);
		m_pLabelIndex		  = (TextView) 		findViewById(R.id.LabelIndex) ;
		m_pHeaderShowListView = (Button)  		findViewById(R.id.HeaderShowListView);
		m_pHeaderAdd	 	  = (Button)  		findViewById(R.id.HeaderAdd);
		m_pHeaderDelete	      = (Button)  		findViewById(R.id.HeaderDelete);
		m_pHeaderNext	      = (Button) 		findViewById(R.id.HeaderNext);
		
		m_pLayoutListView	  = (LinearLayout)  findViewById(R.id.LayoutListView);
		m_pListRecord		  = (ListView) 		findViewById(R.id.ListRecord);
		
		m_pLayoutFaceConfirm  = (LinearLayout)  findViewById(R.id.LayoutFaceConfirm);
		m_pImageFaceConfirm   = (ImageView)  	findViewById(R.id.ImageFaceConfirm);
		
		m_pLayoutMethod		  = (LinearLayout)  findViewById(R.id.LayoutMethod);
		m_pLabelMethod		  = (TextView) 		findViewById(R.id.LabelMethod);
		m_pSpinnerMethod	  = (Spinner)  		findViewById(R.id.SpinnerMethod);
		
		m_pLayoutLevelSearch  = (LinearLayout) 	findViewById(R.id.LayoutLevelSearch);
		m_pLabelLevelSearch		  = (TextView) 		findViewById(R.id.LabelLevelSearch);
		m_pSpinnerLevelSearch = (Spinner)  		findViewById(R.id.SpinnerLevelSearch);
		
		m_pButtonAdvancedSettings = (Button) 	findViewById(R.id.ButtonAdvancedSettings);

		m_pLayoutButton    	  = (LinearLayout) 	findViewById(R.id.LayoutButton);
		m_pButtonSearch		  = (Button) 		findViewById(R.id.ButtonSearch);	
		m_pButtonAddGallery   = (Button) 		findViewById(R.id.ButtonAddGallery);	
	
		m_pHeaderPrevious.setOnClickListener(m_pButtonClickListener);
		m_pHeaderShowListView.setOnClickListener(m_pButtonClickListener) ;
		m_pHeaderAdd.setOnClickListener(m_pButtonClickListener);
		m_pHeaderDelete.setOnClickListener(m_pButtonClickListener);
		m_pHeaderNext.setOnClickListener(m_pButtonClickListener);
		m_pButtonAdvancedSettings.setOnClickListener(m_pButtonClickListener);
		m_pButtonSearch.setOnClickListener(m_pButtonClickListener);
		m_pButtonAddGallery.setOnClickListener(m_pButtonClickListener);
	}
	
	@Override
	protected boolean postCreate(Bundle pSavedInstanceState) {
		// Restores shared state before init builds the spinner and starts the loader. A missing
		// request object is replaced with a fresh FSDataRequest.
		m_pFilterData = (ResultGetBase)m_pApplication.getObject(FRKey.FilterData) ;
		m_pDataRequest = (FSDataRequest)m_pApplication.getObject(FRKey.MatchingRequestData);
		if(m_pDataRequest == null) m_pDataRequest = new FSDataRequest();
		init() ;
		return true;
	}
	
	@Override
	protected void previewData() {
		showListView() ;
	}
	
	@Override
	protected void reloadData() {
		// Reruns the query after a delete; onLoadFinished then swaps in the new cursor and
		// re-clamps the position.
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects all records with time-descending order. m_pDatabaseHandle must already exist,
		// which init ensures by creating it before initLoader.
		String strSQL = VDatabase.getAllRecords(RecordOrder.Time_DESC.ordinal()) ;
		return new SimpleCursorLoader(this, m_pDatabaseHandle, strSQL);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Closes the reload progress that a delete starts from the detail view.
		hideProgress() ;
		m_pAdapter.swapCursor(data);
		m_pAdapter.notifyDataSetChanged();
		
		if(m_pActivityView == ActivityView.ActivityViewListActive) {
			String strLabel = String.format("%s %d %s", getString(R.string.str_total), m_pAdapter.getCount(), getString(R.string.str_records)) ;
			m_pLabelIndex.setText(strLabel);
		}
		// Example: with 5 records and position 4, deleting one leaves 4 records, so the position
		// becomes 3. An empty list gives -1, which takes the else branch and returns the detail
		// view to the list.
		if(m_nCurrentPosition >= m_pAdapter.getCount()) m_nCurrentPosition = m_pAdapter.getCount() - 1;
		if(data != null && m_nCurrentPosition >= 0) {
			// Puts the cursor on the current row so that showCaptured reads the same position
			// after a reload.
			data.moveToPosition(m_nCurrentPosition);
			if(m_pActivityView == ActivityView.ActivityViewInfoActive) {
				showCaptured(data);
			}
		} else if(m_pActivityView == ActivityView.ActivityViewInfoActive) {
			showListView() ;
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when the loader resets, so the old cursor is no longer read.
		m_pAdapter.swapCursor(null);
	}
	
	@Override
	public void step(VAPIRequest httpRequest, int total) {
		
	}
	
	@Override
	public void receiving(VAPIRequest httpRequest, int total) {
		
	}
	
	@Override
	public void completed(VAPIRequest httpRequest, VBundle bundle) {
		// ResponseResult is compared with CommunicationCode ordinals. On failure, ResponseData
		// carries the error text.
		int nCode = bundle.getInt("ResponseResult") ;
		hideProgress();
		if(httpRequest instanceof FRFaceMatching) {
			// Clearing the field leaves the search progress's cancel listener with no request to
			// cancel.
			m_pRequest = null;
			hideProgress();
			if(nCode == CommunicationCode.ret_code_success.ordinal()) {
				// Example: BeginSearch 1000 and EndSearch 3500 give "Total time: 2500(ms)". The
				// results screen opens only after OK is pressed.
				if(m_pApplication.getBoolean(FRKey.ShowTotal)) {
					long nBegin = m_pApplication.getLong(FRKey.BeginSearch) ;
					long nEnd = m_pApplication.getLong(FRKey.EndSearch) ;
					long nDistance = nEnd - nBegin ;
					String strMessage = "Total time: " + nDistance + "(ms)" ;
					showAlert(strMessage,getString(R.string.str_ok),null,new VAlertDismissListener() {
						@Override
						public void alertPositiveButtonClick() {
							showResults() ;
						}
						
						@Override
						public void alertNegativeButtonClick() {
						}
					}) ;
				} else {
					// With no filter data, the base is fetched first with m_bShowSettings false,
					// so that FRGetBase completion opens the results screen.
					if(m_pFilterData == null) {
						m_bShowSettings = false ;
						getBase() ;
					} else {
						hideProgress() ;
						showResults() ;
					}
				}
			} else {
				String strError = bundle.getString("ResponseData") ;
				if(strError != null) {
					// The invalid-credentials text is matched case-insensitively, and OK then
					// closes this activity with the logout code. Connection-reset text is replaced
					// by the internet-connection message. A null error shows no alert at all.
					if(strError.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0) {
						showAlert(strError,getString(R.string.str_ok), null,new VAlertDismissListener() {
							@Override
							public void alertPositiveButtonClick() {
								dismiss(SubActivityReturnCode.CodeLogout.ordinal());
							}
							
							@Override
							public void alertNegativeButtonClick() {
							}
						}) ;
					} else if(strError.contains(getString(R.string.label_connection_reset))) {
						showAlert(getString(R.string.label_state_connect_internet), m_pApplication.getString(R.string.str_ok), null, null);
					} else {	
						showAlert(strError,m_pApplication.getString(R.string.str_ok), null, null);
					}						
				}
			}
		} else if(httpRequest instanceof FRGetBase) {
			// On success the m_bShowSettings flag, set by whoever called getBase, picks between
			// settings and results.
			if(nCode == CommunicationCode.ret_code_success.ordinal()) {
				if(m_bShowSettings)
					gotoSettings() ;
				else
					showResults() ;
			} else {
				String strError = bundle.getString("ResponseData") ;
				if(strError != null && strError.contains(getString(R.string.label_connection_reset))) {
					showAlert(getString(R.string.label_state_connect_internet), m_pApplication.getString(R.string.str_ok), null, null);
				} else if(strError != null) {	
					showAlert(strError,m_pApplication.getString(R.string.str_ok), null, null);
				}					
			}
		} else if(httpRequest instanceof FRGetImageQuality) {
			// the quality code is cached in the record so it is only requested once
			m_pCapturedRecord._s_plate = Integer.toString(nCode) ;
			// Example: code 3 is saved as "3", and the next showCaptured reads 3 and goes straight
			// to showAlertQuality. A code of 0 is saved as "0" and still reads as unchecked.
			m_pDatabaseHandle.update(m_pCapturedRecord) ;
			showAlertQuality(nCode) ;
		} else if(httpRequest instanceof FRGetBaseUpload) {
			// Success opens the add-gallery screen. Errors are handled like search errors, but
			// without the connection-reset case.
			if(nCode == CommunicationCode.ret_code_success.ordinal()) {
				showAddToGallery() ;
			} else {
				String strError = bundle.getString("ResponseData") ;
				if(strError != null) {
					if(strError.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0) {
						showAlert(strError, getString(R.string.str_ok), null,new VAlertDismissListener() {
							@Override
							public void alertPositiveButtonClick() {
								dismiss(SubActivityReturnCode.CodeLogout.ordinal());
							}
							@Override
							public void alertNegativeButtonClick() {
							}
						}) ;
					} else {
						showAlert(strError,m_pApplication.getString(R.string.str_ok), null, null);
					}					
				}
			}
		}
	}

	/**
	 * The order matters here: the database must exist before initLoader, because onCreateLoader
	 * queries it. The adapter starts with a null cursor until the first load finishes.
	 */
	void init() {
		initSpinner() ;
		m_pDatabaseHandle=new VDatabase(m_strActivityDataDirectory,VDatabase.DEFAULT_DB_NAME,VDatabase.create(VRecord.class),false);
		m_pAdapter = new FRAdapterCaptured(getApplicationContext(),null,true,m_strActivityDataDirectory,m_pApplication);
		m_pListRecord.setAdapter(m_pAdapter);
		m_pListRecord.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped row becomes the current position, and its record opens in the detail
				// view.
				m_nCurrentPosition = position ;					
				Cursor cursor = m_pAdapter.getCursor();					
				cursor.moveToPosition(m_nCurrentPosition);
				showCaptured(cursor);
			}
		});
		getSupportLoaderManager().initLoader(0, null, this);
	}
	
	/**
	 * Fills the level-search spinner from "lstLevelSearchList" in the filter data and preselects
	 * the entry whose id equals m_pDataRequest.LevelSearch. Index 0 is used when nothing matches.
	 */
	protected void initSpinner() {
		m_pFilterData = (ResultGetBase)m_pApplication.getObject(FRKey.FilterData) ;
		m_pDataRequest = (FSDataRequest)m_pApplication.getObject(FRKey.MatchingRequestData);
		if(m_pDataRequest == null) m_pDataRequest = new FSDataRequest();
		FRAdapterData pAdapter = null ;
		int nCurrentIndex = 0 ;
		pAdapter = new FRAdapterData(this,android.R.layout.simple_spinner_item);
		pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		List<FSData> arrLevel = new ArrayList<FSData>(); 
		int index = 0 ;
		if(m_pFilterData != null) {
			arrLevel = m_pFilterData.get("lstLevelSearchList") ;
			for(FSData pData : arrLevel) {
				// Example: ids [1, 2, 3] with LevelSearch 2 give nCurrentIndex 1. With duplicate
				// ids, the last match wins.
				if(pData.id == m_pDataRequest.LevelSearch) {
					nCurrentIndex = index ;
				}
				index += 1 ;
				pAdapter.add(pData);
			}
			if(nCurrentIndex == arrLevel.size()) nCurrentIndex = 0 ;
		} else {
			// Without filter data, the request read just above is replaced by a fresh one, and the
			// spinner gets a single top-ten entry.
			m_pDataRequest = new FSDataRequest() ;
			pAdapter.add(new FSData(5,getString(R.string.str_top_ten))) ;
		}
		m_pSpinnerLevelSearch.setAdapter(pAdapter);
		m_pSpinnerLevelSearch.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Each selection writes the entry's id to LevelSearch and its value, parsed as an
				// integer, to NumCandidate.
				FSData pData = (FSData)parent.getItemAtPosition(pos);
				m_pDataRequest.LevelSearch = pData.id ;
				m_pDataRequest.NumCandidate = DfcGlobalFunctions.atoi(pData.value) ;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		m_pSpinnerLevelSearch.setSelection(nCurrentIndex);
	}
	
	/**
	 * Asks for confirmation first. The record is not removed from the table: its status is set to
	 * the delete status and written back, and then the loader reruns. Any exception inside this
	 * block is caught and ignored.
	 */
	void processDeleteAction(){
		showAlert(getString(R.string.str_confirm_delete_captured),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
			@Override
			public void alertPositiveButtonClick() {
				try {
					Cursor cursor = m_pAdapter.getCursor();
					cursor.moveToPosition(m_nCurrentPosition) ;
					VRecord pRecord = (VRecord)VRecord.fromCursor(cursor,VRecord.class) ;
					pRecord._i_status = RecordStatus.StatusDelete.ordinal() ;
					m_pDatabaseHandle.update(pRecord) ;
					// Progress is shown only in the detail view, and onLoadFinished hides it.
					if(m_pActivityView == ActivityView.ActivityViewInfoActive)
						showProgress(getString(R.string.str_progress_reloading), false, null, false) ;
					reloadData() ;
				} catch (Exception e) {}
			}
			@Override
			public void alertNegativeButtonClick() {
			}
		}) ;
	}
	
	void processSearchRequest() {
		// An AllowSearchFace value of 0 blocks the search and shows the permission message
		// instead.
		if(m_pApplication.getInt(FRKey.AllowSearchFace) == 0) 
			showAlert(m_pApplication.getString(R.string.str_not_search_face_permission), m_pApplication.getString(R.string.str_ok), null, null) ;
		else {
			// Paths are built from the data directory, the record's _s_img and ".jpg", as in
			// showCaptured and processAddRequest. Example: "/d/A" and "abc" give "/d/A/abc.jpg".
			String strImagePath = m_strActivityDataDirectory + "/" + m_pCapturedRecord._s_img + ".jpg";
			m_pDataRequest.Latitude = m_pCapturedRecord.getLatitude() ;
			m_pDataRequest.Longitude = m_pCapturedRecord.getLongitude() ;
			m_pDataRequest.ObjectID = "" ;
			m_pDataRequest.ImageData = "" ;
			// The photo travels as Base64 text, together with the record's latitude and longitude.
			m_pDataRequest.ImageData = Global.convertImageToBase64(strImagePath) ;	
			
			showProgress(m_pApplication.getString(R.string.str_progress_searching_face), false, new VProgressCancelListener() {
				@Override
				public void onCancel() {
					// Cancelling stops the running request and clears the field.
					if(m_pRequest != null) m_pRequest.cancelRequest(true);
					m_pRequest = null ;
				}
			},false);
			
			// Stores the path under MatchingRequestPath and clears any earlier MatchingRequestItem
			// before the new search starts.
			m_pApplication.putString(FRKey.MatchingRequestPath,strImagePath);
			m_pApplication.putObject(FRKey.MatchingRequestItem, null) ;
			VBundle params = new VBundle() ;
			String strActivityName = ActivityMatchingFaceResult.class.getSimpleName() ;
			// Matches are written to a database in a directory named after
			// ActivityMatchingFaceResult under DataDirectory. checkDirectory runs before that
			// database is opened, and the database is passed as RequestDB.
			String strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName + "/" ;
			Global.checkDirectory(strActivityDataDirectory) ;
			
			VDatabase pDatabase = new VDatabase(strActivityDataDirectory,VDatabase.DEFAULT_DB_NAME,VDatabase.create(VRecordFacialRecognition.class),true) ;
			params.put("RequestDB", pDatabase) ;
			params.putString("DeviceLanguage", "en") ;
			params.put("RequestData", m_pDataRequest) ;
			// The start time is recorded just before execution; completed() subtracts it from
			// EndSearch when ShowTotal is set.
			m_pApplication.putLong(FRKey.BeginSearch, System.currentTimeMillis()) ;
			m_pRequest = new FRFaceMatching(m_pApplication,this) ;
			m_pRequest.execute(params) ;
		}
	}
	
	void processAddRequest() {
		// Stores the image path under AddGalleryPath and then fetches the upload base with empty
		// parameters; success opens the add-gallery screen.
		String strImagePath = m_strActivityDataDirectory + "/" + m_pCapturedRecord._s_img + ".jpg";
		m_pApplication.putString(FRKey.AddGalleryPath,strImagePath);
		showProgress(getString(R.string.str_progress_loading_base_upload), true, new VProgressCancelListener() {
			@Override
			public void onCancel() {
			}
		},false);
		VBundle params = new VBundle() ;
		m_pRequest = new FRGetBaseUpload(m_pApplication,this) ;
		m_pRequest.execute(params) ;	
	}

	void showAlertQuality(int nQuality) {
		// Code 1 shows an OK-only alert. Codes 2 to 6 and 8 to 12 show yes/no alerts, where yes
		// returns to the list and no keeps the detail view. Any other code, such as 0 or 7, shows
		// nothing.
		if(nQuality == 1)
			showAlert(getString(R.string.msg_Quality_Browse_No_Face),getString(R.string.str_ok),null,new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 2) 
			showAlert(getString(R.string.msg_Quality_Browse_Small_Face),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 3)
			showAlert(getString(R.string.msg_Quality_Browse_Fuzzy_Face),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 4)
			showAlert(getString(R.string.msg_Quality_Browse_Dark_Face),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 5)
			showAlert(getString(R.string.msg_Quality_Browse_Bright_Face),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 6)
			showAlert(getString(R.string.msg_Quality_Browse_Expression),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 8)
			showAlert(getString(R.string.msg_Quality_Browse_Uneven),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 9)
			showAlert(getString(R.string.msg_Quality_Browse_Roll_eyes),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 10)
			showAlert(getString(R.string.msg_Quality_Browse_No_Eyes),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 11)
			showAlert(getString(R.string.msg_Quality_Browse_Large_Face),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
		else if(nQuality == 12)
			showAlert(getString(R.string.msg_Quality_Browse_Yaw_Angle_Is_Large),getString(R.string.str_yes),getString(R.string.str_no),new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					showListView() ;
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			}) ;
	}
	
	void showHeaderControls() {
		// Hides every header control, then shows the ones for the current view: the label and Add
		// for the list, and previous, label, list, delete and next for the detail view.
		m_pHeaderPrevious.setVisibility(View.GONE);
		m_pLabelIndex.setVisibility(View.GONE);
		m_pHeaderShowListView.setVisibility(View.GONE);
		m_pHeaderAdd.setVisibility(View.GONE);
		m_pHeaderDelete.setVisibility(View.GONE);
		m_pHeaderNext.setVisibility(View.GONE);
		
		if(m_pActivityView == ActivityView.ActivityViewListActive) {
			m_pLabelIndex.setVisibility(View.VISIBLE);
			m_pHeaderAdd.setVisibility(View.VISIBLE) ;
		} else if(m_pActivityView == ActivityView.ActivityViewInfoActive) {
			m_pHeaderPrevious.setVisibility(View.VISIBLE);
			m_pLabelIndex.setVisibility(View.VISIBLE) ;
			m_pHeaderShowListView.setVisibility(View.VISIBLE);
			m_pHeaderDelete.setVisibility(View.VISIBLE);
			m_pHeaderNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set before getBase to choose what FRGetBase success opens: true for settings, false for
	 * results.
	 */
	boolean m_bShowSettings ;
	
	void showListView() {
		m_pActivityView = ActivityView.ActivityViewListActive ;
		showHeaderControls() ;
		
		m_pLayoutListView.setVisibility(View.VISIBLE);
		m_pLayoutFaceConfirm.setVisibility(View.GONE);

		// The count comes from the adapter, so it reflects the last cursor the loader delivered.
		String strLabel = String.format("%s %d %s", getString(R.string.str_total), m_pAdapter.getCount(), getString(R.string.str_records)) ;
		m_pLabelIndex.setText(strLabel);
	}	

	void showCaptured(Cursor cursor) {
		m_pActivityView = ActivityView.ActivityViewInfoActive ;
		showHeaderControls() ;

		m_pLayoutListView.setVisibility(View.GONE);
		m_pLayoutFaceConfirm.setVisibility(View.VISIBLE);
		// The label is one-based: cursor row 0 of 7 records shows "1/7".
		int nIndex = cursor.getPosition() + 1 ;
		String strIndex = getString(R.string.str_capture) + " " + nIndex + "/" + m_pAdapter.getCount() ;
		m_pLabelIndex.setText(strIndex);
		
		m_pCapturedRecord = (VRecord)VRecord.fromCursor(cursor,VRecord.class) ;
		
		String strImagePath = m_strActivityDataDirectory + "/" + m_pCapturedRecord._s_img + ".jpg" ;
		// A file that exists but decodes to null sends the user back to the list. A missing file
		// leaves the previously shown bitmap in place.
		if(Global.checkExist(strImagePath)) {
			Bitmap pBitmap = Global.decodeImage(strImagePath, 240, -1) ;
			if(pBitmap == null) showListView() ;
			else {
				m_pImageFaceConfirm.setImageBitmap(pBitmap);
			}
		}
		// The spinner is rebuilt for each record from the current shared state.
		initSpinner() ;
		// 0 means the face quality has not been checked yet
		int nFaceQuality = Global.atoi(m_pCapturedRecord._s_plate) ;
		if(nFaceQuality == 0) {
			// An unchecked record starts a quality request behind a progress dialog, whose cancel
			// returns to the list.
			showProgress(getString(R.string.str_progress_processing), false, new VProgressCancelListener() {
				@Override
				public void onCancel() {
					showListView() ;
				}
			},false);
			
			VBundle params = new VBundle() ;
			params.putString("RequestData",strImagePath) ;
			m_pRequest = new FRGetImageQuality(m_pApplication,this) ;
			m_pRequest.execute(params) ;
		} else {
			showAlertQuality(nFaceQuality) ;
		}
	}
	
	void showAddToGallery() {
		// The request code is the ActivityAddNewGallery ordinal, which customOnActivityResult
		// checks for the logout code.
		startOtherActivityForResult(getPackageName(),ActivityAddNewGallery.class.getName(),ActivityName.ActivityAddNewGallery.ordinal(),true) ;
	}

	void showResults() {
		// The request code is the ActivitySearchResults ordinal, which customOnActivityResult
		// checks for the logout code.
		startOtherActivityForResult(getPackageName(),ActivityMatchingFaceResult.class.getName(),ActivityName.ActivitySearchResults.ordinal(),true) ;
	}
	
	void showNext() {
		// Moves forward from the current position. On the last row moveToNext fails and nothing
		// changes. The detail view refreshes only when it is showing, and exceptions are ignored.
		try {
			Cursor cursor = m_pAdapter.getCursor();
			if(cursor != null) {
				cursor.moveToPosition(m_nCurrentPosition) ;
				if(cursor.moveToNext()) {
					m_nCurrentPosition = cursor.getPosition() ;
					if(m_pActivityView == ActivityView.ActivityViewInfoActive)
						showCaptured(cursor);
				}
			} 
		} catch (Exception e) {
		} 
	}
	
	void showPrevious() {
		try {
			Cursor cursor = m_pAdapter.getCursor() ;
			if(cursor != null  ) {
				cursor.moveToPosition(m_nCurrentPosition) ;
				// On the first row moveToPrevious fails, so the position and the view stay as they
				// are.
				if(cursor.moveToPrevious()) {
					m_nCurrentPosition = cursor.getPosition() ;
					if(m_pActivityView == ActivityView.ActivityViewInfoActive) 
						showCaptured(cursor);
				}
			} 
		} catch (Exception e) {
		}
	}
	
	void getBase() {
		// Callers set m_bShowSettings before calling this, because completed() reads it to choose
		// the next screen.
		m_pRequest = new FRGetBase(m_pApplication,this) ;
		VBundle params = new VBundle() 
			.putString(FRKey.ActivityDirectory, m_strActivityDataDirectory) ;
		m_pRequest.execute(params) ;
	}
}
