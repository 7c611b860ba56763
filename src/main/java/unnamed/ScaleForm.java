package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Form that edits the root note, scale, instrument and fret in Settings; applySelections writes
 * them back.
 */
public final class ScaleForm extends Form
{
	private ChoiceGroup rootNoteGroup;
	private ChoiceGroup scaleGroup;
	private ChoiceGroup instrumentGroup;
	private ChoiceGroup fretGroup;

	public Command exitCommand;
	public Command backCommand;
	public Command helpCommand;
	public Command showScaleCommand;

	public ScaleForm(String title)
	{
		super(title);

		append(new StringItem("", "Root note:", Item.PLAIN));

		rootNoteGroup = new ChoiceGroup("", ChoiceGroup.POPUP);
		for (int i = 0; i < MusicData.FLAT_NOTE_NAMES.length; i++)
			rootNoteGroup.append(MusicData.FLAT_NOTE_NAMES[i], null);
		// Settings.scaleRootIndex must stay below FLAT_NOTE_NAMES.length.
		rootNoteGroup.setSelectedIndex(Settings.scaleRootIndex, true);
		rootNoteGroup.setPreferredSize(170, rootNoteGroup.getPreferredHeight());
		append(rootNoteGroup);

		append(new StringItem("", "Scale:", Item.PLAIN));

		scaleGroup = new ChoiceGroup("", ChoiceGroup.POPUP);
		populateScales();
		scaleGroup.setPreferredSize(100, scaleGroup.getPreferredHeight());
		append(scaleGroup);

		append(new StringItem("", "Instrument:", Item.PLAIN));

		instrumentGroup = new ChoiceGroup("", ChoiceGroup.POPUP);
		for (int i = 0; i < MusicData.instrumentNames.length; i++)
			instrumentGroup.append(MusicData.instrumentNames[i], null);
		instrumentGroup.setSelectedIndex(Settings.scaleInstrumentIndex, true);
		instrumentGroup.setPreferredSize(170, instrumentGroup.getPreferredHeight());
		append(instrumentGroup);

		append(new StringItem("", "Fret:", Item.PLAIN));

		fretGroup = new ChoiceGroup("", ChoiceGroup.POPUP);
		// Frets 0 to 21; Settings.scaleFretIndex must stay in that range.
		for (int i = 0; i < 22; i++)
			fretGroup.append(Integer.toString(i), null);
		fretGroup.setSelectedIndex(Settings.scaleFretIndex, true);
		append(fretGroup);

		showScaleCommand = new Command("Show Scale", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.SCREEN, 1);
		exitCommand = new Command("Exit", Command.SCREEN, 1);
		helpCommand = new Command("Help", Command.SCREEN, 1);
		addCommand(showScaleCommand);
		addCommand(backCommand);
		addCommand(helpCommand);
		addCommand(exitCommand);
	}

	/**
	 * Moves the controls back to the stored Settings; the scale is matched by group and by the name
	 * at scaleNameIndex. If none matches, the scale choice is left as it was.
	 */
	public final void restoreSelections()
	{
		rootNoteGroup.setSelectedIndex(Settings.scaleRootIndex, true);
		for (int i = 0; i < scalePairs.length; i++)
			if (scalePairs[i][0] == Settings.scaleIndex && scalePairs[i][1] == Settings.scaleType
			&& scaleGroup.getString(i).equals(MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType][Settings.scaleNameIndex]))
			{
				scaleGroup.setSelectedIndex(i, true);
				break;
			}
		instrumentGroup.setSelectedIndex(Settings.scaleInstrumentIndex, true);
		fretGroup.setSelectedIndex(Settings.scaleFretIndex, true);
	}

	/**
	 * Copies the control choices into Settings. The scale list index is mapped through scalePairs
	 * to the scaleNames group it came from.
	 */
	public final void applySelections()
	{
		Settings.scaleRootIndex = (short)rootNoteGroup.getSelectedIndex();
		short index = (short)scaleGroup.getSelectedIndex();
		Settings.scaleFretIndex = (short)fretGroup.getSelectedIndex();
		Settings.scaleInstrumentIndex = (short)instrumentGroup.getSelectedIndex();
		Settings.scaleIndex = scalePairs[index][0];
		Settings.scaleType = scalePairs[index][1];
		String str = scaleGroup.getString(index);
		// Settings.scaleNameIndex becomes the position of the chosen name within its group. Names
		// match on their first 10 characters only, so two names sharing a 10-character prefix
		// resolve to the earlier one. If nothing matches, scaleNameIndex keeps its old value.
		for (int i = 0; i < MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType].length; i++)
		{
			String str1 = MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType][i];
			if (str1.substring(0, Math.min(10, str1.length())).equals(str.substring(0, Math.min(10, str.length()))))
			{
				Settings.scaleNameIndex = (short)i;
				break;
			}
		}
	}

	// collect the sorted union of all string arrays in MusicData.scaleNames into scaleGroup
	// also, set up scalePairs so that scalePairs[i] = {j, k} where
	// MusicData.scaleNames[j][k] contains the i-th entry of scaleGroup
	private short[][] scalePairs = null;

	/**
	 * Must run after scaleGroup exists and before restoreSelections or applySelections, which
	 * index scalePairs.
	 */
	private void populateScales()
	{
		Vector sorted = new Vector(0);
		String elt;
		for (int i = 0, j, k, pos; i < MusicData.scaleNames.length; i++)
			for (j = 0; j < MusicData.scaleNames[i].length; j++)
				for (k = 0; k < MusicData.scaleNames[i][j].length; k++)
				{
					elt = MusicData.scaleNames[i][j][k];
					// first of all find where to insert elt in sorted so that it comes before any strings greater
					// than elt
					for (pos = 0; pos < sorted.size() && isAfter(elt, (String)sorted.elementAt(pos)); pos++);
					sorted.insertElementAt(elt, pos);
				}
		for (int i = 0; i < sorted.size(); i++)
		{
			elt = (String)sorted.elementAt(i);
			scaleGroup.append(elt, null);
		}

		if (scalePairs == null)
			scalePairs = new short[sorted.size()][2];
		if (scalePairs.length != sorted.size())
			scalePairs = new short[sorted.size()][2];
		for (int i = 0; i < MusicData.scaleNames.length; i++)
			for (int j = 0, k, pos; j < MusicData.scaleNames[i].length; j++)
				if (MusicData.scaleNames[i][j].length > 0)
					for (k = 0; k < MusicData.scaleNames[i][j].length; k++)
					{
						// locate elt in the sorted list
						elt = MusicData.scaleNames[i][j][k];
						// With duplicate names, equals always finds the first copy, so the later
						// copy's slot keeps {0, 0} and the first copy holds whichever group was
						// seen last.
						for (pos = 0; pos < sorted.size(); pos++)
							if (elt.equals(sorted.elementAt(pos)))
								break;
						scalePairs[pos][0] = (short)i;
						scalePairs[pos][1] = (short)j;
					}
		// Reselects the stored scale only when both the group and the exact name at scaleNameIndex
		// match.
		for (int i = 0; i < scalePairs.length; i++)
			if (scalePairs[i][0] == Settings.scaleIndex && scalePairs[i][1] == Settings.scaleType
			&& ((String)sorted.elementAt(i)).equals(MusicData.scaleNames[Settings.scaleIndex][Settings.scaleType][Settings.scaleNameIndex]))
			{
				scaleGroup.setSelectedIndex(i, true);
				break;
			}
		sorted.setSize(0);
	}

	// true if str1 comes after str2 in character-code order;
	// on a shared prefix the longer string comes after
	private static boolean isAfter(String str1, String str2)
	{
		int len1 = str1.length();
		int len2 = str2.length();
		int minLen = Math.min(len1, len2);
		for (int i = 0; i < minLen; i++)
				if (str1.charAt(i) > str2.charAt(i))
					return true;
				else if (str1.charAt(i) < str2.charAt(i))
					return false;
		if (len1 > len2)
			return true;
		return false;
	}
}
