/*
 * Models the game board as a 7 by 11 grid of points, each holding an 8-bit mask of edges already
 * used or closed, and tracks the ball's grid point, its pixel position and the player to move. The
 * constructor derives screen bounds from the display size and seeds the border masks. makeMove
 * turns a touch point into one of eight directions and checks the mask at the ball. When asked, it
 * draws the edge by setting that bit at both ends and appending a Ruch, then updates goal, block,
 * endOfGame and player.
 */
package com.fenvirel.soccerpunchandroid;

import android.content.Context;

import java.util.ArrayList;

public class Field {

	/**
	 * Indexed [x][y]. Bits follow makeMove: 1 up, 2 up-right, 4 right, 8 down-right, 16 down, 32
	 * down-left, 64 left, 128 up-left; a set bit means that edge can't be taken.
	 */
	private Pole pola[][];
	/**
	 * Each committed in-grid move in order, in pixel coordinates; a move into a goal lies outside
	 * the grid and is not added.
	 */
	private ArrayList<Ruch> listaRuchow;

	private int pixposX;
	private int pixposY;

	private short direction;
	private int Left, Top, Right, Bottom;
	private boolean goal;
	private boolean block;
	/**
	 * 1 or 2: the side to move during play; makeMove sets it to a fixed side on a goal and flips
	 * it on a dead end.
	 */
	private byte player;
	private byte IntervalCountX, IntervalCountY;
	private int positionX, positionY;
	private boolean endOfGame;

	//konstruktor
	public Field(Context mContext) {
		IntervalCountX = 7;
		IntervalCountY = 11;
		pola = new Pole[IntervalCountX][IntervalCountY];
		listaRuchow = new ArrayList<Ruch>();
		block = false;
		player = 1;
		goal = false;
		endOfGame = false;

		//ustalanie wartosci granic okna
		Left = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.1f);
		Top = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.1f);
		Right = (int) (mContext.getResources().getDisplayMetrics().widthPixels - 0.1 * mContext.getResources().getDisplayMetrics().widthPixels);
		Bottom = (int) (mContext.getResources().getDisplayMetrics().heightPixels - 0.2f * mContext.getResources().getDisplayMetrics().heightPixels);

		IntervalCountX = 7;
		IntervalCountY = 11;

		// The ball starts at the middle point (3,5). On a 480 x 800 screen the spacing is 384/6 =
		// 64 and 560/10 = 56, so pixpos is (240, 360). Integer division truncates the spacing, so
		// the last point can fall short of Right or Bottom.
		pixposX = Left + (IntervalCountX / 2) * ((Right - Left) / (IntervalCountX - 1));
		pixposY = Top + (IntervalCountY / 2) * ((Bottom - Top) / (IntervalCountY - 1));
		positionX = IntervalCountX / 2;
		positionY = IntervalCountY / 2;

		for (int i = 0; i < IntervalCountX; i++) {
			for (int j = 0; j < IntervalCountY; j++) {
				pola[i][j] = new Pole();
			}
		}
		// Border masks pre-close edges that leave or run along the field; this corner has every
		// bit but 8 set, so only down-right is open.
		pola[0][0].field = 0b11110111;

		for (int i = 1; i < (IntervalCountX - 1); i++) {
			pola[i][0].field = 0b11000111;
			// The three middle points of the top line (x 2, 3, 4) each keep open the edge into (3,
			// -1), which makeMove scores as a goal: up-right, up and up-left respectively.
			if (i == (((IntervalCountX - 1) / 2) - 1))
				pola[i][0].field = 0b11000001;
			if (i == ((IntervalCountX - 1) / 2))
				pola[i][0].field = 0b10000010;
			if (i == (((IntervalCountX - 1) / 2) + 1)) {
				pola[i][0].field = 0b00000111;
			}

		}
		pola[IntervalCountX - 1][0].field = 0b11011111;

		// The left column closes up, down and the outward edges (1, 16, 32, 64, 128); the right
		// column mirrors it with 1, 2, 4, 8, 16.
		for (int i = 1; i < (IntervalCountY - 1); i++) {
			pola[0][i].field = 0b11110001;
			pola[IntervalCountX - 1][i].field = 0b00011111;
		}

		// Inner points start with every edge free.
		for (int i = 1; i < (IntervalCountX - 1); i++) {
			for (int j = 1; j < (IntervalCountY - 1); j++) {
				pola[i][j].field = 0b00000000;
			}
		}

		pola[0][IntervalCountY - 1].field = 0b11111101;

		for (int i = 1; i < (IntervalCountX - 1); i++) {
			pola[i][IntervalCountY - 1].field = 0b01111100;
			// Mirror of the top line: x 2, 3 and 4 keep open down-right, down and down-left, each
			// leading into (3, 11), the lower goal.
			if (i == (((IntervalCountX - 1) / 2) - 1))
				pola[i][IntervalCountY - 1].field = 0b01110000;
			if (i == ((IntervalCountX - 1) / 2))
				pola[i][IntervalCountY - 1].field = 0b00101000;
			if (i == (((IntervalCountX - 1) / 2) + 1))
				pola[i][IntervalCountY - 1].field = 0b00011100;
		}
		pola[IntervalCountX - 1][IntervalCountY - 1].field = 0b01111111;
	}

	//konstruktor kopiujacy
	public Field(Field gf) {
		// Copies each field and each Pole's mask and player by value, so moves on the copy leave
		// gf alone; listaRuchow starts empty instead of being copied.
		IntervalCountX = 7;
		IntervalCountY = 11;
		pola = new Pole[IntervalCountX][IntervalCountY];
		listaRuchow = new ArrayList<Ruch>();

		positionX = gf.positionX;
		positionY = gf.positionY;

		endOfGame = gf.endOfGame;
		pixposX = gf.pixposX;
		pixposY = gf.pixposY;

		direction = gf.direction;

		Left = gf.Left;
		Top = gf.Top;
		Right = gf.Right;
		Bottom = gf.Bottom;

		IntervalCountX = gf.IntervalCountX;
		IntervalCountY = gf.IntervalCountY;

		goal = gf.goal;
		block = gf.block;
		player = gf.player;

		for (int i = 0; i < IntervalCountX; i++) {
			for (int j = 0; j < IntervalCountY; j++) {
				pola[i][j] = new Pole();
			}
		}

		for (int i = 0; i < IntervalCountX; i++) {
			for (int j = 0; j < IntervalCountY; j++) {
				pola[i][j].Kopiuj(gf.pola[i][j]);
			}
		}
	}
	//wykonywanie ruchu
	public boolean makeMove(int pozX, int pozY, boolean makeMove) {
		// Returns true when the touch selects a direction whose bit is still clear at the ball.
		// With makeMove false nothing changes, so the call only tests legality. A touch outside a
		// box of 1.5 spacings around the ball, or inside the central half-spacing cell, selects no
		// direction and returns false.
		boolean result = false;
		int szerKrotki = (Right - Left) / (IntervalCountX - 1);
		int wysKrotki = (Bottom - Top) / (IntervalCountY - 1);
		int newPositionX = positionX;
		int newPositionY = positionY;

		// Example with 64 by 56 spacing and the ball at (240, 360): the box is x 145..335 and y
		// 277..443. A touch at (300, 300) is right of 272 and above 332, so it picks up-right, bit
		// 2.
		if ((pozX > (pixposX - (3 * szerKrotki / 2)))
				&& (pozX < (pixposX + (3 * szerKrotki / 2)))
				&& (pozY > (pixposY - (3 * wysKrotki / 2)))
				&& (pozY < (pixposY + (3 * wysKrotki / 2)))) {

			direction = 0b00000000;
			// Comparisons are strict, so a touch exactly on a band edge matches no branch and
			// direction stays 0.
			if ((pozY < (pixposY - wysKrotki / 2))
					&& (pozX > (pixposX - szerKrotki / 2))
					&& (pozX < (pixposX + szerKrotki / 2))) {
				direction = 0b00000001;
				newPositionY = positionY - 1;

			} else if ((pozY < (pixposY - wysKrotki / 2))
					&& (pozX > (pixposX + szerKrotki / 2))) {
				direction = 0b00000010;
				newPositionY = positionY - 1;
				newPositionX = positionX + 1;

			} else if ((pozY < (pixposY + wysKrotki / 2))
					&& (pozY > (pixposY - wysKrotki / 2))
					&& (pozX > (pixposX + szerKrotki / 2))) {
				direction = 0b00000100;
				newPositionX = positionX + 1;

			} else if ((pozY > (pixposY + wysKrotki / 2))
					&& (pozX > (pixposX + szerKrotki / 2))) {
				direction = 0b00001000;
				newPositionX = positionX + 1;
				newPositionY = positionY + 1;

			} else if ((pozY > (pixposY + wysKrotki / 2))
					&& (pozX > (pixposX - szerKrotki / 2))
					&& (pozX < (pixposX + szerKrotki / 2))) {
				direction = 0b00010000;
				newPositionY = positionY + 1;

			} else if ((pozY > (pixposY + wysKrotki / 2))
					&& (pozX < (pixposX - szerKrotki / 2))) {
				direction = 0b00100000;
				newPositionX = positionX - 1;
				newPositionY = positionY + 1;

			} else if ((pozY < (pixposY + wysKrotki / 2))
					&& (pozY > (pixposY - wysKrotki / 2))
					&& (pozX < (pixposX - szerKrotki / 2))) {
				direction = 0b01000000;
				newPositionX = positionX - 1;

			} else if ((pozY < (pixposY - wysKrotki / 2))
					&& (pozX < (pixposX - szerKrotki / 2))) {
				direction = 0b10000000;
				newPositionX = positionX - 1;
				newPositionY = positionY - 1;

			}

			if ((direction != 0b00000000)
					&& ((pola[positionX][positionY].field & direction) == 0)) {
				result = true;
				if (makeMove) {
					// The outgoing bit is set before the bounds check, so a move into a goal still
					// marks the edge.
					pola[positionX][positionY].field |= direction;

					if ((newPositionX >= 0) && (newPositionY >= 0) && (newPositionX < IntervalCountX) && (newPositionY < IntervalCountY)) {
						int pozXold = (positionX) * szerKrotki + Left;
						int pozYold = (positionY) * wysKrotki + Top;
						int pozXnew = (newPositionX) * szerKrotki + Left;
						int pozYnew = (newPositionY) * wysKrotki + Top;
						Ruch ruch = new Ruch(pozXold, pozYold, pozXnew, pozYnew, player);
						listaRuchow.add(ruch);

						positionX = newPositionX;
						positionY = newPositionY;

						// Recomputed from the grid, not the touch, so the ball sits exactly on a
						// point.
						pixposX = (Left + positionX * szerKrotki);
						pixposY = (Top + positionY * wysKrotki);

						// Marks the same edge from the arriving end: a shift by 4 maps each
						// direction to its opposite, e.g. up-right 2 becomes down-left 32, and
						// left 64 becomes right 4.
						if (direction <= 0b00001000)
							pola[positionX][positionY].field |= (direction << 4);
						else
							pola[positionX][positionY].field |= (direction >> 4);

						// A single-bit mask means the only used edge is the one just drawn, so the
						// turn passes; otherwise the ball bounced off a used point and the same
						// player moves again. i runs 1, 2 ... 128 and stops at 256.
						for (int i = 0b00000001; i <= 255; i *= 2) {
							if (pola[positionX][positionY].field == i) {
								if (player == 1)
									player = 2;
								else
									player = 1;
							}
						}

						// All eight edges used means the ball can't move, so the game ends with
						// player flipped and block set.
						if (pola[positionX][positionY].field == 255) {
							endOfGame = true;
							if (player == 1)
								player = 2;
							else
								player = 1;
							block = true;
						}
					}
					// Only these two points outside the grid are scored; position and pixpos stay
					// at the last in-grid point.
					if ((newPositionX == IntervalCountX / 2)
							&& (newPositionY == -1)) {
						endOfGame = true;
						goal = true;
						player = 2;
					}

					if ((newPositionX == IntervalCountX / 2)
							&& (newPositionY == IntervalCountY)) {
						endOfGame = true;
						goal = true;
						player = 1;
					}
				}
			}
		}
		return result;
	}

	public int getPixposX() {
		return pixposX;
	}

	public void setPixposX(int pixposX) {
		this.pixposX = pixposX;
	}

	public int getPixposY() {
		return pixposY;
	}

	public void setPixposY(int pixposY) {
		this.pixposY = pixposY;
	}

	public int getLeft() {
		return Left;
	}

	public void setLeft(int left) {
		Left = left;
	}

	public int getTop() {
		return Top;
	}

	public void setTop(int top) {
		Top = top;
	}

	public int getRight() {
		return Right;
	}

	public void setRight(int right) {
		Right = right;
	}

	public int getBottom() {
		return Bottom;
	}

	public void setBottom(int bottom) {
		Bottom = bottom;
	}

	public boolean isGoal() {
		return goal;
	}

	public void setGoal(boolean goal) {
		this.goal = goal;
	}

	public boolean isBlock() {
		return block;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}

	public byte getPlayer() {
		return player;
	}

	public void setPlayer(byte player) {
		this.player = player;
	}

	public byte getIntervalCountX() {
		return IntervalCountX;
	}

	public void setIntervalCountX(byte intervalCountX) {
		IntervalCountX = intervalCountX;
	}

	public byte getIntervalCountY() {
		return IntervalCountY;
	}

	public void setIntervalCountY(byte intervalCountY) {
		IntervalCountY = intervalCountY;
	}

	public int getPositionX() {
		return positionX;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	/**
	 * Returns the live array, so changes through it alter this board.
	 */
	public Pole[][] getPola() {
		return pola;
	}

	public void setPola(Pole[][] pola) {
		this.pola = pola;
	}

	/**
	 * Returns the live list that makeMove appends to.
	 */
	public ArrayList<Ruch> getListaRuchow() {
		return listaRuchow;
	}

	public void setListaRuchow(ArrayList<Ruch> listaRuchow) {
		this.listaRuchow = listaRuchow;
	}
}
