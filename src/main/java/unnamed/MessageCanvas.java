/*
 * Shows a title and one message, built here from a score, centred on a white screen. Any command
 * returns to the given screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class MessageCanvas extends Canvas implements CommandListener {
	private final DominoMIDlet midlet;
	/**
	 * The screen commandAction returns to. DominoMIDlet passes the main menu.
	 */
	private final Displayable returnScreen;
	private String message;
	private String title;

	MessageCanvas(final DominoMIDlet midlet, final String title,
			final int score, final String backLabel, final Strings strings,
			final Displayable returnScreen) {
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		this.title = title;
		// Zero or less reads as "not set", matching the unset 0 in claimHighScore. 150 becomes "150
		// point(s)".
		if (score <= 0) {
			this.message = strings.get(Strings.NOT_SET);
		} else {
			this.message = String.valueOf(score)
					+ strings.get(Strings.POINTS_SUFFIX);
		}
		this.addCommand(new Command(backLabel, Command.BACK, 1));
		this.setCommandListener(this);
	}

	public final void paint(final Graphics graphics) {
		// System face in both: bold medium for the message, plain large for the title.
		final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		final Font font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		final int width = this.getWidth();
		final int height = this.getHeight();
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(0);
		graphics.setFont(font2);
		// Integer division runs first. On a 320-pixel-high screen the title's top sits at 320 / 8
		// * 3 = 120 and the message's at 320 / 3 * 2 = 212.
		graphics.drawString(this.title,
				width / 2, height / 8 * 3, Graphics.TOP | Graphics.HCENTER);
		graphics.setFont(font);
		graphics.drawString(this.message, width / 2, height / 3 * 2, Graphics.TOP | Graphics.HCENTER);
	}

	public final void commandAction(final Command command,
			final Displayable displayable) {
		// Every command leads back to returnScreen, and Back is the only command added.
		this.midlet.setScreen(this.returnScreen);
	}
}
