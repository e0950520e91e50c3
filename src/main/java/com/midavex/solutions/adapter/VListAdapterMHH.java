/*
 * Array-backed adapter that lists hit alert records. getView reuses or inflates a row through
 * createView, then shows the record's thumbnail or full image, its selection mark, alert type and
 * colour, address, plate, distance from the device, date and time. Inflation, scaling lists and
 * the application come from VListBaseAdapter.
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
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VListAdapterMHH extends VListBaseAdapter
{
    /**
     * Stores the handler in the base field m_pHanlder, which getView passes to the address lookup.
     */
    public VListAdapterMHH(Context pContext, int nResourceId, Object[] arrItem, Handler pHandler)
    {
        super(pContext, nResourceId, arrItem);
        m_pHanlder = pHandler;
    }

    /**
     * Only newly inflated rows are rescaled; a recycled view is returned unchanged because it was
     * already scaled when first made.
     */
    @Override
    protected View createView(View pView)
    {
        View pView_ret;
        if (pView == null)
        {
            pView_ret = inflater.inflate(R.layout.list_item_mhh, null);
            m_arrViewResizeFollowRatio.clear();
            m_arrViewResizeKeepRatio.clear();
            m_arrViewResizeKeepRatio.add(pView_ret.findViewById(R.id.LayoutImage));
            m_arrViewResizeKeepRatio.add(pView_ret.findViewById(R.id.ImageSelect));
            resizePortrait();
        }
        else
        {
            pView_ret = pView;
        }
        return pView_ret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View pView = createView(convertView);

        VHitAlertInfo vInfo = (VHitAlertInfo) getItem(position);

        ImageView pImageFull = (ImageView)pView.findViewById(R.id.ImageFull);
        ProgressBar pProgressLoading = (ProgressBar)pView.findViewById(R.id.ProgressLoading);
        TextView pLabelLoading = (TextView)pView.findViewById(R.id.LabelLoading);
        TextView pLabelFullNoImage = (TextView)pView.findViewById(R.id.LabelFullNoImage);
        TextView pLabelAlertType = (TextView)pView.findViewById(R.id.LabelAlertType);
        TextView pLabelAddress = (TextView)pView.findViewById(R.id.LabelAddress);
        TextView pLabelPlateNumber = (TextView)pView.findViewById(R.id.LabelPlateNumber);
        TextView pLabelDistance = (TextView)pView.findViewById(R.id.LabelDistance);
        TextView pLabelDate = (TextView)pView.findViewById(R.id.LabelDate);
        TextView pLabelTime = (TextView)pView.findViewById(R.id.LabelTime);

        // Everything is hidden first so that showImage decides what a recycled row shows.
        pProgressLoading.setVisibility(View.GONE);
        pImageFull.setVisibility(View.GONE);
        pLabelFullNoImage.setVisibility(View.GONE);

        ImageView pImageItemFlag = (ImageView)pView.findViewById(R.id.ImageSelect);
        // The mark always uses the delete drawable and is shown only while bSelect is true.
        pImageItemFlag.setImageResource(R.drawable.flag_delete);
        if (vInfo.bSelect)
            pImageItemFlag.setVisibility(View.VISIBLE);
        else
            pImageItemFlag.setVisibility(View.GONE);

        pImageFull.setImageBitmap(null);
        // Fall back to the full image when no thumbnail can be shown
        if (!DfcGlobalFunctions.showImage(pImageFull, pProgressLoading, pLabelLoading, pLabelFullNoImage, vInfo.ThumbImagePath, false, -1))
            DfcGlobalFunctions.showImage(pImageFull, pProgressLoading, pLabelLoading, pLabelFullNoImage, vInfo.FullImagePath, false, -1);

        pLabelAlertType.setText(vInfo.alert);
        pLabelAlertType.setTextColor(vInfo.getAlertTypeColor());
        pLabelAddress.setText(vInfo.getAddress(m_pApplication, m_pHanlder, null, false));
        pLabelPlateNumber.setText(vInfo.getPlateNumber());

        // Distance from the device position stored in the application to the record, printed with
        // two decimals, e.g. 1.234 becomes "1.23 miles".
        float fDistance = DfcGlobalFunctions.distance(m_pApplication.getDouble("DeviceLatitude"), m_pApplication.getDouble("DeviceLongitude"), vInfo.getLatitude(), vInfo.getLongitude());
        String str = String.format("%.02f miles", fDistance);
        pLabelDistance.setText(str);
        pLabelDistance.setTextColor(0xFF2163C8);

        pLabelDate.setText(vInfo.getDate(false));
        pLabelTime.setText(vInfo.getTime(false));
        return pView;
    }
}
