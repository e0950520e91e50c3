/*
 * Fills the rows of a paged list of plate sighting locations, one VLALocation per row. getView
 * gets a row from createView, then binds the selection flag, the thumbnail, a numbered location
 * heading, the looked-up address, the last-seen text and the sighting count. Row numbers continue
 * from page to page, so the adapter is built with the current 1-based page number. The handler it
 * is given is passed to each location's address lookup. createView registers the views of each
 * newly inflated row for the base adapter's portrait resizing.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.datastruct.VLALocation;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class VListAdapterLASearchPlate extends VListBaseAdapter {

    public Handler m_pHanlder;		// handler passed on for address lookups
    int nCurrentPage;		// 1-based page number, used to number the locations

    /**
     * Creates the inflater and the two empty resize lists here, since createView fills those lists
     * whenever it inflates a row.
     */
    public VListAdapterLASearchPlate ( Context context, int textViewResourceId, List<Object> objects, Handler hanlder, int currentPage) {
        super(context, textViewResourceId, objects);

        inflater = LayoutInflater.from(context);

        m_arrViewResizeFollowRatio = new ArrayList<View>();
        m_arrViewResizeKeepRatio = new ArrayList<View>();

        m_pHanlder = hanlder;
        nCurrentPage = currentPage;
    }

    /**
     * Array variant that stores the handler and page number in the same way as the list
     * constructor.
     */
    public VListAdapterLASearchPlate ( Context context, int textViewResourceId, Object[] objects, Handler hanlder, int currentPage) {
        super(context, textViewResourceId, objects);
        m_pHanlder = hanlder;
        nCurrentPage = currentPage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView comes back unchanged, so every visibility, text and image below
        // must be set again for each row, or values from an earlier location would show.
        View row = createView(convertView);

        VLALocation pLocation = (VLALocation)getItem(position);

        LinearLayout pLayoutItemTop = (LinearLayout) row.findViewById(R.id.LayoutItemTop);

        // -------------------- common ----------------------------------------
        TextView pLabelAddressType = (TextView) row.findViewById(com.midavex.solutions.library.R.id.LabelAddress); // address type

        ProgressBar loading = (ProgressBar) row.findViewById(R.id.ProgressLoading);
        TextView labeLLoading = (TextView) row.findViewById(R.id.LabelLoading);

        ImageView imageFull = (ImageView) row.findViewById(com.midavex.solutions.library.R.id.ImageFull);
        TextView labeLNoImage = (TextView) row.findViewById(R.id.LabelFullNoImage);

        TextView pLabelItemCenter = (TextView) row.findViewById(R.id.LabelItemCenter);

        TextView pLabelItemCenterRight = (TextView) row.findViewById(R.id.LabelItemCenterRight);
        TextView pLabelDate = (TextView) row.findViewById(com.midavex.solutions.library.R.id.LabelDate);

        LinearLayout pLayoutAddressLA = (LinearLayout) row.findViewById(R.id.LayoutAddressLA);
        TextView pLabelAddressLA = (TextView) row.findViewById(R.id.LabelAddressLA);

        // -------------------- common ----------------------------------------


        ImageView pImageItemFlag = (ImageView) row.findViewById(com.midavex.solutions.R.id.ImageItemFlag);
        // The saved-flag drawable is set on every row, but it is only visible when the location is
        // selected.
        pImageItemFlag.setImageResource(com.midavex.solutions.R.drawable.flag_saved);
        if ( pLocation.bSelect) {
            pImageItemFlag.setVisibility(View.VISIBLE);
        }else{
            pImageItemFlag.setVisibility(View.GONE);
        }

        // find thumbnail
        loading.setVisibility(View.GONE);
        imageFull.setVisibility(View.GONE);
        labeLNoImage.setVisibility(View.GONE);

        // Clears the bitmap left over from a recycled row before the new thumbnail is requested.
        imageFull.setImageBitmap(null);

        // With zero sightings no image path is tried, and only the no-image label is shown;
        // otherwise showImage handles the loading views and the thumbnail path.
        if ( pLocation.nVSighted == 0 ) {
            labeLNoImage.setVisibility(View.VISIBLE);
            imageFull.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            labeLLoading.setVisibility(View.GONE);
        }else{
            DfcGlobalFunctions.showImage(imageFull, loading, labeLLoading, labeLNoImage, pLocation.ThumbImagePath, false, -1);
        }

        pLayoutItemTop.setVisibility(View.VISIBLE);

        // Turns the page-local position into a running number at ten rows per page, for example
        // page 2, position 3 gives (2-1)*10+3+1 = 14.
        int nLocation = (nCurrentPage-1) * 10 + position + 1;
        // display address
        String strType = "";
        // A non-empty type is matched case-insensitively against the localized sighting labels,
        // and a match is shown as "14. <label>". A non-empty type that matches none of them leaves
        // the heading empty. The no-GPS label is also formatted with the number.
        if ( pLocation.strAddressType.length() > 0){
            if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_sighting)) == 0 ){
                strType = nLocation + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_sighting);
            }else if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_popular_sighting)) == 0 ){
                strType = nLocation + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_popular_sighting);
            }else if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_second_popular_sighting)) == 0 ){
                strType = nLocation + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_second_popular_sighting);
            }else if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_second_most_popular_sighting)) == 0 ){
                strType = nLocation + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_second_most_popular_sighting);
            }else if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_third_second_most_popular_sighting)) == 0 ){
                strType = nLocation + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_third_second_most_popular_sighting);
            }else if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_detection_no_gps)) == 0 ){
                strType = nLocation + ". " + String.format(m_pApplication.getString(com.midavex.solutions.R.string.label_detection_no_gps), nLocation);
            }
        }else{
            // With no type, the location-n label is formatted, and the number is passed for both
            // of its format arguments.
            strType = String.format(m_pApplication.getString(com.midavex.solutions.R.string.label_location_n), nLocation, nLocation);
        }

        pLabelAddressType.setText(strType);

        // display address LA
        String strAddress = pLocation.getAddress(m_pApplication, m_pHanlder, null, false);
        // An empty address hides the whole address block rather than showing an empty line.
        if ( strAddress.length() > 0 ){
            pLayoutAddressLA.setVisibility(View.VISIBLE);
            pLabelAddressLA.setText(strAddress);
        }else{
            pLayoutAddressLA.setVisibility(View.GONE);
        }

        // last seen
        String strLastSeen = m_pApplication.getString(com.midavex.solutions.R.string.label_last_seen_colon) + pLocation.strLastSeen;
        // The centre label is hidden, so the last-seen text goes in the right-hand centre label.
        pLabelItemCenter.setVisibility(View.GONE);

        pLabelItemCenterRight.setText(strLastSeen);

        // vehicle sighted
        String strVSighted = String.format(m_pApplication.getString(com.midavex.solutions.R.string.label_timesubject_vehicle_sighted), pLocation.nVSighted);
        // The date label holds the sighting count, formatted from nVSighted.
        pLabelDate.setText(strVSighted);

        return row;
    }

    // create view
    @Override
    protected View createView(View convertView) {
        View row = convertView;
        // Inflates a row only when there is none to recycle, so the resize lists are filled once
        // for each newly inflated row.
        if (row == null) {

            row = inflater.inflate(R.layout.list_item_common, null);

            // Emptied first, so the lists hold only this row's views and the views of earlier rows
            // are not resized again.
            m_arrViewResizeFollowRatio.clear();
            m_arrViewResizeKeepRatio.clear();

            // The image container keeps its aspect ratio, while the labels below follow the ratio;
            // resizePortrait then sizes both lists.
            m_arrViewResizeKeepRatio.add(row.findViewById(com.midavex.solutions.library.R.id.LayoutImage));

            m_arrViewResizeFollowRatio.add(row.findViewById(com.midavex.solutions.library.R.id.LabelAddress));

            m_arrViewResizeFollowRatio.add(row.findViewById(R.id.LabelItemCenter));
            m_arrViewResizeFollowRatio.add(row.findViewById(R.id.LabelItemCenterRight));
            m_arrViewResizeFollowRatio.add(row.findViewById(com.midavex.solutions.library.R.id.LabelDate));
            m_arrViewResizeFollowRatio.add(row.findViewById(com.midavex.solutions.R.id.LabelTime));

            resizePortrait();

        }

        return row;

    }

}
