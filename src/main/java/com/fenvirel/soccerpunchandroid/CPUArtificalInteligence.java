/*
 * Chooses the computer's move by sampling. level sets how many Ant walks to try, and each walk
 * runs on its own Field built from gameField. Only the best route is replayed on gameField itself.
 */
package com.fenvirel.soccerpunchandroid;

import java.util.ArrayList;
import java.util.List;

public class CPUArtificalInteligence {
	private int antsCount;
	private List <Ant> ants;

	public CPUArtificalInteligence(int level){
		if(level==1)
			antsCount = 50;
		else if(level==2)
			antsCount = 40;
		else 
			antsCount = 500;
	}
	
	public void makeCPUMove(final Field gameField){
		ants = new ArrayList<Ant>();
		int i;
		for(i=0;i<antsCount;i++){
			ants.add(new Ant());
		}
		int wynik[]; 
		int bestAnt = -1;
		int bestDistance=Integer.MAX_VALUE; 
		int bestKroki = 0;
		do{
			for(i=0;i<antsCount;i++){
				Field gameFieldCopy = new Field(gameField);
				wynik = ants.get(i).antFindRoute(gameFieldCopy); 
				
				// Lower distance wins, and on a tie the longer route wins; e.g. two walks ending
				// 40 away with 3 and 5 steps keep the 5-step one.
				if(wynik[0]<bestDistance){
					bestAnt = i;
					bestDistance = wynik[0];
					bestKroki = wynik[1];
				}else if(wynik[0]==bestDistance){
					if(wynik[1]>bestKroki){
						bestAnt = i;
						bestDistance = wynik[0];
						bestKroki = wynik[1];
					}
				}
			}
		}while(bestAnt == -1);
		ants.get(bestAnt).antMakeMove(gameField);
	}
}
