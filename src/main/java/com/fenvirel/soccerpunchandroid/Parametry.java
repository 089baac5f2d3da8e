/*
 * Holds static state shared by activities and the connection thread: mode flags such as bluetooth,
 * playGame and again, the Bluetooth socket and its streams, and the running PolaczenieWatek. It
 * also holds the Handlers that GameActivity and the thread use to pass messages. Values last for
 * the process, not for a single screen.
 */
package com.fenvirel.soccerpunchandroid;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;

public class Parametry {
	public static boolean music = false;
	public static boolean bluetooth = false;
	public static boolean czySerwer = false;
	public static boolean czyjRuch = false;
	public static boolean closeConnection = false;
	public static boolean CPU;
	public static boolean again = false;
	public static BluetoothSocket socket;
	public static InputStream mmInStream = null;
	public static OutputStream mmOutStream = null;
	public static boolean playGame = true;
	public static Handler handler;
	public static PolaczenieWatek watek;
	public static Handler handlerGame;
	public static int poziom;
	public static int wygrany;
}
