/*
 * Cursor adapter that turns rows of scan records into list items. newView inflates a row and
 * rescales its views from a 480x800 reference layout. bindView reads the current cursor row into a
 * VLPScanInfo and fills the image, status flag, address, plate, date and time. setParams should
 * run before any row is created, because it supplies the device width, height and density that
 * resizePortrait scales with and the application used for address lookups; until then these are
 * zero or null. The two resize lists are shared by every row and are cleared and refilled for each
 * newly inflated row just before resizePortrait reads them.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VLPScanInfo;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.thread.ThreadDownloadAddress;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class VListAdapterLPS extends CursorAdapter
{
    /**
     * Views whose width, height and margins are each scaled on their own axis; refilled for each
     * new row, so they only ever hold the last inflated row's views.
     */
    public List<View> m_arrViewResizeFollowRatio = new ArrayList<View>();
    /**
     * Views whose width is scaled horizontally while their height is recomputed to keep the
     * original width-to-height ratio.
     */
    public List<View> m_arrViewResizeKeepRatio = new ArrayList<View>();

    /**
     * Device metrics copied from the application in setParams; they stay 0 until it is called.
     */
    protected int m_nDeviceWidth;
    protected int m_nDeviceHeight;
    protected float m_fDeviceDensity;

    /**
     * Set only by setParams and passed to the address lookup in bindView.
     */
    VApplication m_pApplication;
    /**
     * Assigned only by the handler constructor; the autoRequery constructor leaves it null.
     */
    Handler m_pHandler;

    LayoutInflater inflater;

    public VListAdapterLPS(Context context, Cursor c, boolean autoRequery)
    {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
    }

    public VListAdapterLPS(Context context, Cursor c, Handler pHandler)
    {
        super(context, c);
        inflater = LayoutInflater.from(context);
        m_pHandler = pHandler;
    }

    /**
     * Fills a row from the cursor's current position; the null branch builds and rescales a view
     * itself, though the adapter normally passes the view that newView returned.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        if (view == null)
        {
            view = inflater.inflate(R.layout.list_item_common, null);
            // This branch scales ImageItemFlag's layout neither with the ratio nor the kept-ratio
            // views, unlike newView.
            m_arrViewResizeFollowRatio.clear();
            m_arrViewResizeKeepRatio.clear();
            m_arrViewResizeKeepRatio.add(view.findViewById(R.id.ImageFull));
            m_arrViewResizeKeepRatio.add(view.findViewById(R.id.LabelFullNoImage));
            m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelAddress));
            m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelItemCenter));
            m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelDate));
            m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelTime));
            resizePortrait();
        }

        VLPScanInfo info = readInfo(cursor);

        ImageView pImageFull = (ImageView)view.findViewById(R.id.ImageFull);
        TextView pLabelFullNoImage = (TextView)view.findViewById(R.id.LabelFullNoImage);
        TextView pLabelAddress = (TextView)view.findViewById(R.id.LabelAddress);
        ImageView pImageItemFlag = (ImageView)view.findViewById(R.id.ImageItemFlag);
        TextView pLabelItemCenter = (TextView)view.findViewById(R.id.LabelItemCenter);
        TextView pLabelDate = (TextView)view.findViewById(R.id.LabelDate);
        TextView pLabelTime = (TextView)view.findViewById(R.id.LabelTime);

        // Rows are recycled, so visibility and bitmap are reset before showImage decides what to
        // show. The rotation passed is Orientation plus 90, so a stored 0 is passed as 90.
        pImageFull.setVisibility(View.VISIBLE);
        pLabelFullNoImage.setVisibility(View.GONE);
        pImageFull.setImageBitmap(null);
        DfcGlobalFunctions.showImage(pImageFull, null, null, pLabelFullNoImage, info.OriginalImage, false, info.Orientation + 90);

        pImageItemFlag.setVisibility(View.VISIBLE);
        // Status is compared with enum ordinals; any value matching neither ordinal gets the
        // undetected flag.
        if (info.Status == VEnum.CapturedStatus.StatusSaved.ordinal())
        {
            pImageItemFlag.setImageResource(R.drawable.flag_saved);
        }
        else if (info.Status == VEnum.CapturedStatus.StatusUnconfirmed.ordinal())
        {
            pImageItemFlag.setImageResource(R.drawable.flag_detected);
        }
        else
        {
            pImageItemFlag.setImageResource(R.drawable.flag_undetected);
        }

        // Both the application and the handler may still be null here if setParams or the handler
        // constructor were not used.
        pLabelAddress.setText(info.getAddress(m_pApplication, m_pHandler, false));
        pLabelItemCenter.setText(info.Plate);
        pLabelDate.setText(info.getDate());
        pLabelTime.setText(info.getTime());
    }

    /**
     * Copies each named column of the current row into a new VLPScanInfo. Any exception ends the
     * reads, so the field that failed and every later one keep their defaults, and the partly
     * filled object is still returned rather than null.
     */
    private VLPScanInfo readInfo(Cursor cursor)
    {
        VLPScanInfo info = new VLPScanInfo();
        try
        {
            info._id = cursor.getLong(cursor.getColumnIndex("_id"));
            info.OriginalImage = cursor.getString(cursor.getColumnIndex("OriginalImage"));
            info.Orientation = cursor.getInt(cursor.getColumnIndex("Orientation"));
            info.NightMode = cursor.getInt(cursor.getColumnIndex("NightMode"));
            info.EventID = cursor.getString(cursor.getColumnIndex("EventID"));
            info.Plate = cursor.getString(cursor.getColumnIndex("Plate"));
            info.GMTDateTime = cursor.getString(cursor.getColumnIndex("GMTDateTime"));
            info.DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
            info.TimeZone = cursor.getString(cursor.getColumnIndex("TimeZone"));
            info.PlateImage = cursor.getString(cursor.getColumnIndex("PlateImage"));
            info.CarImage = cursor.getString(cursor.getColumnIndex("CarImage"));
            info.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
            info.Longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
            info.Latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
            info.CharHeight = cursor.getInt(cursor.getColumnIndex("CharHeight"));
            info.Status = cursor.getInt(cursor.getColumnIndex("Status"));
            info.UploadStatus = cursor.getInt(cursor.getColumnIndex("UploadStatus"));
        }
        catch (Exception ex)
        {
        }
        return info;
    }

    /**
     * Inflates a row without a parent, records which of its views to scale, then scales them; the
     * lists must be filled before resizePortrait runs because it reads only these lists.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup)
    {
        View view = inflater.inflate(R.layout.list_item_common, null);
        m_arrViewResizeFollowRatio.clear();
        m_arrViewResizeKeepRatio.clear();
        m_arrViewResizeKeepRatio.add(view.findViewById(R.id.ImageFull));
        m_arrViewResizeKeepRatio.add(view.findViewById(R.id.LabelFullNoImage));
        m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelAddress));
        m_arrViewResizeFollowRatio.add(view.findViewById(R.id.ImageItemFlag));
        m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelItemCenter));
        m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelDate));
        m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelTime));
        resizePortrait();
        return view;
    }

    // Scales the collected views from the 480x800 (density 1.5) reference layout to the device
    protected void resizePortrait()
    {
        try
        {
            // Positive sizes and margins are converted; zero or negative values, such as
            // MATCH_PARENT and WRAP_CONTENT, are left as they are.
            for (View pView : m_arrViewResizeFollowRatio)
            {
                if (pView != null)
                {
                    try
                    {
                        // A failure on one view, for example layout params that are not
                        // MarginLayoutParams, skips only the rest of that view.
                        android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams) pView.getLayoutParams();
                        int nTop = layoutParams.topMargin;
                        int nLeft = layoutParams.leftMargin;
                        int nRight = layoutParams.rightMargin;
                        int nBottom = layoutParams.bottomMargin;
                        int nWidth = layoutParams.width;
                        int nHeight = layoutParams.height;

                        if (nWidth > 0)
                            layoutParams.width = DfcGlobalFunctions.convertHorizontal(nWidth, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
                        if (nHeight > 0)
                            layoutParams.height = DfcGlobalFunctions.convertVertical(nHeight, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);

                        if (nTop > 0)
                            layoutParams.topMargin = DfcGlobalFunctions.convertVertical(nTop, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
                        if (nBottom > 0)
                            layoutParams.bottomMargin = DfcGlobalFunctions.convertVertical(nBottom, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
                        if (nLeft > 0)
                            layoutParams.leftMargin = DfcGlobalFunctions.convertHorizontal(nLeft, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
                        if (nRight > 0)
                            layoutParams.rightMargin = DfcGlobalFunctions.convertHorizontal(nRight, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);

                        pView.setLayoutParams(layoutParams);

                        // Button and EditText are TextView subclasses, so they are tested before
                        // the plain TextView branch. getTextSize gives pixels; dividing by density
                        // turns it back into scaled units before conversion, e.g. 30 px at density
                        // 1.5 gives 20, which is then scaled by width and truncated to int.
                        if (Button.class.isInstance(pView))
                        {
                            int nTextSize1 = (int) (((Button) pView).getTextSize());
                            int nTextSize2 = (int) (nTextSize1 / m_fDeviceDensity);
                            nTextSize2 = DfcGlobalFunctions.convertHorizontal(nTextSize2, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);

                            ((Button) pView).setTextSize(nTextSize2);
                        }
                        else if (EditText.class.isInstance(pView))
                        {
                            // The current text is read before the size change and written back
                            // afterwards.
                            String strText = ((EditText) pView).getEditableText().toString();
                            int nTextSize1 = (int) (((EditText) pView).getTextSize());
                            int nTextSize2 = (int) (nTextSize1 / m_fDeviceDensity);
                            nTextSize2 = DfcGlobalFunctions.convertHorizontal(nTextSize2, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);

                            ((EditText) pView).setTextSize(nTextSize2);
                            ((EditText) pView).setText(strText);
                        }
                        else if (TextView.class.isInstance(pView))
                        {
                            String strText = (String) ((TextView) pView).getText();
                            int nTextSize1 = (int) (((TextView) pView).getTextSize());
                            int nTextSize2 = (int) (nTextSize1 / m_fDeviceDensity);
                            nTextSize2 = DfcGlobalFunctions.convertHorizontal(nTextSize2, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);

                            ((TextView) pView).setTextSize(nTextSize2);
                            ((TextView) pView).setText(strText);
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }

            // Only left and top margins are scaled here; right and bottom margins keep their
            // original values.
            for (View pView : m_arrViewResizeKeepRatio)
            {
                if (pView == null)
                    continue;

                try
                {
                    android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams) pView.getLayoutParams();
                    int nTop = layoutParams.topMargin;
                    int nLeft = layoutParams.leftMargin;
                    int nRight = layoutParams.rightMargin;
                    int nBottom = layoutParams.bottomMargin;
                    int nWidth = layoutParams.width;
                    int nHeight = layoutParams.height;

                    if (nLeft > 0)
                        layoutParams.leftMargin = DfcGlobalFunctions.convertHorizontal(nLeft, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
                    if (nTop > 0)
                        layoutParams.topMargin = DfcGlobalFunctions.convertVertical(nTop, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);

                    // Both dimensions must be positive for the ratio. For example, 200x100 gives
                    // ratio 2.0; if the width converts to 300, the height becomes 150.
                    if (nWidth > 0 && nHeight > 0)
                    {
                        float fRatio = 1.0f * nWidth / nHeight;
                        nWidth = DfcGlobalFunctions.convertHorizontal(nWidth, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
                        layoutParams.width = nWidth;
                        layoutParams.height = (int) (1.0f * nWidth / fRatio);
                    }

                    pView.setLayoutParams(layoutParams);

                    if (TextView.class.isInstance(pView))
                    {
                        String strText = (String) ((TextView) pView).getText();
                        int nTextSize1 = (int) (((TextView) pView).getTextSize());
                        int nTextSize2 = (int) (nTextSize1 / m_fDeviceDensity);
                        nTextSize2 = DfcGlobalFunctions.convertHorizontal(nTextSize2, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);

                        ((TextView) pView).setTextSize(nTextSize2);
                        ((TextView) pView).setText(strText);
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Must run before rows are created so resizePortrait has nonzero device metrics; the values
     * are read from the application by key.
     */
    public void setParams(VApplication pApplication)
    {
        m_pApplication = pApplication;

        m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
        m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
        m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");
    }

    /**
     * Starts a download thread for the record's coordinates, giving it an output path, a URL and
     * the target view. It returns the "getting address" label at once without waiting for the
     * thread.
     */
    public String getAddress(TextView pView, VLPScanInfo vInfo)
    {
        ThreadDownloadAddress pThreadDownloadAddress = new ThreadDownloadAddress(null, null);
        pThreadDownloadAddress.m_pApplication = m_pApplication;
        pThreadDownloadAddress.m_strOutputPath = m_pApplication.getAddressPath(vInfo.getLatitude(), vInfo.getLongitude());
        pThreadDownloadAddress.m_strUrl = VActivity.getURLAddress(m_pApplication, vInfo.getLatitude(), vInfo.getLongitude());
        pThreadDownloadAddress.m_pView = pView;
        pThreadDownloadAddress.Start();
        return m_pApplication.getString(R.string.label_getting_address);
    }
}
