/*
 * Runs the domino application. It owns one string table, one main menu, the current game and the
 * session high score, and its methods switch screens with Display.setCurrent. The menu calls back
 * into these methods. Starting a game and some returns to the menu are deferred onto Timer tasks,
 * which check the guard status first and then switch screens. The static instance and the static
 * accessors let those tasks reach the MIDlet's private state.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class DominoMIDlet extends MIDlet {
	private final Strings strings;
	private final MainMenu menu;
	private DominoGame game = null;

	private int highScore = 0;
	/**
	 * Set in the constructor and read by the timer tasks and by showMenu to reach the Display.
	 */
	static DominoMIDlet instance;

	private String contentName;

	public DominoMIDlet() {
		instance = this;

		this.contentName = getAppProperty("IA-X-contentName");
		// A content-name property other than the expected one shuts the application down.
		// Construction still carries on, so the strings and menu are built either way.
		if (!this.contentName.equals("GTDES_Domino_OVI")) {
			destroyApp(true);
			notifyDestroyed();
		}

		this.strings = new Strings();
		this.menu = new MainMenu(this, this.strings);
	}

	public void startApp() {
		// A null current screen means a first start, which gets the splash. After a pause the
		// screen that was showing is restored, and the game resumes only if that screen is its
		// canvas.
		final Displayable disp = Display.getDisplay(this).getCurrent();
		if (disp == null) {
			final SplashCanvas canvas = new SplashCanvas(this, this.menu);
			Display.getDisplay(this).setCurrent(canvas);
			canvas.scheduleExit();
		} else {
			Display.getDisplay(this).setCurrent(disp);
			if (this.game != null && disp == this.game.getCanvas()) {
				this.game.resume();
			}
		}
	}

	public void pauseApp() {
		if (this.game != null) {
			this.game.pause();
		}
	}

	public void destroyApp(final boolean unconditional) {
		if (this.game != null) {
			this.game.stop();
		}
	}

	final void showMenu(final boolean gameOver) {
		if (gameOver) {
			this.menu.removeContinue();
			// After a finished game, Continue is removed and the menu is shown at once. MenuTask
			// sets it again after 500 ms, once its guard check passes.
			new Timer().schedule(new MenuTask(this), 500L);
			Display.getDisplay(DominoMIDlet.instance).setCurrent(this.menu);
		} else {
			this.menu.selectContinue();
			Display.getDisplay(this).setCurrent(this.menu);
		}
	}

	final void resumeGame() {
		Display.getDisplay(this).setCurrent(this.game.getCanvas());
	}

	final void startGame() {
		// Game creation runs 100 ms later on a Timer thread, in GameStartTask.
		new Timer().schedule(new GameStartTask(this), 100L);
	}

	final void showScore(final DominoGame dominoGame) {
		final ScoreCanvas scoreCanvas = new ScoreCanvas(this, dominoGame,
				this.strings.get(Strings.HIGH_SCORE), this.strings.get(Strings.BACK),
				this.strings, this.menu);
		Display.getDisplay(this).setCurrent(scoreCanvas);
	}

	final void showHand(final DominoGame game) {
		final DominoCanvas canvas = new DominoCanvas(this, game, this.strings
				.get(Strings.HIGH_SCORE), this.strings.get(Strings.BACK), this.strings,
				this.menu);
		Display.getDisplay(this).setCurrent(canvas);
	}

	final void showHighScore() {
		final MessageCanvas canvas = new MessageCanvas(this, this.strings
				.get(Strings.HIGH_SCORE), this.highScore, this.strings.get(Strings.BACK),
				this.strings, this.menu);
		Display.getDisplay(this).setCurrent(canvas);
	}

	final void showInstructions() {
		final MessageForm form = new MessageForm(this, this.strings
				.get(Strings.INSTRUCTIONS), this.strings.get(Strings.RULES), this.strings
				.get(Strings.BACK));
		Display.getDisplay(this).setCurrent(form);
	}

	final void showAbout() {
		String s = "Domino";
		s = s
				+ ", "
				+ this.strings.get(Strings.VERSION)
				+ this.getAppProperty("MIDlet-Version")
				+ "\n"
				+ this.strings.get(Strings.COPYRIGHT)
				+ "\n"
				+ this.strings.get(Strings.WEBSITE)
				+ "\n"
				+ this.getAppProperty("MIDlet-Vendor");
		final MessageForm form = new MessageForm(this, this.strings
				.get(Strings.ABOUT), s, this.strings.get(Strings.BACK));
		Display.getDisplay(this).setCurrent(form);
	}

	final void quit() {
		// Stops any running game, then runs the exit hook on its own thread. A failure to start
		// that thread is ignored, so notifyDestroyed is still reached.
		this.destroyApp(false);
		final ShutdownThread thread = new ShutdownThread(this);
		try {
			thread.start();
		} catch (Exception ex) {
		}
		this.notifyDestroyed();
	}

	final void returnToMenuLater() {
		new Timer().schedule(new ReturnToMenuTask(this), 200L);
	}

	final void setScreen(final Displayable displayable) {
		Display.getDisplay(this).setCurrent(displayable);
	}

	final void returnToMenu() {
		Display.getDisplay(this).setCurrent(this.menu);
	}

	// Stores the value only when it beats the current one (or none is set yet).
	final boolean claimHighScore(final int score) {
		// With 120 stored, 150 is kept and returns true, while 120 or 100 returns false. With 0
		// stored, any score is taken, even 0.
		if (score <= this.highScore && this.highScore != 0) {
			return false;
		}
		this.highScore = score;
		return true;
	}

	static MainMenu getMenu(final DominoMIDlet dominoMIDlet) {
		return dominoMIDlet.menu;
	}

	static DominoGame getGame(final DominoMIDlet dominoMIDlet) {
		return dominoMIDlet.game;
	}

	static DominoGame setGame(final DominoMIDlet dominoMIDlet,
			DominoGame game) {
		return dominoMIDlet.game = game;
	}

	static Strings getStrings(final DominoMIDlet dominoMIDlet) {
		return dominoMIDlet.strings;
	}

	static Canvas createGameCanvas(final DominoMIDlet dominoMIDlet) {
		return new GameCanvas(dominoMIDlet.strings.get(Strings.BACK));
	}
}
