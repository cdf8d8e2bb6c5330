package unnamed;

import java.util.TimerTask;

/**
 * Timer task that leaves the splash screen.
 */
final class SplashTimeoutTask extends TimerTask{
	
	private final SplashCanvas splash;

	SplashTimeoutTask(final SplashCanvas splash){
		this.splash = splash;
	}

	public void run() {
		// Leaves the splash when the four-second delay ends.
		if (SplashCanvas.getTimer(splash)!= null){ 
			SplashCanvas.exitFromTask(splash);
		}
	}
	
	
}
