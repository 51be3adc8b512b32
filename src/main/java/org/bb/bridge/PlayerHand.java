package org.bb.bridge;

import java.util.Arrays;

/**
 * Represents the hand of one player. A player hand contains packed integers
 * representing which cards were originally dealt to the player, and a boolean
 * array representing which cards have been played to date.
 */
public class PlayerHand {

    /**
     * Static index value for the declarer position.
     */
    public static final int DECLARER = 0;

    /**
     * Static index value for the left defender (who leads trick 1)
     */
    public static final int LEFT_DEFENDER = 1;

    /**
     * Static index value for the dummy.
     */
    public static final int DUMMY = 2;

    /**
     * Static index value for the right defender.
     */
    public static final int RIGHT_DEFENDER = 3;

    /**
     * Sorted by Card.compare order. discarded[i] refers to initialCards[i] in that sorted order,
     * not to the caller's order.
     */
    private int initialCards[];
    private boolean discarded[];

    /**
     * Array of 5 ints containing the index to the first element of each suit.
     * There are four suits plus one, thus suitStarts[0] is 0 and suitStarts[4]
     * is 13 (for progressive iteration).
     */
    private int[] suitStarts;

    /**
     * Constructor for a full hand of cards, none of which has been played.
     */
    public PlayerHand(final int[] cards) {
        suitStarts = new int[5];
        // Only the first 13 entries of cards are copied; fewer than 13 throws.
        copyCards(cards);
        discarded = new boolean[13];
    }

    /**
     * Default constructor.
     */
    public PlayerHand() {
        // This leaves every field null. clone fills them in afterwards.
        super();
    }

    /**
     * Constructor for a partial hand of cards. All cards are dealt, but only
     * some are undealt.
     * 
     * @param iCards
     *            int array containing card codes.
     * @param pCards
     *            int array containing card codes of cards which are discarded.
     */
    public PlayerHand(final int[] iCards, final int[] pCards) {
        suitStarts = new int[5];
        copyCards(iCards);
        discarded = new boolean[13];
        // A null pCards means no card has been played yet.
        if (pCards == null) {
            return;
        }
        for (int i = 0; i < initialCards.length; i++) {
            for (int j = 0; j < pCards.length; j++) {
                if (initialCards[i] == pCards[j]) {
                    discarded[i] = true;
                    break;
                }
            }
        }
    }

    /**
     * Returns the original (all 13 cards as dealt) hand array.
     */
    public int[] getInitialCards() {
        // This is the internal sorted array itself, so changing it alters the hand.
        return initialCards;
    }

    /**
     * Returns an array containing the remaining undiscarded cards in this hand.
     */
    public int[] getRemainingCards() {
        int countLeft = 13;
        for (int i = 0; i < discarded.length; i++) {
            if (discarded[i]) {
                countLeft--;
            }
        }
        // When all 13 cards are played this returns null, not an empty array.
        if (countLeft == 0) {
            return null;
        }

        final int[] whatsLeft = new int[countLeft];
        // The fill runs backwards with countLeft as the write index, which keeps the result in
        // sorted order.
        for (int i = initialCards.length - 1; i >= 0; i--) {
            if (!discarded[i]) {
                countLeft--;
                whatsLeft[countLeft] = initialCards[i];
            }
        }
        return whatsLeft;
    }

    /**
     * Returns an array containing the cards played on tricks
     */
    public int[] getPlayedCards() {
        int countPlayed = 0;
        for (int i = 0; i < discarded.length; i++) {
            if (discarded[i]) {
                countPlayed++;
            }
        }
        // This returns null when nothing has been played. Played cards come back in the hand's
        // sorted order, not the order they were played.
        if (countPlayed == 0) {
            return null;
        }

        final int[] whatsPlayed = new int[countPlayed];
        for (int i = initialCards.length - 1; i >= 0; i--) {
            if (discarded[i]) {
                countPlayed--;
                whatsPlayed[countPlayed] = initialCards[i];
            }
        }
        return whatsPlayed;
    }

    /**
     * Returns an array containing the remaining undiscarded cards in this hand,
     * for a given suit
     * 
     * @param suit
     *            is an integer 0-3, use constants for Spade, Heart, Diamond or
     *            Club.
     */
    public int[] getRemainingCardsInSuit(final int suit) {
        // suit must be 0..3, the Card.suitOf values. suitStarts[suit + 1] ends the range, which is
        // why suitStarts has 5 entries.
        final int from = suitStarts[suit];
        final int to = suitStarts[suit + 1];
        int countLeft = to - from;
        if (countLeft == 0) {
            // A void suit, or a suit whose cards are all played, gives null.
            return null;
        }
        for (int i = from; i < to; i++) {
            if (discarded[i]) {
                countLeft--;
            }
        }
        if (countLeft == 0) {
            return null;
        }
        if (countLeft < 0) {
            System.out.println("wtf?");
        }
        final int[] matches = new int[countLeft];

        for (int i = to - 1; i >= from; i--) {
            if (!discarded[i]) {
                countLeft--;
                matches[countLeft] = initialCards[i];
            }
        }
        return matches;
    }

    /**
     * Indicate whether a particular card is held in this hand but that it has
     * not yet been played.
     * 
     * @param card
     *            the card code to find in the hand
     */
    public boolean isHolding(final int card) {

        for (int i = 0; i < initialCards.length; i++) {
            if (initialCards[i] == card) {
                // A card that was held but has been played also returns false, the same as a card
                // never held.
                return !discarded[i];
            }
        }
        return false;
    }

    /**
     * Returns an array containing TRUE values for discarded cards or FALSE
     * values for cards yet to be played.
     * 
     * @return array of boolean, can be used for saving/restoring state.
     */
    public boolean[] getDiscardedIndicators() {
        // This is the live array, indexed like the sorted initialCards, so writes to it change the
        // hand.
        return discarded;
    }

    /**
     * Mark a particular card in this hand as played.
     * 
     * @param cardCode
     *            the card which is to be played.
     */
    public void playCard(final int cardCode) throws IllegalPlayException {

        for (int i = 0; i < initialCards.length; i++) {
            // The match is on the exact code, so an ace must be passed as the ace-high code that
            // getCardCode produces.
            if (initialCards[i] == cardCode) {
                if (discarded[i]) {
                    throw new IllegalPlayException(
                            "That card has already been discarded.");
                } else {
                    discarded[i] = true;
                }
                return;
            }
        }
        throw new IllegalPlayException(
                "Requested card is not this in hand.  Go fish!");
    }

    /**
     * Mark a particular card in this hand as UN-played.
     * 
     * @param cardCode
     *            the card which is to be unplayed.
     */
    public void unplayCard(final int cardCode) throws IllegalPlayException {

        for (int i = 0; i < initialCards.length; i++) {
            if (initialCards[i] == cardCode) {
                if (discarded[i]) {
                    discarded[i] = false;
                } else {
                    throw new IllegalPlayException(
                            "That card has not yet been played!");
                }
                return;
            }
        }
        throw new IllegalPlayException(
                "Requested card was never in this hand.");
    }

    /**
     * Helper routine to insert a new set of cardcodes into a PlayerHand. This
     * is a private constructor-helper method.
     */
    private void copyCards(final int possiblyUnsortedCards[]) {
        initialCards = new int[13];
        System.arraycopy(possiblyUnsortedCards, 0, initialCards, 0, 13);
        // insertion-sort the cards for easier retrieval
        insertionSort(initialCards);

        // ok, now update the start addresses for each suit.
        int suitX = 0;
        for (int i = 0; i < initialCards.length; i++) {
            final int suit = Card.suitOf(initialCards[i]);
            // Empty suits are skipped by writing the same index into each one, so from == to for
            // them. For example, 4 clubs, 3 diamonds, 0 hearts and 6 spades give {0, 4, 7, 7, 13}.
            while (suit != suitX) {
                suitX++;
                suitStarts[suitX] = i;
            }
        }
        // Suits after the last suit held start at 13, which leaves them empty.
        while (suitX < 4) {
            suitX++;
            suitStarts[suitX] = 13;
        }
    }

    private static void insertionSort(final int x[]) {
        if (x == null) {
            return;
        }

        for (int i = 1; i < x.length; i++) {

            final int cmp = Card.compare(x[i], x[i - 1]);

            // A card already in order needs no shifting. Otherwise it slides left past every
            // larger card.
            if (cmp <= -1) {
                final int tmp = x[i];
                x[i] = x[i - 1];
                int j;
                for (j = i - 1; j > 0
                        && Card.compare(tmp, x[j - 1]) < 0; j--) {
                    x[j] = x[j - 1];
                }
                x[j] = tmp;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        final PlayerHand newHand = new PlayerHand();
        // The arrays are copied, so playing or unplaying on the clone leaves this hand untouched.
        newHand.initialCards = initialCards.clone();
        newHand.suitStarts = suitStarts.clone();
        newHand.discarded = discarded.clone();
        return newHand;
    }

    public String toString(final String spacing) {
        String buffer = "";
        // Suits print from 3 down to 0, spades first. Ranks are joined with no separator, so "10"
        // shows as two characters.
        for (int i = 3; i >= 0; i--) {
            buffer += spacing + Suit.toString(i) + " = ";

            final int[] cards = getRemainingCardsInSuit(i);
            if (cards != null) {
                for (int j = 0; j < cards.length; j++) {
                    buffer += Card.RANKS[Card.rankOf(cards[j])];
                }
            }
            buffer += "\n";
        }
        return buffer;
    }

    public String suitToString(final int suit) {
        String buffer = Suit.toString(suit) + " = ";
        final int[] cards = getRemainingCardsInSuit(suit);
        if (cards != null) {
            for (int i = 0; i < cards.length; i++) {
                buffer += Card.RANKS[Card.rankOf(cards[i])];
            }
            return buffer;
        }
        return buffer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int hashcode = 0;
        // The hash is the sum of the remaining codes, and 0 when every card is played. Hands that
        // are equal under equals have the same arrays, so they hash alike.
        final int[] c = getRemainingCards();
        if (c != null) {
            for (int i = 0; i < c.length; i++) {
                hashcode += c[i];
            }
            return hashcode;
        }
        return hashcode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof PlayerHand) {
            final PlayerHand hand = (PlayerHand) o;
            // Both the dealt cards and the played flags must match; the played flags are compared
            // in the sorted order.
            if (Arrays.equals(initialCards, hand.initialCards)
                    && Arrays.equals(discarded, hand.discarded)) {
                return true;
            }
        }
        return false;
    }
}
