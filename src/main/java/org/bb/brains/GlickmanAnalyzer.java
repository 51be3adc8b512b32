package org.bb.brains;

import java.util.Hashtable;
import java.util.ListIterator;

import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.bridge.IllegalPlayException;
import org.bb.bridge.PlayerHand;
import org.bb.bridge.Trick;

/** GlickmanAnalyzer is an implementation of the AnalysisEngine interface
 * that attempts to help you maximize the number of tricks you take
 * based on the current BridgeGame object.  The search is exhaustive,
 * but is accentuated by an alpha-beta cutoff and by keeping
 * information in a transposition table.
 */

public class GlickmanAnalyzer implements AnalysisEngine {
	protected BridgeGame currentGame;
	protected int nodesVisited;
	/**
	 * Reset to -3 before every search; -1 is returned instead when a search fails.
	 */
	protected int result = -3; 
	protected Hashtable<LightweightState, Byte> transposition;
	protected int analysisType = TRANSPOSITION; // TRANSPOSITION is default
	
	// Optimal and current card paths, one row per search depth
	protected byte[][] optimalPath;
	protected byte[][] currentPath;

	// The analysis depth
	protected int maxDepth = -1;

	// Static ints to help declare which analysis type is being used
	public static final int MINIMAX = 0;
	public static final int ALPHABETA = 1;
	public static final int TRANSPOSITION = 2;

	
	public GlickmanAnalyzer() {
		// The table is cleared after every search because its keys include that search's
		// alpha/beta window.
		transposition = new Hashtable<LightweightState, Byte>(131101, 0.75F);
		// One row per depth and one column per card played; a deal has at most 52 plays, so depth
		// runs from 0 to 52, where a search begun before the first card reaches its leaf.
		optimalPath = new byte[53][52];
		currentPath = new byte[53][52];
	}

	/** Copies all of the moves of a game and then
	 * runs the anaylzer algorithm.
	 */
	public int getBestPlay(BridgeGame bridgeGame) {
		// Search runs on the clone, and currentGame keeps referring to it afterward.
		currentGame = (BridgeGame)bridgeGame.clone();
		
		try {
			return _getBestPlay();
		} catch(IllegalPlayException e) {
			System.err.println("IllegalPlayException in getBestPlay: "+e.getMessage());
			e.printStackTrace(System.err);
		}

		// If something went wrong, return -1
		return -1;
	}

	/** This will ignore time limits
	 */
	protected int _getBestPlay() throws IllegalPlayException {
		System.out.println("Best Play ran Max tricks, got: "+getMaxTricks(currentGame));
		printOptimalPath();

		return optimalPath[0][0];
	}

	/** Analyze the game for a limited amount of time.
	 * In this case, the game is NOT cloned, and the game being processed
	 * is the same game that will be referenced after the best play.
	 */
	public int getBestPlayQuickly(BridgeGame bridgeGame, int milliseconds) {
		// The search plays and undoes cards on this same object, so it changes while the search
		// runs.
		currentGame = bridgeGame;
		return _getBestPlayQuickly(milliseconds);
	}

	/** Does the actual search/execution.  Note, getBestPlayQuickly()
	 * is only useful in changing the search tree depth, otherwise both
	 * functions perform the same code.
	 */
	protected int _getBestPlayQuickly(int milliseconds) {
		System.out.println("Best Play ran Max tricks, got: "+getMaxTricksQuickly(currentGame, milliseconds));
		printOptimalPath();

		return optimalPath[0][0];
	}

	/** Outputs the optimalPath onto the console
	 */
	protected void printOptimalPath() {
		// How many cards remain to be played in the game?
		int howmany = currentGame.getTrickHistory().countCardsPlayed();
		// Cards still to be played, e.g. 20 played leaves 32 to print.
		howmany = 52-howmany;
		
		// Print the optimal line from the optimalPath array
		System.out.println("OPTIMAL LINE: "+Card.format(optimalPath[0], howmany));	
	}
	
	/** Tells if game analyzed is over.
	 */
	public boolean currentGameDone() {
		return currentGame.isGameFinished();
	}
	
	/** Print a list of historic tricks, along with the cards in them, as a string
	 */
	public String printTricks() {
		return currentGame.getTrickHistory().toString();
	}

	/** Uses a complete minimax (with alpha-beta, killing equivalent, and
	 * transpositions if user wants as well) to determine the 
	 * exact number of tricks for declarer and dummy.
	 */
	@Override
	public int getMaxTricks(BridgeGame bridgeGame) {
		try {
			currentGame = bridgeGame;
			nodesVisited = 0;
			result = -3;

			/* Switch, depending on the analysis type to determine what search to use.
			 */
			switch(analysisType) {
				case MINIMAX: {
					// Use minimax
					result = minimax(bridgeGame, 0);
					// Entries from this search must not carry over into the next one.
					transposition.clear();
				}
				break;

				case ALPHABETA: {
					// Use alphabeta
					result = minimaxAlphaBeta(bridgeGame, 0, 15, 0);
					transposition.clear();
				}
				break;

				// The 0..15 window covers every trick count of 0-13 and fits the 4-bit alpha/beta
				// fields of LightweightState.
				case TRANSPOSITION: {
					// Use transposition
					result = minimaxTransposition(bridgeGame, 0, 15, 0);
					transposition.clear();
				}
				break;

				default: {
					throw new IllegalPlayException("No analysis technique selected!");
				}
			}

			return result;
		} catch(IllegalPlayException ipe) {
			System.err.println(ipe.getMessage());
			ipe.printStackTrace(System.err);
		} catch(OutOfMemoryError oome) {
			// Prints the table size to show how full it was, then rethrows the error.
			System.out.println(transposition.size());
			throw oome;
		}

		return -1;
	}

	/** Returns a search depth that approximates the length of time given
	 * in milliseconds.  This approximation is VERY general and does not
	 * depend on the speed of the computer.
	 */
	protected int convertMillisecondsToDepth(int milliseconds) {
		// Step 1, convert milliseconds to seconds
		float seconds = milliseconds / 1000.0F;

		// VERY general estimating of time to seconds conversion
		if(seconds <= .1) {
			return 12;
		} else if(seconds <= 1) {
			// Example: 500 ms is 0.5 s and lands here, giving depth 16.
			return 16;
		} else if(seconds <= 5) {
			return 20;
		}

		return 24;
	}

	/** Upper bounds a maxLevel (for the search depth) and calls the getMaxTricks
	 */
	@Override
	public int getMaxTricksQuickly(BridgeGame bridgeGame, int milliseconds) {
		// Upper max depth
		maxDepth = convertMillisecondsToDepth(milliseconds);
		// maxDepth must be set before this call because the leaf test compares against it.
		int tricks = getMaxTricks(bridgeGame);

		// Tricks beyond the search depth are extrapolated as half of those left
		int remainingTricks = (getTricksLeft(bridgeGame)-(maxDepth/4))/2;
		// Depth counts card plays, four per trick. Example: depth 16 covers 4 tricks; with 13
		// left, (13 - 4) / 2 = 4 tricks are added.
		if(remainingTricks > 0) {
			tricks += remainingTricks;
		}

		// Back to -1, which depth never equals, so later getMaxTricks calls search to the end of
		// the game.
		maxDepth = -1;
		return tricks;
	}

	/** Returns the number of tricks left to the game
	 */
	protected int getTricksLeft(BridgeGame bridgeGame) {
		return 13-bridgeGame.getTrickHistory().countCompleteTricks();
	}

	/** Changes which technique the analyzer engine uses.
	 */
	public void setAnalysisType(int analysisType) {
		this.analysisType = analysisType;
	}

	/** Returns the total number of nodes visited.
	 */
	public int getCount() {
		return nodesVisited;
	}

	/** This checks to see if the BridgeGame associated with the parameter
	 * is one of our team's plays.
	 * 
	 * @return true If it is one of our moves
	 * @return false If it is not one of our moves
	 */
	protected boolean isMaxNode(BridgeGame bridgeGame) {
		// Declarer and dummy are our team's roles
		int role = bridgeGame.getRole(bridgeGame.whoseTurn());
		// Declarer and dummy maximize offensive tricks; every other role minimizes.
		if(role == PlayerHand.DECLARER || role == PlayerHand.DUMMY) {
			return true;
		}

		return false;
	}

	/** Copies the path so far from the row above into the currentPath row
	 * for this depth.
	 */
	protected void copyPathDown(int depth) {
		// Carries the cards played at depths 0..depth-1 into this row, so a leaf row holds the
		// whole line.
		if(depth > 0)
			System.arraycopy(currentPath[depth-1], 0, currentPath[depth], 0, depth);
	}

	/** Copies the row in the currentPath to the corresponding optimalPath row
	 */
	protected void copyLeafPath(int depth) {
		// At a leaf or a table hit, the current row becomes the best line for its depth.
		System.arraycopy(currentPath[depth], 0, optimalPath[depth], 0, 52);
	}

	/** Calls a 2d array copy from below array to current (optimal) array.
	 */
	protected void copyBestPath(int depth) {
		// The child's best line becomes this depth's line, so it must be called after the child
		// has filled row depth+1.
		System.arraycopy(optimalPath[depth+1], 0, optimalPath[depth], 0, 52);
	}

	/** Stores the current card into the CurrentPath[depth]
	 */
	protected void storeCurrentCard(BridgeGame game, int depth) throws IllegalPlayException {
		// Row depth, column depth holds the card played at this depth.
		currentPath[depth][depth] = (byte)game.getLastCardPlayed();
	}

	/** Performs a minimax search with transpositions 
	 */
	protected int minimaxTransposition(BridgeGame bridgeGame, int alpha, int beta, int depth) throws IllegalPlayException {
		copyPathDown(depth);

		/* If it is a leaf, just find the number of tricks available
		 * from the original game setup and update the optimalPath.
		 */
		if(bridgeGame.isGameFinished() || depth == maxDepth) {
			// Leaf at game end or at the depth limit; the value is the offensive tricks won so
			// far.
			nodesVisited++;
			byte offensiveTricks = (byte)bridgeGame.getOffensiveTricks();
			copyLeafPath(depth);

			return offensiveTricks;
		}

		// Now, search through all possible moves.
		LightweightState stateLight;
		// The table is only read and written at trick boundaries.
		if(bridgeGame.currentTrickFinished()) {
			stateLight = new LightweightState(bridgeGame, (byte)alpha, (byte)beta);
			// The key includes alpha and beta, so only a search under the same window gets a hit.
			if(transposition.containsKey(stateLight)) {
				// Found a move with the same setup
				byte transValue = transposition.get(stateLight).byteValue();

				// Copy the rest of the current path to the optimal path and return
				copyLeafPath(depth);
				return transValue;
			}
		}

		if(isMaxNode(bridgeGame)) {
			return exploreMaxNode(bridgeGame, alpha, beta, depth);
		} else {
			return exploreMinNode(bridgeGame, alpha, beta, depth);
		}
	}

	/** Explores a max node in the tree
	 */
	protected int exploreMaxNode(BridgeGame bridgeGame, int alpha, int beta, int depth) throws IllegalPlayException {
		int[] cardsToTry = getCardsToTry(bridgeGame);
		// Starts at -1, below the lowest possible trick count, so the first child always raises it
		// and records its line.
		int value = -1;
		LightweightState successorLight = null;
		int childMax = 0;

		for(int k = 0; k < cardsToTry.length; k++) {
			// -1 marks a card dropped by killEquiv as equivalent.
			if(cardsToTry[k] != -1) {
				bridgeGame.playCardUnsafe(bridgeGame.whoseTurnRole(), cardsToTry[k]);

				nodesVisited++;
				storeCurrentCard(bridgeGame, depth);
				// Store the current position in the stateLight for later use
				successorLight = new LightweightState(bridgeGame, (byte)alpha, (byte)beta);
				// successorLight is built just before this call with the same window the child
				// receives, so it matches the key the child itself looks up.
				childMax = minimaxTransposition(bridgeGame, alpha, beta, depth+1);
				// Update the value of this node
				if(childMax > value) {
					value = childMax;
					// Insert best move into the right spot in optimalPath array
					copyBestPath(depth);
				}

				// alpha beta cutoff
				if(value >= beta) {
					// Undo before returning so the shared game is back at this node's state for
					// the caller.
					bridgeGame.undoLastPlay();

					if(bridgeGame.currentTrickFinished()) {
						// Stored under the window as it stands now, including any raised alpha.
						transposition.put(new LightweightState(bridgeGame, (byte)alpha, (byte)beta), (byte)value);
					}

					return value;
				}

				// This updates the alpha value
				alpha = Math.max(alpha, value);

				// If the beginning of a new trick, then we may be able to store
				// this information in our hashtable
				if(bridgeGame.currentTrickFinished()) {
					// After the play a trick boundary is reached; max nodes keep the higher stored
					// value, min nodes the lower.
					if(transposition.containsKey(successorLight)) {
						// Compare both values and keep the max or min
						if(isMaxNode(bridgeGame)) {
							if(childMax > transposition.get(successorLight).byteValue()) {
								transposition.put(successorLight, (byte)childMax);
							}
						} else {
							if(childMax < transposition.get(successorLight).byteValue()) {
								transposition.put(successorLight, (byte)childMax);
							}
						}
					} else {
						transposition.put(successorLight, (byte)childMax);
					}
				}

				// Must come after the table update, which reads the post-play state.
				bridgeGame.undoLastPlay();
			}
		}

		if(bridgeGame.currentTrickFinished()) {
			transposition.put(new LightweightState(bridgeGame, (byte)alpha, (byte)beta), (byte)value);
		}

		return value;
	}

	/** Explores a minimum node in the tree
	 */
	protected int exploreMinNode(BridgeGame bridgeGame, int alpha, int beta,  int depth) throws IllegalPlayException {
		// Starts at 14, above the 13-trick maximum, so any child can lower it.
		int value = 14;
		int[] cardsToTry = getCardsToTry(bridgeGame);
		LightweightState successorLight = null;
		int childMin = 14;

		for(int k = 0; k < cardsToTry.length; k++) {
			if(cardsToTry[k] != -1) {
				bridgeGame.playCardUnsafe(bridgeGame.whoseTurnRole(), cardsToTry[k]);
				nodesVisited++;
				storeCurrentCard(bridgeGame, depth);
				successorLight = new LightweightState(bridgeGame, (byte)alpha, (byte)beta);
				childMin = minimaxTransposition(bridgeGame, alpha, beta, depth+1);
				// Update the value of this node
				if(childMin < value) {
					// Copy the best path on depth
					copyBestPath(depth);
					value = childMin;
				}

				// alpha beta cutoff
				if(value <= alpha) {
					bridgeGame.undoLastPlay();

					if(bridgeGame.currentTrickFinished()) {
						transposition.put(new LightweightState(bridgeGame, (byte)alpha, (byte)beta), (byte)value);
					}

					return value;
				}

				// Update beta value
				beta = Math.min(value, beta);

				// If the beginning of a new trick, then we may be able to store
				// this information in our hashtable
				if(bridgeGame.currentTrickFinished()) {
					if(transposition.containsKey(successorLight)) {
						// Compare both values and keep the max or min
						if(isMaxNode(bridgeGame)) {
							if(childMin > transposition.get(successorLight).byteValue()) {
								transposition.put(successorLight, (byte)childMin);
							}
						} else {
							if(childMin < transposition.get(successorLight).byteValue()) {
								transposition.put(successorLight, (byte)childMin);
							}
						}
					} else {
						transposition.put(successorLight, (byte)childMin);
					}
				}

				bridgeGame.undoLastPlay();
			}
		}

		if(bridgeGame.currentTrickFinished()) {
			transposition.put(new LightweightState(bridgeGame, (byte)alpha, (byte)beta), (byte)value);
		}

		return value;
	}

	/** Minimax with an alpha-beta cutoff to
	 * calculate all possible move paths, return min/max values correctly.
	 */
	protected int minimaxAlphaBeta(BridgeGame bridgeGame, int alpha, int beta, int depth) throws IllegalPlayException {
		/* Because passed by reference, currentPath must be cleaned to remove
		 * the extraneous path from this execution of minimax.
		 */
		copyPathDown(depth);

		if(bridgeGame.isGameFinished() || depth == maxDepth) {
			// Is a leaf on the tree
			nodesVisited++;
			byte offensiveTricks = (byte)bridgeGame.getOffensiveTricks();
			copyLeafPath(depth);
			return offensiveTricks;
		}

		int[] cardsToTry = getCardsToTry(bridgeGame);

		if(isMaxNode(bridgeGame)) {
			int value = -1;

			for(int k = 0; k < cardsToTry.length; k++) {
				if(cardsToTry[k] != -1) {
					bridgeGame.playCardUnsafe(bridgeGame.whoseTurnRole(), cardsToTry[k]);
					nodesVisited++;
					storeCurrentCard(bridgeGame, depth);

					int childMax = minimaxAlphaBeta(bridgeGame, alpha, beta, depth+1);
					if(childMax > value) {
						value = childMax;
						// Insert best move into the right spot in optimalPath array
						copyBestPath(depth);
					}

					// alpha beta cutoff
					if(value >= beta) { 
						bridgeGame.undoLastPlay();
						return value; 
					}
					alpha = Math.max(alpha, value);

					bridgeGame.undoLastPlay();
				}
			}

			return value;
		} else {
			int value = 14;

			for(int k = 0; k < cardsToTry.length; k++) {
				if(cardsToTry[k] != -1) {
					bridgeGame.playCardUnsafe(bridgeGame.whoseTurnRole(), cardsToTry[k]);
					nodesVisited++;
					storeCurrentCard(bridgeGame, depth);

					int childMin = minimaxAlphaBeta(bridgeGame, alpha, beta, depth+1);
					if(childMin < value) {
						value = childMin;
						// Insert best move into the right spot in optimalPath array
						copyBestPath(depth);
					}

					// alpha beta cutoff
					if(value <= alpha) { 
						bridgeGame.undoLastPlay();
						return value; 
					}
					beta = Math.min(value, beta);

					bridgeGame.undoLastPlay();
				}
			}

			return value;
		}
	}

	/** This is a normal execution of minimax
	 * to calculate all possible move paths, return min/max values correctly.
	 */
	protected int minimax(BridgeGame bridgeGame, int depth) throws IllegalPlayException {
		/* Because passed by reference, currentPath must be cleaned to remove
		 * the extraneous path from this execution of minimax.
		 */
		copyPathDown(depth);

		/* If the game at this level is finished, then we must
		 * update the optimalPath using data from the currentPath
		 */
		if(bridgeGame.isGameFinished() || depth == maxDepth) {
			// Is a leaf on the tree
			nodesVisited++;
			byte offensiveTricks = (byte)bridgeGame.getOffensiveTricks();
			copyLeafPath(depth);
			return offensiveTricks;
		}

		if(isMaxNode(bridgeGame)) {
			// getSuccessors yields separate games, so this search needs no undo, unlike the other
			// two.
			ListIterator<BridgeGame> li = bridgeGame.getSuccessors().listIterator();
			int value = -1;
			BridgeGame successor = null;

			while(li.hasNext()) {
				nodesVisited++;
				successor = li.next();
				// This sets up the currentPath array for the successor node
				storeCurrentCard(successor, depth);

				int childMax = minimax(successor, depth+1);
				if(childMax > value) {
					value = childMax;
					// Insert best move into the right spot in optimalPath array
					copyBestPath(depth);
				}
			}

			return value;
		} else {
			ListIterator<BridgeGame> li = bridgeGame.getSuccessors().listIterator();
			int value = 14;
			BridgeGame successor = null;

			while(li.hasNext()) {
				nodesVisited++;
				successor = li.next();
				// This sets up the currentPath array for the successor node
				storeCurrentCard(successor, depth);

				int childMin = minimax(successor, depth+1);
				if(childMin < value) {
					value = childMin;
					// Insert best move into the right spot in optimalPath array
					copyBestPath(depth);
				}
			}

			return value;
		}
	}

	/** Returns a reference to the current game "representing"
	 * the state of the system given a position.
	 */
	public BridgeGame getGame() {
		return currentGame;
	}

	/** Returns an array of card indexes, removing some equivalent cards for
	 * a given BridgeGame.  This is done to reduce the size of the tree and
	 * number of possible moves it must search.
	 */
	protected int[] getCardsToTry(BridgeGame game) {
		PlayerHand hand = game.getHand(game.whoseTurnRole());

		// Get the current trick, follow suit or not follow suit
		Trick t = game.getTrickHistory().getLatestTrick();
		// A negative winner means the trick is still in progress and suit must be followed.
		if(t != null && t.getWonBy() < 0) {
			// The trick is not finished yet
			// Get the suit that needs to be followed
			// If this is -1, then no suit required
			int trickSuit = t.getTrickSuit();
			if(trickSuit >= 0) {
				int[] cardsInSuit = hand.getRemainingCardsInSuit(trickSuit);
				// Null means the hand is void in that suit, so any remaining card may be played.
				if(cardsInSuit != null) {
					return killEquiv(cardsInSuit);
				}
			}
		}

		// This gets all cards in the hand, because no suit to follow
		int[] cardsLeft = hand.getRemainingCards();
		return killEquiv(cardsLeft);
	}

	/** Parses a sorted array and changes indexes when they contain no new information.
	 * It assumes the indexes are sorted upon entering.
	 * e.g., hand contains Ace, King, and 10 (suit does not matter).
	 * In this case, the King could be replaced with -1, because we can assume
	 * that the King is made when the ace is played.  This holds true in most
	 * cases.
	 * If only a single card is available, then the array will export only 
	 * the same card.
	 */
	protected int[] killEquiv(int[] cards) {
		// Works in place from the high end, comparing each entry with its still-unchanged
		// neighbor. Example: 10, 11, 12 becomes 10, -1, -1. Index 0 is never replaced, and an
		// empty array comes back unchanged.
		for(int i = cards.length-1; i > 0; i--) {
			if(cards[i] == cards[i-1]+1) {
				cards[i] = -1;
			}
		}

		return cards;
	}
}
