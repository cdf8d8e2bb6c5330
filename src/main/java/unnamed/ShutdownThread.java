/*
 * Runs AppGuard.onExit on a separate thread, swallowing any exception it throws.
 */
package unnamed;

import protection.AppGuard;

final class ShutdownThread extends Thread {
	ShutdownThread(final DominoMIDlet dominoMIDlet) {
	}

	public final void run() {
		try {
			AppGuard.onExit();
		} catch (Exception ex) {
		}
	}
}
