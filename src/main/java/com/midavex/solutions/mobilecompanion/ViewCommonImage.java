/*
 * Shows a single image file: setData stores the path, preShow inflates the layout, and postShow
 * decodes the file using the stored "DeviceWidth" and places the bitmap in the viewer. setData has
 * to be called before postShow, because the path is read only there.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.midavex.solutions.base.VImageView;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class ViewCommonImage extends VView {

	VImageView					m_pImageViewer;
	/**
	 * Path handed to DfcGlobalFunctions.decodeImage; null until setData runs.
	 */
	String						m_strPath;

	public ViewCommonImage(Activity pActivity, VInterface.onViewDismissListenner _listener) {
		super(pActivity, _listener);
	}

	@Override
	protected void alertPositiveButtonClick(int nMenuTag) {

	}

	@Override
	protected void alertNegativeButtonClick(int nMenuTag) {

	}

	@Override
	protected void customButtonClickListener(View view) {
		// The inherited navigation back button closes with CodeOK; this view has no cancel
		// outcome.
		if (view == m_pButtonNavigationBack) {
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
	}

	@Override
	public void cancelAllChild() {

	}

	@Override
	protected int customDismiss(int nDialogId) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int nKeyCode, KeyEvent keyEvent) {
		return false;
	}

	@Override
	protected boolean onTouch(VView.DialogEX pView, MotionEvent motionEvent) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent motionEvent) {
		return false;
	}

	@Override
	protected void preShow() {
		m_pView = (View) m_pLayoutInflate.inflate(R.layout.view_common_image, null);
	}

	@Override
	protected boolean postShow() {
		m_pImageViewer = (VImageView) m_pView.findViewById(R.id.ImageViewer);

		int	widthDevice = m_pApplication.getInt("DeviceWidth");
    	Bitmap m_pBitmapView = DfcGlobalFunctions.decodeImage(m_strPath, widthDevice, -1);		

    	// A failed decode yields null and leaves the viewer empty instead of failing the show.
    	if (m_pBitmapView != null)
    		m_pImageViewer.setImageBitmap(m_pBitmapView);  		
		
		return true;
	}

	@Override
	protected void processLocalMessage(Message message) {
		
	}

	@Override
	protected void reloadData() {

	}
	
	public void setData(String strPath) {
		m_strPath = strPath;
	}

	@Override
	protected boolean customBack() {
		return true;
	}

	@Override
	protected void previewData() {

	}

	@Override
	protected int customOnCancel(DialogInterface dialogInterface) {

		return 0;
	}

	@Override
	protected void showMenu() {

	}
}
