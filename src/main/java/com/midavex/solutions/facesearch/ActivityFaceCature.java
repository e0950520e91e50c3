/*
 * Shows a camera preview for taking one face photo and passes the photo's path and id back through
 * the shared application store. postCreate opens the record database, rebuilding it if its stored
 * schema differs, then builds a VSCamera from the stored front/back, flash and zoom settings,
 * places it in the preview container and shows a popup. The camera reports back through
 * onPictureTaken or onCancel, which store or clear the captured path and then dismiss with a
 * matching return code. decodeImage cuts a centred region from the JPEG bytes and rotates it by
 * the device orientation. The switch button rebuilds the same camera view with the other camera id
 * and saves that choice.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.midavex.solutions.R;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.camera.VSCamera;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.utilities.Global;

public class ActivityFaceCature extends FRActivity implements VSCamera.VSCameraListener
{
	Button m_pButtonSwitchCamera;
	VSCamera 		m_pCameraHandler = null;
	RelativeLayout m_pCameraContainer;
	RelativeLayout m_pCameraPreviewContainer;
	
	@Override
	protected boolean customBack()
	{
		// Going back clears the captured path, so the caller reads no photo from this visit.
		m_pApplication.putString(FRKey.CapturedPath, null);
		return false; 
	}
	
	@Override
	protected boolean customDismiss(int nReturnCode)
	{
		return false; 
	}
	
	@Override
	protected boolean customShowMenu()
	{
		return false; 
	}
	
	@Override
	protected boolean customCancel(DialogInterface diAlert)
	{
		return false; 
	}
	
	@Override
	protected boolean customButtonClickListener(View pView)
	{
		// Only the switch button does anything, but true is returned for every view, so every
		// click counts as handled.
		if(pView == m_pButtonSwitchCamera)
		{
			openCameraFacingFront();
		}
		// the function is handled
		return true; 
	}

	@Override
	protected void processLocalMessage(Message pMessage){}

	@Override
	protected void customOnActivityResult(int nRequestCode, int nReturnCode, Intent iIntent)
	{
		// Only a result from the add-gallery screen that carries the auto-login logout code leads
		// to logout; any other result is ignored.
		if(nRequestCode == VEnum.ActivityName.ActivityAddNewGallery.ordinal() && 
			   nReturnCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal())
		{
			logout(this);
		}
	}

	@Override
	protected void customPreCreate(Bundle savedInstanceState)
	{
		m_pActivityName = VEnum.ActivityName.ActivityFaceCature;
		setContentView(R.layout.vscamera);
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState)
	{
		String strActivityName = ActivityBrowseCaptured.class.getSimpleName();
		// The folder is named after ActivityBrowseCaptured, not this activity.
		m_strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName + "/";
		Global.checkDirectory(m_strActivityDataDirectory);
		m_pDatabaseHandle = new VDatabase(
		                                  m_strActivityDataDirectory, 
		                                  VDatabase.DEFAULT_DB_NAME, 
		                                  VDatabase.create(VRecord.class), 
		                                  false 
		                                  );
	    String strStructure = m_pDatabaseHandle.getStructure();
	    String strCreate = VDatabase.create(VRecord.class);
	    // The comparison ignores case; on any other difference the whole directory is deleted and
	    // the database is recreated with the final flag set to true, which loses its records.
	    if(strStructure.compareToIgnoreCase(strCreate) != 0)
	    {
	    	m_pDatabaseHandle.close(); 
	    	Global.deleteDirectory(m_strActivityDataDirectory); 
		    Global.checkDirectory(m_strActivityDataDirectory); 
		    m_pDatabaseHandle = new VDatabase(
                    						  m_strActivityDataDirectory, 
                    						  VDatabase.DEFAULT_DB_NAME, 
                    						  VDatabase.create(VRecord.class), 
                    						  true
                    						  );
	    }
	    
		m_pCameraContainer = (RelativeLayout)findViewById(R.id.CameraContainer);
		m_pCameraPreviewContainer = (RelativeLayout)findViewById(R.id.CameraPreviewContainer);
		m_pButtonSwitchCamera = (Button)findViewById(R.id.ButtonSwitchCamera);
		m_pButtonSwitchCamera.setOnClickListener(m_pButtonClickListener);
		m_pApplication.putBoolean("MultiCapture", false);
		// The camera id comes from the stored CameraFrontBack value, which openCameraFacingFront
		// switches between 0 and 1.
		m_pCameraHandler = new VSCamera(this, m_pApplication.getInt(FRKey.CameraFrontBack), VSCamera.LayoutMode.FitToParent);
		
		// The flash setting is read twice under the same key, once as a FlashMode object and once
		// as a string.
		m_pCameraHandler.setFlashMode((VSCamera.FlashMode)m_pApplication.getObject("CameraFlash"), m_pApplication.getString("CameraFlash"));
		
		m_pCameraHandler.setZoomRatio(m_pApplication.getInt("CameraZoom"));
		
		m_pCameraHandler.initialize(this, m_pCameraContainer, m_pApplication.getString(R.string.str_face_capture), 2, m_pApplication);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
																		 RelativeLayout.LayoutParams.MATCH_PARENT,
																		 RelativeLayout.LayoutParams.MATCH_PARENT
																		 );
		// Clearing the container first leaves the camera view as its only child.
		m_pCameraPreviewContainer.removeAllViews(); 
		m_pCameraPreviewContainer.addView(m_pCameraHandler, lp);
		
		new PopupCamera(this).show(null);
		
		return false; 
	}
	
	@Override
	protected void previewData() {}

	@Override
	protected void reloadData() {}

	@Override
	public void onPictureTaken(String strPath, String strId)
	{
		System.out.println("ActivityFaceCature.onPictureTaken()");
		
		m_pApplication.putString(FRKey.CapturedPath, strPath);
		m_pApplication.putString(FRKey.CapturedId, strId);
		
		// The path and id are stored before dismissing, so they are already in place when the
		// caller handles the captured code.
		dismiss(VEnum.SubActivityReturnCode.CodeFacialRecognitionCaptured.ordinal());
	}

	@Override
	public void onCancel()
	{
		// Cancelling clears the path before dismissing with the cancel code, so the caller finds
		// no photo.
		m_pApplication.putString(FRKey.CapturedPath, null);
		dismiss(VEnum.SubActivityReturnCode.CodeFacialRecognitionCancel.ordinal());
	}

	@Override
	public void onAutoFocused() {}

	@Override
	public void onPictureTaken(byte[] pBitmap, int nDeviceOrientation)  {}

	@Override
	public Bitmap decodeImage(byte[] data, int nOrientation, int maxWidth) 
	{
		System.out.println("ActivityFaceCature.decodeImage()");
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		try
		{
			int nRatioCrop = 50;
			int crop_width =  nRatioCrop + 10;
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
                                                                          data, 
                                                                          0, 
                                                                          data.length, 
                                                                          true 
                                                                          );
			
            int orgWidth = decoder.getWidth();
            int orgHeight = decoder.getHeight();
			
			// The crop region covers 60% of the image, swapped by orientation
			int newWidth = orgHeight * 60 / 100;
			int newHeight = orgWidth * 60 / 100;
			
			// Example for a 4000x3000 image: at 90 or 270 the region is 2400x1800, and at 0 or 180
			// it is 1800x2400. Any other value, including -1, keeps the swapped size set just
			// above.
			if(nOrientation == 0)
			{
				newWidth = orgHeight * 60 / 100;
				newHeight = orgWidth * 60 / 100;
			}
			else if(nOrientation == 90)
			{
				newWidth = orgWidth * 60 / 100;
				newHeight = orgHeight * 60 / 100;
			}
			else if(nOrientation == 180)
			{
				newWidth = orgHeight * 60 / 100;
				newHeight = orgWidth * 60 / 100;
			}
			else if(nOrientation == 270)
			{
				newWidth = orgWidth * 60 / 100;
				newHeight = orgHeight * 60 / 100;
			}
			
			int xCenterpoint = decoder.getWidth() / 2;
			int yCenterpoint = decoder.getHeight() / 2;
			// The region is centred on the image; for 4000x3000 at orientation 0 this gives left
			// 2000-900=1100 and top 1500-1200=300.
			int left = xCenterpoint - newWidth / 2;
			int top = yCenterpoint - newHeight / 2;
			options.inJustDecodeBounds = false; // Do not decode bitmap info
			options.inPurgeable = false; // Do not clear bitmap when need memory
			options.inPreferredConfig = Bitmap.Config.ARGB_8888; // Set decode mode
			options.inTempStorage = new byte[16 * 1024]; 
			Rect rect = new Rect(left, top, left + newWidth, top + newHeight); // Set clip area
			bmp = decoder.decodeRegion(rect, options); // Actually clip region
			decoder.recycle();

            int cropWidth = bmp.getWidth();
            int cropHeight = bmp.getHeight();
			
			// A value of -1 skips rotation; any other value rotates the whole cropped bitmap by
			// that many degrees with filtering on.
			if (nOrientation != -1)
			{

				int cropX = 0;
				int cropY = 0;
				// setup matrix for proper rotation
				Matrix matrix = new Matrix();
				matrix.postRotate(nOrientation);

				bmp = Bitmap.createBitmap(bmp, cropX, cropY, cropWidth, cropHeight, matrix, true);

			}

		} catch (Exception pException) {
		}

		// Because the catch block is empty, the result is null if region decoding failed, or the
		// unrotated crop if only the rotation step failed.
		return bmp;
	}

	@Override
	public void step(VAPIRequest pRequest, int nStep)
	{
	}

	@Override
	public void receiving(VAPIRequest pRequest, int nStep) 
	{
	}

	@Override
	public void completed(VAPIRequest pRequest, VBundle pResult) 
	{
	}
	
	/**
	 * A stored 0 selects camera id 1 and stores 1; any other value selects id 0 and stores 0. The
	 * existing VSCamera is initialized again and put back into the container, and the new choice
	 * is then used by the next postCreate.
	 */
	private void openCameraFacingFront()
	{
		if(m_pApplication.getInt(FRKey.CameraFrontBack) == 0)
		{
			m_pCameraHandler.m_nCameraId = 1;
			m_pCameraHandler.initialize(this, m_pCameraContainer, m_pApplication.getString(R.string.str_face_capture), 2, m_pApplication);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
																			 RelativeLayout.LayoutParams.MATCH_PARENT,
																			 RelativeLayout.LayoutParams.MATCH_PARENT
																			 );
			// removeAllViews detaches the same VSCamera from this container before it is added
			// again, since a view can belong to only one parent.
			m_pCameraPreviewContainer.removeAllViews(); 
			m_pCameraPreviewContainer.addView(m_pCameraHandler, lp);
			m_pApplication.putInt(FRKey.CameraFrontBack, 1);
		}
		else 
		{
			m_pCameraHandler.m_nCameraId = 0;
			m_pCameraHandler.initialize(this, m_pCameraContainer, m_pApplication.getString(R.string.str_face_capture), 2, m_pApplication);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
																			 RelativeLayout.LayoutParams.MATCH_PARENT,
																			 RelativeLayout.LayoutParams.MATCH_PARENT
																			 );
			m_pCameraPreviewContainer.removeAllViews(); 
			m_pCameraPreviewContainer.addView(m_pCameraHandler, lp);
			m_pApplication.putInt(FRKey.CameraFrontBack, 0);
		}
	}
	

}
