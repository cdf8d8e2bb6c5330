package unnamed;

import java.util.TimerTask;

/**
 * Timer task that counts time after the player chose to draw and returns to
 * the board after a second.
 */
final class ClockTask extends TimerTask {
	
	private final DominoCanvas canvas;

	ClockTask(final DominoCanvas canvas){
		this.canvas = canvas;
	}

	/**
	 * Adds 100 ms per tick only after Draw, so ten ticks later the board returns.
	 */
	public void run() {
		if (DominoCanvas.getTimer(canvas)!= null){ 
			if(DominoCanvas.isDrawChosen(canvas)){
				canvas.elapsed += 100;
			}
			if(canvas.elapsed >= 1000){
				canvas.returnToBoard();
			}
		}
	}

}
