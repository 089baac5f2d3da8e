/*
 * Records one drawn edge as start and end pixel coordinates plus the player who drew it.
 */
package com.fenvirel.soccerpunchandroid;

public class Ruch {
	public int poz1x,poz2x,poz1y,poz2y;
	int kto;

	public Ruch(int p1x, int p1y, int p2x, int p2y, int kt )
	{
		poz1x=p1x;
		poz2x=p2x;
		poz1y=p1y;
		poz2y=p2y;
		kto=kt;
	}
}
