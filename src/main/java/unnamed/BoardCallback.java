package unnamed;

/**
 * Interface for classes that receive a DominoGame board.
 */
interface BoardCallback {

	/**
	 * Receives a board.
	 *
	 * @param board the game board
	 */
	void accept(DominoGame board);
}
