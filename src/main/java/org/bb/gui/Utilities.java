/*
 * Static helpers that step to the next seat and turn seat, suit, game-type and role codes into
 * display text, returning an empty string for any unknown code.
 */
package org.bb.gui;

import org.bb.bridge.BridgeBid;
import org.bb.bridge.PlayerHand;

public class Utilities {

	/**
	 * Seats are numbered clockwise: 100 South, 101 West, 102 North, 103 East.
	 */
	public static int whosAfter(int position) {
		
		// Four steps from any seat lead back to it; a value that is not one of the four seats
		// gives -1.
		switch(position) {
			case BridgeBid.SOUTH: return BridgeBid.WEST;
			case BridgeBid.WEST: return BridgeBid.NORTH;
			case BridgeBid.NORTH: return BridgeBid.EAST;
			case BridgeBid.EAST: return BridgeBid.SOUTH;
			default: return -1;
		}
	}

	public static String suitToString(int suit) {
		
		switch(suit) {
			case 0	: return "Clubs";
			case 1	: return "Diamonds";
			case 2	: return "Hearts";
			case 3	: return "Spades";
			default	: return "";
		}
	}

	public static String positionToString(int position) {
		
		switch(position) {
			case BridgeBid.SOUTH : return "South";
			case BridgeBid.WEST : return "West";
			case BridgeBid.NORTH : return "North";
			case BridgeBid.EAST : return "East";
			default : return "";
		}
	}
	public static String gameTypeToString(int gameType) {
		
		switch(gameType) {
			case Configuration.gameNormal	: return "Normal Game";
			case Configuration.gameRandom	: return "Analyze Random Hand";
			case Configuration.gameCustom	: return "Analyze Custom Hand";
			case Configuration.gameChallenge	: return "Challenge Game";
			default	: return "";
		}
	}
	public static String roleToString(int role) {
		
		switch(role) {
			
			case PlayerHand.DECLARER : return "DECLARER";
			case PlayerHand.DUMMY : return "DUMMY";
			// Both defender roles share one label, so the text cannot tell left from right.
			case PlayerHand.LEFT_DEFENDER : return "DEFENDER";
			case PlayerHand.RIGHT_DEFENDER : return "DEFENDER";
			default: return "";
		}
	}
}
