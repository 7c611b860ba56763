/*
 * Builds the chord-picker screen: a label followed by a popup list for each of root note, chord
 * type, instrument and fret, with lists filled from the MusicData tables and preselected from the
 * indices stored in Settings. The four commands are public fields, and no listener is attached
 * here. resetSelections re-applies the stored Settings indices to the lists. Every stored index
 * must lie inside its list, or setSelectedIndex throws IndexOutOfBoundsException.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

//#######################################################################
//# ChordForm
//######################################################################
public final class ChordForm extends Form
{
    public Command showChordCommand, exitCommand, backCommand, helpCommand;
    public ChoiceGroup rootChoice, chordChoice, instrumentChoice, fretChoice;
    
    //#### constructor
    public ChordForm(String title)
    {
        super(title);
        
        // create gui
        StringItem rootNoteText = new StringItem("", "Root note:", Item.PLAIN);
        this.append(rootNoteText);
        
        rootChoice = new ChoiceGroup("", ChoiceGroup.POPUP );
        // Position i in this list is i semitones above A, so the selected index can be used
        // directly as a note number (0 = A, 3 = C).
        for (int i = 0; i < MusicData.FLAT_NOTE_NAMES.length; i++)
        {
            rootChoice.append( MusicData.FLAT_NOTE_NAMES[i], null);
        }
        // Settings.rootIndex must be 0 to 11, the length of FLAT_NOTE_NAMES.
        rootChoice.setSelectedIndex(Settings.rootIndex, true);
        // Only the width is fixed; the height stays at the list's own preferred height.
        rootChoice.setPreferredSize(170,rootChoice.getPreferredHeight());
        this.append(rootChoice);

        StringItem chordText = new StringItem("", "Chord:", Item.PLAIN);
        this.append(chordText);
        
        chordChoice = new ChoiceGroup("", ChoiceGroup.POPUP);
        for (int i = 0; i < MusicData.chordSuffixes.length; i++)
        {
            // Only the displayed label changes (the empty suffix shows as "maj", "m" shows as
            // "min"), so list position i still matches chordSuffixes[i] and chordIntervals[i].
            if (MusicData.chordSuffixes[i].equals(""))
                chordChoice.append("maj", null);
            else if (MusicData.chordSuffixes[i].equals("m"))
                chordChoice.append("min", null);
            else
                chordChoice.append(MusicData.chordSuffixes[i], null);
                
        }
        chordChoice.setSelectedIndex(Settings.chordIndex, true);
        chordChoice.setPreferredSize(100,chordChoice.getPreferredHeight());
        this.append(chordChoice);

        StringItem instrumentText = new StringItem("", "Instrument:", Item.PLAIN);
        this.append(instrumentText);

        instrumentChoice = new ChoiceGroup("", ChoiceGroup.POPUP );
        for (int i = 0; i < MusicData.instrumentNames.length; i++)
            instrumentChoice.append( MusicData.instrumentNames[i], null);
        instrumentChoice.setSelectedIndex(Settings.instrumentIndex, true);
        instrumentChoice.setPreferredSize(170,instrumentChoice.getPreferredHeight());
        this.append(instrumentChoice);
        
        StringItem fretText = new StringItem("", "Fret:", Item.PLAIN);
        this.append(fretText);

        fretChoice = new ChoiceGroup("", ChoiceGroup.POPUP );
        
        // Offers frets 0 to 21 regardless of instrument; fretsShown is not consulted, so
        // Settings.fretIndex must be below 22.
        for ( int i = 0; i < 22; i++ )
            fretChoice.append( Integer.toString(i), null);
        fretChoice.setSelectedIndex(Settings.fretIndex, true);
        this.append(fretChoice);

        // add commands
        showChordCommand = new Command("Show Chord",  Command.SCREEN, 1);
        backCommand = new Command("Back", Command.SCREEN, 1);
        exitCommand = new Command("Exit", Command.SCREEN, 1);
        helpCommand = new Command("Help", Command.SCREEN, 1);
        // All four commands share type SCREEN and priority 1, so their placement is left to the
        // device.
        addCommand(this.showChordCommand);
        addCommand(this.backCommand);
        addCommand(this.helpCommand);
        addCommand(this.exitCommand);
    }
    
    /**
     * Puts each list back on the index held in Settings, discarding any selection made since that
     * was not copied into Settings.
     */
    public final void resetSelections()
    {
        this.rootChoice.setSelectedIndex(Settings.rootIndex, true);
        this.chordChoice.setSelectedIndex(Settings.chordIndex, true);
        this.instrumentChoice.setSelectedIndex(Settings.instrumentIndex, true);
        this.fretChoice.setSelectedIndex(Settings.fretIndex, true);
    }
    
}
