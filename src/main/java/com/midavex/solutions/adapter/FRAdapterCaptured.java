/*
 * Binds captured VRecord rows from a cursor to a list item that shows a date, a thumbnail and a
 * street address. fillInfo resets each row to a loading state, then queues one AsyncLoader bundle
 * for the image and one for the address. Each loader's processData sets a status and result, and
 * its fillData applies them to the views held in the bundle. The thumbnail comes from a JPEG in
 * the data directory named after the record's _s_img field. The address comes from a cached file
 * at the application's address path for the record's coordinates and is downloaded when that file
 * is missing.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.utilities.AsyncLoader;
import com.midavex.solutions.utilities.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Adapter that handle captured record
 * */
public class FRAdapterCaptured extends AdapterCursor
{
	/**
	 * Async loader for image loader part
	 * */
	AsyncLoader m_pImageLoader = new AsyncLoader()
	{
		// Reads the record stored under RequestData and decodes <dataDirectory>/<_s_img>.jpg. A
		// missing file and a failed decode both report StatusNotExist, and only a decoded bitmap
		// is stored under ResponseData.
		@Override
		protected AsyncBundle processData(AsyncBundle bundle)
		{
			VRecord capture = (VRecord) bundle.dataIns.get("RequestData");
			
			String strThumbImagePath = m_strDataDirectory + "/" + capture._s_img + ".jpg";
	
			if (Global.checkExist(strThumbImagePath) == true)
			{
				Bitmap bm = Global.decodeImage(strThumbImagePath, 80, -1);
				if (bm == null)
				{
					bundle.status = AsyncStatus.StatusNotExist;
					
					return bundle;
				}
				bundle.status = AsyncStatus.StatusOk;
				bundle.dataOuts.put("ResponseData", bm);				
			} else bundle.status = AsyncStatus.StatusNotExist;
			
			return bundle;
		}

		@Override
		protected void fillData(AsyncBundle bundle)
		{
			if (bundle != null)
			{
				// For this loader bundle.views is the whole row, so the three child views are
				// looked up from it.
				ImageView imageThumb = (ImageView)bundle.views.findViewById(R.id.ImageThumb);
				ProgressBar loadingImage = (ProgressBar)bundle.views.findViewById(R.id.LoadingImage);
				TextView labelNoImage = (TextView)bundle.views.findViewById(R.id.LabelNoImage);
				
				// A retry status sends the same bundle back through the loader without changing
				// any views.
				if (bundle.status == AsyncStatus.StatusRetry)
				{
					m_pImageLoader.loadData(bundle);
				
				} else if (bundle.status == AsyncStatus.StatusOk) {
					
					Bitmap bm = (Bitmap) bundle.dataOuts.get("ResponseData");
					imageThumb.setImageBitmap(bm);
					imageThumb.setVisibility(View.VISIBLE);
					labelNoImage.setVisibility(View.GONE);
					loadingImage.setVisibility(View.GONE);
				
				} else {
					
					// Any status other than Ok or Retry hides the spinner and the thumbnail and
					// shows the no-image text.
					labelNoImage.setVisibility(View.VISIBLE);
					labelNoImage.setText(m_pApplication.getString(R.string.str_no_image));
					loadingImage.setVisibility(View.GONE);
					imageThumb.setVisibility(View.GONE);
				}
			}			
		}		
	};
	
	/**
	 * Async loader for address loading part
	 * */
	AsyncLoader m_pAddressLoader = new AsyncLoader()
	{

		@Override
		protected AsyncBundle processData(AsyncBundle asyncBundle)
		{
			// A cached address file for the record's coordinates is checked first, and a download
			// happens only when no such file exists.
			VRecord record = (VRecord) asyncBundle.dataIns.get("RequestData");
			
			double ado_latitude = record.getLatitude();
			double ado_longitude = record.getLongitude();
			String strFullPath = m_pApplication.getAddressPath(ado_latitude, ado_longitude);
			String strAddress	= null;
			if (Global.checkExist(strFullPath))
			{
				strAddress = Global.getAddress(strFullPath, null);
				
				if (strAddress != null)
				{
					asyncBundle.status = AsyncStatus.StatusOk;
					asyncBundle.dataOuts.put("ResponseData", strAddress);
					return asyncBundle;
				}
				
				// A cached file that cannot be parsed is removed and yields StatusRetry, so the
				// next pass downloads it again.
				new File(strFullPath).delete();
				asyncBundle.status = AsyncStatus.StatusRetry;
				return asyncBundle;
			}
			
			// The download URL is built from the same coordinates, and the response is written
			// directly to the cache file path.
			String strURLAddress = VActivity.getURLAddress(m_pApplication, ado_latitude, ado_longitude);
			
			VBundle serverNetwork = new VBundle();
			
			FileOutputStream streamAddress;
			
			try
			{
				streamAddress = new FileOutputStream(strFullPath);
			
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
				
				// If the cache file cannot be opened for writing, the lookup is marked for retry
				// rather than failed.
				asyncBundle.status = AsyncStatus.StatusRetry;
				
				return asyncBundle;
			}
			
			// The download runs through the LoaderWork stored as this bundle's tag, with
			// serverNetwork passed in alongside the stream.
			LoaderWork task = (LoaderWork)asyncBundle.getTag();
			VEnum.CommunicationCode hr = task.download(strURLAddress, streamAddress, null, serverNetwork);
			
			
			if (streamAddress != null)
			{
				try {
					// The stream is flushed and closed before parsing, so Global.getAddress reads
					// the complete downloaded file.
					streamAddress.flush();
					streamAddress.close();
					
				} catch (Exception e) {
					e.printStackTrace();
					asyncBundle.status = AsyncStatus.StatusRetry;
					return asyncBundle;
				}
			}
			
			if (hr == VEnum.CommunicationCode.ConnectionSuccess)
			{
				// After a successful download the file is parsed with the application passed in,
				// whereas the cache check above passes null.
				strAddress = Global.getAddress(strFullPath, m_pApplication);
				
				if (strAddress == null)
				{
					asyncBundle.status = AsyncStatus.StatusRetry;
				
				} else {
					asyncBundle.status = AsyncStatus.StatusOk;
					asyncBundle.dataOuts.put("ResponseData", strAddress);
				}
			
			} else asyncBundle.status = AsyncStatus.StatusRetry;
				
			return asyncBundle;
		}

		@Override
		protected void fillData(AsyncBundle asyncBundle)
		{
			if (asyncBundle != null)
			{
				// For this loader bundle.views is the address TextView itself, as fillInfo sets
				// it.
				TextView labelAddress = (TextView)asyncBundle.views;
				
				if (asyncBundle.status == AsyncStatus.StatusOk)
				{
					String strAddress = (String) asyncBundle.dataOuts.get("ResponseData");
					labelAddress.setText(strAddress);
				
				} else {
					
					// Any result other than Ok keeps the progress text and resubmits the same
					// bundle, so the lookup repeats until it returns Ok.
					labelAddress.setText(m_pApplication.getString(R.string.str_progress_getting_address));
					
					m_pAddressLoader.loadData(asyncBundle);
				}
			}
		}		
	};
	
	/**
	 * initialize
	 */
	public FRAdapterCaptured(Context context, Cursor c, boolean autoRequery, String dataDirectory, VApplication application)
	{
		super(context, c, autoRequery, dataDirectory, application);
	}

	/**
	 * see super
	 */
	@Override
	protected View createRow(View view)
	{
		// bindView passes the recycled view in, so inflation and typeface setup happen only for
		// the new rows that newView requests.
		if (view == null)
		{
			view = m_pViewInflater.inflate(R.layout.list_item_browse, null);

			Global.setTypeFaces(mContext.getApplicationContext(), view);

		}
		
		return view;
	}

	/**
	 * see super
	 */
	@Override
	protected View fillInfo(View view, Cursor cursor)
	{
		try
		{
			int nPosition = cursor.getPosition();
			
			// Even cursor positions take the odd background and odd positions take the even one,
			// the same pattern as AdapterFolder.
			if (nPosition % 2 == 0)
			{
				view.setBackgroundResource(R.drawable.bg_list_item_odd);
			
			} else {
				
				view.setBackgroundResource(R.drawable.bg_list_item_even);
			}
			
			VRecord capture = (VRecord) VRecord.fromCursor(cursor, VRecord.class);
			
			ProgressBar loadingImage = (ProgressBar) view.findViewById(R.id.LoadingImage);
			ImageView imageThumb = (ImageView)view.findViewById(R.id.ImageThumb);
			TextView labelNoImage = (TextView)view.findViewById(R.id.LabelNoImage);
			TextView labelCapturedDate = (TextView)view.findViewById(R.id.LabelCapturedDate);
			TextView labelCapturedAddress = (TextView)view.findViewById(R.id.LabelCapturedAddress);
			
			labelCapturedDate.setText(Global.getLocalTime(capture._l_time, "MM/dd/yyyy H:mm:ss"));
			labelCapturedAddress.setText(m_pApplication.getString(R.string.str_progress_getting_address));
			// The image, address text and visibilities are reset first so that a recycled row does
			// not show the previous record while the loaders run.
			imageThumb.setImageBitmap(null);
			
			loadingImage.setVisibility(View.VISIBLE);
			labelNoImage.setVisibility(View.GONE);
			
			// Each loader gets its own bundle holding the cursor position and the same record: the
			// image bundle carries the whole row, and the address bundle carries only its label.
			AsyncLoader.AsyncBundle bundle = new AsyncLoader.AsyncBundle();
			bundle.position = cursor.getPosition();
			bundle.views = view;
			bundle.dataIns.put("RequestData", capture);
			
			m_pImageLoader.loadData(bundle);
			
			AsyncLoader.AsyncBundle bundleAddress = new AsyncLoader.AsyncBundle();
			bundleAddress.position = cursor.getPosition();
			bundleAddress.views = labelCapturedAddress;
			bundleAddress.dataIns.put("RequestData", capture);
			
			m_pAddressLoader.loadData(bundleAddress);
			
		} catch (Exception e) {
			
			// Any failure while binding is printed, and the row is returned as it stands.
			e.printStackTrace();
		}
		
		return view;
	}
}
