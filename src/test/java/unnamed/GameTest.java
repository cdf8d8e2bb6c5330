package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.DominoGame.BOARD;
import static unnamed.DominoGame.OPPONENT_HAND;
import static unnamed.DominoGame.PLAYER_HAND;
import static unnamed.DominoGame.STOCK;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A game built as GameStartTask builds it behind the check, played as a user does. */
public class GameTest extends EmulatorTestCase {

	@Test
	public void aNewGameDealsFiveEachAndRuns() {
		final DominoGame game = startGame();
		assertEquals(1, game.countByState(BOARD));
		assertEquals(5, game.countByState(OPPONENT_HAND));
		assertEquals(5, game.countByState(PLAYER_HAND));
		assertEquals(17, game.countByState(STOCK));
		assertEquals("Let's start!", message(game));
		awaitFrames(game, 2);
		assertEquals("Continue", DominoMIDlet.getMenu(midlet).getString(0));
	}

	@Test
	public void theBoardSwitchesEndsAndFireOpensTheHand() {
		final DominoGame game = startGame();
		final int side = game.getSide();
		command("A / B");
		assertEquals(1 - side, game.getSide());
		final GameCanvas board = (GameCanvas) game.getCanvas();
		// The badge of the open end sits in the top-right corner.
		board.pointerPressed(board.getWidth() - 8, 8);
		assertEquals(side, game.getSide());
		// Nothing runs off screen yet, so an arrow does not scroll, and FIRE while centred opens
		// the hand.
		press(game, Canvas.LEFT);
		openHand(game);
	}

	@Test
	public void theHandSelectsScrollsAndTakesOnlyAMatchingPiece() {
		final DominoGame game = startGame();
		final int end = openEnd(game);
		move(game, PLAYER_HAND, STOCK);
		give(game, PLAYER_HAND, 7, false, end);
		final int match = give(game, PLAYER_HAND, 1, true, end);
		final int[] hand = hand(game);
		final DominoCanvas canvas = openHand(game);
		await("Select bone", () -> message(game).equals("Select bone"));
		await("the message to clear", () -> message(game).isEmpty());
		// Six of the eight pieces fit on the screen, so the row scrolls past its edges.
		select(canvas, game, 6);
		assertEquals(1, game.getHandScroll());
		select(canvas, game, 0);
		assertEquals(0, game.getHandScroll());
		tap(canvas, game, 1);
		assertEquals(1, game.getHandSelection());
		select(canvas, game, hand[0] == match ? 1 : 0);
		press(canvas, Canvas.FIRE);
		sleep(300);
		assertSame(canvas, current());
		command("Back");
		screen(GameCanvas.class);
		final DominoCanvas again = openHand(game);
		int slot = 0;
		while (hand[slot] != match) {
			slot++;
		}
		select(again, game, slot);
		// A tap on the selected piece takes it.
		tap(again, game, slot - game.getHandScroll());
		screen(GameCanvas.class);
	}

	@Test
	public void drawTakesOnePieceTheOpponentRepliesAndTheBoardReturns() {
		final DominoGame game = startGame();
		openHand(game);
		final long drawn = System.currentTimeMillis();
		command("Draw");
		assertEquals(6, game.countByState(PLAYER_HAND));
		// When the opponent passes, it draws from the stock too.
		assertEquals(message(game).equals("Opponent passed") ? 15 : 16, game.countByState(STOCK));
		assertTrue(message(game).matches("Opponent (played|passed)"));
		command("Back");
		command("Draw");
		assertEquals(6, game.countByState(PLAYER_HAND));
		screen(GameCanvas.class);
		assertTrue(System.currentTimeMillis() - drawn >= 800);
	}

	@Test
	public void aDirectionKeyAndAnEdgeKeyPlaceTheTakenPiece() {
		final DominoGame game = startGame();
		final int side = game.getSide();
		final int end = openEnd(game);
		move(game, PLAYER_HAND, STOCK);
		final int piece = give(game, PLAYER_HAND, 1, true, end);
		press(openHand(game), Canvas.FIRE);
		screen(GameCanvas.class);
		// The first key that names an open direction picks it; the same key again is the edge.
		final int[] keys = {Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT};
		String located = "";
		for (int i = 0; i < keys.length && game.getState(piece) != BOARD; i++) {
			press(game, keys[i]);
			located = message(game);
			press(game, keys[i]);
		}
		assertEquals("Locate direction", located);
		assertEquals(BOARD, game.getState(piece));
		assertEquals("You", message(game));
		assertEquals(side, game.getSide());
		assertEquals(otherHalf(game, piece, end), openEnd(game));
	}

	@Test
	public void anEndThatReachesTheGridsEdgeTurnsAlongItAndTheRoundGoesOn() {
		final DominoGame game = startGame();
		if (game.getSide() != 0) {
			command("A / B");
		}
		move(game, PLAYER_HAND, STOCK);
		for (int n = 1; n <= 15; n++) {
			move(game, OPPONENT_HAND, STOCK);
			final int piece = pieceForALongRun(game, game.getEndValueA());
			game.setState(piece, PLAYER_HAND);
			press(openHand(game), Canvas.FIRE);
			screen(GameCanvas.class);
			press(game, Canvas.UP);
			press(game, Canvas.UP);
			// Thirteen pieces take end A's head from row 29 up to row 3. Row 1 lies too near the
			// grid's edge, so later pieces turn left along it.
			assertEquals(n <= 13 ? BOARD : PLAYER_HAND, game.getState(piece));
			for (int i = 0; i < 2 && game.getState(piece) != BOARD; i++) {
				press(game, Canvas.LEFT);
			}
			assertEquals(BOARD, game.getState(piece));
			// The opponent, holding nothing, replies from the game loop only while frames advance.
			await("the opponent's pass", () -> message(game).equals("Opponent passed"));
		}
	}

	/** The stock piece that shows value and leaves most stock pieces to match its other half. */
	private static int pieceForALongRun(final DominoGame game, final int value) {
		int best = -1;
		int most = -1;
		for (int i = 0; i < 28; i++) {
			if (game.getState(i) != STOCK || !matches(game, i, value)) {
				continue;
			}
			final int other = otherHalf(game, i, value);
			int count = 0;
			for (int j = 0; j < 28; j++) {
				if (j != i && game.getState(j) == STOCK && matches(game, j, other)) {
					count++;
				}
			}
			if (count > most) {
				best = i;
				most = count;
			}
		}
		return best;
	}

	@Test
	public void theOpponentPlaysAMatchingPieceOrPasses() {
		final DominoGame game = startGame();
		final int a = game.getEndValueA();
		final int b = game.getEndValueB();
		move(game, OPPONENT_HAND, STOCK);
		final int piece = give(game, OPPONENT_HAND, 1, true, a);
		openHand(game);
		command("Draw");
		assertEquals("Opponent played", message(game));
		assertEquals(BOARD, game.getState(piece));
		assertTrue(game.getEndValueA() == otherHalf(game, piece, a)
				|| game.getEndValueB() == otherHalf(game, piece, b));
		screen(GameCanvas.class);
		// Holding nothing that matches an open end, it draws one and passes.
		final int c = game.getEndValueA();
		final int d = game.getEndValueB();
		give(game, OPPONENT_HAND, 2, false, c, d);
		openHand(game);
		command("Draw");
		assertEquals("Opponent passed", message(game));
		assertEquals(3, game.countByState(OPPONENT_HAND));
	}

	@Test
	public void theRoundEndsWithAScoreAndTheScreenLeavesForTheMenu() {
		final DominoGame game = startGame();
		// With the player's pieces and the stock out of play, no side can move.
		move(game, PLAYER_HAND, BOARD);
		move(game, STOCK, BOARD);
		final int pips = game.sumPipsByState(OPPONENT_HAND);
		await("Game over", () -> message(game).equals("Game over"));
		final ScoreCanvas score = screen(ScoreCanvas.class);
		assertTrue(drawn(score::paint).endsWith("Opp.: 5 bones, " + pips + " pts\n"
				+ "You: 0 bones, 0 pts\nYou win! (+" + pips + " pts)\n"));
		command("Back");
		final MainMenu menu = screen(MainMenu.class);
		assertEquals("New game", menu.getString(0));
		choose("High score");
		assertEquals("High score\n" + pips + " point(s)\n", drawn(screen(MessageCanvas.class)::paint));
		// The menu is shown again behind the check, which refuses.
		await("the refused check", this::destroyed);
	}

	@Test
	public void theScoreReportsALossWhenThePlayerHoldsMorePips() {
		final DominoGame game = startGame();
		move(game, OPPONENT_HAND, BOARD);
		final int pips = game.sumPipsByState(PLAYER_HAND);
		midlet.showScore(game);
		assertTrue(drawn(screen(ScoreCanvas.class)::paint).endsWith("Opp.: 0 bones, 0 pts\n"
				+ "You: 5 bones, " + pips + " pts\nYou lose! (-" + pips + " pts)\n"));
	}
}
