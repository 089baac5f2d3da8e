package com.fenvirel.soccerpunchandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Screen shown after a match: it shows the winner's image and plays the win sound. In a Bluetooth
 * game it also agrees a rematch with the opponent through message codes 100, 101 and 102, and
 * handles disconnects with codes 15, 16 and 17.
 */
public class Winner extends Activity 
{
	MediaPlayer player; //odtwarzacz do granych dzwiekow
	Intent i; //intent do uruchamiania kolejnej activity 
	Handler handler; // obsluga zdarzen (na razie dotyczy tylko bluetooth)
	boolean wyslano; // czy wyslano wiadodmosc o checi rozegrania ponownej rozgrywki
	Context kontekt;  //kontekst do uzycia wewnatrz klas
    ProgressDialog mDialog; // dialog, ustawia wiadomosc: "Wait for opponent answer ..."
    boolean zamykanie=false; //czy zamykane (uzyte przy zdarzeniu close connection)
    Winner winner; // zmienna na przekazywanie w glab klas
	 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView below, because Android refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		i = new Intent(this, GameActivity.class);
		
        setContentView(R.layout.activity_winner);
        ImageButton play = (ImageButton) findViewById(R.id.play);
        play.setOnClickListener(new playClick()); //jesli kliknięto "play"
        ImageButton menu = (ImageButton) findViewById(R.id.menu);
        menu.setOnClickListener(new menuClick());//jesli kliknięto"menu"
        kontekt=this;
        winner=this;
        if (Parametry.music) //jest muzyka to wlacz dzwieki
        {
			// The player exists only when Parametry.music is set, so every later use of it checks
			// the same flag.
			player= MediaPlayer.create(this, R.raw.win);
			try {
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        ImageView wyg = (ImageView) findViewById(R.id.wygrany);//ustalanie kto wygral
        // Values are 0 computer, 1 green, 2 red; any other value keeps the layout's default image.
        // No sound is played when the computer wins.
        if (Parametry.wygrany==0)//wygral komputer
        {
        	wyg.setImageResource(R.drawable.cpu);
        }
        if (Parametry.wygrany==1 && Parametry.CPU)  //wygral zielony w grze z komputerem
        {
        	wyg.setImageResource(R.drawable.you);
        	if (Parametry.music)
        		player.start(); //wlacz dzwiek
        }
        if (Parametry.wygrany==1 && !Parametry.CPU) //wygral zielony w grze bez komputera
        {
        	wyg.setImageResource(R.drawable.player1);
        	if (Parametry.music)
        		player.start(); //wlacz dzwiek
        }
        if (Parametry.wygrany==2)  //wygral czerwony
        {
        	wyg.setImageResource(R.drawable.player2);
        	if (Parametry.music)
        		player.start(); //wlacz dzwiek
        }
        if (Parametry.bluetooth) // jesli gra przez bluetooth
        {
	        //OBSLUGA: (odpowiedzi na wiadomosci serwer<->klient
	     handler = new Handler()
	     {
	         @Override
	         public void handleMessage(Message msg) 
	         {   
	        	 //jezeli przeciwnik chce zagrac again
	   	         if (msg.what==100)
	   	         {    //wyswietl dialog: YES or NO
	   	        	 AlertDialog.Builder alt_bld = new AlertDialog.Builder(Winner.this);
	   	        	 alt_bld.setMessage("Do you want to play again?").setCancelable(
	   	        			false).setPositiveButton("Yes",
	   	        			new DialogInterface.OnClickListener() 
	   	        			{
	   	        				public void onClick(DialogInterface dialog, int id) 
	   	        				{
	   	        					//wyslij wiadomosc ze chce zagrac again
	   	        					Parametry.watek.write(101, 101);
	   	        					Parametry.again=true;
	   	        					finish();
	   	        					startActivity(i);
	   	        				}
	   	        			}).setNegativeButton("No",
	   	        			new DialogInterface.OnClickListener() 
	   	        			{
	   	        				public void onClick(DialogInterface dialog, int id) 
	   	        				{
	   	        					//wyslij wiadomosc że nie chce again
	   	        					Parametry.watek.write(102, 102);
	   	        					Parametry.watek.cancel(); // zabij watek
	   	        					Parametry.closeConnection=true; //zamykanie polaczenia
	   	        					Parametry.again=false;
	   	        					finish(); //koniec
	   	        					dialog.cancel();
	   	        				}
	   	        			});
	   	        	 AlertDialog alert = alt_bld.create();
	   	        	 alert.show(); //wyswietl dialog
	   	         } 
	   	         //obsluga wiadomosci(od przeciwnika): zgoda na zagranie again
	   	         if (msg.what==101)
	   	         {
	   	        	Parametry.again=true;
	   	        	finish();
	   	        	startActivity(i);
	   	         }
	   	         //obsluga wiadomosci(od przeciwnika): niezgoda na zagranie again
	   	         if (msg.what==102)
	   	         {
	   	        		AlertDialog alertDialog = new AlertDialog.Builder(Winner.this).create();
	   	           		alertDialog.setMessage("Your opponent not want to play again.");
	   	           		alertDialog.setCancelable(false);
	   	           		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	   	           		{
	   	           	    	public void onClick(DialogInterface dialog, int which) 
	   	           	    	{
	   	           	    		 Parametry.watek.cancel();
		   	        			 Parametry.again=false;
		   	        			 Parametry.closeConnection=true;
	   	           	    		 finish();
	   	           	      	} 
	   	           	 });
	   	           alertDialog.show();   
	   	         } 
	   	         //wiadomosc od przeciwnika: zamykam
	   	         if (msg.what==15 && !zamykanie)
	   	         {
	   	    		AlertDialog alertDialog = new AlertDialog.Builder(Winner.this).create();
	   	       		alertDialog.setTitle("Problem");
	   	       		alertDialog.setMessage("Your opponent has left.");
	   	       		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	   	       			public void onClick(DialogInterface dialog, int which) {
	   	       				Parametry.again=false;
	   	   	   	    	 	Parametry.watek.cancel();
	   	   	   	    	 	Parametry.closeConnection=true;
	   	   	   	    	 	finish();
	   	       				return;} });
	   	       		alertDialog.show();   
	   	         }
	   	         //wiadomosc od przeciwnika: zamykam
	   	         if (msg.what==16 && !zamykanie)
	   	         {
	   	    		AlertDialog alertDialog = new AlertDialog.Builder(Winner.this).create();
	   	       		alertDialog.setTitle("Problem");
	   	       		alertDialog.setMessage("Your opponent has left.");
	   	       		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	   	       			public void onClick(DialogInterface dialog, int which) {
	   	       			 	Parametry.again=false;
	   	       				Parametry.watek.cancel();
	   	   	   	    	 	Parametry.closeConnection=true;
	   	   	   	    	 	finish();
	   	       				return;} });
	   	       		alertDialog.show();   
	   	         }
	   	      //bluetooth error
	   	         if (msg.what==17)
	   	         {
	   	    		AlertDialog alertDialog = new AlertDialog.Builder(Winner.this).create();
	   	       		alertDialog.setTitle("Problem");
	   	       		alertDialog.setMessage("Bluetooth not working. I can't close bluetooth connection.");
	   	       		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	   	       			public void onClick(DialogInterface dialog, int which) {
	   	       			 	Parametry.again=false;
	   	       				Parametry.watek.cancel();
	   	   	   	    	 	Parametry.closeConnection=true;
	   	   	   	    	 	finish();
	   	       				return;} });
	   	       		alertDialog.show();   
	   	         }
	   	         // The branches are separate ifs, but each tests a different code, so at most one
	   	         // runs per message.
	   	         super.handleMessage(msg);
	         }
	     };

	     Parametry.watek.handlerWinner=handler;
        }
	}
    /**
     * However the screen ends, the win sound and the wait dialog go with it.
     */
    @Override
    protected void onDestroy()
    {
    	if (Parametry.music)
    		player.release();
    	if (mDialog != null)
    		mDialog.dismiss();
    	super.onDestroy();
    }
    /**
     * Leaves to the menu: frees the player and, in a Bluetooth game, ends the connection with no
     * rematch.
     */
    private class menuClick implements android.view.View.OnClickListener //obsluga przycisku menu
	 {
			@Override
			public void onClick(View v) 
			{
	         	if (Parametry.music)
	         	{
	         		player.stop();
         			player.reset();
         			// After release the player can't be used again; this screen finishes right
         			// away.
         			player.release();
	         	}
         		if (Parametry.bluetooth)
         		{
         	   		Parametry.watek.cancel(); // zabij watek
         	   		Parametry.closeConnection=true; //zamykanie polaczenia
         	   		Parametry.again=false; //niezgoda na zagranie again
         		} 		
         		// Set before finish so that a late 15 or 16 message is ignored.
         		zamykanie=true;
         		finish();
			} 
	 }
    
	/**
	 * Without Bluetooth this restarts the game at once. With Bluetooth it only sends the request;
	 * the restart happens when the opponent's 101 reply arrives.
	 */
	private class playClick implements android.view.View.OnClickListener //obsluga przycisku play
    {
			@Override
			public void onClick(View v) 
			{
	         	if (Parametry.music)
	         	{
		         	player.stop();
	        		player.reset();
	        		player.release();
	         	}
	         	if (Parametry.bluetooth) //gra przez bluetooth
	         	{
	         		Parametry.watek.write(100, 100); //wysylamy wiadomosc: zgoda na zagranie again
	         		wyslano=true; //zmienna wiadomosc ze wyslano wiadomosc o chceci again
	         		
	         		//wyswietlenie dialogu czekaj na odpowiedz przeciwnika
	         		mDialog = new ProgressDialog(kontekt);
	         		mDialog.setMessage("Wait for opponent answer...");
	         		// Cancelling the wait, for example with Back, gives up the rematch and closes
	         		// the connection.
	         		mDialog.setCancelable(true);
	         		// Resets the state a previous refusal or disconnect may have left, while this
	         		// side waits for the answer.
	         		Parametry.closeConnection=false;
	         		Parametry.again=true;
	         		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	         		{
	         		    public void onCancel(DialogInterface dialog) 
	         		    {
	         		    	mDialog.dismiss();
	         		    	Parametry.again=false;
		   	        		Parametry.watek.cancel(); // zabij watek  
	         		    	Parametry.closeConnection=true; //close connection ;-)	
	         		    	winner.finish(); //zakoncz
	         		    }
	         		});
	         		mDialog.show();
	         		
	         	}	
	         	else //nie bluetooth
	         	{
	         		finish();
	         		startActivity(i);	  
	         	}
			} 
	 }
	
	}
