/*
 * Runs the Bluetooth link on its own thread: run reads 8-byte frames of two big-endian ints and
 * turns each into a Message, while write sends frames in that layout from the caller's thread.
 * Pairs (100,100), (101,101) and (102,102) go to handlerWinner with that value as what. Any other
 * pair goes to Parametry.handlerGame as what 10, with the ints in arg1 and arg2. Failures post 105
 * when opening streams, 15 on read, 16 on write and 17 on close. They go to handlerGame while
 * Parametry.playGame is true and to handlerWinner otherwise.
 */
package com.fenvirel.soccerpunchandroid;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class PolaczenieWatek extends Thread {
	private final BluetoothSocket mmSocket;
	private final InputStream mmInStream;
	private final OutputStream mmOutStream;
	/**
	 * Volatile so a stop set by cancel or write on another thread is seen by the read loop.
	 */
	volatile boolean dziala = true;
	
	/**
	 * Assigned by the caller after construction; used when a 100 to 102 frame arrives or a failure
	 * occurs while playGame is false.
	 */
	public Handler handlerWinner;

	public PolaczenieWatek(BluetoothSocket socket) {
		mmSocket = socket;
		InputStream tmpIn = null;
		OutputStream tmpOut = null;

		// When Parametry.again is set, streams saved in Parametry are reused instead of being
		// fetched from the socket again.
		if (Parametry.mmInStream != null && Parametry.again) {
			tmpIn = Parametry.mmInStream;
		} else {
			try {
				tmpIn = socket.getInputStream();
			} catch (IOException e) {
				if(Parametry.playGame) {
					Message msg = new Message();
					msg.what = 105;
					Parametry.handlerGame.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 105;
					handlerWinner.sendMessage(msg);
				}
				e.printStackTrace();
			}
		}

		if (Parametry.mmOutStream != null && Parametry.again) {
			tmpOut = Parametry.mmOutStream;
		} else {
			try {
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				if(Parametry.playGame) {
					Message msg = new Message();
					msg.what = 105;
					Parametry.handlerGame.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 105;
					handlerWinner.sendMessage(msg);
				}
				e.printStackTrace();
			}
		}

		mmInStream = tmpIn;
		mmOutStream = tmpOut;
		dziala = true;
	}

	@Override
	public void run() {

		byte[] buffer = new byte[8];
		while (dziala) {
			try {
				// A frame may arrive in parts, so all 8 bytes are read; the stream's end is a failure.
				new DataInputStream(mmInStream).readFully(buffer);
				ByteBuffer bufferek = ByteBuffer.wrap(buffer);
				// ByteBuffer reads big-endian by default; bytes 00 00 00 03 00 00 00 05 give x 3
				// and y 5.
				int x = bufferek.getInt();
				int y = bufferek.getInt(4);
				
				if( x == 100 && y == 100)
				{
					Message msg = new Message();
					msg.what = 100;
					handlerWinner.sendMessage(msg);
				}
				else if( x == 101 && y == 101)
				{
					Message msg = new Message();
					msg.what = 101;
					handlerWinner.sendMessage(msg);
				}
				else if( x == 102 && y == 102)
				{
					Message msg = new Message();
					msg.what = 102;
					handlerWinner.sendMessage(msg);
				}
				else
				{
					Message msg = new Message();
					msg.arg1 = x;
					msg.arg2 = y;
					msg.what = 10;
					Parametry.handlerGame.sendMessage(msg);
				}
			} catch (IOException e) {
				// Any read error, including the stream's end or a close by cancel, stops the loop
				// for good.
				dziala = false;
				if(Parametry.playGame) {
					Message msg = new Message();
					msg.what = 15;
					Parametry.handlerGame.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 15;
					handlerWinner.sendMessage(msg);
				}
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Sends one frame in the layout run expects. A failure posts 16 and ends the read loop after its
	 * current read.
	 */
	public void write(int x, int y) {
		try {
			ByteBuffer buffer = ByteBuffer.allocate(8);
			buffer.putInt(x);
			buffer.putInt(4, y);
			byte[] bytes = buffer.array();
			mmOutStream.write(bytes);

		} catch (IOException e) {
			if(Parametry.playGame) {
				Message msg = new Message();
				msg.what = 16;
				Parametry.handlerGame.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 16;
				handlerWinner.sendMessage(msg);
			}
			dziala = false;
		}
	}

	public void cancel() {
		try {
			dziala = false;
			// Closing the socket makes a blocked read in run fail, which ends the loop there and
			// posts 15.
			mmSocket.close();
		} catch (IOException e) {
			if(Parametry.playGame) {
				Message msg = new Message();
				msg.what = 17;
				Parametry.handlerGame.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 17;
				handlerWinner.sendMessage(msg);
			}
			
		}
	}
}
