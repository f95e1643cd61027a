/*
 * Lets the user pick an audio file from the device's media store and hands its path back to the
 * activity that started it. onCreate queries audio entries newest first and binds them to a list.
 * A tap reads the file path from the cursor row, returns it as the audiofilename extra with
 * RESULT_OK, and finishes the activity. It also opens and closes a crash-reporting session and, on
 * phones only, hides the ad area in onResume when ads are disabled in preferences.
 */
package com.sytenia.magicalvideoeffects.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;
import com.bugsense.trace.BugSenseHandler;
import com.sytenia.magicalvideoeffects.R;
import com.sytenia.magicalvideoeffects.model.VideoPlayerState;

public class AudioActivity extends Activity {
	
	Bundle extras;
	Cursor videocursor;
	ListView videolist;
	ApplicationController applicationController;
	Intent intent;
	private Preferences pref;
	private RelativeLayout applovinadd;

	
	private VideoPlayerState videoPlayerState=new VideoPlayerState();
	private boolean tabletSize;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		     super.onCreate(savedInstanceState);
		     requestWindowFeature(Window.FEATURE_NO_TITLE);
		     setContentView(R.layout.main);
		     extras =getIntent().getExtras();
		     applicationController = (ApplicationController) getApplicationContext();
		     // The session opened here is closed in onStop.
		     BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		     pref= new Preferences(this);
			
		     
		     
		     String[] mediadata=new String[]{MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA,
		    		 MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.SIZE,
		    		 MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.DATE_ADDED};
		     // managedQuery ties the cursor to this activity's lifecycle; rows come sorted by
		     // date_added DESC, so the newest audio is listed first.
		     videocursor=AudioActivity.this.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediadata, null, null,"date_added DESC");
		     videolist = (ListView) findViewById(R.id.PhoneVideoList);
		     ListAdapter videoadapter= new AudioCursorAdapter(this,this,R.layout.video_preview,videocursor);
		     videolist.setAdapter(videoadapter);
		     videolist.setOnItemClickListener(videogridlistener);
		     
			 tabletSize=getResources().getBoolean(R.bool.isTablet);
			 
			  // The ad layout is looked up only on phones, so on tablets applovinadd stays null.
			  if(!tabletSize){	  
		    applovinadd = (RelativeLayout) findViewById(R.id.applovinadd);
			AppLovinSdk.initializeSdk(this);
			  }
		   

		   
		}

	private android.widget.AdapterView.OnItemClickListener videogridlistener=
	    	   new AdapterView.OnItemClickListener(){
	    		   @Override
	    		   public void onItemClick(AdapterView<?> parent,View v, int position, long id)
	    		   {
	    			   // The adapter is cursor-backed, so the item is the cursor moved to the
	    			   // tapped row, and its DATA column holds the file path.
	    			   Cursor c=(Cursor)parent.getItemAtPosition(position);
	    			   int index=c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
	    			   String audiofilename=c.getString(index);
	    			   intent=new Intent(AudioActivity.this,AudioOptionActivity.class);
	    			   intent.putExtra("audiofilename",audiofilename);
	    			   // The path reaches the caller only through this result intent, so the
	    			   // caller has to start this activity for a result.
	    			   AudioActivity.this.setResult(RESULT_OK,intent);
		 				AudioActivity.this.finish();
	    		   }


	   	    		
	    	   };
	    	
	    	
	    	
	    	@Override
		    protected void onStop(){
		    	super.onStop();
		    	BugSenseHandler.closeSession(this);	    	    	
		    }

			
             @Override
               protected void onResume() {

				super.onResume();
				// Ads are hidden only when the preference turns them off; otherwise the layout
				// keeps its own visibility.
				if(!pref.getaddEnable())
				{
					// This check keeps a tablet from touching the null applovinadd.
					if(!tabletSize)
					{
						 applovinadd.setVisibility(View.INVISIBLE);
					}
				}
				
			}


}
