package com.fenvirel.soccerpunchandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part in the tests: starting screens, taps, frames and the main looper. */
final class Host {
	/** Starts the app as the launcher does and answers the sound question. */
	static ActivityController<SoccerPunch> menu(boolean muzyka) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		// Once made, players fail in a wrong state as real ones do.
		ShadowMediaPlayer.setCreateListener((p, cien) -> new Handler(Looper.getMainLooper())
				.post(() -> cien.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)));
		Context c = RuntimeEnvironment.getApplication();
		Intent start = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		Class<? extends Activity> klasa = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<SoccerPunch> menu = (ActivityController<SoccerPunch>) (Object) Robolectric.buildActivity(klasa, start).setup();
		ShadowDialog.getLatestDialog().findViewById(muzyka ? R.id.buttonYes : R.id.buttonNo).performClick();
		return menu;
	}

	/** Starts the next screen that from asked for, which must be of the class given. */
	static <T extends Activity> T dalej(Activity from, Class<T> klasa) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(klasa.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(klasa, i).setup().get();
	}

	static SoccerPunchGame gra(Activity game) {
		return (SoccerPunchGame) game.findViewById(R.id.soccerPunchGame1);
	}

	/** Puts the ball on grid point (x, y), without a move. */
	static void postaw(Field f, int x, int y) {
		f.setPositionX(x);
		f.setPositionY(y);
		f.setPixposX(32 + 42 * x);
		f.setPixposY(47 + 32 * y);
	}

	/** A tap dx columns and dy rows from the ball, through the window as a finger's. */
	static void tap(SoccerPunchGame gra, int dx, int dy) {
		Field f = gra.getOurField();
		int x = f.getPixposX() + dx * (f.getRight() - f.getLeft()) / 6, y = f.getPixposY() + dy * (f.getBottom() - f.getTop()) / 10;
		long t = SystemClock.uptimeMillis();
		gra.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		gra.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		klatka(gra);
	}

	/** One frame of the window, then the messages it posted. */
	static void klatka(View v) {
		v.getRootView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
