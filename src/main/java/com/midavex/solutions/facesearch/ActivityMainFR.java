/*
 * Main menu of the face search feature. After creation it shows a login popup. previewData greets
 * the user and starts an FRGetBase load. Each button opens a sub-activity, using its ActivityName
 * ordinal as the request code, and customOnActivityResult routes the returned codes to logout,
 * another capture or a reopened screen. Gallery, watch list and settings need the base data: while
 * it is loading, a background thread polls m_bWaitingLoadBase and m_bLoadBaseFailed, which
 * completed and getBase write on the UI side, and then posts a local message whose what code picks
 * the screen.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.communicate.FRGetBase;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

public class ActivityMainFR extends FRActivity {
	/**
	 * Stays true from getBase until FRGetBase reports success. The gallery, watch list and
	 * settings clicks read it to choose between opening at once and waiting on a polling thread.
	 */
	boolean m_bWaitingLoadBase = true;
	/**
	 * True once FRGetBase completes without success; waiting threads stop polling.
	 */
	volatile boolean m_bLoadBaseFailed = false;
	/**
	 * Records which screen the last button opened. customOnActivityResult reads it to decide
	 * whether to reopen browse captured, then resets it on every result.
	 */
	int m_pActivityCurrent;
	TextView m_pLabelWelcome;

	Button m_pButtonCaptureFace;
	Button m_pButtonViewGallery;
	Button m_pButtonViewWatchList;
	Button m_pButtonBrowseCaptured;
	Button m_pButtonBrowsePhotos;
	Button m_pButtonSetings;
	Button m_pButtonAbout;
	Button m_pButtonLogout;
	TextView m_pLabelCaptureFace;
	TextView m_pLabelViewGallery;
	TextView m_pLabelViewWatchList;
	TextView m_pLabelBrowseCaptured;
	TextView m_pLabelSetings;
	TextView m_pLabelAbout;
	@Override
	protected boolean customDismiss(int nDialog) {
		return false;
	}

	@Override
	protected boolean customShowMenu() {

		return false;
	}

	@Override
	protected boolean customCancel(DialogInterface dialogInterface) {

		return false;
	}

	@Override
	protected boolean customBack() {
		// When the screen was launched from the MobileCompanion source, back exits at once with
		// CodeExit; otherwise the user must confirm first.
		if(m_nActivitySource ==  VEnum.FRActivitySource.MobileCompanion.ordinal()) {
			setResult(VEnum.SubActivityReturnCode.CodeExit.ordinal());
			finish();
		} else {
			showAlert(getString(R.string.str_confirm_exit), getString(R.string.str_yes),getString(R.string.str_no), new VActivity.VAlertDismissListener() {
				public void alertNegativeButtonClick() {}
				public void alertPositiveButtonClick() {
					setResult(VEnum.SubActivityReturnCode.CodeExit.ordinal());
					finish();
				}
			});
		}
		// Runs as soon as back is pressed, in both branches, without waiting for the dialog
		// answer.
		clearDataMultiple();
		return true;
	}

	@Override
	protected boolean customButtonClickListener(View view) {
		if(view == m_pButtonCaptureFace)
		{
			processCaptureFaceRequest();
		}
		else if(view == m_pButtonViewGallery)
		{
			// While the base is still loading, a progress indicator is shown and processViewGL
			// waits for the load to finish. For example, a tap right after login opens the gallery
			// within about a second of completed clearing the flag.
			if(m_bWaitingLoadBase) {
				showProgress(getString(R.string.str_progress_loading), true, null, false);
				processViewGL();
			}
			else {
				processViewGalleryRequest();
			}
			// Set in both branches, so a later result can tell which screen was requested even if
			// it opened after a wait.
			m_pActivityCurrent = VEnum.CodeActivityCurrent.CurrentViewGallery.ordinal();
		}
		else if(view == m_pButtonViewWatchList)
		{
			if(m_bWaitingLoadBase) {
				showProgress(getString(R.string.str_progress_loading), true, null, false);
				processViewWL();
			}
			else{
				processViewWatchListRequest();
			}
			m_pActivityCurrent = VEnum.CodeActivityCurrent.CurrentViewWatchList.ordinal();
		}
		else if(view == m_pButtonBrowseCaptured)
		{
			processBrowseCapturedRequest();
			m_pActivityCurrent = VEnum.CodeActivityCurrent.CurrentBrowseCatured.ordinal();
		}
		else if(view == m_pButtonBrowsePhotos)
		{
			processBrowsePhotosRequest();
			m_pActivityCurrent = VEnum.CodeActivityCurrent.CurrentBrowsePhotos.ordinal();
		}
		else if(view == m_pButtonSetings)
		{
			// Settings follows the same wait-then-open pattern, ending in local message 3.
			if(m_bWaitingLoadBase) {
				showProgress(getString(R.string.str_progress_loading), true, null, false);
				processViewSettings();
			}
			else {
				showSettings();
			}
		}
		else if(view == m_pButtonAbout)
		{
			showAbout();
		}
		else if(view == m_pButtonLogout)
		{
			processLogoutRequest();
		}

		return false;

		
	}

	@Override
	protected void reloadData() {
		

	}

	@Override
	protected void previewData() {
		String fullname = m_pApplication.getString(FRKey.NFLSName);
		String welcome = m_pApplication.getString(R.string.str_welcome);
		m_pLabelWelcome.setText(welcome + " " + fullname);
		// Clears the stored uploaded state and gallery arrays before the base is fetched again.
		m_pApplication.putObject(FRKey.ArrStateUploaded, null);
		m_pApplication.putObject(FRKey.ArrGalleryUploaded, null);
		// Starts a fresh base load each time previewData runs, which also resets both load flags.
		getBase();
	}

	@Override
	public void receiving(VAPIRequest request, int size) {

	}

	@Override
	public void step(VAPIRequest request, int nStep) {

	}

	@Override
	public void completed(VAPIRequest request, VBundle bundle) {
		
		// The response code is compared with enum ordinals, so ret_code_success's position in
		// CommunicationCode defines success.
		int result_service = bundle.getInt("ResponseResult");
		
		if(request instanceof FRGetBase)
		{
			// Drops the finished request and hides any progress; a waiting thread then ends its
			// own wait on its next poll.
			m_pRequest = null;
			hideProgress();
			if(result_service ==  VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				m_bWaitingLoadBase = false;
			}
			else
			{
				// Makes waiting threads stop and post code 0, so they do not open a screen after a
				// failed load; the alert shows the server's ResponseData text.
				m_bLoadBaseFailed = true;
				showAlert(bundle.getString("ResponseData"), m_pApplication.getString(R.string.str_ok), null, null);
				
			}
		}
		
	}

	@Override
	protected void customPreCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_00_main_fr);
		m_bCreateDirectory = false;
		m_pActivityName = VEnum.ActivityName.ActivityMainFR;
		m_pLabelWelcome = (TextView)findViewById(R.id.LabelWelcome);
		m_pButtonCaptureFace = (Button)findViewById(R.id.ButtonCaptureFace);
		m_pButtonViewGallery = (Button)findViewById(R.id.ButtonViewGallery);
		m_pButtonViewWatchList = (Button)findViewById(R.id.ButtonViewWatchList);
		m_pButtonBrowseCaptured = (Button)findViewById(R.id.ButtonBrowseCaptured);
		m_pButtonBrowsePhotos = (Button)findViewById(R.id.ButtonBrowsePhotos);
		m_pButtonSetings = (Button)findViewById(R.id.ButtonSettings);
		m_pButtonAbout = (Button)findViewById(R.id.ButtonAbout);
		m_pLabelCaptureFace = (TextView)findViewById(R.id.LabelCaptureFace);
		m_pLabelViewGallery = (TextView)findViewById(R.id.LabelViewGallery);
		m_pLabelViewWatchList = (TextView)findViewById(R.id.LabelViewWatchList);
		m_pLabelBrowseCaptured = (TextView)findViewById(R.id.LabelBrowseCaptured);
		m_pLabelSetings = (TextView)findViewById(R.id.LabelSetings);
		m_pLabelAbout = (TextView)findViewById(R.id.LabelAbout);
		m_pButtonLogout = (Button)findViewById(R.id.ButtonLogout);
		// All buttons share one listener, and customButtonClickListener tells them apart by
		// comparing view identity.
		m_pButtonCaptureFace.setOnClickListener(m_pButtonClickListener);
		m_pButtonViewGallery.setOnClickListener(m_pButtonClickListener);
		m_pButtonViewWatchList.setOnClickListener(m_pButtonClickListener);
		m_pButtonBrowseCaptured.setOnClickListener(m_pButtonClickListener);
		m_pButtonBrowsePhotos.setOnClickListener(m_pButtonClickListener);
		m_pButtonSetings.setOnClickListener(m_pButtonClickListener);
		m_pButtonAbout.setOnClickListener(m_pButtonClickListener);
		m_pButtonLogout.setOnClickListener(m_pButtonClickListener);
		
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState) {
		// The login popup is shown once creation finishes.
		new PopupLogin(this).show(null);
		return true;
	}

	@Override
	protected void customOnActivityResult(int requestCode, int resultCode,Intent data) {
		System.out.println("ActivityMainFR.customOnActivityResult()");
		// Handled before the chain below, because the chain's watch-list test accepts any result
		// code and would swallow this logout.
		if(requestCode == VEnum.ActivityName.ActivityViewWatchList.ordinal() && resultCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal()) {
			logout(this);
		}
		
		if(requestCode == VEnum.ActivityName.ActivityFaceCature.ordinal())
		{
			if(resultCode == VEnum.SubActivityReturnCode.CodeFacialRecognitionCaptured.ordinal()) {
				String strPath = m_pApplication.getString(FRKey.CapturedPath);
				// The confirm screen opens only if a captured path is stored and the file exists
				// on disk.
				if(strPath != null && Global.checkExist(strPath)){
					showCapturedConfirm();
				}
			}
		} else if(requestCode == VEnum.ActivityName.ActivityBrowseCaptured.ordinal()) {
			if(resultCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal()){
				processCaptureFaceRequest();
			} else if (resultCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal()) {
				logout(this);
			}
		} else if(requestCode == VEnum.ActivityName.ActivityCapturedConfirm.ordinal()) {
			if(resultCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal()) {
				logout(this);
			}else {
				// Any result other than logout sends the user straight back to face capture, so
				// capture and confirm repeat as a loop.
				processCaptureFaceRequest();
			}
		} else if(requestCode == VEnum.ActivityName.ActivityViewGallery.ordinal() && resultCode  == VEnum.CodeBackActivity.CodeBackViewGallery.ordinal()
				|| requestCode == VEnum.ActivityName.ActivityViewWatchList.ordinal()
				|| requestCode == VEnum.ActivityName.ActivityBrowsePhotos.ordinal() && resultCode == VEnum.CodeBackActivity.CodeBackBrowsePhotos.ordinal()) {
			if(m_pActivityCurrent == VEnum.CodeActivityCurrent.CurrentBrowseCatured.ordinal())
			{
				processBrowseCapturedRequest();
			}
			
		} else if(requestCode == VEnum.ActivityName.ActivityViewGallery.ordinal()) {
			if(resultCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal()) {
				logout(this);
			}
		} else if(requestCode == VEnum.ActivityName.ActivityBrowsePhotos.ordinal()) {
			if(resultCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal()) {
				logout(this);
			}
		}
		// The reset runs after every result, whichever branch matched.
		m_pActivityCurrent = VEnum.CodeActivityCurrent.CurrentDefault.ordinal();
	}
	
	void processCaptureFaceRequest() {
		// The request code is the ActivityName ordinal that customOnActivityResult compares
		// against.
		startOtherActivityForResult(getPackageName(), ActivityFaceCature.class.getName(), VEnum.ActivityName.ActivityFaceCature.ordinal(), true);
	}
	
	void processViewGalleryRequest() {
		// Only an AllowView value of exactly 1 grants access; any other value, including an unset
		// one, shows the no-permission alert.
		if( m_pApplication.getInt(FRKey.AllowView) == 1) {
			// Gallery and watch list use the same ActivityViewGallery class. The ViewWatchList
			// flag and the request code are what tell the two modes apart.
			m_pApplication.putBoolean(FRKey.ViewWatchList, false);
			startOtherActivityForResult(getPackageName(), ActivityViewGallery.class.getName(), VEnum.ActivityName.ActivityViewGallery.ordinal(), true);
		}else {
			showAlert(getString(R.string.str_no_permission), getString(R.string.str_ok), null, null);
		}
	}

	void processViewWatchListRequest() {
		if( m_pApplication.getInt(FRKey.AllowView) == 1) {
			m_pApplication.putBoolean(FRKey.ViewWatchList, true);
			startOtherActivityForResult(getPackageName(), ActivityViewGallery.class.getName(), VEnum.ActivityName.ActivityViewWatchList.ordinal(), true);
		}else {
			showAlert(getString(R.string.str_no_permission), getString(R.string.str_ok), null, null);
		}
	}
	
	void processBrowseCapturedRequest() {
		startOtherActivityForResult(getPackageName(), ActivityBrowseCaptured.class.getName(), VEnum.ActivityName.ActivityBrowseCaptured.ordinal() , true);
		
	}
	
	void processBrowsePhotosRequest() {
		startOtherActivityForResult(getPackageName(), ActivityBrowsePhotos.class.getName(), VEnum.ActivityName.ActivityBrowsePhotos.ordinal(), true);
	}
	
	void processLogoutRequest() {
		// Logs out first, then clears the shared data.
		logout(this);
		clearDataMultiple();
	}
	
	/**
	 * Maps menu return codes to the same actions as the buttons. Here gallery, watch list and
	 * settings open directly, without checking the base load state.
	 */
	public void processMenu(int requestCode) {
		if(requestCode == VEnum.SubActivityReturnCode.CodeMenuAbout.ordinal())
		{
			showAbout();
		}
		else if(requestCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowseCaptured.ordinal())
		{
			processBrowseCapturedRequest();
		}
		else if(requestCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowsePhotos.ordinal())
		{
			processBrowsePhotosRequest();
		}
		else if(requestCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal())
		{
			processCaptureFaceRequest();
		}
		else if(requestCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionSettings.ordinal())
		{
			showSettings();
		}
		else if(requestCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewGallery.ordinal())
		{
			processViewGalleryRequest();
		}
		else if(requestCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewWatchList.ordinal())
		{
			processViewWatchListRequest();
		}
	}
	
	void showSettings() {
		startOtherActivityForResult(getPackageName(), ActivitySettings.class.getName(), VEnum.ActivityName.ActivitySettings.ordinal(), true);
	}
	
	void showAbout() {
		
	}
	
	void showCapturedConfirm() {
		startOtherActivityForResult(getPackageName(), ActivityCapturedConfirm.class.getName(), VEnum.ActivityName.ActivityCapturedConfirm.ordinal(), true);
	}
	
	@Override
	protected void processLocalMessage(Message msg) {
		// Hides the progress shown by the click handler. Code 1 opens the gallery, 2 the watch
		// list and 3 settings, while 0, posted after a failed load, only hides progress because
		// completed has already shown the alert.
		hideProgress();
		if(msg.what == 1) {

			processViewGalleryRequest();
		}else if(msg.what  == 2) {
			processViewWatchListRequest();
		} else if(msg.what == 3) {
			showSettings();
		}
	}
	
	void getBase() {
		String str_DeviceLanguage = m_pApplication.getString("DeviceLanguage");
		m_pApplication.putString("DeviceLanguage", str_DeviceLanguage);
		// Set before execute, so waiting threads started after this call keep polling until this
		// request completes.
		m_bWaitingLoadBase = true;
		// Clearing the failure flag lets a thread started by a retry keep polling instead of
		// exiting at once.
		m_bLoadBaseFailed = false;
		m_pApplication.getString(FRKey.NFLSToken);
		// Kept in m_pRequest until completed clears it.
		m_pRequest = new FRGetBase(m_pApplication, this);
		// The activity's data directory is passed to the request under the ActivityDirectory key.
		m_pRequest.execute(new VBundle().putString(FRKey.ActivityDirectory, m_strActivityDataDirectory));
		
	}
	
	// Waits in the background until the base data has loaded, then posts the local message.
	void processViewGL() {
		// a base load that failed is sent again, so the screen opens once it succeeds
		if(m_bLoadBaseFailed) getBase();
		// The wait runs off the UI thread so the screen stays responsive while it sleeps.
		Thread	thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls once a second and exits on success or on failure; if neither flag ever
				// changes, the thread keeps sleeping.
				while(m_bWaitingLoadBase == true && !m_bLoadBaseFailed){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only printed, and the loop goes on polling.
						e.printStackTrace();
					}
				}
				Message msg = getLocalMessage();
				// Posts code 0 after a failure so processLocalMessage only hides the progress;
				// otherwise it posts 1 for the gallery.
				msg.what = m_bLoadBaseFailed ? 0 : 1;
				sendLocalMessage(msg, 100);
			}
		});
		thread.start();
	}
	
	void processViewWL() {
		// Works the same as processViewGL, but ends with code 2 for the watch list.
		if(m_bLoadBaseFailed) getBase();
		Thread	thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(m_bWaitingLoadBase == true && !m_bLoadBaseFailed){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = getLocalMessage();
				msg.what = m_bLoadBaseFailed ? 0 : 2;
				sendLocalMessage(msg, 100);
			}
		});
		thread.start();
	}
	
	void processViewSettings() {
		// Works the same as processViewGL, but ends with code 3 for settings.
		if(m_bLoadBaseFailed) getBase();
		Thread	thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(m_bWaitingLoadBase == true && !m_bLoadBaseFailed){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = getLocalMessage();
				msg.what = m_bLoadBaseFailed ? 0 : 3;
				sendLocalMessage(msg, 100);
			}
		});
		thread.start();
	}
}
