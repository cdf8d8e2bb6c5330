/*
 * Holds the application's English texts in an array addressed by short ids. The static block
 * numbers the ids in declaration order from 0 and records the total in count. The constructor uses
 * count to size the table before filling each slot, and get then returns entries by id. Ids kept
 * private are filled like the rest but cannot be passed in from outside.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

final class Strings {
	/**
	 * Running counter for the static block. It ends equal to count.
	 */
	private static short nextIndex;
	static final short ABOUT;
	static final short BACK;
	static final short CONTINUE;
	private static short editIndex;
	static final short EXIT;
	static final short INSTRUCTIONS;
	static final short HIGH_SCORE;
	private static short newHighScoreIndex;
	static final short NOT_SET;
	static final short POINTS_SUFFIX;
	static final short NEW_GAME;
	private static short modifyIndex;
	private static short offIndex;
	private static short onIndex;
	private static short settingsIndex;
	private static short soundIndex;
	static final short VERSION;
	static final short COPYRIGHT;
	private static short allRightsIndex;
	static final short WEBSITE;
	private static short quitHintIndex;
	private static short resumeHintIndex;
	static final short RULES;
	static final short SELECT_BONE;
	static final short START;
	static final short GAME_OVER;
	static final short LOCATE;
	static final short OPPONENT_PLAYED;
	static final short OPPONENT_PASSED;
	static final short OPPONENT_TURN;
	static final short YOU_WIN;
	static final short YOU_LOSE;
	static final short PTS;
	static final short BONE;
	static final short BONES;
	static final short YOU;
	static final short OPP;
	/**
	 * Number of slots the table needs, one past the last id.
	 */
	private static short count;
	/**
	 * Assigned only after every entry is written.
	 */
	private String[] table;

	final String get(final int n) {
		// With 38 slots, ids 0 to 37 pass. get(38) throws with the message "id=38 is out of
		// bounds. max=38".
		if (n < 0 || n >= this.table.length) {
			throw new IllegalArgumentException("id=" + n + " is out of bounds."
					+ " max=" + this.table.length);
		}
		return this.table[n];
	}

	Strings() {
		// Relies on the static block having run, which class initialisation guarantees before any
		// constructor. Changing the id order needs no edit here, since each slot is addressed by
		// its constant.
		final String[] table = new String[Strings.count];
		table[Strings.ABOUT] = "About";
		table[Strings.BACK] = "Back";
		table[Strings.CONTINUE] = "Continue";
		table[Strings.editIndex] = "Edit";
		table[Strings.EXIT] = "Exit";
		table[Strings.INSTRUCTIONS] = "Instructions";
		table[Strings.HIGH_SCORE] = "High score";
		table[Strings.NOT_SET] = "not set";
		table[Strings.POINTS_SUFFIX] = " point(s)";
		table[Strings.newHighScoreIndex] = "New high score";
		table[Strings.modifyIndex] = "Modify";
		table[Strings.NEW_GAME] = "New game";
		table[Strings.offIndex] = "off";
		table[Strings.onIndex] = "on";
		table[Strings.settingsIndex] = "Settings";
		table[Strings.soundIndex] = "Sound";
		table[Strings.VERSION] = "V";
		table[Strings.COPYRIGHT] = "Copyright © 2012";
		table[Strings.allRightsIndex] = "All rights reserved.";
		table[Strings.WEBSITE] = "www.gamestudio.example";
		table[Strings.resumeHintIndex] = "Press a key to resume";
		table[Strings.quitHintIndex] = "Use softkey to quit";
		table[Strings.SELECT_BONE] = "Select bone";
		table[Strings.START] = "Let's start!";
		table[Strings.GAME_OVER] = "Game over";
		table[Strings.LOCATE] = "Locate direction";
		table[Strings.OPPONENT_PLAYED] = "Opponent played";
		table[Strings.OPPONENT_PASSED] = "Opponent passed";
		table[Strings.OPPONENT_TURN] = "Opponent's turn";
		table[Strings.YOU_WIN] = "You win!";
		table[Strings.YOU_LOSE] = "You lose!";
		table[Strings.PTS] = "pts";
		table[Strings.BONE] = "bone";
		table[Strings.BONES] = "bones";
		table[Strings.YOU] = "You";
		table[Strings.OPP] = "Opp.";
		// Building this canvas initialises GameCanvas and gives it an empty Back label. The canvas
		// is not kept.
		final GameCanvas gameCanvas = new GameCanvas("");
		// The key names are looked up but not stored, so the rules text keeps fixed key names.
		gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.UP));
		gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.DOWN));
		gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.LEFT));
		gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.RIGHT));
		gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.FIRE));
		table[Strings.RULES] = "The object of the game is to score as few points as possible. At the beginning each player draws five bones. All bones played must be played to a free end and must match numbers. If a player can not legally play a bone, he must draw from the boneyard once and pass. All bones drawn which cannot be played immediately are added to player hand. The game ends when one player goes plays his last bone and the boneyard is empty or when all players have consecutively passed and there either isn't a matching number in the boneyard or when play is blocked such that no player may lay a bone.\n\nUse touch screen, 5 or the select key to select the bone from hand and 2, 4, 6, 8 or the cursor keys to locate the bones.\n\n";
		this.table = table;
	}

	static {
		// Ids run 0 for ABOUT, 1 for BACK, 2 for CONTINUE and so on. Adding a constant shifts
		// every later id, which is harmless because callers use the constants.
		Strings.nextIndex = 0;
		ABOUT = Strings.nextIndex++;
		BACK = Strings.nextIndex++;
		CONTINUE = Strings.nextIndex++;
		Strings.editIndex = Strings.nextIndex++;
		EXIT = Strings.nextIndex++;
		INSTRUCTIONS = Strings.nextIndex++;
		HIGH_SCORE = Strings.nextIndex++;
		Strings.newHighScoreIndex = Strings.nextIndex++;
		NOT_SET = Strings.nextIndex++;
		POINTS_SUFFIX = Strings.nextIndex++;
		NEW_GAME = Strings.nextIndex++;
		Strings.modifyIndex = Strings.nextIndex++;
		Strings.offIndex = Strings.nextIndex++;
		Strings.onIndex = Strings.nextIndex++;
		Strings.settingsIndex = Strings.nextIndex++;
		Strings.soundIndex = Strings.nextIndex++;
		VERSION = Strings.nextIndex++;
		COPYRIGHT = Strings.nextIndex++;
		Strings.allRightsIndex = Strings.nextIndex++;
		WEBSITE = Strings.nextIndex++;
		Strings.quitHintIndex = Strings.nextIndex++;
		Strings.resumeHintIndex = Strings.nextIndex++;
		// one index is left unused before the rules text
		Strings.nextIndex++;
		RULES = Strings.nextIndex++;
		SELECT_BONE = Strings.nextIndex++;
		START = Strings.nextIndex++;
		GAME_OVER = Strings.nextIndex++;
		LOCATE = Strings.nextIndex++;
		OPPONENT_PLAYED = Strings.nextIndex++;
		OPPONENT_PASSED = Strings.nextIndex++;
		OPPONENT_TURN = Strings.nextIndex++;
		YOU_WIN = Strings.nextIndex++;
		YOU_LOSE = Strings.nextIndex++;
		PTS = Strings.nextIndex++;
		BONE = Strings.nextIndex++;
		BONES = Strings.nextIndex++;
		YOU = Strings.nextIndex++;
		OPP = Strings.nextIndex++;
		// Here count is 38: 37 named ids plus the skipped one.
		Strings.count = Strings.nextIndex;
	}
}
