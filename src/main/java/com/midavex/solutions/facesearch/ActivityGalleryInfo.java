/*
 * Sets its activity name to ActivityGalleryInfo before creation and leaves every other FRActivity
 * hook and request callback empty. As a result it sets no layout, opens no database, and does
 * nothing in response to buttons, sub-activity results, local messages or request steps.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;

public class ActivityGalleryInfo extends FRActivity
{
	
	@Override
	protected boolean customBack() { return false; }
	
	@Override
	protected boolean customDismiss(int nReturnCode) { return false; }
	
	@Override
	protected boolean customShowMenu() { return false; }
	
	@Override
	protected boolean customCancel(DialogInterface diAlert) { return false; }
	
	/**
	 * Returning false marks every click as not handled, whereas the capture screen returns true.
	 */
	@Override
	protected boolean customButtonClickListener(View pView) { return false; }

	@Override
	protected void processLocalMessage(Message pMessage) {}

	@Override
	protected void customOnActivityResult(int nRequestCode, int nReturnCode, Intent iIntent) {}

	@Override
	protected void customPreCreate(Bundle savedInstanceState)
	{
		m_pActivityName = VEnum.ActivityName.ActivityGalleryInfo;
	}

	/**
	 * postCreate builds nothing and returns false, the same value the capture screen returns once
	 * its setup is done.
	 */
	@Override
	protected boolean postCreate(Bundle savedInstanceState) { return false; }

	@Override
	protected void previewData() {}

	@Override
	protected void reloadData() {}

	@Override
	public void step(VAPIRequest pRequest, int nStepValue) {}

	@Override
	public void receiving(VAPIRequest pRequest, int nStepValue) {}

	@Override
	public void completed(VAPIRequest pRequest, VBundle pResult) {}

}
