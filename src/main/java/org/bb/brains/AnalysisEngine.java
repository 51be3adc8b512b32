package org.bb.brains;

import org.bb.bridge.BridgeGame;

/** This interface gives various information about a BridgeGame.
 * Results are interpreted with respect to who is declarer/dummy and who
 * is defense.  That is, guarantee equals 13 if both the declarer
 * and dummy are ensured to get 13 tricks.
 */
public interface AnalysisEngine {

	/** Returns the optimal move for the role whose turn it is.
	 * The optimal move is the move most likely to
	 * lead to a minimum guarantee of tricks.
	 * 
	 * @param bridgeGame. A game to analyze.
	 * @return An integer corresponding to a play
	 */
	public int getBestPlay(BridgeGame bridgeGame);
	
	/**  Returns the optimal move, but will not guarantee a full search
	 * of the tree.  Max search depth is set by milliseconds.
	 * @param bridgeGame. A game to analyze.
	 */
	public int getBestPlayQuickly(BridgeGame bridgeGame, int milliseconds);
	
	/** Examines game and determines the maximum tricks possible
	 * given that all players are "perfect."
	 * This is a "complete" solution, i.e., it will exhaustively search 
	 * the tree of possible moves.
	 * @param game A game to analyze.
	 * @return number of tricks guaranteed to result from optimal treatment by players.
	 */
	public int getMaxTricks(BridgeGame game);
	
	/** This calls the same algorithm as getMaxTricks(BridgeGame bridgeGame),
	 * but treats a limited number of milliseconds to search the depth of the path.
	 * The depth is estimated from the time given.
	 */
	public int getMaxTricksQuickly(BridgeGame bridgeGame, int milliseconds);
	
}
