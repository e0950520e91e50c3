/*
 * Binds each row of a database cursor of captured face records to a list_item_common row view that
 * shows the face image, a saved or unsaved flag, the address, the date and the time. newView
 * inflates a row, registers some of its child views in two resize lists and calls resizePortrait.
 * resizePortrait rescales their sizes, margins and text against a 480 by 800 reference screen,
 * using the device width, height and density. bindView then reads the current cursor row through
 * readInfo into a VFRCapturedInfo and fills the views. The device metrics come from setParams, so
 * call it before the list creates its first row; until then all three stay 0.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VFRCapturedInfo;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class which provide the interface to display captured data of FR
 * 
 */

public class VListAdapterFRCaptured extends CursorAdapter {
    /**
     * Built from the context in both constructors and used to inflate each new row.
     */
    LayoutInflater inflater;

    /**
     * Filled for each inflated row and read by resizePortrait. Both lists are cleared before each
     * inflate, so they only hold views of the most recently inflated row.
     */
    public List<View> m_arrViewResizeFollowRatio = new ArrayList<View>(); // list
                                                                            // of
                                                                            // views
                                                                            // which
                                                                            // resize
                                                                            // follow
                                                                            // width
                                                                            // of
                                                                            // the
                                                                            // screen

    public List<View> m_arrViewResizeKeepRatio = new ArrayList<View>(); // list
                                                                          // of
                                                                          // views
                                                                          // which
                                                                          // resize
                                                                          // follow
                                                                          // ratio
 
    VApplication m_pApplication;
    /**
     * Device metrics read from the application in setParams. All three are passed to every
     * conversion in resizePortrait, and m_fDeviceDensity also turns pixel text sizes back into
     * density-independent values.
     */
    protected int m_nDeviceWidth;
    protected int m_nDeviceHeight; // height of the current window
    protected float m_fDeviceDensity;
    
    /**
     * Uses the two-argument CursorAdapter constructor, which the platform marks deprecated, so the
     * warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    public VListAdapterFRCaptured(Context context, Cursor c) {
        super(context, c);

        inflater = LayoutInflater.from(context);
    }

    /**
     * autoRequery is handed to CursorAdapter unchanged.
     */
    public VListAdapterFRCaptured(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        
        inflater = LayoutInflater.from(context);
    }


    /**
     * Fills one row from the cursor's current position. The view passed in normally comes from
     * newView. If it is null, a row is inflated and registered for resizing here; this path puts
     * ProgressLoading in the keep-ratio list and leaves ImageItemFlag out of both lists.
     */
    @Override
    public void bindView(View convertView/* it already is a view */, Context context, Cursor cursor) {
        View view;

        if (convertView == null) { // no view to reuse
            
            view = (View) inflater.inflate(R.layout.list_item_common, null);
            
            m_arrViewResizeFollowRatio.clear();
            m_arrViewResizeKeepRatio.clear();
            m_arrViewResizeKeepRatio.add(view.findViewById(com.midavex.solutions.library.R.id.ImageFull));
            m_arrViewResizeKeepRatio.add(view.findViewById(R.id.ProgressLoading));
            m_arrViewResizeKeepRatio.add(view.findViewById(R.id.LabelFullNoImage));
            
            m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.library.R.id.LabelAddress));
            m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelItemCenter));
            m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.library.R.id.LabelDate));
            m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.R.id.LabelTime));

            resizePortrait ();
        } else {
            view = convertView;
        }
        
        // readInfo does not throw. If a column read fails, it returns the partly filled object,
        // and the fields after the failure keep their initial values.
        VFRCapturedInfo info = readInfo(cursor);

        ImageView imageFull = (ImageView) view.findViewById(com.midavex.solutions.library.R.id.ImageFull);
        ProgressBar loading = (ProgressBar) view.findViewById(R.id.ProgressLoading);
        TextView labeLNoImage = (TextView) view.findViewById(R.id.LabelFullNoImage);
        TextView txtAddress = (TextView) view.findViewById(com.midavex.solutions.library.R.id.LabelAddress);
        ImageView imageFlag = (ImageView) view.findViewById(com.midavex.solutions.R.id.ImageItemFlag);
        TextView txtDate = (TextView) view.findViewById(com.midavex.solutions.library.R.id.LabelDate);
        TextView txtTime = (TextView) view.findViewById(com.midavex.solutions.R.id.LabelTime);
        
        // Rows are reused, so the image is cleared and the no-image label hidden before showImage
        // loads this row's FaceImage; otherwise the previous row's picture could stay visible.
        imageFull.setVisibility(View.VISIBLE);
        labeLNoImage.setVisibility(View.GONE);
        imageFull.setImageBitmap(null);

        DfcGlobalFunctions.showImage(imageFull, loading, null, labeLNoImage, info.FaceImage, false, -1);
        
        imageFlag.setVisibility(View.VISIBLE);
        // Status is compared with the ordinal of VEnum.CapturedStatus.StatusSaved. Only that value
        // gets the read flag, and any other value gets the unread flag.
        if (info.Status == VEnum.CapturedStatus.StatusSaved.ordinal()) { // saved
                                                                           // face
            imageFlag.setImageResource(com.midavex.solutions.R.drawable.flag_read);
        } else { // unsaved face
            imageFlag.setImageResource(com.midavex.solutions.R.drawable.flag_unread);
        }

        txtAddress.setText(info.getAddress());
        txtDate.setText(info.getDate());
        txtTime.setText(info.getTime());
    }

    /**
     * Copies the columns of the cursor's current row, looked up by name, into a new
     * VFRCapturedInfo. The reads run in order inside one try, so if one throws, the exception is
     * swallowed and the remaining fields are left unset.
     */
    private VFRCapturedInfo readInfo(Cursor cursor) {
        VFRCapturedInfo info = new VFRCapturedInfo();
        
        try {
            info._id = cursor.getLong(cursor.getColumnIndex("_id"));
            info.FaceImage = cursor.getString(cursor.getColumnIndex("FaceImage"));
            info.GMTDateTime = cursor.getString(cursor.getColumnIndex("GMTDateTime"));
            info.DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
            info.TimeZone = cursor.getString(cursor.getColumnIndex("TimeZone"));
            info.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
            info.Longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
            info.Latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
            info.Status = cursor.getInt(cursor.getColumnIndex("Status"));
        } catch (Exception e) {

        }
        return info;
    }

    /**
     * Inflates a fresh row and registers its resizable children before the platform calls bindView
     * on it. Here the flag image goes in the follow-ratio list, so its size and margins are scaled
     * per axis.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;

        view = (View) inflater.inflate(R.layout.list_item_common, null);
        
        // Clearing first keeps resizePortrait from converting views of earlier rows a second time,
        // which would compound their scaling.
        m_arrViewResizeFollowRatio.clear();
        m_arrViewResizeKeepRatio.clear();
        // Keep-ratio views get a scaled width, and their height is derived from their original
        // aspect ratio.
        m_arrViewResizeKeepRatio.add(view.findViewById(com.midavex.solutions.library.R.id.ImageFull));
        m_arrViewResizeKeepRatio.add(view.findViewById(R.id.LabelFullNoImage));
        
        // Follow-ratio views have their width and height scaled independently of each other.
        m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.library.R.id.LabelAddress));
        m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.R.id.ImageItemFlag));
        m_arrViewResizeFollowRatio.add(view.findViewById(R.id.LabelItemCenter));
        m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.library.R.id.LabelDate));
        m_arrViewResizeFollowRatio.add(view.findViewById(com.midavex.solutions.R.id.LabelTime));

        resizePortrait ();

        return view;
    }
    
    /**
     * Rescales every non-null view in the two lists in place. Each view is handled inside its own
     * try, so a failure on one view skips only that view. Only positive values are converted, so
     * zero and the negative MATCH_PARENT and WRAP_CONTENT constants stay as the layout gave them.
     */
    protected void resizePortrait () {
        try {
            for (View view: m_arrViewResizeFollowRatio) {
                if (view == null) {
                    continue;
                }
                
                try {
                    // If a view's parent does not use margin layout params, this cast fails and
                    // the inner catch skips the view.
                    ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

                    int nWidth;
                    int nHeight;

                    int nTopMarginDefault = (int) viewParams.topMargin;
                    int nLeftMarginDefault = (int) viewParams.leftMargin;
                    int nRightMarginDefault = (int) viewParams.rightMargin;
                    int nBottomMarginDefault = (int) viewParams.bottomMargin;
                    int nDefaultWidth = (int) viewParams.width;
                    int nDefaultHeight = (int) viewParams.height;

                    // Reference screen for the layout values. Widths and left/right margins are
                    // converted against 480 and the device width; heights and top/bottom margins
                    // are converted against 800 and the device height.
                    int nStartScreenHeight = 800;
                    int nStartScreenWidth = 480;

                    // Passed unchanged to every conversion call in both loops.
                    float fLayoutScreenHeight = 1.5f;

                    if (nDefaultWidth > 0) {

                        nWidth = DfcGlobalFunctions.convertHorizontal (nDefaultWidth, m_fDeviceDensity, m_nDeviceWidth, nStartScreenWidth, fLayoutScreenHeight);
                        
                        viewParams.width = nWidth;
                    }

                    if (nDefaultHeight > 0) {
                        nHeight = DfcGlobalFunctions.convertVertical(nDefaultHeight, m_fDeviceDensity, m_nDeviceHeight, nStartScreenHeight, fLayoutScreenHeight);

                        viewParams.height = nHeight;
                    }

                    if (nTopMarginDefault > 0) {
                        nHeight = DfcGlobalFunctions.convertVertical(nTopMarginDefault, m_fDeviceDensity, m_nDeviceHeight, nStartScreenHeight, fLayoutScreenHeight);

                        viewParams.topMargin = nHeight;
                    }

                    if (nBottomMarginDefault > 0) {
                        nHeight = DfcGlobalFunctions.convertVertical(nBottomMarginDefault, m_fDeviceDensity, m_nDeviceHeight, nStartScreenHeight, fLayoutScreenHeight);

                        viewParams.bottomMargin = nHeight;
                    }

                    if (nLeftMarginDefault > 0) {

                        nWidth = DfcGlobalFunctions.convertHorizontal (nLeftMarginDefault, m_fDeviceDensity, m_nDeviceWidth, nStartScreenWidth, fLayoutScreenHeight);

                        viewParams.leftMargin = nWidth;
                    }

                    if (nRightMarginDefault > 0) {

                        nWidth = DfcGlobalFunctions.convertHorizontal (nRightMarginDefault, m_fDeviceDensity, m_nDeviceWidth, nStartScreenWidth, fLayoutScreenHeight);
                        
                        viewParams.rightMargin = nWidth;
                    }

                    // Setting the params again makes the view lay itself out with the converted
                    // values.
                    view.setLayoutParams(viewParams);

                    // Button and EditText are both TextView subclasses, so they are tested before
                    // the plain TextView branch.
                    if (Button.class.isInstance(view)) {

                        // getTextSize returns pixels. Dividing by density and truncating gives a
                        // density-independent size: 27 px at density 1.5 gives 18. That value is
                        // converted and passed to setTextSize, which reads it as scaled pixels.
                        int nTextSize = (int) ((Button) view).getTextSize();

                        int nDefaultTextSize = (int) (nTextSize / m_fDeviceDensity);
                        nTextSize = DfcGlobalFunctions.convertHorizontal (nDefaultTextSize, m_fDeviceDensity, m_nDeviceWidth, nStartScreenWidth, fLayoutScreenHeight);

                        ((Button) view).setTextSize(nTextSize);

                    } else if (EditText.class.isInstance(view)) {

                        String strText = ((EditText) view).getEditableText().toString();

                        int nTextSize = (int) ((EditText) view).getTextSize();

                        int nDefaultTextSize = (int) (nTextSize / m_fDeviceDensity);
                        nTextSize = DfcGlobalFunctions.convertHorizontal (nDefaultTextSize, m_fDeviceDensity, m_nDeviceWidth, nStartScreenWidth, fLayoutScreenHeight);

                        ((EditText) view).setTextSize(nTextSize);

                        ((EditText) view).setText(strText);

                    } else if (TextView.class.isInstance(view)) {

                        // The cast to String throws if the text is styled rather than a plain
                        // String. The inner catch then skips the text resizing, but the layout
                        // params set above are kept.
                        String strText = (String) ((TextView) view).getText();

                        int nTextSize = (int) ((TextView) view).getTextSize();

                        int nDefaultTextSize = (int) (nTextSize / m_fDeviceDensity);
                        nTextSize = DfcGlobalFunctions.convertHorizontal (nDefaultTextSize, m_fDeviceDensity, m_nDeviceWidth, nStartScreenWidth, fLayoutScreenHeight);

                        ((TextView) view).setTextSize(nTextSize);

                        ((TextView) view).setText(strText);
                    }
                } catch (Exception e) {

                }
            }
            
            // The keep-ratio loop converts only the left and top margins; right and bottom margins
            // keep their layout values.
            for (View view: m_arrViewResizeKeepRatio) {
                if (view == null) {
                    continue;
                }
                
                try {
                    ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

                    int nWidth;
                    int nHeight;

                    int nTopMarginDefault = (int) viewParams.topMargin;
                    int nLeftMarginDefault = (int) viewParams.leftMargin;
                    int nRightMarginDefault = (int) viewParams.rightMargin;
                    int nBottomMarginDefault = (int) viewParams.bottomMargin;
                    int nDefaultWidth = (int) viewParams.width;
                    int nDefaultHeight = (int) viewParams.height;

                    int nStartScreenHeight = 800;
                    int nStartScreenWidth = 480;

                    float fLayoutScreenHeight = 1.5f;
                    
                    if (nLeftMarginDefault > 0) {
                        nWidth = DfcGlobalFunctions.convertHorizontal (nLeftMarginDefault, m_fDeviceDensity, m_nDeviceWidth, nStartScreenWidth, fLayoutScreenHeight);

                        viewParams.leftMargin = nWidth;
                    }

                    if (nTopMarginDefault > 0) {
                        nHeight = DfcGlobalFunctions.convertVertical(nTopMarginDefault, m_fDeviceDensity, m_nDeviceHeight, nStartScreenHeight, fLayoutScreenHeight);

                        viewParams.topMargin = nHeight;
                    }
                    
                    // Size is rescaled only when both dimensions are positive, so the ratio can be
                    // taken. The width is converted and the height recomputed from the original
                    // ratio. For example, a 100 by 50 view has ratio 2.0, so if its width becomes
                    // 150, its height becomes 75.
                    if (nDefaultWidth > 0 && nDefaultHeight > 0) {
                        
                        float fWHRatio = nDefaultWidth*1.0f/nDefaultHeight;
                        
                        nWidth = DfcGlobalFunctions.convertHorizontal (nDefaultWidth, m_fDeviceDensity, m_nDeviceWidth, nStartScreenWidth, fLayoutScreenHeight);
                        viewParams.width = nWidth;
                        
                        nHeight = (int)(nWidth*1.0f/fWHRatio);
                        viewParams.height = nHeight;
                    }

                    view.setLayoutParams(viewParams);

                    // Keep-ratio text views get the same pixel to density-independent text size
                    // conversion as in the first loop.
                    if (TextView.class.isInstance(view)) {

                        String strText = (String) ((TextView) view).getText();

                        int nTextSize = (int) ((TextView) view).getTextSize();

                        int nDefaultTextSize = (int) (nTextSize / m_fDeviceDensity);
                        nTextSize = DfcGlobalFunctions.convertHorizontal (nDefaultTextSize, m_fDeviceDensity, m_nDeviceWidth, nStartScreenWidth, fLayoutScreenHeight);

                        ((TextView) view).setTextSize(nTextSize);

                        ((TextView) view).setText(strText);
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the device width, height and density stored in the application under DeviceWidth,
     * DeviceHeight and DeviceDensity; pApplication must not be null. The values affect only rows
     * inflated after this call, because resizePortrait runs only when a row is inflated.
     */
    public void setParams (VApplication pApplication) {
        m_pApplication = pApplication;

        m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
        m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
        m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");
    }
}
