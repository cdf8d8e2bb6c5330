package unnamed;

import static unnamed.DominoGame.PLAYER_HAND;
import static unnamed.DominoGame.STOCK;

import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the real DominoMIDlet in MicroEmulator's headless mode, as the host does, and drives it
 * as a user does.
 */
abstract class EmulatorTestCase {
	DominoMIDlet midlet;

	@Before
	public final void startMidlet() {
		Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad",
				"Domino.jad", "unnamed.DominoMIDlet"});
		midlet = DominoMIDlet.instance;
		await("the first screen", () -> current() != null);
	}

	@After
	public final void closeMidlet() {
		if (!destroyed()) {
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
	}

	/** Leaves the splash and shows the menu, as ReturnToMenuTask does once the check has passed. */
	final MainMenu passCheck() {
		SplashCanvas.getTimer((SplashCanvas) current()).cancel();
		midlet.returnToMenu();
		return screen(MainMenu.class);
	}

	/** Builds and shows a game, as GameStartTask does once the check has passed. */
	final DominoGame startGame() {
		passCheck();
		final Canvas canvas = DominoMIDlet.createGameCanvas(midlet);
		DominoMIDlet.setGame(midlet, new DominoGame(DominoMIDlet.instance, DominoMIDlet
				.getStrings(midlet), canvas));
		((BoardCallback) canvas).accept(DominoMIDlet.getGame(midlet));
		DominoMIDlet.getGame(midlet).start();
		Display.getDisplay(DominoMIDlet.instance).setCurrent(canvas);
		DominoMIDlet.getMenu(midlet).addContinue();
		screen(GameCanvas.class);
		return DominoMIDlet.getGame(midlet);
	}

	final Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits until the host shows a screen of this type, and returns it. */
	final <T extends Displayable> T screen(final Class<T> type) {
		await(type.getSimpleName(), () -> type.isInstance(current()));
		return type.cast(current());
	}

	final boolean destroyed() {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	/** The host's side of the MIDlet, through which it pauses and starts it. */
	final MIDletAccess host() {
		return MIDletBridge.getMIDletAccess(midlet);
	}

	/** Selects the menu row with this text and hands the menu its select command. */
	final void choose(final String row) {
		final MainMenu menu = DominoMIDlet.getMenu(midlet);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).equals(row)) {
				menu.setSelectedIndex(i, true);
			}
		}
		menu.commandAction(List.SELECT_COMMAND, menu);
	}

	/** Hands the current screen the command with this label, as its soft key does. */
	final void command(final String label) {
		final DisplayAccess access = host().getDisplayAccess();
		final Vector commands = access.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			final Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				access.commandAction(command, access.getCurrent());
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current());
	}

	/** Presses the key of a game action on the board, then lets two frames apply it. */
	static void press(final DominoGame game, final int action) {
		final GameCanvas board = (GameCanvas) game.getCanvas();
		// The board takes no keys in its first five frames.
		await("input", () -> game.frame >= 5);
		board.keyPressed(board.getKeyCode(action));
		final int target = game.frame + 2;
		await("the key", () -> game.frame >= target || !board.isShown());
	}

	/** Presses the key of a game action on the hand, which applies it as it paints. */
	static void press(final DominoCanvas hand, final int action) {
		hand.keyPressed(hand.getKeyCode(action));
	}

	/** Opens the hand with FIRE on the centred board. */
	final DominoCanvas openHand(final DominoGame game) {
		press(game, Canvas.FIRE);
		return screen(DominoCanvas.class);
	}

	/** Moves the hand's selection with RIGHT and LEFT to this index among the player's pieces. */
	static void select(final DominoCanvas hand, final DominoGame game, final int index) {
		for (int i = 0; i < 28 && game.getHandSelection() != index; i++) {
			press(hand, game.getHandSelection() < index ? Canvas.RIGHT : Canvas.LEFT);
		}
	}

	/** Taps the middle of a slot of the hand's row. */
	static void tap(final DominoCanvas hand, final DominoGame game, final int slot) {
		final int visible = Math.min(game.countByState(PLAYER_HAND), (hand.getWidth() - 6) / 25);
		hand.pointerPressed((hand.getWidth() - (visible * 25 - 1)) / 2 + slot * 25 + 12,
				hand.getHeight() / 2);
	}

	/** Moves every piece in one state to another. */
	static void move(final DominoGame game, final int from, final int to) {
		for (int i = 0; i < 28; i++) {
			if (game.getState(i) == from) {
				game.setState(i, to);
			}
		}
	}

	/**
	 * Moves count stock pieces that show one of the values (or, with matching false, none of them)
	 * into a state, and returns the last one moved.
	 */
	static int give(final DominoGame game, final int state, int count, final boolean matching,
			final int... values) {
		int piece = -1;
		for (int i = 0; i < 28 && count > 0; i++) {
			boolean shows = false;
			for (int value : values) {
				shows |= matches(game, i, value);
			}
			if (game.getState(i) == STOCK && shows == matching) {
				game.setState(i, state);
				piece = i;
				count--;
			}
		}
		return piece;
	}

	static int otherHalf(final DominoGame game, final int piece, final int value) {
		return game.getPiece(piece, 0) == value ? game.getPiece(piece, 1) : game.getPiece(piece, 0);
	}

	/** The value of the open end that the board has selected. */
	static int openEnd(final DominoGame game) {
		return game.getSide() == 0 ? game.getEndValueA() : game.getEndValueB();
	}

	static void awaitFrames(final DominoGame game, final int frames) {
		final int target = game.frame + frames;
		await("frame " + target, () -> game.frame >= target);
	}

	static void await(final String what, final BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	static void sleep(final long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			throw new AssertionError(ex);
		}
	}

	/** The message the board shows now. */
	static String message(final DominoGame game) {
		return drawn(game::drawMessage).trim();
	}

	/** The player's pieces, in the order the hand shows them. */
	static int[] hand(final DominoGame game) {
		final int[] hand = new int[game.countByState(PLAYER_HAND)];
		int n = 0;
		for (int i = 0; i < 28; i++) {
			if (game.getState(i) == PLAYER_HAND) {
				hand[n++] = i;
			}
		}
		return hand;
	}

	static boolean matches(final DominoGame game, final int piece, final int value) {
		return game.getPiece(piece, 0) == value || game.getPiece(piece, 1) == value;
	}

	static boolean gameThreadRuns() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement element : stack) {
				if (element.getClassName().equals(DominoGame.class.getName())
						&& element.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}

	/** What a paint call draws: each line of text once, and each image by its size. */
	static String drawn(final Consumer<Graphics> painter) {
		final StringBuffer lines = new StringBuffer();
		painter.accept(new Graphics() {
			public void drawString(final String text, final int x, final int y, final int anchor) {
				if (!lines.toString().endsWith(text + "\n")) {
					lines.append(text).append('\n');
				}
			}

			public void drawImage(final Image image, final int x, final int y, final int anchor) {
				drawString(image.getWidth() + "x" + image.getHeight() + " image", x, y, anchor);
			}

			public void setColor(final int color) {
			}

			public void setFont(final Font font) {
			}

			public void fillRect(final int x, final int y, final int width, final int height) {
			}
		});
		return lines.toString();
	}
}
