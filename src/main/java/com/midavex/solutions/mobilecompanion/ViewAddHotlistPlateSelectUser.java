/*
 * A multiple-choice list of users that edits a selection of user ids. setData must run before
 * show: it copies the entries with non-empty _data and removes duplicate ids from the selection.
 * previewData fills a VFilterAdapter, ticks the rows whose _id is selected, and toggles the
 * selection on each tap. The back button and the back key both run checkAndExit, which closes with
 * CodeOK unless choices exist and none is selected. setData builds new lists, so the caller reads
 * the result from m_pListSelectedUser after dismissal rather than from the list it passed in.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.midavex.solutions.adapter.VFilterAdapter;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VData;

import java.util.ArrayList;
import java.util.List;

public class ViewAddHotlistPlateSelectUser extends VView implements VInterface.onViewDismissListenner
{
    ViewCommonMenu   m_pViewMenu;
    ListView m_pListViewSelectUser;
    Button mButtonBack;

    /**
     * Displayed entries, in adapter order, so list position i is m_pListData.get(i).
     */
    List<VData> m_pListData;
    /**
     * Selected user ids with no duplicates, kept in step with each VData.checked flag.
     */
    List<String> m_pListSelectedUser;
    
    public ViewAddHotlistPlateSelectUser( Activity pActivity, VInterface.onViewDismissListenner pListener )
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
        return false;
    }

    @Override
    public void cancelAllChild() {
        return;
    }

    @Override
    protected int customDismiss( int nDismissCode )
    {
            return 0;
    }

    @Override
    protected void alertPositiveButtonClick( int nTag )
    {
        if ( nTag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal() )
        {
            dismiss(  VEnum.SubActivityReturnCode.CodeLogout.ordinal() );
        }
    }

    @Override
    protected void alertNegativeButtonClick( int nTag )
    {
        
    }

    @Override
    protected boolean customBack()
    {
        // The back key goes through the same required-selection check as the back button, and
        // returns false.
        checkAndExit();
        
        return false;
    }

    @Override
    protected int customOnCancel( DialogInterface dialog )
    {
        return 0;
    }

    @Override
    protected void showMenu()
    {

    }

    @Override
    protected void customButtonClickListener( View v )
    {
        if ( v == mButtonBack )
        {
            checkAndExit();
        }
    }
    
    @Override
    protected void preShow()
    {
        m_pView =  m_pLayoutInflate.inflate( R.layout.view_03_01_01_add_hot_plate_select_user, null );
        
        m_arrViewResizeFollowRatio.add( m_pView.findViewById( R.id.ListAddHotPlateSelectUser ) );
        m_arrViewResizeFollowRatio.add( m_pView.findViewById( R.id.ButtonSelectUserBack ) );        
    }

    @Override
    protected boolean postShow()
    {
        m_pListViewSelectUser = (ListView)m_pView.findViewById( R.id.ListAddHotPlateSelectUser );
        mButtonBack = (Button)m_pView.findViewById( R.id.ButtonSelectUserBack );
        
        mButtonBack.setOnClickListener( m_pButtonClickListener );
        return true;
    }

    @Override
    protected void processLocalMessage( Message msg )
    {

    }

    @Override
    protected void reloadData()
    {

    }
    
    void setData( List<VData> pVData, List<String> pSelectedUser )
    {
        
        // New lists are built, so later taps never change the lists the caller passed in.
        m_pListData = new ArrayList<VData>();
        m_pListSelectedUser = new ArrayList<String>();
        
        for ( VData v : pVData )
        {
            // Entries with empty _data are dropped here, so they never appear in the list or count
            // toward the required-selection check.
            if ( v._data.length() > 0 )
                m_pListData.add( v );
        }
        
        for ( String v : pSelectedUser )
        {
            // Duplicate ids are skipped, so one remove call in the click handler fully deselects a
            // user.
            if ( !m_pListSelectedUser.contains( v ) )
                m_pListSelectedUser.add( v );
        }
    }
    
    void checkAndExit()
    {
        // A selection is required only when there is something to choose: an empty m_pListData
        // closes with CodeOK even if nothing is selected.
        if ( m_pListSelectedUser.size() == 0 && m_pListData.size() > 0 )
            showAlert( R.string.message_select_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal() );
        else        
            dismiss( VEnum.SubActivityReturnCode.CodeOK.ordinal() );
    }
    
    /**
     * Syncs both VData.checked and the ListView check state from m_pListSelectedUser; pos tracks
     * adapter positions because the adapter was filled in the same order.
     */
    void ConfigureSelected()
    {
        boolean bChecked;
        int pos = 0;
        for ( VData v : m_pListData )
        {
            bChecked = m_pListSelectedUser.contains( v._id );
            
            if ( bChecked )
            {
                v.checked = true;
                m_pListViewSelectUser.setItemChecked( pos, true );
            }
            else
            {
                v.checked = false;
                m_pListViewSelectUser.setItemChecked( pos, false );
            }
            
            pos++;
            
            System.out.println( "onItemConfigure " + v._id + " : " + v._data + " : " + bChecked );
        }
    }
    
    @Override
    protected void previewData()
    {
        // The adapter is filled from m_pListData in order, so click positions index straight into
        // that list.
        VFilterAdapter pAdapter = new VFilterAdapter( m_pActivity, android.R.layout.simple_list_item_multiple_choice, 1 );
        
        for ( VData v : m_pListData )
            pAdapter.add( v );
        
        m_pListViewSelectUser.setAdapter( pAdapter );
        
        m_pListViewSelectUser.setFastScrollEnabled( true );
        // In multiple-choice mode the ListView tracks checked rows itself, and the click handler
        // keeps VData.checked and the id list matching it.
        m_pListViewSelectUser.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
        
        m_pListViewSelectUser.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                //refresh the last activity time.
                m_pApplication.putLong( "LastCommunicate", System.currentTimeMillis() );
                
                VData v = m_pListData.get( position );
                                
                // Toggles on the model flag rather than the ListView state, adding the id only if
                // it is missing.
                if ( !v.checked )
                {
                    v.checked = true;
                    
                    if ( !m_pListSelectedUser.contains( v._id ) )
                        m_pListSelectedUser.add(  v._id );
                }   
                else
                {
                    v.checked = false;
                    m_pListSelectedUser.remove( v._id );
                }
            }
        } );
        
        // Runs after setAdapter so setItemChecked applies to rows that exist.
        ConfigureSelected();
    }
    
    @Override
    public void viewDismiss( VView pView, int nResultCode )
    {
        // Only menu result codes are passed up to this view's listener; other codes are ignored.
        if ( nResultCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && nResultCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal() )
        {
            dismiss( nResultCode );
        }       
    }
}
