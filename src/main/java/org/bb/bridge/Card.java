package org.bb.bridge;

import java.util.Random;
import java.util.StringTokenizer;

/**
 * Static utility class for dealing with a representation of a bridge card.
 * 
 * A card is represented as a 7 bit byte, with the 5 low bits representing the
 * rank and the 2 high bits representing the suit.
 */
public class Card {

    /**
     * Static card shuffler.
     */
    private static Random randy = new Random();

    /**
     * Extract the suit code from a card code packed with getCardCode().
     * 
     * @param c
     *            a card code packed with getCardCode().
     * @return a value in the range 0 <= x <= 3.
     */
    public static int suitOf(final int c) {
        // The suit sits above the 5 rank bits, so shifting them off leaves it. For example, 110 >>
        // 5 = 3 (spades). A negative code gives a negative suit.
        return c >> 5;
    }

    /**
     * Extract the rank code from a card code packed with getCardCode(). Ace is
     * represented as rank 14.
     * 
     * @param c
     *            a card code packed with getCardCode().
     * @return a value 1 <= x <= 14.
     */
    public static int rankOfAce14(final int c) {
        // The low 5 bits hold the rank as stored, with an ace as 14. For example, 110 & 0x1F = 14.
        return c & 0x1F;
    }

    /**
     * Extract the rank code from a card code packed with getCardCode(). Ace is
     * represented as rank 1.
     * 
     * @param c
     *            a card code packed with getCardCode().
     * @return a value 1 <= x <= 13.
     */
    public static int rankOf(final int c) {
        // An ace is always stored as 14 (see getCardCode), so that is the only value remapped
        // here.
        final int number = c & 0x1F;
        return number == 14 ? 1 : number;
    }

    /**
     * Compare the ranks of two card codes, ignoring their suits. An ace has
     * the highest rank of any spot.
     * 
     * @param cardA
     *            the first card code.
     * @param cardB
     *            the second card code.
     * @return true if Card A has a higher rank than Card B, false otherwise.
     */
    public static boolean outranks(final int cardA, final int cardB) {
        // Ace-14 ranks make an ace beat a king. Equal ranks return false, so a tie never outranks.
        final int rankA = rankOfAce14(cardA);
        final int rankB = rankOfAce14(cardB);

        if (rankA > rankB) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compare two card codes for sorting. Cards in the same suit will sort
     * ascending, with the lowest card first. Clubs are the lowest suit,
     * followed by Diamonds, Hearts and Spades (highest).
     * 
     * @param cardA
     *            the first card code.
     * @param cardB
     *            the second card code.
     * @return 0 if both codes are equal, -1 if Card A sorts before Card B, 1
     *         otherwise.
     */
    public static int compare(final int cardA, final int cardB) {
        // Equal codes are the only case that yields 0. Distinct codes in one suit always differ in
        // rank, so they get 1 or -1.
        if (cardA == cardB) {
            return 0;
        }
        final int suitA = suitOf(cardA);
        final int suitB = suitOf(cardB);

        if (suitA < suitB) {
            return -1;
        } else if (suitB < suitA) {
            return 1;
        }

        // Within a suit the ace sorts last, because ranks are compared ace-high.
        final int rankA = rankOfAce14(cardA);
        final int rankB = rankOfAce14(cardB);
        return rankA > rankB ? 1 : -1;
    }

    /**
     * Returns an array of integers representing a shuffled deck of cards. Each
     * value in the array is the card code at each index.
     * 
     * @see getCardCode
     */
    public static int[] nextShuffle() {
        final int[] deck = new int[52];
        // deckmap lists the deck positions still unfilled. Removing a random entry each round
        // places every ordinal in a distinct position, giving a uniform permutation.
        final int[] deckmap = new int[52];

        for (int i = 0; i < 52; i++) {
            deckmap[i] = i;
        }

        for (int i = 0; i < 52; i++) {
            final int pos = randy.nextInt(52 - i);
            deck[deckmap[pos]] = fromOrdinal(i);

            // This shifts the tail left over the used slot. Before the shift, 52 - i entries
            // remain, so 51 - i - pos of them lie after pos.
            System.arraycopy(deckmap, pos + 1, deckmap, pos, 51 - i - pos);
        }
        return deck;
    }

    /**
     * Produce a randomly dealt deck of cards, given an array containing a
     * partially dealt deck.
     * 
     * @param cards
     *            an array containing each position for 52 cards. A card code in
     *            the array represents a dealt card, while a negative card code
     *            represents the need for a random card to be inserted in that
     *            position.
     * @return a randomly ordered deck of cards in the form of an array.
     * @see getCardCode, toOrdinal
     */
    public static int[] customShuffle(final int[] cards) {
        // The caller's array is filled in place and returned, so it must hold at least 52 entries.
        int len = 0;
        int j = 0;
        final int[] deck = cards;
        final int[] auxDeck = new int[52];
        final int[] deckmap = new int[52];

        /* count number of available cards */
        for (int i = 0; i < 52; i++) {
            auxDeck[i] = i;
            // Negative entries are open positions. deckmap collects their indexes in ascending
            // order.
            if (deck[i] < 0) {
                len++;
                deckmap[j] = i;
                j++;
            }
        }

        final int[] cardsLeft = new int[len];
        for (int i = 0; i < 52; i++) {
            if (deck[i] > -1) {
                // Ordinals already dealt are marked -1, so only unused cards reach cardsLeft. The
                // number of unused ordinals has to equal the number of open positions, or
                // cardsLeft overflows.
                auxDeck[toOrdinal(deck[i])] = -1;
            }
        }
        j = 0;
        for (int i = 0; i < 52; i++) {
            if (auxDeck[i] > -1) {
                cardsLeft[j] = auxDeck[i];
                j++;
            }
        }

        for (int i = 0; i < len; i++) {
            final int pos = randy.nextInt(len - i);
            // cardsLeft is in ordinal order; the randomness comes only from choosing pos among the
            // open positions still left.
            deck[deckmap[pos]] = fromOrdinal(cardsLeft[i]);

            System.arraycopy(deckmap, pos + 1, deckmap, pos, len - 1 - i - pos);
        }
        return deck;
    }

    /**
     * Format an array of card codes in the form of a space-separated string of
     * the card names.
     * 
     * @param cards
     *            an array of card codes
     * @return a string.
     */
    public static String format(final int[] cards) {
        if (cards == null) {
            // A null array formats as an empty string, the same as an empty array.
            return "";
        }
        final StringBuffer list = new StringBuffer();
        for (int i = 0; i < cards.length; i++) {
            if (i > 0) {
                list.append(" ");
            }
            list.append(toString(cards[i]));
        }
        return list.toString();
    }

    /**
     * Format an array of card codes in the form of a space-separated string of
     * the card names.
     * 
     * @param cards
     *            an array of card codes
     * @param howmany
     *            number of cards to read from the array
     * @return a string.
     */
    public static String format(final byte[] cards, final int howmany) {
        // howmany must not exceed cards.length. Every valid code (at most 3 << 5 | 14 = 110) fits
        // in a signed byte.
        final int[] intCards = new int[howmany];
        for (int i = 0; i < howmany; i++) {
            intCards[i] = cards[i];
        }
        return format(intCards);
    }

    /**
     * Parse a string of card codes.
     * 
     * @param cards
     *            a string of cards in the form '<rank><suit>' where <rank> =
     *            'A', '2'...'10', 'J', 'Q', 'K' and suit is 'H', 'C', 'D' or
     *            'S'. Separate each card code with the space character.
     * @return an array of card codes.
     * @see getCardCode
     */
    public static int[] parseCards(final String cards) {
        if (cards == null) {
            // Null input gives null, not an empty array. An empty or all-space string gives a
            // zero-length array, since StringTokenizer skips repeated spaces.
            return null;
        } else {
            final StringTokenizer parser = new StringTokenizer(cards, " ");
            final int size = parser.countTokens();
            final int[] cardCodes = new int[size];
            for (int i = 0; i < size; i++) {
                cardCodes[i] = parseCard(parser.nextToken());
            }
            return cardCodes;
        }
    }

    /**
     * Parse a single card.
     * 
     * @param card
     *            a card of the form '<rank><suit>' where <rank> = 'A',
     *            '2'...'10', 'J', 'Q', 'K' and suit is 'H', 'C', 'D' or 'S'.
     * @return a card code, or -1 if the suit is not recognized.
     * @see getCardCode
     */
    public static int parseCard(final String card) {

        // The suit is taken from the last character and is case-sensitive, so a lowercase suit
        // returns -1. An empty string throws from charAt.
        final int suit = "CDHS".indexOf(card.charAt(card.length() - 1));
        if (suit < 0) {
            return -1;
        }

        int rank;
        final char first = card.charAt(0);
        if (first == 'A') {
            // Rank 1 becomes 14 in getCardCode, so a parsed ace is stored ace-high.
            rank = 1;
        } else if (first == 'J') {
            rank = 11;
        } else if (first == 'Q') {
            rank = 12;
        } else if (first == 'K') {
            rank = 13;
        } else {
            final String rankMinusSuit = card.substring(0, card.length() - 1);
            // Numeric ranks such as "10" parse here. Any other letter (for example 'T') makes
            // Integer.parseInt throw instead of returning -1.
            rank = Integer.parseInt(rankMinusSuit);
        }
        return getCardCode(rank, suit);
    }

    /**
     * Static conversion to a card code with Ace being the highest card.
     * 
     * @param rank
     *            - number between 2 and 14 (Ace), used as given
     * @param suit
     *            - number between 0 and 3 representing clubs, diamonds, hearts
     *            or spades.
     * @return a card code where the 5 lowest bits represent the rank and the
     *         two high bits represent the suit.
     */
    public static int getCardCodeAce14(final int rank, final int suit) {
        // The rank must fit in 5 bits (0..31) or it spills into the suit bits. For example, the
        // ace of hearts is 2 << 5 | 14 = 78.
        return suit << 5 | rank;
    }

    /**
     * Static conversion to a card code.
     * 
     * @param rank
     *            - number between (Ace) 1 and 13 (King)
     * @param suit
     *            - number between 0 and 3 representing clubs, diamonds, hearts
     *            or spades.
     * @return a card code where the 5 lowest bits represent the rank and the
     *         two high bits represent the suit.
     */
    public static int getCardCode(final int rank, final int suit) {
        // The ace is normalised to 14, so codes from both factory methods compare equal. For
        // example, getCardCode(1, 3) = 96 + 14 = 110.
        return suit << 5 | (rank == 1 ? 14 : rank);
    }

    /**
     * Index 0 is a placeholder, so rankOf's 1..13 indexes directly. Callers outside this class
     * read this array.
     */
    public static final String RANKS[] = { "?", "A", "2", "3", "4", "5", "6",
            "7", "8", "9", "10", "J", "Q", "K" };
    private static final String SUITS[] = { "C", "D", "H", "S" };

    /**
     * Convert card code to a String.
     * 
     * @param card
     *            the card code
     * @return text representation of card code.
     */
    public static String toString(final int card) {
        final int suit = Card.suitOf(card);
        // rankOf maps a stored 14 back to 1, so the ace prints as "A".
        final int rank = Card.rankOf(card);
        // Out-of-range or negative codes print as "??" rather than throwing. For example, -1 gives
        // suit -1.
        if (suit > -1 && suit < 4 && rank > 0 && rank < 14) {
            return RANKS[rank] + SUITS[suit];
        } else {
            return "??";
        }
    }

    /**
     * Convert int ordinal to a card code.
     * 
     * @param ordinal
     *            the card ordinal.
     * @return the card code for the given card ordinal.
     */
    public static int fromOrdinal(final int ordinal) {
        // Within each suit the ace comes first. For example, ordinal 0 is the ace of clubs (code
        // 14), and 51 is the king of spades (3 << 5 | 13 = 109).
        return getCardCode(ordinal % 13 + 1, ordinal / 13);
    }

    /**
     * Convert card code to an ordinal from 0 to 51. Clubs are represented by
     * 0..12, Diamonds with 13..25, Hearts 26..38 and Spades 39..51.
     * 
     * @param cardCode
     *            the card code
     * @return ordinal value 0 <= x <= 51.
     */
    public static int toOrdinal(final int cardCode) {
        // rankOf turns the ace into 1, making this the exact inverse of fromOrdinal. For example,
        // code 110 gives 3 * 13 + 0 = 39.
        final int rank = rankOf(cardCode);
        final int suit = suitOf(cardCode);
        return suit * 13 + rank - 1;
    }

}
