package org.bb.brains;

import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;

/**
 * Lightweight state definition.
 * First 52 bits 0-51 are the discarded indicies,
 * 		next 2 bits are whoseTurn, convert to 0-3
 * Next 4 bits are offensiveTricks.
 * 
 * Second 8 bits are a combination alpha/beta
 * for minimaxAlphaBeta or transpositionTables
 * cutoffs.
 */
public class LightweightState {
	
	/**
	 * Bits 0-51 hold discard flags, bits 52-53 the turn and bits 54-57 the offensive tricks.
	 */
	private long value;
	/**
	 * Low 4 bits hold alpha and high 4 bits hold beta. Example: alpha 3 and beta 15 give 0xF3,
	 * stored as byte -13; the getters mask this back to 3 and 15.
	 */
	private byte alphabeta;
	
	public LightweightState(BridgeGame game, byte alpha, byte beta) {
		int i = 0, j = 0;
		
		// Each hand's discarded indicators become one bit per card
		this.value = 0;

		// Placeholder for byte that deals with alpha/beta pair
		this.alphabeta = 0;

		// The mask advances once per card across all four hands, so hand i, card j lands on bit
		// i*13+j, e.g. hand 2, card 5 is bit 31.
		long mask = 1;
		for(i = 0; i < 4; i++) {
			boolean[] discarded = game.getHands()[i].getDiscardedIndicators();

			for(j = 0; j < 13; j++) {
				if(discarded[j]) {
					this.value |= mask;
				}

				mask <<= 1;
			}
		}

		// Add the whoseTurn info above the 52 bits
		long whoseTurn = (game.whoseTurn() % 4L) << 52;
		// whoseTurn() adds SOUTH back, so the turn round-trips only for codes 100 to 103.
		this.value |= whoseTurn;

		// Add the corresponding offensiveTricks info above the bit
		long offensiveTricks = ((long)game.getOffensiveTricks()) << 54;
		// Four bits hold 0-15, enough for 13 tricks.
		this.value |= offensiveTricks;

		// Create alpha/beta entry
		// alpha is on the right half
		alphabeta |= alpha;
		// beta is on the left
		alphabeta |= beta << 4;
	}

	/** Returns the entire array of discarded status' for each card
	 */
	public boolean[][] getDiscarded() {
		boolean[][] discarded = new boolean[4][13];

		for(int i = 0; i < 4; i++) {

			for(int j = 0; j < 13; j++) {
				// Reverses the constructor's layout, with hand i, card j at bit i*13+j.
				discarded[i][j] = ((value >> (i*13+j) & 1) == 1);
			}

		}

		return discarded;
	}

	/** Returns the corresponding byte code of the player who
	 * is to play
	 */
	public int whoseTurn() {
		// Reverses the % 4 encoding by adding SOUTH.
		return ((int)(value >> 52) & 3) + BridgeBid.SOUTH;
	}

	/** Returns the corresponding offensiveTricks info above the bit
	 */
	public int getOffensiveTricks() {
		return (int)(value >> 54) & 15;
	}

	// Returns the bits that correspond to "alpha"ish information
	public int getAlpha() {
		return alphabeta & 15;
	}

	// Returns the bits that correspond "beta"ish information
	public int getBeta() {
		return (alphabeta >> 4) & 15;
	}

	public long getValue() {
		return this.value;
	}

	public byte getAlphabeta() {
		return this.alphabeta;
	}

	/**
	 * Both fields must match, since states differing only in the alpha/beta window are separate
	 * table entries.
	 */
	public boolean equals(Object o) {
		if(o instanceof LightweightState) {
			// Because of alpha and beta, compare full value fields first
			if(getValue() != ((LightweightState)o).getValue())
				return false;

			if(getAlphabeta() != ((LightweightState)o).getAlphabeta())
				return false;

			return true;
		}

		return false;
	}

	public int hashCode() {
		// Built from the same two fields as equals, so equal states always hash alike.
		return (int)((value + alphabeta) % 2147483647L);
	}

}
