/*
 * Fills the rows of a list of plate records, one VPlateInfo per row. getView gets a row from
 * createView and colours the record red when its IsHit value parses to 1. It marks selected
 * records with a delete flag, loads the thumbnail with the full image as fallback, and writes the
 * address, plate number, province, date and time. The handler given at construction is passed to
 * each record's address lookup.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.datastruct.VPlateInfo;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.List;

public class VListAdapterLPQ extends VListBaseAdapter {
    /**
     * Stores the handler that getView passes to each record's address lookup.
     */
    public VListAdapterLPQ(Context context, int textViewResourceId,
                           List<Object> objects, Handler hanlder) {
        super(context, textViewResourceId, objects);
        m_pHanlder = hanlder;
    }

    public VListAdapterLPQ(Context context, int textViewResourceId, Object[] objects, Handler hanlder) {
        super(context, textViewResourceId, objects);
        m_pHanlder = hanlder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old state, so each view below is set again for every position.
        View row = createView(convertView);

        VPlateInfo pEventInfo = (VPlateInfo) getItem(position);

        ProgressBar loading = (ProgressBar) row.findViewById(R.id.ProgressLoading);
        TextView labeLLoading = (TextView) row.findViewById(R.id.LabelLoading);

        ImageView imageFull = (ImageView) row.findViewById(com.midavex.solutions.library.R.id.ImageFull);
        TextView labeLNoImage = (TextView) row.findViewById(R.id.LabelFullNoImage);

        TextView txtAddress = (TextView) row.findViewById(com.midavex.solutions.library.R.id.LabelAddress);
        TextView txtPlateNumber = (TextView) row.findViewById(com.midavex.solutions.R.id.LabelPlateNumber);
        TextView txtProvince = (TextView) row.findViewById(R.id.LabelItemCenterRight);
        TextView txtDate = (TextView) row.findViewById(com.midavex.solutions.library.R.id.LabelDate);
        TextView txtTime = (TextView) row.findViewById(com.midavex.solutions.R.id.LabelTime);

        LinearLayout pLayoutRecord = (LinearLayout) row.findViewById(com.midavex.solutions.R.id.LayoutRecord);

        // check IsHit
        if ( DfcGlobalFunctions.atoi(pEventInfo.IsHit) == 1 ){
            // Both branches set a colour so that a recycled row does not keep the red of an
            // earlier hit record; for example, IsHit "1" gives red and "0" gives white.
            pLayoutRecord.setBackgroundColor(Color.RED);
        }else{
            pLayoutRecord.setBackgroundColor(Color.WHITE);
        }

        // show checking images
        ImageView pImageItemFlag = (ImageView) row.findViewById(com.midavex.solutions.library.R.id.ImageSelect);
        // Selected records show the delete flag, which marks the rows chosen for removal.
        pImageItemFlag.setImageResource(com.midavex.solutions.R.drawable.flag_delete);
        if ( pEventInfo.bSelect) {
            pImageItemFlag.setVisibility(View.VISIBLE);
        }else{
            pImageItemFlag.setVisibility(View.GONE);
        }

        // find thumbnail
        loading.setVisibility(View.GONE);
        imageFull.setVisibility(View.GONE);
        labeLNoImage.setVisibility(View.GONE);

        // Drops the previous row's bitmap before the new image is requested.
        imageFull.setImageBitmap(null);

        // When showImage reports that the thumbnail could not be shown, the full-size image is
        // tried with the same views.
        if ( ! DfcGlobalFunctions.showImage(imageFull, loading, labeLLoading, labeLNoImage, pEventInfo.ThumbImagePath, false, -1)){
            DfcGlobalFunctions.showImage(imageFull, loading, labeLLoading, labeLNoImage, pEventInfo.FullImagePath, false, -1);
        }

        // The address comes from the record's lookup, which is given the application and the
        // stored handler.
        txtAddress.setText(pEventInfo.getAddress(m_pApplication, m_pHanlder, null, false));
        txtPlateNumber.setText(pEventInfo.getPlateNumber());
        txtProvince.setText(pEventInfo.getProvince());

        txtDate.setText(pEventInfo.getDate());
        txtTime.setText(pEventInfo.getTime());

        return row;
    }

    // create view
    @Override
    protected View createView(View convertView) {
        View row = convertView;
        if (row == null) {
            // Inflates the plate-record layout only when no view is recycled.
            row = inflater.inflate(R.layout.list_item_lpq, null);
            // The follow-ratio list is cleared and left empty, so only the image layout and the
            // select flag are resized, keeping their ratio.
            m_arrViewResizeFollowRatio.clear();
            m_arrViewResizeKeepRatio.clear();

            m_arrViewResizeKeepRatio.add(row.findViewById(com.midavex.solutions.library.R.id.LayoutImage));
            m_arrViewResizeKeepRatio.add(row.findViewById(com.midavex.solutions.library.R.id.ImageSelect));

            resizePortrait();

        }
        return row;
    }
}
