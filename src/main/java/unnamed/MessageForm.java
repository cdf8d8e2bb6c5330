package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A form showing a title, a line of text and one command.
 */
final class MessageForm extends Form implements CommandListener {

	/** The midlet that shows this form. */
	private final DominoMIDlet midlet;

	/**
	 * Creates a new instance of MessageForm.
	 * 
	 * @param midlet Midlet that shows this form
	 * @param title Title of the form
	 * @param message Text to be shown
	 * @param returnCommand Label to be shown on the return command
	 */
	MessageForm(DominoMIDlet midlet, String title, String message, String returnCommand) {
		super(title);
		this.midlet = midlet;
		append(message);
		// This BACK command is the only command the form adds.
		addCommand(new Command(returnCommand, Command.BACK, 1));
		setCommandListener(this);
	}

	/**
	 * Return to the main menu.
	 */
	public final void commandAction(Command c, Displayable s) {
		// Any command returns to the main menu, since this form adds only the one.
		midlet.returnToMenu();
	}
}
