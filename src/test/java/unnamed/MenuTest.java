/*
 * Checks the main menu and the screens it opens by driving the started MIDlet through
 * EmulatorTestCase's helpers. passCheck or startGame first reaches the menu or a running game,
 * choose and command then act as a user, and screen waits for the result. Several tests compare
 * game.frame before and after a sleep to prove the game loop stands still while its canvas is
 * hidden. The last tests expect Exit, or New game behind the refused check, to destroy the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The menu and the screens it opens, behind the check. */
public class MenuTest extends EmulatorTestCase {

	/**
	 * Joins every row with a trailing bar, so the four fixed rows read "New game|High
	 * score|Instructions|About|" and an empty menu gives an empty string.
	 */
	static String rows(final MainMenu menu) {
		String rows = "";
		for (int i = 0; i < menu.size(); i++) {
			rows += menu.getString(i) + "|";
		}
		return rows;
	}

	/**
	 * Assumes the form's first item is a StringItem; any other item type throws
	 * ClassCastException.
	 */
	static String text(final Form form) {
		return ((StringItem) form.get(0)).getText();
	}

	@Test
	public void theMenuHoldsItsRowsAndContinueOnlyOnce() {
		final MainMenu menu = passCheck();
		assertEquals("Domino", menu.getTitle());
		assertEquals("New game|High score|Instructions|About|", rows(menu));
		menu.addContinue();
		// The second call must leave a single Continue row, as the next assertion checks.
		menu.addContinue();
		assertEquals("Continue|New game|High score|Instructions|About|", rows(menu));
		// Rows are dispatched by their text, so Continue at row 0 shifts no action.
		choose("About");
		assertEquals("About", screen(Form.class).getTitle());
		menu.removeContinue();
		// Removing twice when only one Continue exists must not remove a fixed row.
		menu.removeContinue();
		assertEquals("New game|High score|Instructions|About|", rows(menu));
	}

	@Test
	public void highScoreShowsTheBestScoreKept() {
		final MainMenu menu = passCheck();
		choose("High score");
		assertEquals("High score\nnot set\n", drawn(screen(MessageCanvas.class)::paint));
		command("Back");
		assertSame(menu, screen(MainMenu.class));
		// Zero means none kept, so any score is kept then; a score of zero or less reads "not set".
		assertTrue(midlet.claimHighScore(-5));
		assertTrue(midlet.claimHighScore(30));
		assertFalse(midlet.claimHighScore(25));
		// An equal score is refused too: after 30 is kept, 30 again returns false, and only 40
		// replaces it.
		assertFalse(midlet.claimHighScore(30));
		assertTrue(midlet.claimHighScore(40));
		choose("High score");
		assertEquals("High score\n40 point(s)\n", drawn(screen(MessageCanvas.class)::paint));
	}

	@Test
	public void instructionsShowTheRules() {
		final MainMenu menu = passCheck();
		choose("Instructions");
		final Form form = screen(Form.class);
		assertEquals("Instructions", form.getTitle());
		assertTrue(text(form).startsWith("The object of the game is to score as few points"));
		command("Back");
		assertSame(menu, screen(MainMenu.class));
	}

	@Test
	public void aboutShowsTheVersionAndVendorFromTheDescriptor() {
		final MainMenu menu = passCheck();
		choose("About");
		assertEquals("Domino, V1.0.0\nCopyright © 2012\nwww.gamestudio.example\nGame Studio",
				text(screen(Form.class)));
		command("Back");
		assertSame(menu, screen(MainMenu.class));
	}

	@Test
	public void backPausesTheGameAndContinueBringsItBack() {
		final DominoGame game = startGame();
		awaitFrames(game, 1);
		command("Back");
		final MainMenu menu = screen(MainMenu.class);
		// Back selects row 0, which is Continue once a game exists.
		assertEquals(0, menu.getSelectedIndex());
		assertEquals("Continue", menu.getString(0));
		final int frame = game.frame;
		// The frame count must not move in 600 ms while the menu shows.
		sleep(600);
		assertEquals(frame, game.frame);
		choose("Continue");
		assertSame(game.getCanvas(), screen(GameCanvas.class));
		awaitFrames(game, 2);
	}

	@Test
	public void theHostPausesAndStartsTheMidletAgainOnTheSameScreen() throws Exception {
		final DominoGame game = startGame();
		command("Back");
		final MainMenu menu = screen(MainMenu.class);
		host().pauseApp();
		host().startApp();
		// pauseApp then startApp must keep the menu that was current rather than bring up another
		// screen.
		sleep(300);
		assertSame(menu, current());
		// The game stays paused while its canvas is not the one showing.
		final int frame = game.frame;
		sleep(600);
		assertEquals(frame, game.frame);
		choose("Continue");
		screen(GameCanvas.class);
		host().pauseApp();
		host().startApp();
		sleep(300);
		assertSame(game.getCanvas(), current());
		awaitFrames(game, 2);
	}

	@Test
	public void exitStopsTheGameAndDestroysTheMidlet() {
		startGame();
		// Waits until some thread has DominoGame.run on its stack, so the later wait for it to
		// stop has a thread to watch.
		await("the game thread", EmulatorTestCase::gameThreadRuns);
		command("Back");
		screen(MainMenu.class);
		command("Exit");
		assertTrue(destroyed());
		await("the game thread to stop", () -> !gameThreadRuns());
	}

	@Test
	public void theRefusedCheckClosesTheMidletOnNewGame() {
		passCheck();
		choose("New game");
		await("the refused check", this::destroyed);
		// The refused check must leave no game built.
		assertNull(DominoMIDlet.getGame(midlet));
	}
}
