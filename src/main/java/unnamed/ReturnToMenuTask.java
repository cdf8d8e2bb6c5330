/*
 * Shows the main menu on a Timer thread once AppGuard.checkWith, given the MIDlet instance,
 * returns zero. Any throwable is swallowed.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

import protection.AppGuard;

final class ReturnToMenuTask extends TimerTask {
	private final DominoMIDlet midlet;

	ReturnToMenuTask(final DominoMIDlet midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		try {
			final byte status;
			// a nonzero status closes the application
			if ((status = AppGuard.checkWith(DominoMIDlet.instance)) != 0) {
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
				return;
			}
			Display.getDisplay(DominoMIDlet.instance).setCurrent(
					DominoMIDlet.getMenu(midlet));
		} catch (Throwable ex) {
		}
	}
}
