/*
 * Plays the local modes through the real screens. nowa starts a game from a menu button, Host.tap
 * sends a touch one grid step from the ball, and koniec opens the Winner screen that the finished
 * game asked for. obraz reads that screen's picture back as a drawable resource id. The tests
 * check turns, refusal of used lines, the CPU's answer and who is shown as the winner. On the test
 * screen the spacings are 42 x 32, and the ball starts at pixel (158, 207), which is grid point
 * (3, 5).
 */
package com.fenvirel.soccerpunchandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	static int obraz(Winner w) {
		// The winner is identified by the resource the image was created from, not by comparing
		// bitmaps.
		return shadowOf(((ImageView) w.findViewById(R.id.wygrany)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void twoPlayersMoveTakeTurnsAndScore() throws Exception {
		SoccerPunchGame gra = nowa(R.id.pvp);
		Field f = gra.getOurField();
		assertEquals(158, f.getPixposX());
		// 158 = 32 + 42 * 3 and 207 = 47 + 32 * 5, as in Host.postaw.
		assertEquals(207, f.getPixposY());

		Host.tap(gra, 0, -1); // up to a fresh point: player 2's turn
		assertEquals(158, f.getPixposX());
		// 175 = 207 - 32: one row up.
		assertEquals(175, f.getPixposY());
		assertEquals(2, f.getPlayer());
		Host.tap(gra, 0, 1); // the same line back: refused
		assertEquals(175, f.getPixposY());
		assertEquals(1, f.getListaRuchow().size());
		Host.tap(gra, 1, 0); // right, fresh: player 1
		assertEquals(1, f.getPlayer());
		Host.tap(gra, -1, 1); // back to the start point, visited: player 1 again
		assertEquals(1, f.getPlayer());
		assertEquals(3, f.getPositionX());
		assertEquals(5, f.getPositionY());
		// kto records who made each move: player 1, then player 2, then player 1 again for the
		// move back onto the visited start point.
		int[] kto = {1, 2, 1};
		for (int k = 0; k < kto.length; k++)
			assertEquals(kto[k], f.getListaRuchow().get(k).kto);

		for (int k = 0; k < 6; k++) // down the middle into the bottom goal
			Host.tap(gra, 0, 1);
		assertTrue(f.isGoal());
		// A goal closes the game screen before the winner screen opens.
		assertTrue(((GameActivity) gra.getContext()).isFinishing());
		assertEquals(R.drawable.player1, obraz(koniec(gra)));
	}

	@Test
	public void cpuAnswersAtOnceAlongFreeLines() throws Exception {
		SoccerPunchGame gra = nowa(R.id.pvce);
		Field f = gra.getOurField();
		Host.tap(gra, 0, -1);
		List<Ruch> ruchy = f.getListaRuchow();
		// The CPU answers within the same tap, so the list holds our move plus at least one of its
		// moves.
		assertTrue(ruchy.size() > 1);
		assertEquals(1, f.getPlayer());
		Set<String> odcinki = new HashSet<>();
		for (int k = 0; k < ruchy.size(); k++) {
			Ruch r = ruchy.get(k);
			assertEquals(k == 0 ? 1 : 2, r.kto);
			// Each move is at most one grid step in each direction.
			assertTrue(Math.abs(r.poz2x - r.poz1x) <= 42 && Math.abs(r.poz2y - r.poz1y) <= 32);
			if (k > 0)
				assertEquals(ruchy.get(k - 1).poz2x + "," + ruchy.get(k - 1).poz2y, r.poz1x + "," + r.poz1y);
			String a = r.poz1x + "," + r.poz1y, b = r.poz2x + "," + r.poz2y;
			// The segment key puts the smaller endpoint first, so a line used in either direction
			// gives the same key, and a second use fails add.
			assertTrue(odcinki.add(a.compareTo(b) < 0 ? a + b : b + a));
		}
		Ruch ostatni = ruchy.get(ruchy.size() - 1);
		// The last move ends where the ball now is.
		assertEquals(f.getPixposX() + "," + f.getPixposY(), ostatni.poz2x + "," + ostatni.poz2y);
	}

	@Test
	@Config(qualifiers = "w600dp-h1000dp-xxxhdpi")
	public void cpuMovesOnAScreenWhereEveryPointIsFarFromTheGoal() throws Exception {
		SoccerPunchGame gra = nowa(R.id.pvce);
		Field f = gra.getOurField(); // spacings 320 x 280: every point is over 1000 px from the top goal
		Host.tap(gra, 0, -1);
		// The CPU still finds moves and gives the turn back, even with every distance this large.
		assertEquals(1, f.getPlayer());
		assertTrue(f.getListaRuchow().size() > 1);
	}

	static SoccerPunchGame nowa(int przycisk) throws Exception {
		SoccerPunch menu = Host.menu(false).get();
		menu.findViewById(przycisk).performClick();
		return Host.gra(Host.dalej(menu, GameActivity.class));
	}

	static Winner koniec(SoccerPunchGame gra) {
		return Host.dalej((GameActivity) gra.getContext(), Winner.class);
	}

	@Test
	public void cpuScoringShowsTheCpuImage() throws Exception {
		SoccerPunchGame gra = nowa(R.id.pvch);
		Host.postaw(gra.getOurField(), 3, 2);
		// The assert below needs a goal after this one tap, so the hard CPU scores in its answer.
		Host.tap(gra, 0, -1); // to (3, 1): two steps from the CPU's goal
		assertTrue(gra.getOurField().isGoal());
		assertEquals(R.drawable.cpu, obraz(koniec(gra)));
	}

	@Test
	public void ownGoalAgainstTheCpuIsTheCpusWin() throws Exception {
		SoccerPunchGame gra = nowa(R.id.pvce);
		Host.postaw(gra.getOurField(), 3, 0);
		gra.getOurField().getPola()[3][0].field |= 0b01000100; // the goal line used both ways
		// Our tap up from (3, 0) puts the ball in the top goal, and the winner screen shows the
		// CPU.
		Host.tap(gra, 0, -1);
		assertEquals(R.drawable.cpu, obraz(koniec(gra)));
	}

	@Test
	public void blockedBallIsTheOtherPlayersWin() throws Exception {
		SoccerPunchGame gra = nowa(R.id.pvp);
		gra.getOurField().getPola()[3][4].field = (short) 0b11101111; // all but the line down
		Host.tap(gra, 0, -1);
		// With no line left at (3, 4), the ball is blocked, and the player who moved there loses.
		assertTrue(gra.getOurField().isBlock());
		assertEquals(R.drawable.player2, obraz(koniec(gra)));
	}

	@Test
	public void beatingTheCpuShowsYouWithTheWinSoundThenPlayAgainOrMenu() throws Exception {
		ActivityController<SoccerPunch> menu = Host.menu(true);
		menu.get().findViewById(R.id.pvce).performClick();
		// Pausing the menu as the game starts, as a real switch of screens would.
		menu.pause();
		GameActivity game = Host.dalej(menu.get(), GameActivity.class);
		SoccerPunchGame gra = Host.gra(game);
		gra.surfaceDestroyed(gra.getHolder()); // the game goes to the background and back
		gra.surfaceCreated(gra.getHolder());
		Host.postaw(gra.getOurField(), 3, 10);
		Host.tap(gra, 0, 1);
		Intent i = shadowOf(game).getNextStartedActivity();
		// Winner is built directly from the intent, so the same intent can be used twice to try
		// both buttons.
		Winner winner = Robolectric.buildActivity(Winner.class, i).setup().get();
		assertEquals(R.drawable.you, obraz(winner));
		// Beating the CPU with music on plays the win sound.
		assertTrue(winner.player.isPlaying());
		winner.findViewById(R.id.play).performClick();
		assertTrue(winner.isFinishing());
		// Play again starts a new game in the same single-player mode.
		assertTrue(Host.gra(Host.dalej(winner, GameActivity.class)).isSinglePlayer());

		Winner drugi = Robolectric.buildActivity(Winner.class, i).setup().get();
		drugi.findViewById(R.id.menu).performClick();
		assertTrue(drugi.isFinishing());
		menu.resume();
		// Going back to the menu after the winner screen plays its music again.
		assertTrue(menu.get().player.isPlaying());
	}
}
