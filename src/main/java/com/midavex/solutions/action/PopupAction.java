/*
 * Base class for popups built on PopupWindow and anchored to a view. The constructor creates the
 * window, makes a touch outside it close it, and reads device width, height and density from the
 * VApplication. Subclasses must call setContentView before show, because that call also makes this
 * class the window's dismiss listener. show runs its hooks in a fixed order (preShow,
 * resizePortrait, mapControls, postShow, previewData) and then places the root view near the right
 * screen edge, above or below the anchor. dismiss(int) stores a code, and when the window closes
 * onDismiss forwards that code to the onPopupDismissListener.
 */
package com.midavex.solutions.action;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public abstract class PopupAction implements OnDismissListener {
	protected Context mContext;
    protected PopupWindow mWindow;
    protected View mRootView;
    /**
     * When this is null, show installs an empty BitmapDrawable instead, so the window always gets
     * some background.
     */
    protected Drawable mBackground = null;
    protected WindowManager mWindowManager;
    protected onPopupDismissListener mListener;
    protected int m_nDeviceWidth;
	protected int m_nDeviceHeight;
	protected float m_fDeviceDensity;
	/**
	 * Views here get their width, height, margins and font scaled on their own; resizePortrait
	 * only sees views added before it runs.
	 */
	protected List<View> m_arrViewResizeFollowRatio;
	/**
	 * Views here keep their width-to-height ratio: only the width is converted and the height is
	 * derived from it.
	 */
	protected List<View> m_arrViewResizeKeepRatio;
	protected boolean mDidAction;
    /**
     * Reset to 0 on each show and set by dismiss(int); a close caused by an outside touch reports
     * whatever value it holds, 0 unless dismiss ran.
     */
    protected int m_nDismissCode;
    VApplication m_pApplication;
    
	public PopupAction(Context context, VApplication application, onPopupDismissListener listener) {
        m_pApplication = application;
        mContext = context;
        mListener = listener;
        mWindow = new PopupWindow(context);
        // An outside touch closes the window directly, bypassing dismiss(int) and customDismiss;
        // returning false for every other touch lets it pass through normally.
        mWindow.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The metrics are read once, so application must be non-null and must already hold these
        // keys.
        m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
		m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
		m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");
		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
                
    }
	
	/**
	 * Subclasses attach this single listener to their buttons in mapControls; it routes every
	 * click to the abstract buttonClickListener.
	 */
	protected View.OnClickListener m_pButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			buttonClickListener(v);
		}
	};		
	
	@Override
	public void onDismiss() {
		// The listener may be null, in which case a dismissal just closes the window.
		if(mListener != null)
			mListener.onPopupDismiss(this, m_nDismissCode);
		
	}
    
    protected void onShow() {
            
    }
    
    protected abstract void preShow();
    
    protected abstract void mapControls();
    
    protected abstract void postShow();
    
    protected abstract void previewData();
    
    protected abstract void buttonClickListener(View v);
    
    protected abstract boolean customDismiss();

    public void setBackgroundDrawable(Drawable background) {
            mBackground = background;
    }
    
    /**
     * The view is inflated with no parent, so its layout params are set here explicitly; calling
     * this again replaces the content and registers the dismiss listener again.
     */
    public void setContentView(int layoutResID) {
    	LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mRootView = inflator.inflate(layoutResID, null);        
    	
    	mRootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	
        mWindow.setContentView(mRootView);
        mWindow.setOnDismissListener(this);
    }       
    
    public void show (View anchor) {
    	if (mBackground == null) {
            mWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            mWindow.setBackgroundDrawable(mBackground);
        }
    	
        mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);        
        
        // The order matters: preShow may inflate the layout, resizePortrait scales listed views
        // before they are wired, and mapControls looks up views that must already exist.
        preShow();
        
        resizePortrait();
       
        mapControls();

        postShow();
        
		previewData();
		
        int [] location = new int[2];
        
        // Resetting here keeps a code from an earlier showing from leaking into a later dismissal.
        mDidAction = false;
        m_nDismissCode = 0;

        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        
        // The root is measured up front so its size can be used to position it.
        mRootView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        int rootWidth = mRootView.getMeasuredWidth();
        int rootHeight = mRootView.getMeasuredHeight();
        
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        
        // The horizontal position ignores the anchor: it is 20 px left of the right screen edge,
        // e.g. screen 480 and root 200 gives x = 260.
        int xPos = screenWidth - rootWidth - 20;             
        // By default the popup sits above the anchor: anchor screen top 700 and root height 300
        // give y = 400.
        int yPos = anchorRect.top - rootHeight;        
        
        	
        // anchor.getTop() is relative to the anchor's parent, not the screen; when the root is
        // taller than that value, the popup goes below the anchor's bottom edge.
        if (rootHeight > anchor.getTop()) {
            yPos = anchorRect.bottom;          
        }
        
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos); 
    }
    
    /**
     * The code is stored before closing so onDismiss can see it; when customDismiss returns false
     * the window stays open but keeps the code.
     */
    public void dismiss(int code) { 
    	
    	m_nDismissCode = code;
    	
    	if(customDismiss() == true)    	
    		mWindow.dismiss();
    }
    
    /**
     * Only positive values are converted, so MATCH_PARENT, WRAP_CONTENT and zero margins stay as
     * they are. Horizontal values go through convertHorizontal with the device width and 480,
     * vertical ones through convertVertical with the device height and 800. Any exception for one
     * view is swallowed and the loop moves on, so a view whose params are not MarginLayoutParams
     * is skipped.
     */
    protected void resizePortrait() {		
        try {       
			for (View view : m_arrViewResizeFollowRatio) {
				if(view != null)
				{
					try
					{
						MarginLayoutParams viewParams = (MarginLayoutParams) view.getLayoutParams();
						
						int nMarginTop = viewParams.topMargin;
						int nMarginLeft = viewParams.leftMargin;
						int nMarginRight = viewParams.rightMargin;
						int nMarginBottom = viewParams.bottomMargin;
						
						int nWidth = viewParams.width;
						int nHeight = viewParams.height;
						
						if(nWidth > 0)
						{
							nWidth = DfcGlobalFunctions.convertHorizontal(nWidth, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							viewParams.width = (int) (nWidth);
						}
						
						if(nHeight > 0)
						{
							nHeight = DfcGlobalFunctions.convertVertical(nHeight, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
							viewParams.height = (int) (nHeight);
						}
						
						if(nMarginTop > 0)
					    {
							nMarginTop = DfcGlobalFunctions.convertVertical(nMarginTop, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
							viewParams.topMargin = nMarginTop;
						}					
					    
						if(nMarginBottom > 0)
					    {
							nMarginBottom = DfcGlobalFunctions.convertVertical(nMarginBottom, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
							viewParams.bottomMargin = nMarginBottom;
						}
						
						if(nMarginLeft > 0)
					    {
							nMarginLeft = DfcGlobalFunctions.convertHorizontal(nMarginLeft, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							viewParams.leftMargin = nMarginLeft;
						}
					    
						if(nMarginRight > 0)
					    {
							nMarginRight = DfcGlobalFunctions.convertHorizontal(nMarginRight, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							viewParams.rightMargin = nMarginRight;
						}
					    
						
						view.setLayoutParams(viewParams);							
									
						
						// Button and EditText are checked before TextView because both extend it;
						// the size from getTextSize is divided by density before conversion, and
						// setTextSize(int) takes it back as scaled units.
						if(Button.class.isInstance(view))
						{
							int nFontSize = (int)((Button)view).getTextSize();
							nFontSize = (int)(nFontSize / m_fDeviceDensity);						    
						    nFontSize = DfcGlobalFunctions.convertHorizontal(nFontSize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
						    ((Button)view).setTextSize(nFontSize);
						} else if(EditText.class.isInstance(view))
						{
							// The text is read before resizing and set again afterward.
							String strText = ((EditText)view).getEditableText().toString();
							
							int nFontSize = (int)((EditText)view).getTextSize();
							nFontSize = (int)(nFontSize / m_fDeviceDensity);
							nFontSize = DfcGlobalFunctions.convertHorizontal(nFontSize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							((EditText)view).setTextSize(nFontSize);
						    
						    ((EditText)view).setText(strText);
						} else if(TextView.class.isInstance(view))
						{
							String strText = (String) ((TextView)view).getText();
							
							int nFontSize = (int)((TextView)view).getTextSize();
							nFontSize = (int)(nFontSize / m_fDeviceDensity);
							nFontSize = DfcGlobalFunctions.convertHorizontal(nFontSize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							((TextView)view).setTextSize(nFontSize);
						    
						    ((TextView)view).setText(strText);
						}
							
					} catch(Exception e){
								
					}
				}
			}					
			
			for (View view : m_arrViewResizeKeepRatio) {
				if(view != null)
				{
					try
					{
						MarginLayoutParams viewParams = (MarginLayoutParams) view.getLayoutParams();
						
						int nMarginTop = viewParams.topMargin;
						int nMarginLeft = viewParams.leftMargin;
						int nMarginRight = viewParams.rightMargin;
						int nMarginBottom = viewParams.bottomMargin;
						
						int nWidth = viewParams.width;
						int nHeight = viewParams.height;
						
						if(nMarginLeft > 0)
					    {
							nMarginLeft = DfcGlobalFunctions.convertHorizontal(nMarginLeft, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							viewParams.leftMargin = nMarginLeft;
						}
								
						if(nMarginTop > 0)
					    {
							nMarginTop = DfcGlobalFunctions.convertVertical(nMarginTop, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
							viewParams.topMargin = nMarginTop;
						}
						
						// Both dimensions must be positive; e.g. 200x100 gives ratio 2.0, so a
						// converted width of 300 gives height 150.
						if(nWidth > 0 && nHeight > 0)
						{
							float fDivRatio = nWidth * 1.0F / nHeight;
							nWidth = DfcGlobalFunctions.convertHorizontal(nWidth, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							viewParams.width = (int) (nWidth);
							viewParams.height = (int)(nWidth * 1.0F / fDivRatio);
						}													
						
						view.setLayoutParams(viewParams);									
						
						// Here a single TextView check also covers Buttons and EditTexts.
						if(TextView.class.isInstance(view))						
						{
							String strText = (String) ((TextView)view).getText();
							
							int nFontSize = (int)((TextView)view).getTextSize();
							nFontSize = (int)(nFontSize / m_fDeviceDensity);
						    nFontSize = DfcGlobalFunctions.convertHorizontal(nFontSize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
						    ((TextView)view).setTextSize(nFontSize);  
						    
						    ((TextView)view).setText(strText);
						}
							
					} catch(Exception e){
								
					}
				}
			}						
        } catch(Exception e){
                    
        }
    }
	
	/**
	 * Notified when the popup is dismissed, with the code passed to dismiss(int).
	 */
	public interface onPopupDismissListener {
		/**
		 * source is the popup that closed, so one listener can serve several popups.
		 */
		public void onPopupDismiss(PopupAction source, int nReturnCode);
	}
}
