/*
 * Paints the end-of-hand result over the game's background. It shows each side's pip total, plus
 * its bone count on wider screens, then a win or loss line. Any command goes back to the menu as
 * game over.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

final class ScoreCanvas extends Canvas implements CommandListener {
	private final DominoMIDlet midlet;
	private final DominoGame game;
	private String playerLine;
	private String opponentLine;
	private Strings strings;

	ScoreCanvas(final DominoMIDlet midlet, final DominoGame game,
			final String title, final String backLabel, final Strings strings,
			final Displayable displayable) {
		this.midlet = midlet;
		this.game = game;
		this.strings = strings;
		this.addCommand(new Command(backLabel, Command.BACK, 1));
		this.setCommandListener(this);
	}

	public final void paint(final Graphics graphics) {
		final int width = this.getWidth();
		final int height = this.getHeight();
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		this.game.drawBackground(graphics);
		// Both lines are rebuilt on each paint, so repeated repaints do not keep appending text.
		this.playerLine = strings.get(Strings.YOU) + ": ";
		this.opponentLine = strings.get(Strings.OPP) + ": ";
		// Screens narrower than 128 pixels drop the bone count. Otherwise a line reads like "Opp.:
		// 3 bones, 12 pts", with "bone" used in the singular for a count of one.
		if (width >= 128) {
			this.playerLine += this.game
					.countByState(DominoGame.PLAYER_HAND);
			this.opponentLine += this.game
					.countByState(DominoGame.OPPONENT_HAND);
			if (this.game.countByState(DominoGame.PLAYER_HAND) == 1) {
				this.playerLine += " " + strings.get(Strings.BONE) + ",";
			} else {
				this.playerLine += " " + strings.get(Strings.BONES) + ",";
			}
			if (this.game.countByState(DominoGame.OPPONENT_HAND) == 1) {
				this.opponentLine += " " + strings.get(Strings.BONE) + ",";
			} else {
				this.opponentLine += " " + strings.get(Strings.BONES) + ",";
			}
		}
		DominoGame.drawOutlinedText(graphics, width / 2 - 1, height / 4,
				this.opponentLine + " "
						+ this.game.sumPipsByState(DominoGame.OPPONENT_HAND)
						+ " pts");
		DominoGame.drawOutlinedText(graphics, width / 2 - 1, height / 2,
				this.playerLine + " "
						+ this.game.sumPipsByState(DominoGame.PLAYER_HAND)
						+ " pts");
		// A tie counts as a win. With opponent 12 and player 7 pips this shows "You win! (+5
		// pts)"; with 7 against 12 it shows "You lose! (-5 pts)".
		if (this.game.sumPipsByState(DominoGame.OPPONENT_HAND) >= this.game
				.sumPipsByState(DominoGame.PLAYER_HAND)) {
			DominoGame.drawOutlinedText(graphics, width / 2 - 1, height / 6
					* 5 - 3,
					strings.get(Strings.YOU_WIN) + " (+"
							+ (this.game.sumPipsByState(DominoGame.OPPONENT_HAND)
									- this.game.sumPipsByState(DominoGame.PLAYER_HAND))
							+ " "
							+ strings.get(Strings.PTS)
							+ ")");
		} else {
			DominoGame.drawOutlinedText(
					graphics,
					width / 2 - 1,
					height / 6 * 5 - 3,
					strings.get(Strings.YOU_LOSE)
							+ " (-"
							+ (this.game.sumPipsByState(DominoGame.PLAYER_HAND)
									- this.game.sumPipsByState(DominoGame.OPPONENT_HAND))
							+ " "
							+ strings.get(Strings.PTS)
							+ ")");
		}
	}

	public final void commandAction(final Command command,
			final Displayable displayable) {
		// Passing true removes Continue from the menu.
		this.midlet.showMenu(true);
	}

	public final void keyPressed(final int keyCode) {
		// A key press forces a full, immediate repaint, but only while this canvas is on screen.
		if (this.isShown()) {
			this.repaint(0, 0, this.getWidth(), this.getHeight());
			this.serviceRepaints();
		}
	}
}
