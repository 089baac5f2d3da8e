package com.fenvirel.soccerpunchandroid;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.UUID;

/**
 * Joining side's connection thread: connects to the device's server and posts 10 to handler once
 * the socket is in Parametry. A failed connect posts nothing.
 */
public class BluetoothClient extends Thread{
	private final BluetoothSocket mmSocket;
	BluetoothAdapter adap;
	Handler handler;
	// The UUID the servers listen on.
	private String MY_UIDD = "00001101-0000-1000-8000-00805f9b34fc";
	UUID uuid = UUID.fromString(MY_UIDD);
	public BluetoothClient(BluetoothDevice device, BluetoothAdapter adap, Handler handler){
		BluetoothSocket tmp = null;
		try {
			// Secure form, as Czekanie listens with; mmSocket stays null if it fails.
			tmp = device.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mmSocket = tmp;
		this.adap = adap;
		this.handler = handler;
	}
	@Override
	public void run() {
		// Discovery slows the connection down, so it is stopped first.
		adap.cancelDiscovery();
		if (mmSocket == null) // no socket could be made, so there is nothing to connect
			return;
		try {
			// Blocks until the server accepts or the attempt fails; cancel() makes it throw.
			mmSocket.connect();
		} catch (IOException e) {
			cancel();
			return;
		}
		manageConnectedSocket(mmSocket);
	}
	/** Closes the socket, which ends a connect still in progress */
	public void cancel(){
		try {
			if (mmSocket != null)
				mmSocket.close();
		} catch (IOException e) { }
	}
	private void manageConnectedSocket(BluetoothSocket socket) {
		Parametry.bluetooth = true;
		Parametry.socket = socket;
		Parametry.CPU = false;
		Message msg = new Message();
		// 10 is the code WyborUrzadzenia's handler waits for before starting the game.
		msg.what=10;
		handler.sendMessage(msg);
	}
}
