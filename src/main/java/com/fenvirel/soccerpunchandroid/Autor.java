/*
 * Shows a fixed credits screen. onCreate sets up a full-screen, portrait, always-on window and
 * fills six text views with labels and names in one shared asset font. It also wires the rate
 * button to rateClick, which opens the app's store listing; no state outlives onCreate except that
 * listener.
 */
package com.fenvirel.soccerpunchandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class Autor extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 	   	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
 	   	// requestWindowFeature must come before setContentView below, because Android throws if a
 	   	// window feature is requested after content is set.
 	   	requestWindowFeature(Window.FEATURE_NO_TITLE);
 	   	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_autor);
        ImageButton rateButton = (ImageButton) findViewById(R.id.rateButton);
        rateButton.setOnClickListener(new rateClick());
        // Loaded once from the APK assets and reused for every label; if the font file is missing,
        // createFromAsset throws and the screen fails to open.
        Typeface mType = Typeface.createFromAsset(getAssets(), "fonts/UNIVERSALFRUITCAKE.ttf");
        TextView autor = (TextView) findViewById(R.id.autorAutor);
        TextView imie = (TextView) findViewById(R.id.imienazAutor);
        TextView podz = (TextView) findViewById(R.id.podziekAutor);
        TextView radek = (TextView) findViewById(R.id.radekAutor);
        TextView emilka = (TextView) findViewById(R.id.emilkaAutor);
        TextView ocen = (TextView) findViewById(R.id.ocenTekstAutor);
        autor.setText("Author:");
        autor.setTypeface(mType);
        // Headings and thanks lines are gray; only the author's name below is white.
        autor.setTextColor(Color.GRAY);
        imie.setText("Jan Nowak");
        imie.setTypeface(mType);
        imie.setTextColor(Color.WHITE);
        podz.setText("Special thanks for:");
        podz.setTypeface(mType);
        podz.setTextColor(Color.GRAY);
        radek.setText("Anna Kowalska");
        radek.setTypeface(mType);
        radek.setTextColor(Color.GRAY);
        emilka.setText("Piotr Zielinski");
        emilka.setTypeface(mType);
        emilka.setTextColor(Color.GRAY);
        ocen.setText("If you enjoy using this app, please take a moment to rate it. Thanks for your support!");
        ocen.setTypeface(mType);
        ocen.setTextColor(Color.GRAY);
	}

	private class rateClick implements View.OnClickListener {
        public void onClick(View v) {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	// The market: scheme opens the store listing for this package id; startActivity throws
        	// ActivityNotFoundException when no installed app handles it.
        	intent.setData(Uri.parse("market://details?id=com.fenvirel.soccerpunchandroid"));
        	startActivity(intent);
        }
	}
}
