/*
 * Main menu screen: onCreate sets up a full-screen portrait window, wires four image buttons,
 * creates looping background music and finally shows a dialog asking whether to play sound. Each
 * game button pauses the music, clears isPlay, writes mode settings into the static Parametry
 * fields and starts an activity. Three buttons start GameActivity through the shared intent, which
 * reads those settings; the fourth opens BluetoothWybor instead. When the menu comes back,
 * onResume restarts the music from the beginning only if the dialog turned sound on and nothing is
 * playing.
 */
package com.fenvirel.soccerpunchandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.io.IOException;

/**
 * MENU
 * com.fenvirel.soccerpunchandroid
 */
public class SoccerPunch extends Activity 
{
	/**
	 * Created once in onCreate and reused by the vs-CPU easy, vs-CPU hard and two-player buttons,
	 * all of which start GameActivity.
	 */
	Intent i;
	MediaPlayer player; // audio
	/**
	 * Set to true only by the dialog's yes button and cleared by every game button, so onResume
	 * can tell whether the music still needs restarting.
	 */
	boolean isPlay;
    
    private class pvceClick implements OnClickListener
	 {
 		public void onClick(View v) 
 		{    		
 			player.pause(); // stop music
 			isPlay = false;
 			// Clearing the Bluetooth flags makes the game run locally even after an earlier
 			// Bluetooth session.
 			Parametry.bluetooth = false;
    		Parametry.closeConnection = false;
    		Parametry.czySerwer = false;
    		Parametry.CPU = true;
    		// The game reads poziom only when CPU is true. Level 1 builds the CPU player with
    		// level 1; level 3 falls into the game's else branch and also gets level 3.
    		Parametry.poziom = 1;
 			startActivity(i);
 		} // on click
 	} // on click
    
	private class pvchClick implements OnClickListener
	 {
    		public void onClick(View v) 
    		{
    			player.pause(); // stop music
    			Parametry.bluetooth = false;
        		Parametry.closeConnection = false;
        		Parametry.czySerwer = false;
        		isPlay = false;
    			Parametry.CPU = true;
    			Parametry.poziom = 3;
    			startActivity(i);
    		} // on click
    	} // on click
	 
	
	private class pvcmClick implements OnClickListener
	 {
		public void onClick(View v) 
		{
			 player.pause(); // stop music
			 isPlay = false;
			 Intent j = new Intent(v.getContext(), BluetoothWybor.class);
    		 startActivity(j); 
		 } // on click
	} // on click
	
    private class pvpClick implements OnClickListener
   {
    		public void onClick(View v) 
    		{    		
    			player.pause(); // stop music
    			Parametry.bluetooth = false;
        		Parametry.closeConnection = false;
        		Parametry.czySerwer = false;
        		isPlay = false;
        		// poziom is left as it was, since a two-player game ignores it.
        		Parametry.CPU = false;
    			startActivity(i);
    		} // on click
   } // on click
   
   public void onResume()
  {	 
	  super.onResume();	
      // Music must be on and not already playing; seekTo(0) makes the track start over rather than
      // continue where it was paused.
      if (Parametry.music && (!isPlay))
	  {
		  player.seekTo(0);
	      player.start();
	  } // if
  } // on resume
  
   public void onDestroy()
  {
	   super.onDestroy();
	   // Stop, reset and release run in that order, and the player cannot be used after release.
	   player.stop();
	   player.reset();
	   player.release();
  } // on destroy
   
   
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // ustawienie rysowania w trybie portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // ustawienie rysowania z nowymi wartościam
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_soccer_punch);
        // Starting with music off keeps the onResume that follows onCreate from playing anything
        // before the dialog is answered.
        Parametry.music = false;
        
		// 4 buttons
		ImageButton pvce = (ImageButton)this.findViewById(R.id.pvce);
		pvce.setOnClickListener(new pvceClick());
	 
		ImageButton pvch = (ImageButton)this.findViewById(R.id.pvch);
		pvch.setOnClickListener(new pvchClick());
	
		ImageButton pvp = (ImageButton)this.findViewById(R.id.pvp);
		pvp.setOnClickListener(new pvpClick());
	
		ImageButton pvcm = (ImageButton)this.findViewById(R.id.pvcm);
		pvcm.setOnClickListener(new pvcmClick());
		i = new Intent(this, GameActivity.class);
	
		player = MediaPlayer.create(this, R.raw.tlomuz);
		player.setLooping(true); // Set looping
		try {
			player.prepare();
		} // try
		catch (IllegalStateException e) {
			e.printStackTrace();
		} // catch
		catch (IOException e) {
			e.printStackTrace();
		} // catch
		
		// Ustawienie okna "Czy chcesz włączyć dźwięk?"
		isPlay = false;
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.setContentView(R.layout.dialog);
		
		ImageButton yesButton = (ImageButton)dialog.findViewById(R.id.buttonYes);
		yesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The game screen reads this flag to decide whether to create its kick sound.
				Parametry.music = true;
				player.start(); // start music
				isPlay = true;
				dialog.dismiss();			
				} // on click 
			} // on click
		);
		
		ImageButton noButton = (ImageButton)dialog.findViewById(R.id.buttonNo);
		noButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Parametry.music = false;
				dialog.dismiss();
				} // on click 
			} // on click
		);
		dialog.show();
    } // on create

	/** okno z informacją o autorze */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

	    super.onCreateOptionsMenu(menu);
	    // dodanie pozycji w menu
	    MenuItem menuItem1 = menu.add("Author");
	    menuItem1.setIcon(android.R.drawable.ic_menu_info_details); 
	    Intent intent1 = new Intent(this, Autor.class);
	    // Selecting the item launches the Autor activity through its intent; returning true makes
	    // the menu show.
	    menuItem1.setIntent(intent1);
	    return true;
    } // on create options menu
} // SoccerPunch
