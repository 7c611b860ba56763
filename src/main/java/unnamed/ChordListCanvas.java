/*
 * Builds and shows the chords that fit the current scale notes, and maps the highlighted entry
 * back to a root and chord in Settings. buildChordList and chooseChord walk the same loops in the
 * same order, every scale note as root against every chord in MusicData, so a list index names the
 * same pair in both; buildChordList must run again whenever Settings.scaleNotes changes. paint
 * draws the rows and records how far the widest row overflows, which keyReleased uses to limit
 * horizontal scrolling.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Lists every chord whose notes all lie in the set held by Settings.scaleNotes, each rooted on
 * a member of that set.
 */
public final class ChordListCanvas extends GameCanvas
{
	public Command showChordCommand;
	public Command exitCommand;
	public Command helpCommand;
	public Command backCommand;
	/**
	 * Row index of the highlight; it wraps at both ends and is reset to 0 when a rebuilt list is
	 * too short for it.
	 */
	private int selectedIndex=0;
	private String[] chordItems=null;
	/**
	 * A running maximum, set in paint, of how far any drawn row overflows the screen width less
	 * its 20-pixel indent.
	 */
	private int maxScrollX=0;
	private int scrollX=0;

	public ChordListCanvas()
	{
		super(false);
		showChordCommand=new Command("Show Chord",Command.SCREEN,1);
		backCommand=new Command("Back",Command.SCREEN,1);
		exitCommand=new Command("Exit",Command.SCREEN,1);
		helpCommand=new Command("Help",Command.SCREEN,1);
		addCommand(showChordCommand);
		addCommand(backCommand);
		addCommand(helpCommand);
		addCommand(exitCommand);
		buildChordList();
	}

	public final void buildChordList()
	{
        // count the number of results
        int c=0;
        // The first pass only counts matches so the array can be sized; the second pass repeats
        // the same test to fill it.
        for(int root=0;root<Settings.scaleNotes.length;root++)
        {
        	for(int chord=0;chord<MusicData.chordSuffixes.length;chord++)
        	{
        		boolean match=true;
        		int h=Settings.scaleNotes[root];
        		// A chord matches when every interval, added to the root and wrapped once, lands
        		// on a scale note. For notes {0,2,4,5,7,9,11} and intervals {4,7}, root 0 gives 4
        		// and 7, both present, while root 2 gives 6, absent. The root needs no test
        		// because it is taken from the scale.
        		for(int i=0;i<MusicData.chordIntervals[chord].length&&match;i++)
        		{
        			int j=h+MusicData.chordIntervals[chord][i];
        			if(j>=12)
        			{
        				j-=12;
        			}
        			boolean scMatch=false;
        			for(int k=0;k<Settings.scaleNotes.length&&!scMatch;k++)
        			{
        				if(j==Settings.scaleNotes[k])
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
        // A new array is made only when the count changes, so an empty result gives a zero-length
        // array.
        if(chordItems==null)
        {
        	chordItems=new String[c];
        }
        if(chordItems.length!=c)
        {
        	chordItems=new String[c];
        }
        if(selectedIndex>=c)
        {
        	selectedIndex=0;
        }
        int n=0;
        for(int root=0;root<Settings.scaleNotes.length;root++)
        {
        	for(int chord=0;chord<MusicData.chordSuffixes.length;chord++)
        	{
        		boolean match=true;
        		int h=Settings.scaleNotes[root];
        		for(int i=0;i<MusicData.chordIntervals[chord].length&&match;i++)
        		{
        			int j=h+MusicData.chordIntervals[chord][i];
        			if(j>=12)
        			{
        				j-=12;
        			}
        			boolean scMatch=false;
        			for(int k=0;k<Settings.scaleNotes.length&&!scMatch;k++)
        			{
        				if(j==Settings.scaleNotes[k])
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
        			// Entry format: root and suffix, a colon, then the root and each chord note
        			// separated by commas, in sharp names.
        			chordItems[n]=MusicData.SHARP_NOTE_NAMES[Settings.scaleNotes[root]];
        			chordItems[n]+=MusicData.chordSuffixes[chord];
        			chordItems[n]+=": ";
        			chordItems[n]+=MusicData.SHARP_NOTE_NAMES[Settings.scaleNotes[root]];
        			for(int i=0;i<MusicData.chordIntervals[chord].length;i++)
        			{
        				int j=h+MusicData.chordIntervals[chord][i];
        				if(j>=12)
        				{
        					j-=12;
        				}
        				chordItems[n]+=",";
        				chordItems[n]+=MusicData.SHARP_NOTE_NAMES[j];
        			}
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
		// Keeps the selected row on screen: its top lies at 5 plus the heading and one height per
		// earlier row. With h 10, height 100 and row 10, the top is 115 and the two choices are 65
		// and 25, so scroll is 25 and the row sits at y 90, flush with the bottom.
		int scroll=h+5+h*selectedIndex;
		scroll=Math.min(Math.max(0,scroll-(height/2)),Math.max(0,scroll-(height-h)));
		g.setColor(255,0,0);
		int y=5-scroll;
		String heading=MusicData.FLAT_NOTE_NAMES[Settings.scaleRootIndex];
		heading+=" ";
		heading+=MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType][0];
		g.drawString(heading+": chords",5-scrollX,y,Graphics.LEFT|Graphics.TOP);
		y+=h;
		for(int i=0;i<chordItems.length;i++)
		{
			// Rows wholly above the screen are skipped, and only drawn rows feed maxScrollX.
			if(y>-h)
			{
				g.drawArc(5-scrollX,y+(h-10)/2,10,10,0,360);
				g.drawString(chordItems[i],20-scrollX,y,Graphics.LEFT|Graphics.TOP);
				int length=0;
				for(int j=0;j<chordItems[i].length();j++)
				{
					length+=g.getFont().charWidth(chordItems[i].charAt(j));
				}
				maxScrollX=Math.max(maxScrollX,length-width+20);
				if(i==selectedIndex)
				{
					g.fillArc(8-scrollX,y+3+(h-10)/2,5,5,0,360);
				}
			}
			y+=h;
		}
	}

	/**
	 * Stops at the selectedIndex-th match and writes its root and chord into Settings; if nothing
	 * matches, those two keep their old values.
	 */
	public final void chooseChord()
	{
        // select item
        int c=0;
        boolean result=false;
        for(int root=0;root<Settings.scaleNotes.length&&!result;root++)
        {
        	for(int chord=0;chord<MusicData.chordSuffixes.length&&!result;chord++)
        	{
        		boolean match=true;
        		int h=Settings.scaleNotes[root];
        		for(int i=0;i<MusicData.chordIntervals[chord].length&&match;i++)
        		{
        			int j=h+MusicData.chordIntervals[chord][i];
        			if(j>=12)
        			{
        				j-=12;
        			}
        			boolean scMatch=false;
        			for(int k=0;k<Settings.scaleNotes.length&&!scMatch;k++)
        			{
        				if(j==Settings.scaleNotes[k])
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
        				Settings.rootIndex=(short)(Settings.scaleNotes[root]);
        				Settings.chordIndex=(short)chord;
        				result=true;
        			}
        			c++;
        		}
        	}
        }
        // Carries the instrument and fret choices back from the scale side.
        Settings.instrumentIndex=Settings.scaleInstrumentIndex;
        Settings.fretIndex=Settings.scaleFretIndex;
	}

	public final void keyReleased(int key)
	{
		int action=getGameAction(key);
		switch(action)
		{
			case DOWN:
				selectedIndex++;
				if(selectedIndex>=chordItems.length)
				{
					selectedIndex=0;
				}
				repaint();
				break;
			case LEFT:
				// Left and right move the view by 10 pixels within 0 to maxScrollX.
				scrollX-=10;
				scrollX=Math.max(scrollX,0);
				repaint();
				break;
			case RIGHT:
				scrollX+=10;
				scrollX=Math.min(scrollX,maxScrollX);
				repaint();
				break;
			case UP:
				selectedIndex--;
				if(selectedIndex<0)
				{
					selectedIndex=chordItems.length-1;
				}
				repaint();
				break;
		}
	}
}
