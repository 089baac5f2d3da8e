package com.fenvirel.soccerpunchandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * Client-side device picker. It requests discoverability, scans, lists found devices with a
 * connect button each, and starts the game as client once the connection thread reports code 10.
 */
public class WyborUrzadzenia extends Activity{
	/**
	 * Request code checked in onActivityResult to match the discoverability result.
	 */
	static int wlaczonyBluetoothklient = 25; //rozpoznawanie czy wlaczono bluetooth po wywolaniu onActivityResult
	Handler handler; // do obslugi zdarzen (na połączenie)
	TableLayout tabela; // tabela do wysiwetlenia widocznych urzadzen bluetooth
	Hashtable<View, BluetoothDevice> tabelahash = new Hashtable<>(); // przechowuje pary: przycisk polacz(View) <--> urzadzenie
	Context kontent; // kontent do uzycia wewnatrz klas
	BluetoothAdapter mBluetoothAdapter; // adapter bluetooth
	BluetoothAdapter adap; //adapter bluetooth
	ProgressDialog mDialog; //progress dialog który wyswietla informacje ze pollaczenie sie nawiazuje
	WyborUrzadzenia wybor; // zmienna WyborUrzadzenia do uzycia wewnatrz klas
	BluetoothClient watek; // watek klienta (do połączenia się)	
	BroadcastReceiver monitor, result; // odbiorniki odkrywania, wyrejestrowywane w onDestroy
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		setContentView(R.layout.activity_wybor_urzadzenia);
		
		tabela=(TableLayout)findViewById(R.id.tabelaLayout); //znalezienie tablei w layoucie
		wybor=this;
		
		//bluetooth(musi byc widoczny! po wywolaniu intent zwroci wynik w metoda onActivityResult)
		adap = BluetoothAdapter.getDefaultAdapter();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter nothing is requested and the list stays empty.
		if (adap!=null)
		{
			if (!adap.isEnabled()) //jesli bluetooth niewłączony
			{
				// Both branches send the same request, because the system's discoverability prompt
				// also turns Bluetooth on when it is off.
				Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE); //system włączy:
	            startActivityForResult(i, wlaczonyBluetoothklient); //jesli wlaczono to zwroci wynik w metoda onActivityResult
			}
			else
			{
				Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE); //system włączy:
		        startActivityForResult(i, wlaczonyBluetoothklient); //jesli wlaczono to zwroci wynik w metoda onActivityResult
			}
		}	
		kontent=this;
		
		//OBSLUGA: (połączenie sie)
		handler = new Handler()
		{
	  	 @Override
	  	 public void handleMessage(Message msg) //gdy wiadomosc z watku
	  	 {   
	  	 	// Code 10 is sent by BluetoothClient once connected. This device plays as the
	  	 	// non-server side.
	  	 	if (msg.what==10)
	  	 	{
				Parametry.CPU=false; //nie gra CPU
	  	 		Parametry.bluetooth=true; //gra przez bluetooth
	  	 		Parametry.czySerwer=false; // nie jest serwerem
	  	 		Parametry.again=false; // nowe polaczenie to nowa gra, nie rewanz
	  	 		Parametry.czyjRuch=false;
				Intent i = new Intent(kontent, GameActivity.class); //przejdz do activity gra
				startActivity(i);
				mDialog.dismiss();
				finish();
	  	 	}
	  		super.handleMessage(msg);
	  	 }
	   };
	}
	@Override
	protected void onDestroy()
	{
		if (monitor != null) // zarejestrowane tylko po zgodzie na widocznosc
		{
			unregisterReceiver(monitor);
			unregisterReceiver(result);
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult (int requestCode,int resultCode, Intent data) 
	{
		// For this request resultCode is the granted discoverable time in seconds, for example
		// 120, or 0 when the user refuses. So any positive value means accepted.
		if (requestCode==wlaczonyBluetoothklient && resultCode>0)
		{
			polaczSie();
		}
	}
	private void polaczSie() 
	{
    	// AKCJA: znalezienie widocznych urzadzen
	    // dodanie na tabele widocznych urzadzen: (odkrywanie)
	    
	       monitor = new BroadcastReceiver() //czuje: finish discovery lub start discovery
	       {
				String start = BluetoothAdapter.ACTION_DISCOVERY_STARTED;
				String koniec = BluetoothAdapter.ACTION_DISCOVERY_FINISHED;
				
					public void onReceive(Context context, Intent intent) 
					{
						if (start.equals(intent.getAction()))
						{
						}
						else if (koniec.equals(intent.getAction()))
						{
						}
					}  
	       };     
	        // Register the BroadcastReceiver
	       registerReceiver(monitor, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
	       registerReceiver(monitor, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	       
	       //jesli znalazlo urzadzenie, dodaj je na tableę
	      result = new BroadcastReceiver() 
	      {
	           // One row is added for each found broadcast, so a device reported twice gets two
	           // rows. If the broadcast has no name, the label is empty.
	           public void onReceive(Context context, Intent intent) 
	           {
	                // When discovery finds a device
	                   // Get the BluetoothDevice object from the Intent
	               String nazwaUrzadzenia = intent.getStringExtra(BluetoothDevice.EXTRA_NAME); //pobierz nazwe urzadzenia z intenta 
	               BluetoothDevice urzadzenie = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); // --||--
	               dodajUrzadzenie(nazwaUrzadzenia, urzadzenie);
	           }
	       };
	
	       // Register the BroadcastReceiver for ACTION_FOUND
	       registerReceiver(result, new IntentFilter(BluetoothDevice.ACTION_FOUND));
	       	    
     
  	   //jesli jeszcze nie ma wywolaj disovery
	   if(!adap.isDiscovering())
	   {
		     adap.startDiscovery();

	   }
	}
	public void dodajUrzadzenie(String nazwa, BluetoothDevice bluetoothDevice) 
	{
	   TableRow tr = new TableRow(this); 
	   tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	   TextView dana1 = new TextView(this); //dolaczamy napis: nazwa urzadzenia
	   dana1.setText(nazwa);
	   // The two Gravity constants are separate bits (1 and 16), so + gives 17, the same as |
	   // would (CENTER).
	   dana1.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
	   TableRow.LayoutParams para = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	   dana1.setLayoutParams(para);dana1.setTextColor(Color.WHITE);
	   ImageButton polacz = new ImageButton(this); //przycisk polacz 
	   polacz.setBackgroundResource(R.drawable.connect);
	   polacz.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	   polacz.setOnClickListener(new Polacz()); //metoda do wywolania jesli nacisnieto przycisk polacz
       
	   tr.addView(dana1); 
	   tr.addView(polacz); 
	    
	   tr.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
	   tabela.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	   // The key is the button object itself, which is how Polacz finds the device for the button
	   // that was pressed.
	   tabelahash.put(polacz, bluetoothDevice);
	}
	// jest wywolywane po kliknieciu przycisku polacz w polu wiersza
	 private class Polacz implements android.view.View.OnClickListener 
	 {
				@Override
				public void onClick(View v) 
				{
		             // A new client thread starts on each click and replaces the one in watek. It
		             // reports back through handler.
		             watek = new BluetoothClient(tabelahash.get(v),adap,handler);
		             watek.start();		
		             
		             mDialog = new ProgressDialog(kontent);
		             mDialog.setMessage("Connecting...");
		             // Cancelling the "Connecting..." dialog stops the thread and closes the
		             // picker.
		             mDialog.setCancelable(true);
		             mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		             {
		                 public void onCancel(DialogInterface dialog) 
		                 {
			                 mDialog.dismiss();
			                 watek.cancel();
			                 wybor.finish();
			             }
			     });
		             mDialog.show();
				} 
	 }
	 
}
