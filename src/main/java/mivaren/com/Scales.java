/*
 * Runs the app's screen flow: it loads saved settings, builds the seven screens with this object
 * as their single command listener, opens a tone player, and shows the start screen. commandAction
 * identifies each command by comparing it with the public Command fields of those screens, copies
 * form choices into the shared static Settings fields, and switches DisplayHolder.display between
 * screens. Two flags, chordOptions.onScalePath and scaleOptions.onChordPath, are set as an
 * opposite pair when a path is picked at the start screen, and they steer where the chord and
 * scale screens lead next. destroyApp writes Settings back to the same record store that startApp
 * reads.
 */
package mivaren.com;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.ToneControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.ChordForm;
import unnamed.ChordListCanvas;
import unnamed.DisplayHolder;
import unnamed.MusicData;
import unnamed.ScaleCanvas;
import unnamed.ScaleForm;
import unnamed.ScaleListCanvas;
import unnamed.ScalesCanvas;
import unnamed.Settings;
import unnamed.SoundPlayer;
import unnamed.StartForm;

public class Scales extends MIDlet
    implements CommandListener
{
	/**
	 * Each screen is rebuilt on every startApp call, and commandAction tells commands apart by
	 * object identity, so these fields must point at the screens that actually hold the commands
	 * being compared.
	 */
	private StartForm modeList;
	private ChordForm chordList;
	private ScalesCanvas chordOptions;
	private ScaleForm scaleList;
	private ScaleCanvas scaleOptions;
	private ChordListCanvas chordListCanvas;
	private ScaleListCanvas scaleListCanvas;
	/**
	 * Opened and closed inside each load or save, not kept open between calls.
	 */
	private RecordStore settingsStore;

    public Scales()
    {
        // The Display goes into a static holder so the screens can switch views without a
        // reference to this MIDlet; it must be set before startApp, which uses it for alerts and
        // the first screen.
        DisplayHolder.display = Display.getDisplay(this);
    }

    public void startApp()
    {
    	// The scale selections start at zero before loading, so they stay zero for anything
    	// loadSettings does not set, including when opening the store throws.
    	Settings.scaleRootIndex = 0;
    	Settings.scaleIndex = 0;
    	Settings.scaleType = 0;
    	Settings.scaleFretIndex = 0;
    	Settings.scaleInstrumentIndex = 0;
    	Settings.scaleNameIndex = 0;
    	try
    	{
            // The second argument creates the store when it does not exist yet, so a first launch
            // opens an empty store instead of throwing.
            settingsStore = RecordStore.openRecordStore("ScalesSettings",true);
            Settings.loadSettings(settingsStore);
            settingsStore.closeRecordStore();
    	}
    	catch(RecordStoreException rse)
    	{
            Alert alert = new Alert("Error","Scales detected an error in reading settings",null,AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            // On a first start nothing is current yet, and an Alert's next screen may not be null;
            // the later setCurrent(modeList) replaces it anyway.
            DisplayHolder.display.setCurrent(alert);
    	}

		// Screens are built after settings load because the two list canvases run their list
		// builders in their constructors, reading Settings.scaleNotes and Settings.chordNotes.
		modeList = new StartForm("Chord or scale");
		modeList.setCommandListener(this);
		chordList = new ChordForm("Chords");
		chordList.setCommandListener(this);
		chordOptions = new ScalesCanvas();
		chordOptions.setCommandListener(this);
		scaleList = new ScaleForm("Scales");
		scaleList.setCommandListener(this);
		scaleOptions = new ScaleCanvas();
		scaleOptions.setCommandListener(this);
		chordListCanvas = new ChordListCanvas();
		chordListCanvas.setCommandListener(this);
		scaleListCanvas = new ScaleListCanvas();
		scaleListCanvas.setCommandListener(this);
        try
        {
        	// A failure here leaves the player or tone control null; play commands still run later
        	// and depend on those fields. A resume runs this again, so the last player is closed.
        	if(SoundPlayer.player!=null)
        		SoundPlayer.player.close();
        	// The player is realized before its ToneControl is fetched, because getControl on an
        	// unrealized player throws IllegalStateException.
        	SoundPlayer.player=Manager.createPlayer("device://tone");
        	SoundPlayer.player.realize();
        	SoundPlayer.toneControl=(ToneControl)SoundPlayer.player.getControl("ToneControl");
        }
        catch(MediaException me)
        {
            Alert alert = new Alert("Error","Scales detected an error when initializing player",null,AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            DisplayHolder.display.setCurrent(alert);
        }
        catch(IOException ioe)
        {
            Alert alert = new Alert("Error","Scales detected an error when initializing player",null,AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            DisplayHolder.display.setCurrent(alert);
        }
        DisplayHolder.display.setCurrent(modeList);
    }

    public void pauseApp()
    {
    }

    /**
     * Saves Settings to the store that startApp reads; the exit commands call it before
     * notifyDestroyed.
     */
    public void destroyApp(boolean unconditional)
    {
        try
        {
            settingsStore = RecordStore.openRecordStore("ScalesSettings",true);
            Settings.saveSettings(settingsStore);
            settingsStore.closeRecordStore();
    	}
    	catch(RecordStoreException rse)
    	{
            Alert alert = new Alert("Error","Scales detected an error when attempting to store settings",null,null);
            alert.setTimeout(Alert.FOREVER);
            // The two-argument setCurrent shows the alert and then returns to whatever screen is
            // current now.
            DisplayHolder.display.setCurrent(alert,DisplayHolder.display.getCurrent());
    	}
    }

    /**
     * Only the first matching branch runs, and a command that matches no branch does nothing.
     */
    public void commandAction(Command c,Displayable d)
    {
    	// Every screen owns a separate Exit command, so all seven are checked; settings are saved
    	// by hand because notifyDestroyed does not itself lead to destroyApp.
    	if(c==modeList.exitCommand
                	||c==chordList.exitCommand
                	||c==chordOptions.exitCommand
                	||c==scaleList.exitCommand
                	||c==scaleOptions.exitCommand
                	||c==chordListCanvas.exitCommand
                	||c==scaleListCanvas.exitCommand)
    	{
            destroyApp(false);
            notifyDestroyed();
    	}
    	else if(c==modeList.nextCommand)
    	{
    		// Index 0 starts from chords. The two flags record which path began the session,
    		// onChordPath or onScalePath, and they decide whether later "Show" commands cross over
    		// or return to the start.
    		if(modeList.startChoice.getSelectedIndex()==0)
    		{
    			chordList.resetSelections();
    			DisplayHolder.display.setCurrent(chordList);
    			chordOptions.onScalePath=false;
    			scaleOptions.onChordPath=true;
    		}
    		else
    		{
    			scaleList.restoreSelections();
    			DisplayHolder.display.setCurrent(scaleList);
    			chordOptions.onScalePath=true;
    			scaleOptions.onChordPath=false;
    		}
    	}
    	else if(c==chordList.showChordCommand)
    	{
    		// The form's selected indices are copied as shorts; the scale list later reads
    		// rootIndex, chordIndex and chordNotes from these Settings fields.
    		Settings.rootIndex=(short)chordList.rootChoice.getSelectedIndex();
    		Settings.chordIndex=(short)chordList.chordChoice.getSelectedIndex();
    		Settings.fretIndex=(short)chordList.fretChoice.getSelectedIndex();
    		Settings.instrumentIndex=(short)chordList.instrumentChoice.getSelectedIndex();
    		// fill in chord notes
    		Settings.chordNotes=new short[1+MusicData.chordIntervals[Settings.chordIndex].length];
    		// root note
    		Settings.chordNotes[0]=Settings.rootIndex;
    		// other notes
    		for(int i=0;i<Settings.chordNotes.length-1;i++)
    		{
    			// Each interval is added to the root and wrapped once into 0 to 11; for example,
    			// root 9 with interval 4 gives 13, stored as 1. The single subtraction requires
    			// root plus interval to stay below 24.
    			int j=Settings.rootIndex+MusicData.chordIntervals[Settings.chordIndex][i];
    			if(j>=12)
    			{
    				j-=12;
    			}
    			Settings.chordNotes[i+1]=(short)j;
    		}
    		// rebuild the command set of the chord screen
    		chordOptions.removeCommand(chordOptions.showScalesCommand);
    		chordOptions.removeCommand(chordOptions.backCommand);
    		chordOptions.removeCommand(chordOptions.playCommand);
    		chordOptions.removeCommand(chordOptions.exitCommand);
    		chordOptions.removeCommand(chordOptions.helpCommand);
    		if(chordOptions.onScalePath)
    		{
    			// The old showScalesCommand was removed above while the field still pointed at it,
    			// and only now is it replaced; the new object is the one later commandAction calls
    			// compare against. On the scale path it is labelled Start because it leads back to
    			// the start screen.
    			chordOptions.showScalesCommand=new Command("Start",Command.SCREEN,1);
    			chordOptions.addCommand(chordOptions.showScalesCommand);
    			// The other four are re-added after it, so the five commands are added in the same
    			// order on every rebuild.
    			chordOptions.addCommand(chordOptions.backCommand);
    			chordOptions.addCommand(chordOptions.playCommand);
    			chordOptions.addCommand(chordOptions.helpCommand);
    			chordOptions.addCommand(chordOptions.exitCommand);
    		}
    		else
    		{
    			// On the chord path the same slot leads on to the scales that contain this chord.
    			chordOptions.showScalesCommand=new Command("Show Scales",Command.SCREEN,1);
    			chordOptions.addCommand(chordOptions.showScalesCommand);
    			chordOptions.addCommand(chordOptions.backCommand);
    			chordOptions.addCommand(chordOptions.playCommand);
    			chordOptions.addCommand(chordOptions.helpCommand);
    			chordOptions.addCommand(chordOptions.exitCommand);
    		}
    		// The chord screen's scroll offset goes back to zero for the newly chosen chord.
    		chordOptions.scrollOffset=0;
    		DisplayHolder.display.setCurrent(chordOptions);
    	}
    	else if(c==chordList.backCommand)
    	{
    		// On the scale path the chord form was reached from the list of chords in a scale, so
    		// Back returns there after rebuilding it from the current Settings.scaleNotes;
    		// otherwise it goes to the start screen.
    		if(chordOptions.onScalePath)
    		{
    			chordListCanvas.buildChordList();
    			DisplayHolder.display.setCurrent(chordListCanvas);
    		}
    		else
    		{
    			DisplayHolder.display.setCurrent(modeList);
    		}
    	}
    	else if(c==scaleList.showScaleCommand)
    	{
            // The form's choices are applied before ScaleCanvas.buildScale runs; the command set
            // is then rebuilt the same way as for the chord screen.
            scaleList.applySelections();
    		ScaleCanvas.buildScale();
    		// rebuild the command set of the scale screen
    		scaleOptions.removeCommand(scaleOptions.showChordsCommand);
    		scaleOptions.removeCommand(scaleOptions.backCommand);
    		scaleOptions.removeCommand(scaleOptions.playCommand);
    		scaleOptions.removeCommand(scaleOptions.exitCommand);
    		scaleOptions.removeCommand(scaleOptions.helpCommand);
    		// On the chord path the first command is labelled Start and returns to the start
    		// screen; otherwise it leads to the chords that fit the scale.
    		if(scaleOptions.onChordPath)
    		{
    			scaleOptions.showChordsCommand=new Command("Start",Command.SCREEN,1);
    			scaleOptions.addCommand(scaleOptions.showChordsCommand);
    			scaleOptions.addCommand(scaleOptions.backCommand);
    			scaleOptions.addCommand(scaleOptions.playCommand);
    			scaleOptions.addCommand(scaleOptions.helpCommand);
    			scaleOptions.addCommand(scaleOptions.exitCommand);
    		}
    		else
    		{
    			scaleOptions.showChordsCommand=new Command("Show Chords",Command.SCREEN,1);
    			scaleOptions.addCommand(scaleOptions.showChordsCommand);
    			scaleOptions.addCommand(scaleOptions.backCommand);
    			scaleOptions.addCommand(scaleOptions.playCommand);
    			scaleOptions.addCommand(scaleOptions.helpCommand);
    			scaleOptions.addCommand(scaleOptions.exitCommand);
    		}
    		// Both scroll offsets go back to zero for the new scale.
    		scaleOptions.scrollX=0;
    		scaleOptions.scrollY=0;
    		DisplayHolder.display.setCurrent(scaleOptions);
    	}
    	else if(c==scaleList.backCommand)
    	{
    		// Mirrors the chord form's Back: on the chord path the scale form was reached from a
    		// chord's scale list, so Back returns there after a rebuild from Settings.chordNotes.
    		if(scaleOptions.onChordPath)
    		{
    			scaleListCanvas.buildScaleList();
    			DisplayHolder.display.setCurrent(scaleListCanvas);
    		}
    		else
    		{
    			DisplayHolder.display.setCurrent(modeList);
    		}
    	}
    	else if(c==chordOptions.showScalesCommand)
    	{
    		// On the scale path this is the Start command and ends the round trip at the start
    		// screen; on the chord path it lists the scales containing the chord, built from the
    		// Settings.chordNotes set by Show Chord.
    		if(chordOptions.onScalePath)
    		{
    			DisplayHolder.display.setCurrent(modeList);
    		}
    		else
    		{
    			scaleListCanvas.buildScaleList();
    			DisplayHolder.display.setCurrent(scaleListCanvas);
    		}
    	}
    	else if(c==chordOptions.backCommand)
    	{
    		DisplayHolder.display.setCurrent(chordList);
    	}
    	else if(c==scaleOptions.showChordsCommand)
    	{
    		// On the chord path this is the Start command; on the scale path it lists the chords
    		// that fit the scale, built from Settings.scaleNotes.
    		if(scaleOptions.onChordPath)
    		{
    			DisplayHolder.display.setCurrent(modeList);
    		}
    		else
    		{
    			chordListCanvas.buildChordList();
    			DisplayHolder.display.setCurrent(chordListCanvas);
    		}
    	}
    	else if(c==scaleOptions.backCommand)
    	{
    		DisplayHolder.display.setCurrent(scaleList);
    	}
    	else if(c==chordListCanvas.showChordCommand)
    	{
            // chooseChord writes the picked root, chord, instrument and fret into Settings; the
            // form is then reset and shown, and its Show Chord command leads on to the chord
            // screen.
            chordListCanvas.chooseChord();
            chordList.resetSelections();
    		DisplayHolder.display.setCurrent(chordList);
    	}
    	else if(c==chordListCanvas.backCommand)
    	{
    		// Back from the chord list returns to the scale screen it came from, with both scroll
    		// offsets at zero.
    		scaleOptions.scrollX=0;
    		scaleOptions.scrollY=0;
    		DisplayHolder.display.setCurrent(scaleOptions);
    	}
    	else if(c==scaleListCanvas.showScaleCommand)
    	{
            // chooseScale sets the scale root, scale, type, name, instrument and fret in Settings
            // before the scale form restores its selections and is shown.
            scaleListCanvas.chooseScale();
            scaleList.restoreSelections();
    		DisplayHolder.display.setCurrent(scaleList);
    	}
    	else if(c==scaleListCanvas.backCommand)
    	{
    		// Back from the scale list returns to the chord screen, with its scroll offset reset.
    		chordOptions.scrollOffset=0;
    		DisplayHolder.display.setCurrent(chordOptions);
    	}
    	else if(c==scaleOptions.playCommand)
    	{
    		scaleOptions.playScale();
    	}
    	else if(c==chordOptions.playCommand)
    	{
    		chordOptions.playSequence();
    	}
    	else if(c==modeList.helpCommand)
    	{
    		// A null result means readResourceText has already shown an error alert, so no help
    		// alert is shown. The one-argument setCurrent queues the alert behind any pending screen
    		// change, such as a command menu closing, and returns to the screen shown then.
    		String help=readResourceText("/scales/res/helpchordorscale.txt");
    		if(help!=null)
    		{
                Alert alert = new Alert("Help",help,null,null);
                alert.setTimeout(Alert.FOREVER);
                DisplayHolder.display.setCurrent(alert);
    		}
    	}
    	else if(c==chordList.helpCommand)
    	{
    		String help=readResourceText("/scales/res/helpselectchord.txt");
    		if(help!=null)
    		{
                Alert alert = new Alert("Help",help,null,null);
                alert.setTimeout(Alert.FOREVER);
                DisplayHolder.display.setCurrent(alert);
    		}
    	}
    	else if(c==scaleList.helpCommand)
    	{
    		String help=readResourceText("/scales/res/helpselectscale.txt");
    		if(help!=null)
    		{
                Alert alert = new Alert("Help",help,null,null);
                alert.setTimeout(Alert.FOREVER);
                DisplayHolder.display.setCurrent(alert);
    		}
    	}
    	else if(c==chordOptions.helpCommand)
    	{
    		String help=readResourceText("/scales/res/helppaintchord.txt");
    		if(help!=null)
    		{
                Alert alert = new Alert("Help",help,null,null);
                alert.setTimeout(Alert.FOREVER);
                DisplayHolder.display.setCurrent(alert);
    		}
    	}
    	else if(c==scaleOptions.helpCommand)
    	{
    		String help=readResourceText("/scales/res/helppaintscale.txt");
    		if(help!=null)
    		{
                Alert alert = new Alert("Help",help,null,null);
                alert.setTimeout(Alert.FOREVER);
                DisplayHolder.display.setCurrent(alert);
    		}
    	}
    	else if(c==chordListCanvas.helpCommand)
    	{
    		String help=readResourceText("/scales/res/helplistchords.txt");
    		if(help!=null)
    		{
                Alert alert = new Alert("Help",help,null,null);
                alert.setTimeout(Alert.FOREVER);
                DisplayHolder.display.setCurrent(alert);
    		}
    	}
    	else if(c==scaleListCanvas.helpCommand)
    	{
    		String help=readResourceText("/scales/res/listscales.txt");
    		if(help!=null)
    		{
                Alert alert = new Alert("Help",help,null,null);
                alert.setTimeout(Alert.FOREVER);
                DisplayHolder.display.setCurrent(alert);
    		}
    	}
    }

	/**
	 * Reads a resource into a String one byte at a time, turning each byte into one char, so only
	 * single-byte text such as ASCII comes through unchanged. A missing resource gives a null
	 * stream, so the first read throws a NullPointerException and the catch shows an error alert.
	 * On any failure it returns null, which the help branches check.
	 */
	private String readResourceText(String filename)
	{
		InputStream is=getClass().getResourceAsStream(filename);
		try
		{
			StringBuffer help=new StringBuffer();
			int b;
			while((b=is.read())!=-1)
			{
				help.append((char)b);
			}
			is.close();
			return(help.toString());
		}
		catch(Exception e)
		{
            Alert alert = new Alert("Error","Scales detected an error: "+e.getMessage(),null,AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            // The alert returns to the screen that was current before it appeared.
            DisplayHolder.display.setCurrent(alert,DisplayHolder.display.getCurrent());
		}
		return(null);
	}
}
