/*
 * Picks a computer move by random walk. antFindRoute draws directions 0 to 7 and moves a pixel
 * position one grid step at a time on a Field until a move fails or a stop condition holds. It
 * records each step in route and returns the walk's end distance to a fixed target and its step
 * count. antMakeMove then replays the recorded steps on another Field, so antFindRoute must run
 * first to fill route and routeSteps.
 */
package com.fenvirel.soccerpunchandroid;

import java.util.Random;

public class Ant {
	private final int route[];
	private int routeSteps = 0;
	private int distance = 1000;
	private int odbicia = 0;
	public Ant(){
		route = new int[100];
	}
	
	public int [] antFindRoute(Field gameField){
		Random rand = new Random();
		boolean endMove = false;
		int changeX;
		int changeY;
		int tmpDirect;
		// Pixel spacing between grid lines, e.g. width 240 over 7 lines gives 40.
		int dx = (gameField.getRight() - gameField.getLeft()) / (gameField.getIntervalCountX()-1);
		int dy = (gameField.getBottom() - gameField.getTop()) / (gameField.getIntervalCountY()-1);
		int posx=gameField.getPixposX(), posy=gameField.getPixposY();
		int iterator = 0;
		boolean antDead=false;
		
		while(!endMove){
			// Directions run clockwise from up in screen coordinates: 0 up, 2 right, 4 down, 6
			// left, and odd values are diagonals; e.g. 3 gives +dx and +dy.
			tmpDirect = rand.nextInt(8);
				route[iterator] = tmpDirect;
			iterator++;
			
    		if(tmpDirect>=1 && tmpDirect<=3)
    			 changeX=dx;
    		else if(tmpDirect>=5 && tmpDirect<=7)
    			 changeX=-dx;
    		else changeX=0;
    		
    		if(tmpDirect>=3 && tmpDirect<=5)
    			 changeY=dy;
    		else if(tmpDirect==7 || (tmpDirect>=0 && tmpDirect<=1))
    			 changeY=-dy;
    		else changeY=0;
			
			posx+=changeX;
			posy+=changeY;
			
			if(!gameField.makeMove(posx, posy, true))
				endMove=true;
			
			if(!endMove){
				// Ends the move when the reached point's field value is a single bit from 1 to
				// 128; i doubles past 128 to 256 and the loop stops.
				for(int i=1;i<=255;i*=2){
				if ( gameField.getPola()[gameField.getPositionX()][gameField.getPositionY()].field == i )
					endMove = true;
				}
				if(gameField.isGoal() || gameField.isBlock())
					endMove = true;
			}
			else
				antDead=true;
		}
		
		
		// Distance to the point one row above the top at column countX/2; left 0, countX 7, dx 40
		// gives x 120.
		distance = (int)(Math.sqrt((((gameField.getLeft() + gameField.getIntervalCountX()/2*dx) - posx )*((gameField.getLeft() +
				gameField.getIntervalCountX()/2*dx) - posx) + ((gameField.getTop() - dy) - posy )*((gameField.getTop() - dy) - posy))));
		// A blocked or failed walk gets Integer.MAX_VALUE - 1, which is still below the caller's
		// starting best of Integer.MAX_VALUE, so such a route ranks last but can still be chosen.
		if(gameField.isBlock()||antDead)
		distance = Integer.MAX_VALUE - 1;
		routeSteps = iterator;
		int wynik[]={distance,routeSteps}; 
		return wynik;
	}
	public void antMakeMove(Field gameField){
		int changeX;
		int changeY;int dx = (gameField.getRight() - gameField.getLeft()) / (gameField.getIntervalCountX()-1);
		int dy = (gameField.getBottom() - gameField.getTop()) / (gameField.getIntervalCountY()-1);
		int tmpDir;
		for(int i=0; i<routeSteps; i++){
			tmpDir=route[i];
			if(tmpDir>=1 && tmpDir<=3)
	    		 changeX=dx;
	    	else if(tmpDir>=5 && tmpDir<=7)
	    		 changeX=-dx;
	    	else changeX=0;
	    		
	    	if(tmpDir>=3 && tmpDir<=5)
	    			 changeY=dy;
	    	else if(tmpDir==7 || (tmpDir>=0 && tmpDir<=1))
	    			 changeY=-dy;
	    	else changeY=0;
			// Each step starts from the field's current pixel position, mirroring how posx and
			// posy advanced step by step in antFindRoute.
			gameField.makeMove(gameField.getPixposX() + changeX, gameField.getPixposY()+ changeY, true);
		}
	}
}
