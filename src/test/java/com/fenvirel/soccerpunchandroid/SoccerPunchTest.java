/*
 * Checks the menu screen: the sound question at start and what each mode button sets in Parametry
 * before opening its game. It also checks that the options menu opens the credits screen, whose
 * rate button leads to the app's store page.
 */
package com.fenvirel.soccerpunchandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoccerPunchTest {
	@Test
	public void menuAsksForSoundThenStartsEachMode() throws Exception {
		SoccerPunch menu = Host.menu(true).get();
		assertTrue(Parametry.music);
		assertTrue(menu.player.isPlaying());

		int[] przyciski = {R.id.pvce, R.id.pvch, R.id.pvp};
		// The arrays are parallel: button k must leave the CPU flag at cpu[k] and the level at
		// poziom[k]; two players also set level 3.
		boolean[] cpu = {true, true, false};
		int[] poziom = {1, 3, 3};
		for (int k = 0; k < przyciski.length; k++) {
			menu.findViewById(przyciski[k]).performClick();
			// Starting a mode stops the menu music.
			assertFalse(menu.player.isPlaying());
			assertEquals(cpu[k], Parametry.CPU);
			assertEquals(poziom[k], Parametry.poziom);
			assertEquals(cpu[k], Host.gra(Host.dalej(menu, GameActivity.class)).isSinglePlayer());
		}
		menu.findViewById(R.id.pvcm).performClick();
		Host.dalej(menu, BluetoothWybor.class);
	}

	@Test
	public void noLeavesTheMusicOff() throws Exception {
		SoccerPunch menu = Host.menu(false).get();
		assertFalse(Parametry.music);
		assertFalse(menu.player.isPlaying());
	}

	@Test
	public void authorItemOpensCreditsWhoseRateButtonOpensTheStore() throws Exception {
		SoccerPunch menu = Host.menu(false).get();
		// Triggers the options menu item with id 0 as if it were chosen, and true means it was
		// handled.
		assertTrue(menu.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0));
		Autor autor = Host.dalej(menu, Autor.class);
		TextView imie = (TextView) autor.findViewById(R.id.imienazAutor);
		assertEquals("Jan Nowak", imie.getText().toString());
		// The name on the credits screen uses a custom typeface.
		assertTrue(imie.getTypeface() != Typeface.DEFAULT);
		autor.findViewById(R.id.rateButton).performClick();
		Intent sklep = shadowOf(autor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sklep.getAction());
		// The store is opened through a view intent for this app's package.
		assertEquals("market://details?id=com.fenvirel.soccerpunchandroid", sklep.getDataString());
	}
}
