package unnamed;

import java.util.TimerTask;

/**
 * Timer task that shows the first message.
 */
final class InitTask extends TimerTask {

	private final DominoCanvas canvas;

	InitTask(final DominoCanvas canvas){
		this.canvas = canvas;
	}

	/**
	 * Runs on the timer thread and redraws the board with the message.
	 */
	public void run() {
		if (DominoCanvas.getTimer(canvas)!= null){ 
			DominoCanvas.showMessage(canvas);
		}
	}
}
