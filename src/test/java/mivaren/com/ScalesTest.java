package mivaren.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.impl.ui.CommandManager;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.midp.media.audio.PCToneControl;

import unnamed.ChordForm;
import unnamed.ChordListCanvas;
import unnamed.DisplayHolder;
import unnamed.ScaleCanvas;
import unnamed.ScaleForm;
import unnamed.ScaleListCanvas;
import unnamed.ScalesCanvas;
import unnamed.Settings;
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

    /** Starts the MIDlet again in the same host, after Exit, as a user does from its launcher. */
    private void restart() throws Exception
    {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        midlet = (Scales) MIDletBridge.getCurrentMIDlet();
        start = shown(StartForm.class);
    }

    /** setCurrent hands the screen to the host's event thread: wait until it has run all asked so far. */
    private static <T> T shown(Class<T> type) throws InterruptedException
    {
        // callSerially runs after every event already queued, so once this latch opens, the
        // setCurrent calls made before it have taken effect.
        CountDownLatch done = new CountDownLatch(1);
        DisplayHolder.display.callSerially(done::countDown);
        // Five seconds bounds a stuck event thread, so the test fails instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Displayable current = DisplayHolder.display.getCurrent();
        // The message names the screen actually shown, so a wrong path is plain in the failure.
        assertTrue("shown: " + current, type.isInstance(current));
        return type.cast(current);
    }

    /** Presses a command on the shown screen and waits for the screen it leads to. */
    private <T> T press(Displayable on, Command command, Class<T> next) throws Exception
    {
        // The MIDlet's handler runs on the test's thread; only the screen change has to wait for
        // the host.
        midlet.commandAction(command, on);
        return shown(next);
    }

    /** Start: Chord, Next; the Chords form's root, chord, instrument and fret; Show Chord. */
    private ScalesCanvas showChord(int root, int chord, int instrument, int fret) throws Exception
    {
        // Index 0 of the start choice is Chord and index 1 is Scale, as
        // startShowsChordOrScaleAndMakesTonePlayer checks.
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
        // The scale is picked by label; a label not in the list leaves the earlier selection as it
        // was.
        select((ChoiceGroup) form.get(3), scale);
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
        // The mask drops the alpha byte, so results compare as plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    /** The tone sequence the player was last given. */
    private static byte[] played()
    {
        // This reads what the last play handed to the tone control; it neither waits for the sound
        // nor hears it.
        return ((PCToneControl) SoundPlayer.toneControl).getSequence();
    }

    /** Picks a command from the host's command menu, as a user does in its window. */
    private static void fromMenu(String label) throws Exception
    {
        CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
        javax.microedition.lcdui.List menu = shown(javax.microedition.lcdui.List.class);
        select(menu, label);
        // CMD_SELECT is taken by reflection, then sent with the menu to the display, which acts on
        // the entry selected above.
        java.lang.reflect.Field select = CommandManager.class.getDeclaredField("CMD_SELECT");
        select.setAccessible(true);
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) select.get(null), menu);
    }

    /** Selects the entry of a form's choice or a menu that reads label, as a user picks it. */
    private static void select(Choice choice, String label)
    {
        // Each matching entry is selected in turn, so with duplicates the last one wins; with no
        // match, the selection stays unchanged.
        for (int i = 0; i < choice.size(); i++)
            if (choice.getString(i).equals(label))
                choice.setSelectedIndex(i, true);
    }

    /** A private field of the MIDlet or of one of its screens, as the code left it. */
    private static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass gives NoSuchFieldException.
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
            // Each screen is the MIDlet's own field and is made current directly, so its Help is
            // reached without walking the screens to it.
            Displayable d = (Displayable) field(midlet, screen[0]);
            DisplayHolder.display.setCurrent(d);
            shown(d.getClass());
            fromMenu("Help");
            Alert alert = shown(Alert.class);
            assertEquals("Help", alert.getTitle());
            InputStream in = getClass().getResourceAsStream("/scales/res/" + screen[1] + ".txt");
            // The alert must match the resource exactly; the field name is only the failure
            // message. The delimiter "\\A" makes the scanner return the whole stream as one token.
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
        // its mode list starts from the mode shown, as the board view's does
        J2SEMutableImage image = new J2SEMutableImage(240, 320);
        java.util.List<String> drawn = new java.util.ArrayList<>();
        java.awt.Graphics2D awt = (java.awt.Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, 240, 320);
        // This drawString records each label instead of drawing it, so the test sees the text of
        // the mode list.
        scale.paint(new J2SEDisplayGraphics(awt, image)
        {
            public void drawString(String text, int x, int y, int anchor)
            {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.contains("1: C Ionian, Major"));
        assertTrue(drawn.toString(), drawn.contains("7: B Locrian"));
    }

    @Test
    public void chordScreenHoldsTheChordsNotes() throws Exception
    {
        showChord(3, 6, 0, 0);
        // C7: C, E, G, and A# (3 + 10 wraps past G# to 1)
        assertArrayEquals(new short[]{3, 7, 10, 1}, Settings.chordNotes);
    }

    @Test
    public void playChordPlaysRootThenNotes() throws Exception
    {
        ScalesCanvas chord = showChord(3, 6, 0, 0);
        midlet.commandAction(chord.playCommand, chord);
        // -2, 1 is ToneControl's version header, then note and duration pairs. The root C (index
        // 3) plays as 60; each other note adds its distance above 3, modulo 12, so 7 gives 64 and
        // 1 gives 60 + 10 = 70.
        assertArrayEquals(new byte[]{-2, 1, 60, 16, 64, 16, 67, 16, 70, 16}, played());
    }

    @Test
    public void scaleScreenHoldsTheScalesNotes() throws Exception
    {
        // "Major" is the second name of the Ionian, the third mode of its steps.
        showScale(3, "Major", 0, 0);
        assertArrayEquals(new short[]{3, 5, 7, 8, 10, 0, 2}, Settings.scaleNotes);
        assertEquals(1, Settings.scaleNameIndex);
    }

    @Test
    public void playScalePlaysUpToTheOctave() throws Exception
    {
        ScaleCanvas scale = showScale(3, "Major", 0, 0);
        midlet.commandAction(scale.playCommand, scale);
        // Index 0 gives 69 (0 - 3 + 12 = 9), and 72, an octave above the root, ends the run.
        assertArrayEquals(new byte[]{-2, 1, 60, 16, 62, 16, 64, 16, 65, 16, 67, 16, 69, 16, 71, 16, 72, 16}, played());
    }

    @Test
    public void scalesThatHoldAChord() throws Exception
    {
        ScalesCanvas chord = showChord(3, 6, 2, 6);
        ScaleListCanvas list = press(chord, chord.showScalesCommand, ScaleListCanvas.class);
        String[] items = (String[]) field(list, "scaleItems");
        assertEquals(19, items.length);
        assertArrayEquals(new String[]{"B: Hungarian", "C: Dominant bebop", "D: Aeolian"},
                new String[]{items[0], items[1], items[2]});
        // One DOWN moves to the second entry, C: Dominant bebop, which the form then shows.
        list.keyReleased(list.getKeyCode(GameCanvas.DOWN));
        ScaleForm form = press(list, list.showScaleCommand, ScaleForm.class);
        ChoiceGroup scales = (ChoiceGroup) form.get(3);
        // The form takes its instrument and fret from the chord screen as well as the scale's
        // root.
        assertEquals(3, ((ChoiceGroup) form.get(1)).getSelectedIndex());
        assertEquals("Dominant bebop", scales.getString(scales.getSelectedIndex()));
        assertEquals(2, ((ChoiceGroup) form.get(5)).getSelectedIndex());
        assertEquals(6, ((ChoiceGroup) form.get(7)).getSelectedIndex());
        ScaleCanvas scale = press(form, form.showScaleCommand, ScaleCanvas.class);
        assertArrayEquals(new short[]{3, 5, 7, 8, 10, 0, 1, 2}, Settings.scaleNotes);
        // Reached from the scale list, the chords command reads Start and leads back to the very
        // form made at start.
        assertEquals("Start", scale.showChordsCommand.getLabel());
        assertEquals(start, press(scale, scale.showChordsCommand, StartForm.class));
    }

    @Test
    public void chordsInAScale() throws Exception
    {
        ScaleCanvas scale = showScale(3, "Major", 4, 8);
        ChordListCanvas list = press(scale, scale.showChordsCommand, ChordListCanvas.class);
        String[] items = (String[]) field(list, "chordItems");
        assertEquals(24, items.length);
        assertArrayEquals(new String[]{"C: C,E,G", "Csus4: C,F,G", "Csus2: C,D,G"},
                new String[]{items[0], items[1], items[2]});
        // Two DOWN presses pick the third entry, Csus2.
        list.keyReleased(list.getKeyCode(GameCanvas.DOWN));
        list.keyReleased(list.getKeyCode(GameCanvas.DOWN));
        ChordForm form = press(list, list.showChordCommand, ChordForm.class);
        assertEquals(3, form.rootChoice.getSelectedIndex());
        assertEquals("sus2", form.chordChoice.getString(form.chordChoice.getSelectedIndex()));
        assertEquals(4, form.instrumentChoice.getSelectedIndex());
        assertEquals(8, form.fretChoice.getSelectedIndex());
        ScalesCanvas chord = press(form, form.showChordCommand, ScalesCanvas.class);
        // C, D and G are 3, 3 + 2 and 3 + 7.
        assertArrayEquals(new short[]{3, 5, 10}, Settings.chordNotes);
        assertEquals("Start", chord.showScalesCommand.getLabel());
        assertEquals(start, press(chord, chord.showScalesCommand, StartForm.class));
    }

    @Test
    public void backWalksBothPaths() throws Exception
    {
        ScalesCanvas chord = showChord(3, 6, 0, 0);
        ScaleListCanvas scales = press(chord, chord.showScalesCommand, ScaleListCanvas.class);
        ScaleForm scaleForm = press(scales, scales.showScaleCommand, ScaleForm.class);
        press(scaleForm, scaleForm.backCommand, ScaleListCanvas.class);
        press(scales, scales.backCommand, ScalesCanvas.class);
        ChordForm chordForm = press(chord, chord.backCommand, ChordForm.class);
        press(chordForm, chordForm.backCommand, StartForm.class);

        ScaleCanvas scale = showScale(3, "Major", 0, 0);
        ChordListCanvas chords = press(scale, scale.showChordsCommand, ChordListCanvas.class);
        press(chords, chords.showChordCommand, ChordForm.class);
        // Back is pressed through the ChordForm reference kept from the first path, not through
        // the form the press above returned.
        press(chordForm, chordForm.backCommand, ChordListCanvas.class);
        press(chords, chords.backCommand, ScaleCanvas.class);
        press(scale, scale.backCommand, ScaleForm.class);
        press(scaleForm, scaleForm.backCommand, StartForm.class);
    }

    @Test
    public void scrollMovesTheChordScreenWithinItsBounds() throws Exception
    {
        ScalesCanvas chord = showChord(0, 0, 0, 0);
        // the guitar board is taller than the display; painting it sets the bounds
        chord.paint(Image.createImage(chord.getWidth(), chord.getHeight()).getGraphics());
        chord.keyReleased(chord.getKeyCode(GameCanvas.DOWN));
        // One DOWN step moves the board by 10.
        assertEquals(10, chord.scrollOffset);
        chord.keyReleased(chord.getKeyCode(GameCanvas.UP));
        // The second UP checks that the offset stops at 0 instead of going below it.
        chord.keyReleased(chord.getKeyCode(GameCanvas.UP));
        assertEquals(0, chord.scrollOffset);
    }

    @Test
    public void exitSavesSettingsAndTheNextStartRestoresThem() throws Exception
    {
        ScalesCanvas chord = showChord(5, 2, 3, 7);
        midlet.commandAction(chord.exitCommand, chord);
        RecordStore store = RecordStore.openRecordStore("ScalesSettings", false);
        assertTrue(store.getNumRecords() > 0);
        store.closeRecordStore();
        // a new start on the phone begins with none of the last run's values
        Settings.rootIndex = Settings.chordIndex = Settings.instrumentIndex = Settings.fretIndex = 0;
        restart();
        ChordForm form = press(start, start.nextCommand, ChordForm.class);
        assertEquals(5, form.rootChoice.getSelectedIndex());
        assertEquals(2, form.chordChoice.getSelectedIndex());
        assertEquals(3, form.instrumentChoice.getSelectedIndex());
        assertEquals(7, form.fretChoice.getSelectedIndex());
    }

    @Test
    public void eightNoteScalePlaysNineNotes() throws Exception
    {
        // C dominant bebop: the Mixolydian with its major seventh added
        ScaleCanvas scale = showScale(3, "Dominant bebop", 0, 0);
        assertArrayEquals(new short[]{3, 5, 7, 8, 10, 0, 1, 2}, Settings.scaleNotes);
        midlet.commandAction(scale.playCommand, scale);
        // Eight notes plus the octave. Index 1 gives 70 and index 2 gives 71, both sevenths,
        // before 72 ends the run.
        assertArrayEquals(new byte[]{-2, 1, 60, 16, 62, 16, 64, 16, 65, 16, 67, 16, 69, 16, 70, 16, 71, 16, 72, 16}, played());
    }

    @Test
    public void settingsRecordTooShortIsNotLoaded() throws Exception
    {
        // The true flag creates the store, so the record can be added even when no earlier test
        // made one.
        RecordStore store = RecordStore.openRecordStore("ScalesSettings", true);
        store.addRecord(new byte[4], 0, 4);
        // A 4-byte record is too short, so loadSettings gives false.
        assertFalse(Settings.loadSettings(store));
        store.closeRecordStore();
    }

    @Test
    public void scalePickedAfterALaterNamedOneIsRestoredAfterExit() throws Exception
    {
        ScalesCanvas chord = showChord(3, 6, 0, 0);
        ScaleListCanvas list = press(chord, chord.showScalesCommand, ScaleListCanvas.class);
        ScaleForm form = press(list, list.showScaleCommand, ScaleForm.class);
        // the list's "B: Hungarian" fills the form with that name, though its group sorts first
        // as "Double harmonic major"
        ChoiceGroup names = (ChoiceGroup) form.get(3);
        assertEquals("Hungarian", names.getString(names.getSelectedIndex()));
        // The group's other name is picked here, so the name saved for this group differs from the
        // one the list filled in.
        select(names, "Double harmonic major");
        // shows "Double harmonic major", the fourth name of the Hungarian
        ScaleCanvas scale = press(form, form.showScaleCommand, ScaleCanvas.class);
        press(scale, scale.backCommand, ScaleForm.class);
        press(form, form.backCommand, ScaleListCanvas.class);
        // DOWN moves from B: Hungarian to the second entry.
        list.keyReleased(list.getKeyCode(GameCanvas.DOWN));
        // C Dominant bebop, whose group has two names
        press(list, list.showScaleCommand, ScaleForm.class);
        // Exit is pressed on the form. After the restart, the form must bring back Dominant bebop,
        // not the name shown before.
        midlet.commandAction(form.exitCommand, form);
        restart();
        start.startChoice.setSelectedIndex(1, true);
        ChoiceGroup scales = (ChoiceGroup) press(start, start.nextCommand, ScaleForm.class).get(3);
        assertEquals("Dominant bebop", scales.getString(scales.getSelectedIndex()));
    }
}
