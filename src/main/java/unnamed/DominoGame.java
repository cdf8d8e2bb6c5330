/*
 * Plays dominoes against a computer opponent on a MIDP Canvas: it deals the 28 pieces, tracks the
 * chain laid on a cell grid, draws the chain around the active end and reacts to keys and taps.
 * The key and pointer handlers only record a pending event or a scroll offset. drawFrame, reached
 * through paint under this object's lock, consumes that event, drives the two-step player move
 * (first the direction to extend, then the edge the piece points to), runs the delayed computer
 * reply and redraws. The field side picks which chain end is active, and most geometry, move and
 * drawing code reads it. start launches run, which paces frames at 250 ms, detects the end of the
 * game and repaints until stop clears gameThread.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable so that start can hand this object to a new Thread as the frame loop.
 */
final class DominoGame
implements
  Runnable
{
  /**
   * The one font drawOutlinedText sets for every message it draws.
   */
  private static final Font smallFont = Font.getFont (Font.FACE_SYSTEM,
    Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Canvas size capped at 1024 in each direction, so a 1280-pixel-wide canvas gives width 1024.
   * paint refreshes both on every call, and the brown border fill and the message position use
   * them.
   */
  private int width;
  private int height;
  private final DominoMIDlet midlet;
  private final Strings strings;
  private final Canvas canvas;
  /**
   * Shared source behind randomInt, used for dealing, the start piece and the computer's choices.
   */
  private static final Random random;

  // Directions and edges on the board
  private static final int TOP_EDGE = 0;
  private static final int RIGHT_EDGE = 1;
  private static final int BOTTOM_EDGE = 2;
  private static final int LEFT_EDGE = 3;

  /**
   * Values of side. A is the end kept in leftEndPiece, endValueA and headCol/headRow; B is the end
   * in rightEndPiece, endValueB and tailCol/tailRow. Code switches between them with 1 - side.
   */
  private static final int A_PLAYER_SIDE = 0;
  private static final int B_PLAYER_SIDE = 1;

  // Piece states
  static final int STOCK = 0;
  static final int OPPONENT_HAND = 1;
  static final int PLAYER_HAND = 2;
  static final int BOARD = 9;

  /**
   * Values for pendingEvent. handleKey stores one and drawFrame acts on it during the next frame,
   * so only the last key before a frame counts.
   */
  private static final int NO_EVENT = 0;
  private static final int UP_PRESSED_EVENT = 1;
  private static final int LEFT_PRESSED_EVENT = 2;
  private static final int RIGHT_PRESSED_EVENT = 5;
  private static final int DOWN_PRESSED_EVENT = 6;
  private static final int GAME_ACTION_PRESSED_EVENT = 8;

  /**
   * SCALE is the pixel size of one board cell, and each piece covers two cells. CELLS_COUNT is the
   * side of the square grid, and the first piece is put at cell 29,29, near its middle.
   */
  private static final int SCALE = 24;
  private static final int CELLS_COUNT = 58;

  /**
   * Pip values of the 28 pieces as [low, high]. The index is the piece's identity in states,
   * board, placements and every other structure.
   */
  private int[][] pairs = new int[28][2];
  /**
   * Where each piece is: STOCK, OPPONENT_HAND, PLAYER_HAND or BOARD, indexed like pairs.
   */
  private int[] states = new int[28];
  /**
   * Occupancy grid indexed [column][row]. Each cell holds the index of the piece covering it, or
   * -1 when empty. recordPlacement writes both cells of every placed piece.
   */
  private int[][] board = new int[CELLS_COUNT][CELLS_COUNT];
  /*
   * Per placed piece: [0],[1] linked piece toward each chain end, [2],[3]
   * direction it was attached from, [4],[5] pip values, [6],[7] edges toward
   * each chain end, [8] 1 if vertical
   */
  private int[][] placements = new int[28][9];
  /**
   * One of the *_EVENT values, or NO_EVENT once drawFrame has consumed it.
   */
  private int pendingEvent;
  /**
   * Cursor and scroll position of the hand list, kept here between visits; selectPiece steps both
   * back by one.
   */
  private int handSelection = 0;
  private int handScroll = 0;
  /**
   * Indices of the pieces at end A and end B. Both start as the first piece, and getEndPiece
   * returns the one matching side.
   */
  private int leftEndPiece = -1;
  private int rightEndPiece = -1;
  /**
   * Pip value exposed at end A and at end B. A new piece on an end must show this value, and its
   * other half becomes the new end value.
   */
  private int endValueA = -1;
  private int endValueB = -1;
  /**
   * Active end, A_PLAYER_SIDE or B_PLAYER_SIDE. The board view centres on that end, and moves, hit
   * tests and arrows all refer to it.
   */
  private int side = -1;
  /**
   * Pixel offset of the view from centring on the active end. The value 0,0 means centred, which
   * FIRE and toggleSide need before they do their main action.
   */
  private int scrollX = 0;
  private int scrollY = 0;
  /**
   * Pointer position and scroll at the last press; drags scroll relative to these.
   */
  private int pressX;
  private int pressY;
  private int startScrollX;
  private int startScrollY;
  /**
   * Screen position of the active end piece as last drawn. Taps are hit-tested against this cell.
   */
  private int selectX;
  private int selectY;
  /**
   * Screen cell of the far half of the last piece in the walk. A tap there recentres and switches
   * to the other end.
   */
  private int hintX;
  private int hintY;
  /**
   * Grid cells of the outer half of end A (head) and end B (tail). recordPlacement moves the
   * matching pair two cells for each piece placed. headCol stays -1 until the first piece is
   * recorded, and recordPlacement uses that to spot the first placement.
   */
  private int headCol = -1;
  private int headRow = -1;
  private int tailCol = -1;
  private int tailRow = -1;
  /**
   * Orientation, outer edges and index of the opening piece. Only the constructor uses them.
   */
  private int startRotation;
  private int startEdgeA;
  private int startEdgeB;
  private int startIndex;
  /**
   * drawDomino sets a flag when a drawn piece reaches toward or past that side of the canvas. A
   * scroll step or a drag event clears it, so scrolling is only allowed toward content that is
   * off-screen.
   */
  private boolean scrollmode_up = false;
  private boolean scrollmode_down = false;
  private boolean scrollmode_right = false;
  private boolean scrollmode_left = false;
  /**
   * Two-step move state. pickingPiece waits for the direction from the end cell to the new piece's
   * first cell, stored in pendingExtended; placingPiece waits for the edge where its second cell
   * lies, stored in pendingPlace. Both false means idle.
   */
  private boolean pickingPiece = false;
  private boolean placingPiece = false;
  /**
   * Piece chosen on the hand screen, laid by placeSelected.
   */
  private int selectedPiece = -1;
  private int pendingExtended = -1;
  private int pendingPlace = -1;
  /**
   * run keeps looping while this holds its own thread, so stop ends the loop by setting it to
   * null.
   */
  private volatile Thread gameThread = null;
  /**
   * Becomes true the first time run sees the canvas shown. Before that, a hidden canvas does not
   * pause the game.
   */
  private boolean wasShown = false;
  /**
   * Set by pause and cleared by resume. While set, run stops advancing frames.
   */
  private volatile boolean paused = false;
  private boolean gameOver = false;
  /**
   * Ticks counted by run after the game ends. paint asks for the score screen once it passes 16,
   * and run stops at 120.
   */
  private int gameOverFrames = 0;
  /**
   * Frame counter that run advances only while play goes on. Message timing, the move delay and
   * the LOCATE prompt all compare against it.
   */
  public int frame = 0;
  /**
   * A message is drawn while frame < messageStart + messageFrames, which is five frames after
   * setMessage.
   */
  public int messageStart = 0;
  public int messageFrames = 5;
  /**
   * After a player move, input is dropped and the computer reply is held back until frame reaches
   * lastMoveFrame + moveDelay.
   */
  private int lastMoveFrame = 0;
  private int moveDelay = 5;
  /**
   * Frame on which selectPiece ran; drawFrame shows the LOCATE prompt while frame has not passed
   * it.
   */
  private int selectFrame = 0;
  /**
   * Set by placeSelected and cleared when drawFrame runs computerMove after the delay.
   */
  private boolean pendingMove = false;
  /**
   * When true, the next frame first clears the whole canvas.
   */
  private boolean backRedraw = true;
  /**
   * Artwork loaded in the constructor. If any image fails to load, all of these are null.
   */
  private Image horizontalDiceImage;
  public Image verticalDiceImage;
  public Image lightVerticalDiceImage;
  private Image woodImage;
  private Image upArrowImage;
  public Image downArrowImage;
  public Image leftArrowImage;
  public Image rightArrowImage;
  private Image sideAImage;
  private Image sideBImage;
  /**
   * Text drawn at the bottom while its time window from setMessage lasts.
   */
  private String message;

  static
  {
    Font . getFont (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    random = new Random ();
  }

  /**
   * Builds a fresh game. The opening piece goes straight to the board, five pieces go to each
   * hand, and the starting side is then chosen at random.
   */
  DominoGame (final DominoMIDlet m, final Strings s, final Canvas c)
  {
    midlet = m;
    strings = s;
    canvas = c;
    // Caps the size at 1024; paint repeats this every frame.
    width = canvas.getWidth () < 1024 ? canvas.getWidth () : 1024;
    height = canvas.getHeight () < 1024 ? canvas.getHeight () : 1024;
    pairs = createDominoes ();
    states = createStates ();
    placements = createPlacements ();
    board = createEmptyBoard ();
    side = B_PLAYER_SIDE;
    // The first piece goes straight to the board. It is vertical (rotation 1) with TOP and BOTTOM
    // outer edges when startRotation is 1, and horizontal with RIGHT and LEFT outer edges
    // otherwise.
    startIndex = pickUnusedPiece ();
    startRotation = randomInt (2);
    if (startRotation == 1)
    {
      startEdgeA = TOP_EDGE;
      startEdgeB = BOTTOM_EDGE;
    }
    else
    {
      startEdgeA = RIGHT_EDGE;
      startEdgeB = LEFT_EDGE;
    }
    // The halves go in as pairs[1] then pairs[0] because placements [4] holds the half facing end
    // B and [5] the half facing end A. endValueA is set to pairs[0] below, so a walk that starts
    // at end A draws pairs[0] first and passes pairs[1] on as prevValue.
    placements = recordPlacement (
      startIndex,
      -1,
      -1,
      -1,
      -1,
      pairs[startIndex][1],
      pairs[startIndex][0],
      startEdgeA,
      startEdgeB,
      startRotation,
      placements);
    setState (startIndex, BOARD);
    leftEndPiece = startIndex;
    rightEndPiece = startIndex;
    endValueA = pairs[startIndex][0];
    endValueB = pairs[startIndex][1];
    // Five pieces to each hand. pickUnusedPiece returns -1 when it finds no stock piece, and
    // setState ignores -1.
    setState (pickUnusedPiece (), OPPONENT_HAND);
    setState (pickUnusedPiece (), OPPONENT_HAND);
    setState (pickUnusedPiece (), OPPONENT_HAND);
    setState (pickUnusedPiece (), OPPONENT_HAND);
    setState (pickUnusedPiece (), OPPONENT_HAND);
    setState (pickUnusedPiece (), PLAYER_HAND);
    setState (pickUnusedPiece (), PLAYER_HAND);
    setState (pickUnusedPiece (), PLAYER_HAND);
    setState (pickUnusedPiece (), PLAYER_HAND);
    setState (pickUnusedPiece (), PLAYER_HAND);
    // Overrides the B set above, so either end may be active at the start.
    side = randomInt (2);
    setMessage (strings.get (Strings.START));
    // Every image is loaded here. Any IOException nulls all ten, including those that had already
    // loaded.
    try
    {
      horizontalDiceImage = Image.createImage ("/dice_h.png");
      verticalDiceImage = Image.createImage ("/dice_v.png");
      lightVerticalDiceImage = Image.createImage ("/dice_lv.png");
      woodImage = Image.createImage ("/wood4.png");
      upArrowImage = Image.createImage ("/u.png");
      downArrowImage = Image.createImage ("/d.png");
      leftArrowImage = Image.createImage ("/l.png");
      rightArrowImage = Image.createImage ("/r.png");
      sideAImage = Image.createImage ("/a.png");
      sideBImage = Image.createImage ("/b.png");
    }
    catch (IOException ex)
    {
      horizontalDiceImage = null;
      verticalDiceImage = null;
      lightVerticalDiceImage = null;
      woodImage = null;
      upArrowImage = null;
      downArrowImage = null;
      leftArrowImage = null;
      rightArrowImage = null;
      sideAImage = null;
      sideBImage = null;
    }
  }

  /**
   * Both branches draw the frame. After game over, once gameOverFrames passes 16, each paint also
   * asks the MIDlet for the score screen.
   */
  public final synchronized void paint (final Graphics g)
  {
    width = canvas.getWidth () < 1024 ? canvas.getWidth () : 1024;
    height = canvas.getHeight () < 1024 ? canvas.getHeight () : 1024;
    if (gameOver)
    {
      drawFrame (g);
      if (gameOverFrames > 16)
      {
        midlet.showScore (this);
      }
    }
    else
    {
      drawFrame (g);
    }
  }

  /**
   * Restarts the five-frame display window from the current frame.
   */
  public final void setMessage (final String line)
  {
    messageStart = frame;
    message = line;
  }

  /**
   * Centred near the bottom edge of the capped width and height.
   */
  public final void drawMessage (final Graphics g)
  {
    drawOutlinedText (g, width / 2 - 1, height - 3, message);
  }

  /**
   * Draws the text anchored at its bottom centre. It goes eight times in black at each one-pixel
   * offset around (x, y), then once in light grey at (x, y), which gives a dark outline.
   */
  public static void drawOutlinedText (final Graphics g, final int x, final int y,
    final String text)
  {
    g . setFont (smallFont);
    g . setColor (0x000000);
    g . drawString (text, x - 1, y - 1, Graphics.BOTTOM | Graphics.HCENTER);
    g . drawString (text, x - 1, y, Graphics.BOTTOM | Graphics.HCENTER);
    g . drawString (text, x, y - 1, Graphics.BOTTOM | Graphics.HCENTER);
    g . drawString (text, x + 1, y - 1, Graphics.BOTTOM | Graphics.HCENTER);
    g . drawString (text, x, y + 1, Graphics.BOTTOM | Graphics.HCENTER);
    g . drawString (text, x - 1, y + 1, Graphics.BOTTOM | Graphics.HCENTER);
    g . drawString (text, x + 1, y, Graphics.BOTTOM | Graphics.HCENTER);
    g . drawString (text, x + 1, y + 1, Graphics.BOTTOM | Graphics.HCENTER);
    g . setColor (238 << 16 | 238 << 8 | 238);
    g . drawString (text, x, y, Graphics.BOTTOM | Graphics.HCENTER);
  }

  /**
   * Offsets the tile grid by the active end's grid cell times SCALE, modulo the tile size, plus
   * the scroll, so the wood moves with the board. For headRow 29 and scrollY 0: 29 * 24 = 696 and
   * 696 % 128 = 56, so rows start at y = -56 - 128 = -184 and repeat every 128 pixels until past
   * the canvas height.
   */
  public final void drawBackground (final Graphics g)
  {
    // the wood texture tiles are 128 pixels wide and high
    for (int y = 0 - (side == A_PLAYER_SIDE ? headRow : tailRow) * SCALE % 128
                 + scrollY % 128 - 128;
      y < canvas.getHeight (); y += 128)
    {
      for (int x = 0 - (side == A_PLAYER_SIDE ? headCol : tailCol) * SCALE % 128
                   + scrollX % 128 - 128;
        x < canvas.getWidth (); x += 128)
      {
        g . drawImage (woodImage, x, y, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /**
   * Shifting left and then unsigned right by one clears the sign bit, so the result lies in
   * 0..maximum-1. maximum must be positive, or % throws ArithmeticException.
   */
  private static int randomInt (final int maximum)
  {
    return (random . nextInt () << 1 >>> 1) % maximum;
  }

  /**
   * One frame: consume the pending event, advance the move state, run a due computer move, then
   * draw the chain, the side badge, the guide arrows and any message. Only paint calls it, so it
   * runs with this object's lock held, as computerMove and toggleSide need.
   */
  private void drawFrame (final Graphics g)
  {
    // The white clear and the brown fill run only on the first frame and after pause, which sets
    // backRedraw again.
    if (backRedraw)
    {
      g . setColor (0xffffff);
      g . fillRect (0, 0, canvas.getWidth (), canvas.getHeight ());
      if (height > 72)
      {
        g . setColor (0x3e261e);
        g . fillRect (0, 0, width, height);
      }
      backRedraw = false;
    }
    // Any input hides the current message. Moving messageStart back by messageFrames makes frame <
    // messageStart + messageFrames false, unless a setMessage later in this frame restarts it.
    if (pendingEvent != NO_EVENT)
    {
      messageStart -= messageFrames;
    }
    // True only while frame has not passed selectFrame, which selectPiece set.
    if (pickingPiece && frame < selectFrame + 1)
    {
      setMessage (strings.get (Strings.LOCATE));
    }
    // During the moveDelay frames after a player move, input is discarded. After them the queued
    // computer reply runs once.
    if (frame < lastMoveFrame + moveDelay)
    {
      pendingEvent = NO_EVENT;
    }
    else if (pendingMove)
    {
      pendingMove = false;
      computerMove ();
    }
    switch (pendingEvent)
    {
    // When idle, UP only scrolls, and only if a piece reaches off the top. The placing test comes
    // before the picking test because the picking branch turns placingPiece on; in the other
    // order, one press would choose the direction and also place the piece.
    case UP_PRESSED_EVENT:
      if (!pickingPiece && !placingPiece)
      {
        if (scrollmode_up)
        {
          // Moves 12 pixels per press. The flag is cleared here, and drawDomino sets it again on
          // the next draw if content still lies beyond that side.
          scrollY += SCALE / 2;
        }
        if (scrollmode_up)
        {
          scrollmode_up = false;
        }
        break;
      }
      // Second step: the upward edge is taken when canPlaceAt finds the far cell free beyond
      // pendingExtended.
      if (placingPiece && canPlaceAt (TOP_EDGE, pendingExtended))
      {
        placingPiece = false;
        pendingPlace = TOP_EDGE;
        placeSelected ();
      }
      // First step: the new piece's first cell will be the one above the end cell.
      if (pickingPiece && canPlayDirection (TOP_EDGE))
      {
        pickingPiece = false;
        placingPiece = true;
        pendingExtended = TOP_EDGE;
        setMessage (strings.get (Strings.LOCATE));
      }
      break;
    // Same two steps as UP, toward the left. Scrolling adds to scrollX, which pushes the pieces
    // right and brings left-hand content into view.
    case LEFT_PRESSED_EVENT:
      if (!pickingPiece && !placingPiece)
      {
        if (scrollmode_left)
        {
          scrollX += SCALE / 2;
        }
        if (scrollmode_left)
        {
          scrollmode_left = false;
        }
        break;
      }
      if (placingPiece && canPlaceAt (LEFT_EDGE, pendingExtended))
      {
        placingPiece = false;
        pendingPlace = LEFT_EDGE;
        placeSelected ();
      }
      if (pickingPiece && canPlayDirection (LEFT_EDGE))
      {
        pickingPiece = false;
        placingPiece = true;
        pendingExtended = LEFT_EDGE;
        setMessage (strings.get (Strings.LOCATE));
      }
      break;
    // Same two steps as UP, toward the right; scrolling subtracts from scrollX.
    case RIGHT_PRESSED_EVENT:
      if (!pickingPiece && !placingPiece)
      {
        if (scrollmode_right)
        {
          scrollX -= SCALE / 2;
        }
        if (scrollmode_right)
        {
          scrollmode_right = false;
        }
        break;
      }
      if (placingPiece && canPlaceAt (RIGHT_EDGE, pendingExtended))
      {
        placingPiece = false;
        pendingPlace = RIGHT_EDGE;
        placeSelected ();
      }
      if (pickingPiece && canPlayDirection (RIGHT_EDGE))
      {
        pickingPiece = false;
        placingPiece = true;
        pendingExtended = RIGHT_EDGE;
        setMessage (strings.get (Strings.LOCATE));
      }
      break;
    // Same two steps as UP, downward; scrolling subtracts from scrollY.
    case DOWN_PRESSED_EVENT:
      if (!pickingPiece && !placingPiece)
      {
        if (scrollmode_down)
        {
          scrollY -= SCALE / 2;
        }
        if (scrollmode_down)
        {
          scrollmode_down = false;
        }
        break;
      }
      if (placingPiece && canPlaceAt (BOTTOM_EDGE, pendingExtended))
      {
        placingPiece = false;
        pendingPlace = BOTTOM_EDGE;
        placeSelected ();
      }
      if (pickingPiece && canPlayDirection (BOTTOM_EDGE))
      {
        pickingPiece = false;
        placingPiece = true;
        pendingExtended = BOTTOM_EDGE;
        setMessage (strings.get (Strings.LOCATE));
      }
      break;
    case GAME_ACTION_PRESSED_EVENT:
      // FIRE while centred pauses the game, then opens the hand when the current end still
      // has a move and no computer reply is queued. While scrolled, FIRE only recentres.
      if (!gameOver && !pickingPiece && !placingPiece)
      {
        if (scrollX == 0 && scrollY == 0)
        {
          if (!paused)
          {
            pause ();
          }
          // hasPlayableMove only checks grid room at the active end. pendingMove stops the hand
          // from opening before the computer has replied.
          if (hasPlayableMove (side) && !pendingMove)
          {
            midlet.showHand (this);
          }
          break;
        }
        // FIRE while scrolled only recentres the view on the active end.
        scrollX = 0;
        scrollY = 0;
      }
      break;
    default:
      break;
    }
    pendingEvent = NO_EVENT;
    // offsetX and offsetY advance two cells per piece along each piece's outgoing edge. turnX and
    // turnY add a diagonal correction at corners. prevValue and prevDirection carry the joining
    // value and the outgoing edge on to the next piece.
    int offsetX = 0;
    int offsetY = 0;
    int prevValue = -1;
    int prevDirection = -1;
    int turnX = 0;
    int turnY = 0;
    g . setColor (0x0);
    g . fillRect (0, 0, width, height);
    drawBackground (g);
    // walk the chain from the current end toward the other end
    for (int piece = getEndPiece (); piece != -1;
         piece = placements[piece][1 - side])
    {
      // Each piece starts from the screen centre plus the accumulated offsets, so the active end
      // sits in the middle of the screen.
      int a = canvas.getWidth () / 2 - SCALE / 2 + offsetX;
      int b = canvas.getHeight () / 2 - SCALE / 2 + offsetY;
      int mx = 0;
      int my = 0;
      // Reads placements [2] when walking from end A and [3] from end B.
      int attachedFrom = placements[piece][2 + side];
      // When the previous piece's outgoing edge and this piece's attach direction form one of
      // these eight corner pairs, the origin shifts one cell diagonally. The shift adds up for
      // every later piece. For example, prevDirection RIGHT_EDGE with attachedFrom TOP_EDGE adds
      // (-24, -24).
      if (prevDirection == RIGHT_EDGE && attachedFrom == TOP_EDGE)
      {
        mx = -SCALE;
        my = -SCALE;
      }
      else if (prevDirection == BOTTOM_EDGE && attachedFrom == LEFT_EDGE)
      {
        mx = -SCALE;
        my = -SCALE;
      }
      if (prevDirection == RIGHT_EDGE && attachedFrom == BOTTOM_EDGE)
      {
        mx = -SCALE;
        my = SCALE;
      }
      else if (prevDirection == TOP_EDGE && attachedFrom == LEFT_EDGE)
      {
        mx = -SCALE;
        my = SCALE;
      }
      if (prevDirection == LEFT_EDGE && attachedFrom == TOP_EDGE)
      {
        mx = SCALE;
        my = -SCALE;
      }
      else if (prevDirection == BOTTOM_EDGE && attachedFrom == RIGHT_EDGE)
      {
        mx = SCALE;
        my = -SCALE;
      }
      if (prevDirection == LEFT_EDGE && attachedFrom == BOTTOM_EDGE)
      {
        mx = SCALE;
        my = SCALE;
      }
      else if (prevDirection == TOP_EDGE && attachedFrom == RIGHT_EDGE)
      {
        mx = SCALE;
        my = SCALE;
      }
      turnX += mx;
      turnY += my;
      int pieceX = a + turnX + scrollX;
      int pieceY = b + turnY + scrollY;
      // placements[piece][7 - side] is the edge toward the far end: [7] when walking from end A
      // and [6] from end B. TOP and LEFT pieces are drawn one cell up or left of the origin
      // because they extend that way.
      switch (placements[piece][7 - side])
      {
      case TOP_EDGE:
        drawDomino (g, pieceX, pieceY - SCALE, piece,
                    placements[piece][7 - side], prevValue);
        offsetY -= SCALE * 2;
        // The last piece of the walk puts the hint cell on its far half, and tapping that cell
        // switches ends.
        if (placements[piece][1 - side] == -1)
        {
          setHintPosition (pieceX, pieceY - SCALE);
        }
        break;
      case RIGHT_EDGE:
        drawDomino (g, pieceX, pieceY, piece,
                    placements[piece][7 - side], prevValue);
        offsetX += SCALE * 2;
        if (placements[piece][1 - side] == -1)
        {
          setHintPosition (pieceX + SCALE, pieceY);
        }
        break;
      case BOTTOM_EDGE:
        drawDomino (g, pieceX, pieceY, piece,
                    placements[piece][7 - side], prevValue);
        offsetY += SCALE * 2;
        if (placements[piece][1 - side] == -1)
        {
          setHintPosition (pieceX, pieceY + SCALE);
        }
        break;
      case LEFT_EDGE:
        drawDomino (g, pieceX - SCALE, pieceY, piece,
                    placements[piece][7 - side], prevValue);
        offsetX -= SCALE * 2;
        if (placements[piece][1 - side] == -1)
        {
          setHintPosition (pieceX - SCALE, pieceY);
        }
        break;
      default:
        break;
      }
      // prevValue becomes the half that faces the next piece in the walk: [4], the half toward end
      // B, when walking from end A, and [5] when walking from end B.
      prevValue = placements[piece][4 + side];
      prevDirection = placements[piece][7 - side];
      // Only the first piece of the walk is the end piece, so selectX and selectY hold the active
      // end's screen cell.
      if (piece == getEndPiece ())
      {
        selectX = pieceX;
        selectY = pieceY;
      }
      if (placements[piece][1 - side] == -1)
      {
        break;
      }
    }
    // The badge for the active side shows only while centred. Its tap area in handlePointerPressed
    // takes its size from sideAImage.
    if (scrollX == 0 && scrollY == 0)
    {
      if (side == A_PLAYER_SIDE)
      {
        g . drawImage (sideAImage, width - 2, 2, Graphics.TOP | Graphics.RIGHT);
      }
      else
      {
        g . drawImage (sideBImage, width - 2, 2, Graphics.TOP | Graphics.RIGHT);
      }
    }
    // While picking, an arrow is drawn beside the centred end for each direction canPlayDirection
    // allows.
    if (pickingPiece)
    {
      int cellX = canvas.getWidth () / 2 - SCALE / 2 + scrollX;
      int cellY = canvas.getHeight () / 2 - SCALE / 2 + scrollY;
      if (canPlayDirection (LEFT_EDGE))
      {
        g . drawImage (leftArrowImage, cellX - 8, cellY + SCALE / 2 - 3, Graphics.TOP
                        | Graphics.LEFT);
      }
      if (canPlayDirection (RIGHT_EDGE))
      {
        g . drawImage (rightArrowImage, cellX + 8 + SCALE - 6, cellY + SCALE / 2
                        - 3, Graphics.TOP | Graphics.LEFT);
      }
      if (canPlayDirection (TOP_EDGE))
      {
        g . drawImage (upArrowImage, cellX + SCALE / 2 - 3, cellY - 8, Graphics.TOP
                        | Graphics.LEFT);
      }
      if (canPlayDirection (BOTTOM_EDGE))
      {
        g . drawImage (downArrowImage, cellX + SCALE / 2 - 3, cellY + 8 + SCALE
                        - 6, Graphics.TOP | Graphics.LEFT);
      }
    }
    // While placing, the arrows sit by the cell chosen in the first step, offset 6 pixels for the
    // sideways choices. Each shows only when canPlaceAt accepts that edge.
    if (placingPiece)
    {
      int cellX = canvas.getWidth () / 2 - SCALE / 2 + scrollX;
      int cellY = canvas.getHeight () / 2 - SCALE / 2 + scrollY;
      g . setColor (0xff00ff);
      switch (pendingExtended)
      {
      case TOP_EDGE:
        if (canPlaceAt (LEFT_EDGE, pendingExtended))
        {
          g . drawImage (leftArrowImage, cellX + SCALE / 2 - 3 - 6, cellY - 8, Graphics.TOP
                          | Graphics.LEFT);
        }
        if (canPlaceAt (RIGHT_EDGE, pendingExtended))
        {
          g . drawImage (rightArrowImage, cellX + SCALE / 2 - 3 + 6, cellY - 8, Graphics.TOP
                          | Graphics.LEFT);
        }
        if (canPlaceAt (TOP_EDGE, pendingExtended))
        {
          g . drawImage (upArrowImage, cellX + SCALE / 2 - 3, cellY - 8, Graphics.TOP
                          | Graphics.LEFT);
        }
        break;
      case RIGHT_EDGE:
        if (canPlaceAt (RIGHT_EDGE, pendingExtended))
        {
          g . drawImage (rightArrowImage, cellX + 8 + SCALE - 6, cellY + SCALE / 2
                          - 3, Graphics.TOP | Graphics.LEFT);
        }
        if (canPlaceAt (TOP_EDGE, pendingExtended))
        {
          g . drawImage (upArrowImage, cellX + 8 + SCALE - 6, cellY + SCALE / 2
                          - 3 - 6, Graphics.TOP | Graphics.LEFT);
        }
        if (canPlaceAt (BOTTOM_EDGE, pendingExtended))
        {
          g . drawImage (downArrowImage, cellX + 8 + SCALE - 6, cellY + SCALE / 2
                          - 3 + 6, Graphics.TOP | Graphics.LEFT);
        }
        break;
      case BOTTOM_EDGE:
        if (canPlaceAt (LEFT_EDGE, pendingExtended))
        {
          g . drawImage (leftArrowImage, cellX + SCALE / 2 - 3 - 6, cellY + 8
                          + SCALE - 6, Graphics.TOP | Graphics.LEFT);
        }
        if (canPlaceAt (RIGHT_EDGE, pendingExtended))
        {
          g . drawImage (rightArrowImage, cellX + SCALE / 2 - 3 + 6, cellY + 8
                          + SCALE - 6, Graphics.TOP | Graphics.LEFT);
        }
        if (canPlaceAt (BOTTOM_EDGE, pendingExtended))
        {
          g . drawImage (downArrowImage, cellX + SCALE / 2 - 3, cellY + 8 + SCALE
                          - 6, Graphics.TOP | Graphics.LEFT);
        }
        break;
      case LEFT_EDGE:
        if (canPlaceAt (LEFT_EDGE, pendingExtended))
        {
          g . drawImage (leftArrowImage, cellX - 8, cellY + SCALE / 2 - 3, Graphics.TOP
                          | Graphics.LEFT);
        }
        if (canPlaceAt (TOP_EDGE, pendingExtended))
        {
          g . drawImage (upArrowImage, cellX - 8, cellY + SCALE / 2 - 3 - 6, Graphics.TOP
                          | Graphics.LEFT);
        }
        if (canPlaceAt (BOTTOM_EDGE, pendingExtended))
        {
          g . drawImage (downArrowImage, cellX - 8, cellY + SCALE / 2 - 3 + 6, Graphics.TOP
                          | Graphics.LEFT);
        }
        break;
      default:
        break;
      }
    }
    // When idle, centred and with room to play, the arrow images are swapped, so each arrow points
    // back at the end cell from its side.
    if (!pickingPiece && !placingPiece && scrollX == 0 && scrollY == 0 && hasPlayableMove (side))
    {
      int cellX = canvas.getWidth () / 2 - SCALE / 2;
      int cellY = canvas.getHeight () / 2 - SCALE / 2;
      if (canPlayDirection (LEFT_EDGE))
      {
        g . drawImage (rightArrowImage, cellX - 8, cellY + SCALE / 2 - 3, Graphics.TOP
                        | Graphics.LEFT);
      }
      if (canPlayDirection (RIGHT_EDGE))
      {
        g . drawImage (leftArrowImage, cellX + 8 + SCALE - 6, cellY + SCALE / 2
                        - 3, Graphics.TOP | Graphics.LEFT);
      }
      if (canPlayDirection (TOP_EDGE))
      {
        g . drawImage (downArrowImage, cellX + SCALE / 2 - 3, cellY - 8, Graphics.TOP
                        | Graphics.LEFT);
      }
      if (canPlayDirection (BOTTOM_EDGE))
      {
        g . drawImage (upArrowImage, cellX + SCALE / 2 - 3, cellY + 8 + SCALE - 6, Graphics.TOP
                        | Graphics.LEFT);
      }
    }
    // The message shows for five frames after setMessage, unless input hides it sooner.
    if (frame < messageStart + messageFrames)
    {
      drawMessage (g);
    }
  }

  /**
   * Pauses first, so the frame loop stops advancing while the menu is up.
   */
  final void finish ()
  {
    if (!paused)
    {
      pause ();
    }
    midlet.showMenu (gameOver);
  }

  /**
   * Any key first resumes a paused game if the canvas is visible. Only the event is stored;
   * drawFrame acts on it in the next frame, and a later key before then replaces it.
   */
  public final void handleKey (final int keyCode)
  {
    if (paused && canvas.isShown ())
    {
      resume ();
    }
    switch (canvas.getGameAction (keyCode))
    {
    case Canvas.UP:
      pendingEvent = UP_PRESSED_EVENT;
      return;
    case Canvas.LEFT:
      pendingEvent = LEFT_PRESSED_EVENT;
      return;
    case Canvas.RIGHT:
      pendingEvent = RIGHT_PRESSED_EVENT;
      return;
    case Canvas.DOWN:
      pendingEvent = DOWN_PRESSED_EVENT;
      return;
    case Canvas.FIRE:
      pendingEvent = GAME_ACTION_PRESSED_EVENT;
      break;
    default:
      break;
    }
  }

  /**
   * Turns a tap into the same events as keys by testing one-cell squares around selectX and
   * selectY, the active end's last drawn cell. Each test shifts the tap by one SCALE toward the
   * end and checks that it lands in the end's cell. For example, x + SCALE inside the cell means
   * the tap was one cell to the left.
   */
  public final void handlePointerPressed (final int x, final int y)
  {
    if (!pickingPiece && !placingPiece)
    {
      startScrollX = scrollX;
      startScrollY = scrollY;
      pressX = x;
      pressY = y;
      // A tap inside the badge area at the top right switches ends.
      if (x >= width - 2 - sideAImage . getWidth () && x < width - 2
          && y >= 2 && y < 2 + sideAImage . getHeight ())
      {
        toggleSide ();
      }
      else
      {
        // A tap on the end piece acts as FIRE.
        if (selectX - 1 < x && selectX + SCALE > x && selectY - 1 < y
            && selectY + SCALE > y)
        {
          handleKey (canvas.getKeyCode (Canvas.FIRE));
        }
        // The scroll is reset first because toggleSide only switches ends when the scroll is zero;
        // otherwise it only recentres.
        if (hintX - 1 < x && hintX + SCALE > x && hintY - 1 < y
            && hintY + SCALE > y)
        {
          scrollX = 0;
          scrollY = 0;
          toggleSide ();
        }
      }
    }
    // While picking, a tap in the cell directly above, below, left of or right of the end chooses
    // that direction.
    if (pickingPiece && !placingPiece)
    {
      if (selectX - 1 < x && selectX + SCALE > x && selectY - 1 < y
          + SCALE && selectY + SCALE > y + SCALE)
      {
        handleKey (canvas.getKeyCode (Canvas.UP));
      }
      if (selectX - 1 < x && selectX + SCALE > x && selectY - 1 < y
          - SCALE && selectY + SCALE > y - SCALE)
      {
        handleKey (canvas.getKeyCode (Canvas.DOWN));
      }
      if (selectX - 1 < x + SCALE && selectX + SCALE > x + SCALE && selectY - 1 < y
          && selectY + SCALE > y)
      {
        handleKey (canvas.getKeyCode (Canvas.LEFT));
      }
      if (selectX - 1 < x - SCALE && selectX + SCALE > x - SCALE && selectY - 1 < y
          && selectY + SCALE > y)
      {
        handleKey (canvas.getKeyCode (Canvas.RIGHT));
      }
    }
    // While placing, a tap on the first cell chosen earlier continues straight, and a tap on a
    // cell beside it turns. For TOP_EDGE, the first cell is above the end: tapping it sends UP,
    // and tapping the cells to its left or right sends LEFT or RIGHT.
    if (placingPiece)
    {
      switch (pendingExtended)
      {
      case TOP_EDGE:
        if (selectX - 1 < x && selectX + SCALE > x && selectY - 1 < y
            + SCALE && selectY + SCALE > y + SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.UP));
        }
        if (selectX - 1 < x + SCALE && selectX + SCALE > x + SCALE && selectY - 1 < y
            + SCALE && selectY + SCALE > y + SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.LEFT));
        }
        if (selectX - 1 < x - SCALE && selectX + SCALE > x - SCALE && selectY - 1 < y
            + SCALE && selectY + SCALE > y + SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.RIGHT));
        }
        break;
      case RIGHT_EDGE:
        if (selectX - 1 < x - SCALE && selectX + SCALE > x - SCALE && selectY - 1 < y
            + SCALE && selectY + SCALE > y + SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.UP));
        }
        if (selectX - 1 < x - SCALE && selectX + SCALE > x - SCALE && selectY - 1 < y
            - SCALE && selectY + SCALE > y - SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.DOWN));
        }
        if (selectX - 1 < x - SCALE && selectX + SCALE > x - SCALE && selectY - 1 < y
            && selectY + SCALE > y)
        {
          handleKey (canvas.getKeyCode (Canvas.RIGHT));
        }
        break;
      case BOTTOM_EDGE:
        if (selectX - 1 < x && selectX + SCALE > x && selectY - 1 < y - SCALE
            && selectY + SCALE > y - SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.DOWN));
        }
        if (selectX - 1 < x + SCALE && selectX + SCALE > x + SCALE && selectY - 1 < y
            - SCALE && selectY + SCALE > y - SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.LEFT));
        }
        if (selectX - 1 < x - SCALE && selectX + SCALE > x - SCALE && selectY - 1 < y
            - SCALE && selectY + SCALE > y - SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.RIGHT));
        }
        break;
      case LEFT_EDGE:
        if (selectX - 1 < x + SCALE && selectX + SCALE > x + SCALE && selectY - 1 < y
            + SCALE && selectY + SCALE > y + SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.UP));
        }
        if (selectX - 1 < x + SCALE && selectX + SCALE > x + SCALE && selectY - 1 < y
            - SCALE && selectY + SCALE > y - SCALE)
        {
          handleKey (canvas.getKeyCode (Canvas.DOWN));
        }
        if (selectX - 1 < x + SCALE && selectX + SCALE > x + SCALE && selectY - 1 < y
            && selectY + SCALE > y)
        {
          handleKey (canvas.getKeyCode (Canvas.LEFT));
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Drags scroll each axis relative to the press position, and only in a direction that a flag
   * allows. Dragging right (x - pressX > 0) needs scrollmode_left, because it brings left-hand
   * content into view. All four flags are then cleared, so further drag steps wait until
   * drawDomino sets them again on the next draw.
   */
  public final void handlePointerDragged (final int x, final int y)
  {
    if (!pickingPiece && !placingPiece)
    {
      if ((scrollmode_left && x - pressX > 0)
          || (scrollmode_right && x - pressX < 0))
      {
        scrollX = startScrollX + (x - pressX);
      }
      if ((scrollmode_up && y - pressY > 0)
          || (scrollmode_down && y - pressY < 0))
      {
        scrollY = startScrollY + (y - pressY);
      }
      if (scrollmode_up)
      {
        scrollmode_up = false;
      }
      if (scrollmode_down)
      {
        scrollmode_down = false;
      }
      if (scrollmode_right)
      {
        scrollmode_right = false;
      }
      if (scrollmode_left)
      {
        scrollmode_left = false;
      }
    }
  }

  /**
   * A release at the press x while scrolled acts as FIRE, which recentres. Only x is compared.
   */
  public final void handlePointerReleased (final int x)
  {
    if (!pickingPiece && !placingPiece && pressX == x
        && (scrollX != 0 || scrollY != 0))
    {
      handleKey (canvas.getKeyCode (Canvas.FIRE));
    }
  }

  /**
   * Every cell starts at -1, because 0 is a valid piece index.
   */
  private static int[][] createEmptyBoard ()
  {
    int[][] result = new int[CELLS_COUNT][CELLS_COUNT];
    for (int rowIndex = 0; rowIndex < CELLS_COUNT; rowIndex++)
    {
      for (int cellIndex = 0; cellIndex < CELLS_COUNT; cellIndex++)
      {
        result[cellIndex][rowIndex] = -1;
      }
    }
    return result;
  }

  /**
   * Returns -1 for anything that is not an edge, including -1, so an unset direction never matches
   * an edge.
   */
  private static int oppositeSide (final int edge)
  {
    int opposite = -1;
    if (edge == TOP_EDGE)
    {
      opposite = BOTTOM_EDGE;
    }
    if (edge == BOTTOM_EDGE)
    {
      opposite = TOP_EDGE;
    }
    if (edge == LEFT_EDGE)
    {
      opposite = RIGHT_EDGE;
    }
    if (edge == RIGHT_EDGE)
    {
      opposite = LEFT_EDGE;
    }
    return opposite;
  }

  /**
   * Says whether the chain can grow from the active end's outer cell into the neighbour in
   * direction. Two tests must both pass. At least one edge for the second cell must pass
   * canPlaceAt. All eight neighbours of the first cell must be empty or belong to the end piece
   * itself, so the new piece touches no other piece.
   */
  private boolean canPlayDirection (final int direction)
  {
    boolean aa = true;
    int leftRight = 0, topBottom = 0;
    switch (direction)
    {
    // Row offsets follow the screen, so -1 is up.
    case TOP_EDGE:
      topBottom = -1;
      break;
    case RIGHT_EDGE:
      leftRight = 1;
      break;
    case BOTTOM_EDGE:
      topBottom = 1;
      break;
    case LEFT_EDGE:
      leftRight = -1;
      break;
    default:
      break;
    }
    // No edge for the second cell fits, so this direction is dead even if the first cell is free.
    if (!canPlaceAt (LEFT_EDGE, direction) && !canPlaceAt (TOP_EDGE, direction)
        && !canPlaceAt (RIGHT_EDGE, direction) && !canPlaceAt (BOTTOM_EDGE, direction))
    {
      aa = false;
    }
    // Each neighbour read lies at most two cells from the end cell.
    if (side == A_PLAYER_SIDE)
    {
      if (board[headCol + leftRight + 1][headRow + topBottom + 1] != getEndPiece ()
          && board[headCol + leftRight + 1][headRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight - 1][headRow + topBottom - 1] != getEndPiece ()
          && board[headCol + leftRight - 1][headRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight + 1][headRow + topBottom - 1] != getEndPiece ()
          && board[headCol + leftRight + 1][headRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight - 1][headRow + topBottom + 1] != getEndPiece ()
          && board[headCol + leftRight - 1][headRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight][headRow + topBottom + 1] != getEndPiece ()
          && board[headCol + leftRight][headRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight][headRow + topBottom - 1] != getEndPiece ()
          && board[headCol + leftRight][headRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight + 1][headRow + topBottom] != getEndPiece ()
          && board[headCol + leftRight + 1][headRow + topBottom] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight - 1][headRow + topBottom] != getEndPiece ()
          && board[headCol + leftRight - 1][headRow + topBottom] != -1)
      {
        aa = false;
      }
    }
    else
    {
      if (board[tailCol + leftRight + 1][tailRow + topBottom + 1] != getEndPiece ()
          && board[tailCol + leftRight + 1][tailRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight - 1][tailRow + topBottom - 1] != getEndPiece ()
          && board[tailCol + leftRight - 1][tailRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight + 1][tailRow + topBottom - 1] != getEndPiece ()
          && board[tailCol + leftRight + 1][tailRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight - 1][tailRow + topBottom + 1] != getEndPiece ()
          && board[tailCol + leftRight - 1][tailRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight][tailRow + topBottom + 1] != getEndPiece ()
          && board[tailCol + leftRight][tailRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight][tailRow + topBottom - 1] != getEndPiece ()
          && board[tailCol + leftRight][tailRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight + 1][tailRow + topBottom] != getEndPiece ()
          && board[tailCol + leftRight + 1][tailRow + topBottom] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight - 1][tailRow + topBottom] != getEndPiece ()
          && board[tailCol + leftRight - 1][tailRow + topBottom] != -1)
      {
        aa = false;
      }
    }
    return aa;
  }

  /**
   * Says whether the second cell of a new piece can be used; that cell is reached by stepping
   * direction and then edge from the active end cell. Folding back onto the end, where edge is
   * opposite to direction, is refused. Only the sum of the two offsets matters and the fold test
   * is symmetric, so swapping the arguments gives the same answer. Example: end cell 29,29 with
   * direction RIGHT_EDGE and edge TOP_EDGE targets 30,28.
   */
  private boolean canPlaceAt (final int edge, final int direction)
  {
    boolean aa = true;
    int leftRight = 0, topBottom = 0;
    // A second cell opposite to direction would land back on the end cell.
    if (oppositeSide (direction) == edge)
    {
      aa = false;
    }
    switch (edge)
    {
    case TOP_EDGE:
      topBottom = -1;
      break;
    case RIGHT_EDGE:
      leftRight = 1;
      break;
    case BOTTOM_EDGE:
      topBottom = 1;
      break;
    case LEFT_EDGE:
      leftRight = -1;
      break;
    default:
      break;
    }
    switch (direction)
    {
    case TOP_EDGE:
      topBottom--;
      break;
    case RIGHT_EDGE:
      leftRight++;
      break;
    case BOTTOM_EDGE:
      topBottom++;
      break;
    case LEFT_EDGE:
      leftRight--;
      break;
    default:
      break;
    }
    // Side A checks around the head cell and side B around the tail cell. Indices are
    // [column][row]. A target less than two cells inside the CELLS_COUNT grid is refused before
    // any read, so these checks and the next piece's canPlayDirection stay inside the grid.
    int targetCol = (side == A_PLAYER_SIDE ? headCol : tailCol) + leftRight;
    int targetRow = (side == A_PLAYER_SIDE ? headRow : tailRow) + topBottom;
    if (targetCol < 2 || targetRow < 2 || targetCol > CELLS_COUNT - 3
        || targetRow > CELLS_COUNT - 3)
    {
      return false;
    }
    // Around the target, the diagonal cells may hold the end piece, but the orthogonal cells must
    // be empty. One of those orthogonal cells is the new piece's own first cell.
    if (side == A_PLAYER_SIDE)
    {
      if (board[headCol + leftRight + 1][headRow + topBottom + 1] != getEndPiece ()
          && board[headCol + leftRight + 1][headRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight - 1][headRow + topBottom - 1] != getEndPiece ()
          && board[headCol + leftRight - 1][headRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight + 1][headRow + topBottom - 1] != getEndPiece ()
          && board[headCol + leftRight + 1][headRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight - 1][headRow + topBottom + 1] != getEndPiece ()
          && board[headCol + leftRight - 1][headRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight][headRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight][headRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight + 1][headRow + topBottom] != -1)
      {
        aa = false;
      }
      if (board[headCol + leftRight - 1][headRow + topBottom] != -1)
      {
        aa = false;
      }
    }
    else
    {
      if (board[tailCol + leftRight + 1][tailRow + topBottom + 1] != getEndPiece ()
          && board[tailCol + leftRight + 1][tailRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight - 1][tailRow + topBottom - 1] != getEndPiece ()
          && board[tailCol + leftRight - 1][tailRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight + 1][tailRow + topBottom - 1] != getEndPiece ()
          && board[tailCol + leftRight + 1][tailRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight - 1][tailRow + topBottom + 1] != getEndPiece ()
          && board[tailCol + leftRight - 1][tailRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight][tailRow + topBottom + 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight][tailRow + topBottom - 1] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight + 1][tailRow + topBottom] != -1)
      {
        aa = false;
      }
      if (board[tailCol + leftRight - 1][tailRow + topBottom] != -1)
      {
        aa = false;
      }
    }
    return aa;
  }

  /**
   * While scrolled, this only recentres. While centred, it switches ends unless a move is in
   * progress, because pendingExtended and pendingPlace are relative to the end that was active
   * when picking began.
   */
  public final synchronized void toggleSide ()
  {
    if (scrollX == 0 && scrollY == 0)
    {
      if (!pickingPiece && !placingPiece)
      {
        if (side == A_PLAYER_SIDE)
        {
          side = B_PLAYER_SIDE;
          return;
        }
        side = A_PLAYER_SIDE;
      }
      return;
    }
    scrollX = 0;
    scrollY = 0;
  }

  /**
   * A double matches on both halves, so it returns the same value. A value on neither half returns
   * [0].
   */
  private int otherHalf (final int piece, final int value)
  {
    int p;
    if (pairs[piece][0] == value)
    {
      p = pairs[piece][1];
    }
    else
    {
      p = pairs[piece][0];
    }
    return p;
  }

  /**
   * Black mark 6 pixels wide and 4 high, used for four of the six spots on a 6.
   */
  private static void drawTick (final Graphics g, int i, int j)
  {
    g . setColor (0x0);
    g . fillRect (i + 1, j + 3, 4, 3);
    g . fillRect (i, j + 2, 1, 3);
    g . fillRect (i + 5, j + 2, 1, 3);
  }

  /**
   * A 6x6 black block with its four corner pixels left out, built from two overlapping rectangles.
   */
  private static void drawPlus (final Graphics g, int i, int j)
  {
    g . setColor (0x0);
    g . fillRect (i + 1, j, 4, 6);
    g . fillRect (i, j + 1, 6, 4);
  }

  /**
   * Draws value as 6x6 marks around the centre (x, y), using offsets of -5, -1 and +3. Zero
   * and values outside 1..6 draw nothing.
   */
  private void drawPips (final Graphics g, int x, int y,
                         final int value)
  {
    g . setColor (0x0);
    switch (value)
    {
    case 1:
      drawPlus (g, x - 1, y - 1);
      return;
    case 2:
      drawPlus (g, x - 5, y - 5);
      drawPlus (g, x + 3, y + 3);
      return;
    case 3:
      drawPlus (g, x - 1, y - 1);
      drawPlus (g, x - 5, y - 5);
      drawPlus (g, x + 3, y + 3);
      return;
    case 4:
      drawPlus (g, x - 5, y - 5);
      drawPlus (g, x + 3, y + 3);
      drawPlus (g, x - 5, y + 3);
      drawPlus (g, x + 3, y - 5);
      return;
    case 5:
      drawPlus (g, x - 5, y - 5);
      drawPlus (g, x + 3, y + 3);
      drawPlus (g, x - 5, y + 3);
      drawPlus (g, x + 3, y - 5);
      drawPlus (g, x - 1, y - 1);
      return;
    case 6:
      drawPlus (g, x - 5, y - 5);
      drawTick (g, x + 3, y + 3);
      drawTick (g, x - 5, y - 1);
      drawTick (g, x + 3, y - 1);
      drawTick (g, x - 5, y + 3);
      drawPlus (g, x + 3, y - 5);
      break;
    default:
      break;
    }
  }

  /**
   * Gives callers outside this class access to drawPips; (x, y) is the centre of the pip pattern.
   */
  public final void paintPips (final Graphics g, int x, int y,
                               final int value)
  {
    drawPips (g, x, y, value);
  }

  /**
   * Draws one piece of the chain walk with its top-left at (x, posY) and records whether it
   * reaches toward a canvas side. value is the half touching the previous piece, or the exposed
   * end value for the first piece. For TOP and LEFT the caller has placed the piece up or left of
   * the origin, so the other half comes first. Example: walking TOP from an end showing 3 on piece
   * 2|3 gives c0 = 2 on top and c1 = 3 below.
   */
  private void drawDomino (
    final Graphics g,
    final int x,
    int posY,
    final int piece,
    final int direction,
    final int prevValue)
  {
    int value;
    if (prevValue == -1)
    {
      if (side == A_PLAYER_SIDE)
      {
        value = endValueA;
      }
      else
      {
        value = endValueB;
      }
    }
    else
    {
      value = prevValue;
    }
    int c0;
    int c1;
    if (direction != BOTTOM_EDGE && direction != RIGHT_EDGE)
    {
      c0 = otherHalf (piece, value);
      c1 = value;
    }
    else
    {
      c0 = value;
      c1 = otherHalf (piece, value);
    }
    // The flags feed scrolling. With a 320-pixel-high canvas, a horizontal piece at posY 300 gives
    // 300 > 320 - 24, so scrollmode_down is set.
    if (posY < 0)
    {
      scrollmode_up = true;
    }
    if (posY + SCALE * placements[piece][8] < SCALE)
    {
      scrollmode_up = true;
    }
    if (posY > canvas.getHeight ())
    {
      scrollmode_down = true;
    }
    if (posY + SCALE * placements[piece][8] > canvas.getHeight () - SCALE)
    {
      scrollmode_down = true;
    }
    if (x < 0)
    {
      scrollmode_left = true;
    }
    if (x + SCALE * (1 - placements[piece][8]) < SCALE)
    {
      scrollmode_left = true;
    }
    if (x > canvas.getWidth ())
    {
      scrollmode_right = true;
    }
    if (x + SCALE * (1 - placements[piece][8]) > canvas.getWidth () - SCALE)
    {
      scrollmode_right = true;
    }
    // Pieces outside the canvas plus a two-cell margin are skipped, though their flags above still
    // count.
    if (posY > -SCALE * 2
        && posY < canvas.getHeight ()
        && x > -SCALE * 2
        && x < canvas.getWidth ())
    {
      g . setColor (0x0);
      // Draws the artwork and then a black 20x2 or 2x20 divider on the border between the two
      // cells.
      if (placements[piece][8] == 1)
      {
        g . drawImage (verticalDiceImage, x, posY, Graphics.TOP
                        | Graphics.LEFT);
        g . fillRect (x + 2, posY - 1 + SCALE, 20, 2);
      }
      else
      {
        g . drawImage (horizontalDiceImage, x, posY, Graphics.TOP
                        | Graphics.LEFT);
        g . fillRect (x - 1 + SCALE, posY + 2, 2, 20);
      }
      // Pip patterns are centred 10 pixels into each cell, and the second cell lies one SCALE
      // further along the piece's axis.
      drawPips (g, x + 10, posY + 10, c0);
      drawPips (g, x + SCALE * (1 - placements[piece][8]) + 10,
                posY + SCALE * placements[piece][8] + 10, c1);
    }
  }

  private void setHintPosition (final int x, final int y)
  {
    hintX = x;
    hintY = y;
  }

  /**
   * Returns -1 when side is neither A nor B.
   */
  private int getEndPiece ()
  {
    int b = -1;
    if (side == A_PLAYER_SIDE)
    {
      b = leftEndPiece;
    }
    if (side == B_PLAYER_SIDE)
    {
      b = rightEndPiece;
    }
    return b;
  }

  public final synchronized int getSide ()
  {
    return side;
  }

  public final int getEndValueA ()
  {
    return endValueA;
  }

  public final int getEndValueB ()
  {
    return endValueB;
  }

  /**
   * canPlayDirection reads the field side, so the other end is tested by flipping side and
   * flipping it back before returning. endSide must be A_PLAYER_SIDE or B_PLAYER_SIDE. The game
   * thread calls this too, so it holds this object's lock, as paint, toggleSide, getSide and
   * computerMove do, and no other thread sees the flipped side.
   */
  private synchronized boolean hasPlayableMove (final int endSide)
  {
    boolean playable = false;
    boolean flipped = false;
    if (side != endSide)
    {
      flipped = true;
      side = 1 - side;
    }
    if (canPlayDirection (RIGHT_EDGE) || canPlayDirection (LEFT_EDGE)
        || canPlayDirection (TOP_EDGE)
        || canPlayDirection (BOTTOM_EDGE))
    {
      playable = true;
    }
    if (flipped)
    {
      side = 1 - side;
    }
    return playable;
  }

  /**
   * Scoring uses this: the pip total of all pieces in the given state.
   */
  final int sumPipsByState (final int state)
  {
    int s = 0;
    for (int i = 0; i < 28; i++)
    {
      if (states[i] == state)
      {
        s = s + getPiece (i, 0) + getPiece (i, 1);
      }
    }
    return s;
  }

  /**
   * Counts every piece whose state equals the given one; run uses it to check that hands and stock
   * can still supply play.
   */
  final int countByState (final int state)
  {
    int s = 0;
    for (int i = 0; i < 28; i++)
    {
      if (states[i] == state)
      {
        s++;
      }
    }
    return s;
  }

  /**
   * Counts the pieces in the given state that show value on either half.
   */
  private int countMatching (final int value, final int state)
  {
    int s = 0;
    for (int i = 0; i < 28; i++)
    {
      if (states[i] == state && (getPiece (i, 0) == value || getPiece (i, 1) == value))
      {
        s++;
      }
    }
    return s;
  }

  /**
   * Picks an end and a matching piece at random among the legal choices, lays the piece, and sets
   * side to that end so the view follows it. With no match it draws one piece from the stock
   * instead.
   */
  public final synchronized void computerMove ()
  {
    int newside = -1;
    int matchValue = -1;
    int rotation = -1;
    int direction = -1;
    int placeEdge = -1;
    // When both ends are open and the computer can match both, one end is picked at random.
    // Otherwise the end it can match is used, and matchValue stays -1 when it matches neither.
    if (hasPlayableMove (A_PLAYER_SIDE) && hasPlayableMove (B_PLAYER_SIDE))
    {
      if (countMatching (endValueA, OPPONENT_HAND) > 0
          && countMatching (endValueB, OPPONENT_HAND) > 0)
      {
        if (randomInt (2) == 0)
        {
          matchValue = endValueA;
          newside = A_PLAYER_SIDE;
        }
        else
        {
          matchValue = endValueB;
          newside = B_PLAYER_SIDE;
        }
      }
      else
      {
        if (countMatching (endValueA, OPPONENT_HAND) != 0)
        {
          matchValue = endValueA;
          newside = A_PLAYER_SIDE;
        }
        if (countMatching (endValueB, OPPONENT_HAND) != 0)
        {
          matchValue = endValueB;
          newside = B_PLAYER_SIDE;
        }
      }
    }
    else
    {
      // At most one end is open here. newside names that end, and matchValue is set only when the
      // computer holds a piece matching it.
      if (hasPlayableMove (A_PLAYER_SIDE))
      {
        newside = A_PLAYER_SIDE;
      }
      if (hasPlayableMove (B_PLAYER_SIDE))
      {
        newside = B_PLAYER_SIDE;
      }
      // Each value is checked against its own end, so matchValue always belongs to the open end
      // named by newside.
      if (countMatching (endValueA, OPPONENT_HAND) > 0 && hasPlayableMove (A_PLAYER_SIDE))
      {
        matchValue = endValueA;
      }
      if (countMatching (endValueB, OPPONENT_HAND) > 0 && hasPlayableMove (B_PLAYER_SIDE))
      {
        matchValue = endValueB;
      }
    }
    if (newside != -1 && matchValue != -1)
    {
      // choice picks the n-th matching opponent piece in index order. With matches at 4, 9 and 20
      // and choice 1, hit is 9. countMatching is positive here because matchValue is only set
      // after it was.
      int choice = randomInt (countMatching (matchValue, OPPONENT_HAND));
      int count = 0;
      int hit = -1;
      for (int r = 0; r < 28; r++)
      {
        if (states[r] == OPPONENT_HAND
            && (getPiece (r, 0) == matchValue || getPiece (r, 1) == matchValue))
        {
          if (count == choice)
          {
            hit = r;
          }
          count++;
        }
      }
      // side has to change before the loops, because canPlayDirection, canPlaceAt, getEndPiece and
      // recordPlacement all read it.
      side = newside;
      // direction and placeEdge start at -1 and are redrawn at random until the grid checks accept
      // them. canPlaceAt is called as (direction, placeEdge), which answers the same as the
      // player's (edge, direction) order.
      while (!canPlayDirection (direction))
      {
        direction = randomInt (4);
      }
      while (!canPlaceAt (direction, placeEdge))
      {
        placeEdge = randomInt (4);
      }
      if (placeEdge == TOP_EDGE || placeEdge == BOTTOM_EDGE)
      {
        rotation = 1;
      }
      if (placeEdge == LEFT_EDGE || placeEdge == RIGHT_EDGE)
      {
        rotation = 0;
      }
      // The old end's link and attach direction are written before leftEndPiece changes, while
      // getEndPiece still names the old end; recordPlacement gets that old end as its link too.
      if (newside == A_PLAYER_SIDE)
      {
        placements[getEndPiece ()][0] = hit;
        placements[getEndPiece ()][2] = oppositeSide (direction);
        placements = recordPlacement (
                       hit,
                       -1,
                       getEndPiece (),
                       -1,
                       direction,
                       endValueA,
                       otherHalf (hit, endValueA),
                       placeEdge,
                       oppositeSide (placeEdge),
                       rotation,
                       placements);
        endValueA = otherHalf (hit, endValueA);
        leftEndPiece = hit;
      }
      else
      {
        placements[getEndPiece ()][1] = hit;
        placements[getEndPiece ()][3] = oppositeSide (direction);
        placements = recordPlacement (
                       hit,
                       getEndPiece (),
                       -1,
                       direction,
                       -1,
                       otherHalf (hit, endValueB),
                       endValueB,
                       oppositeSide (placeEdge),
                       placeEdge,
                       rotation,
                       placements);
        endValueB = otherHalf (hit, endValueB);
        rightEndPiece = hit;
      }
      setState (hit, BOARD);
      setMessage (strings.get (Strings.OPPONENT_PLAYED));
      return;
    }
    // no matching piece: draw one from the stock
    setState (pickUnusedPiece (), OPPONENT_HAND);
    setMessage (strings.get (Strings.OPPONENT_PASSED));
  }

  /**
   * Lays selectedPiece at the active end, with pendingExtended giving the first cell and
   * pendingPlace the second. It links the piece to the old end, updates the end value and
   * schedules the computer reply.
   */
  private void placeSelected ()
  {
    int rotation = -1;
    if (pendingPlace == TOP_EDGE || pendingPlace == BOTTOM_EDGE)
    {
      rotation = 1;
    }
    if (pendingPlace == RIGHT_EDGE || pendingPlace == LEFT_EDGE)
    {
      rotation = 0;
    }
    // On side A the old end points to the new piece through [0] and the new piece points back
    // through [1]. The values go in as (old end value, new end value), so [4] faces end B.
    if (side == A_PLAYER_SIDE)
    {
      placements[getEndPiece ()][0] = selectedPiece;
      placements[getEndPiece ()][2] = oppositeSide (pendingExtended);
      placements = recordPlacement (
                     selectedPiece,
                     -1,
                     getEndPiece (),
                     -1,
                     pendingExtended,
                     endValueA,
                     otherHalf (selectedPiece, endValueA),
                     pendingPlace,
                     oppositeSide (pendingPlace),
                     rotation,
                     placements);
      endValueA = otherHalf (selectedPiece, endValueA);
      leftEndPiece = selectedPiece;
    }
    else
    {
      placements[getEndPiece ()][1] = selectedPiece;
      placements[getEndPiece ()][3] = oppositeSide (pendingExtended);
      placements = recordPlacement (
                     selectedPiece,
                     getEndPiece (),
                     -1,
                     pendingExtended,
                     -1,
                     otherHalf (selectedPiece, endValueB),
                     endValueB,
                     oppositeSide (pendingPlace),
                     pendingPlace,
                     rotation,
                     placements);
      endValueB = otherHalf (selectedPiece, endValueB);
      rightEndPiece = selectedPiece;
    }
    setState (selectedPiece, BOARD);
    setMessage (strings.get (Strings.YOU));
    // Starts the moveDelay lockout; drawFrame then runs computerMove once the delay has passed.
    lastMoveFrame = frame;
    pendingMove = true;
  }

  /**
   * Starts the picking step. The hand selection and scroll drop by one per selection and are left
   * alone once they reach zero.
   */
  public final void selectPiece (final int piece)
  {
    // Setting pickingPiece and clearing the pending steps restarts the two-step move. selectFrame
    // makes drawFrame show the LOCATE prompt.
    pickingPiece = true;
    placingPiece = false;
    selectedPiece = piece;
    pendingExtended = -1;
    pendingPlace = -1;
    if (handSelection != 0)
    {
      handSelection--;
    }
    if (handScroll != 0)
    {
      handScroll--;
    }
    selectFrame = frame;
  }

  /**
   * Stores a piece's row in placements and marks its two grid cells. The first call, with headCol
   * still -1, puts the piece at 29,29 and its other cell one step along edgeB, where the tail
   * starts. Later calls step the head by fromB and then edgeA on side A, or the tail by fromA and
   * then edgeB on side B, marking each cell. Example: head at 29,29 on side A with fromB
   * RIGHT_EDGE and edgeA TOP_EDGE marks 30,29 and 30,28 and leaves the head at 30,28.
   */
  private int[][] recordPlacement (
    final int piece,
    final int linkA,
    final int linkB,
    final int fromA,
    final int fromB,
    final int valueA,
    final int valueB,
    final int edgeA,
    final int edgeB,
    final int rotation,
    final int[][] p)
  {
    p[piece][0] = linkA;
    p[piece][1] = linkB;
    p[piece][2] = fromA;
    p[piece][3] = fromB;
    p[piece][4] = valueA;
    p[piece][5] = valueB;
    p[piece][6] = edgeA;
    p[piece][7] = edgeB;
    p[piece][8] = rotation;
    if (headCol == -1)
    {
      headCol = 29;
      headRow = 29;
      switch (edgeB)
      {
      case TOP_EDGE:
        tailCol = 29;
        tailRow = 28;
        break;
      case RIGHT_EDGE:
        tailCol = 30;
        tailRow = 29;
        break;
      case BOTTOM_EDGE:
        tailCol = 29;
        tailRow = 30;
        break;
      case LEFT_EDGE:
        tailCol = 28;
        tailRow = 29;
        break;
      default:
        break;
      }
      board[headCol][headRow] = piece;
    }
    else
    {
      if (side == A_PLAYER_SIDE)
      {
        switch (fromB)
        {
        case TOP_EDGE:
          headRow--;
          break;
        case RIGHT_EDGE:
          headCol++;
          break;
        case BOTTOM_EDGE:
          headRow++;
          break;
        case LEFT_EDGE:
          headCol--;
          break;
        default:
          break;
        }
        board[headCol][headRow] = piece;
        switch (edgeA)
        {
        case TOP_EDGE:
          headRow--;
          break;
        case RIGHT_EDGE:
          headCol++;
          break;
        case BOTTOM_EDGE:
          headRow++;
          break;
        case LEFT_EDGE:
          headCol--;
          break;
        default:
          break;
        }
        board[headCol][headRow] = piece;
        // Side A returns here. The tail write at the end runs for the first piece and for side B.
        return p;
      }
      switch (fromA)
      {
      case TOP_EDGE:
        tailRow--;
        break;
      case RIGHT_EDGE:
        tailCol++;
        break;
      case BOTTOM_EDGE:
        tailRow++;
        break;
      case LEFT_EDGE:
        tailCol--;
        break;
      default:
        break;
      }
      board[tailCol][tailRow] = piece;
      switch (edgeB)
      {
      case TOP_EDGE:
        tailRow--;
        break;
      case RIGHT_EDGE:
        tailCol++;
        break;
      case BOTTOM_EDGE:
        tailRow++;
        break;
      case LEFT_EDGE:
        tailCol--;
        break;
      default:
        break;
      }
    }
    board[tailCol][tailRow] = piece;
    return p;
  }

  /**
   * recordPlacement fills all nine columns of a piece's row when the piece is laid, and the chain
   * code reads only the rows of laid pieces.
   */
  private static int[][] createPlacements ()
  {
    int[][] r = new int[28][9];
    for (int i = 0; i < 9; i++)
    {
      r[i][0] = -1;
      r[i][1] = -1;
      r[i][2] = -1;
      r[i][3] = -1;
      r[i][4] = -1;
      r[i][5] = -1;
      r[i][6] = -1;
      r[i][7] = -1;
      r[i][8] = -1;
    }
    return r;
  }

  /**
   * Builds the double-six set: each pair (i, n) with i <= n, in the order (0,0)..(0,6),
   * (1,1)..(1,6) and so on, giving 7 + 6 + ... + 1 = 28 pieces.
   */
  private static int[][] createDominoes ()
  {
    int count = 0;
    boolean found = false;
    int[][] pieces = new int[28][2];
    for (int i = 0; i <= 6; i++)
    {
      for (int n = 0; n <= 6; n++)
      {
        // skip pairs already added in reversed order
        for (int j = 0; j < count; j++)
        {
          // At i = 2, n = 1, the stored (1, 2) sets found, so the reversed pair is not added.
          if (pieces[j][0] == n
              && pieces[j][1] == i && j != count)
          {
            found = true;
            break;
          }
        }
        if (!found)
        {
          pieces[count][0] = i;
          pieces[count][1] = n;
          count++;
        }
        // Reset for the next n, whether or not this pair was skipped.
        found = false;
      }
    }
    return pieces;
  }

  private static int[] createStates ()
  {
    int[] states = new int[28];
    for (int i = 0; i < 28; i++)
    {
      states[i] = STOCK;
    }
    return states;
  }

  /**
   * Negative indices are ignored, so passing the -1 that a failed pickUnusedPiece returns does
   * nothing.
   */
  public final void setState (final int i, final int state)
  {
    if (i >= 0)
    {
      states[i] = state;
    }
  }

  /**
   * Tries up to 1000 random indices and returns the first one in STOCK, or -1. It does not change
   * the state; callers do that. With one stock piece left, the chance of 1000 misses is
   * (27/28)^1000, below 1e-15.
   */
  public final int pickUnusedPiece ()
  {
    int i = -1;
    for (int attempt = 0; attempt < 1000; attempt++)
    {
      i = randomInt (28);
      if (states[i] == STOCK)
      {
        break;
      }
    }
    // After 1000 misses, i still holds the last try, so it is checked again here.
    if (states[i] != STOCK)
    {
      i = -1;
    }
    return i;
  }

  public final int getPiece (final int index, final int half)
  {
    return pairs[index][half];
  }

  public final int getState (final int index)
  {
    return states[index];
  }

  public final int getHandSelection ()
  {
    return handSelection;
  }

  public final void setHandSelection (final int v)
  {
    handSelection = v;
  }

  public final int getHandScroll ()
  {
    return handScroll;
  }

  public final void setHandScroll (final int v)
  {
    handScroll = v;
  }

  /**
   * Frame loop. Each pass resumes play if the canvas is visible again, advances play or the
   * game-over countdown, repaints, and then waits out the rest of 250 ms. The game pauses when the
   * canvas is hidden after having been shown.
   */
  public final void run ()
  {
    Thread thread = Thread.currentThread ();
    try
    {
      while (thread == gameThread)
      {
        long startTime = System.currentTimeMillis ();
        if (paused && canvas.isShown ())
        {
          resume ();
        }
        if (!paused)
        {
          if (canvas.isShown ())
          {
            if (!wasShown)
            {
              wasShown = true;
            }
            // After the game ends, the loop counts 120 more ticks, with paint leaving for the
            // score screen after 16, and then stops itself.
            if (gameOver)
            {
              if (gameOverFrames < 120)
              {
                gameOverFrames++;
              }
              else
              {
                stop ();
              }
            }
            else
            {
              // An end stays alive while some piece off the board still shows its value and the
              // grid has room there. Play continues only if an end is alive and the opponent and
              // the player each hold pieces or can draw from the stock.
              boolean movePossible = false;
              if ((countMatching (endValueA, OPPONENT_HAND) != 0
                   || countMatching (endValueA, STOCK) != 0
                   || countMatching (endValueA, PLAYER_HAND) != 0)
                  && hasPlayableMove (A_PLAYER_SIDE))
              {
                movePossible = true;
              }
              else if ((countMatching (endValueB, OPPONENT_HAND) != 0
                        || countMatching (endValueB, STOCK) != 0
                        || countMatching (endValueB, PLAYER_HAND) != 0)
                       && hasPlayableMove (B_PLAYER_SIDE))
              {
                movePossible = true;
              }
              if (movePossible
                  && (countByState (OPPONENT_HAND) != 0 || countByState (STOCK) != 0)
                  && (countByState (PLAYER_HAND) != 0 || countByState (STOCK) != 0))
              {
                frame++;
              }
              else
              {
                gameOver = true;
                gameOverFrames = 0;
                setMessage (strings.get (Strings.GAME_OVER));
                // Both branches claim opponent pips minus player pips: an opponent total of 12
                // against a player total of 20 claims -8.
                if (sumPipsByState (OPPONENT_HAND) >= sumPipsByState (PLAYER_HAND))
                {
                  midlet.claimHighScore (sumPipsByState (OPPONENT_HAND)
                                   - sumPipsByState (PLAYER_HAND));
                }
                else
                {
                  midlet.claimHighScore (-(sumPipsByState (PLAYER_HAND)
                                     - sumPipsByState (OPPONENT_HAND)));
                }
              }
            }
          }
          else if (wasShown)
          {
            pause ();
          }
        }
        // serviceRepaints makes the requested paint finish before the frame time is measured.
        if (canvas.isShown ())
        {
          canvas.repaint (0, 0, width, height);
          canvas.serviceRepaints ();
        }
        long elapsed = System.currentTimeMillis () - startTime;
        // wait needs this object's monitor, hence the synchronized block. Waiting releases the
        // lock, so paint and the other synchronized methods can run meanwhile.
        if (elapsed < 250L)
        {
          synchronized (this)
          {
            wait (250L - elapsed);
          }
        }
        else
        {
          Thread.yield ();
        }
      }
    }
    catch (InterruptedException e)
    {
      return;
    }
  }

  /**
   * Each call starts a new thread and makes it the current gameThread; an older loop sees the
   * change and exits.
   */
  public final synchronized void start ()
  {
    gameThread = new Thread (this);
    gameThread.start ();
  }

  /**
   * run checks gameThread on each pass and exits once it no longer matches.
   */
  public final synchronized void stop ()
  {
    gameThread = null;
  }

  /**
   * backRedraw makes the next frame clear the canvas again.
   */
  public final void pause ()
  {
    synchronized (this)
    {
      paused = true;
    }
    backRedraw = true;
  }

  public final void resume ()
  {
    synchronized (this)
    {
      paused = false;
    }
  }

  public final Canvas getCanvas ()
  {
    return canvas;
  }
}
