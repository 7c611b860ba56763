/*
 * Holds constant music tables in which a note is a number of semitones above A, from 0 to 11,
 * matching the order of the note-name arrays. Scales are step patterns with named modes, and
 * chords are interval sets aligned with their suffixes. Instruments are described by three
 * parallel arrays. Several arrays are index-aligned, so adding or removing an entry in one
 * requires the same change in its partners.
 */
package unnamed;

//######################################################################
//# MusicData
//######################################################################
/* Class containing music information that never will or should change
 */
public final class MusicData
{
    // accessed directly
    public static String[] SHARP_NOTE_NAMES = {"A","A#","B","C","C#","D","D#","E","F","F#","G","G#"};
    /**
     * Same order as SHARP_NOTE_NAMES, but each black key shows both its sharp and flat spelling.
     */
    public static String[] FLAT_NOTE_NAMES = {"A","A#/Bb","B","C","C#/Db","D","D#/Eb","E","F","F#/Gb","G","G#/Ab"};
    /**
     * Same twelve-note order again, written in lowercase with "s" marking a sharp.
     */
    public static String[] NOTE_SYMBOLS = {"a","as","b","c","cs","d","ds","e","f","fs","g","gs"};
    /**
     * Each row is the semitone steps of one scale and sums to 12, one octave. Rows of seven steps
     * are seven-note scales and rows of eight are eight-note scales. Adding the steps of row 0
     * from root A gives 0, 2, 3, 5, 7, 8, 10, which is A B C D E F G.
     */
    public static short[][] scaleSteps = {{2,1,2,2,1,2,2},{2,1,2,2,2,2,1},{2,1,2,2,1,3,1},{2,1,3,1,1,2,2},
                                          {1,3,1,2,1,3,1},
                                          {2,2,1,2,1,3,1},{1,3,2,2,2,1,1},{2,2,1,2,2,1,1,1},{2,2,1,2,1,1,2,1},
                                          {1,1,2,1,2,2,2,1},{2,1,1,1,2,2,2,1},{2,1,2,2,1,1,2,1}};
    /**
     * Row i matches scaleSteps[i], with one inner array per rotation of that row's steps, so a
     * 7-step row has 7 entries and an 8-step row has 8. Rotation k starts at step k: for row 0,
     * rotation 2 is 2,2,1,2,2,2,1, listed as Ionian/Major. An empty array means that rotation has
     * no name here.
     */
    public static String[][][] scaleNames = {{{"Aeolian","Natural minor"},{"Locrian"},{"Ionian","Major"},{"Dorian"},{"Phrygian"},{"Lydian"},{"Mixolydian"}}, 
                                             {{"Melodic ascending minor"},{"Phrygian #6"},{"Lydian #5"},{"Lydian-Mixolydian","Acoustic"},{"Major-minor","Minor #3"},{"Locrian #2"},{"Altered","Locrian b4"}},
                                             {{"Harmonic minor"},{},{},{},{"Spanish gypsy"},{},{}},
                                             {{"Minor gypsy"},{},{},{},{},{},{}},
                                             {{"Hungarian","Egyptian","Gypsy","Double harmonic major"},{},{},{},{},{},{}},
                                             {{"Major b6"},{},{},{},{},{},{}},
                                             {{"Enigmatic"},{},{},{},{},{},{}},
                                             {{"Dominant bebop","Mixionian"},{"Doriolian"},{"Phrygiolocrian"},{"Lydionian"},{"Mixodorian"},{"Phrygiolian"},{"Lydiocrian"},{"Locrydian"}},
                                             {{"Major bebop"},{"Dorian blues"},{"Phrygian bebop"},{"Lydian minor bebop"},{"Mixolydian add b9"},{"Diminished augmented"},{"Harmonic minor bebop"},{"Locrian diminished bebop"}},
                                             {{"Ionian add b9"},{"Diminished major bebop"},{"Dorian melodic bebop"},{"Double phrygian bebop"},{"Lydian augmented bebop"},{"Mixolydian blues"},{"Melodic major-minor bebop"},{"Double locrian bebop"}},
                                             {{"Ionian minor bebop"},{"Double dorian bebop"},{"Lydian augmented add b9"},{"Phrygian diminished bebop"},{"Lydian dominant bebop"},{"Mixolydian augmented bebop"},{"Aeolian blues"},{"Altered quartal bebop"}},
                                             {{"Melodic minor bebop"},{"Dorian blues b9"},{"Major-minor bebop"},{"Lydian dominant minor bebop"},{"Melodic major add b9"},{"Diminished phrygian bebop"},{"Minor major bebop"},{"Super locrian diminished bebop"}},
                                            };
    /**
     * Index-aligned with fretsShown and openStringNotes; a new instrument needs an entry in
     * all three, in the same position.
     */
    public static String[] instrumentNames = {"Guitar (EADGBE)","Piano","Bass (EADG)","Mandolin (GDAE)","Guitar (EADGCF)","Guitar (DADGBD)",
                                   "Guitar (DADGBE)","Guitar (DADGAD)","Guitar (DGDGCD)","Guitar (DADF#AD)","Guitar (EAC#EAE)","Guitar (DGDGBD)",
                                   "Mandolin (FCGD)","Mandolin (DAEB)","Mandolin (CGDA)","Mandolin (DGCF)"};
    /**
     * Per-instrument value aligned with instrumentNames; only Piano has 0, and Piano is also the
     * only entry with no open strings in openStringNotes.
     */
    public static short[] fretsShown = {6,0,6,9,6,6,6,6,6,6,6,6,9,9,9,9};
    // open string notes per instrument, as semitones above A
    public static short[][] openStringNotes = {{7,0,5,10,2,7},
                                               {},
                                               {7,0,5,10},
                                               {10,5,0,7},
                                               {7,0,5,10,3,8},
                                               {5,0,5,10,2,5},
                                               {5,0,5,10,2,7},
                                               {5,0,5,10,0,5},
                                               {5,10,5,10,3,5},
                                               {5,0,5,9,0,5},
                                               {7,0,4,7,0,7},
                                               {5,10,5,10,2,5},
                                               {8,3,10,5},
                                               {5,0,7,2},
                                               {3,10,5,0},
                                               {5,10,3,8}
                                              };
    /**
     * Aligned with chordIntervals; the empty string is the major triad and "m" the minor triad.
     */
    public static String[] chordSuffixes = {"","m","aug","dim","sus4","sus2","7","maj7","min7","m7b5","*7","mmaj7","maj7#5","7#5"};
    /**
     * Semitones above the root, with the root itself implied. For suffix "7" on root A (0), the
     * intervals 4, 7, 10 give C#, E and G.
     */
    public static short[][] chordIntervals = {{4,7},{3,7},{4,8},{3,6},{5,7},{2,7},{4,7,10},{4,7,11},{3,7,10},{3,6,10},{3,6,9},{3,7,11},{4,8,11},{4,8,10}};
    
}
