/*
 * Base for cursor-backed list adapters whose rows are built by a subclass and whose views can be
 * rescaled to the device. The framework calls newView, which asks createRow for a row given null,
 * and bindView, which passes the row through createRow and then fillInfo with the cursor on the
 * current record. Before resizePortrait does anything useful, setParams must copy the device
 * metrics from the application object, and the subclass must fill the two view lists.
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
import android.widget.TextView;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public abstract class VCursorBaseAdapter extends CursorAdapter {

    VApplication m_pApplication;

    /**
     * Device metrics copied by setParams; they stay zero until it runs, and resizePortrait would
     * pass those zeros straight to the conversion helpers.
     */
    protected int m_nDeviceWidth;
    protected int m_nDeviceHeight;
    protected float m_fDeviceDensity;

    /**
     * Views whose width, height, all four margins and text size are each converted on their own
     * axis.
     */
    public List<View> m_arrViewResizeFollowRatio= new ArrayList<View>();
    /**
     * Views whose width is converted and whose height is recomputed from the old aspect ratio, so
     * their shape is kept.
     */
    public List<View> m_arrViewResizeKeepRatio= new ArrayList<View>();

    LayoutInflater inflater;

    public VCursorBaseAdapter(Context context, Cursor c) {
        super(context, c);
        inflater = LayoutInflater.from(context);
    }

    public VCursorBaseAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Runs for new and recycled rows alike, so createRow receives a row that may already be built
     * and must accept it; fillInfo then writes the current cursor record into the row createRow
     * returned.
     */
    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        row = createRow(row);
        row = fillInfo(row, cursor);
    }

    /**
     * createRow is always called with null here, so a subclass must inflate a fresh row in that
     * case.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View row = null;
        row = createRow(row);
        return row;
    }

    protected abstract View createRow(View row);
    protected abstract View fillInfo(View row, Cursor cursor);

    /**
     * Exceptions are swallowed per view, so a view whose layout params are not MarginLayoutParams,
     * or that fails partway, keeps whatever was applied before the failure while the loop moves
     * on.
     */
    protected void resizePortrait(){
        try{
            for (View view : m_arrViewResizeFollowRatio)
            {
                if(view != null){
                    try{
                        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                        int top = viewParams.topMargin;
                        int left = viewParams.leftMargin;
                        int right = viewParams.rightMargin;
                        int bottom = viewParams.bottomMargin;
                        int width = viewParams.width;
                        int height = viewParams.height;

                        // Only positive values are converted, so MATCH_PARENT, WRAP_CONTENT and
                        // zero pass through unchanged; widths and horizontal margins use the
                        // device width with the constants 480 and 1.5f, heights and vertical
                        // margins the device height with 800 and 1.5f.
                        if(width>0)
                            viewParams.width = DfcGlobalFunctions.convertHorizontal(width, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);

                        if(height>0)
                            viewParams.height = DfcGlobalFunctions.convertVertical(height, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5f);

                        if(top>0)
                            viewParams.topMargin = DfcGlobalFunctions.convertVertical(top, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5f);

                        if(bottom>0)
                            viewParams.bottomMargin = DfcGlobalFunctions.convertVertical(bottom, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5f);

                        if(left>0)
                            viewParams.leftMargin = DfcGlobalFunctions.convertHorizontal(left, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);

                        if(right>0)
                            viewParams.rightMargin = DfcGlobalFunctions.convertHorizontal(right, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);

                        view.setLayoutParams(viewParams);

                        // Button and EditText are tested before TextView because both are TextView
                        // subclasses and would otherwise fall into the last branch.
                        if(Button.class.isInstance(view)){
                            int textsize = (int) ((Button)view).getTextSize();
                            // getTextSize is in pixels; dividing by density and truncating gives
                            // roughly the scaled-pixel value that setTextSize(int) expects, e.g.
                            // 24 px at density 1.5 becomes 16 before conversion.
                            textsize = (int) (textsize / m_fDeviceDensity);

                            textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);

                            ((Button)view).setTextSize(textsize);

                        } else if(EditText.class.isInstance(view)) {
                            String text = ((EditText)view).getEditableText().toString();
                            int textsize = (int) ((EditText)view).getTextSize();
                            textsize = (int) (textsize / m_fDeviceDensity);

                            textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
                            ((EditText)view).setTextSize(textsize);
                            ((EditText)view).setText(text);
                        } else if(TextView.class.isInstance(view)) {
                            String text = (String) ((TextView)view).getText();
                            int textsize = (int) ((TextView)view).getTextSize();
                            textsize = (int) (textsize / m_fDeviceDensity);

                            textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
                            ((TextView)view).setTextSize(textsize);
                            ((TextView)view).setText(text);
                        }
                    }
                    catch (Exception ex){

                    }
                }
            }

            for (View view : m_arrViewResizeKeepRatio)
            {
                if(view != null){
                    try{
                        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                        int top = viewParams.topMargin;
                        int left = viewParams.leftMargin;
                        int right = viewParams.rightMargin;
                        int bottom = viewParams.bottomMargin;
                        int width = viewParams.width;
                        int height = viewParams.height;

                        // Only the left and top margins are converted for this list; right and
                        // bottom margins stay as laid out.
                        if(left>0)
                            viewParams.leftMargin = DfcGlobalFunctions.convertHorizontal(left, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);

                        if(top>0)
                            viewParams.topMargin = DfcGlobalFunctions.convertVertical(top, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5f);

                        // The ratio is taken before conversion and only width is converted; for
                        // 200 by 100 with width becoming 300, r is 2 and height becomes 150. Views
                        // without both a positive width and height keep their size.
                        if(width>0 && height>0)
                        {
                            float r = (float)width*1.0f/(float)height;

                            width = DfcGlobalFunctions.convertHorizontal(width, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
                            viewParams.width = width;
                            viewParams.height = (int) ((float)width*1.0f/r);
                        }

                        view.setLayoutParams(viewParams);

                        // Any TextView here, Button and EditText included, gets the same text-size
                        // conversion as in the first loop.
                        if(TextView.class.isInstance(view)) {
                            String text = (String) ((TextView)view).getText();
                            int textsize = (int) ((TextView)view).getTextSize();
                            textsize = (int) (textsize / m_fDeviceDensity);

                            textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
                            ((TextView)view).setTextSize(textsize);
                            ((TextView)view).setText(text);
                        }
                    }
                    catch (Exception ex){

                    }
                }
            }
        }
        catch(Exception ex){

        }
    }

    /**
     * Must run before resizePortrait so the metrics are non-zero; it reads the values stored under
     * the DeviceWidth, DeviceHeight and DeviceDensity keys.
     */
    public void setParams(VApplication application) {
        m_pApplication = application;
        m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
        m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
        m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");
    }
}
