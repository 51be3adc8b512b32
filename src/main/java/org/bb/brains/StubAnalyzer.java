package org.bb.brains;

import org.bb.bridge.BridgeGame;
import org.bb.bridge.PlayerHand;
import org.bb.bridge.Trick;

/**
 * Plays legal but random cards and gives random trick estimates. No search is done.
 */
public class StubAnalyzer implements AnalysisEngine
{
  @Override
  public int getBestPlay(BridgeGame g)
  {
    PlayerHand myHand = g.getHand(g.whoseTurnRole());
    Trick t = g.getTrickHistory().getLatestTrick();

    // A trick not yet won is still on the table, so suit must be followed. A null result means the
    // hand is void in that suit.
    if(t != null && t.getWonBy() < 0)
    {
      int trickSuit = t.getTrickSuit();
      int[] leftInSuit = myHand.getRemainingCardsInSuit(trickSuit);

      if(leftInSuit != null)
      {
        // randomly pick a card to follow suit
        return leftInSuit[(int) Math.floor(Math.random() * leftInSuit.length)];
      }

      // not following suit, select any card
      int[] myCards = myHand.getRemainingCards();
      return myCards[(int) Math.floor(Math.random() * myCards.length)];
    }

    // should invoke rules to get best play
    // for now, randomly select a card to play
    int[] myCards = myHand.getRemainingCards();
    return myCards[(int) Math.floor(Math.random() * myCards.length)];
  }

  @Override
  public int getMaxTricks(BridgeGame g)
  {
    int whoseTurnRole = g.getRole(g.whoseTurn());
    int myCardCnt = g.getHand(whoseTurnRole).getRemainingCards().length;
    // Gives a random value from 0 to one less than the cards left: with 13 cards, 0 to 12.
    return (int) Math.floor(Math.random() * myCardCnt);
  }

  @Override
  public int getMaxTricksQuickly(BridgeGame g, int milliseconds)
  {
    // The time limit is ignored.
    return getMaxTricks(g);
  }

  @Override
  public int getBestPlayQuickly(BridgeGame g, int milliseconds)
  {
    return getBestPlay(g);
  }
}
