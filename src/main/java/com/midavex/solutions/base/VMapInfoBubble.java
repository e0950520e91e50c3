/*
 * Supplies the Google Maps info window for markers. The constructor inflates one layout, scales
 * chosen views from reference screen values to the current device, and keeps that single view for
 * reuse. Callers fill it through setImage and setInfos. Each time the map asks for contents, the
 * listener is consulted for that marker, and its answer decides whether the shared view is shown
 * or hidden. Because one view serves every marker, text and images from an earlier marker stay
 * until they are overwritten.
 */
package com.midavex.solutions.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class VMapInfoBubble implements GoogleMap.InfoWindowAdapter {
	
	/**
	 * Reference density, width and height. Each conversion call pairs one of these with the
	 * matching device value read in the constructor.
	 */
	public static final float STD_DENSITY					= (float) 1.5;
	public static final int	STD_WIDTH						= 480;
	public static final int	STD_HEIGHT						= 800;
	
	Activity					m_pContext;
	VApplication				m_pApplication;
	MapInfoBubbleClickListener	m_pListener;
	
	/**
	 * Device metrics read from the application store once, at construction.
	 */
	int							m_nDeviceWidth;
	int							m_nDeviceHeight;
	float						m_fDeviceDensity;
	
	/**
	 * The first list holds views whose width, height and all four margins are scaled
	 * independently. The second holds views whose width is scaled and whose height is derived from
	 * their original aspect ratio.
	 */
	List<View>					arrViewResizeFollowRatio;
	List<View>					arrViewResizeKeepRatio;
	
	//Resource declarations
	View						view;
	LinearLayout				m_pLayoutBubbleLeft = null;
	ImageView					m_pImageThumb = null;
	ProgressBar					m_pLoading = null;
	TextView					m_pLabeLLoading = null;
	TextView					m_pLabelNoImage = null;
	TextView					m_pLabelBubleLine1 = null;
	TextView					m_pLabelBubleLine2 = null;
	TextView					m_pLabelBubleLine3 = null;
	TextView					m_pLabelBubleLine4 = null;
	TextView					m_pLabelBubleLine5 = null;
	TextView					m_pLabelBubleLine6 = null;
	
	/**
	 * Device width, height and density must already be stored in the application under these keys.
	 * IDs missing from the layout leave fields null; the resize loops skip null entries. Resizing
	 * runs once here, so later layout changes are not rescaled.
	 */
	public VMapInfoBubble(Activity context, VApplication application, int resID, MapInfoBubbleClickListener listener) {
		m_pContext = context;
		m_pApplication = application;
		m_pListener = listener;
		LayoutInflater inflater = m_pContext.getLayoutInflater();
		
		m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
		m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
		m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");
		
		arrViewResizeFollowRatio = new ArrayList<View>();
		arrViewResizeKeepRatio = new ArrayList<View>();
		
		// Inflated with no parent, and the same view is returned for every marker.
		view = inflater.inflate(resID, null);
		
		// The image and progress views sit in the keep-ratio list so they are not stretched, while
		// the parent layout is scaled on both axes.
		arrViewResizeFollowRatio.add(view.findViewById(R.id.LayoutParentWindowInfo));
		arrViewResizeKeepRatio.add(view.findViewById(R.id.ImageWindowInfo));
		arrViewResizeKeepRatio.add(view.findViewById(R.id.ProgressLoading));
		
		m_pLayoutBubbleLeft = (LinearLayout) view.findViewById(R.id.LayoutBubbleLeft);
		m_pImageThumb = (ImageView) view.findViewById(R.id.ImageWindowInfo);
		m_pLoading = (ProgressBar) view.findViewById(R.id.ProgressLoading);
		m_pLabeLLoading = (TextView) view.findViewById(R.id.LabelLoading);
		m_pLabelNoImage = (TextView) view.findViewById(R.id.TextNoImage);
		m_pLabelBubleLine1 = (TextView) view.findViewById(R.id.LabelBubleLine1);
		m_pLabelBubleLine2 = (TextView) view.findViewById(R.id.LabelBubleLine2);
		m_pLabelBubleLine3 = (TextView) view.findViewById(R.id.LabelBubleLine3);
		m_pLabelBubleLine4 = (TextView) view.findViewById(R.id.LabelBubleLine4);
		m_pLabelBubleLine5 = (TextView) view.findViewById(R.id.LabelBubleLine5);
		m_pLabelBubleLine6 = (TextView) view.findViewById(R.id.LabelBubleLine6);
		
		resizePortraitWindowInfo();
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// The listener runs on every contents request, so it can refill the bubble for this marker
		// first. A false result hides the content with INVISIBLE, which keeps the view's space.
		if (!m_pListener.onMapInfoBubbleClick(this, arg0)) {
			view.setVisibility(View.INVISIBLE); 
		} else {
			view.setVisibility(View.VISIBLE); 
		}
		return view;
	}

	/**
	 * With null here, Google Maps draws its default frame around the view from getInfoContents.
	 */
	@Override
	public View getInfoWindow(Marker arg0) {
		// Return null here, so that getInfoContents() is called next.
		return null;
	}
	
	/**
	 * Scales layout params and text sizes for both view lists in turn. Each view has its own try
	 * block, so one failing view does not stop the rest.
	 */
	protected void resizePortraitWindowInfo(){
		try {
			for(View resize : arrViewResizeFollowRatio) {
				if (resize == null) continue;
				try {
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)resize.getLayoutParams();
					
					int nDistanceTop = layoutParams.topMargin;
					int nDistanceLeft = layoutParams.leftMargin;
					int nDistanceRight = layoutParams.rightMargin;
					int nDistanceBottom = layoutParams.bottomMargin;
					int nWidth = layoutParams.width;
					int nHeight = layoutParams.height;
				
					// Only positive values are converted. MATCH_PARENT (-1), WRAP_CONTENT (-2) and
					// zero sizes or margins pass through unchanged.
					if (nWidth > 0) {
						layoutParams.width = DfcGlobalFunctions.convertHorizontal(nWidth, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
					}
					if (nHeight > 0) {
						layoutParams.height = DfcGlobalFunctions.convertVertical(nHeight, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT, STD_DENSITY);
					}
					if (nDistanceTop > 0) {
						layoutParams.topMargin = DfcGlobalFunctions.convertVertical(nDistanceTop, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT, STD_DENSITY);
					}
					if (nDistanceBottom > 0) {
						layoutParams.bottomMargin = DfcGlobalFunctions.convertVertical(nDistanceBottom, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT, STD_DENSITY);
					}
					if (nDistanceLeft > 0) {
						layoutParams.leftMargin = DfcGlobalFunctions.convertHorizontal(nDistanceLeft, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
					}
					if (nDistanceRight > 0) {
						layoutParams.rightMargin = DfcGlobalFunctions.convertHorizontal(nDistanceRight, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
					}
				
					resize.setLayoutParams(layoutParams);
					
					// Button and EditText both extend TextView, so they are tested first;
					// otherwise the TextView branch would catch them.
					if (Button.class.isInstance(resize) == true) {
						int textsize = (int) ((Button)resize).getTextSize();
						// getTextSize returns pixels, and dividing by density turns that back into
						// a density-independent value. For example, 36 px at density 3.0 gives 12,
						// which is then converted and set; setTextSize takes the value in scaled
						// pixels.
						textsize = (int) (textsize / m_fDeviceDensity);
						textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
						((Button)resize).setTextSize(textsize);
					} else if (EditText.class.isInstance(resize) == true) {
						// The text is read before the size change and set again afterwards.
						String text = ((EditText)resize).getEditableText().toString();
						int textsize = (int) ((EditText)resize).getTextSize();
						textsize = (int) (textsize / m_fDeviceDensity);
						textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
						((EditText)resize).setTextSize(textsize);
						((EditText)resize).setText(text);
					} else if (TextView.class.isInstance(resize) == true) {
						String text = (String) ((TextView)resize).getText();
						int textsize = (int) ((TextView)resize).getTextSize();
						textsize = (int) (textsize / m_fDeviceDensity);
						textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
						((TextView)resize).setTextSize(textsize);
						((TextView)resize).setText(text);
					}
				} catch(Exception ep) {
					// The error is logged and the loop moves on to the next view.
					ep.printStackTrace();
				}
			}
			
			for(View resize : arrViewResizeKeepRatio) {
				if (resize == null) continue;
				try {
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)resize.getLayoutParams();
					
					int nDistanceTop = layoutParams.topMargin;
					int nDistanceLeft = layoutParams.leftMargin;
					int nDistanceRight = layoutParams.rightMargin;
					int nDistanceBottom = layoutParams.bottomMargin;
					int nWidth = layoutParams.width;
					int nHeight = layoutParams.height;
					
					// Only the left and top margins are scaled here; the right and bottom margins
					// keep their layout values.
					if (nDistanceLeft > 0) {
						layoutParams.leftMargin = DfcGlobalFunctions.convertHorizontal(nDistanceLeft, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
					}
					if (nDistanceTop > 0) {
						layoutParams.topMargin = DfcGlobalFunctions.convertVertical(nDistanceTop, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT, STD_DENSITY);
					}
				
					// Scale the width and derive the height so the aspect ratio is preserved
					if (nWidth > 0 && nHeight > 0) {
						// For example, 200x100 gives a ratio of 2.0. If the width converts to 300,
						// the height becomes (int)(300/2.0) = 150. Views with a non-positive width
						// or height keep both values as laid out.
						float fRatio = nWidth*1.0f/nHeight;
						nWidth = DfcGlobalFunctions.convertHorizontal(nWidth, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
						layoutParams.width = nWidth; 
						layoutParams.height = (int)(1.0f*nWidth/fRatio); 
					}
					
					resize.setLayoutParams(layoutParams);
					
					if (TextView.class.isInstance(resize) == true) {
						String text = (String) ((TextView)resize).getText();
						int textsize = (int) ((TextView)resize).getTextSize();
						textsize = (int) (textsize / m_fDeviceDensity);
						textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
						((TextView)resize).setTextSize(textsize);
						((TextView)resize).setText(text);
					}
				} catch(Exception ep) {
					
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * An empty or null thumbnail path hides the whole left image column, even when a local path is
	 * given.
	 */
	public void setImage(String strThumbImagePath, String strLocalImagePath) {
		if (strThumbImagePath == null || strThumbImagePath.length() == 0) {
			m_pLayoutBubbleLeft.setVisibility(View.GONE);
		} else {
			m_pLayoutBubbleLeft.setVisibility(View.VISIBLE);
			// When showImage returns false for the thumbnail path, the local path is tried with
			// the same views; the second result is not checked.
			if (DfcGlobalFunctions.showImage(m_pImageThumb, m_pLoading, m_pLabeLLoading, m_pLabelNoImage, strThumbImagePath, false, -1) == false) {
				DfcGlobalFunctions.showImage(m_pImageThumb, m_pLoading, m_pLabeLLoading, m_pLabelNoImage, strLocalImagePath, false, -1);
			}
		}
	}
	
	public void setInfos(List<String> strInfos){
		if(strInfos.size() > 0){
			m_pLabelBubleLine1.setText(strInfos.get(0));
		}
		if(strInfos.size() > 1){
			m_pLabelBubleLine2.setText(strInfos.get(1));
		}
		if(strInfos.size() > 2){
			m_pLabelBubleLine3.setText(strInfos.get(2));
		}
		if(strInfos.size() > 3){
			m_pLabelBubleLine4.setText(strInfos.get(3));
		}
		if(strInfos.size() > 4){
			m_pLabelBubleLine5.setText(strInfos.get(4));
			m_pLabelBubleLine5.setVisibility(View.VISIBLE);
		}else{
			m_pLabelBubleLine5.setVisibility(View.GONE);
		}
		if(strInfos.size() > 5){
			m_pLabelBubleLine6.setText(strInfos.get(5));
			m_pLabelBubleLine6.setVisibility(View.VISIBLE);
		}else{
			m_pLabelBubleLine6.setVisibility(View.GONE);
		}
	}
	
	/**
	 * getInfoContents reads the boolean result: true shows the bubble and false hides it.
	 */
	public static interface MapInfoBubbleClickListener
	{
		public abstract boolean onMapInfoBubbleClick(VMapInfoBubble mapInfo, Marker marker);
	}
}
