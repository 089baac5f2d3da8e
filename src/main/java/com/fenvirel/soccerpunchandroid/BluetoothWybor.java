/*
 * Lets the player choose a Bluetooth role: the server button opens Czekanie, which waits for an
 * opponent, and the client button opens WyborUrzadzenia. Both handlers close this screen right
 * after starting the next one.
 */
package com.fenvirel.soccerpunchandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public class BluetoothWybor extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Called before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_bluetooth_wybor);
		ImageButton serwer = (ImageButton) findViewById(R.id.serwerButton);
		serwer.setOnClickListener(new serwerClick());
		ImageButton klient = (ImageButton) findViewById(R.id.klientButton);
		klient.setOnClickListener(new klientClick());
	}
	private class serwerClick implements View.OnClickListener {
		public void onClick(View v) {
			Intent i = new Intent(v.getContext(), Czekanie.class);
			startActivity(i);
			// finish removes this chooser from the back stack, so leaving the next screen does not
			// return here.
			finish();
		}
	}

	private class klientClick implements View.OnClickListener {
		public void onClick(View v) {
			Intent i = new Intent(v.getContext(), WyborUrzadzenia.class);
			startActivity(i);
			finish();
		}
	}
}
