/*
 * Plays the same 4x4 memory game in a window: the constructor deals eight values twice each onto
 * sixteen buttons and shows them, actionPer reveals clicked cards, and runComplete compares the
 * second card with the first. Closing the window exits the program. Game state is held in static
 * fields, so the card grid, counters and the open pair are shared by every method and instance.
 */
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JFrame;

public class MemoryApplication extends JFrame 
	{
	   static int ersterwert=-1;
	   static int zweiterwert=-1;
	   static int ex,ey,zx,zy,paare,ax,ay,alterwert,zuege,step;
	   /**
	    * Card grid indexed [x][y]; buttons are added with x as the row, so memo[x][y] sits in row
	    * x, column y.
	    */
	   static MemoButton[][] memo=new MemoButton[4][4];
	   /**
	    * clickcount counts shown cards not yet resolved and is held below three; first is true
	    * while no first card is open.
	    */
	   static int clickcount=0;static boolean first=true;
	   private static final long serialVersionUID = -3009521923041883331L;
	   
	public MemoryApplication()
	   {
	   	int paar;
	   	ersterwert=-1;zweiterwert=-1;
	   	ex=0;ey=0;zx=0;zy=0;paare=0;ax=0;ay=0;alterwert=0;zuege=0;step=0;
	      setSize(300,300);
	      int [] k=new int[8];
	      for (paar=0; paar<=7;paar++)
	         k[paar]=2;
	      // Four rows and four columns with 3-pixel gaps between buttons.
	      setLayout(new GridLayout(4,4,3,3));
	      // every value is placed exactly twice; if the drawn value is used up, the cell is drawn again
	      for (int x=0;x<=3;x++)
	         for (int y=0;y<=3;y++)
	            {
	               int z=(int)(Math.random()*8);
	               k[z]=k[z]-1;
	               int purez=z;
	               if (k[z]!=-1)
	                  {
	                  memo[x][y]=new MemoButton(purez,x,y);
	                  memo[x][y].setBackground(Color.lightGray);
	                  add(memo[x][y]);
	                  }
	               if (k[z]==-1)
	                  {
	                  k[z]=0;
	                  y=y-1;
	                  // Stepping back one cell, with the wrap to the previous row, makes the next
	                  // loop pass redraw a value for the same cell.
	                  if (y==-1) {y=3;x=x-1;}
	                  }
	               }
	      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	      setVisible(true);
	   }
	public static void reset()
	   {
		int paar;
		ersterwert=-1;zweiterwert=-1;
	   	ex=0;ey=0;zx=0;zy=0;paare=0;ax=0;ay=0;alterwert=0;zuege=0;step=0;
	   	first=true;
	      int x=0,y=0;
	      int [] k=new int[8];
	      for (paar=0; paar<=7;paar++)
	         k[paar]=2;
	      // Each button is turned face down and visible again before its value is redrawn; only
	      // wert changes, so the layout keeps its buttons.
	      for (x=0; x < 4; x++)
	         for (y=0; y < 4; y++)
	            {
	            memo[x][y].setBackground(Color.lightGray);
	            memo[x][y].setVisible(true);
	            memo[x][y].setText("");
	            int z=(int)(Math.random()*8);
	            k[z]=k[z]-1;
	            int purez=z;
	            if (k[z]!=-1) memo[x][y].wert=purez;
	            if (k[z]==-1)
	               {
	               k[z]=0;
	               y=y-1;
	               if (y==-1) {y=3;x=x-1;}
	               }
	            }
		  }
	public synchronized static void actionPer(MemoButton ac)
	{
	int x=ac.x;
	int y=ac.y;
	int wert=ac.wert; 
	if (clickcount>=2) return;
	// A second click on the already open first card is ignored.
	if ((ex==x && ey==y) && first==false) return;
	    clickcount=clickcount+1;
	    first=false;
	    // Each value 0 to 7 maps to one colour and a matching text label.
	    if (wert==0)
	    	{ac.setBackground(Color.darkGray);memo[x][y].setText("Darkgray");}
	    if (wert==1)
	    	{ac.setBackground(Color.white);memo[x][y].setText("White");}            
	    if (wert==2)
	    	{ac.setBackground(Color.green);memo[x][y].setText("Green");}
	    if (wert==3)
	    	{ac.setBackground(Color.red);memo[x][y].setText("Red");}
	    if (wert==4)
	    	{ac.setBackground(Color.blue);memo[x][y].setText("Blue");}
	    if (wert==5)
	    	{ac.setBackground(Color.yellow);memo[x][y].setText("Yellow");}            
	    if (wert==6)
	    	{ac.setBackground(Color.gray);memo[x][y].setText("Gray");}
	    if (wert==7)
	    	{ac.setBackground(Color.magenta);memo[x][y].setText("Magenta");}
	    step=step+1;
	    if (step%2==1)
	    	{ex=x;ey=y;ersterwert=wert;}
	    // A second reveal on the first card's cell is undone by stepping back, so it neither
	    // counts as a move nor starts the thread.
	    if (step%2==0) {boolean ok=true; if (ex==x && ey==y) {step=step-1;ok=false;}
	    if (ok==true) {zuege=zuege+1;new Thread(ac).start();}}
	}
	public synchronized static void runComplete(MemoButton bc)
		{
	    int x=bc.x;
	       int y=bc.y;
		   int wert=bc.wert;
		   // When values match, both buttons are hidden and two open slots are freed; reaching
		   // eight pairs ends the game.
		   if (ersterwert==wert) {memo[x][y].setVisible(false);memo[ex][ey].setVisible(false);paare=paare+1;clickcount=clickcount-2;                
		   if (paare==8){beenden();}}
		   else if (ersterwert!=wert)
		   		{memo[x][y].setText("");memo[ex][ey].setText("");memo[x][y].setBackground(Color.lightGray);
				memo[ex][ey].setBackground(Color.lightGray);clickcount=clickcount-2;first=true;}
		}
	public static void beenden()
	   {
	   System.out.println("Internet: http://www.memorygames.example");
	   System.out.println("Zuege: "+zuege);
	   // Prints the move count and hands it to the closing dialog.
	   new OkboxMemory(zuege);
	   }
	public static void main (String args[])
	{
	new MemoryApplication();
	}
	}
