package org.bb.bridge;

/**
 * A Trick is one set of four cards played by the 4 players at a bridge table.
 * Every card played in the trick is saved and the player who lead the trick and
 * won it are recorded.
 * 
 * The first card played for the trick is always the Leader. It is possible to
 * instantiate a trick (which is in progress) or a trick (which is already
 * over). Use 100 to represent North, 101 for East, 102 for South, and 103 for
 * West.
 */
public class Trick {

    /**
     * There are always 4 slots. Slots at or beyond cardCount are unused.
     */
    private int[] cards;

    private int cardCount = 0;

    /**
     * -1 means no leader yet; isStarted tests this field.
     */
    private int leadBy = -1;

    private int wonBy = -1;

    /**
     * Trick constructor. 
     */
    public Trick() {
        // Unused slots hold -1 so they can never be mistaken for a valid card code.
        cards = new int[] { -1, -1, -1, -1 };
    }

    
    /**
     * Trick constructor for a trick which has already been completed. Use this
     * for restoring Trick objects from storage.
     * 
     * @param theCards
     *            the set of 1 to 4 card codes which comprise the completed
     *            trick.
     * @param whoLead
     *            the games position of the player who lead the trick, in the
     *            range 100..103.
     * @param whoWon
     *            the games position of the player who won the trick, in the
     *            range 100..103.
     * @see getLeadBy
     * @see getWonBy
     */
    public Trick(final int[] theCards, final int whoLead, final int whoWon) {
        leadBy = whoLead;
        wonBy = whoWon;
        cards = new int[] { -1, -1, -1, -1 };
        if (theCards != null) {
            // Only the first 4 entries are read. Negative entries are skipped and later cards move
            // up, so the stored cards are always contiguous from index 0.
            for (int i = 0; i < theCards.length && i < cards.length; i++) {
                if (theCards[i] > -1) {
                    cards[cardCount] = theCards[i];
                    cardCount++;
                }
            }
        }
    }

    /**
     * Trick constructor for a trick which has not yet started. The provided
     * position will be returned by getLeadBy.
     * 
     * Use addCard to play the first card in the trick to officially start the
     * trick.
     * 
     * @see addCard
     * @see getLeadBy
     */
    public Trick(int leaderPosition) {
        leadBy = leaderPosition;
        cards = new int[] { -1, -1, -1, -1 };
    }

    /**
     * Add a card code to this trick.
     */
    public void addCard(final int card) throws TooManyCardsException {
        // The card itself is not checked; only the count is limited to 4.
        if (cardCount < 4) {
            cards[cardCount] = card;
            cardCount++;
        } else {
            throw new TooManyCardsException();
        }
    }

    /**
     * Remove the last card played on this trick and return its card code.
     * 
     * @throws IllegalPlayException
     *             if the trick holds no card.
     */
    public int removeLastCard() throws IllegalPlayException {
        if (cardCount > 0) {
            final int undoCard = cards[cardCount - 1];
            cards[cardCount - 1] = -1;
            cardCount--;
            // Removing any card reopens the trick, so isFinished turns false.
            wonBy = -1;
            return undoCard;
        } else {
            throw new IllegalPlayException(
                    "Tried to remove a card from an empty trick");
        }
    }

    /**
     * Return the number of cards played on this trick. A trick can have from 0
     * to 4 cards.
     */
    public int getCardCount() {
        return cardCount;
    }

    /**
     * Mark this trick as complete.
     * 
     * @param whoWon
     *            the games position of the player who won the trick, in the
     *            range 100..103.
     */
    public void setWonBy(final int whoWon) {
        this.wonBy = whoWon;
    }

    /**
     * Return the game position of the player who won this trick.
     */
    public int getWonBy() {
        return wonBy;
    }

    /**
     * Set the player who lead this trick.
     * 
     * @param whoLead
     *            the games position of the player who lead the trick, in the
     *            range 100..103.
     */
    public void setLeadBy(final int whoLead) {
        this.leadBy = whoLead;
    }

    /**
     * Return the position of the player who lead this trick. This player
     * played the first card in {@link #getCards getCards()}.
     */
    public int getLeadBy() {
        return leadBy;
    }

    /**
     * Return the suit of the trick. The suit is the suit of the first card in
     * the trick. Returns -1 meaning an unknown suit if no card has been played.
     * 
     * @see org.bb.bridge.Suit
     */
    public int getTrickSuit() {
        if (cardCount > 0) {
            return Card.suitOf(cards[0]);
        } else {
            return -1;
        }
    }

    /**
     * Return the array of cards played on this trick. The cards are listed in
     * the order in which they were played. The leader is the first card in the
     * array.
     */
    public int[] getCards() {
        if (cardCount == 0) {
            return null;
        } else if (cardCount == cards.length) {
            // A full trick returns the internal array itself. A partial trick gets a copy, and an
            // empty one gets null.
            return cards;
        } else {
            final int[] inProgress = new int[cardCount];
            for (int i = 0; i < inProgress.length; i++) {
                inProgress[i] = cards[i];
            }
            return inProgress;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final Trick newTrick = new Trick(leadBy);
        // The card slots are copied, so changing the clone's cards leaves this trick alone.
        newTrick.cards = cards.clone();
        newTrick.cardCount = cardCount;
        newTrick.leadBy = leadBy;
        newTrick.wonBy = wonBy;
        return newTrick;
    }

    /** Returns position of Left Hand Opponent */
    public static int getLHO(final int direction) {
        // Positions run clockwise 100 -> 101 -> 102 -> 103 -> 100. Any other value gives -1.
        switch (direction) {
        case BridgeBid.SOUTH:
            return BridgeBid.WEST;
        case BridgeBid.WEST:
            return BridgeBid.NORTH;
        case BridgeBid.NORTH:
            return BridgeBid.EAST;
        case BridgeBid.EAST:
            return BridgeBid.SOUTH;
        default:
            return -1;
        }
    }

    /** Returns position of Right Hand Opponent */
    public static int getRHO(final int direction) {
        // This is the inverse of getLHO; any other value gives -1.
        switch (direction) {
        case BridgeBid.SOUTH:
            return BridgeBid.EAST;
        case BridgeBid.WEST:
            return BridgeBid.SOUTH;
        case BridgeBid.NORTH:
            return BridgeBid.WEST;
        case BridgeBid.EAST:
            return BridgeBid.NORTH;
        default:
            return -1;
        }
    }

    public boolean isStarted() {
        // A trick counts as started once a leader is set, even with no card played.
        if (leadBy > -1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFinished() {
        if (wonBy > -1) {
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        // Old slot values are left in place; cardCount = 0 hides them, and addCard overwrites
        // them.
        cardCount = 0;
        leadBy = -1;
        wonBy = -1;
    }

    @Override
    public String toString() {
        final int[] cards = getCards();
        String buffer = "";
        // The direction moves to the left-hand opponent for each card, following the order of
        // play.
        int currentDirection = getLeadBy();
        for (int i = 0; cards != null && i < cards.length; i++) {
            buffer += "\t"
                    + BridgeBid.formatNSEW(currentDirection)
                    + " = "
                    + Card.toString(getCards()[i])
                    + "\n\t";
            currentDirection = Trick.getLHO(currentDirection);
        }
        return buffer;
    }
}
