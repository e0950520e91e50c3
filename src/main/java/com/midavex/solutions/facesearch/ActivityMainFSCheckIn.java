/*
 * Runs the check-in main menu on the shared face-recognition layout, sending every button through
 * one click listener and turning clicks, menu codes and sub-activity results into launches of
 * capture, gallery, watch list, browse, settings and confirm screens. previewData relabels the
 * screen, hides the browse-captured and watch-list rows, and clears or sets values in the shared
 * application store. Capture face and browse photos open the same activity under the same request
 * code and differ only in the "FSMModeSearch" flag written just before launch. Results form a
 * loop: a capture whose saved file exists opens the confirm screen, and any return from confirm
 * starts a new capture.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

/**
 * Check-in main menu. Reuses activity_00_main_fr and ActivityMainFR as its name and type, so the
 * menu codes FRActivity hands to ActivityMainFR.processMenu reach the processMenu here; relabels and
 * hides parts in previewData, and routes buttons, menu codes and sub-activity results to the same
 * process methods.
 */
public class ActivityMainFSCheckIn extends ActivityMainFR
{
	// Process back action
	protected boolean customBack ( )
	{
		// Back from the MobileCompanion source exits at once with CodeExit; every other source
		// must confirm first.
		if ( m_nActivitySource == VEnum.FRActivitySource.MobileCompanion.ordinal ( ) )
		{
			setResult ( VEnum.SubActivityReturnCode.CodeExit.ordinal ( ) );
			finish ( );
		}
		else
		{
			// Yes/No confirm dialog
			showAlert ( getString ( R.string.str_confirm_exit ), getString ( R.string.str_yes ), getString ( R.string.str_no ), new VActivity.VAlertDismissListener ( )
			{
				// Only the Yes button sets CodeExit and closes this activity.
				@Override
				public void alertPositiveButtonClick ( )
				{
					setResult ( VEnum.SubActivityReturnCode.CodeExit.ordinal ( ) );
					finish ( );
				}

				// No leaves the menu open and unchanged.
				@Override
				public void alertNegativeButtonClick ( )
				{

				}
			} );
		}
		// Returns true on both branches, before the user has answered the dialog.
		return true;
	}

	/**
	 * nCode is not inspected, so every dismiss code gets the same false.
	 */
	protected boolean customDismiss ( int nCode )
	{
		// Allow the rest of the dismiss process
		return false;
	}

	// Process menu 
	protected boolean customShowMenu ( )
	{
		// Allow to show menu
		return false;
	}

	protected boolean customCancel ( DialogInterface pDialog )
	{
		// Allow the rest of the cancel process
		return false;
	}

	/**
	 * Views are matched by identity against the fields bound in customPreCreate, so this chain
	 * only works after those lookups have run.
	 */
	protected boolean customButtonClickListener ( View pSource )
	{
		if ( pSource == m_pButtonCaptureFace )
			processCaptureFaceRequest ( );
		else if ( pSource == m_pButtonViewGallery )
			processViewGalleryRequest ( );
		else if ( pSource == m_pButtonViewWatchList )
			processViewWatchListRequest ( );
		else if ( pSource == m_pButtonBrowseCaptured )
			processBrowseCapturedRequest ( );
		else if ( pSource == m_pButtonBrowsePhotos )
			processBrowsePhotosRequest ( );
		else if ( pSource == m_pButtonSetings )
			showSettings ( );
		else if ( pSource == m_pButtonAbout )
			showAbout ( );
		else if ( pSource == m_pButtonLogout )
			processLogoutRequest ( );
		// Returns false for every source, matched or not.
		return false;
	}

	// No local messages to process
	protected void processLocalMessage ( Message pMessage )
	{
	}

	// Process on other activity result custom
	protected void customOnActivityResult ( int requestCode, int resultCode, Intent data )
	{
		// Logs on each call, whatever the request or result code.
		System.out.println ( "ActivityMainFR.customOnActivityResult()" );

		// Intercept face and browse captured results
		if ( requestCode == VEnum.ActivityName.ActivityFaceCature.ordinal ( ) )
		{
			// Any other result code from the capture activity is ignored.
			if ( resultCode == VEnum.SubActivityReturnCode.CodeFacialRecognitionCaptured.ordinal ( ) )
			{
				// The file path comes from the shared application store under FRKey.CapturedPath,
				// not from the result Intent; data is never read here.
				String strPath = m_pApplication.getString ( FRKey.CapturedPath );
				if ( strPath != null && Global.checkExist ( strPath ) )
					showCapturedConfirm ( );
			}
		}
		else if ( requestCode == VEnum.ActivityName.ActivityBrowseCaptured.ordinal ( ) )
		{
			// Browse captured can ask for a fresh capture by returning this menu code; any other
			// result does nothing.
			if ( resultCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal ( ) )
				processCaptureFaceRequest ( );
		}
		else if ( requestCode == VEnum.ActivityName.ActivityCapturedConfirm.ordinal ( ) )
		{
			// Any result from the confirm screen, whatever its code, restarts capture, so each
			// confirm return goes straight back to the camera.
			processCaptureFaceRequest ( );
		}
	}

	/**
	 * Gets the user greeting in previewData when the stored full name is not empty.
	 */
	TextView		m_pLabelWelcome;
	/**
	 * The eight buttons share m_pButtonClickListener and are told apart only by reference equality
	 * in customButtonClickListener.
	 */
	Button			m_pButtonCaptureFace;
	Button			m_pButtonViewGallery;
	Button			m_pButtonViewWatchList;
	Button			m_pButtonBrowseCaptured;
	Button			m_pButtonBrowsePhotos;
	Button			m_pButtonSetings;
	Button			m_pButtonAbout;
	Button			m_pButtonLogout;
	/**
	 * Caption views bound alongside the buttons; only the browse-photos and bottom-title labels
	 * get new text, in previewData.
	 */
	TextView		m_pLabelCaptureFace;
	TextView		m_pLabelViewGallery;
	TextView		m_pLabelViewWatchList;
	TextView		m_pLabelBrowseCaptured;
	TextView		m_pLabelBrowsePhotos;
	TextView		m_pLabelSetings;
	TextView		m_pLabelAbout;
	TextView		m_pLabelTopTitleBottom;
	/**
	 * These four wrappers hold the browse-captured and watch-list button and label rows;
	 * previewData hides the rows by hiding the wrappers, not the buttons.
	 */
	LinearLayout	m_pLayoutButtonBrowseCaptured;
	LinearLayout	m_pLayoutButtonViewWatchlist;
	LinearLayout	m_pLayoutLabelBrowseCaptured;
	LinearLayout	m_pLayoutLabelViewWatchlist;

	// Design UX layout
	protected void customPreCreate ( Bundle savedInstanceState )
	{
		// The layout must be set before any findViewById below, or every lookup returns null and
		// the listener wiring fails.
		setContentView ( R.layout.activity_00_main_fr );

		m_bCreateDirectory = false;

		m_pActivityName = VEnum.ActivityName.ActivityMainFR;

		m_pLabelWelcome = ( TextView ) findViewById ( R.id.LabelWelcome );
		m_pButtonCaptureFace = ( Button ) findViewById ( R.id.ButtonCaptureFace );
		m_pButtonViewGallery = ( Button ) findViewById ( R.id.ButtonViewGallery );
		m_pButtonViewWatchList = ( Button ) findViewById ( R.id.ButtonViewWatchList );
		m_pButtonBrowseCaptured = ( Button ) findViewById ( R.id.ButtonBrowseCaptured );
		m_pButtonBrowsePhotos = ( Button ) findViewById ( R.id.ButtonBrowsePhotos );
		m_pButtonSetings = ( Button ) findViewById ( R.id.ButtonSettings );
		m_pButtonAbout = ( Button ) findViewById ( R.id.ButtonAbout );
		m_pLabelCaptureFace = ( TextView ) findViewById ( R.id.LabelCaptureFace );
		m_pLabelViewGallery = ( TextView ) findViewById ( R.id.LabelViewGallery );
		m_pLabelViewWatchList = ( TextView ) findViewById ( R.id.LabelViewWatchList );
		m_pLabelBrowseCaptured = ( TextView ) findViewById ( R.id.LabelBrowseCaptured );
		m_pLabelBrowsePhotos = ( TextView ) findViewById ( R.id.LabelBrowsePhotos );
		m_pLabelSetings = ( TextView ) findViewById ( R.id.LabelSetings );
		m_pLabelAbout = ( TextView ) findViewById ( R.id.LabelAbout );
		m_pLabelTopTitleBottom = ( TextView ) findViewById ( R.id.LabelTopTitleBottom );
		// Logout has no caption field, unlike the other buttons.
		m_pButtonLogout = ( Button ) findViewById ( R.id.ButtonLogout );
		m_pLayoutButtonBrowseCaptured = ( LinearLayout ) findViewById ( R.id.LayoutButtonBrowseCaptured );
		m_pLayoutButtonViewWatchlist = ( LinearLayout ) findViewById ( R.id.LayoutButtonViewWatchlist );
		m_pLayoutLabelBrowseCaptured = ( LinearLayout ) findViewById ( R.id.LayoutLabelBrowseCaptured );
		m_pLayoutLabelViewWatchlist = ( LinearLayout ) findViewById ( R.id.LayoutLabelViewWatchlist );

		// Common button click listener
		m_pButtonCaptureFace.setOnClickListener ( m_pButtonClickListener );
		m_pButtonViewGallery.setOnClickListener ( m_pButtonClickListener );
		m_pButtonViewWatchList.setOnClickListener ( m_pButtonClickListener );
		m_pButtonBrowseCaptured.setOnClickListener ( m_pButtonClickListener );
		m_pButtonBrowsePhotos.setOnClickListener ( m_pButtonClickListener );
		m_pButtonSetings.setOnClickListener ( m_pButtonClickListener );
		m_pButtonAbout.setOnClickListener ( m_pButtonClickListener );
		// Logout is wired too, though processMenu has no code that reaches it.
		m_pButtonLogout.setOnClickListener ( m_pButtonClickListener );
	}

	// Do nothing yet
	protected boolean postCreate ( Bundle savedInstanceState )
	{
		// No post-create work; always reports success.
		return true;
	}

	// Prepare the screen before it is shown
	protected void previewData ( )
	{
		// Show user's full name
		if ( m_pApplication.getString ( FRKey.NFLSName ).compareToIgnoreCase ( "" ) != 0 )
			m_pLabelWelcome.setText ( m_pApplication.getString ( R.string.str_welcome ) + " " + m_pApplication.getString ( FRKey.NFLSName ) );

		// Clear any uploaded items
		m_pApplication.putObject ( FRKey.ArrStateUploaded, null );

		// Clear any uploaded from gallery items
		m_pApplication.putObject ( FRKey.ArrGalleryUploaded, null );

		// Rename label on button browse photos
		m_pLabelBrowsePhotos.setText ( "Add To Gallery" );

		// Rename title on bottom
		m_pLabelTopTitleBottom.setText ( "FaceSearch CheckIn" );

		// Hide buttons and labels
		m_pLayoutButtonBrowseCaptured.setVisibility ( android.view.View.GONE );
		// GONE, unlike INVISIBLE, frees the space so the remaining rows close up; button and label
		// wrappers are hidden as a pair so no caption is left without its button.
		m_pLayoutButtonViewWatchlist.setVisibility ( android.view.View.GONE );
		m_pLayoutLabelBrowseCaptured.setVisibility ( android.view.View.GONE );
		m_pLayoutLabelViewWatchlist.setVisibility ( android.view.View.GONE );

		// Force menu to be FSMCheckIn
		m_pApplication.putString ( FRKey.FSMCheckIn, "FSMCheckIn" );
	}

	/**
	 * No data to reload for this menu.
	 */
	protected void reloadData ( )
	{
	}

	/**
	 * Request progress steps are ignored.
	 */
	@Override
	public void step ( VAPIRequest pRequest, int nStep )
	{
	}

	/**
	 * Received byte counts are ignored.
	 */
	@Override
	public void receiving ( VAPIRequest pRequest, int nLength )
	{
	}

	@Override
	public void completed ( VAPIRequest pRequest, VBundle pData )
	{
		// Drops the finished request; pData is not read.
		m_pRequest = null;
	}

	// Process Capture Face Activity
	void processCaptureFaceRequest ( )
	{
		// Face search mode
		m_pApplication.putBoolean ( "FSMModeSearch", true );

		// Shares class and request code with processBrowsePhotosRequest, so customOnActivityResult
		// handles both alike; the only difference is the FSMModeSearch value written just before.
		startOtherActivityForResult ( getPackageName ( ), ActivityFSMCheckIn.class.getName ( ), VEnum.ActivityName.ActivityFaceCature.ordinal ( ), true );
	}

	// Process View Gallery Activity
	void processViewGalleryRequest ( )
	{
		// Block by view permission
		if ( m_pApplication.getInt ( FRKey.AllowView ) == 1 )
		{
			// View gallery rather than watch list
			m_pApplication.putBoolean ( FRKey.ViewWatchList, false );
			// Same activity class as the watch list; only the ViewWatchList flag and the request
			// code differ.
			startOtherActivityForResult ( getPackageName ( ), ActivityViewGallery.class.getName ( ), VEnum.ActivityName.ActivityViewGallery.ordinal ( ), true );
		}
		else
		{
			// Any AllowView value other than 1 gets this OK-only alert and nothing is launched.
			showAlert ( getString ( R.string.str_no_permission ), getString ( R.string.str_ok ), null, null );
		}
	}

	// Process View Watch List Activity
	void processViewWatchListRequest ( )
	{
		// Block by view permission
		if ( m_pApplication.getInt ( FRKey.AllowView ) == 1 )
		{
			// Show watch list
			m_pApplication.putBoolean ( FRKey.ViewWatchList, true );

			// Shares ActivityViewGallery with the gallery view; ViewWatchList true and its own
			// request code mark this path.
			startOtherActivityForResult ( getPackageName ( ), ActivityViewGallery.class.getName ( ), VEnum.ActivityName.ActivityViewWatchList.ordinal ( ), true );
		}
		else
		{
			// Same permission rule as the gallery: only AllowView equal to 1 gets through.
			showAlert ( getString ( R.string.str_no_permission ), getString ( R.string.str_ok ), null, null );
		}
	}

	/**
	 * Unlike the gallery paths there is no AllowView check here.
	 */
	void processBrowseCapturedRequest ( )
	{
		// Its button row is hidden in previewData, so this is reached through processMenu's
		// browse-captured code.
		startOtherActivityForResult ( getPackageName ( ), ActivityBrowseCaptured.class.getName ( ), VEnum.ActivityName.ActivityBrowseCaptured.ordinal ( ), true );
	}

	/**
	 * Reached from the button relabelled "Add To Gallery" and from the browse-photos menu code.
	 */
	void processBrowsePhotosRequest ( )
	{
		// Not in face search mode
		m_pApplication.putBoolean ( "FSMModeSearch", false );

		// The result comes back as ActivityFaceCature, so a captured result after browsing photos
		// also leads to the confirm screen when the stored path exists.
		startOtherActivityForResult ( getPackageName ( ), ActivityFSMCheckIn.class.getName ( ), VEnum.ActivityName.ActivityFaceCature.ordinal ( ), true );
	}

	/**
	 * Used only by the logout button.
	 */
	void processLogoutRequest ( )
	{
		// Passes this activity as the context to the logout helper.
		logout ( this );
	}

	void showSettings ( )
	{
		// No branch in customOnActivityResult handles the settings result.
		startOtherActivityForResult ( getPackageName ( ), ActivitySettings.class.getName ( ), VEnum.ActivityName.ActivitySettings.ordinal ( ), true );
	}

	// About screen is disabled
	void showAbout ( )
	{
	}

	// Display thumbnail and confirm after user takes a photo
	void showCapturedConfirm ( )
	{
		// Whatever this screen returns comes back under ActivityCapturedConfirm and starts a new
		// capture.
		startOtherActivityForResult ( getPackageName ( ), ActivityCapturedConfirm.class.getName ( ), VEnum.ActivityName.ActivityCapturedConfirm.ordinal ( ), true );
	}

	// Process menu
	public void processMenu ( int nCode )
	{

		// All custom menu for FR
		if ( nCode == VEnum.SubActivityReturnCode.CodeMenuAbout.ordinal ( ) )
			showAbout ( );
		else if ( nCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowseCaptured.ordinal ( ) )
			processBrowseCapturedRequest ( );
		else if ( nCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowsePhotos.ordinal ( ) )
			processBrowsePhotosRequest ( );
		else if ( nCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal ( ) )
			processCaptureFaceRequest ( );
		else if ( nCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionSettings.ordinal ( ) )
			showSettings ( );
		else if ( nCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewGallery.ordinal ( ) )
			processViewGalleryRequest ( );
		else if ( nCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewWatchList.ordinal ( ) )
			processViewWatchListRequest ( );
	}
}
