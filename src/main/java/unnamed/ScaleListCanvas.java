/*
 * Lists every key and scale whose notes include all of Settings.chordNotes, testing each of the 12
 * roots against each step pattern in MusicData.scaleSteps. buildScaleList sizes its array with a
 * counting pass and then fills it with a second pass. chooseScale repeats the same loops so that
 * the highlighted index names the same root and scale. paint draws the rows with a marker on the
 * selected one, and keyReleased moves that marker with wrap-around.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class ScaleListCanvas extends GameCanvas
{
	public Command showScaleCommand;
	public Command exitCommand;
	public Command helpCommand;
	public Command backCommand;
	/**
	 * Row index of the highlight, kept in range by wrap-around and by buildScaleList's reset to 0.
	 */
	private int selectedIndex=0;
	private String[] scaleItems=null;

	public ScaleListCanvas()
	{
		super(false);
		showScaleCommand=new Command("Show Scale",Command.SCREEN,1);
		backCommand=new Command("Back",Command.SCREEN,1);
		exitCommand=new Command("Exit",Command.SCREEN,1);
		helpCommand=new Command("Help",Command.SCREEN,1);
		addCommand(showScaleCommand);
		addCommand(backCommand);
		addCommand(helpCommand);
		addCommand(exitCommand);
		// Built in the constructor, so Settings.chordNotes must already be set when the screen
		// is created.
		buildScaleList();
	}

	public final void buildScaleList()
	{
        // count the number of results
        int c=0;
        // Counting pass: 12 roots times every step pattern, each tested against every chord note.
        for(int i=0;i<12;i++)
        {
        	short sc=(short)i;
        	for(int j=0;j<MusicData.scaleSteps.length;j++)
        	{
        		boolean match=true;
        		for(int k=0;k<Settings.chordNotes.length&&match;k++)
        		{
        			int h=Settings.chordNotes[k];
        			// Chord notes are wrapped once into 0 to 11 before comparing.
        			if(h>=12)
        			{
        				h-=12;
        			}
        			// Scale notes come from adding each step to a running note that starts at the
        			// root and wraps past 11. The starting root is not compared itself, so it
        			// matches only when the steps bring s back to it. For root 10 with steps
        			// starting {2,2}, s goes to 12, wrapped to 0, then to 2.
        			short s=sc;
        			boolean scMatch=false;
        			for(int l=0;l<MusicData.scaleSteps[j].length&&!scMatch;l++)
        			{
        				s+=MusicData.scaleSteps[j][l];
        				if(s>=12)
        				{
        					s-=12;
        				}
        				if(h==s)
        				{
        					scMatch=true;
        				}
        			}
        			if(!scMatch)
        			{
        				match=false;
        			}
        		}
        		if(match)
        		{
        			c++;
        		}
        	}
        }
        // The array is replaced only when the count changes; no match leaves a zero-length list.
        if(scaleItems==null)
        {
        	scaleItems=new String[c];
        }
        if(scaleItems.length!=c)
        {
        	scaleItems=new String[c];
        }
        if(selectedIndex>=c)
        {
        	selectedIndex=0;
        }
        int n=0;
        for(int i=0;i<12;i++)
        {
        	short sc=(short)i;
        	for(int j=0;j<MusicData.scaleSteps.length;j++)
        	{
        		boolean match=true;
        		for(int k=0;k<Settings.chordNotes.length&&match;k++)
        		{
        			int h=Settings.chordNotes[k];
        			if(h>=12)
        			{
        				h-=12;
        			}
        			short s=sc;
        			boolean scMatch=false;
        			for(int l=0;l<MusicData.scaleSteps[j].length&&!scMatch;l++)
        			{
        				s+=MusicData.scaleSteps[j][l];
        				if(s>=12)
        				{
        					s-=12;
        				}
        				if(h==s)
        				{
        					scMatch=true;
        				}
        			}
        			if(!scMatch)
        			{
        				match=false;
        			}
        		}
        		if(match)
        		{
        			// Each entry pairs the root's flat name with the scale's first name,
        			// scaleNames[j][0][0].
        			scaleItems[n]=MusicData.FLAT_NOTE_NAMES[i];
        			scaleItems[n]+=": ";
        			scaleItems[n]+=MusicData.scaleNames[j][0][0];
        			n++;
        		}
        	}
        }
	}

	public final void paint(Graphics g)
	{
		final int width=g.getClipWidth();
		final int height=g.getClipHeight();
		g.setColor(0,0,0);
		g.fillRect(0,0,width,height);
		int h=g.getFont().getHeight();
		// Same vertical scrolling rule as the chord list; there is no horizontal scroll here, so
		// text starts at fixed x positions.
		int scroll=h+5+h*selectedIndex;
		scroll=Math.min(Math.max(0,scroll-(height/2)),Math.max(0,scroll-(height-h)));
		g.setColor(255,0,0);
		int y=5-scroll;
		// The heading comes from Settings.rootIndex and chordIndex, while the rows come from
		// chordNotes.
		String heading=MusicData.FLAT_NOTE_NAMES[Settings.rootIndex];
		heading+=MusicData.chordSuffixes[Settings.chordIndex];
		g.drawString(heading+": scales",5,y,Graphics.LEFT|Graphics.TOP);
		y+=h;
		for(int i=0;i<scaleItems.length;i++)
		{
			if(y>-h)
			{
				g.drawArc(5,y+(h-10)/2,10,10,0,360);
				g.drawString(scaleItems[i],20,y,Graphics.LEFT|Graphics.TOP);
				if(i==selectedIndex)
				{
					g.fillArc(8,y+3+(h-10)/2,5,5,0,360);
				}
			}
			y+=h;
		}
	}

	/**
	 * Repeats the match test in the same order as buildScaleList, so selectedIndex counts to the
	 * same pair. If no pair matches, scaleRootIndex and scaleIndex stay as they were.
	 */
	public final void chooseScale()
	{
        // select item
        int c=0;
        boolean result=false;
        for(int i=0;i<12&&!result;i++)
        {
        	short sc=(short)i;
        	for(int j=0;j<MusicData.scaleSteps.length&&!result;j++)
        	{
        		boolean match=true;
        		for(int k=0;k<Settings.chordNotes.length&&match;k++)
        		{
        			int h=Settings.chordNotes[k];
        			if(h>=12)
        			{
        				h-=12;
        			}
        			short s=sc;
        			boolean scMatch=false;
        			for(int l=0;l<MusicData.scaleSteps[j].length&&!scMatch;l++)
        			{
        				s+=MusicData.scaleSteps[j][l];
        				if(s>=12)
        				{
        					s-=12;
        				}
        				if(h==s)
        				{
        					scMatch=true;
        				}
        			}
        			if(!scMatch)
        			{
        				match=false;
        			}
        		}
        		if(match)
        		{
        			if(c==selectedIndex)
        			{
        				Settings.scaleRootIndex=(short)i;
        				Settings.scaleIndex=(short)j;
        				result=true;
        			}
        			c++;
        		}
        	}
        }
        // The type is set to 0 to match the list, which names type 0 of each scale.
        Settings.scaleType=0;
        // The list shows each scale's first name, so the saved name index must point at it.
        Settings.scaleNameIndex=0;
        // Instrument and fret choices carry over between the chord and scale screens through these
        // shared fields.
        Settings.scaleInstrumentIndex=Settings.instrumentIndex;
        Settings.scaleFretIndex=Settings.fretIndex;
	}

	public final void keyReleased(int key)
	{
		// Only up and down are handled; both wrap, so with n rows, down from row n-1 returns to
		// row 0.
		int action=getGameAction(key);
		switch(action)
		{
			case DOWN:
				selectedIndex++;
				if(selectedIndex>=scaleItems.length)
				{
					selectedIndex=0;
				}
				repaint();
				break;
			case UP:
				selectedIndex--;
				if(selectedIndex<0)
				{
					selectedIndex=scaleItems.length-1;
				}
				repaint();
				break;
		}
	}
}
