/*
 * Shows hit alert records as list rows built from list_item_ha, one VHitAlertInfo per position.
 * getView takes a row from createView, which inflates and registers views for resizePortrait only
 * when there is no row to reuse. getView then sets the read flag, loads the thumbnail or else the
 * full image, and fills the alert type, address, plate number, province, date and time. The
 * Handler given to the constructor is only passed, together with the application, to the alert's
 * getAddress.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.library.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.List;

/**
 * Adapter class which provide the interface to display hit alert data
 * 
 */

public class VListAdapterHA extends VListBaseAdapter {
	
	Handler m_pHandler;
	
    /**
     * pHandler is stored for the address lookup in getView.
     */
    public VListAdapterHA(Context context, int textViewResourceId, List<Object> objects, Handler pHandler) {
    	super (context, textViewResourceId, objects);
        m_pHandler = pHandler;
    }
    
    public VListAdapterHA(Context context, int textViewResourceId, Object[] objects, Handler pHandler) {
    	super (context, textViewResourceId, objects);
        m_pHandler = pHandler;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	
    	View view = createView (convertView);
    	
		// Items must be VHitAlertInfo, or this cast fails.
		VHitAlertInfo info = (VHitAlertInfo) getItem(position);
		ImageView imageFull = (ImageView) view.findViewById(R.id.ImageFull);
		ProgressBar loading = (ProgressBar) view.findViewById(com.midavex.solutions.mobilecompanion.R.id.ProgressLoading);
		TextView labeLLoading = (TextView) view.findViewById(com.midavex.solutions.mobilecompanion.R.id.LabelLoading);
		TextView labeLNoImage = (TextView) view.findViewById(com.midavex.solutions.mobilecompanion.R.id.LabelFullNoImage);
		TextView txtAlertType = (TextView) view.findViewById(com.midavex.solutions.R.id.LabelAlertType);
		TextView txtAddress = (TextView) view.findViewById(R.id.LabelAddress);
		ImageView imageFlag = (ImageView) view.findViewById(com.midavex.solutions.R.id.ImageItemFlag);		
		TextView txtPlateNumber = (TextView) view.findViewById(com.midavex.solutions.R.id.LabelPlateNumber);
		TextView txtProvince = (TextView) view.findViewById(com.midavex.solutions.mobilecompanion.R.id.LabelItemCenterRight);
		TextView txtDate = (TextView) view.findViewById(R.id.LabelDate);
		TextView txtTime = (TextView) view.findViewById(com.midavex.solutions.R.id.LabelTime);
		
		imageFlag.setVisibility(View.VISIBLE);
        // A status of 1 shows the read flag; any other value shows the unread flag.
        if (info.status == 1) {
            imageFlag.setImageResource(com.midavex.solutions.R.drawable.flag_read);
        } else {
            imageFlag.setImageResource(com.midavex.solutions.R.drawable.flag_unread);
        }
    
		// The loading indicator, image and no-image label are all hidden and the bitmap is
		// cleared, so a reused row shows nothing of its previous item before showImage runs.
		loading.setVisibility(View.GONE);
		imageFull.setVisibility(View.GONE);
        labeLNoImage.setVisibility(View.GONE);
        imageFull.setImageBitmap(null);

        // Thumb image 먼서 읽는다.
        if (!DfcGlobalFunctions.showImage(imageFull, loading, labeLLoading, labeLNoImage, info.ThumbImagePath, false, -1)){

        	 // Thumb image가 없을때 Full image 읽는다.
        	DfcGlobalFunctions.showImage(imageFull, loading, labeLLoading, labeLNoImage, info.FullImagePath, false, -1);
        }
    
        txtAlertType.setText(info.alert);        
        // The colour comes from the alert itself and is set on each call, so a reused row is
        // always recoloured.
        txtAlertType.setTextColor(info.getAlertTypeColor());
        txtAddress.setText(info.getAddress(m_pApplication, m_pHandler, null, false));  		
        txtPlateNumber.setText(info.getPlateNumber());
        txtProvince.setText(info.getProvince());
        txtDate.setText(info.getDate(true));
        txtTime.setText(info.getTime(true));
        
        return view;
	}

	@Override
    protected View createView (View convertView) {
    	View view;
        if (convertView == null) { // no view to reuse
            view = (View) inflater.inflate(com.midavex.solutions.mobilecompanion.R.layout.list_item_ha, null);
            
            m_arrViewResizeFollowRatio.clear();
            m_arrViewResizeKeepRatio.clear();
            
            // Only the image container keeps its ratio, and only the date and time labels are
            // scaled per axis; the other labels keep their layout sizes.
            m_arrViewResizeKeepRatio.add(view.findViewById(R.id.LayoutImage));
            
            m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelDate));
            m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.R.id.LabelTime));

            resizePortrait ();
        } else {
            view = convertView;
        }
        
        return view;
    	
    }
}
