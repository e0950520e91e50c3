/*
 * A screen that lists the scan records saved for the signed-in user in a local SQLite database. It
 * has buttons to open the capture activity and a settings view. postCreate opens LPScanDB, stores
 * it in the application object, queries the cursor and starts location updates. previewData then
 * binds the cursor to a VListAdapterLPS, and reloadData requeries it. A capture that returns to
 * onActivityResult opens ViewLPScanConfirm, and when that view is dismissed, viewDismiss updates
 * the database and reloads the list. Three location listeners write the latest coordinates to the
 * application object. customBack and onDestroy unregister them.
 */
package com.midavex.solutions.mobilecompanion;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VListAdapterLPS;
import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.LPScanDB;

public class ActivityLPScan extends VActivity implements VInterface.onViewDismissListenner {
    
	/**
	 * Compares the clicked view against the two buttons that postCreate wired to
	 * m_pButtonClickListener. Any other view does nothing.
	 */
	protected void customButtonClickListener(View v)
	{
		if (v == m_pButtonLPScanCapture)
		{
			showCamera();
		}
		else if (v == m_pButtonLPScanSettings)
		{
			showSettings();
		}
	}
	
	/**
	 * Closes the shared cursor and cancels each overlay view that is still open. Setting a
	 * reference to null lets a later call skip that view.
	 */
	protected void customDismiss(int resultCode)
	{
	
		if ( m_pCursorAllSavedRecords != null )
	 		m_pCursorAllSavedRecords.close();
	 	
	 	if ( null != m_pViewLPScanConfirm )
	 	{
	 		m_pViewLPScanConfirm.cancel();
	 		m_pViewLPScanConfirm = null;
	 	}
	 	
	 	if ( null != m_pViewLPScanSettings )
	 	{
	 		m_pViewLPScanSettings.cancel();
	 		m_pViewLPScanSettings = null;
	 	}
	 	
	 	if ( null != m_pViewMenu )
	 	{
	 		m_pViewMenu.cancel();
	 		m_pViewMenu = null;
	 	}
	}
	
	
	private void showSettings()
	{
		// Each call builds a fresh settings view and keeps it so customDismiss can cancel it.
		m_pViewLPScanSettings = new ViewLPScanSettings(this, this);
		m_pViewLPScanSettings.show();
	}
	
	/**
	 * Opened in postCreate and set to null in customBack after close. Any use after back would hit
	 * the null reference.
	 */
	LPScanDB m_pLPScanDB;
	
	VListAdapterLPS m_pDBAdapter;
    TextView m_pLabelLPScanTotalRecords;
    ListView m_pListLPScanSavedRecords;
    Button m_pButtonLPScanSettings;
    Button m_pButtonLPScanCapture;
    /**
     * Holds every capture for the stored "UserName". The adapter, the total label and reloadData's
     * requery all share it, and customDismiss closes it.
     */
    Cursor	m_pCursorAllSavedRecords;
    
    ViewLPScanSettings m_pViewLPScanSettings;
    
    ViewLPScanConfirm m_pViewLPScanConfirm ;
    ViewCommonMenu m_pViewMenu;
    
    /**
     * Non-null only while listeners may be registered. enableLocation sets it; disableLocation and
     * onDestroy unregister the listeners and clear it.
     */
    LocationManager m_pLocationManager;
    
    /**
     * The settings and capture buttons go in the keep-ratio list so they keep their shape. The
     * other views follow the screen ratio.
     */
    protected void preCreate( Bundle savedInstanceState )
    {
        setContentView(R.layout.activity_04_lp_scan);
        
        //register controls for resizing
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelLPScanTotalRecords));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutLPScanContents));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ListLPScanSavedRecords));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutLPScanButton));
        m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonLPScanSettings));
        m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonLPScanCapture));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutLPScanButtonText));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelLPScanCapture));
        
        m_strActivityName = "LPScan";
   }

    protected boolean postCreate(Bundle savedInstanceState)
    {
    	// Replaces the "LPScan" name set in preCreate, so this value is the one that remains after
    	// creation.
    	m_strActivityName = "ActivityLPScan";
    	
    	// The directory string is joined directly to the file name, so it must end with a
    	// separator. For example, "/db/" gives "/db/LPScan.sqlite".
    	String strDBPath = m_pApplication.getString("DatabaseDirectory") + "LPScan.sqlite";
    	m_pLPScanDB = new LPScanDB(strDBPath, LPScanDB.createDB());
    	m_pLPScanDB.updateJustCaptured();
    	
    	// Stores the open database in the application object under "LPScanDatabase", so code that
    	// holds the application reaches this same instance.
    	m_pApplication.putObject("LPScanDatabase", m_pLPScanDB);
    	
         m_pLabelLPScanTotalRecords = (TextView)findViewById(R.id.LabelLPScanTotalRecords);
         m_pListLPScanSavedRecords = (ListView)findViewById(R.id.ListLPScanSavedRecords);
         m_pButtonLPScanSettings = (Button)findViewById(R.id.ButtonLPScanSettings);
         m_pButtonLPScanCapture = (Button)findViewById(R.id.ButtonLPScanCapture);
         
         m_pButtonLPScanSettings.setOnClickListener( m_pButtonClickListener );
         m_pButtonLPScanCapture.setOnClickListener( m_pButtonClickListener );

		 m_pCursorAllSavedRecords = m_pLPScanDB.getAllCaptureds(m_pApplication.getString("UserName"));
		 
        //enable get current location
		try {
			enableLocation();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
        
         return true;
    }
    
    /**
     * Needs the adapter that previewData builds. The cursor re-runs its query, the adapter redraws
     * from it and the label is refreshed with the new row count.
     */
    protected void reloadData()
    {
    		m_pCursorAllSavedRecords.requery();
    		m_pDBAdapter.notifyDataSetChanged();
    		
    		// label_total_record must contain one specifier that accepts an int, such as %d, which
    		// String.format fills with the cursor's row count.
    		String strTotal = String.format(getString( R.string.label_total_record ), m_pCursorAllSavedRecords.getCount());
    	    m_pLabelLPScanTotalRecords.setText(strTotal );
    }
    
    protected void previewData()
    {
    	if ( null != m_pCursorAllSavedRecords)
    	{
    		if ( null != m_pCursorAllSavedRecords)
    		{
    			m_pDBAdapter = new VListAdapterLPS( this, m_pCursorAllSavedRecords, getLocalHandler());
    			m_pDBAdapter.setParams(m_pApplication);
    			m_pListLPScanSavedRecords.setAdapter(m_pDBAdapter);
    			m_pListLPScanSavedRecords.setFastScrollEnabled(true);
    			m_pListLPScanSavedRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    			{
    			    
    				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    				{
    					// Records the time of this tap, in epoch milliseconds, under
    					// "LastCommunicate" before opening the record.
    					m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
    					// The tapped row's list position and row id go to the confirm view.
    					showCapturedRecord( position, id );
    				}
    			});
    		}
    		
    		String strTotal = String.format(getString( R.string.label_total_record ), m_pCursorAllSavedRecords.getCount());
    	    m_pLabelLPScanTotalRecords.setText(strTotal );
    	}
    }
    
    protected void alertPositiveButtonClick( int tag )
    {
    	// Only the logged-out alert does anything: it closes this screen with CodeLogout.
    	if ( tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal() )
    	{
    		dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
    	}	
    }
    
    protected void alertNegativeButtonClick( int tag )
    {
    	
    }
    
    @Override
    protected void processLocalMessage(Message msg)
    {
    	// An invalid token raises the logged-out alert, whose positive button leads to logout
    	// through alertPositiveButtonClick. Download_Address only redraws the list rows.
    	if( msg.what == VEnum.MessageType.Common_InvalidToken.ordinal() )
    	{
        	showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal() );
    	}
    	else if( msg.what == VEnum.MessageType.Download_Address.ordinal() )
    	{
    		m_pDBAdapter.notifyDataSetChanged();
    	}
    }
    
    void showCamera()
    {
    	// The request code is the ordinal of ActivityLicensePlateScanCapture, which
    	// onActivityResult checks together with the result code.
    	startOtherActivityForResult(this.getPackageName(), ActivityLPScanCapture.class.getName(), VEnum.ActivityName.ActivityLicensePlateScanCapture.ordinal() );
    }
    
    void showResult()
    {
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
    	// Logout is checked before the request code, so any sub-activity that returns CodeLogout
    	// also closes this screen.
    	if (resultCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal())
    	{
    		dismiss(resultCode);
    	}
    	else if (requestCode == VEnum.ActivityName.ActivityLicensePlateScanCapture.ordinal() && resultCode == VEnum.SubActivityReturnCode.CodeLPScanCaptured.ordinal()) 
    	{
    		// Position and id of -1 tell the confirm view that no list row was tapped; it is
    		// opened for the capture that just returned.
    		showCapturedRecord( -1, -1 );
    	} 
    }
    
    void showCapturedRecord( int position, long id )
    {
    	m_pViewLPScanConfirm = new ViewLPScanConfirm(this, this);
    	m_pViewLPScanConfirm.setData(position, id );
    	m_pViewLPScanConfirm.show();
    }

    /**
     * CodeLogout and every code from CodeMenuUserProfile through CodeMenuLogout, inclusive, close
     * this activity and pass the code on. The range test depends on the enum's declaration order.
     * Any other code updates the database and reloads only when the confirm view sent it; codes
     * from other views are ignored.
     */
    public void viewDismiss(VView view, int code) 
	{
    	if ( code == VEnum.SubActivityReturnCode.CodeLogout.ordinal() )
		{
			dismiss(code);
		}
    	else if ( code >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal()
				  && code <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal() )
		{
			dismiss(code);
		}
		else
    	{
    		if(view == m_pViewLPScanConfirm)
    		{
    			m_pLPScanDB.updateJustCaptured();
    			reloadData();
    		}
    	}
	}
    
    /**
     * Unregisters all three listeners and then writes 0 to both stored coordinates, so later
     * readers see 0, 0 instead of the last fix.
     */
    void disableLocation()
    {
    	System.out.println("ActivityLPScan.disableLocation()");
    	if (m_pLocationManager != null)
    	{
    		m_pLocationManager.removeUpdates(gpsListener);
	        m_pLocationManager.removeUpdates(networkListener);
	        m_pLocationManager.removeUpdates(passiveListener);
    		m_pLocationManager = null;
    	}
    	
    	m_pApplication.putDouble("DeviceLatitude", 0);
        m_pApplication.putDouble("DeviceLongitude", 0);
    }
    
    void enableLocation()
    {
    	//get provider
        m_pLocationManager = (LocationManager)m_pApplication.getSystemService(Context.LOCATION_SERVICE);
        if ( m_pLocationManager != null )
        {
	         // getting GPS status
	        boolean gpsIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	
	        // getting network status
	        boolean networkIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	        
	        boolean passiveIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
	        
	        if ( gpsIsEnabled )
	        {
	        	// Updates arrive at most every 60000 ms and only after a move of 5 metres. Each
	        	// enabled provider gets its own listener.
	        	m_pLocationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 60000, 5, gpsListener);
        	}
	        
	        if ( networkIsEnabled )
	        {
	        	m_pLocationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 60000, 5, networkListener);
        	}
	        
	        if ( passiveIsEnabled )
	        {
	        	m_pLocationManager.requestLocationUpdates( LocationManager.PASSIVE_PROVIDER, 60000, 5, passiveListener);
        	}
	        
	        
	        // Seeds the stored position from the last known fixes, trying GPS, then network, then
	        // passive. The first non-null fix wins. For example, if GPS has no fix and network
	        // does, the network fix is used and passive is not queried.
	        Location loc = null;
	        Location locGPS = m_pLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        
	        if (locGPS == null)
	        {
	        	Location locNetWork = m_pLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        	if (locNetWork == null)
	        	{
	        		Location locPassive = m_pLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	        		if (locPassive != null)
	        		{
	        			loc = locPassive;
	        		}
	        	}
	        	else
	        	{
	        		loc = locNetWork;
	        	}
	        }
	        else
	        {
	        	loc= locGPS;
	        }
	        
	        // When all three providers have no last fix, the stored coordinates are left
	        // unchanged.
	        if (loc != null)
	        {
		        try 
		        {
		        	m_pApplication.putDouble("DeviceLatitude", loc.getLatitude());
		        	m_pApplication.putDouble("DeviceLongitude", loc.getLongitude());
		        }
		        catch(Exception e)
		        {
		        	
		        }
	        }
        }
    }
    
    /**
     * Stops location first, then calls updateJustCaptured before close, because the call needs the
     * open database. Afterwards the handle is null.
     */
    protected boolean customBack()
	{
    	disableLocation();
    	
    	m_pLPScanDB.updateJustCaptured();
    	m_pLPScanDB.close();
    	m_pLPScanDB = null;
    	
    	return true;
	}
    
	@Override
	protected void onDestroy()
	{
		// Unregisters the listeners if customBack has not already done so. Unlike disableLocation,
		// it leaves the stored coordinates as they are.
		if (m_pLocationManager != null)
		{
			m_pLocationManager.removeUpdates(gpsListener);
			m_pLocationManager.removeUpdates(networkListener);
			m_pLocationManager.removeUpdates(passiveListener);
			m_pLocationManager = null;
		}
		super.onDestroy();
	}
    
	protected void showMenu()
	{
		// Stores the menu so customDismiss can cancel it, and tags it with this activity's name.
		m_pViewMenu = new ViewCommonMenu(this, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateScan;
		m_pViewMenu.show();
	}
	
    /**
     * Only onLocationChanged does anything: it writes the new coordinates. Whichever of the three
     * listeners fires last sets the stored position, whatever its provider's accuracy. Exceptions
     * are swallowed.
     */
    LocationListener gpsListener = new LocationListener() 
    {
		
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
			
		}
		
		public void onProviderEnabled(String provider)
		{
			
		}
		
		public void onProviderDisabled(String provider)
		{
			
		}
		
		public void onLocationChanged(Location location) 
		{
			try 
			{
				m_pApplication.putDouble("DeviceLatitude", location.getLatitude());
	        	m_pApplication.putDouble("DeviceLongitude", location.getLongitude());
			}
			catch(Exception e)
	        {
	        	
	        }
		}
	};
	
	/**
	 * Same coordinate handling as gpsListener, registered for the network provider.
	 */
	LocationListener networkListener = new LocationListener() 
    {
		
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
			
		}
		
		public void onProviderEnabled(String provider)
		{
			
		}
		
		public void onProviderDisabled(String provider)
		{
			
		}
		
		public void onLocationChanged(Location location) {
			try 
			{
				m_pApplication.putDouble("DeviceLatitude", location.getLatitude());
	        	m_pApplication.putDouble("DeviceLongitude", location.getLongitude());
			}
			catch(Exception e)
	        {
	        	
	        }
		}
	};
	
	/**
	 * Same coordinate handling as gpsListener, registered for the passive provider.
	 */
	LocationListener passiveListener = new LocationListener() 
    {
		
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
			
		}
		
		public void onProviderEnabled(String provider)
		{
			
		}
		
		public void onProviderDisabled(String provider)
		{
			
		}
		
		public void onLocationChanged(Location location) 
		{
			try 
			{
				m_pApplication.putDouble("DeviceLatitude", location.getLatitude());
	        	m_pApplication.putDouble("DeviceLongitude", location.getLongitude());
			}
			catch(Exception e)
	        {
	        	
	        }
		}
	};
}
