package com.fenvirel.soccerpunchandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoccerPunchTest {
	@Before
	public void media() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	// The app as the launcher starts it: the manifest's MAIN/LAUNCHER activity.
	static SoccerPunch uruchom() throws Exception {
		android.content.Context c = RuntimeEnvironment.getApplication();
		Intent start = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		Class<? extends Activity> klasa = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
		return (SoccerPunch) Robolectric.buildActivity(klasa, start).setup().get();
	}

	@Test
	public void menuAsksForSoundThenStartsEachMode() throws Exception {
		SoccerPunch menu = uruchom();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.buttonYes).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Parametry.music);
		assertTrue(menu.player.isPlaying());

		int[] przyciski = {R.id.pvce, R.id.pvch, R.id.pvp};
		boolean[] cpu = {true, true, false};
		int[] poziom = {1, 3, 3};
		for (int k = 0; k < przyciski.length; k++) {
			menu.findViewById(przyciski[k]).performClick();
			assertEquals(GameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			assertEquals(cpu[k], Parametry.CPU);
			assertEquals(poziom[k], Parametry.poziom);
			assertFalse(menu.player.isPlaying());
		}
		menu.findViewById(R.id.pvcm).performClick();
		assertEquals(BluetoothWybor.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noLeavesTheMusicOff() throws Exception {
		SoccerPunch menu = uruchom();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
		assertFalse(Parametry.music);
		assertFalse(menu.player.isPlaying());
	}
}
