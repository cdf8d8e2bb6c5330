/*
 * Builds and shows a new game on a Timer thread once the guard check returns zero.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import protection.AppGuard;

final class GameStartTask extends TimerTask {
	private final DominoMIDlet midlet;

	GameStartTask(final DominoMIDlet midlet) {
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
			// The canvas gets its game before start and before it is shown, since its callbacks
			// use it. Continue is added only once all steps succeed. Any throwable is swallowed,
			// which leaves the current screen as it was.
			final Canvas canvas = DominoMIDlet.createGameCanvas(midlet);
			DominoMIDlet.setGame(midlet,
					new DominoGame(DominoMIDlet.instance, DominoMIDlet
							.getStrings(midlet), canvas));
			((BoardCallback) canvas).accept(DominoMIDlet.getGame(midlet));
			DominoMIDlet.getGame(midlet).start();
			Display.getDisplay(DominoMIDlet.instance).setCurrent(canvas);
			DominoMIDlet.getMenu(midlet).addContinue();
		} catch (Throwable ex) {
		}
	}
}
