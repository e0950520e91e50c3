/*
 * Shows hot plate records from a local database file (Temp.sqlite) as a paged list, and lets the
 * user open one record or fetch the next page. postShow reuses the database handle stored in the
 * application under "AddHotPlateDatabase", or creates one. It also reads the shared hotlist
 * request, then calls previewData, which rebuilds the cursor, adapter, total label and footer. The
 * footer button runs showNextPage, which advances PageIndex and sends MCAddHotPlateGetHotPlates,
 * and completed calls previewData again unless the request was cancelled. The menu and detail
 * child views report back through viewDismiss, which passes logout and menu result codes up to
 * this view's own listener.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VCursorAdapterAHP;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.MCAddHotPlateGetHotPlates;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.AddHotPlateDB;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHotListRequest;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class ViewAddHotPlateResult extends VView implements VInterface.VAPIRequestListener, VInterface.onViewDismissListenner
{
    ViewCommonMenu   m_pViewMenu;
    TextView         m_pLabelTitle;
    TextView         m_pLabelAddHotPlateTotalRecords;
    ListView         m_pListAddHotPlateRecords;
    Button           m_pButtonNavigationMenu;
    Button           m_pButtonNavigationBack;
    Button           m_pButtonLoadNextPage;
    VCursorAdapterAHP m_pAdapter;
    AddHotPlateDB    m_pDatabaseHandle;
    Cursor           m_pCursor;
    
    ViewAddHotPlateInfo m_pViewAddHotPlateInfo;
    
    String m_strActivityDataDirectory;
    
    /**
     * Index of the first visible row. showNextPage saves it before a request so previewData can
     * scroll back to it after the list is rebuilt.
     */
    int m_nCurrentPosition;
    
    /**
     * Request shared through the application under "AddHotPlateHotlistRequest". Its PageIndex and
     * RecordsPerPage drive paging, and showNextPage changes it in place, so other holders of the
     * object see the new page index.
     */
    VHotListRequest  m_pAddHotlistRequest;    
    /**
     * Number of server pages, recomputed on each previewData call.
     */
    int              m_nTotalPages;
    
    public ViewAddHotPlateResult( Activity pActivity, VInterface.onViewDismissListenner pListener )
    {
        super( pActivity, pListener );
    }

    @Override
    protected boolean onDoubleTouch( MotionEvent event )
    {
        return false;
    }

    @Override
    protected boolean onTouch( DialogEX pFather, MotionEvent event )
    {
        return false;
    }

    @Override
    protected boolean onKeyDownAction( int keyCode, KeyEvent event )
    {   
        boolean bHandled = false;
        
        // Only the menu key is handled, and it opens the same menu as the navigation button;
        // returning true marks the key as consumed.
        if ( keyCode == KeyEvent.KEYCODE_MENU )
        {
            m_pViewMenu = new ViewCommonMenu( m_pActivity, this );
            m_pViewMenu.pActivityTag = VEnum.ActivityName.AddHotPlate; 
            m_pViewMenu.show();
            
            bHandled = true;
        }
        
        return bHandled;
    }

    @Override
    public void cancelAllChild() {
        // Closes any open child view and drops its reference, so a later cancel does not act on a
        // view that is already gone.
        if ( m_pViewMenu != null ) { m_pViewMenu.cancel(); m_pViewMenu = null; }
        if ( m_pViewAddHotPlateInfo != null ) { m_pViewAddHotPlateInfo.cancel(); m_pViewAddHotPlateInfo = null; }
    }

    @Override
    protected int customDismiss( int nDismissCode )
    {
        return 0;
    }

    @Override
    protected void alertPositiveButtonClick( int nTag )
    {
        // Confirming the logged-out alert closes this view with CodeLogout, which its listener
        // receives.
        if ( nTag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal() )
        {
            dismiss(  VEnum.SubActivityReturnCode.CodeLogout.ordinal() );
        }
    }

    @Override
    protected void alertNegativeButtonClick( int nTag )
    {
        // Do nothing here.
    }

    @Override
    protected void customButtonClickListener( View v )
    {
        if ( v == m_pButtonNavigationMenu )
        {
            showMenu();
        }
        else if ( v == m_pButtonLoadNextPage )
        {
            showNextPage();           
        }
    }

    @Override
    protected boolean customBack()
    {
        // Closes with CodeCancel before returning false, so the back key always leaves this view.
        dismiss( VEnum.SubActivityReturnCode.CodeCancel.ordinal() );
        
        return false;
    }

    @Override
    protected int customOnCancel( DialogInterface dialog )
    {
        return 0;
    }

    @Override
    protected void preShow()
    {
        // The views added below go into m_arrViewResizeFollowRatio, a list owned by the base
        // class.
        m_pView =  m_pLayoutInflate.inflate( R.layout.view_03_02_add_hot_plate_result, null );
         
        m_arrViewResizeFollowRatio.add( m_pView.findViewById(R.id.LayoutNavigation) );
        m_arrViewResizeFollowRatio.add( m_pView.findViewById(R.id.ButtonNavigationBack) );
        m_arrViewResizeFollowRatio.add( m_pView.findViewById(R.id.ButtonNavigationMenu) );
        m_arrViewResizeFollowRatio.add( m_pView.findViewById(R.id.LabelTitle) );
        m_arrViewResizeFollowRatio.add( m_pView.findViewById(R.id.LayoutAddHotPlateContents) );
        m_arrViewResizeFollowRatio.add( m_pView.findViewById(R.id.LabelAddHotPlateTotalRecords) );
        m_arrViewResizeFollowRatio.add( m_pView.findViewById(R.id.ListAddHotPlateRecords) );
    }

    @Override
    protected boolean postShow()
    {
        m_pButtonNavigationMenu = (Button)m_pView.findViewById( R.id.ButtonNavigationMenu );
        m_pButtonNavigationBack = (Button)m_pView.findViewById( R.id.ButtonNavigationBack );
        m_pLabelTitle = (TextView)m_pView.findViewById( R.id.LabelTitle );
        m_pLabelAddHotPlateTotalRecords = (TextView)m_pView.findViewById( R.id.LabelAddHotPlateTotalRecords );
        m_pListAddHotPlateRecords = (ListView)m_pView.findViewById( R.id.ListAddHotPlateRecords );
        
        m_pButtonNavigationMenu.setOnClickListener( m_pButtonClickListener );
        m_pButtonNavigationBack.setOnClickListener( m_pButtonClickListener );
        
        // Plain concatenation, so m_strActivityDataDirectory must already end with a separator. It
        // is not assigned in this class, so the creator sets it before show.
        String strTempDatabaseLocation = m_strActivityDataDirectory + "Temp.sqlite";
        
        // This runs before the handle is created, and only when no existing handle is stored for
        // reuse below.
        if ( m_pApplication.getObject( "AddHotPlateDatabase" ) == null )
            DfcGlobalFunctions.deleteFile( strTempDatabaseLocation );
        
        // The handle is kept in the application object, so it outlives this view and is reused on
        // the next show. The file was deleted above only when no handle existed, so a new handle
        // starts from a fresh file.
        m_pDatabaseHandle = (AddHotPlateDB)m_pApplication.getObject( "AddHotPlateDatabase" );
        
        if ( m_pDatabaseHandle == null )
        {
            m_pDatabaseHandle = new AddHotPlateDB( strTempDatabaseLocation, AddHotPlateDB.createDB() );
            m_pApplication.putObject( "AddHotPlateDatabase", m_pDatabaseHandle );
        }
        
        // Footer button for loading the next page of results.
        m_pButtonLoadNextPage = new Button( m_pActivity );
        m_pButtonLoadNextPage.setText( m_pApplication.getString( R.string.button_load_next ) );
        m_pButtonLoadNextPage.setOnClickListener( m_pButtonClickListener );
        
        // The request must already be stored, because previewData reads its fields without a null
        // check.
        m_pAddHotlistRequest = (VHotListRequest)m_pApplication.getObject( "AddHotPlateHotlistRequest" );
        
        previewData();
        
        return false;
    }

    @Override
    protected void processLocalMessage( Message msg )
    {

    }

    @Override
    protected void reloadData()
    {

    }

    @Override
    protected void previewData()
    {
        //a new cursor and adapter are created each time the data is shown.
        m_pCursor = m_pDatabaseHandle.getAllRecords();
        m_pAdapter = new VCursorAdapterAHP( m_pApplication, m_pCursor, true );
        m_pAdapter.setParams( m_pApplication );
        
        String strTotalRecord = String.format( m_pActivity.getString( R.string.label_total_record ), m_pDatabaseHandle.getTotalRecord() );
        m_pLabelAddHotPlateTotalRecords.setText( strTotalRecord );
        
        // Pages on the server, a part page counting whole: 120 records at 50 per page gives 3. A
        // RecordsPerPage of zero throws ArithmeticException.
        m_nTotalPages = ( m_pDatabaseHandle.getTotalRecord() + m_pAddHotlistRequest.RecordsPerPage - 1 ) / m_pAddHotlistRequest.RecordsPerPage;
        
        // Removing first means repeated previewData calls never stack a second footer. Footer
        // changes happen before setAdapter, which older Android versions require for
        // addFooterView.
        m_pListAddHotPlateRecords.removeFooterView( m_pButtonLoadNextPage );
        
        // The footer shows only while more pages may exist. With 120 records, 50 per page and
        // PageIndex 1: 1 < 3 and 50 < 120, so it is added.
        if ( m_pAddHotlistRequest.PageIndex < m_nTotalPages && ( m_pAddHotlistRequest.PageIndex * 50 < m_pDatabaseHandle.getTotalRecord() ) )
            m_pListAddHotPlateRecords.addFooterView( m_pButtonLoadNextPage );
        
        m_pListAddHotPlateRecords.setAdapter( m_pAdapter );
        m_pListAddHotPlateRecords.setFastScrollEnabled( true );
        m_pListAddHotPlateRecords.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                //refresh the last activity time.
                m_pApplication.putLong( "LastCommunicate", System.currentTimeMillis() );
                
                // The row id from the adapter is the key passed to getRecord.
                showHotPlateInfo( id );
            }
        } );
        
        // A negative saved position is clamped to 0 before being used as a selection index.
        if ( m_nCurrentPosition < 0 )
            m_nCurrentPosition = 0;
        
        m_pListAddHotPlateRecords.setSelectionFromTop( m_nCurrentPosition, 0 );
    }
    
    @Override
    public void step( VAPIRequestMC pAPIRequest, int nUpload )
    {

    }

    @Override
    public void receiving( VAPIRequestMC pAPIRequest, int nDownload )
    {

    }

    @Override
    public void completed( VAPIRequestMC pAPIRequest, VBundle vBundle )
    {
        // The progress shown by showNextPage is hidden in every case. m_bCancelRequest is consumed
        // once: a cancelled request only clears the flag and skips the refresh.
        hideProgress();
        
        if ( m_bCancelRequest )
            m_bCancelRequest = false;
        else 
        {
            // Only the hot plates request triggers a refresh, and previewData rereads the database
            // to show the results.
            if ( pAPIRequest instanceof MCAddHotPlateGetHotPlates )
                previewData();
        }
    }
    
    void showHotPlateInfo( long nID )
    {
        // This view is the listener, so the detail view's result arrives in viewDismiss. The
        // record is looked up by the tapped row id.
        m_pViewAddHotPlateInfo = new ViewAddHotPlateInfo( m_pActivity, this );
        m_pViewAddHotPlateInfo.m_strDataPath = m_strActivityDataDirectory;
        m_pViewAddHotPlateInfo.m_pCurrentHotPlate = m_pDatabaseHandle.getRecord( nID );
        m_pViewAddHotPlateInfo.show();
    }

    @Override
    public void viewDismiss( VView pView, int nResultCode )
    {
        if ( nResultCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal() )
        {
            dismiss( nResultCode );
        }
        else if ( nResultCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && nResultCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal() )
        {
            dismiss( nResultCode );
        }        
    }

    @Override
    protected void showMenu()
    {
        m_pViewMenu = new ViewCommonMenu( m_pActivity, this );
        m_pViewMenu.pActivityTag = VEnum.ActivityName.AddHotPlate; 
        m_pViewMenu.show();
    }
    
    void showNextPage()
    {
        // The position is saved before the request, so the rebuilt list returns to where the user
        // was.
        m_nCurrentPosition = m_pListAddHotPlateRecords.getFirstVisiblePosition(); 
        m_pAddHotlistRequest.PageIndex++;
        
        showProgress( R.string.message_loading );
        
        VBundle vBundle = new VBundle();
        // createRequest serializes the request with the PageIndex that was just incremented, so
        // the server is asked for the following page.
        vBundle.putString( "RequestObject", m_pAddHotlistRequest.createRequest( m_pApplication ) );
        new MCAddHotPlateGetHotPlates( m_pApplication, this ).execute( vBundle );
    }
}
