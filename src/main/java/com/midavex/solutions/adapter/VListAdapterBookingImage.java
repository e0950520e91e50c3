/*
 * Shows one booking per list row: its image, name, address, offense, date and distance from the
 * device. getView obtains a row from createView, which inflates and resizes only new rows, then
 * clears the image area and loads the thumbnail, falling back to the full image. Distance uses the
 * device latitude and longitude read from the application object, so those values need to be
 * stored there before the list is drawn.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.datastruct.BookingImageInfo;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VListAdapterBookingImage extends VListBaseAdapter {

    public VListAdapterBookingImage(Context context, int textViewResourceId, Object[] objects, Handler hanlder) {
        super(context, textViewResourceId, objects);
        m_pHanlder = hanlder;
    }


    @Override
    protected View createView(View convertView){
        View row = null;
        if (convertView == null) { // if it's not recycled, initialize some
            // attributes
            row = inflater.inflate(R.layout.list_item_booking_image, null);

            // The resize lists are cleared so resizePortrait handles only this new row's two
            // views; recycled rows skip the resize and keep the sizing they got when inflated.
            m_arrViewResizeFollowRatio.clear();
            m_arrViewResizeKeepRatio.clear();

            m_arrViewResizeKeepRatio.add(row.findViewById(com.midavex.solutions.library.R.id.LayoutImage));
            m_arrViewResizeKeepRatio.add(row.findViewById(com.midavex.solutions.library.R.id.ImageSelect));

            resizePortrait();

        } else {
            row = convertView;
        }

        return row;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        View row = createView(convertView);

        BookingImageInfo info = (BookingImageInfo) getItem(position);

        ImageView imageFull = (ImageView) row.findViewById(com.midavex.solutions.library.R.id.ImageFull);
        ProgressBar loading = (ProgressBar) row.findViewById(R.id.ProgressLoading);
        TextView labeLLoading = (TextView) row.findViewById(R.id.LabelLoading);
        TextView labeLNoImage = (TextView) row.findViewById(R.id.LabelFullNoImage);

        TextView txtName = (TextView) row.findViewById(com.midavex.solutions.R.id.LabelName);
        TextView txtAddress = (TextView) row.findViewById(com.midavex.solutions.library.R.id.LabelAddress);
        TextView txtOffense = (TextView) row.findViewById(R.id.LabelOffense);
        TextView txtDistance = (TextView) row.findViewById(R.id.LabelDistance);
        TextView txtDate = (TextView) row.findViewById(com.midavex.solutions.library.R.id.LabelDate);

        // The loading indicator, image and no-image label are hidden and the bitmap cleared so a
        // recycled row shows nothing from its previous booking until showImage updates them.
        loading.setVisibility(View.GONE);
        imageFull.setVisibility(View.GONE);
        labeLNoImage.setVisibility(View.GONE);

        imageFull.setImageBitmap(null);

        // The full image path is tried only when showImage returns false for the thumbnail path.
        if(!DfcGlobalFunctions.showImage(imageFull, loading, labeLLoading, labeLNoImage, info.ThumbImagePath, false, -1)){
            DfcGlobalFunctions.showImage(imageFull, loading, labeLLoading, labeLNoImage, info.FullImagePath, false, -1);
        }

        float distance = DfcGlobalFunctions.distance(m_pApplication.getDouble("DeviceLatitude"), m_pApplication.getDouble("DeviceLongitude"), info.getLatitude(), info.getLongitude());

        // String.format uses the default locale, so 3.456 becomes "3.46 miles" or "3,46 miles"
        // depending on it.
        String strDistance = String.format("%.02f miles", distance);
        txtName.setText(info.getFullName());
        txtAddress.setText(info.getAddress());
        txtOffense.setText(info.offense_literal);
        txtDistance.setText(strDistance);
        txtDistance.setTextColor(Color.rgb(33, 99, 200));
        txtDate.setText(info.booking_date);

        return row;
    }
}
