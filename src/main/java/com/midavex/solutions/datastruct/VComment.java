/*
 * Holds one comment record as public strings and turns it into parallel title and value lists for
 * display, adding a row only when its value is non-empty.
 */
package com.midavex.solutions.datastruct;

import android.app.Activity;

import com.midavex.solutions.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.List;

public class VComment
{
	public String Subject = "";
	public String Comment = "";
	public String Enteredvia = "";
	public String username = "";
	public String name = "";
	public String datetime ="";
	public String gmtdatetime = "";
	
  /**
   * Keeps the two lists aligned: both grow together, and a null or empty value adds nothing to
   * either.
   */
  void add( List<String> title, List<String>values, String v, String t ) 
  {
    if ( v != null )
    {
    	if ( v.length() > 0 )
    	{
    		values.add( v );
    		title.add( t );
    	}
    } 
  }
 
	/**
	 * Appends rows in a fixed order: local yyyy-MM-dd date, author name, entered-via, then the
	 * comment. The comment row is titled with the subject plus a colon when a subject exists,
	 * otherwise with the generic subject label.
	 */
	public void getInformation( List<String> titles, List<String> details, Activity act )
	{
		String tmpDate = DfcGlobalFunctions.changeGMTDateTime2LocalFormat( gmtdatetime, "yyyy-MM-dd" );
		add( titles, details, tmpDate, act.getString(R.string.label_date_colon ));
		
		add( titles, details, name, act.getString(R.string.label_enter_by)+":" );

		add( titles, details, Enteredvia, act.getString(R.string.label_enter_via)+":" );
		
		String tmpSubject = act.getString(R.string.label_subject_colon );
		if ( 0 < Subject.length() )
		{
			tmpSubject = Subject+":";
		}
		add( titles, details, Comment, tmpSubject );
	}
	  
	
}
