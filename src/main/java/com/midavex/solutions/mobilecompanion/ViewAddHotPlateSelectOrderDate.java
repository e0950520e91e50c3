/*
 * A dialog for picking an order date and time, with an optional lower bound. The caller first
 * calls setData with a current value and an optional minimum, both in "yyyy-MM-dd HH:mm", and
 * calls setTitle. postShow then parses the current value into the date and time pickers. Save
 * builds m_pSelectedDate from the pickers, and check compares it with the minimum. A pass closes
 * the dialog with CodeOK, and a failure shows an alert and keeps it open. Any other button closes
 * it with CodeCancel, and the caller reads the public m_pSelectedDate after CodeOK.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewAddHotPlateSelectOrderDate extends VView
{
    DatePicker m_pDatePicker;
    TimePicker m_pTimePicker;
    
    Button   m_pButtonSave;
    Button   m_pButtonCancel;
    
    TextView m_pLabelTitle;
    /**
     * Result of the dialog, assigned only when Save is pressed, so it is meaningful only after
     * CodeOK.
     */
    public Date m_pSelectedDate;
    
    /**
     * Initial picker value, in "yyyy-MM-dd HH:mm".
     */
    String   m_strCurrent;
    /**
     * Lower bound for the selection; when null, check accepts any date.
     */
    String   m_strMinimum;
    
    String   m_strTitle;
    
    public ViewAddHotPlateSelectOrderDate( Activity pActivity, VInterface.onViewDismissListenner pListener )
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
        
    }

    @Override
    protected void alertNegativeButtonClick( int nTag )
    {

    }

    @Override
    protected void customButtonClickListener( View v )
    {
        if ( v == m_pButtonSave )
        {
            int nYear = m_pDatePicker.getYear();
        
            // DatePicker months are 0-based, the same as the Date constructor below, so no shift
            // is needed.
            int nMonth = m_pDatePicker.getMonth();
            int nDay = m_pDatePicker.getDayOfMonth();
            
            int nHour = m_pTimePicker.getCurrentHour();
            int nMinute = m_pTimePicker.getCurrentMinute();
            
            // The Date constructor takes the year minus 1900 and uses the device time zone; a
            // picker year Y becomes Y - 1900, and getYear later adds 1900 back.
            m_pSelectedDate = new Date( nYear - 1900, nMonth, nDay, nHour, nMinute );
            
            if ( !check() )
                showAlert( R.string.message_to_greater_than_from, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal() );
            else
                dismiss( VEnum.SubActivityReturnCode.CodeOK.ordinal() );
        }
        else 
        {
            dismiss( VEnum.SubActivityReturnCode.CodeCancel.ordinal() );
        }
    }

    @Override
    protected boolean customBack()
    {
        // Returns true without dismissing, so the back key does not close this dialog through this
        // method.
        return true;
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
    protected void preShow()
    {
        m_pView =  m_pLayoutInflate.inflate( R.layout.view_05_01_1_lp_query_filter_select_date_time, null );
        
        m_arrViewResizeFollowRatio.add( m_pView.findViewById( R.id.LabelDialogTitle ) );
        m_arrViewResizeFollowRatio.add( m_pView.findViewById( R.id.ButtonSelectDateTimeSave ) );
        m_arrViewResizeFollowRatio.add( m_pView.findViewById( R.id.ButtonSelectDateTimeCancel ) );        
    }

    @Override
    protected boolean postShow()
    {
        m_pLabelTitle = (TextView)m_pView.findViewById(R.id.LabelDialogTitle);
        
        m_pDatePicker = (DatePicker)m_pView.findViewById( R.id.datePicker1 );
        m_pTimePicker = (TimePicker)m_pView.findViewById( R.id.timePicker1 );
        m_pButtonSave = (Button)m_pView.findViewById( R.id.ButtonSelectDateTimeSave );
        m_pButtonCancel = (Button)m_pView.findViewById( R.id.ButtonSelectDateTimeCancel );
        
        m_pButtonSave.setOnClickListener( m_pButtonClickListener );
        m_pButtonCancel.setOnClickListener( m_pButtonClickListener );
        
        // Locale.US keeps parsing independent of the device locale. m_strCurrent must be set by
        // setData before show and must match this pattern.
        SimpleDateFormat formater = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.US );
        Date dateCurrent = null;
        
        try
        {
            dateCurrent = formater.parse(m_strCurrent);
        }
        catch ( ParseException e )
        {
            e.printStackTrace();
        }
        
        // getYear counts from 1900, so 1900 is added back for the picker, while the month stays
        // 0-based.
        m_pDatePicker.updateDate( dateCurrent.getYear() + 1900, dateCurrent.getMonth(), dateCurrent.getDate() );
        
        m_pTimePicker.setCurrentHour( dateCurrent.getHours() );
        m_pTimePicker.setCurrentMinute( dateCurrent.getMinutes() );
        
        m_pTimePicker.setIs24HourView( true );
        
        m_pLabelTitle.setText( m_strTitle );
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
    
    @Override
    protected void previewData()
    {
            
    }
    
    public void setData( String strDay, String strFrom )
    {
        m_strCurrent = strDay;
        m_strMinimum = strFrom;
        
    }
    
    /**
     * Strictly later: with a minimum of 10:00 on the same day, a selection of 10:00 fails and
     * 10:01 passes.
     */
    boolean check()
    {
        boolean bGreaterOrEqual = true;
        
        if ( m_strMinimum != null )
        {
            Date dateMinium = null;
            SimpleDateFormat formater = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.US );
            
            try
            {
                dateMinium = formater.parse(m_strMinimum);
            }
            catch ( ParseException e )
            {
                e.printStackTrace();
            }
            
            long currentTo = m_pSelectedDate.getTime();
            long minFrom = dateMinium.getTime();
            
            bGreaterOrEqual = currentTo > minFrom;
        }
        
        return bGreaterOrEqual;
    }

    public void setTitle( String strTitle )
    {
        m_strTitle = strTitle;
    }
}
