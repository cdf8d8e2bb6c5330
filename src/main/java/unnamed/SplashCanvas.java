package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Splash screen shown when midlet is spawned.
 */
final class SplashCanvas extends Canvas {

	/** Application in which this canvas is embedded. */
	private final DominoMIDlet midlet;

	/** The displayable object passed by the midlet. */
	private final Displayable nextDisplayable;

	/** The logo image. */
	private Image logo;
	/** The logo large image. */
	private Image largeLogo;
	/** The timer for the splash screen timer task. */
	private Timer timer = new Timer();

	private boolean tooSmall = false;

	

	/**
	 * Creates a new SplashCanvas object.
	 *
	 * @param midlet application in which creates the canvas
	 * @param nextDisplayable the displayable object passed by the midlet
	 */
	SplashCanvas(DominoMIDlet midlet, Displayable nextDisplayable) {
		this.midlet = midlet;
		this.nextDisplayable = nextDisplayable;
		// A failure of either image leaves both logos null.
		try {
			logo =Image.createImage("/splash.png");
			largeLogo = Image.createImage("/splash_l.png");
		} catch (IOException ioe) {
			logo = null;
			largeLogo = null;
		}
	}

	/**
	 * Schedules the splash screen timer task.
	 */
	final void scheduleExit() {
		// Cancelling first leaves a single pending exit when this is called again.
		if(timer != null){
			timer.cancel();
		}

		timer = new Timer();		
		TimerTask splashTimeoutTask = new SplashTimeoutTask(this);
		
		// Leaves the splash after 4 seconds unless a key is pressed first.
		timer.schedule(splashTimeoutTask, 4000);
	}

	/**
	 * Exits the splash screen after an timer event occurs.
	 */
	private void exit() {
		// Stops the scheduled exit so a key press and the timeout cannot both run exit.
		timer.cancel();
		midlet.returnToMenuLater();
		// tooSmall is set only by paint, so the midlet quits only once the too-small notice was
		// shown.
		if (tooSmall) {
			midlet.quit();
		}

	}

	/**
	 * Outputs the splash screen.
	 *
	 * @param g the context where to draw
	 */
	public final void paint(Graphics g) {
		int imageWidth = logo.getWidth();
		int imageHeight = logo.getHeight();
		int screenWidth = getWidth();
		int screenHeight = getHeight();


		// Switches to the large logo once; clearing largeLogo keeps later paints from checking
		// again.
		if (largeLogo != null //Set large splash if display metrics is larger
				&& screenWidth >= largeLogo.getWidth() && screenHeight >= largeLogo.getHeight()) {
			
			logo = largeLogo;
			largeLogo = null;
			imageWidth = logo.getWidth();
			imageHeight = logo.getHeight();
		}
		
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		g.setColor(0xFFFFFF);
		
		// Clear the screen
		g.fillRect(0, 0, screenWidth, screenHeight);

		
		// Needs the logo width and at least 45 px of height. A taller logo shows only its top 45
		// rows, centred: with height 100 and a 120 px logo it starts at y 27 and white covers from
		// y 72 down.
		if (imageWidth <= screenWidth && 45 <= screenHeight) {
			
			int imageVpos = (screenHeight - imageHeight) / 2;
			if (imageHeight > screenHeight) {
				g.drawImage(logo, screenWidth / 2, (screenHeight - 45) / 2,
						Graphics.TOP | Graphics.HCENTER);
				g.setColor(0xFFFFFF);
				
				// Clear the area below the top part of the logo
				g.fillRect(0, (screenHeight - 45)
						/ 2 + 45, screenWidth, imageHeight
						- 45);
			} else {
				g.drawImage(logo, screenWidth / 2, imageVpos,
						Graphics.TOP | Graphics.HCENTER);
			}
		} else {
			// Makes exit quit the midlet instead of going on to the menu.
			tooSmall = true;
			g.setColor(0);
			g.setFont(font);
			g.drawString("screen too small", screenWidth / 2, screenHeight / 2,
					Graphics.TOP | Graphics.HCENTER);

		}
	}

	/**
	 * Invoked when a key is pressed.
	 *
	 * @param keyCode code of the pressed key
	 */
	public final void keyPressed(int keyCode) {
		exit();
	}

	/**
	 * Returns the timer of the given splash screen.
	 * 
	 * @param canvas the splash screen
	 */
	static Timer getTimer(SplashCanvas canvas) {
		return canvas.timer;
	}

	/**
	 * Exits the given splash screen.
	 * 
	 * @param canvas the splash screen
	 */
	static void exitFromTask(SplashCanvas canvas) {
		canvas.exit();		
	}

}
