/*
 * Keeps a few app settings in a private SharedPreferences file: whether ads are shown, a counter,
 * and the rate-this-app count and flag. Each setter opens an editor, writes one key and commits.
 * Each getter reads that key with a fixed default (ads on, counts 0, rate flag false), so a fresh
 * install reads those values.
 */
package com.sytenia.magicalvideoeffects.view;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    
	String MASTER_NAME = "mysticmatrix_master";
	
	SharedPreferences mysticMatrixPref;
	
	String _removeAdds = "isAddRemove";
	
	String CountNumber = "countnumber";
	
	String RATE_THIS_APP_PREF = "rateThisAppPref";
    String RATE_THIS_APP_COUNT = "rateThisAppCount";
    
    // Creates the Pref
	public Preferences(Context context) {

		// MODE_PRIVATE keeps the file readable only by this app, and every method below reads or
		// writes this one file.
		mysticMatrixPref = context.getSharedPreferences(MASTER_NAME, Context.MODE_PRIVATE);
		
	}
	
   void setadEnable(boolean enable)
    {
        SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
        prefEditor.putBoolean(_removeAdds, enable);
        // commit() writes to disk before returning, so a getter called right after sees the new
        // value.
        prefEditor.commit();
    }
    
    boolean getaddEnable()
    {
        // Defaults to true, so ads stay enabled until setadEnable(false) has been stored.
        return mysticMatrixPref.getBoolean(_removeAdds, true);
    }
    
    void setRateAppCount(int rateThisAppCount)
    {
        SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
        prefEditor.putInt(RATE_THIS_APP_COUNT, rateThisAppCount);
        prefEditor.commit();
    }
    
    int getRateThisAppCount()
    {
        return mysticMatrixPref.getInt(RATE_THIS_APP_COUNT, 0);
    }

    public void setAppCount() {
        SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
        // Read-modify-write: a stored 4 becomes 5, and a missing key reads as 0 and becomes 1.
        prefEditor.putInt(CountNumber, getAppCount()+1);
        prefEditor.commit();
    }
    public int getAppCount()
    {
        return mysticMatrixPref.getInt(CountNumber, 0);
    }
    
    void setRateThisAppPref(boolean rateThisAppPref)
    {
        SharedPreferences.Editor prefEditor = mysticMatrixPref.edit();
        prefEditor.putBoolean(RATE_THIS_APP_PREF, rateThisAppPref);
        prefEditor.commit();
    }
    
    boolean getRateThisAppPref()
    {
        return mysticMatrixPref.getBoolean(RATE_THIS_APP_PREF, false);
    }
    
}
