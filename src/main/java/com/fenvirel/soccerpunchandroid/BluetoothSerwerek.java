/*
 * Waits on a background thread for one incoming Bluetooth RFCOMM connection. The constructor opens
 * the listening socket, and run blocks in accept. The first accepted socket is stored in Parametry
 * and message 15 is sent to the handler. cancel clears dziala and closes the listener, so a
 * blocked accept throws and run exits.
 */
package com.fenvirel.soccerpunchandroid;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.UUID;

public class BluetoothSerwerek extends Thread{
	boolean dziala = true;
	BluetoothSocket socket = null;
	String name = "bluetoothserver";
	private String MY_UIDD = "00001101-0000-1000-8000-00805f9b34fc";
	UUID uuid = UUID.fromString(MY_UIDD);
	BluetoothAdapter adap = BluetoothAdapter.getDefaultAdapter();
	BluetoothServerSocket serwer;
	Handler handler;
	public BluetoothSerwerek(Handler handler){
		BluetoothServerSocket tmp = null;
		try {
			// Insecure listen skips pairing; serwer stays null if it fails, and run and cancel do nothing.
			tmp = adap.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
		} catch (IOException e) {
			e.printStackTrace();
		}
		serwer = tmp;
		this.handler = handler;
	}
	@Override
	public void run() {
		while(dziala && serwer != null){
			try {
				socket = serwer.accept();
				if(socket != null){
					// manageConnectedSocket publishes the socket through static Parametry fields,
					// so the receiver reads it there rather than from the message.
					manageConnectedSocket(socket);
					dziala = false;
					break;
				}		
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	public void cancel(){
		try{	
			dziala = false;
			if (serwer != null)
				serwer.close();
		}
		catch(IOException e){}
	}
	private void manageConnectedSocket(BluetoothSocket socket) {
		 Parametry.bluetooth = true;
			Parametry.socket = socket;
			Parametry.CPU = false;
			Message msg = new Message();
			msg.what=15;
			handler.sendMessage(msg);
	}
}
