/*
 * Shared Player and its ToneControl, which playSequence reuses for every chord.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

public final class SoundPlayer
{
	public static ToneControl toneControl;
	public static Player player;
}
