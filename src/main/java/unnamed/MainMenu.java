/*
 * Shows the main menu as an implicit list and turns each selection into a call on the MIDlet.
 * addContinue and removeContinue keep the Continue entry and the continueShown flag in step, so
 * repeated calls do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Implicit list of menu actions. Continue sits at index 0 only while a game can be
 * resumed.
 */
final class MainMenu extends List implements CommandListener {
	private final DominoMIDlet midlet;
	private final Strings strings;
	/**
	 * True exactly while Continue occupies index 0. The insert and delete calls rely on it.
	 */
	private boolean continueShown = false;

	MainMenu(final DominoMIDlet midlet,
			final Strings strings) {
		super(midlet.getAppProperty("MIDlet-Name"), List.IMPLICIT);
		this.midlet = midlet;
		this.strings = strings;
		this.append(strings.get(Strings.NEW_GAME), null);
		this.append(strings.get(Strings.HIGH_SCORE), null);
		this.append(strings.get(Strings.INSTRUCTIONS), null);
		this.append(strings.get(Strings.ABOUT), null);
		this.addCommand(new Command(strings.get(Strings.EXIT), Command.EXIT, 1));
		this.setCommandListener(this);
	}

	final void addContinue() {
		if (!this.continueShown) {
			this.insert(0, this.strings.get(Strings.CONTINUE), null);
			this.continueShown = true;
		}
	}

	final void removeContinue() {
		if (this.continueShown) {
			this.delete(0);
			this.continueShown = false;
		}
	}

	final void selectContinue() {
		// Does nothing when Continue is absent, which keeps the current selection.
		if (this.continueShown) {
			this.setSelectedIndex(0, true);
		}
	}

	public final void commandAction(final Command command,
			final Displayable displayable) {
		// An implicit list fires SELECT_COMMAND on selection, and the chosen entry is matched by
		// its text, so every label must differ from the others. Any other command, here Exit,
		// quits.
		if (command == SELECT_COMMAND) {
			final String string = this.getString(this.getSelectedIndex());
			if (string.equals(this.strings.get(Strings.CONTINUE))) {
				this.midlet.resumeGame();
			} else if (string.equals(this.strings.get(Strings.NEW_GAME))) {
				this.midlet.startGame();
			} else if (string.equals(this.strings.get(Strings.HIGH_SCORE))) {
				this.midlet.showHighScore();
			} else if (string.equals(this.strings.get(Strings.ABOUT))) {
				this.midlet.showAbout();
			} else if (string.equals(this.strings.get(Strings.INSTRUCTIONS))) {
				this.midlet.showInstructions();
			}
		} else {
			this.midlet.quit();
		}
	}
}
