/*
 * Cursor-backed list adapter for stakeout detections. Each row is reused or inflated from a
 * layout, then filled from the cursor's current record, converted to a VStakeoutDetection, with
 * plate, address, local time and a thumbnail. The handler from the constructor and the application
 * from setParams are passed on to the detection's address and thumbnail lookups.
 */
package com.midavex.solutions.datastruct;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.adapter.VCursorAdapter;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VAdapterStakeoutDetection extends VCursorAdapter {
	protected Handler m_pHanlder;
	/**
	 * Stays null until setParams is called; fillInfo passes it on as it is.
	 */
	protected VApplication m_pApplication;
	
	public VAdapterStakeoutDetection(Context context, Cursor c, boolean autoRequery,Handler hanlder) {
		super(context, c, autoRequery);
		m_pHanlder=hanlder;
	}

	@Override
	public void showItem(View row, Cursor cursor) {
		
	}

	@Override
	public void scrollChanged(int fist, int toalvisible, int totalcount) {
	
		
	}

	@Override
	protected View createRow(View convertView) 
	{
		View row=convertView;		
		// A recycled view is returned unchanged, so fillInfo must overwrite every field the row
		// shows.
		if(row==null)
		{
			row=inflater.inflate(R.layout.list_item_stakeot_detection, null);
		}
		return row;
	}

	@Override
	protected View fillInfo(View row, Cursor cursor) 
	{
		// Any failure while reading the record or filling the views is printed and swallowed. The
		// row is still returned, so a recycled row may keep the previous item's text.
		try{
			VStakeoutDetection detection=(VStakeoutDetection) VStakeoutDetection.fromCursor(cursor, VStakeoutDetection.class);
			TextView m_pLabelPlate = (TextView) row.findViewById(R.id.LabelPlateDetection);
			TextView m_pLabelAddress = (TextView) row.findViewById(R.id.LabelAddressDetection);
			TextView m_pLabelDateTime = (TextView) row.findViewById(R.id.LabelDateTimeDetection);
				
			String address=detection.getAddress(m_pApplication,m_pHanlder, m_pLabelAddress,false);				
			m_pLabelPlate.setText(detection._Plate);
			m_pLabelAddress.setText(address);
			m_pLabelDateTime.setText(detection._LocalTime);
		
		
			// The thumbnail is requested through the detection before showImage is given its path.
			// The image view's id comes from the library's resources, while the other ids come
			// from this app's.
			detection.getThumImage(m_pApplication,m_pHanlder);
			ImageView pImageInfoFull = (ImageView) row.findViewById(com.midavex.solutions.library.R.id.ImageFull);
			TextView pLabelInfoFullNoImage = (TextView) row.findViewById(R.id.LabelFullNoImage);
			ProgressBar pProgressLoadingFullImage=(ProgressBar) row.findViewById(R.id.ProgressLoading);
			TextView pLabelLoadingFullImage=(TextView) row.findViewById(R.id.LabelLoading);
			DfcGlobalFunctions.showImage(pImageInfoFull, pProgressLoadingFullImage,pLabelLoadingFullImage,pLabelInfoFullNoImage,detection._ThumbImagePath,false,-1);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
		return row;		
	}
	
	

	public void setParams(VApplication application)
	{
		m_pApplication=application;
	}
}
