/*
 * Base for list adapters whose rows are scaled from a 480 by 800, density-1.5 reference layout to
 * the device's screen. Callers run setParams to load the device width, height and density from
 * VApplication. A row builder such as createViewSelect inflates a new row, registers its views in
 * the two resize lists and calls resizePortrait. resizePortrait rewrites the layout parameters and
 * text sizes of those views. The lists are shared adapter state that is cleared before each new
 * row's views are registered.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public abstract class VListBaseAdapter extends ArrayAdapter<Object> 
{
	/** The inflater used to inflate the XML layout. */
	protected LayoutInflater inflater;
	
	//Controls to be resize depending on device dpi.
	protected List<View> m_arrViewResizeFollowRatio;
	protected List<View> m_arrViewResizeKeepRatio;
	
	/**
	 * Device metrics filled by setParams; they stay zero until it runs, and resizePortrait reads
	 * them for every conversion.
	 */
	protected float m_fDeviceDensity;
	protected int m_nDeviceWidth;
	protected int m_nDeviceHeight;
	
	/**
	 * Set only by setParams; subclasses read label strings and look up addresses through it.
	 */
	protected VApplication m_pApplication;
	protected Handler m_pHanlder;
	
	public VListBaseAdapter(Context context, int resource) 
	{
		super(context, resource);
		inflater = LayoutInflater.from(context);		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
	}
	
	public VListBaseAdapter(Context context, int resource, int textViewResourceId)
	{
		super(context, resource, textViewResourceId);
		inflater = LayoutInflater.from(context);		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
	}
	
	public VListBaseAdapter(Context context, int resource, Object[] objects) 
	{
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
	}
	
	public VListBaseAdapter(Context context, int resource, List<Object> objects) 
	{
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
	}
	
	public VListBaseAdapter(Context context, int resource, int textViewResourceId, Object[] objects)
	{
		super(context, resource, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
	}
	
	public VListBaseAdapter(Context context, int resource, int textViewResourceId, List<Object> objects)
	{
		super(context, resource, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
	}
	
	/**
	 * Reads the values stored under DeviceWidth, DeviceHeight and DeviceDensity; call it before
	 * any row is created so that resizing uses real metrics.
	 */
	public void setParams(VApplication pApplication)
	{
		m_pApplication = pApplication;
		m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
		m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
		m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");
	}
	
	/**
	 * A recycled convertView is returned untouched because its views were scaled when it was first
	 * inflated; resizing it again would scale them twice.
	 */
	protected View createViewSelect(View convertView)
	{
		View row = null;
            
		if ( convertView == null) 
		{
			convertView = inflater.inflate(R.layout.list_item_select_location, null);
	    	
			m_arrViewResizeFollowRatio.clear();
			m_arrViewResizeKeepRatio.clear();
			
	    	m_arrViewResizeKeepRatio.add(convertView.findViewById(com.midavex.solutions.library.R.id.LayoutImage));
	    	
	    	m_arrViewResizeFollowRatio.add(convertView.findViewById(com.midavex.solutions.library.R.id.LabelAddress));
	    	m_arrViewResizeFollowRatio.add(convertView.findViewById(R.id.LabelItemCenter));
	    	m_arrViewResizeFollowRatio.add(convertView.findViewById(R.id.LabelItemCenterRight));
	    	m_arrViewResizeFollowRatio.add(convertView.findViewById(com.midavex.solutions.library.R.id.LabelDate));
	    	m_arrViewResizeFollowRatio.add(convertView.findViewById(com.midavex.solutions.R.id.LabelTime));
	    	
	    	resizePortrait();
		}
	    
	    row = convertView;
	    
	    return row;
	}
	
	protected abstract View createView(View convertView);
	
	/**
	 * Converts each registered view from reference units to this device. Follow-ratio views scale
	 * widths and left and right margins against a 480 reference width, and heights and top and
	 * bottom margins against 800. Keep-ratio views scale their left and top margins and width,
	 * then derive the height from the original aspect. A failure on one view is caught and the
	 * loop moves on to the next.
	 */
	protected void resizePortrait()
	{
		try
		{
			for ( View each : m_arrViewResizeFollowRatio )
			{
				try
				{
					if ( each == null ) continue;
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)each.getLayoutParams();
					int oldTop = params.topMargin;
					int oldLeft = params.leftMargin;
					int oldRight = params.rightMargin;
					int oldBottom = params.bottomMargin;
				
					int oldWidth = params.width;
					int oldHeight = params.height;
				
					int nNewWidth, nNewHeight, nNewTop, nNewLeft, nNewRight, nNewBottom;
				
					// Only positive values are converted, so MATCH_PARENT (-1), WRAP_CONTENT (-2)
					// and zero sizes or margins keep their meaning.
					if ( oldWidth > 0 )
					{
						nNewWidth = DfcGlobalFunctions.convertHorizontal(oldWidth, m_fDeviceDensity, m_nDeviceWidth, 480, 1.50f);
						params.width = nNewWidth;
					}
					if ( oldHeight > 0 )
					{
						nNewHeight = DfcGlobalFunctions.convertVertical(oldHeight, m_fDeviceDensity, m_nDeviceHeight, 800, 1.50f);
						params.height = nNewHeight;
					}
				
					if ( oldTop > 0 )
					{
						nNewTop = DfcGlobalFunctions.convertVertical(oldTop, m_fDeviceDensity, m_nDeviceHeight, 800, 1.50f);
						params.topMargin = nNewTop;
					}
					if ( oldBottom > 0 )
					{
						nNewBottom = DfcGlobalFunctions.convertVertical(oldBottom, m_fDeviceDensity, m_nDeviceHeight, 800, 1.50f);
						params.bottomMargin = nNewBottom;
					}
					if ( oldLeft > 0 )
					{
						nNewLeft = DfcGlobalFunctions.convertHorizontal(oldLeft, m_fDeviceDensity, m_nDeviceWidth, 480, 1.50f);
						params.leftMargin = nNewLeft;
					}
					if ( oldRight > 0 )
					{
						nNewRight = DfcGlobalFunctions.convertHorizontal(oldRight, m_fDeviceDensity, m_nDeviceWidth, 480, 1.50f);
						params.rightMargin = nNewRight;
					}
					// The layout change is applied before the text work below, so a failure there
					// still leaves the new size in place.
					each.setLayoutParams(params);
					// Button and EditText are tested before TextView because both are TextView
					// subclasses and would otherwise take the plain TextView branch.
					if ( Button.class.isInstance(each) )
					{
						// getTextSize returns pixels, and dividing by density gives a
						// scale-independent size: 24 px at density 1.5 gives 16. That number is
						// converted and passed to setTextSize, whose default unit is sp.
						int nTextSize = (int)((Button)each).getTextSize();
						int nSP = (int)(nTextSize/m_fDeviceDensity);
						nTextSize = DfcGlobalFunctions.convertHorizontal(nSP, m_fDeviceDensity, m_nDeviceWidth, 480, 1.50f);
						((Button)each).setTextSize(nTextSize);
					}
					else if ( EditText.class.isInstance(each) )
					{
						// The current text is saved and set again after the size change.
						String strText = ((EditText)each).getEditableText().toString();
						int nTextSize = (int)((EditText)each).getTextSize();
						int nSP = (int)(nTextSize/m_fDeviceDensity);
						nTextSize = DfcGlobalFunctions.convertHorizontal(nSP, m_fDeviceDensity, m_nDeviceWidth, 480, 1.50f);
						((EditText)each).setTextSize(nTextSize);
						((EditText)each).setText(strText);
					}
					else if ( TextView.class.isInstance(each) )
					{
						// The cast expects getText to return a String; any other CharSequence
						// throws, and the catch skips the rest of this view.
						String strText = (String) ((TextView)each).getText();
						int nTextSize = (int)((TextView)each).getTextSize();
						int nSP = (int)(nTextSize/m_fDeviceDensity);
						nTextSize = DfcGlobalFunctions.convertHorizontal(nSP, m_fDeviceDensity, m_nDeviceWidth, 480, 1.50f);
						((TextView)each).setTextSize(nTextSize);
						((TextView)each).setText(strText);
					}
				}
				catch ( Exception e )
				{}
			}
			
			for ( View each : m_arrViewResizeKeepRatio )
			{
				if ( each == null ) continue;
				try
				{
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)each.getLayoutParams();
					int oldTop = params.topMargin;
					int oldLeft = params.leftMargin;
					int oldRight = params.rightMargin;
					int oldBottom = params.bottomMargin;
				
					int oldWidth = params.width;
					int oldHeight = params.height;
				
					int nNewWidth, nNewHeight, nNewTop, nNewLeft, nNewRight, nNewBottom;
				
					if ( oldLeft > 0 )
					{
						nNewLeft = DfcGlobalFunctions.convertHorizontal(oldLeft, m_fDeviceDensity, m_nDeviceWidth, 480, 1.50f);
						params.leftMargin = nNewLeft;
					}
					if ( oldTop > 0 )
					{
						nNewTop = DfcGlobalFunctions.convertVertical(oldTop, m_fDeviceDensity, m_nDeviceHeight, 800, 1.50f);
						params.topMargin = nNewTop;
					}
					// Height follows width so the shape is kept. For 200 by 100 the ratio is 2.0,
					// and if the width converts to 300 the height becomes 300/2.0 = 150. Right and
					// bottom margins are not scaled in this loop.
					if ( oldWidth > 0 && oldHeight > 0 )
					{
						float fRatio = oldWidth*1.0f/oldHeight;
						nNewWidth = DfcGlobalFunctions.convertHorizontal(oldWidth, m_fDeviceDensity, m_nDeviceWidth, 480, 1.50f);
						params.width = nNewWidth; 
						nNewHeight = (int)(nNewWidth*1.0f/fRatio);
						params.height = nNewHeight;
					}
					
					each.setLayoutParams(params);
					// The same pixel-to-sp text rescale as above, applied to keep-ratio views that
					// are text views.
					if ( TextView.class.isInstance(each) )
					{
						String strText = (String) ((TextView)each).getText();
						int nTextSize = (int)((TextView)each).getTextSize();
						int nSP = (int)(nTextSize/m_fDeviceDensity);
						nTextSize = DfcGlobalFunctions.convertHorizontal(nSP, m_fDeviceDensity, m_nDeviceWidth, 480, 1.50f);
						((TextView)each).setTextSize(nTextSize);
						((TextView)each).setText(strText);
					}
				}
				catch ( Exception e )
				{}
			}
		}
		catch ( Exception e )
		{}			
	}
}
