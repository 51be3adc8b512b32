package org.bb.bridge;

/**
 * Static utility class for the strain of a bid. The four suits are numbered
 * as in Card (0 clubs, 1 diamonds, 2 hearts, 3 spades) and no trump follows
 * them as 4.
 */
public class Suit {

    private static final String STRAINS[] = { "C", "D", "H", "S", "NT" };

    /**
     * Parse the strain part of a bid such as "S" or "NT".
     * 
     * @return the strain code, or -1 if the text names no strain.
     */
    public static int parseSuit(final String suit) {
        for (int i = 0; i < STRAINS.length; i++) {
            if (STRAINS[i].equalsIgnoreCase(suit)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Convert a strain code to its text, the inverse of parseSuit. Codes
     * outside 0..4 print as "?".
     */
    public static String toString(final int suit) {
        if (suit > -1 && suit < STRAINS.length) {
            return STRAINS[suit];
        }
        return "?";
    }
}
