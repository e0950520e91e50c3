/*
 * After a download finishes, shows either the downloaded picture or a "no image" label in the
 * hosting activity, hiding the loading spinner in both cases. The work runs in afterDownloaded,
 * which the ThreadDownload base class is expected to call once the file at m_strOutputPath has
 * been written. The activity's layout must contain the ImageThumb, LoadingImage and LabelNoImage
 * views.
 */
package com.midavex.solutions.thread;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.library.R;
import com.midavex.solutions.utilities.Global;

/*****************************************************************************
 * NAME: ThreadDownloadImage.java
 *
 * Thread for get image function: it need a progress bar Loading and a image view
 * to display image after download
 *
 *****************************************************************************/
public class ThreadDownloadImage extends ThreadDownload
{
	//Constructor
	public ThreadDownloadImage( Handler handler, Activity view )
	{
		super(handler, view);
		
	}
	
	@Override
	public void afterDownloaded(){
		// All three views are looked up in the activity passed to the constructor.
		ImageView imageHistory = (ImageView)m_pView.findViewById(R.id.ImageThumb);
		ProgressBar loadingImage = (ProgressBar)m_pView.findViewById(R.id.LoadingImage);
		TextView labelNoImage = (TextView)m_pView.findViewById(R.id.LabelNoImage);
		// A null bitmap means the file could not be decoded or was not there, so the label
		// replaces the image.
		Bitmap bm = Global.decodeImage(m_strOutputPath, 120, -1);
		if(bm == null)
		{
			labelNoImage.setVisibility(View.VISIBLE);
			labelNoImage.setText(m_pApplication.getString(R.string.str_no_image)); //Neu khong co image
			loadingImage.setVisibility(View.GONE);
			imageHistory.setVisibility(View.GONE);
		}
		else
		{
			// Success path: the bitmap is shown and both the label and the spinner are hidden.
			imageHistory.setImageBitmap(bm);
			imageHistory.setVisibility(View.VISIBLE);
			labelNoImage.setVisibility(View.GONE);
			loadingImage.setVisibility(View.GONE);
		}
	}
}
