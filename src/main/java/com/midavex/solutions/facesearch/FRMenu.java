/*
 * Shows a side-drawer menu of eight buttons and reports which one was pressed. The constructor
 * inflates the fr_menu layout, looks up the buttons and the ClosedCode label, and registers every
 * button with the inherited m_pButtonClickListener. The customButtonClickListener override maps
 * the clicked view to a SubActivityReturnCode ordinal. dismiss then writes that number into
 * ClosedCode and closes the drawer through the swiper, so code that reads the label after the
 * drawer closes learns the choice.
 */
package com.midavex.solutions.facesearch;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.view.VView;
import com.midavex.solutions.widget.VSwipeLayout;

public class FRMenu extends VView
{
	public boolean 				m_bShow = false;

	public Class<?> 			m_pActivityClass;
	
	/**
	 * Drawer control that dismiss asks to close m_pParent; both are kept from the constructor.
	 */
	VSwipeLayout 				m_pSwiper;
	ViewGroup 					m_pParent;
	
	
	
	TextView					m_pClosedCode;
	Button						m_pButtonCaptureFace;
	Button						m_pButtonViewGallery;
	Button						m_pButtonViewWatchList;
	Button						m_pButtonBrowseCaptured;
	Button						m_pButtonBrowsePhotos;
	Button						m_pButtonSettings;
	Button						m_pButtonMenuHelp;
	Button						m_pButtonLogout;

	public FRMenu(Activity activity, VSwipeLayout swiper, ViewGroup parent)
	{
		super(activity);

		m_pActivityClass = activity.getClass();
		m_pSwiper = swiper;
		m_pParent = parent;
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflating with a null root means layout parameters on the root of fr_menu are not
		// applied here; whoever attaches m_pView supplies them.
		m_pView = inflater.inflate(R.layout.fr_menu, null);
		m_pClosedCode = (TextView)m_pView.findViewById(R.id.ClosedCode);
		
		m_pButtonCaptureFace = (Button)m_pView.findViewById(R.id.ButtonCaptureFace);
		m_pButtonViewGallery = (Button)m_pView.findViewById(R.id.ButtonViewGallery);
		m_pButtonViewWatchList = (Button)m_pView.findViewById(R.id.ButtonViewWatchList);
		m_pButtonBrowseCaptured = (Button)m_pView.findViewById(R.id.ButtonBrowseCaptured);
		m_pButtonBrowsePhotos = (Button)m_pView.findViewById(R.id.ButtonBrowsePhotos);
		
		m_pButtonSettings = (Button)m_pView.findViewById(R.id.ButtonSettings);
		m_pButtonMenuHelp = (Button)m_pView.findViewById(R.id.ButtonMenuHelp);
		m_pButtonLogout = (Button)m_pView.findViewById(R.id.ButtonMenuLogout);
		
		m_pButtonCaptureFace.setOnClickListener(m_pButtonClickListener);
		m_pButtonViewGallery.setOnClickListener(m_pButtonClickListener);		
		m_pButtonViewWatchList.setOnClickListener(m_pButtonClickListener);
		m_pButtonBrowseCaptured.setOnClickListener(m_pButtonClickListener);
		m_pButtonBrowsePhotos.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonSettings.setOnClickListener(m_pButtonClickListener);
		m_pButtonMenuHelp.setOnClickListener(m_pButtonClickListener);
		m_pButtonLogout.setOnClickListener(m_pButtonClickListener);
	}
	
	@Override
	public void refresh()
	{
		
	}

	@Override
	protected void processLocalMessage(Message msg)
	{
		
	}

	@Override
	protected void customButtonClickListener(View v)
	{
		// Starts as CodeCancel, so a view that matches none of the eight buttons below closes the
		// menu with the cancel code. The values are enum ordinals, so reordering
		// SubActivityReturnCode changes every number written to the label.
		int nReturnCode = VEnum.SubActivityReturnCode.CodeCancel.ordinal();
		
		if(v==m_pButtonMenuHelp)
			nReturnCode = VEnum.SubActivityReturnCode.CodeMenuAbout.ordinal();
		else if(v==m_pButtonCaptureFace)
			nReturnCode = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal();
		else if(v==m_pButtonViewGallery)
			nReturnCode = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewGallery.ordinal();
		else if(v==m_pButtonViewWatchList)
			nReturnCode = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewWatchList.ordinal();
		else if(v==m_pButtonBrowseCaptured)
			nReturnCode = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowseCaptured.ordinal();
		else if(v==m_pButtonBrowsePhotos)
			nReturnCode = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowsePhotos.ordinal();
		else if(v==m_pButtonSettings)
			nReturnCode = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionSettings.ordinal();
		else if(v==m_pButtonLogout)
			nReturnCode = VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal();		
		
		dismiss(nReturnCode);
	}

	/**
	 * Stores the code as decimal text before closing the drawer, so the label already holds the
	 * result when the drawer is closed; for example, ordinal 3 is written as "3".
	 */
	void dismiss(int nCodeID)
	{
		m_pClosedCode.setText(Integer.toString(nCodeID));
		m_pSwiper.closeDrawer(m_pParent);		
	}
}
