/*
 * Clears the hand screen's message and repaints it, run once 1260 ms after DominoCanvas schedules
 * it.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Timer task that clears the message.
 */
final class RefreshTask extends TimerTask {

	private final DominoCanvas canvas;

	RefreshTask(final DominoCanvas canvas){
		this.canvas = canvas;
	}

	public void run() {
		if (DominoCanvas.getTimer(canvas)!= null){ 
			DominoCanvas.clearMessage(canvas);
		}
	}
}
