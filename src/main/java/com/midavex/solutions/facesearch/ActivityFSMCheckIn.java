/*
 * Runs a camera screen where each captured face either becomes a face-search request or starts the
 * flow for adding a face. The camera handler first calls decodeImage to crop and rotate the frame.
 * It then calls onPictureTaken, which uses m_bModeSearch to choose processSearch (FRFaceMatching)
 * or processAddRequest (FRGetBaseUpload). Both requests report to completed, which either lists
 * matched people in a horizontal strip, with thumbnails filled in by m_pLoaderFaceImage, or opens
 * the add-gallery popup. postCreate builds the camera, database, request data and loader that
 * these paths use, and the settings popup and mode buttons change the request data and mode
 * between captures.
 */
package com.midavex.solutions.facesearch;

import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VPopup;
import com.midavex.solutions.app.VProgress;
import com.midavex.solutions.camera.VSCameraCheckIn;
import com.midavex.solutions.communicate.FRFaceMatching;
import com.midavex.solutions.communicate.FRGetBaseUpload;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultGalleries;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.utilities.AsyncLoader;
import com.midavex.solutions.utilities.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Implements both the camera callbacks and the API request callbacks, so one instance receives
 * captures and request results alike.
 */
public class ActivityFSMCheckIn extends FRActivity implements
		VSCameraCheckIn.VSCameraListener, onAPIRequestListener
{
	RelativeLayout m_pCameraContainer;
	VSCameraCheckIn m_pCameraHandler;
	RelativeLayout m_pCameraPreviewContainer;

	Button m_pButtonModeSearch;
	Button m_pButtonModeLearning;

	LinearLayout m_pLayoutTitleBottom;
	LinearLayout m_pLayoutBottom;
	LinearLayout m_pLayoutBaseLine;

	ImageView m_pImageProbe;

	LinearLayout m_pLayoutViewResult;

	/**
	 * True sends each capture to face search and false sends it to the add flow; it starts from
	 * the stored FSMModeSearch value and changes only through the mode buttons.
	 */
	boolean m_bModeSearch;

	AsyncLoader m_pLoaderFaceImage;

	/**
	 * Path of the last capture, reused by the info and add-gallery popups so they show the same
	 * probe image the request used.
	 */
	String m_sPathImageCaptured;

	HorizontalScrollView m_pScrollMatchingFace;

	/**
	 * Scratch reference shared by showResult and the row click handlers, so after a click it holds
	 * whichever row the loop touched last, not a fixed row.
	 */
	View m_pView;

	/**
	 * Kept from postCreate so onDestroy can re-enable the lock screen that was disabled while this
	 * screen is open.
	 */
	KeyguardManager.KeyguardLock m_pKeyguardLock;

	@Override
	protected void onDestroy()
	{
		// Stays null if postCreate never reached the keyguard step.
		if (m_pKeyguardLock != null)
		{
			m_pKeyguardLock.reenableKeyguard();
		}
		super.onDestroy();
	}

	@Override
	protected boolean customBack()
	{
		return false;
	}

	@Override
	protected boolean customDismiss(int nResult)
	{
		return false;
	}

	@Override
	protected boolean customShowMenu()
	{
		return false;
	}

	@Override
	protected boolean customCancel(DialogInterface arg0)
	{
		return false;
	}

	@Override
	protected boolean customButtonClickListener(View v)
	{
		// Tapping the probe image starts the add flow again for the last capture.
		if (v == m_pImageProbe)
		{
			processAddRequest();
		}
		else if (v == m_pButtonModeLearning)
		{
			// The two buttons work as a chooser: with one shown, tapping it reveals both; with
			// both shown, the tapped one becomes the mode and the other hides. E.g. in search mode
			// only Search shows; tap Search and both appear; tap Learning and Search hides with
			// m_bModeSearch false.
			if (m_pButtonModeLearning.getVisibility() == View.VISIBLE
				&& m_pButtonModeSearch.getVisibility() == View.VISIBLE)
			{
				m_pButtonModeSearch.setVisibility(View.GONE);
				m_bModeSearch = false;
			}
			else
			{
				m_pButtonModeLearning.setVisibility(View.VISIBLE);
				m_pButtonModeSearch.setVisibility(View.VISIBLE);
			}
		}
		else if (v == m_pButtonModeSearch)
		{
			// Mirror of the branch above: picking Search while both show sets search mode and
			// hides Learning.
			if (m_pButtonModeLearning.getVisibility() == View.VISIBLE
				&& m_pButtonModeSearch.getVisibility() == View.VISIBLE)
			{
				m_bModeSearch = true;
				m_pButtonModeLearning.setVisibility(View.GONE);
			}
			else
			{
				m_pButtonModeLearning.setVisibility(View.VISIBLE);
				m_pButtonModeSearch.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}

	@Override
	protected void processLocalMessage(Message pMessage)
	{
		// What 0 comes from showResult 100 ms after the rows are added, so the strip returns to
		// its start once laid out.
		if (pMessage.what == 0)
		{
			m_pScrollMatchingFace.scrollTo(0, 0);
		}
		else if (pMessage.what == 1)
		{
			// What 1 comes from decodeImage on each capture; it reveals the bottom panels hidden
			// in customPreCreate and passes the preview container's current size to
			// surfaceChanged, since showing the panels can change that size.
			m_pLayoutTitleBottom.setVisibility(View.VISIBLE);
			m_pLayoutBottom.setVisibility(View.VISIBLE);
			m_pLayoutBaseLine.setVisibility(View.VISIBLE);
			int nWidth = m_pCameraPreviewContainer.getWidth();
			int nHeight = m_pCameraPreviewContainer.getHeight();
			m_pCameraHandler.surfaceChanged(null, 0, nWidth, nHeight);
		}
	}

	@Override
	protected void customOnActivityResult(int nRequestCode, int nResultCode,
		Intent pData)
	{

	}

	@Override
	protected void customPreCreate(Bundle pBundle)
	{
		m_pActivityName = VEnum.ActivityName.ActivityFaceCature;
		setContentView(R.layout.vscamera_check_in);

		m_pLayoutViewResult = (LinearLayout) findViewById(R.id.LayoutViewResult);

		m_pImageProbe = (ImageView) findViewById(R.id.ImageProbe);

		m_pButtonModeLearning = (Button) findViewById(R.id.ButtonModeLearning);
		m_pButtonModeSearch = (Button) findViewById(R.id.ButtonModeSearch);

		m_pScrollMatchingFace = (HorizontalScrollView) findViewById(R.id.ScrollMatchingFace);

		m_pLayoutTitleBottom = (LinearLayout) findViewById(R.id.LayoutTitleBottom);
		m_pLayoutBottom = (LinearLayout) findViewById(R.id.LayoutBottom);
		m_pLayoutBaseLine = (LinearLayout) findViewById(R.id.LayoutBaseLine);

		// INVISIBLE keeps the panels' space in the layout while they wait for the first capture.
		m_pLayoutTitleBottom.setVisibility(View.INVISIBLE);
		m_pLayoutBottom.setVisibility(View.INVISIBLE);
		m_pLayoutBaseLine.setVisibility(View.INVISIBLE);

		m_pImageProbe.setOnClickListener(m_pButtonClickListener);
		m_pButtonModeSearch.setOnClickListener(m_pButtonClickListener);
		m_pButtonModeLearning.setOnClickListener(m_pButtonClickListener);
	}

	@Override
	protected boolean postCreate(Bundle pBundle)
	{
		// The data directory takes the name of ActivityBrowseCaptured, so this screen's database
		// lives under that folder.
		String strActivityName = ActivityBrowseCaptured.class.getSimpleName();
		m_strActivityDataDirectory = m_pApplication
			.getString("DataDirectory")
			+ strActivityName + "/";
		// While this screen runs, the lock screen is disabled and the display kept on; onDestroy
		// undoes the keyguard part.
		KeyguardManager pKeyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock pLock = pKeyguard.newKeyguardLock(KEYGUARD_SERVICE);
		pLock.disableKeyguard();
		m_pKeyguardLock = pLock;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Global.checkDirectory(m_strActivityDataDirectory);
		m_pDatabaseHandle = new VDatabase(m_strActivityDataDirectory,
			VDatabase.DEFAULT_DB_NAME, VDatabase
				.create(VRecord.class), false);
		// If the schema stored in the existing database differs, ignoring case, from the one
		// VRecord now generates, the whole directory is deleted and the database is reopened with
		// the last flag true instead of false.
		String strStructure = m_pDatabaseHandle.getStructure();
		String strCreate = VDatabase.create(VRecord.class);
		if (strStructure.compareToIgnoreCase(strCreate) != 0)
		{
			m_pDatabaseHandle.close();
			Global.deleteDirectory(m_strActivityDataDirectory);
			Global.checkDirectory(m_strActivityDataDirectory);
			m_pDatabaseHandle = new VDatabase(m_strActivityDataDirectory,
				VDatabase.DEFAULT_DB_NAME, VDatabase.create(VRecord.class),
				true);
		}
		m_pCameraContainer = (RelativeLayout) findViewById(R.id.CameraContainer);
		m_pCameraPreviewContainer = (RelativeLayout) findViewById(R.id.CameraPreviewContainer);
		// MultiCapture is forced off before the camera handler is built.
		m_pApplication.putBoolean("MultiCapture", false);
		// Facing, flash and zoom come from the stored camera settings.
		m_pCameraHandler = new VSCameraCheckIn(this, m_pApplication
			.getInt(FRKey.CameraFrontBack), VSCameraCheckIn.LayoutMode.FitToParent);
		m_pCameraHandler.setFlashMode((VSCameraCheckIn.FlashMode) m_pApplication
			.getObject("CameraFlash"), m_pApplication.getString("CameraFlash"));
		m_pCameraHandler.setZoomRatio(m_pApplication.getInt("CameraZoom"));
		m_pCameraHandler.initialize(this, m_pCameraContainer, m_pApplication
			.getString(R.string.str_face_capture), 2, m_pApplication);
		RelativeLayout.LayoutParams pParamCameraHandler = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Any earlier preview is removed so only this handler fills the container.
		m_pCameraPreviewContainer.removeAllViews();
		m_pCameraPreviewContainer.addView(m_pCameraHandler,
			pParamCameraHandler);
		PopupCamera pPopup = new PopupCamera(this);
		pPopup.show(null);
		// Restores the last chosen mode and shows only its button.
		m_bModeSearch = m_pApplication.getBoolean("FSMModeSearch");
		if (m_bModeSearch)
		{
			m_pButtonModeSearch.setVisibility(View.VISIBLE);
			m_pButtonModeLearning.setVisibility(View.GONE);
		}
		else
		{
			m_pButtonModeSearch.setVisibility(View.GONE);
			m_pButtonModeLearning.setVisibility(View.VISIBLE);
		}
		// Request data comes from the application store; the settings popup may later replace it.
		m_pDataRequest = (FSDataRequest) m_pApplication
			.getObject(FRKey.MatchingRequestData);
		// Loads one result thumbnail per bundle, using the file at getFullImagePath for the object
		// ID as a cache and downloading only when that file is missing.
		m_pLoaderFaceImage = new AsyncLoader()
		{
			@Override
			protected AsyncBundle processData(AsyncBundle pBundleLoader)
			{
				final ResultGalleries.GalleryItem pRequest = (ResultGalleries.GalleryItem) pBundleLoader.dataIns
					.get("RequestData");
				String strFullPath = m_pApplication.getFullImagePath(pRequest.HListInfo.ObjectID);
				// A cached file that fails to decode gives StatusNotExist, which fillData shows as
				// no image without any retry.
				if (Global.checkExist(strFullPath))
				{
					Bitmap pBitmap = Global.decodeImage(strFullPath, 120, -1);
					if (pBitmap == null)
					{
						pBundleLoader.status = AsyncStatus.StatusNotExist;
					}
					else
					{
						pBundleLoader.status = AsyncStatus.StatusOk;
						pBundleLoader.dataOuts.put("ResponseData", pBitmap);
					}
				}
				else
				{
					// The path after the stored address is "/fsmobilenf" plus FullImageURL; e.g.
					// FullImageURL "/a.jpg" gives ".../fsmobilenf/a.jpg".
					String strURL = m_pApplication
						.getString("NFLSAddress")
						+ "/fsmobilenf"
						+ pRequest.HListInfo.FullImageURL;
					VBundle pBundle = new VBundle();
					FileOutputStream pFileStream = null;
					try
					{
						// The download writes straight to the cache path, so each failure below
						// deletes the partial file before asking for a retry; otherwise a broken
						// file would count as cached on the next load.
						pFileStream = new FileOutputStream(strFullPath);
					}
					catch (FileNotFoundException e1)
					{
						e1.printStackTrace();
						Global.deleteFile(strFullPath);
						pBundleLoader.status = AsyncStatus.StatusRetry;
						return pBundleLoader;
					}
					LoaderWork pLoader = (LoaderWork) pBundleLoader.getTag();
					VEnum.CommunicationCode eCode = pLoader.download(strURL,
						pFileStream, null, pBundle);
					// Flushing and closing before decoding ensures the whole download is on disk.
					if (pFileStream != null)
					{
						try
						{
							pFileStream.flush();
							pFileStream.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Global.deleteFile(strFullPath);
							pBundleLoader.status = AsyncStatus.StatusRetry;
							return pBundleLoader;
						}
					}
					// On success the fresh file is decoded exactly as in the cached branch.
					if (eCode == VEnum.CommunicationCode.ConnectionSuccess)
					{
						Bitmap pBitmap = Global
							.decodeImage(strFullPath, 120, -1);
						if (pBitmap == null)
						{
							pBundleLoader.status = AsyncStatus.StatusNotExist;
						}
						else
						{
							pBundleLoader.status = AsyncStatus.StatusOk;
							pBundleLoader.dataOuts.put("ResponseData", pBitmap);
						}
					}
					else
					{
						Global.deleteFile(strFullPath);
						pBundleLoader.status = AsyncStatus.StatusRetry;
					}
				}
				return pBundleLoader;
			}

			@Override
			protected void fillData(AsyncBundle pBundleLoader)
			{
				if (pBundleLoader == null)
				{
					return;
				}
				// views is the row inflated in showResult, so these ids are looked up inside that
				// row.
				ImageView pImageFace = (ImageView) pBundleLoader.views
					.findViewById(R.id.ImageFull);
				ProgressBar pLoadingImage = (ProgressBar) pBundleLoader.views
					.findViewById(R.id.LoadingImage);
				TextView pLabelNoImage = (TextView) pBundleLoader.views
					.findViewById(R.id.LabelNoImage);
				// A retry queues the same bundle again once. A second failure shows "no image".
				if (pBundleLoader.status == AsyncStatus.StatusRetry
					&& pBundleLoader.dataIns.get("Retried") == null)
				{
					pBundleLoader.dataIns.put("Retried", Boolean.TRUE);
					m_pLoaderFaceImage.loadData(pBundleLoader);
				}
				else if (pBundleLoader.status == AsyncStatus.StatusOk)
				{
					Bitmap pBitmap = (Bitmap) pBundleLoader.dataOuts
						.get("ResponseData");
					pImageFace.setImageBitmap(pBitmap);
					pImageFace.setVisibility(View.VISIBLE);
					pLabelNoImage.setVisibility(View.GONE);
					pLoadingImage.setVisibility(View.GONE);
				}
				else
				{
					// Reached for StatusNotExist or for a retry that already happened once.
					pLabelNoImage.setVisibility(View.VISIBLE);
					pLabelNoImage.setText(m_pApplication
						.getString(R.string.str_no_image));
					pLoadingImage.setVisibility(View.GONE);
					pImageFace.setVisibility(View.GONE);
				}
			}
		};
		return false;
	}

	@Override
	protected void previewData()
	{

	}

	@Override
	protected void reloadData()
	{

	}

	@Override
	public void onPictureTaken(String strPath, String strId)
	{
		// The capture is shown in the probe view and its path saved before routing by mode.
		Global.showImage(m_pImageProbe, null, null, null, strPath, true, 0);
		m_sPathImageCaptured = strPath;
		if (m_bModeSearch)
		{
			processSearch(strPath);
		}
		else
		{
			processAddRequest();
		}
	}

	@Override
	public void onCancel()
	{
		// The captured path is cleared before closing with the cancel code's ordinal as the
		// result.
		m_pApplication.putString(FRKey.CapturedPath, null);
		dismiss(VEnum.SubActivityReturnCode.CodeFacialRecognitionCancel.ordinal());
	}

	@Override
	public void onAutoFocused()
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The Menu key opens the settings popup; every other key takes the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			showSetting();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public Bitmap decodeImage(byte[] data, int nOrientation, int maxWidth)
	{
		System.out.println("ActivityFaceCature.decodeImage()");
		// Message 1 is posted before any decoding, so the bottom panels appear 100 ms later even
		// if decoding fails.
		Message msg = getLocalMessage();
		msg.what = 1;
		sendLocalMessage(msg, 100);
		Bitmap bitmap = null;
		// A bounds-only pass first; the same options object is then reused for the real decode.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPurgeable = true;
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		try
		{
			BitmapRegionDecoder decoder = BitmapRegionDecoder
				.newInstance(data, 0, data.length, true);
			// The crop keeps 60 percent (nRatioCrop plus 10) of each side, centred in the frame.
			int nRatioCrop = 50;
			int i = nRatioCrop + 10;
			int nWidth = 0;
			int nHeight = 0;
			int nWidthOriginal = decoder.getWidth();
			int nHeightOriginal = decoder.getHeight();
			// For 90 and 270 the crop follows the image's own width and height; for 0, 180 and any
			// other value the two are swapped. E.g. a 1920x1080 frame at 90 gives a 1152x648 crop.
			int nWidthCrop = nHeightOriginal * i / 100;
			int nHeightCrop = nWidthOriginal * i / 100;
			if (nOrientation == 0)
			{
				nWidthCrop = nHeightOriginal * i / 100;
				nHeightCrop = nWidthOriginal * i / 100;
			}
			else if (nOrientation == 90)
			{
				nWidthCrop = nWidthOriginal * i / 100;
				nHeightCrop = nHeightOriginal * i / 100;
			}
			else if (nOrientation == 180)
			{
				nWidthCrop = nHeightOriginal * i / 100;
				nHeightCrop = nWidthOriginal * i / 100;
			}
			else if (nOrientation == 270)
			{
				nWidthCrop = nWidthOriginal * i / 100;
				nHeightCrop = nHeightOriginal * i / 100;
			}
			int xCenterpoint = decoder.getWidth() / 2;
			int yCenterpoint = decoder.getHeight() / 2;
			// With that 1152x648 crop, left = 960 - 576 = 384 and top = 540 - 324 = 216, so the
			// region is (384,216) to (1536,864).
			int nLeft = xCenterpoint - nWidthCrop / 2;
			int nTop = yCenterpoint - nHeightCrop / 2;
			// Full-colour ARGB_8888 decode of the region, with a 16 KB temp buffer.
			o.inJustDecodeBounds = false;
			o.inPurgeable = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			o.inTempStorage = new byte[16 * 1024];
			bitmap = decoder.decodeRegion(new Rect(nLeft, nTop, nLeft
				+ nWidthCrop, nTop + nHeightCrop), o);
			decoder.recycle();
			nWidth = bitmap.getWidth();
			nHeight = bitmap.getHeight();
			// Any orientation other than -1 rotates the crop by that many degrees, which swaps its
			// sides for 90 and 270.
			if (nOrientation != -1)
			{
				Matrix mtx = new Matrix();
				mtx.postRotate(nOrientation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight,
					mtx, true);
			}
		}
		catch (Exception e)
		{

		}
		// After an exception this is null if the region decode did not finish, or the unrotated
		// crop if only the rotation failed.
		return bitmap;
	}

	@Override
	public void step(VAPIRequest pRequest, int nCurrent)
	{
	}

	@Override
	public void receiving(VAPIRequest pRequest, int nCurrent)
	{
	}

	@Override
	public void completed(VAPIRequest pRequest, VBundle pData)
	{
		// The progress dialog closes first for both request types.
		hideProgress();
		// Only the FRGetBaseUpload branch checks this code; face-matching results are shown
		// whatever it holds.
		int nResponseResult = pData.getInt("ResponseResult");
		if (pRequest instanceof FRFaceMatching)
		{
			// Clearing m_pRequest keeps the progress cancel listener from cancelling a finished
			// request.
			m_pRequest = null;
			// BeginSearch is stamped in processSearch; the toast shows the gap up to EndSearch in
			// milliseconds.
			long lStart = m_pApplication.getLong(FRKey.BeginSearch);
			long lEnd = m_pApplication.getLong(FRKey.EndSearch);
			String strMessage = "Total time: " + (lEnd - lStart) + "(ms)";
			Toast pToast = Toast.makeText(this, strMessage,
				Toast.LENGTH_SHORT);
			pToast.show();
			showResult();
		}
		else if (pRequest instanceof FRGetBaseUpload)
		{
			// Success is the ordinal of ret_code_success; any other value shows the text in
			// ResponseData as an alert.
			if (nResponseResult == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				showAddGallery();
			}
			else 
			{
				String strMessage = pData.getString("ResponseData");
				showAlert(strMessage, m_pApplication.getString(R.string.str_ok), null, null);
			}
		}
	}

	void processSearch(String strPath)
	{
		// Location comes from the stored device coordinates at capture time.
		m_pDataRequest.Latitude = m_pApplication
			.getDouble("DeviceLatitude");
		m_pDataRequest.Longitude = m_pApplication
			.getDouble("DeviceLongitude");
		// The whole file is carried in the request as Base64, the image the matching XML sends.
		m_pDataRequest.ImageData = Global.convertImageToBase64(strPath);
		// Cancelling the progress cancels the matching request still in flight and drops the
		// reference.
		showProgress(m_pApplication
			.getString(R.string.str_progress_searching_face), false,
			new VProgress.VProgressCancelListener()
			{
				@Override
				public void onCancel()
				{
					if (m_pRequest != null)
					{
						m_pRequest.cancelRequest(true);
					}
					m_pRequest = null;
				}
			}, true);
		// The probe path is stored and any previously selected result item is cleared.
		m_pApplication.putString(FRKey.MatchingRequestPath, strPath);
		m_pApplication.putObject(FRKey.MatchingRequestItem, null);
		VBundle pBundle = new VBundle();
		String strActivityName = ActivityMatchingFaceResult.class
			.getSimpleName();
		strActivityName = m_pApplication.getString("DataDirectory")
			+ strActivityName + "/";
		Global.checkDirectory(strActivityName);
		// The results database sits under the ActivityMatchingFaceResult directory and is opened
		// with the last flag true on every search.
		VDatabase pDatabaseHandle = new VDatabase(strActivityName,
			VDatabase.DEFAULT_DB_NAME, VDatabase
				.create(VRecordFacialRecognition.class), true);
		pBundle.put("RequestDB", pDatabaseHandle);
		pBundle.putString("DeviceLanguage", "en");
		pBundle.put("RequestData", m_pDataRequest);
		// Stamped just before execute so the measured time covers the whole request.
		m_pApplication.putLong(FRKey.BeginSearch, System.currentTimeMillis());
		m_pRequest = new FRFaceMatching(m_pApplication, this);
		m_pRequest.execute(pBundle);
	}

	void showResult()
	{
		// Results come from the application store; null or empty leaves the strip cleared and
		// shows an alert.
		ResultGalleries pData = (ResultGalleries) m_pApplication
			.getObject(FRKey.FSMCheckInMatchingResult);
		m_pLayoutViewResult.removeAllViews();
		if (pData == null || pData.size() == 0)
		{
			showAlert("There is no record found.", m_pApplication.getString(R.string.str_ok), null, null);
			return;
		}
		// n counts only non-null items, so positions stay contiguous.
		int n = 0;
		for (final ResultGalleries.GalleryItem gallery : pData.data.ArrayResult)
		{
			if (gallery == null)
				continue;
			m_pView = getLayoutInflater().inflate(
				R.layout.item_horizontal_result, null);
			TextView pName = (TextView) m_pView
				.findViewById(R.id.LabelGalleryName);
			pName.setText(gallery.HListInfo.getFullName());
			m_pLayoutViewResult.addView(m_pView);
			// Disable all result items briefly to avoid opening several popups at once
			m_pView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					v.setEnabled(false);
					showInfo(gallery);
					for (int i = 0; i < m_pLayoutViewResult.getChildCount(); i++)
					{
						m_pView = m_pLayoutViewResult.getChildAt(i);
						m_pView.setEnabled(false);
					}
					// The timer runs 1000 ms with a 1000 ms tick, so only onFinish matters: after
					// about one second every row is enabled again.
					CountDownTimer cdTimer = new CountDownTimer(1 * 1000, 1000)
					{
						@Override
						public void onTick(long millisUntilFinished)
						{

						}

						@Override
						public void onFinish()
						{
							v.setEnabled(true);
							for (int i = 0; i < m_pLayoutViewResult
								.getChildCount(); i++)
							{
								m_pView = m_pLayoutViewResult.getChildAt(i);
								m_pView.setEnabled(true);
							}
						}
					};
					cdTimer.start();
				}
			});
			// Each row gets its own bundle with position, row view and gallery item, and the
			// loader fills that row when its image is ready.
			AsyncLoader.AsyncBundle pBundleLoader = new AsyncLoader.AsyncBundle();
			pBundleLoader.position = n++;
			pBundleLoader.views = m_pView;
			pBundleLoader.dataIns.put("RequestData", gallery);
			m_pLoaderFaceImage.loadData(pBundleLoader);
		}
		// A second scroll to the start follows through message 0 after layout.
		m_pScrollMatchingFace.scrollBy(0, 0);
		Message msg = getLocalMessage();
		msg.what = 0;
		sendLocalMessage(msg, 100);
	}

	void showInfo(ResultGalleries.GalleryItem gallery)
	{
		PopupGalleryInfo pInfo = new PopupGalleryInfo(this, m_pApplication);
		// The popup gets the probe path, the matched item and that item's nPosition.
		pInfo.setData(m_sPathImageCaptured, gallery, gallery.nPosition);
		pInfo.show(null);
	}

	void showSetting()
	{
		PopupSettings pSettings = new PopupSettings(this, m_pApplication);
		pSettings.setData();
		pSettings.show(new VPopup.VPopupDismissListener()
		{

			@Override
			public void popupPositiveButtonClick(VPopup pPopup)
			{
				PopupSettings pSettings = (PopupSettings) pPopup;
				// Positive confirmation replaces the request data, so the next search uses the
				// popup's values.
				m_pDataRequest = pSettings.m_pDataRequest;
			}

			@Override
			public void popupNegativeButtonClick(VPopup pPopup)
			{

			}

		});
	}
	
	void showAddGallery()
	{
		PopupAddGallery pAddGallery = new PopupAddGallery(this, m_pApplication);
		// The popup works on the probe image from the last capture.
		pAddGallery.setData(m_sPathImageCaptured);
		pAddGallery.show(null);
	}

	void processAddRequest()
	{
		// The outcome arrives in completed: on success it opens the add-gallery popup, otherwise
		// it shows the server's message.
		showProgress(getString(R.string.str_progress_loading_base_upload), true, new VProgress.VProgressCancelListener()
		{

			@Override
			public void onCancel()
			{
				return;
			}}, false);
		VBundle bundle = new VBundle();
		// Replaces any earlier request reference held in m_pRequest.
		m_pRequest = new FRGetBaseUpload(m_pApplication, this);
		m_pRequest.execute(bundle);
	}
}
