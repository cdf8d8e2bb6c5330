package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's hand.
 */
final class DominoCanvas extends Canvas implements CommandListener {
	/** Application in which this canvas is embedded. */
	private final DominoMIDlet midlet;

	/** Object that keeps the game state. */
	private final DominoGame board;

	/** Requested action that has not yet been performed. */
	private int pendingAction;

	/** Milliseconds counted since the player chose to draw. */
	public int elapsed = 0;

	/** Draw command for the game screen. */
	private static Command drawCommand = new Command("Draw", Command.SCREEN, 2);

	/** Width of the board when it was last painted. */
	private int lastWidth;

	/**
	 * Replaced in the constructor; cancelling this instance stops its background thread.
	 */
	private Timer timer = new Timer();

	/** Message texts. */
	private final Strings messages;

	/**
	 * Set once Draw is chosen; from then on commands are ignored, FIRE is refused and ClockTask
	 * starts counting.
	 */
	private boolean drawChosen = false;
	/**
	 * False until the constructor's first repaint, so FIRE pressed before then is dropped.
	 */
	private boolean ready = false;
	/**
	 * True only while a pending action is applied in paint, so a paint run meanwhile discards the
	 * action instead of applying it twice.
	 */
	private boolean busy = false;
	/**
	 * Cleared when a piece is taken; the selected tile is then drawn in line with the others and
	 * without the down arrow.
	 */
	private boolean faceUp = true;

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/**
	 * Creates a new DominoCanvas object.
	 * 
	 * @param midlet application in which creates the canvas
	 * @param board object that keeps the game state
	 * @param backText not used
	 * @param hintText text of the command that leaves the screen
	 * @param messages message texts
	 * @param next not used
	 */
	DominoCanvas(
			DominoMIDlet midlet,
			DominoGame board,
			String backText,
			String hintText,
			Strings messages,
			Displayable next) {

		this.midlet   = midlet;
		this.board    = board;
		this.messages = messages;
		lastWidth     = getWidth();

		addCommand(new Command(hintText, Command.BACK, 1));
		addCommand(drawCommand);

		setCommandListener(this);

		// The field initializer always made a timer, so this stops its thread before a fresh one
		// is built.
		if(timer != null){
			timer.cancel();
		}

		timer = new Timer();		
		TimerTask timeoutTask = new TimeoutTask(this);
		TimerTask refreshTask = new RefreshTask(this);
		TimerTask initTask = new InitTask(this);
		TimerTask clockTask = new ClockTask(this);
		// Ticks every 100 ms; once Draw is chosen, ten ticks (1000 ms) return to the board.
		timer.schedule(clockTask, 1, 100);
		
		timer.schedule(initTask, 10);
		
		// Clears any message 1260 ms after the board is built.
		timer.schedule(refreshTask, 1260);
		
		repaintAll();
		ready = true;
	}

	/**
	 * Runs on the timer thread or inside paint. The timer is cancelled so ClockTask stops calling
	 * this every 100 ms.
	 */
	public final void returnToBoard(){
		midlet.resumeGame();
		repaintAll();
		timer.cancel();
	}


	/**
	 * Repaints the whole canvas at once.
	 */
	private void repaintAll() {
		repaint(0, 0, getWidth(), getHeight());
		serviceRepaints();
	}

	/**
	 * Redraws the board.
	 *
	 * @param g the context where to draw
	 */
	public final void paint(Graphics g) {
		// Synchronize if resized
		if (lastWidth != getWidth()) {
			// After a resize the view scrolls back to the start and the selection is clamped to
			// the last visible slot; with no visible tiles it becomes -1.
			board.setHandScroll(0);
			lastWidth = getWidth();
			if (visibleCount() <= board.getHandSelection()) {
				board.setHandSelection(visibleCount() - 1);
			}
		}
		int w = getWidth(), h = getHeight();
		// Clear the screen
		g.setColor(0);
		g.fillRect(0, 0, w, h);

		board.drawBackground(g); // Draw the play-area
		int si = 0, vc = visibleCount(), tc = tileCount();

		// The hand selection is the selected index among the player's tiles; the hand scroll is the
		// index of the first one drawn.
		if(busy){
			pendingAction = 0;
		}
		if (pendingAction != 0) {
			busy = true;
			switch (pendingAction) {
			// Moves the selection one left; at the left edge the view scrolls with it, at index 0
			// nothing changes.
			case Canvas.LEFT:
				if (board.getHandScroll() == board.getHandSelection()
						&& board.getHandSelection() != 0) {
					board.setHandSelection(board.getHandSelection() - 1);
					board.setHandScroll(board.getHandScroll() - 1);
				}
				if (board.getHandScroll() != board.getHandSelection()) {
					board.setHandSelection(board.getHandSelection() - 1);
				}
				break;
			// Moves the selection one right; at the right edge (scroll + vc - 1) the view scrolls
			// with it, at the last tile nothing changes.
			case Canvas.RIGHT:
				if (board.getHandScroll() + vc == board.getHandSelection() + 1
						&& board.getHandSelection() != tc - 1) {
					board.setHandSelection(board.getHandSelection() + 1);
					board.setHandScroll(board.getHandScroll() + 1);
				}
				if (board.getHandScroll() + vc != board.getHandSelection() + 1) {
					board.setHandSelection(board.getHandSelection() + 1);
				}
				
				break;
			// Takes the selected tile only if one of its halves matches the open end chosen by the
			// side, 0 for end A, else end B.
			case Canvas.FIRE:
				for (int d = 0; d < 28; d++) {
					if (board.getState(d) == DominoGame.PLAYER_HAND) {
						if (si >= board.getHandScroll()
								&& si < vc + board.getHandScroll()) {
							if(si == board.getHandSelection()){
								int selectedValue;
								if(board.getSide() == 0){
									selectedValue = board.getEndValueA();
								}else{
									selectedValue = board.getEndValueB();
								}
								if(board.getPiece(d, 0) == selectedValue || board.getPiece(d, 1) == selectedValue){
									// Take the selected piece
									board.selectPiece(d);
									faceUp = false;
									returnToBoard();
								}
							}
						}
						si++;
					}
				}
				busy=false;
				break;
			}

			busy=false;
		}
		// Cleared so each key press is applied by one paint only.
		pendingAction = 0;
		si = 0;
		// Tiles are 24 px wide with a 1 px gap, centred: width 176 gives 6 slots, a 149 px row and
		// tile n at x = 13 + 25n. Tiles matching the open end use the darker image.
		for (int i = 0; i < 28; i++) {
			if (board.getState(i) == DominoGame.PLAYER_HAND) {
				if (si >= board.getHandScroll()
						&& si < vc + board.getHandScroll()) {
					int selectedValue;
					if(board.getSide() == 0){
						selectedValue = board.getEndValueA();
					}else{
						selectedValue = board.getEndValueB();
					}
					if(faceUp){
						Image image;
						if(board.getPiece(i, 0) == selectedValue || board.getPiece(i, 1) == selectedValue){
							image = board.verticalDiceImage;
						}else{
							image = board.lightVerticalDiceImage;
						}
						
						// Draw the tile
						g.drawImage(
								image,
								(w - (vc * 25 - 1))
								/ 2
								+ (si - board.getHandScroll())
								* 25,
								h / 2 + 1
								- 24 + (si == board.getHandSelection()? 3:0),
								
								Graphics.TOP | Graphics.LEFT);
						// Draw the border
						g.setColor(0);
						// 20x2 black bar at y = h/2, between the two halves.
						g.fillRect(
								(w - (vc * 25 - 1))
								/ 2
								+ (si - board.getHandScroll())
								* 25
								+ 2,
								h / 2 + 1
										- 24 - 1
										+ 24 + (si == board.getHandSelection()? 3:0),
								20, 2);
	
						// Draw the pips on the lower half of the tile.
						board.paintPips(
								g,
								(w - (vc * 25 - 1))
								/ 2
								+ (si - board.getHandScroll())
								* 25
								+ 10,
								h / 2 + 1 + 10 + (si == board.getHandSelection()? 3:0),
								board.getPiece(i, 1));
						// Draw the pips on the upper half of the tile.
						board.paintPips(
								g,
								(w - (vc * 25 - 1))
								/ 2
								+ (si - board.getHandScroll())
								* 25
								+ 10,
								h / 2 + 1
										- 24
										+ 10 + (si == board.getHandSelection()? 3:0),
										board.getPiece(i, 0));
						// The down arrow marks the selected tile, which is also drawn 3 px lower.
						if (si == board.getHandSelection()) {
							g.drawImage(
									board.downArrowImage,
									(w - (vc * 25 - 1))
									/ 2
									+ 12
									- 3
									+ (si - board.getHandScroll())
									* 25,
									h / 2
											+ 1
											- 24
											- 9 + (si == board.getHandSelection()? 3:0),
									Graphics.TOP | Graphics.LEFT);
						}
					
					}else{
						Image image;
						if(board.getPiece(i, 0) == selectedValue || board.getPiece(i, 1) == selectedValue){
							image = board.verticalDiceImage;
						}else{
							image = board.lightVerticalDiceImage;
						}
						
						// Draw the tile
						g.drawImage(
								image,
								(w - (vc * 25 - 1))
								/ 2
								+ (si - board.getHandScroll())
								* 25,
								h / 2 + 1
								- 24 ,
								
								Graphics.TOP | Graphics.LEFT);
						// Draw the border
						g.setColor(0);
						g.fillRect(
								(w - (vc * 25 - 1))
								/ 2
								+ (si - board.getHandScroll())
								* 25
								+ 2,
								h / 2 + 1
										- 24 - 1
										+ 24,
								20, 2);
	
						// Draw the pips on the lower half of the tile.
						board.paintPips(
								g,
								(w - (vc * 25 - 1))
								/ 2
								+ (si - board.getHandScroll())
								* 25
								+ 10,
								h / 2 + 1 + 10 ,
								board.getPiece(i, 1));
						// Draw the pips on the upper half of the tile.
						board.paintPips(
								g,
								(w - (vc * 25 - 1))
								/ 2
								+ (si - board.getHandScroll())
								* 25
								+ 10,
								h / 2 + 1
										- 24
										+ 10 ,
										board.getPiece(i, 0));
					}
				}
				si++;
			}
		}
		// Display the message
		if (board.frame < board.messageStart + board.messageFrames) {
			board.drawMessage(g);
		}
		// If there are any pieces on the left side we show an arrow
		if (board.getHandScroll() != 0) {
			g.drawImage(board.leftArrowImage, 3, (getHeight()
					/ 2 - 2),
					Graphics.TOP | Graphics.LEFT);
		}
		if (board.getHandScroll() + visibleCount() < tileCount()) {
			g.drawImage(
					board.rightArrowImage,
					getWidth() - 6 - 3,
					(getHeight() / 2 - 2),
					Graphics.TOP | Graphics.LEFT);
		}
		// An empty row is refilled at once with an unused piece.
		if (tileCount() == 0) {
			drawPiece();
		}
	}

	/**
	 * Returns the number of pieces to display on the play-field.
	 *
	 * @return number of pieces
	 */
	private int visibleCount() {
		// At most (width - 6) / 25 tiles fit; 176 px gives 6.
		int count = 0;
		for (int d = 0; d < 28; d++) {
			if (board.getState(d) == DominoGame.PLAYER_HAND) {
				count++;
			}
		}
		if ((getWidth() - 6) / 25 <= count) {
			count = (getWidth() - 6)
					/ 25;
		}
		return count;
	}

	/**
	 * Returns the number of pieces on the board including those that aren't visible.
	 *
	 * @return number of pieces
	 */
	private int tileCount() {
		int count = 0;
		for (int d = 0; d < 28; d++) {
			if (board.getState(d) == DominoGame.PLAYER_HAND) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the number of pieces that will fit on the canvas at once.
	 *
	 * @return number of pieces
	 */
	private int visibleSlots() {
		// Uses the width from the last paint, not the current one.
		return (lastWidth - 6)
				/ 25;
	}

	/**
	 * Returns the number of the piece under the specified (x, y) coordinate.
	 * 
	 * @return number of the piece, -1 if there is no visible piece at the location
	 */
	private int tileAt(int x, int y) {
		// Returns the index among the player's tiles, the same index space as the hand selection, not
		// the piece number.
		int si = 0, selectedTile = -1;
		int curSlot = board.getHandSelection();
		int vc = visibleCount();
		for (int d = 0; d < 28; d++) {
			if (board.getState(d) == DominoGame.PLAYER_HAND) {
				if (si >= board.getHandScroll()
						&& si < vc + board.getHandScroll()) {
					if (x >= (getWidth() - (vc * 25
							- 1))
							/ 2
							+ (si - board.getHandScroll())
							* 25
							&& x < (getWidth() - (vc
									* 25 - 1))
									/ 2
									+ (si - board.getHandScroll())
									* 25
									+ 24) {
						selectedTile = si;
					}
				}
				si++;
			}
		}
		// The current tile might be moved down a bit so we shift the clickable
		// area on the y axis 
		if (y > (getHeight() / 2 + 1
				- 24)
						+ (curSlot == selectedTile ? 3 : 0)
						&& y < (getHeight() / 2 + 1
								+ 24)
								+ (curSlot == selectedTile ? 3 : 0)) {
			return selectedTile;
		} else {
			return -1;
		}
	}

	/**
	 * Puts an unused piece on the table and selects it.
	 */
	private void drawPiece() {
		int si = 0;
		int vc = visibleCount();
		int tc = tileCount();
		// Nothing happens when pickUnusedPiece returns -1. vc is taken before the new piece joins
		// the row.
		int d = board.pickUnusedPiece();
			if (d != -1) {
				board.setState(d, 2);
				for (int i = 0; i < 28; i++) {
					if (board.getState(i) == DominoGame.PLAYER_HAND) {
						if (i == d) { // This piece will be visible.
							board.setHandSelection(si);
							// Scrolls so the new piece is visible: with vc 6 and index 8 the hand
							// scroll becomes 3, showing 3 to 8.
							if (si - vc > 0) {
								board.setHandScroll(si - vc + 1);
							} else if (si == vc && si >= visibleSlots()) {
								board.setHandScroll(1);
							} else {
								board.setHandScroll(0);
							}
						}
						si++;
					}
				}
				
				repaint(0, 0, getWidth(), getHeight());
				serviceRepaints();
			}
			
	}
	
	public final void commandAction(Command command, Displayable d) {
		board.setMessage("");
		// After Draw every command, the back command too, is ignored.
		if(!drawChosen){
			if (command == drawCommand) {
				drawChosen = true;
				drawPiece();
				board.computerMove();
			} else {
				returnToBoard();
			}
		}
	}

	/**
	 * Invoked when a key-press event occurs.
	 *
	 * @param keyCode code of the key that was pressed
	 */
	public final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case Canvas.LEFT:
			// Canvas game action constants, the same values paint switches on.
			pendingAction = LEFT;
			break;
		case Canvas.RIGHT:
			pendingAction = RIGHT;
			break;
		case Canvas.FIRE:
			if(!drawChosen && ready){
				pendingAction = FIRE;
			}
			break;

		}
		// Paint applies the pending action; if the canvas is hidden it stays pending.
		if (isShown()) {
			
			repaint(0, 0, getWidth(), getHeight());
			serviceRepaints();
		}
	}

	public final void pointerPressed(int x, int y) {
		if (tileAt(x, y) >= 0) {
			if (board.getHandSelection() == tileAt(x, y)) {
				// Tapping the selected tile acts as FIRE; tapping another only selects it.
				keyPressed(getKeyCode(FIRE));
			} else {
				board.setHandSelection(tileAt(x, y));
			}
		} else {
			// A tap in the 12 px left strip scrolls left; a selection in the last visible slot
			// moves left so it stays on screen.
			if (y > getHeight() / 2 + 1 - 24
					&& y < getHeight() / 2 + 1
							+ 24
							+ 3
							&& x <= 12
							&& board.getHandScroll() != 0) {
				if (board.getHandSelection() == board.getHandScroll()
						+ visibleSlots() - 1) {
					board.setHandSelection(board.getHandSelection() - 1);
				}
				board.setHandScroll(board.getHandScroll() - 1);
			}
			// A tap in the 12 px right strip scrolls right; a selection in the first visible slot
			// moves right so it stays on screen.
			if (y > getHeight() / 2 + 1 - 24
					&& y < getHeight() / 2 + 1
							+ 24
							+ 3
							&& x >= getWidth() - 12
							&& board.getHandScroll() + visibleCount() < tileCount()) {
				if (board.getHandSelection() == board.getHandScroll()) {
					board.setHandSelection(board.getHandSelection() + 1);
				}
				board.setHandScroll(board.getHandScroll() + 1);
			}
		}
		if (isShown()) {
			repaint(0, 0, getWidth(), getHeight());
			serviceRepaints();
		}

	}

	public final void pointerDragged(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}

	/**
	 * Static accessors used by the timer tasks.
	 */
	static Timer getTimer(DominoCanvas canvas) {
		return  canvas.timer;
	}

	static void showMessage(DominoCanvas canvas) {
		canvas.board.setMessage(canvas.messages.get(Strings.SELECT_BONE));
		canvas.repaintAll();
		
	}
	
	static void clearMessage(DominoCanvas canvas) {
		canvas.board.setMessage("");
		canvas.repaintAll();
		
	}

	static boolean isDrawChosen(DominoCanvas canvas) {
		return canvas.drawChosen;
	}
}
