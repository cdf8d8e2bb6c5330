package unnamed;

import java.util.TimerTask;

/**
 * Timer task that returns to the board.
 */
final class TimeoutTask extends TimerTask {

	private final DominoCanvas canvas;

	TimeoutTask(final DominoCanvas canvas){
		this.canvas = canvas;
	}

	/**
	 * Runs on the timer thread; returnToBoard also cancels the timer.
	 */
	public void run() {
		if (DominoCanvas.getTimer(canvas)!= null){ 
			canvas.returnToBoard();
		}
	}
}
