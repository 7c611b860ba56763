package mivaren.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.DisplayHolder;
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
}
