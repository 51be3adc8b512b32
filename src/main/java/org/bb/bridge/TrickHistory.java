package org.bb.bridge;

/**
 * A TrickHistory is an array of completed and incomplete tricks representing
 * some portion of the entire set of 13 tricks the defenders are playing for.
 * Eventually, the TrickHistory marks 13 tricks, which comprise the entire hand
 * of all the cards.
 */
public class TrickHistory {

    private Trick[] tricks;

    /**
     * This is the count of closed tricks and also the index of the trick now being filled.
     */
    int completeCount = 0;

    /**
     * This is the index of the latest trick, and -1 before any trick is started.
     */
    int inProgress = -1;

    /**
     * Initialize a TrickHistory with one-To-13 static Trick objects.
     */
    public TrickHistory(final Trick[] tricks) {
        // The array is stored as given. completeCount stays 0 and inProgress stays -1.
        setTricks(tricks);
    }

    /**
     * Initialize an empty TrickHistory.
     */
    public TrickHistory() {
        tricks = new Trick[13];
        // All 13 Trick objects are created up front and reused through newTrick.
        for (int i = 0; i < 13; i++) {
            tricks[i] = new Trick();
        }
    }

    /**
     * Start a new trick by marking it's Leader and the first card played in the
     * trick.
     * 
     * @param leadBy
     *            the games position of the player who led the trick. Use 100
     *            for North and 103 for West.
     * @see org.bb.bridge.BridgeGame
     */
    public void newTrick(final int leadBy, final int card)
            throws IllegalPlayException {
        if (completeCount == 13) {
            throw new IllegalPlayException("Can't add a 14th trick.");
        }
        final Trick t = tricks[completeCount];
        // Slots are reused, so this clears whatever the slot held before.
        t.reset();
        t.setLeadBy(leadBy);
        t.addCard(card);
        inProgress = completeCount;
    }

    /**
     * Mark the current trick complete.
     * 
     * @param trumpSuit
     *            the trump suit of the hand currently being played.
     * @return the games position of the player who won the trick.
     * @see org.bb.bridge.BridgeGame
     * @see org.bb.bridge.Suit
     */
    public int closeTrick(final int trumpSuit) {
        // The trick at completeCount must hold at least one card; cards[0] is the lead.
        final Trick t = tricks[completeCount];

        final int[] cards = t.getCards();
        int winningCard = cards[0];
        final int leader = t.getLeadBy();
        int winner = leader;

        // A trumpSuit outside 0..3 means no card counts as trump.
        final int trickSuit = t.getTrickSuit();

        // positions run from 100 (North) to 103 (West)
        for (int i = 1; i < cards.length; i++) {
            final int iSuit = Card.suitOf(cards[i]);
            if (iSuit == trumpSuit) {
                if (Card.suitOf(winningCard) != trumpSuit) {
                    // This works because 100 is divisible by 4. For example, leader 103 with i = 1
                    // gives (104 % 4) + 100 = 100.
                    winner = (leader + i) % 4 + BridgeBid.SOUTH;
                    winningCard = cards[i];
                } else if (Card.outranks(cards[i], winningCard)) {
                    winner = (leader + i) % 4 + BridgeBid.SOUTH;
                    winningCard = cards[i];
                }
            } else if (iSuit == trickSuit) {
                // A higher card of the led suit wins only while no trump is winning. Other
                // off-suit cards never win.
                if ((Card.suitOf(winningCard) != trumpSuit)
                        && Card.outranks(cards[i], winningCard)) {
                    winner = (leader + i) % 4 + BridgeBid.SOUTH;
                    winningCard = cards[i];
                }
            }
        }
        t.setWonBy(winner);
        completeCount++;
        return winner;
    }

    /**
     * Store the first 1 to 13 tricks of this hand.
     */
    public void setTricks(final Trick[] tricks) {
        this.tricks = tricks;
    }

    /**
     * Return how many tricks have been recorded.
     */
    public int countTricks() {
        if (completeCount == 13) {
            return 13;
        }
        // A trick with at least one card counts as recorded even though it is not yet closed.
        final Trick t = tricks[completeCount];
        if (t.getCardCount() > 0) {
            return completeCount + 1;
        }
        return completeCount;
    }

    /**
     * Return how many tricks have been recorded and completed.
     */
    public int countCompleteTricks() {
        return (completeCount);
    }

    /**
     * Return the latest trick. If there is no latest trick, return null.
     */
    public Trick getLatestTrick() {
        if (inProgress < 0) {
            return null;
        }
        return tricks[inProgress];
    }

    /**
     * Remove the latests trick from this trick history.
     */
    public void undoLatestTrick() {
        final Trick t = getLatestTrick();
        // This steps back one trick; completeCount is not changed here.
        inProgress--;
        if (t != null) {
            t.reset();
        }
    }

    /**
     * Remove the last card played to the overall trick history.
     * 
     * @see PlayerHand.unplayCard()
     */
    public void unplayLatestCard() throws IllegalPlayException {
        final Trick t = getLatestTrick();
        // This must run before removeLastCard, which clears wonBy. Unplaying from a closed trick
        // reopens it.
        if (t.isFinished()) {
            completeCount--;
        }
        t.removeLastCard();
    }

    /**
     * Count how many recorded tricks were won by the defenders at this table.
     * 
     * @param game
     *            the current game being played.
     * @see org.bb.bridge.BridgeGame
     */
    public int countDefenderTricks(final BridgeGame game) {
        int theCount = 0;
        for (int i = 0; i < completeCount; i++) {
            final Trick t = tricks[i];
            // Only closed tricks are counted, using the roles from PlayerHand.
            final int whoWonTrick = game.getRole(t.getWonBy());
            if (whoWonTrick == PlayerHand.LEFT_DEFENDER) {
                theCount += 1;
            } else if (whoWonTrick == PlayerHand.RIGHT_DEFENDER) {
                theCount += 1;
            }
        }
        return theCount;
    }

    /**
     * Get raw array of Trick objects.
     */
    public Trick[] getAllTricks() {
        return tricks;
    }

    /**
     * Count how many recorded tricks were won by the offense at this table.
     * 
     * @param game
     *            the current game being played.
     * @see org.bb.bridge.BridgeGame
     */
    public int countOffenseTricks(final BridgeGame game) {
        int theCount = 0;
        for (int i = 0; i < completeCount; i++) {
            final Trick t = tricks[i];
            final int whoWonTrick = game.getRole(t.getWonBy());
            if (whoWonTrick == PlayerHand.DECLARER) {
                theCount += 1;
            } else if (whoWonTrick == PlayerHand.DUMMY) {
                theCount += 1;
            }
        }
        return theCount;
    }

    /**
     * How many cards have been played so far. The result will be in the range
     * 0..52.
     */
    public int countCardsPlayed() {
        int numPlayed = countCompleteTricks() * 4;
        if (getLatestTrick() != null) {
            // The % 4 stops a closed four-card trick, already counted in completeCount, from being
            // counted twice.
            numPlayed += getLatestTrick().getCardCount() % 4;
        }
        return numPlayed;
    }

    /**
     * @see Object#clone()
     */
    @Override
    public Object clone() {
        final TrickHistory newTricks = new TrickHistory();
        // The array and each Trick in it are copied, so play on the clone leaves this history's
        // tricks alone.
        newTricks.tricks = tricks.clone();
        for (int i = 0; i < tricks.length; i++) {
            newTricks.tricks[i] = (Trick) tricks[i].clone();
        }
        newTricks.completeCount = completeCount;
        newTricks.inProgress = inProgress;
        return newTricks;
    }

    /**
     * Provide a plain text trick history.
     */
    @Override
    public String toString() {
        String buffer = "Trick History : \n\t";
        for (int i = 0; i < tricks.length; i++) {
            final Trick t = tricks[i];
            // The listing stops at the first trick without a leader.
            if (t.isStarted() == false) {
                break;
            }
            buffer += "Trick " + (i + 1) + ": \n\t";
            buffer += t.toString();
        }
        return buffer;
    }

    /**
     * Which role played the last card on the latest trick?
     * 
     * @throws IllegalPlayException
     *             if no card has been played yet.
     */
    public int getLastPlayRole(final BridgeGame g) throws IllegalPlayException {

        final Trick t = getLatestTrick();
        if (t == null) {
            throw new IllegalPlayException(
                    "Trying to unplay a card before the first card has been played");
        }
        final int count = t.getCardCount();

        final int leader = g.getRole(t.getLeadBy());
        // This relies on role numbers increasing in playing order. For example, leader role 1 with
        // 3 cards gives (1 + 2) % 4 = 3.
        final int lastToPlay = (leader + count - 1) % 4;
        return (lastToPlay);
    }

    /**
     * Determine whether no trick has been started yet.
     */
    public boolean noCardsPlayedYet() {
        if (inProgress == -1) {
            return true;
        }
        return false;
    }

    /**
     * Get the card code of the last played card.
     */
    public int getLastPlayCard() throws IllegalPlayException {
        final Trick t = getLatestTrick();
        if (t == null) {
            throw new IllegalPlayException(
                    "Trying to unplay a card before the first card has been played");
        }
        final int count = t.getCardCount();
        final int[] cards = t.getCards();
        // The last card played sits at count - 1, because getCards lists cards in playing order.
        return cards[count - 1];
    }

}
