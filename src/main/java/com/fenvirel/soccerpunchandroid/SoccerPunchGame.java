package com.fenvirel.soccerpunchandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Okienko gry
 * com.fenvirel.soccerpunchandroid
 */
public class SoccerPunchGame extends SurfaceView implements SurfaceHolder.Callback
{
	public Bitmap background;
	private Field ourField;
	private boolean endGame, wyslano;
	private boolean menuView;
	private int arrow;
	private MediaPlayer player;
	private CPUArtificalInteligence CPU;
	private boolean singlePlayer;
	private boolean bluetooth;
	int numer;
	private Handler handler;
	private int srednica;
	PolaczenieWatek pol;
	private boolean blokada;
	int promien;
	Context context;
	public SoccerPunchGame(Context ctx, AttributeSet attrs) 
    {
		super(ctx, attrs);
           
        background = BitmapFactory.decodeResource(getResources(), R.drawable.soccer_field);
        endGame = false;
        wyslano = false;
        bluetooth = false; // single player 
        promien = 3; // radius of circles
        context = ctx;
        // Converts dp to px: 3 at density 2.0 gives 6 px.
        promien = (int)(promien * context.getResources().getDisplayMetrics().density);
        
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        
        
        Parametry.closeConnection = false;
        Parametry.playGame = true; // Game is working
        
        // The kick sound exists only in music mode, so every use of player is guarded by
        // Parametry.music.
        if (Parametry.music == true)
        {
	        player = MediaPlayer.create(context, R.raw.kop);
	        try {
				player.prepare();
			} // try
			catch (IllegalStateException e) {
				e.printStackTrace();
			} // catch
			catch (IOException e) {
				e.printStackTrace();
			} // catch
        } // if music mode
        setOurField(new Field(context)); // set field
        setArrow(0); // set arrow object
        // 3 poziomy trudnosci CPU
 
        if (Parametry.CPU) // gracz vs cpu
        {	
        	// poziom 1 and 2 pick those levels, and any other value falls through to level 3.
        	if (Parametry.poziom == 1) // 1 single player
        	{
				setSinglePlayer(true);
				CPU = new CPUArtificalInteligence(1);
        	} // if poziom1
        	// 2
        	else if (Parametry.poziom == 2)
        	{
				setSinglePlayer(true);
				CPU = new CPUArtificalInteligence(2);
			} // if poziom
			else // 3
         	{
				setSinglePlayer(true);
				CPU = new CPUArtificalInteligence(3);
         	} // else
		} // if CPU
        else // player vs player
          	 setSinglePlayer(false);
        bluetooth = Parametry.bluetooth;
        
        
        if (bluetooth)
        {

            handler = new Handler()
            {
         		@Override
         		public void handleMessage(Message msg) 
         		{
         			// what 10 carries the opponent's move as a grid column in arg1 and a row in
         			// arg2. It is turned into pixels, so makeMove gets the same kind of input as a
         			// local touch.
         			if (msg.what == 10) 
         			{
         		    	int x = msg.arg1;
         		    	int y = msg.arg2;
         		    	int tmp[] = wspolrzedneklicka(x, y);
 				
         			if (getOurField().makeMove(tmp[0], tmp[1], true))
 			
         			{
         				if (Parametry.music == true && player != null) // no sound in the background
         				{
         					player.seekTo(0);
    			    		player.start(); // music on
    			    	} // music on
         	     		invalidate();
         			} // if dobry ruch
 				} // if wiadomosc o ruchu

         			if (msg.what == 15) 
         			{
         	             // Codes 15, 16, 17 and 105 report connection failures. Pressing OK posts
         	             // what 3 to Parametry.handler.
         	             AlertDialog alertDialog = new AlertDialog.Builder(context).create(); 
         	             alertDialog.setTitle("Problem");  
         	             alertDialog.setMessage("Bluetooth connect not working. "
         	             		+ "I can't read message or your opponent has left.");   
         	 
         	             alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
         	             { 
         	              public void onClick(DialogInterface dialog, int which)
         	              {   	  
         	            	 Message m = new Message();
        	 					m.what = 3;
        	 					Parametry.handler.sendMessage(m);
         	              } // on click
         	             } // on click
         	             ); // button
         	             
         	             alertDialog.show();
         			} // msg.what == 15
         			
         			if (msg.what == 16) 
         			{
         	             AlertDialog alertDialog = new AlertDialog.Builder(context).create(); 
         	             alertDialog.setTitle("Problem");  
         	             alertDialog.setMessage("Bluetooth connect not working. "
         	             		+ "I can't write message or your opponent has left.");   
         	 
         	             alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
         	             { 
         	            	 public void onClick(DialogInterface dialog, int which)
         	            	 {   	  
         	            		Message m = Parametry.handler.obtainMessage();
        	 					m.what = 3;
        	 					Parametry.handler.sendMessage(m);
         	            	 } // on click
         	             } // onclick
         	             ); // button
         	             
         	             alertDialog.show();
         			} // msg.what == 16
         			
         			if (msg.what == 17) 
         			{
	       	             AlertDialog alertDialog = new AlertDialog.Builder(context).create(); 
	       	             alertDialog.setTitle("Problem");  
	       	             alertDialog.setMessage("Bluetooth not working. "
	       	             		+ "I can't close bluetooth connection.");   
	       	 
	       	             alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	       	             { 
	       	            	 public void onClick(DialogInterface dialog, int which)
	       	            	 {   	  
	       	            		Message m = Parametry.handler.obtainMessage();
	      	 					m.what = 3;
	      	 					Parametry.handler.sendMessage(m);
       	              		} // on click
	                     } // on click
	       	             ); // button
	       	             
	       	             alertDialog.show();
         			} // msg.what == 17
         			if (msg.what == 105) // problem with bluetooth
         			{
	       	             AlertDialog alertDialog = new AlertDialog.Builder(context).create(); 
	       	             alertDialog.setTitle("Problem");  
	       	             alertDialog.setMessage("Bluetooth not working. "
	       	             		+ "I can't create connection.");   
	       	 
	       	             alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	       	             { 
	       	            	 public void onClick(DialogInterface dialog, int which)
	       	            	 {   	  
	       	            		Message m = Parametry.handler.obtainMessage();
	      	 					m.what = 3;
	      	 					Parametry.handler.sendMessage(m);
       	              		} // on click
	                     } // on click
	       	             ); // button
	       	             
	       	             alertDialog.show();
         			} // msg.what == 105 creating connection

         			
         			super.handleMessage(msg);
         		} // handle massage

         }; // new message
         // Stored statically so messages can be posted to this view from outside it.
         Parametry.handlerGame = handler;
         // nowy wątek połączenia, chyba że jakiś już działa
 
        if (Parametry.again == false)
        {
         pol = new PolaczenieWatek(Parametry.socket);
         pol.start();
         Parametry.watek = pol;
        } // if nowu wątek
        else
        {
        	pol = Parametry.watek;
        	Parametry.handlerGame = handler;
        } // else
            // -- server, client
        boolean zmiana = false;
        // In a first game the server is player 1 and the client is player 2.
        if (Parametry.again == false)
        {
         if (Parametry.czySerwer) // server
         {
        	 numer = 1;
        	 zmiana = true;
        	 Toast.makeText(context, "You are player 1!", Toast.LENGTH_LONG).show();
         } // if server
         else // client
         {
        	 numer = 2;
        	 zmiana = true;
        	 Toast.makeText(context, "You are player 2!", Toast.LENGTH_LONG).show();
         } // else client
        } // if serwer czy klient
         
        // On a rematch the numbers follow Parametry.czyjRuch, which every rematch toggles. With
        // false the server becomes 2 and the client 1; with true the server is 1 and the client 2,
        // so the starting side alternates. zmiana keeps the next block from running after this one
        // has flipped czyjRuch to true.
        if ((Parametry.again == true) && (Parametry.czyjRuch == false) && (zmiana == false))
        {
        	if (Parametry.czySerwer)
        	{
        		numer = 2;
        		zmiana = true;
        	 	Toast.makeText(context, "You are player 2!", Toast.LENGTH_LONG).show();
        	} // if server
        	else // klient
            {
        		numer = 1;
        		zmiana = true;
           	 	Toast.makeText(context, "You are player 1!", Toast.LENGTH_LONG).show();
            } // else klient
        	Parametry.czyjRuch = !Parametry.czyjRuch;
        } // if again and czyjRuch == false
       	 
        if ((Parametry.again == true) && (Parametry.czyjRuch == true) && (zmiana == false))
        {
        	if (Parametry.czySerwer)
        	{
        		numer = 1;
           	 	Toast.makeText(context, "You are player 1!", Toast.LENGTH_LONG).show();
        	} // if server
        	else // klient
            {
        		numer = 2;
           	 	Toast.makeText(context, "You are player 2!", Toast.LENGTH_LONG).show();
            } // else klient
        	Parametry.czyjRuch = !Parametry.czyjRuch;
        } // if again and czyjRuch
        } // if bluetooth
               srednica = 6;
          
               // The dot size of 6 dp is twice promien. paintField relies on that to put lines
               // through the dot centres.
               srednica = (int)(srednica * context.getResources().getDisplayMetrics().density);
    } // constructor
		

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
	} // surface changed

    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
    	// The kick sound released with the last surface is made again when the game comes back.
    	if (Parametry.music == true && player == null)
    		player = MediaPlayer.create(context, R.raw.kop);
    } // surface created
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
    	// player exists only when music is on, and not while the game has no surface.
    	if (Parametry.music == true)
    	{
    		player.release();
    		player = null;
    	}
    } // surface destroyed
    
    // zamiana pozycji w pikselach na wspolrzedne siatki
    public int[] wspolrzednebezwzgledne(int x, int y)
    {
    	// Turns a pixel into a grid point, rounded to the nearest point by adding half a spacing
    	// before the integer division. For example, left 40, right 340 and 7 columns give odlx 50,
    	// and x 118 gives (118-40+25)/50 = 2. Java division truncates toward zero, so x 0 gives
    	// -15/50 = 0, still column 0. Both interval counts must be at least 2, or the spacing
    	// divides by zero.
    	int iks = getOurField().getLeft(), ygrek = getOurField().getTop();
		int odlx = (getOurField().getRight()-iks)/(getOurField().getIntervalCountX()-1);
		int odly = (getOurField().getBottom()-ygrek)/(getOurField().getIntervalCountY()-1);
		int xx = x-iks + (odlx/2);
		int yy;
		// Any y above the top becomes row -1.
		if (y < ygrek)
			yy = -1;
		else
			yy = (y-ygrek+(odly/2))/odly;
		xx /= odlx;
		
    	int[] lista = {xx, yy};
		return lista;
    } // wspolrzendne bezwzgledne
    
    // zamiana wspolrzednych siatki na pozycje w pikselach
    public int[] wspolrzedneklicka(int x, int y)
    {
    	int iks = getOurField().getLeft(), ygrek = getOurField().getTop();
		int odlx = (getOurField().getRight()-iks)/(getOurField().getIntervalCountX()-1);
		int odly = (getOurField().getBottom()-ygrek)/(getOurField().getIntervalCountY()-1);
		// The inverse mapping, from grid point to pixel. Column 2 with odlx 50 and left 40 gives x
		// 140, and row -1 maps to one spacing above the top.
		int xx = x*odlx + iks;
		int yy;
		if (y < 0)
			yy = ygrek-odly;
		else
			yy = y*odly+ygrek;
		int lista[] = {xx, yy};
    	return lista;
    } // wspolrzedneklicka
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (bluetooth) // czy bluetooth
		{
			// Touches are ignored unless the field's current player equals numer, the number this
			// device plays.
			if ((getOurField().getPlayer() == numer)) // czy twoj ruch
			{
				if (getOurField().makeMove((int) event.getX(), (int) event.getY(), true)) // ruch 
				{
					if (Parametry.music == true)
        			{
						player.seekTo(0);
						player.start(); // music on
					} // music on
					if (bluetooth)
					{
						int iks = getOurField().getLeft(), ygrek = getOurField().getTop();
						int odlx = (getOurField().getRight()-iks)/(getOurField().getIntervalCountX()-1);
						int odly = (getOurField().getBottom()-ygrek)/(getOurField().getIntervalCountY()-1);
						int x = (int)event.getX(), y = (int)event.getY();
						int xx = x-iks + (odlx/2);
						int yy;
						xx /= odlx;
						
						// Sent coordinates are grid cells. A touch more than half a spacing above
						// the top sends row -1, and one more than half a spacing below the bottom
						// sends row getIntervalCountY(). wspolrzedneklicka on the other device
						// turns these into points about one spacing beyond the edge, where the
						// goals are drawn.
						if (y < ygrek-(odly/2))
						  {
							yy = -1;
							// get ot of line
							pol.write(xx, yy);
						  } // if get out of line
						else if (y > getOurField().getBottom()+(odly/2))
						{
							yy = getOurField().getIntervalCountY();
							// get ot of line
							pol.write(xx, yy);
						} // else if get out of line
						else
						{
							pol.write(getOurField().getPositionX(), getOurField().getPositionY());
						} // wysylanie prawidlowego ruchu
					} // jezeli blueetooth info
				} // if moze sie poruszyc
			} // if jej ruch
		} // if bluetooth
		else // player vs player or client vs cpu
		{
			if (getOurField().makeMove((int) event.getX(), (int) event.getY(), true)) // czy sie poruszone
			{
				if (Parametry.music == true) // jezeli dzwiek
        		{
					 player.seekTo(0); // 0
				     player.start(); // music on
				} // if Music on
			} // if sie porusczyloo
			// The CPU answers in the same touch event as soon as the field reports player 2 to
			// move. This check runs whether or not the touch made a move, but not after a goal.
			if (isSinglePlayer() && (getOurField().getPlayer() == 2) && !getOurField().isGoal()) // cpu set move
			    CPU.makeCPUMove(getOurField());
		} // else player vs player or client vs cpu
		
		// The redraw is requested on every touch, including ignored ones, and the event is then
		// passed on.
		invalidate();
		return super.onTouchEvent(event);
    } // on touch event
	
	public Paint jakiKolor(int k)
	{
		Paint p = new Paint();
		p.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density); // 2dp
		// Player 1 is blue. Any other value, including 2, is red.
		if (k == 1) // blue
			p.setColor(Color.BLUE); // 1
		else // red
			p.setColor(Color.RED); // 1
		
		return p;
	} // jajkikolor
	
    public void paintField(Canvas g)
    {
    	int dx = (getOurField().getRight()-getOurField().getLeft())/(getOurField().getIntervalCountX()-1);
    	int dy = (getOurField().getBottom()-getOurField().getTop())/(getOurField().getIntervalCountY()-1);
    	
   	 	Paint p = new Paint();
    	for(int i = 0; i < getOurField().getListaRuchow().size(); i++)
        {
        	p = jakiKolor(getOurField().getListaRuchow().get(i).kto);
        	// Line ends are shifted by promien, half a dot size, because each dot's oval starts
        	// at its grid point rather than being centred on it.
        	g.drawLine(getOurField().getListaRuchow().get(i).poz1x + promien, 
        			getOurField().getListaRuchow().get(i).poz1y + promien,
        			getOurField().getListaRuchow().get(i).poz2x + promien,
        			getOurField().getListaRuchow().get(i).poz2y + promien, p); 	
        } // for
    	 
        Paint paint = new Paint(); // punkty boiska i pilka
        paint.setColor(Color.WHITE); 
    	// tutaj BIALE KOLKO
    	for(int i = 0; i < getOurField().getIntervalCountX(); i++ )
        {
    		for(int j = 0; j < getOurField().getIntervalCountY(); j++ )
    		{
    			RectF oval = new RectF(getOurField().getLeft()+i*dx, getOurField().getTop()+j*dy, getOurField().getLeft()+i*dx+srednica, getOurField().getTop()+j*dy+srednica);
    			// draw oval.
    			g.drawOval(oval, paint);
    		} // for
        } // for ourField
    	
    	// draw ball
    	paint.setColor(Color.RED);
    	RectF oval = new RectF(getOurField().getPixposX(), getOurField().getPixposY(), getOurField().getPixposX() + srednica, getOurField().getPixposY() + srednica);
		// draw oval.
		g.drawOval(oval, paint);

    	paint.setColor(Color.YELLOW);
		// bramka
		RectF oval1 = new RectF(getOurField().getLeft()+getOurField().getIntervalCountX()/2*dx, getOurField().getTop()-dy, 
    			getOurField().getLeft()+getOurField().getIntervalCountX()/2*dx+srednica, getOurField().getTop()-dy+srednica);
		// draw oval.
		g.drawOval(oval1, paint);

		RectF oval2 = new RectF(getOurField().getLeft()+getOurField().getIntervalCountX()/2*dx,
		 	  		 getOurField().getBottom()+dy,
		 	  		 getOurField().getLeft()+getOurField().getIntervalCountX()/2*dx+srednica,
		 	  		 getOurField().getBottom()+dy+srednica);
		// draw oval.
		g.drawOval(oval2, paint);
    	
 		Paint czcionka = new Paint(Paint.ANTI_ALIAS_FLAG); // font
 		Typeface mType=Typeface.createFromAsset(this.getContext().getAssets(), "fonts/UNIVERSALFRUITCAKE.ttf");
		czcionka.setTypeface(mType);
 	    czcionka.setColor(Color.BLUE);
 	    czcionka.setTextSize(20 * context.getResources().getDisplayMetrics().density);
 	   g.drawText("Player 1", (15 * context.getResources().getDisplayMetrics().density)
 			  , 2*(getOurField().getTop()-(getOurField().getBottom()-getOurField().getTop())/(getOurField().getIntervalCountY()-1)), 
 			  czcionka);
 	   if (getOurField().getPlayer() == 1) // move
  	   g.drawText("#MOVE#", 
  			   0.6f*context.getResources().getDisplayMetrics().widthPixels,
  	  		 2*(getOurField().getTop()-(getOurField().getBottom()-getOurField().getTop())/(getOurField().getIntervalCountY()-1)),
  	  		 czcionka);
   	   czcionka.setColor(Color.RED);
   	  if (!singlePlayer)
   	    g.drawText("Player 2", (15 * context.getResources().getDisplayMetrics().density),
     	  getOurField().getBottom()+30 * context.getResources().getDisplayMetrics().density, czcionka);
   	  else
   		g.drawText("CPU", (15 * context.getResources().getDisplayMetrics().density),
       	  getOurField().getBottom()+30 * context.getResources().getDisplayMetrics().density, czcionka);
 	   if (getOurField().getPlayer() == 2) // move
 	   g.drawText("#MOVE#",
 			   0.6f*context.getResources().getDisplayMetrics().widthPixels,
 	  	  getOurField().getBottom()+30 * context.getResources().getDisplayMetrics().density, czcionka);
    } // paint field
    
	public boolean isMenuView() 
	{
		return menuView;
	} // is menu view


	public void setMenuView(boolean menuView) 
	{
		this.menuView = menuView;
	} // set menu view


	public boolean isSinglePlayer() 
	{
		return singlePlayer;
	} // is 1 player


	public void setSinglePlayer(boolean singlePlayer) 
	{
		this.singlePlayer = singlePlayer;
	} // setSinglePlayer


	@Override
	public void onDraw(Canvas canvas) 
	{
		  if ((!getOurField().isGoal()) && (!getOurField().isBlock()))
		        paintField(canvas);
	      else
	      {
	          // endGame latches: once a goal or block has been seen it stays true.
	          endGame = true;
	          paintField(canvas);
	      }
		  
		 if (endGame)
	     {
		       // In single player, ending with player 2 to move counts as a loss and is stored as
		       // 0. Otherwise the winner is the current player.
		       if (isSinglePlayer() && (getOurField().getPlayer() == 2)) // pvce - przegrana
		    	  Parametry.wygrany = 0;
		       else
		         Parametry.wygrany = getOurField().getPlayer();
		         // onDraw keeps running after the end, so wyslano makes the end message go out
		         // only once.
		         if (!wyslano)
		             przeskocz();
	         } // if endgame
	} // on draw

	private void przeskocz()
		{
			if (Parametry.music == true)
			    player.release();
		    Parametry.playGame = false;
			// what 1 is posted to Parametry.handler after playGame has been cleared.
			Message m = Parametry.handler.obtainMessage();
			m.what = 1;
			Parametry.handler.sendMessage(m);
			wyslano = true;
		} // przeskocz
	
	
	public void setArrow(int arrow) 
	{
		this.arrow = arrow;
	}


	public int getArrow() {
		return arrow;
	}


	public void setOurField(Field ourField) 
	{
		this.ourField = ourField;
	}


	public Field getOurField() {
		return ourField;
	}
} // SoccerPunchGame
