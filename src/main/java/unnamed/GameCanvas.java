/*
 * Forwards the game screen's key, pointer, paint and hide events to the DominoGame handed over
 * through accept. Every callback dereferences that game, so it must be set before the canvas is
 * shown or receives events. The A / B command asks the game to toggle sides.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends Canvas implements CommandListener,
		BoardCallback {
	private DominoGame game = null;
	/**
	 * One Command shared by every GameCanvas, created in the static block. commandAction
	 * recognises it by identity.
	 */
	private static Command toggleCommand;

	public final void accept(final DominoGame game) {
		this.game = game;
	}

	GameCanvas(final String backLabel) {
		super();
		// Any command other than A / B finishes the game.
		this.addCommand(new Command(backLabel, Command.BACK, 1));
		this.addCommand(GameCanvas.toggleCommand);
		this.setCommandListener(this);
	}

	public final void hideNotify() {
		this.game.pause();
	}

	public final void keyPressed(final int keyCode) {
		this.game.handleKey(keyCode);
	}

	public final void pointerPressed(final int x, final int y) {
		this.game.handlePointerPressed(x, y);
	}

	public final void pointerDragged(final int x, final int y) {
		this.game.handlePointerDragged(x, y);
	}

	public final void pointerReleased(final int x, final int y) {
		// Only the x coordinate reaches the game on release.
		this.game.handlePointerReleased(x);
	}

	public final void paint(final Graphics graphics) {
		this.game.paint(graphics);
	}

	public final void commandAction(final Command command,
			final Displayable displayable) {
		if (command == GameCanvas.toggleCommand) {
			this.game.toggleSide();
			return;
		}
		this.game.finish();
	}

	static {
		GameCanvas.toggleCommand = new Command("A / B", Command.SCREEN, 2);
	}
}
