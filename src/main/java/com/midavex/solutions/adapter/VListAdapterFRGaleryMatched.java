/*
 * Shows face-recognition gallery matches as ranked list rows, one VFRGaleryInfo per position, each
 * with a thumbnail, the person's full name, the accuracy text and a rank label. getView gets a row
 * from createView, which inflates list_item_common and registers views for resizePortrait when no
 * row can be reused. getView then fills the row and colours the name, accuracy and rank by
 * comparing the accuracy with two thresholds from LEARNInterface. It uses the inflater, the resize
 * lists and m_pApplication that it shares with VListBaseAdapter.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.datastruct.VFRGaleryInfo;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class which provide the interface to display matched data of FR
 * 
 */

public class VListAdapterFRGaleryMatched extends VListBaseAdapter {
    /**
     * Sets the inflater from the context and gives this adapter new, empty resize lists.
     */
    public VListAdapterFRGaleryMatched(Context context, int textViewResourceId, List<Object> objects) {
        super(context, textViewResourceId, objects);

        inflater = LayoutInflater.from(context);
        m_arrViewResizeFollowRatio = new ArrayList<View>();
        m_arrViewResizeKeepRatio = new ArrayList<View>();
    }

    public VListAdapterFRGaleryMatched(Context context, int textViewResourceId, Object[] objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        view = createView(convertView);

        // The cast requires every item in the list to be a VFRGaleryInfo.
        VFRGaleryInfo info = (VFRGaleryInfo) getItem(position);
        LinearLayout layoutItemTop = (LinearLayout) view.findViewById(R.id.LayoutItemTop);
        ImageView imageFull = (ImageView) view.findViewById(com.midavex.solutions.library.R.id.ImageFull);
        ProgressBar loading = (ProgressBar) view.findViewById(R.id.ProgressLoading);
        TextView labeLNoImage = (TextView) view.findViewById(R.id.LabelFullNoImage);
        TextView txtName = (TextView) view.findViewById(com.midavex.solutions.library.R.id.LabelAddress);

        TextView txtAccuracy = (TextView) view.findViewById(R.id.LabelItemCenter);
        TextView txtAccuracyR = (TextView) view.findViewById(R.id.LabelItemCenterRight);

        TextView txtRank = (TextView) view.findViewById(com.midavex.solutions.library.R.id.LabelDate);

        // Visibility is set on every call because rows are reused. The centred accuracy label is
        // hidden, and the right-hand one shows the value.
        layoutItemTop.setVisibility(View.VISIBLE);

        txtName.setVisibility(View.VISIBLE);
        txtAccuracy.setVisibility(View.GONE);
        txtAccuracyR.setVisibility(View.VISIBLE);

        txtRank.setVisibility(View.VISIBLE);
        // Rank is one-based, so position 0 shows the rank string followed by 1.
        txtRank.setText(m_pApplication.getString(com.midavex.solutions.library.R.string.str_rank) + (position + 1));

        imageFull.setVisibility(View.VISIBLE);
        labeLNoImage.setVisibility(View.GONE);
        imageFull.setImageBitmap(null);

        DfcGlobalFunctions.showImage(imageFull, loading, null, labeLNoImage, info.strThumbImagePath, false, -1);

        txtName.setText(info.pPersonalInfo.strFullName);

        txtAccuracyR.setText(info.strAccuracy);

        // The colour is red when the accuracy reaches the good threshold, black below the possible
        // threshold and orange (255, 165, 0) in between. The good test runs first, so it wins if
        // both could apply. Every branch sets all three colours, so a reused row never keeps the
        // previous item's colour.
        double dAccuracy = DfcGlobalFunctions.atod(info.strAccuracy);
        if (dAccuracy >= LEARNInterface.GetThresol(LEARNInterface.Thresol.ThresolGood.ordinal())) {
            txtName.setTextColor(Color.RED);
            txtAccuracyR.setTextColor(Color.RED);
            txtRank.setTextColor(Color.RED);
        } else if (dAccuracy < LEARNInterface.GetThresol(LEARNInterface.Thresol.ThresolPossible.ordinal())) {
            txtName.setTextColor(Color.BLACK);
            txtAccuracyR.setTextColor(Color.BLACK);
            txtRank.setTextColor(Color.BLACK);
        } else {
            txtName.setTextColor(Color.rgb(255, 165, 0));
            txtAccuracyR.setTextColor(Color.rgb(255, 165, 0));
            txtRank.setTextColor(Color.rgb(255, 165, 0));
        }

        return view;
    }

    @Override
    protected View createView(View convertView) {

        View view;

        if (convertView == null) { // no view to reuse
            view = (View) inflater.inflate(R.layout.list_item_common, null);

            m_arrViewResizeFollowRatio.clear();
            m_arrViewResizeKeepRatio.clear();

            // The whole LayoutImage container keeps its aspect ratio, rather than the image and
            // labels inside it.
            m_arrViewResizeKeepRatio.add(view.findViewById(com.midavex.solutions.library.R.id.LayoutImage));

            m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.library.R.id.LabelAddress));
            m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelItemCenter));
            m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelItemCenterRight));
            m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.library.R.id.LabelDate));
            m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.R.id.LabelTime));

            resizePortrait();
        } else {
            view = convertView;
        }

        return view;
    }
}
