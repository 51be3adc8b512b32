package org.bb.bridge;

import java.util.LinkedList;

/**
 * Positions are seats 100..103 (S, W, N, E). Roles are counted from the declarer: 0 is the
 * declarer, 2 the dummy (together the offense), and 1 and 3 the defenders.
 */
public class BridgeGame
{
  private TrickHistory tricks; // Trick history
  private BidHistory bidding; // Bidding history
  private PlayerHand[] hands; // the four players' hands

  private int whoseTurn = -1; // Whose turn
  private int offensiveTricks = 0; // tricks we've taken so far

  private int playCount = 0; // number of successive valid calls to play
  /**
   * This is a stack of played cards, indexed by playCount, that undoLastPlay pops from.
   */
  private int[] cardsPlayed = new int[52]; // cards played so far, in order

  public BridgeGame()
  {
    this(BridgeBid.SOUTH);
  }

  public BridgeGame(char dealerChar)
  {
    this(BridgeGame.parseDealer(dealerChar));
  }

  public BridgeGame(int dealer)
  {
    // A negative dealer, as from an unknown dealer character, leaves bidding, tricks and hands
    // null for the caller to fill in.
    if(dealer > -1)
    {
      bidding = new BidHistory(dealer);
      tricks = new TrickHistory();
      initHands();
    }
  }

  // this is a class-wide function for building a bridge game
  // one can simply send an initial array of integer-coded cards,
  // the declarer, and a contract
  // the function spawns the game hand, tricks, and bidding history
  public static BridgeGame getChallengeInstance(int[] cards, int declarer, String theContract)
  {
    // create faux contract for specified declarer
    BidHistory skipToContract = new PseudoBidHistory(declarer, theContract);

    // generate and return bridge game
    return new BridgeGame(skipToContract, cards);
  }

  // /////////////////////////////////////////////////
  /**
   * This interface allows a bid history and a deck to be injected directly into
   * the bridge game engine.
   *
   * @param bidding BidHistory
   * @param deck int[]
   */
  public BridgeGame(BidHistory bidding, int[] deck)
  {
    this.bidding = bidding;
    tricks = new TrickHistory();
    initHands(deck);
  }

  // //////////////////////////////////////////////////////
  private void initHands()
  {
    initHands(Card.nextShuffle());
  }

  // //////////////////////////////////////////////////////
  private void initHands(int[] deck)
  {
    hands = new PlayerHand[4];
    for(int i = 0; i < 4; i++)
    {
      int[] cards = new int[13];
      for(int j = 0; j < 13; j++)
      {
        // The deck is dealt in blocks of 13: cards 0..12 to hands[0] (SOUTH), 13..25 to hands[1]
        // (WEST), and so on.
        cards[j] = deck[i * 13 + j];
      }
      hands[i] = new PlayerHand(cards);
    }
  }

  // helper method for parsing deal integer
  // //////////////////////////////////////////////////
  private static int parseDealer(char dealerChar)
  {
    int dealer = -1;
    if(dealerChar == 'S')
    {
      dealer = BridgeBid.SOUTH;
    }
    else if(dealerChar == 'W')
    {
      dealer = BridgeBid.WEST;
    }
    else if(dealerChar == 'N')
    {
      dealer = BridgeBid.NORTH;
    }
    else if(dealerChar == 'E')
    {
      dealer = BridgeBid.EAST;
    }
    return dealer;
  }

  // //////////////////////////////////////////////////
  /**
   * @return TrickHistory
   */
  public TrickHistory getTrickHistory()
  {
    return this.tricks;
  }

  // //////////////////////////////////////////////////
  /**
   * @param tricks TrickHistory
   */
  public void setTrickHistory(TrickHistory tricks)
  {
    this.tricks = tricks;
  }

  /**
   * @return int
   */
  public int countOffenseTricks()
  {
    return tricks.countOffenseTricks(this);
  }

  /**
   * @return int
   */
  public int countDefenseTricks()
  {
    return tricks.countDefenderTricks(this);
  }

  // //////////////////////////////////////////////////
  /**
   * @return BidHistory
   */
  public BidHistory getBidHistory()
  {
    return this.bidding;
  }

  // //////////////////////////////////////////////////
  /**
   * @param bidding BidHistory
   */
  public void setBidHistory(BidHistory bidding)
  {
    this.bidding = bidding;
  }

  // //////////////////////////////////////////////////
  /**
   * @return int
   */
  public int getTrumpSuit()
  {
    BridgeBid contract = bidding.getFinalContractBid();
    if(contract == null)
    {
      return -1;
    }
    return contract.getStrain();
  }

  // //////////////////////////////////////////////////
  /**
   * @param role int
   * @param card int
   * @return boolean
   */
  public boolean isLegalPlay(int role, int card)
  {
    String whyNot = getRuleViolation(role, card);
    if(whyNot == null)
    {
      return true;
    }
    return false;
  }

  /**
   * @return LinkedList<BridgeGame>
   */
  public LinkedList<BridgeGame> getSuccessors() throws IllegalPlayException
  {
    // Each legal card is played, snapshotted by clone, then unplayed, so this game ends up
    // unchanged.
    LinkedList<BridgeGame> successors = new LinkedList<BridgeGame>();
    int role = getRole(whoseTurn()); // everyone's hand is addressable by role
    int[] cards = getHand(role).getRemainingCards();
    if(cards == null)
    {
      return successors; // the empty list
    }

    for(int i = 0; i < cards.length; i++)
    {
      if(this.isLegalPlay(role, cards[i]))
      {
        this.playCard(role, cards[i]);
        successors.add((BridgeGame) this.clone());
        this.unplayCard(role, cards[i]);
      }
    }
    return successors;
  }

  // //////////////////////////////////////////////////
  private String getRuleViolation(int role, int card)
  {
    // error: it's not this player's turn
    if(getPosition(role) != whoseTurn())
    {
      return "It is not this player's turn.";
    }

    // error: this player does not have this card
    PlayerHand hand = getHand(role);
    if(hand == null)
    {
      return "Bidding is not over or did not result in a contract.";
    }

    if(!hand.isHolding(card))
    {
      return "Player is not holding that card.";
    }

    // error: not following suit with other cards
    Trick t = tricks.getLatestTrick();
    if(t != null && t.getWonBy() < 0)
    {
      int trickSuit = t.getTrickSuit();

      // A negative trick suit imposes no constraint. A player void in the led suit may play any
      // card.
      if(trickSuit >= 0 && trickSuit != Card.suitOf(card))
      {
        int[] leftInSuit = hand.getRemainingCardsInSuit(trickSuit);
        if(leftInSuit != null)
        {
          return "Players must follow suit.";
        }
      }
    }

    return null;
  }

  /**
   * The game is finished if 52 cards have been played.
   *
   * @return boolean
   */
  public boolean isGameFinished()
  {
    return (playCount >= 52);
  }

  /**
   * Verify that the last played trick has been finished.
   *
   * @return boolean
   */
  public boolean currentTrickFinished()
  {
    if(tricks.getLatestTrick() != null)
    {
      return tricks.getLatestTrick().isFinished();
    }
    else
    {
      return false;
    }
  }

  /**
   * Gets the entire array of four hands, which one can use for UI
   *
   * @return PlayerHand[]
   */
  public PlayerHand[] getHands()
  {
    return this.hands;
  }

  /**
   * Looks up a hand, given a numerical direction, addressed by correct role
   *
   * @param role int
   * @return PlayerHand
   */
  public PlayerHand getHand(int role)
  {
    int whichHand = getPosition(role);
    if(whichHand < 0)
    {
      return null;
    }
    // Hands are indexed by seat minus SOUTH.
    return hands[whichHand - BridgeBid.SOUTH];
  }

  /**
   * same as __whoseTurn, but uses a role int
   *
   * @return int
   */
  public int whoseTurnRole()
  {
    return getRole(this.whoseTurn());
  }

  /**
   * Returns the compass direction of the player whose move it is now. Figures
   * this out by consulting the bridge game history.
   *
   * @return int
   */
  public int whoseTurn()
  {
    // The turn is resolved lazily, because the declarer is unknown until bidding closes. A
    // declarer of SOUTH (100) gives (101 % 4) + 100 = 101, WEST.
    if(whoseTurn == -1)
    {
      whoseTurn = bidding.getDeclarer();
      if(whoseTurn > -1)
      {
        whoseTurn = ((whoseTurn + 1) % 4) + BridgeBid.SOUTH; // declarer's LHO leads
      }
    }
    return whoseTurn;
  }

  /**
   * Plays the specified card and does the best decent, but not perfect, job of
   * returning predictable exceptions given certain errors. This is 0informal
   * exception handling, so to speak. If some of the acknowledged errors occur,
   * the a non-oficial exception is thrown. All the logic for handling the
   * trick-taking dynamic is housed here.
   *
   * @param card int
   */
  public void playCardUnsafe(int role, int card) throws IllegalPlayException
  {
    // No legality check is made. The hand and the played-card stack change before the trick is
    // updated.
    PlayerHand hand = getHand(role);
    hand.playCard(card);
    cardsPlayed[playCount] = card;
    playCount++;

    // no trick yet: this card leads the first trick
    Trick t = tricks.getLatestTrick();
    if(t == null)
    {
      firstCardNewTrick(role, card);
      return;
    }

    try
    {
      int onTable = t.getCardCount();
      // A full latest trick means this card leads a new trick. whoseTurn was already set to that
      // trick's winner.
      if(onTable >= 4)
      {
        // last trick is finished; start a new trick
        firstCardNewTrick(role, card);
      }
      else if(onTable == 3)
      {
        // this is the last card of the trick
        t.addCard(card);
        int winner = tricks.closeTrick(getTrumpSuit());
        int winnerRole = getRole(winner);
        // Only roles 0 and 2, declarer and dummy, count as offensive tricks. The winner leads
        // next.
        if(winnerRole == PlayerHand.DECLARER || winnerRole == PlayerHand.DUMMY)
        {
          offensiveTricks++;
        }

        whoseTurn = winner;
      }
      else
      {
        // everything is normal
        t.addCard(card);
        // Play moves clockwise, wrapping from EAST (103) back to SOUTH (100).
        whoseTurn++;

        // choose among valid positions
        if(whoseTurn > BridgeBid.EAST)
        {
          whoseTurn = BridgeBid.SOUTH;
        }
      }
    }
    catch(TooManyCardsException e)
    {
      throw new IllegalPlayException("Too many cards in trick.");
    }
  }

  // ////////////////////////////////////////////////
  /**
   * Checks for the legality of the move, and throws an exception otherwise. This
   * shifts to the notion of a role.
   *
   * @param role int
   * @param card int
   */
  public void playCard(int role, int card) throws IllegalPlayException
  {
    // did we violate any rules when playing?
    String whyNot = getRuleViolation(role, card);

    if(whyNot != null)
    {
      throw new IllegalPlayException(whyNot);
    }

    playCardUnsafe(role, card);
  }

  // ////////////////////////////////////////////////

  public void undoLastPlay() throws IllegalPlayException
  {
    int lastPlayRole = tricks.getLastPlayRole(this);
    int lastPlayCard = this.getLastCardPlayed();

    // undo the last card
    this.unplayCard(lastPlayRole, lastPlayCard);
  }

  public void startOver()
  {
    try
    {
      while(true)
      {
        // This loops until undoLastPlay throws IllegalPlayException, which is taken as play being
        // fully rewound.
        undoLastPlay();
      }
    }
    catch(IllegalPlayException e)
    {
      return;
    }
  }

  // i really wish this were private
  public int getLastCardPlayed()
  {
    return this.cardsPlayed[playCount - 1];
  }

  // ////////////////////////////////////////////////
  public void unplayCard(int role, int card)
      throws IllegalPlayException
  {
    // pull the card out of the specified hand
    PlayerHand hand = getHand(role);
    hand.unplayCard(card);

    playCount--;
    // The slot is cleared so the stack holds only cards still in play.
    cardsPlayed[playCount] = 0;

    Trick t = tricks.getLatestTrick();
    if(t == null)
    { // if there is no latest trick
      throw new IllegalPlayException("Trying to unplay a card before the first card has been played");
    }

    int onTable = t.getCardCount();

    // Removing a trick's only card removes the trick. The turn returns to the previous trick's
    // winner, who led it. With no earlier trick it returns to role 1, the opening leader.
    if(onTable == 1)
    {
      tricks.undoLatestTrick();
      t = tricks.getLatestTrick();
      if(t != null)
      {
        whoseTurn = t.getWonBy();
      }
      else
      {
        whoseTurn = getPosition(PlayerHand.LEFT_DEFENDER);
      }
    }
    else if(onTable == 0)
    {
      throw new IllegalPlayException("There should never be a completely empty trick!");
    }
    else if(onTable == 4)
    {
      // Reopening a full trick takes back the offensive trick credited when it closed. The fourth
      // card's player is on turn again.
      int oldWinner = getRole(t.getWonBy());
      if(oldWinner == PlayerHand.DECLARER || oldWinner == PlayerHand.DUMMY)
      {
        offensiveTricks--;
      }

      tricks.unplayLatestCard();
      whoseTurn = Trick.getRHO(t.getLeadBy());
    }
    else if(onTable > 4)
    {
      throw new IllegalPlayException("There are more than 4 cards in this trick!!!!");
    }
    else
    {
      tricks.unplayLatestCard();
      if(onTable == 3)
      {
        // Two cards remain, so the turn returns to the player two seats from the leader, who
        // played the third card.
        whoseTurn = Trick.getRHO(Trick.getRHO(t.getLeadBy()));
      }
      else if(onTable == 2)
      {
        // One card remains, so the turn returns to the seat after the leader.
        whoseTurn = Trick.getLHO(t.getLeadBy());
      }
      else
      {
        throw new IllegalPlayException("There are ??? number of cards in this trick???");
      }
    }
  }

  // //////////////////////////////////////////////////
  private void firstCardNewTrick(int role, int card) throws IllegalPlayException
  {
    try
    {
      tricks.newTrick(getPosition(role), card);
      whoseTurn++;
      if(whoseTurn > BridgeBid.EAST)
      {
        whoseTurn = BridgeBid.SOUTH;
      }
    }
    catch(TooManyCardsException e)
    {
      System.err.println("wtf?");
    }
  }

  /**
   * @return int
   */
  public int getOffensiveTricks()
  {
    return offensiveTricks;
  }

  // the seat a player is sitting in. for hand/turn indexing, etc.
  public int getPosition(int role)
  {
    int declarer = bidding.getDeclarer();
    if(declarer < 0)
    {
      return -1;
    }

    // Example: with declarer NORTH (102), role 1 gives (103 % 4) + 100 = EAST, and role 2 gives
    // (104 % 4) + 100 = SOUTH.
    return ((declarer + role) % 4) + BridgeBid.SOUTH; // board enums addressed from SOUTH
  }

  // convert direction into indexed role
  public int getRole(int position)
  {
    int declarer = bidding.getDeclarer();
    if(declarer < 0)
    {
      return -1;
    }

    // The 4 keeps the difference non-negative. Example: position SOUTH (100) with declarer NORTH
    // (102) gives (4 - 2) % 4 = 2, the dummy.
    return (4 + position - declarer) % 4;
  }

  // //////////////////////////////////////////////////
  /**
   * @param role int
   * @return String
   */
  public String getPositionNSEW(int role)
  {
    int pos = getPosition(role);
    return BridgeBid.formatNSEW(pos);
  }

  /**
   * @return String
   */
  public String getDealerNSEW()
  {
    if(bidding == null)
    {
      return null;
    }
    int dealerPos = bidding.getDealer();
    return BridgeBid.formatNSEW(dealerPos);
  }

  public Object clone()
  {
    // 'X' parses to -1, so no deal or histories are built. Every field is set below.
    BridgeGame newGame = new BridgeGame('X');
    newGame.tricks = (TrickHistory) tricks.clone();
    newGame.offensiveTricks = offensiveTricks;
    newGame.whoseTurn = whoseTurn;
    newGame.hands = new PlayerHand[4];
    for(int i = 0; i < hands.length; i++)
    {
      newGame.hands[i] = (PlayerHand) hands[i].clone();
    }

    // A PseudoBidHistory is shared between copies. Any other bid history is cloned.
    if(bidding instanceof PseudoBidHistory)
    {
      newGame.bidding = bidding;
    }
    else
    {
      newGame.bidding = (BidHistory) bidding.clone();
    }
    newGame.playCount = this.playCount;
    newGame.cardsPlayed = this.cardsPlayed.clone();
    return newGame;
  }

  /**
   * @param o Object
   * @return boolean
   */
  public boolean equals(Object o)
  {
    // Equality uses the turn, the four hands and the offensive trick count, but not the order of
    // play.
    int i = 0;
    if(o instanceof BridgeGame)
    {
      BridgeGame temp = (BridgeGame) o;
      if(this.whoseTurn() != temp.whoseTurn())
      {
        return false;
      }
      for(i = 0; i < hands.length; i++)
      {
        if(!hands[i].equals(temp.hands[i]))
        {
          return false;
        }
      }
      if(this.countOffenseTricks() != temp.countOffenseTricks())
      {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * @return int
   */
  public int hashCode()
  {
    int hashcode = whoseTurn() * (11 + countOffenseTricks() * countDefenseTricks());
    for(int i = 0; i < hands.length; i++)
    {
      hashcode += hands[i].hashCode();
    }
    return hashcode;
  }

  // //////////////////////////////////////////////
  /**
   * Converts the game to a String representation, which for now, shows all
   * hands.
   *
   * @return String
   */
  public String toString()
  {
    String buffer = "";

    // The layout puts NORTH (hands[2]) on top, then WEST and EAST side by side one suit per line
    // from suit 3 down to 0, and SOUTH (hands[0]) at the bottom.
    buffer += hands[2].toString("\t\t") + "\n\n";
    for(int i = 3; i >= 0; i--)
    {
      buffer += hands[1].suitToString(i) + "\t\t\t\t";
      buffer += hands[3].suitToString(i) + "\n";
    }

    buffer += "\n" + hands[0].toString("\t\t") + "\n\n";

    return buffer;
  }

  // /////////////////////////////////////////////////////////////
  /**
   * Copies the initial deal of this game into the supplied 52-card array,
   * hand by hand.
   *
   * @param cards int[]
   */
  public void copyCards(int[] cards)
  {
    PlayerHand[] hands = this.getHands();
    int[][] playerCards = {hands[0].getInitialCards(), hands[1].getInitialCards(), hands[2].getInitialCards(), hands[3].getInitialCards()};

    for(int i = 0; i < 52; i++)
    {
      // This is the inverse of initHands: i / 13 picks the hand and i % 13 the card, so i = 27 is
      // hand 2, card 1.
      cards[i] = playerCards[i / 13][i % 13];
    }
  }
}
