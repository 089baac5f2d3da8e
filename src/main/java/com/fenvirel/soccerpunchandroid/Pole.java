/*
 * Holds one board point's direction mask and a player value; Kopiuj copies both from another Pole
 * by value.
 */
package com.fenvirel.soccerpunchandroid;

public class Pole {
short field;
int gracz;
public short getField() {
	return field;
}
public void setField(short field) {
	this.field = field;
}
public int getGracz() {
	return gracz;
}
public void setGracz(int gracz) {
	this.gracz = gracz;
}

public void Kopiuj(Pole p)
{
	this.field=p.field;
	this.gracz=p.gracz;
}
}
