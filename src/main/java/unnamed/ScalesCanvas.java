/*
 * Draws the current chord from Settings, either as a vertical keyboard when instrumentIndex is 1
 * or as a fretboard for every other instrument, placing a note image on each chord tone and
 * circling the root in red. paint chooses the view, and both views recompute maxScroll, which
 * keyReleased uses to keep scrollOffset in range. playSequence turns the root and chordIntervals
 * into a tone sequence and plays it through the shared SoundPlayer objects, which must be set up
 * before it runs. Image-loading failures replace the screen with an error Alert that returns to
 * this canvas.
 */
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

public final class ScalesCanvas extends GameCanvas
{
	public Command exitCommand;
	public Command helpCommand;
	public Command showScalesCommand;
	public Command backCommand;
	public Command playCommand;
	/**
	 * Pixels scrolled down, subtracted from every y coordinate; keyReleased keeps it between 0 and
	 * maxScroll.
	 */
	public int scrollOffset = 0;
	/**
	 * Set by each paint; it is negative when the content fits on screen, and keyReleased then
	 * clamps scrolling back to 0.
	 */
	private int maxScroll = 0;
	public boolean onScalePath = false;

	public ScalesCanvas()
	{
		super(false);
		showScalesCommand = new Command("Show Scales", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.SCREEN, 1);
		playCommand = new Command("Play", Command.SCREEN, 1);
		exitCommand = new Command("Exit", Command.SCREEN, 1);
		helpCommand = new Command("Help", Command.SCREEN, 1);
		addCommand(showScalesCommand);
		addCommand(backCommand);
		addCommand(playCommand);
		addCommand(helpCommand);
		addCommand(exitCommand);
	}

	public final void paint(Graphics g)
	{
		if (Settings.instrumentIndex == 1)
		{
			// keyboard view
			int canvasWidth = g.getClipWidth();
			int canvasHeight = g.getClipHeight();

			// blue background
			g.setColor(0x0000FF);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			// The drawing starts one text line plus 5 px below the title row.
			int yOffset = g.getFont().getHeight() + 5 - scrollOffset;
			// Caps the drawing width at 210 px on wider screens.
			int bWidth = Math.min(canvasWidth, 210);
			// The title is the root, the chord suffix and a colon, then each chord note in sharp
			// spelling, with a comma between consecutive notes (three notes give two commas).
			String str = MusicData.FLAT_NOTE_NAMES[Settings.rootIndex];
			str += MusicData.chordSuffixes[Settings.chordIndex];
			str += ": ";
			for (int i = 0; i < Settings.chordNotes.length; i++)
			{
				str += MusicData.SHARP_NOTE_NAMES[Settings.chordNotes[i]];
				if (i < Settings.chordNotes.length - 1)
					str += ",";
			}
			g.setColor(0xFF0000);
			// Skips the title once it has scrolled wholly above the top edge.
			if (5 - scrollOffset > -g.getFont().getHeight())
				g.drawString(str, 5, 5 - scrollOffset, g.TOP | g.LEFT);
			g.setColor(0xFFFFFF);
			// Seven white keys, each 30 px tall and spaced 31 px apart, leaving a 1 px gap between
			// them.
			for (int i = 0; i < 7; i++)
				g.fillRect(5, yOffset + i * 31, bWidth - 10, 30);
			// Only rows 0, 1, 2, 4 and 5 get a black key, drawn at half width and 15 px down so
			// that it straddles rows i and i+1.
			g.setColor(0x000000);
			// black keys
			for (int i = 0; i < 11; i++)
				if (i == 0 || i == 1 || i == 2 || i == 4 || i == 5)
					g.fillRect(5, yOffset + i * 31 + 15, (bWidth - 10) / 2, 30);
			for (int i = 0; i < Settings.chordNotes.length; i++)
				drawNoteImage(g, Settings.chordNotes[i], bWidth, 30, yOffset, null);
			// The keyboard is about 230 px tall below the title, so this is the overflow past the
			// canvas height.
			maxScroll = g.getFont().getHeight() + 230 - canvasHeight;
		}
		else
			drawChordBoard(g);
	}


	/**
	 * Loads the image for a pitch class and places it on its key: white-key notes sit at bWidth -
	 * 30, and black-key notes sit at bWidth / 2 - 30, raised 15 px. For example, note 9 gives y =
	 * yOffset + 93 - 15 + 2 = yOffset + 80.
	 */
	private void drawNoteImage(Graphics g, short noteIndex, int bWidth, int boxHeight, int yOffset, Image noteSymbol)
	{
		Image img = null;
		try
		{
			img = Image.createImage("/scales/res/" + MusicData.NOTE_SYMBOLS[noteIndex] + ".png");
			int xPos = 0, yPos = 0;
			switch (noteIndex)
			{
				case 0:
					xPos = bWidth - 30;
					yPos = yOffset + 31 + 2;
					break;
				case 1:
					xPos = bWidth / 2 - 30;
					yPos = yOffset + 31 + 2 - 15;
					break;
				case 2:
					xPos = bWidth - 30;
					yPos = yOffset + 2;
					break;
				case 3:
					xPos = bWidth - 30;
					yPos = yOffset + 31 * 6 + 2;
					break;
				case 4:
					xPos = bWidth / 2 - 30;
					yPos = yOffset + 31 * 6 - 15 + 2;
					break;
				case 5:
					xPos = bWidth - 30;
					yPos = yOffset + 31 * 5 + 2;
					break;
				case 6:
					xPos = bWidth / 2 - 30;
					yPos = yOffset + 31 * 5 - 15 + 2;
					break;
				case 7:
					xPos = bWidth - 30;
					yPos = yOffset + 31 * 4 + 2;
					break;
				case 8:
					xPos = bWidth - 30;
					yPos = yOffset + 31 * 3 + 2;
					break;
				case 9:
					xPos = bWidth / 2 - 30;
					yPos = yOffset + 31 * 3 - 15 + 2;
					break;
				case 10:
					xPos = bWidth - 30;
					yPos = yOffset + 31 * 2 + 2;
					break;
				case 11:
					xPos = bWidth / 2 - 30;
					yPos = yOffset + 31 * 2 - 15 + 2;
					break;
			}
			g.drawImage(img, xPos, yPos, g.TOP | g.LEFT);
			// The ring extends 5 px beyond the image on every side.
			if (noteIndex == Settings.rootIndex)
			{
				g.setColor(0xFF0000);
				g.drawArc(xPos - 5, yPos - 5, img.getWidth() + 10, img.getHeight() + 10, 0, 360);
			}
		}
		catch (IOException e)
		{
			// FOREVER keeps the alert up until the user dismisses it, and then this canvas is
			// shown again.
			Alert alert = new Alert("Error", "Scales detected an error in loading note images: " + e.getMessage(), null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			DisplayHolder.display.setCurrent(alert, this);
		}
	}

	private void drawChordBoard(Graphics g)
	{
		int canvasWidth = g.getClipWidth();
		int canvasHeight = g.getClipHeight();

		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, canvasHeight);

		// The view starts two frets above the chosen one, but never above the open row -1. For
		// example, fretIndex 5 gives 3, and fretIndex 0 gives -1.
		int startAt = Math.max(Settings.fretIndex - 2, -1);
		int yOffset = g.getFont().getHeight() + 5 - scrollOffset;
		int bWidth = Math.min(canvasWidth, 210);
		String str = MusicData.FLAT_NOTE_NAMES[Settings.rootIndex];
		str += MusicData.chordSuffixes[Settings.chordIndex];
		str += ": ";
		for (int i = 0; i < Settings.chordNotes.length; i++)
		{
			str += MusicData.SHARP_NOTE_NAMES[Settings.chordNotes[i]];
			if (i < Settings.chordNotes.length - 1)
				str += ",";
		}
		g.setColor(0xFF0000);
		if (5 - scrollOffset > -g.getFont().getHeight())
			g.drawString(str, 5, 5 - scrollOffset, g.TOP | g.LEFT);
		g.setColor(0xC95A25); // 201, 90, 37
		// The board height scales with fretsShown: 33 px per row plus a 10 px margin.
		g.fillRect(20, yOffset, bWidth - 3 - 20, MusicData.fretsShown[Settings.instrumentIndex] * 33 + 10);

		// now, draw the frets
		g.setColor(0xC0C0C0);
		for (int i = 0; i < MusicData.fretsShown[Settings.instrumentIndex]; i++)
		{
			g.drawLine(19, yOffset + i * 33 + 5, bWidth - 2, yOffset + i * 33 + 5);
			g.drawLine(19, yOffset + i * 33 + 2 + 5, bWidth - 2, yOffset + i * 33 + 2 + 5);
		}
		g.setColor(0x808080);
		for (int i = 0; i < MusicData.fretsShown[Settings.instrumentIndex]; i++)
		{
			g.drawLine(18, yOffset + i * 33 + 1 + 5, bWidth - 1, yOffset + i * 33 + 1 + 5);
		}

		if (startAt == -1)
		{
			// showing from the open position: mask the top row
			g.setColor(0x000000);
			// The top row is blacked out and a 1 px line is drawn at its lower edge, so
			// open-string notes appear above the first fret.
			g.fillRect(18, yOffset, bWidth + 5 - 20, 33 + 4);
			g.setColor(0x808080);
			g.fillRect(20, yOffset + 33 + 5 - 2, bWidth - 3 - 20, 1);
		}
		// Divides by one less than the number of openStringNotes entries, so an instrument needs
		// at least two of them.
		int verticalSpacing = (bWidth - 3 - 20 - 10) / (MusicData.openStringNotes[Settings.instrumentIndex].length - 1);
		// For example, bWidth 210 with six strings gives (210 - 33) / 5 = 35 px between strings.
		g.setColor(0x000000);
		// draw the strings
		for (int i = 0; i < MusicData.openStringNotes[Settings.instrumentIndex].length; i++)
		{
			// Each string is 2 px wide and runs to 3 px above the canvas bottom, whatever the
			// scroll.
			g.drawLine(25 + i * verticalSpacing, yOffset, 25 + i * verticalSpacing, canvasHeight - 3);
			g.drawLine(26 + i * verticalSpacing, yOffset, 26 + i * verticalSpacing, canvasHeight - 3);
		}
		Image img = null;
		try
		{
			// Labels one more row than fretsShown. Numbers above 9 take two digit images,
			// each drawn 8 px apart.
			for (int i = 0; i <= MusicData.fretsShown[Settings.instrumentIndex]; i++)
			{
				// Row -1 gets no label, so when startAt is -1 the first label is 0, on the next
				// row.
				if (i + startAt >= 0)
					if (startAt + i > 9)
					{
						img = Image.createImage("/scales/res/" + Integer.toString((startAt + i) / 10) + ".png");
						g.drawImage(img, 1, yOffset + i * 33 + 5 + 1 - 16, g.TOP | g.LEFT);
						img = Image.createImage("/scales/res/" + Integer.toString((startAt + i) % 10) + ".png");
						g.drawImage(img, 1, yOffset + i * 33 + 5 + 1 - 24, g.TOP | g.LEFT);
					}
					else
					{
						img = Image.createImage("/scales/res/" + Integer.toString(startAt + i) + ".png");
						g.drawImage(img, 1, yOffset + i * 33 + 5 + 1 - 16, g.TOP | g.LEFT);
					}
			}
		}
		catch (IOException e)
		{
			Alert alert = new Alert("Error", "Scales detected an error in loading note images: " + e.getMessage(), null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			DisplayHolder.display.setCurrent(alert, this);
			return;
		}
		img = null;
		// Scans every string against each shown fret, from startAt through startAt + fretsShown.
		for (int i = 0; i < MusicData.openStringNotes[Settings.instrumentIndex].length; i++)
			for (int j = startAt; j <= startAt + MusicData.fretsShown[Settings.instrumentIndex]; j++)
			{
				if (j >= 0)
				{
					// Wraps the sum into the 0..11 pitch-class range. For example, fret 14 on an
					// open string of 7 gives 2 + 7 = 9.
					int noteNumber = ((j % 12) + MusicData.openStringNotes[Settings.instrumentIndex][i]);
					while (noteNumber >= 12)
						noteNumber -= 12;
					if (isInChord(noteNumber))
					{
						try
						{
							img = Image.createImage("/scales/res/" + MusicData.NOTE_SYMBOLS[noteNumber] + ".png");
						}
						catch (IOException e)
						{
							Alert alert = new Alert("Error", "Scales detected an error in loading note images: " + e.getMessage(), null, AlertType.ERROR);
							alert.setTimeout(Alert.FOREVER);
							DisplayHolder.display.setCurrent(alert, this);
							return;
						}
						// When startAt is 0 or more, the startAt row falls above the board and is
						// skipped. Otherwise the y position is yOffset + (j - startAt - 1) * 33 +
						// 11: with startAt 3, fret 5 lands at yOffset + 44, and with startAt -1,
						// fret 0 lands at yOffset + 11 in the masked row.
						if (startAt <= -1 || j != startAt)
						{
							g.drawImage(img, 25 + i * verticalSpacing - 8, yOffset + (j - startAt - 1) * 33 + 1 + 5 + 16 - 13 + 2, g.TOP | g.LEFT);
							if (noteNumber == Settings.rootIndex)
							{
								g.setColor(0xFF0000);
								g.drawArc(25 + i * verticalSpacing - 8 - 5, yOffset + (j - startAt - 1) * 33 + 1 + 5 + 16 - 13 + 2 - 5, img.getWidth() + 10, img.getHeight() + 10, 0, 360);
							}
						}
					}
				}
			}
		// Board height plus margins and the title line, minus the canvas height.
		maxScroll = MusicData.fretsShown[Settings.instrumentIndex] * 33 + 20 + g.getFont().getHeight() - canvasHeight;
	}

	/**
	 * True when the pitch class is one of the current chordNotes.
	 */
	private static boolean isInChord(int noteIndex)
	{
		for (int i = 0; i < Settings.chordNotes.length; i++)
			if (Settings.chordNotes[i] == noteIndex)
				return true; // yes
		return false; // no
	}

	/**
	 * Scrolls by 10 px when an UP or DOWN key is released; all other actions are ignored.
	 */
	public final void keyReleased(int keyCode)
	{
		int action = getGameAction(keyCode);
		switch (action)
		{
			case GameCanvas.UP:
				scrollOffset -= 10;
				scrollOffset = Math.max(scrollOffset, 0);
				repaint();
				break;
			case GameCanvas.DOWN:
				scrollOffset += 10;
				// The outer max keeps the offset at 0 when maxScroll is negative.
				scrollOffset = Math.max(Math.min(scrollOffset, maxScroll), 0);
				repaint();
				break;
		}
	}

	public final void playSequence()
	{
		try
		{
			// Two header bytes, then a pitch and duration pair for every note: the root, then the
			// chordNotes.length - 1 others.
			byte[] sequence = new byte[2 + 2 * Settings.chordNotes.length];
			// A ToneControl sequence must begin with the VERSION tag followed by version 1.
			sequence[0] = ToneControl.VERSION;
			sequence[1] = 1;
			// ToneControl.C4 is 60, so rootIndex 0 maps to 57; for example, rootIndex 3 gives 60.
			int rootInFirstOctave = 57 + Settings.rootIndex;
			sequence[2] = (byte)rootInFirstOctave;
			sequence[3] = 16;
			// Each interval in chordIntervals[chordIndex] is added to the root, so that row needs
			// at least chordNotes.length - 1 entries.
			for (int i = 0; i < Settings.chordNotes.length - 1; i++)
			{
				sequence[4 + (i << 1)] = (byte)(rootInFirstOctave + MusicData.chordIntervals[Settings.chordIndex][i]);
				sequence[5 + (i << 1)] = 16;
			}
			// setSequence throws IllegalStateException on a started or prefetched player. Stopping
			// leaves the player prefetched, which is why the deallocate check comes second.
			if (SoundPlayer.player.getState() == Player.STARTED)
				SoundPlayer.player.stop();
			if (SoundPlayer.player.getState() == Player.PREFETCHED)
				SoundPlayer.player.deallocate();
			SoundPlayer.toneControl.setSequence(sequence);
			SoundPlayer.player.start();
		}
		catch (Exception e)
		{
			// Any failure, including a player that was never assigned, ends up in this alert.
			Alert alert = new Alert("Error", "Error when attempting to play", null, null);
			System.out.println(e);
			alert.setTimeout(Alert.FOREVER);
			DisplayHolder.display.setCurrent(alert, this);
		}
	}
}
