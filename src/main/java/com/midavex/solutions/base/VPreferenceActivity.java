/*
 * A preference screen base that also receives shared-preference changes and carries an application
 * reference for subclasses to set.
 */
package com.midavex.solutions.base;

import android.content.SharedPreferences;
import android.preference.PreferenceActivity;

import com.midavex.solutions.app.VApplication;

public abstract class VPreferenceActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	protected VApplication m_pApplication = null;
	
	public VPreferenceActivity(){
		
	}
}
