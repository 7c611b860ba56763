package mivaren.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    /** Starts the MIDlet as the host does; with this flag its classes are the test's own. */
    @Before
    public void startMidlet()
    {
        Headless.main(new String[]{"--usesystemclassloader", "mivaren.com.Scales"});
        midlet = (Scales) MIDletBridge.getCurrentMIDlet();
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

    @Test
    public void startShowsChordOrScaleAndMakesTonePlayer() throws Exception
    {
        StartForm start = shown(StartForm.class);
        assertEquals("Chord or scale", start.getTitle());
        assertEquals(2, start.startChoice.size());
        assertEquals("Chord", start.startChoice.getString(0));
        assertEquals("Scale", start.startChoice.getString(1));
        assertNotNull(SoundPlayer.player);
        assertNotNull(SoundPlayer.toneControl);
    }
}
