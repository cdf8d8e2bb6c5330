/*
 * Shows the main menu on a Timer thread once AppGuard.check returns zero. Any throwable raised
 * along the way is swallowed.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

import protection.AppGuard;

final class MenuTask extends TimerTask {
	private final DominoMIDlet midlet;

	MenuTask(final DominoMIDlet midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		try {
			final byte status;
			// a nonzero status closes the application
			if ((status = AppGuard.check()) != 0) {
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
