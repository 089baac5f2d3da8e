/*
 * Hosts a Bluetooth game. onCreate asks the user to make the device discoverable and shows a
 * cancellable wait dialog, and onActivityResult starts AcceptThread only if the user agrees.
 * AcceptThread blocks for one secure RFCOMM connection, stores the socket in Parametry and posts
 * message 15 to handler. handler runs on the UI thread, sets the game flags, opens GameActivity
 * and closes this screen. Cancelling the dialog stops the listener and leaves.
 */
package com.fenvirel.soccerpunchandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.util.UUID;

public class Czekanie extends Activity {
	/**
	 * Request code for the discoverable prompt; onActivityResult matches on it.
	 */
	static int wlaczonyBluetooth = 20;
	static int wlaczonyBluetoothklient = 25;
	BluetoothAdapter adap;
	ProgressDialog mDialog;
	private Context kontekt;
	BluetoothAdapter mBluetoothAdapter;
	private Handler handler;
	AcceptThread akcpet;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_czekanie);
		adap = BluetoothAdapter.getDefaultAdapter();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	
		// Both branches send the same request, since asking for discoverability also turns
		// Bluetooth on when it is off. With no adapter nothing is requested, and the dialog waits
		// until the user cancels it.
		if(adap!=null){	
		if(!adap.isEnabled()){
			Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			startActivityForResult(i, wlaczonyBluetooth);
					}else{
						Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
						startActivityForResult(i, wlaczonyBluetooth);
					}
		}
		kontekt = this;
		// Created in onCreate, so messages posted from AcceptThread are handled on the UI thread,
		// where the dialog can be dismissed and the next activity started.
		handler = new Handler(){
			public void handleMessage(Message msg)
			{
				if(msg.what == 15){
					Parametry.CPU = false;
					Parametry.bluetooth = true;
					// Set before GameActivity starts so it reads them; czySerwer marks this device
					// as host, and a new link starts a new game, not a rematch.
					Parametry.czySerwer = true;
					Parametry.again = false;
					Parametry.czyjRuch = false;
					Intent i = new Intent(kontekt, GameActivity.class);
					startActivity(i);
					mDialog.dismiss();
					finish();
				}
				super.handleMessage(msg);
			}
			};
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Wait for opponent...");
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mDialog.dismiss();
				// akcpet is null if the user cancels before discoverability is granted.
				if(akcpet != null)
					akcpet.cancel();
				finish();
			}
		});
		mDialog.show();
		
	}
	private void wlaczSerwer() {
		akcpet = new AcceptThread();
		akcpet.start();
	}
	private class AcceptThread extends Thread{
				private final BluetoothServerSocket mmServerSocket;
				private final String NAME = "bluetoothserver";
				private final String MY_UUIDS = "00001101-0000-1000-8000-00805f9b34fc";
				private final UUID MY_UUID = UUID.fromString(MY_UUIDS);
		 public AcceptThread() {
			 // Use a temporary object that is later assigned to mmServerSocket,
	    		   // because mmServerSocket is final
	    		   BluetoothServerSocket tmp = null;
	    		   try {
	    		      // Secure listen needs paired devices; the UUID must match the one the client
	    		      // connects with. If it fails mmServerSocket stays null and run returns.
	    		      tmp = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
	    		   } catch (IOException e) { }
	    		 
	    		   mmServerSocket = tmp;
	    	   }
		 public void run() {
		        BluetoothSocket socket = null;
		        // Keep listening until exception occurs or a socket is returned
		          while (mmServerSocket != null) {
		              try {
		                  // accept blocks; when cancel closes the socket from another thread,
		                  // accept throws, which ends run.
		                  socket = mmServerSocket.accept();
		              } catch (IOException e) {
		                 return;
		              }
		              // If a connection was accepted
		              if (socket != null) {
		                  manageConnectedSocket(socket);
		                  try {
							// Only one opponent is taken, so the listener is closed once a socket
							// is accepted; the connected socket stays open.
							mmServerSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
		                    
		                  break;
		              }
		          }
		      }
		      
		      /** Will cancel the listening socket, and cause the thread to finish */
		      public void cancel() {
		          try {
		              if (mmServerSocket != null)
		                  mmServerSocket.close();
		          } catch (IOException e) { }
		      }
		      private void manageConnectedSocket(BluetoothSocket socket) {
					Parametry.bluetooth = true;
					Parametry.socket = socket;
					Parametry.CPU = false;
					Message msg = new Message();
					msg.what=15;
					// what=15 is the only code handler acts on; any other value gets only the
					// default handling.
					handler.sendMessage(msg);
		    	   
		       }
		 
	}
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(requestCode==wlaczonyBluetooth){
				// For a discoverable request, resultCode is the granted duration in seconds, e.g.
				// 120, or RESULT_CANCELED (0) when the user refuses, which closes the screen.
				if(resultCode>0){
					wlaczSerwer();
				}else{
					this.finish();
				}
			}
		}
	
}
