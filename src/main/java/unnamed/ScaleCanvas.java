package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

/**
 * Canvas for displaying Scales.
 */
public final class ScaleCanvas extends GameCanvas
{
    public Command exitCommand;
    public Command helpCommand;
    public Command showChordsCommand;
    public Command backCommand;
    public Command playCommand;
    public int scrollY = 0;
    public int scrollX = 0;
    private int maxScrollY = 0;
    private int maxScrollX = 0;
    public boolean onChordPath = false;

    public ScaleCanvas()
    {
        super(false);

        showChordsCommand = new Command("Show Chords", Command.SCREEN, 1);
        playCommand = new Command("Play", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.SCREEN, 1);
        exitCommand = new Command("Exit", Command.SCREEN, 1);
        helpCommand = new Command("Help", Command.SCREEN, 1);

        addCommand(showChordsCommand);
        addCommand(backCommand);
        addCommand(playCommand);
        addCommand(helpCommand);
        addCommand(exitCommand);
    }


    /**
     * Paints the screen, either the Staff or the Keys of the Selection
     *
     * @param g The Graphics Context to use
     */
    public final void paint(Graphics g)
    {
        // Instrument index 1 gets the keyboard view; every other instrument gets the staff view.
        if (Settings.scaleInstrumentIndex == 1)
        {
            int w = g.getClipWidth();
            int h = g.getClipHeight();

            g.setColor(0, 0, 255);
            g.fillRect(0, 0, w, h); // Fill background with Blue

            int textHeight = g.getFont().getHeight();
            int drawY = 5 + textHeight - scrollY; // Where to draw the next part of the scale/keyboard down
            int drawX = 5 - scrollX;

            int scaleW = Math.min(w, 210); // Scaled square is only 210 x 210

            String scaleString = MusicData.FLAT_NOTE_NAMES[Settings.scaleRootIndex] + " "
                    + MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType][0];

            // Red text, top of screen: name
            g.setColor(255, 0, 0);

            if ((5 - scrollY) > (-textHeight))
            {
                g.drawString(scaleString, drawX, 5 - scrollY, Graphics.TOP | Graphics.LEFT);
            }

            // Draw the white keys
            g.setColor(255, 255, 255);
            // Seven white keys 30 px tall on a 31 px pitch, 217 px in all, which the text below
            // treats as 210.
            for (int i = 0; i < 7; i++)
            {
                g.fillRect(drawX, drawY + i * 31, scaleW - 10, 30);
            }

            // Draw particular key fillings: black keys
            g.setColor(0, 0, 0);

            for (int i = 0; i < 11; i++)
            {
                // Black keys are drawn at the boundaries after white rows 0, 1, 2, 4 and 5, offset
                // half a row and half the width wide, so rows 3 and 6 have none.
                if ((i == 0) || (i == 1) || (i == 2) || (i == 4) || (i == 5))
                {
                    g.fillRect(drawX, drawY + i * 31 + 15, (scaleW - 10) / 2, 30);
                }
            }

            // Draw the notes of the scale
            for (int i = 0; i < Settings.scaleNotes.length; i++)
            {
                drawNoteImage(g, Settings.scaleNotes[i], scaleW, 30, drawY, null);
            }

            g.setColor(255, 0, 0);

            int originalDrawY = drawY;
            drawY = 10;
            maxScrollX = 0;

            // The names of the scale
            if (MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType].length > 1)
            {
                g.drawString("Names:", drawX, originalDrawY + 210 + drawY, Graphics.TOP | Graphics.LEFT);
                drawY = textHeight + 10;

                for (int b = 0; b < MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType].length; b++)
                {
                    String scaleName = MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType][b];
                    int nameWidth = 0;

                    for (int i = 0; i < scaleName.length(); i++)
                    {
                        nameWidth += g.getFont().charWidth(scaleName.charAt(i));
                    }

                    // maxScrollX is the widest text line past the 210 px square less a 20 px
                    // margin. It is recomputed on every paint, so RIGHT clamps against the last
                    // painted layout.
                    maxScrollX = Math.max(maxScrollX, nameWidth - scaleW + 20);
                    g.drawString(scaleName, drawX + 5, originalDrawY + 210 + drawY, Graphics.TOP | Graphics.LEFT);
                    drawY = drawY + textHeight;
                }
            }

            // Draw the Mode Names

            int modeCount = 0;

            for (int a = 0; a < MusicData.scaleNames[Settings.scaleIndex].length; a++)
            {
                if (MusicData.scaleNames[Settings.scaleIndex][a] != null)
                    modeCount++;
            }

            if (modeCount > 1)
            {
                g.drawString("Modes:", drawX, originalDrawY + 210 + drawY, Graphics.TOP | Graphics.LEFT);
                drawY = drawY + textHeight;

                for (int counter = 0; counter < MusicData.scaleNames[Settings.scaleIndex].length; counter++)
                {
                    if (MusicData.scaleNames[Settings.scaleIndex][counter] != null)
                    {
                        String generated = (Integer.toString(counter + 1)) + ": " + (MusicData.FLAT_NOTE_NAMES[Settings.scaleNotes[counter]] + " ");
                        // As in the staff view, mode labels start from the current mode.
                        int realCounter = (Settings.scaleType + counter) % MusicData.scaleNames[Settings.scaleIndex].length;

                        for (int i2 = 0; i2 < MusicData.scaleNames[Settings.scaleIndex][realCounter].length; i2++)
                        {
                            generated = generated + MusicData.scaleNames[Settings.scaleIndex][realCounter][i2];

                            if (i2 < (MusicData.scaleNames[Settings.scaleIndex][realCounter].length - 1))
                                generated = generated + ", ";
                        }

                        int pixelWidth = 0;
                        for (int b = 0; b < generated.length(); b++)
                        {
                            pixelWidth += g.getFont().charWidth(generated.charAt(b));
                        }

                        maxScrollX = Math.max(maxScrollX, pixelWidth - scaleW + 20);
                        g.drawString(generated, drawX + 5, originalDrawY + 210 + drawY, Graphics.TOP | Graphics.LEFT);
                        drawY = drawY + textHeight;
                    }
                }
            }

            // Same scroll limit as the staff view, using the fixed 210 px keyboard height.
            maxScrollY = drawY + 210 + 25 - h;
        }
        else
        {
            drawStaff(g);
        }
    }

    /**
     * Draws one of the notes on the keyboard.
     *
     * @param g    the Graphics Object
     * @param note The Note to Draw
     * @param width The width of the keyboard
     * @param unitHeight Height of a key (not used)
     * @param diffY The top of the keyboard
     * @param img Currently not used
     */
    private void drawNoteImage(Graphics g, short note, int width, int unitHeight, int diffY, Image img)
    {
        Image noteImg = null;
        try
        {
            // One image is loaded per note on every paint. A load failure shows an error alert and
            // skips just this note.
            noteImg = Image.createImage("/scales/res/" + MusicData.NOTE_SYMBOLS[note] + ".png");
        }
        catch (IOException e)
        {
            Alert temp = new Alert("Error", "Scales detected an error in loading note images: " + e.getMessage(), null, AlertType.ERROR);
            temp.setTimeout(Alert.FOREVER);
            DisplayHolder.display.setCurrent(temp, this);
            return;
        }

        int locationX = 0;
        int locationY = 0;

        // Positions follow the keyboard drawn in paint: 31 px rows laid out from the top, and
        // notes in a black-key cell drawn at half width and 15 px higher. Note 2 is the top row. A
        // note outside 0-11 is drawn at 0,0.
        switch (note)
        {
            case 0:
                locationX = width - 30;
                locationY = 2 + diffY + 31;
                break;

            case 1:
                locationX = width / 2 - 30;
                locationY = 2 + diffY + 31 - 15;
                break;

            case 2:
                locationX = width - 30;
                locationY = 2 + diffY;
                break;

            case 3:
                locationX = width - 30;
                locationY = 2 + diffY + 186;
                break;

            case 4:
                locationX = width / 2 - 30;
                locationY = 2 + diffY + 186 - 15;
                break;

            case 5:
                locationX = width - 30;
                locationY = 2 + diffY + 155;
                break;

            case 6:
                locationX = width / 2 - 30;
                locationY = 2 + diffY + 155 - 15;
                break;

            case 7:
                locationX = width - 30;
                locationY = 2 + diffY + 124;
                break;

            case 8:
                locationX = width - 30;
                locationY = 2 + diffY + 93;
                break;

            case 9:
                locationX = width / 2 - 30;
                locationY = 2 + diffY + 93 - 15;
                break;

            case 10:
                locationX = width - 30;
                locationY = 2 + diffY + 62;
                break;

            case 11:
                locationX = width / 2 - 30;
                locationY = 2 + diffY + 62 - 15;
                break;
        }

        g.drawImage(noteImg, locationX - scrollX, locationY, Graphics.TOP | Graphics.LEFT);

        if (note == Settings.scaleRootIndex)
        {
            g.setColor(255, 0, 0);
            // The root is ringed in red; a later ring for the fifth can draw over it when the same
            // note qualifies.
            g.drawArc(locationX - scrollX - 5, locationY - 5, noteImg.getWidth() + 10, noteImg.getHeight() + 10, 0, 360);
        }

        if ((note == Settings.scaleNotes[4]) && (Settings.scaleNotes.length == 7))
        {
            // Check whether this note is 7 semitones above or 5 below the root
            if ((note - Settings.scaleRootIndex == 7) || (note - Settings.scaleRootIndex == -5))
                g.setColor(140, 0, 0); // Very Dark Red
            else
                g.setColor(120, 120, 120); // Dark Grey

            g.drawArc(locationX - scrollX - 5, locationY - 5, noteImg.getWidth() + 10, noteImg.getHeight() + 10, 0, 360);
        }

        if ((Settings.scaleNotes.length == 8))
        {
            // Check whether this note is 7 semitones above or 5 below the root
            if ((note - Settings.scaleRootIndex == 7) || (note - Settings.scaleRootIndex == -5))
            {
                g.setColor(140, 0, 0); // Very Dark Red
                g.drawArc(locationX - scrollX - 5, locationY - 5, noteImg.getWidth() + 10, noteImg.getHeight() + 10, 0, 360);
            }
        }
    }

    /**
     * Draws the staff view with the notes of the scale.
     */
    private void drawStaff(Graphics g)
    {
        int w = g.getClipWidth();
        int h = g.getClipHeight();

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, w, h); // Fill background with Black

        // firstNote is the lowest line number drawn, two below the fret and never less than -1.
        // At -1 the top staff line is covered and no number is shown above it.
        int firstNote = Math.max(Settings.scaleFretIndex - 2, -1);

        int drawX = 5 - scrollX;
        int textHeight = g.getFont().getHeight();

        int drawY = 5 + textHeight - scrollY; // Where to draw the next part of the staff

        int scaleW = Math.min(w, 210); // Scaled square is only 210 x 210

        String scaleString = MusicData.FLAT_NOTE_NAMES[Settings.scaleRootIndex] + " "
                + MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType][0];

        // Red text, top of screen: name
        g.setColor(255, 0, 0);

        if ((5 - scrollY) > (-textHeight))
        {
            g.drawString(scaleString, drawX, 5 - scrollY, Graphics.TOP | Graphics.LEFT);
        }

        // Staff background
        g.setColor(201, 90, 37);

        // Staff width is measured from the left edge of the staff to scaleW - 3 with scroll taken
        // back out, so the right edge stays fixed on screen while the left edge scrolls. Each line
        // row is 33 px high.
        g.fillRect(drawX + 15, drawY, scaleW - 3 - (drawX + scrollX + 15),
                (MusicData.fretsShown[Settings.scaleInstrumentIndex] * 33) + 10);

        // Draw top Element in staff
        g.setColor(192, 192, 192);

        int q;

        for (q = 0; q < MusicData.fretsShown[Settings.scaleInstrumentIndex]; q++)
        {
            g.drawLine(drawX - 1 + 15, drawY + q * 33 + 5, scaleW - 3 - (scrollX), drawY + q * 33 + 5);
            g.drawLine(drawX - 1 + 15, drawY + q * 33 + 2 + 5, scaleW - 3 - (scrollX), drawY + q * 33 + 2 + 5);
        }

        // Draw bottom part of staff
        g.setColor(128, 128, 128);

        for (q = 0; q < MusicData.fretsShown[Settings.scaleInstrumentIndex]; q++)
        {
            g.drawLine(drawX - 2 + 15, drawY + q * 33 + 1 + 5, scaleW - 2 - (scrollX), drawY + q * 33 + 1 + 5);
        }

        // At the top of the staff, cover the first line
        if (firstNote == -1)
        {
            g.setColor(0, 0, 0);

            g.fillRect(drawX + 15 - 2, drawY, scaleW - 3 - (drawX + scrollX + 15) + 4, 37);

            g.setColor(128, 128, 128);

            g.fillRect(drawX + 15, drawY + 33 + 5 - 2, scaleW - 3 - (drawX + scrollX + 15), 1);
        }

        // Draw a vertical line for each column
        // Columns are spread evenly across the staff width less 10 px. An openStringNotes row with
        // a single entry makes this divide by zero.
        int spacing = ((scaleW - 3 - (drawX + scrollX + 15)) - 10) / (MusicData.openStringNotes[Settings.scaleInstrumentIndex].length - 1);

        g.setColor(0, 0, 0); // Black

        for (int j = 0; j < MusicData.openStringNotes[Settings.scaleInstrumentIndex].length; j++)
        {
            g.drawLine(drawX + 5 + (j * spacing) + 15, drawY, drawX + 5 + (j * spacing) + 15, h - 3);
            g.drawLine(drawX + 6 + (j * spacing) + 15, drawY, drawX + 6 + (j * spacing) + 15, h - 3);
        }

        // Draw the line numbers
        try
        {
            for (int k = 0; k <= MusicData.fretsShown[Settings.scaleInstrumentIndex]; k++)
            {
                if (k + firstNote >= 0)
                {
                    // Numbers from 10 up are drawn as two digit images stacked vertically, the
                    // tens digit lower at -16 and the ones digit higher at -24.
                    if (firstNote + k > 9)
                    { // Two-digit numbers
                        g.drawImage(Image.createImage("/scales/res/" + 
                        Integer.toString((firstNote + k) / 10) + ".png"),
                                drawX - 2, drawY + (k * 33) + 5 + 1 - 16,
                                Graphics.TOP | Graphics.LEFT);
                        g.drawImage(Image.createImage("/scales/res/" +
                        Integer.toString((firstNote + k) % 10) + ".png"),
                                drawX - 2, drawY + (k * 33) + 5 + 1 - 24,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    else
                    {
                        g.drawImage(Image.createImage("/scales/res/" +
                        Integer.toString(firstNote + k) + ".png"),
                                drawX - 2, drawY + (k * 33) + 5 + 1 - 16,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        catch (IOException e)
        {
            Alert temp = new Alert("Error", "Scales detected an error in loading note images: " + e.getMessage(), null, AlertType.ERROR);
            temp.setTimeout(Alert.FOREVER);
            DisplayHolder.display.setCurrent(temp, this);
            return;
        }

        // Draw the notes of the scale on every line of every column

        Image noteImg = null;

        for (int j = 0; j < MusicData.openStringNotes[Settings.scaleInstrumentIndex].length; j++) // For each column
        {
            for (int i = firstNote; i <= firstNote + MusicData.fretsShown[Settings.scaleInstrumentIndex]; i++) // for every line
            {
                if (i >= 0)
                {
                    // Each line number is taken mod 12 and then shifted by the column's open string,
                    // giving the pitch class on that string/fret cell. The loop then brings it
                    // back into 0-11.
                    int thisNote2 = i % 12;
                    thisNote2 = thisNote2 + MusicData.openStringNotes[Settings.scaleInstrumentIndex][j];

                    while ( thisNote2 >= 12 )
                    {
                        thisNote2 = thisNote2 - 12;
                    }

                    if (isNoteInScale(thisNote2))
                    {
                        try
                        {
                            noteImg = Image.createImage("/scales/res/" + MusicData.NOTE_SYMBOLS[thisNote2] + ".png");
                        }
                        catch (IOException e)
                        {
                            Alert temp = new Alert("Error", "Scales detected an error in loading note images: " + e.getMessage(), null, AlertType.ERROR);
                            temp.setTimeout(Alert.FOREVER);
                            DisplayHolder.display.setCurrent(temp, this);
                            return;
                        }

                        // When the view is scrolled down (firstNote >= 0), the top row is skipped
                        // so that note images line up with the rows below the numbers.
                        if ((firstNote > -1) && (i == firstNote))
                        {
                        // Do Nothing
                        }
                        else
                        {
                            g.drawImage(noteImg, drawX + 5 + (j * spacing) - 8 + 15,
                                    drawY + (i - firstNote - 1) * 33 + 1 + 5 + 16 - 13 + 2,
                                    Graphics.TOP | Graphics.LEFT);

                            if (thisNote2 == Settings.scaleRootIndex)
                            {
                                g.setColor(255, 0, 0);
                                g.drawArc(drawX + 5 + (j * spacing) - 8 + 15 - 5,
                                        drawY + (i - firstNote - 1) * 33 + 1 + 5 + 16 - 13 + 2 - 5,
                                        noteImg.getWidth() + 10, noteImg.getHeight() + 10, 0, 360);
                            }

                            // A 7-note scale rings its fifth degree: dark red when it is a perfect
                            // fifth above the root (+7 or -5 semitones), grey otherwise. An 8-note
                            // scale marks only a perfect fifth wherever it falls.
                            if ((thisNote2 == Settings.scaleNotes[4]) && (Settings.scaleNotes.length == 7))
                            {
                                // Check whether this note is 7 semitones above or 5 below the root
                                if (((thisNote2 - Settings.scaleRootIndex) == 7) || ((thisNote2 - Settings.scaleRootIndex) == -5))
                                {
                                    g.setColor(140, 0, 0); // Very Dark Red
                                }
                                else
                                {
                                    g.setColor(120, 120, 120); // Dark Grey
                                }

                                g.drawArc(drawX + 5 + (j * spacing) - 8 + 15 - 5,
                                        drawY + (i - firstNote - 1) * 33 + 1 + 5 + 16 - 13 + 2 - 5,
                                        noteImg.getWidth() + 10, noteImg.getHeight() + 10, 0, 360);
                            }

                            if ((Settings.scaleNotes.length == 8))
                            {
                                // Check whether this note is 7 semitones above or 5 below the root
                                if (((thisNote2 - Settings.scaleRootIndex) == 7) || ((thisNote2 - Settings.scaleRootIndex) == -5))
                                {
                                    g.setColor(140, 0, 0); // Very Dark Red
                                    g.drawArc(drawX + 5 + (j * spacing) - 8 + 15 - 5,
                                            drawY + (i - firstNote - 1) * 33 + 1 + 5 + 16 - 13 + 2 - 5,
                                            noteImg.getWidth() + 10, noteImg.getHeight() + 10, 0, 360);
                                }
                            }
                        }
                    }
                }
            }
        }

        g.setColor(255, 0, 0);

        int originalDrawY = drawY;
        drawY = 10;
        maxScrollX = 0;

        // The names of the scale
        if (MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType].length > 1)
        {
            g.drawString("Names:", drawX, originalDrawY + (MusicData.fretsShown[Settings.scaleInstrumentIndex] * 33) + drawY, Graphics.TOP | Graphics.LEFT);
            drawY = textHeight + 10;

            for (int i = 0; i < MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType].length; i++)
            {
                String scaleName = MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType][i];
                int nameWidth = 0;
                for (int b = 0; b < scaleName.length(); b++)
                {
                    nameWidth += g.getFont().charWidth(scaleName.charAt(b));
                }

                maxScrollX = Math.max(maxScrollX, nameWidth - scaleW + 20);
                g.drawString(scaleName, drawX + 5, originalDrawY + (MusicData.fretsShown[Settings.scaleInstrumentIndex] * 33) + drawY,
                        Graphics.TOP | Graphics.LEFT);
                drawY = drawY + textHeight;
            }
        }

        // Draw the Mode Names
        int modeCount = 0;

        for (int a = 0; a < MusicData.scaleNames[Settings.scaleIndex].length; a++)
        {
            if (MusicData.scaleNames[Settings.scaleIndex][a] != null)
                modeCount++;
        }

        if (modeCount > 1)
        {
            g.drawString("Modes:", drawX, originalDrawY + (MusicData.fretsShown[Settings.scaleInstrumentIndex] * 33) + drawY,
                    Graphics.TOP | Graphics.LEFT);
            drawY = drawY + textHeight;

            for (int counter = 0; counter < MusicData.scaleNames[Settings.scaleIndex].length; counter++)
            {
                if (MusicData.scaleNames[Settings.scaleIndex][counter] != null)
                {
                    // The root for mode label counter is the counter-th note of the built scale,
                    // so scaleNotes must hold at least as many entries as scaleNames has rows.
                    String generated = (Integer.toString(counter + 1)) + ": " + (MusicData.FLAT_NOTE_NAMES[Settings.scaleNotes[counter]] + " ");
                    // Mode labels start from the current mode, so the name index is rotated by
                    // scaleType and wrapped once. This assumes scaleType is smaller than the
                    // number of modes.
                    int realCounter = Settings.scaleType + counter;

                    if (realCounter >= MusicData.scaleNames[Settings.scaleIndex].length)
                        realCounter = realCounter - MusicData.scaleNames[Settings.scaleIndex].length;

                    for (int i2 = 0; i2 < MusicData.scaleNames[Settings.scaleIndex][realCounter].length; i2++)
                    {
                        generated = generated + MusicData.scaleNames[Settings.scaleIndex][realCounter][i2];

                        if (i2 < (MusicData.scaleNames[Settings.scaleIndex][realCounter].length - 1))
                            generated = generated + ", ";
                    }
                    int pixelWidth = 0;
                    for (int b = 0; b < generated.length(); b++)
                    {
                        pixelWidth += (g.getFont()).charWidth(generated.charAt(b));
                    }

                    maxScrollX = Math.max(maxScrollX, pixelWidth - scaleW + 20);
                    g.drawString(generated, drawX + 5, originalDrawY + (MusicData.fretsShown[Settings.scaleInstrumentIndex] * 33) + drawY,
                            Graphics.TOP | Graphics.LEFT);
                    drawY = drawY + textHeight;
                }
            }
        }

        // The vertical scroll limit covers the staff, the text lines below it and a 25 px margin,
        // minus the screen height. It can be negative when everything fits, and DOWN then keeps
        // scrollY at 0.
        maxScrollY = MusicData.fretsShown[Settings.scaleInstrumentIndex] * 33 + drawY + 25 - h;
    }

    /**
     * Returns whether a particular note is in the Scale or not.
     *
     * @param noteNum Note Number of the note.
     * @return <code>true</code> if this note is in the scale
     */
    private static boolean isNoteInScale(int noteNum)
    {
        for (int i = 0; i < Settings.scaleNotes.length; i++)
        {
            if (Settings.scaleNotes[i] == noteNum)
                return true;
        }
        return false;
    }

    /**
     * Fills Settings.scaleNotes with the notes of the current scale, starting at the root.
     */
    public static void buildScale()
    {
        // Builds the absolute pitch classes (0-11) of the scale by walking the step pattern from
        // the root, starting at step scaleType so the result is that mode. Example: root 0 with
        // steps 2,2,1,2,2,2,1 and scaleType 0 gives 0,2,4,5,7,9,11.
        int note = Settings.scaleRootIndex;
        int add = 0; // Which item to insert into scaleNotes
        int disp = Settings.scaleType; // Step index to start from
        int arraySize = MusicData.scaleSteps[Settings.scaleIndex].length; // Number of notes in the scale

        // The array is reallocated only when it is missing or its length differs from the scale's
        // note count; otherwise it is reused and overwritten in place.
        if (Settings.scaleNotes == null)
        {
            Settings.scaleNotes = new short[arraySize];
        }

        if (Settings.scaleNotes.length != arraySize)
        {
            Settings.scaleNotes = new short[arraySize];
        }

        Settings.scaleNotes[0] = (short) note;
        add++;

        for (int i = 1; i < arraySize; i++)
        {
            note = note + MusicData.scaleSteps[Settings.scaleIndex][disp];

            // A single subtraction wraps back to 0-11 only while each step is no larger than 12
            // and the previous note was below 12.
            if (note >= 12)
                note = note - 12;

            Settings.scaleNotes[add] = (short) note;
            add++;

            disp++;

            // Wraps the step index; with an arraySize of 1 the loop never runs and only the root
            // is stored.
            if (disp >= arraySize)
                disp = disp - arraySize;
        }
    }

    /**
     * Handles keypad navigation for the screen
     * (Mostly up / down w/Scrolling).
     */
    public final void keyReleased(int keyCode)
    {
        int gameAction = getGameAction(keyCode);

        switch (gameAction)
        {
            // Scrolling moves 10 px per key release and is clamped to the limits computed in the
            // last paint; no direction goes below 0.
            case DOWN:
                scrollY = scrollY + 10;
                scrollY = Math.max(Math.min(scrollY, maxScrollY), 0);
                repaint();
                break;

            case LEFT:
                scrollX = scrollX - 10;
                scrollX = Math.max(scrollX, 0);
                repaint();
                break;

            case RIGHT:
                scrollX = scrollX + 10;
                scrollX = Math.min(scrollX, maxScrollX);
                repaint();
                break;

            case UP:
                scrollY = scrollY - 10;
                scrollY = Math.max(scrollY, 0);
                repaint();
                break;
        }
    }

    /**
     * Plays the current scale, ending on the octave.
     */
    public final void playScale()
    {
        try
        {
            // Tone sequence layout: two header bytes (version tag, then tempo byte 1), then one
            // note/duration byte pair per scale degree plus one extra pair for the closing octave.
            // A 7-note scale gives 2 + 2 * 8 = 18 bytes.
            byte[] sequence = new byte[2 + (2 * (Settings.scaleNotes.length + 1))];
            sequence[0] = ToneControl.VERSION;
            sequence[1] = 1;
            // Note numbers are MIDI-style semitones, so the played root is 57 offset by the root's
            // 0-11 index; later notes add the running sum of steps on top.
            int noteNumber = 57 + Settings.scaleRootIndex;// Nice place to start
            int degree = Settings.scaleType;
            int harmonics = 0;

            for (int i = 0; i < Settings.scaleNotes.length + 1; i++)
            {
                // The sum is taken before this iteration's step is added, so the first note is the
                // root itself and the last pair lands one full cycle of steps above the root.
                sequence[(i << 1) + 2] = (byte) (noteNumber + harmonics);
                sequence[(i << 1) + 3] = 16; // Note duration
                harmonics = harmonics + MusicData.scaleSteps[Settings.scaleIndex][degree];
                degree++;

                // Step index wraps to 0 so a mode starting at scaleType cycles through the whole
                // step pattern exactly once.
                if (degree >= MusicData.scaleSteps[Settings.scaleIndex].length)
                    degree = 0;
            }

            // The player is stopped and then deallocated before the new sequence is set;
            // setSequence is attempted only after the player has left the STARTED and PREFETCHED
            // states.
            if (SoundPlayer.player.getState() == Player.STARTED)
            {
                SoundPlayer.player.stop();
            }

            if (SoundPlayer.player.getState() == Player.PREFETCHED)
            {
                SoundPlayer.player.deallocate();
            }

            SoundPlayer.toneControl.setSequence(sequence);
            SoundPlayer.player.start();
        }
        catch (Exception e)
        {
            Alert alert = new Alert("Error", "Error when attempting to play", null, null);
            System.out.println(e);
            alert.setTimeout(Alert.FOREVER);
            DisplayHolder.display.setCurrent(alert, this);
        }
    }
}
