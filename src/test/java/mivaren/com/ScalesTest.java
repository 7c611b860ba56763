package mivaren.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.ChordForm;
import unnamed.DisplayHolder;
import unnamed.ScaleCanvas;
import unnamed.ScaleForm;
import unnamed.ScalesCanvas;
import unnamed.SoundPlayer;
import unnamed.StartForm;

/**
 * Drives the MIDlet in MicroEmulator's headless host, through Scales.commandAction as a user's
 * key presses do.
 */
public class ScalesTest
{
    private Scales midlet;
    private StartForm start;

    /** Starts the MIDlet as the host does; with this flag its classes are the test's own. */
    @Before
    public void startMidlet() throws Exception
    {
        Headless.main(new String[]{"--usesystemclassloader", "mivaren.com.Scales"});
        midlet = (Scales) MIDletBridge.getCurrentMIDlet();
        start = shown(StartForm.class);
    }

    /** setCurrent hands the screen to the host's event thread, so wait until it is shown. */
    private static <T> T shown(Class<T> type) throws InterruptedException
    {
        for (int i = 0; i < 250 && !type.isInstance(DisplayHolder.display.getCurrent()); i++)
            Thread.sleep(20);
        Displayable current = DisplayHolder.display.getCurrent();
        assertTrue("shown: " + current, type.isInstance(current));
        return type.cast(current);
    }

    /** Presses a command on the shown screen and waits for the screen it leads to. */
    private <T> T press(Displayable on, Command command, Class<T> next) throws Exception
    {
        midlet.commandAction(command, on);
        return shown(next);
    }

    /** Start: Chord, Next; the Chords form's root, chord, instrument and fret; Show Chord. */
    private ScalesCanvas showChord(int root, int chord, int instrument, int fret) throws Exception
    {
        start.startChoice.setSelectedIndex(0, true);
        ChordForm form = press(start, start.nextCommand, ChordForm.class);
        form.rootChoice.setSelectedIndex(root, true);
        form.chordChoice.setSelectedIndex(chord, true);
        form.instrumentChoice.setSelectedIndex(instrument, true);
        form.fretChoice.setSelectedIndex(fret, true);
        return press(form, form.showChordCommand, ScalesCanvas.class);
    }

    /** Start: Scale, Next; the Scales form's root, scale (by name), instrument and fret; Show Scale. */
    private ScaleCanvas showScale(int root, String scale, int instrument, int fret) throws Exception
    {
        start.startChoice.setSelectedIndex(1, true);
        ScaleForm form = press(start, start.nextCommand, ScaleForm.class);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(root, true);
        ChoiceGroup scales = (ChoiceGroup) form.get(3);
        for (int i = 0; i < scales.size(); i++)
            if (scales.getString(i).equals(scale))
                scales.setSelectedIndex(i, true);
        ((ChoiceGroup) form.get(5)).setSelectedIndex(instrument, true);
        ((ChoiceGroup) form.get(7)).setSelectedIndex(fret, true);
        return press(form, form.showScaleCommand, ScaleCanvas.class);
    }

    /** One pixel of the screen painted into a 240 x 320 image (its board or keyboard is then 210 px wide). */
    private static int pixel(GameCanvas screen, int x, int y)
    {
        Image image = Image.createImage(240, 320);
        screen.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** A private field of the MIDlet or of one of its screens, as the code left it. */
    private static Object field(Object owner, String name) throws Exception
    {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void startShowsChordOrScaleAndMakesTonePlayer() throws Exception
    {
        assertEquals("Chord or scale", start.getTitle());
        assertEquals(2, start.startChoice.size());
        assertEquals("Chord", start.startChoice.getString(0));
        assertEquals("Scale", start.startChoice.getString(1));
        assertNotNull(SoundPlayer.player);
        assertNotNull(SoundPlayer.toneControl);
    }

    @Test
    public void helpOnEachScreenShowsItsText() throws Exception
    {
        String[][] screens = {{"modeList", "helpchordorscale"}, {"chordList", "helpselectchord"},
                {"scaleList", "helpselectscale"}, {"chordOptions", "helppaintchord"},
                {"scaleOptions", "helppaintscale"}, {"chordListCanvas", "helplistchords"},
                {"scaleListCanvas", "listscales"}};
        for (String[] screen : screens)
        {
            Displayable d = (Displayable) field(midlet, screen[0]);
            midlet.commandAction((Command) d.getClass().getField("helpCommand").get(d), d);
            Alert alert = (Alert) DisplayHolder.display.getCurrent();
            assertEquals("Help", alert.getTitle());
            InputStream in = getClass().getResourceAsStream("/scales/res/" + screen[1] + ".txt");
            assertEquals(screen[0], new java.util.Scanner(in, "US-ASCII").useDelimiter("\\A").next(), alert.getString());
        }
    }

    @Test
    public void chordScreenStartsFromTheChordFormsFret() throws Exception
    {
        // A on guitar from fret 5: rows from fret 3, so the top row is board, not the open position's black mask.
        ScalesCanvas chord = showChord(0, 0, 0, 5);
        int top = Font.getDefaultFont().getHeight() + 5;
        assertEquals(0xC95A25, pixel(chord, 42, top + 20));
    }

    @Test
    public void scaleScreenDrawsTheScaleFormsInstrument() throws Exception
    {
        // Piano: the keyboard view fills its background blue; the board view fills it black.
        ScaleCanvas scale = showScale(3, "Major", 1, 0);
        assertEquals(0x0000FF, pixel(scale, 238, 2));
    }
}
