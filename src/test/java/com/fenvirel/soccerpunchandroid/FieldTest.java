package com.fenvirel.soccerpunchandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the games rest on; the screen gives spacings of 42 x 32 and the ball at (3, 5). */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {
	// Bits 0..7 of a point: up, then clockwise.
	static final int[][] KIERUNKI = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};

	static Field pole() {
		return new Field(RuntimeEnvironment.getApplication());
	}

	static boolean ruch(Field f, int dx, int dy) {
		return f.makeMove(f.getPixposX() + dx * 42, f.getPixposY() + dy * 32, true);
	}

	@Test
	public void eachDirectionMovesOnePointAndMarksTheLineAtBothEnds() {
		for (int k = 0; k < 8; k++) {
			Field f = pole();
			assertTrue(ruch(f, KIERUNKI[k][0], KIERUNKI[k][1]));
			assertEquals(3 + KIERUNKI[k][0], f.getPositionX());
			assertEquals(5 + KIERUNKI[k][1], f.getPositionY());
			assertEquals(1 << k, f.getPola()[3][5].field);
			assertEquals(1 << ((k + 4) % 8), f.getPola()[f.getPositionX()][f.getPositionY()].field);
			assertEquals(2, f.getPlayer());
		}
		Field f = pole();
		assertFalse(ruch(f, 0, 0)); // on the ball
		assertFalse(ruch(f, 2, 0)); // out of reach
		assertTrue(f.getListaRuchow().isEmpty());
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void onATallScreenATapBesideTheBallMovesSideways() {
		for (int strona = -1; strona <= 1; strona += 2) {
			Field f = pole(); // spacings 48 x 56
			assertTrue(f.makeMove(f.getPixposX() + strona * 48, f.getPixposY() - 26, true));
			assertEquals(3 + strona, f.getPositionX());
			assertEquals(5, f.getPositionY());
		}
	}

	@Test
	public void bordersAndCornersLeaveOnlyInwardLinesAndBounce() {
		Field f = pole();
		Host.postaw(f, 1, 5);
		assertTrue(ruch(f, -1, 0)); // onto the side: a bounce
		assertEquals(1, f.getPlayer());
		assertFalse(ruch(f, 0, -1)); // along the side
		assertFalse(ruch(f, -1, 0)); // off the field
		Host.postaw(f, 0, 0);
		for (int k = 0; k < 8; k++)
			if (k != 3)
				assertFalse(ruch(f, KIERUNKI[k][0], KIERUNKI[k][1]));
		assertTrue(ruch(f, 1, 1));
		Host.postaw(f, 6, 10);
		assertFalse(ruch(f, 0, -1));
		assertTrue(ruch(f, -1, -1));
	}

	@Test
	public void goalMouthsOpenOnlyIntoTheGoal() {
		// x, y, dx, dy: the three ways into each goal; the top one is player 2's, the bottom one 1's
		int[][] wejscia = {{3, 0, 0, -1}, {2, 0, 1, -1}, {4, 0, -1, -1}, {3, 10, 0, 1}, {2, 10, 1, 1}, {4, 10, -1, 1}};
		for (int[] w : wejscia) {
			Field f = pole();
			Host.postaw(f, w[0], w[1]);
			f.setPlayer((byte) (w[1] == 0 ? 1 : 2));
			assertTrue(ruch(f, w[2], w[3]));
			assertTrue(f.isGoal());
			assertEquals(w[1] == 0 ? 2 : 1, f.getPlayer());
			assertEquals(w[0], f.getPositionX()); // the ball stays on the line
			assertTrue(f.getListaRuchow().isEmpty());
		}
		Field f = pole();
		Host.postaw(f, 1, 0);
		assertFalse(ruch(f, 0, -1));
		assertFalse(ruch(f, 1, -1));
		Host.postaw(f, 2, 0);
		assertFalse(ruch(f, 0, -1));
		assertFalse(f.isGoal());
	}

	@Test
	public void copyKeepsTheStateButWalksApart() {
		Field f = pole();
		ruch(f, 0, -1);
		Field kopia = new Field(f);
		assertEquals(2, kopia.getPlayer());
		assertFalse(ruch(kopia, 0, 1)); // the used line is used in the copy too
		assertTrue(ruch(kopia, 1, 0));
		assertEquals(3, f.getPositionX());
		assertEquals(0b00010000, f.getPola()[3][4].field);
		assertEquals(1, f.getListaRuchow().size());
	}

	@Test
	public void antReplaysItsRouteOntoTheRealFieldAndMeasuresItToTheTopGoal() {
		for (int k = 0; k < 20; k++) {
			Field f = pole();
			ruch(f, 0, -1);
			Ant ant = new Ant();
			Field kopia = new Field(f);
			int[] wynik = ant.antFindRoute(kopia);
			ant.antMakeMove(f);
			assertEquals(kopia.getPositionX(), f.getPositionX());
			assertEquals(kopia.getPositionY(), f.getPositionY());
			assertEquals(kopia.getPlayer(), f.getPlayer());
			for (int x = 0; x < 7; x++)
				for (int y = 0; y < 11; y++)
					assertEquals(kopia.getPola()[x][y].field, f.getPola()[x][y].field);
			if (wynik[0] != Integer.MAX_VALUE - 1) // a living ant ends on a fresh point, the turn passed
				assertEquals((int) Math.hypot(158 - f.getPixposX(), 15 - f.getPixposY()), wynik[0]);
		}
	}
}
