/*
 * Stand-in for a phone's tone device, not part of the MIDlet. MicroEmulator 2.0.4's own
 * Manager.createPlayer(String) answers null for every locator, so the MIDlet's tone player could
 * never be made there. This class stands ahead of MicroEmulator's Manager on the classpath of the
 * tests and of the start command (it is compiled with the tests, never into the MIDlet's jar), and
 * hands the tone device on to MicroEmulator's own tone player.
 */
package javax.microedition.media;

import org.microemu.midp.media.audio.PCTone;
import org.microemu.midp.media.audio.PCTonePlayer;

public final class Manager
{
    private static final PCTone tone = new PCTone();

    public static Player createPlayer(String locator) throws MediaException
    {
        if ("device://tone".equals(locator))
            return new PCTonePlayer();
        // A null locator throws MediaException here, unlike MIDP's Manager, which throws
        // IllegalArgumentException.
        throw new MediaException("no player for " + locator);
    }

    /**
     * Called by PCTonePlayer for each note of a sequence.
     */
    public static synchronized void playTone(int note, int duration, int volume) throws MediaException
    {
        tone.play(note, duration, volume);
    }
}
