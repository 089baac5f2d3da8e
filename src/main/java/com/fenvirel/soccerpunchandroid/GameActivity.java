/*
 * Shows the game screen in fixed portrait, full-screen mode with the screen kept on, and adds a
 * banner ad at the bottom. It publishes a Handler through Parametry.handler so other code can end
 * the game. Message 1 replaces this screen with Winner. Message 3 closes the Bluetooth socket in
 * Bluetooth mode, raises Parametry.closeConnection and finishes.
 */
package com.fenvirel.soccerpunchandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;

public class GameActivity extends Activity {

	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, or Android rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);

		// reklamy
		String ID = "YOUR_ADMOB_PUBLISHER_ID";
		adView = new AdView(this, AdSize.BANNER, ID);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rellayout);

		adView.setGravity(Gravity.BOTTOM);
		RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(adView, lay);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

		// handler odbierajacy komunikaty i odpowiedzialny za reakcje na nie
		Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				if (m.what == 1) {
					Intent i = new Intent(GameActivity.this, Winner.class);
					// Finishing before starting Winner keeps this screen off the back stack.
					finish();
					startActivity(i);
				}
				if (m.what == 3) {
					if (Parametry.bluetooth) {
						try {
							Parametry.socket.close();
						} catch (IOException e) {
							AlertDialog alertDialog = new AlertDialog.Builder(GameActivity.this).create();
							alertDialog.setTitle("Problem");
							alertDialog.setMessage("Bluetooth is not good. I don't like you bluetooth!");
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							alertDialog.show();
							e.printStackTrace();
						}
						// Raised whether or not the socket closed cleanly.
						Parametry.closeConnection = true;
					}
					finish();
				}
			}
		};
		// Replaced on each onCreate, so senders reach only the most recently created game screen.
		Parametry.handler = myHandler;
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			// Releases the ad view before the activity is torn down.
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In Bluetooth mode the back key closes the link through the connection thread, then
		// leaves.
		if (Parametry.bluetooth) {
			Parametry.watek.cancel();
			Parametry.closeConnection = true;
		}
		finish();
	}
}
