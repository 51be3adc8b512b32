package org.bb.brains;

import org.bb.bridge.BridgeGame;
import org.bb.bridge.IllegalPlayException;

/**
 * Alpha-beta minimax over the rest of the play, scored in offensive tricks, with a transposition
 * table that is read and written only when a trick has just been completed.
 */
public class NewGlickmanAnalyzer extends GlickmanAnalyzer
{
  @Override
  protected int minimaxTransposition(BridgeGame game, int alpha, int beta, int depth) throws IllegalPlayException
  {
    copyPathDown(depth);

    // if there are no more moves and all cards are played, return the total points
    // or if the depth reaches the preset max depth limit, return early
    if(game.isGameFinished() || depth == maxDepth)
    {
      // Leaves count as visited nodes too. The trick count always fits in a byte, since it is at
      // most 13.
      nodesVisited++;

      // return the total offense tricks taken so far
      byte value = (byte) game.getOffensiveTricks();

      copyLeafPath(depth);

      return value;
    }

    // once the current trick is finished, look up
    // the game board state in the transposition table
    if(game.currentTrickFinished())
    {
      // The key includes the current alpha and beta. The same position reached with a different
      // window is therefore a separate entry.
      LightweightState stateLight = new LightweightState(game, (byte) alpha, (byte) beta);
      if(transposition.containsKey(stateLight))
      {
        byte value = transposition.get(stateLight);

        copyLeafPath(depth);

        return value;
      }
    }

    if(isMaxNode(game))
    {
      return exploreMaxNode(game, alpha, beta, depth);
    }
    else
    {
      return exploreMinNode(game, alpha, beta, depth);
    }
  }

  @Override
  protected int exploreMaxNode(BridgeGame game, int alpha, int beta, int depth) throws IllegalPlayException
  {
    // The value starts at -1, below the lowest possible trick count, so the first child always
    // raises it and records a best path.
    int value = -1;

    int[] cardsToTry = getCardsToTry(game);

    int childMax = 0;

    for(int k = 0; k < cardsToTry.length; k++)
    {
      if(cardsToTry[k] == -1)
        continue;

      int nextCard = cardsToTry[k];

      // explore the subtree resulting from
      // the current node's children
      game.playCardUnsafe(game.whoseTurnRole(), nextCard);
      nodesVisited++;

      storeCurrentCard(game, depth);

      // The key is built after the card is played and before the recursion. The recursion returns
      // with the game in this same state, and alpha and beta are still the values passed to the
      // child.
      LightweightState successorLight = new LightweightState(game, (byte) alpha, (byte) beta);
      childMax = minimaxTransposition(game, alpha, beta, depth + 1);

      if(childMax > value)
      {
        value = childMax;

        // copy this best move into the current depth level
        // so all the later depths can retrieve the correct best play
        // for a given position
        copyBestPath(depth);
      }

      // prune the remaining branches if it is impossible for the
      // max's ancestors to obtain a higher score than the current score
      if(value >= beta)
      {
        // The card is undone first, so the entry stored on a cutoff describes this node's position
        // rather than the child's.
        game.undoLastPlay();

        if(game.currentTrickFinished())
        {
          transposition.put(new LightweightState(game, (byte) alpha, (byte) beta), (byte) value);
        }

        return value;
      }
      alpha = Math.max(alpha, value);

      // This tests the position after the card, which is the successor's position. For that side
      // of the table the successor's entry only ever moves towards the better score: higher for
      // max, lower for min.
      if(game.currentTrickFinished())
      {
        if(transposition.containsKey(successorLight))
        {
          if(isMaxNode(game))
          {
            if(childMax > (transposition.get(successorLight)))
            {
              transposition.put(successorLight, (byte) childMax);
            }
          }
          else
          {
            if(childMax < (transposition.get(successorLight)))
            {
              transposition.put(successorLight, (byte) childMax);
            }
          }
        }
        else
        {
          transposition.put(successorLight, (byte) childMax);
        }
      }

      // restore the game state before the node was visited
      game.undoLastPlay();
    }

    if(game.currentTrickFinished())
    {
      transposition.put(new LightweightState(game, (byte) alpha, (byte) beta), (byte) value);
    }

    return value;
  }

  @Override
  protected int exploreMinNode(BridgeGame game, int alpha, int beta, int depth) throws IllegalPlayException
  {
    // The value starts at 14, one above the 13 tricks a deal can hold, so the first child always
    // lowers it.
    int value = 14;
    int[] cardsToTry = getCardsToTry(game);

    LightweightState successorLight = null;

    int childMin = 14;

    for(int k = 0; k < cardsToTry.length; k++)
    {
      if(cardsToTry[k] == -1)
        continue;

      int nextCard = cardsToTry[k];

      // explore the subtree resulting from
      // the current node's children
      game.playCardUnsafe(game.whoseTurnRole(), nextCard);
      nodesVisited++;

      storeCurrentCard(game, depth);

      successorLight = new LightweightState(game, (byte) alpha, (byte) beta);
      childMin = minimaxTransposition(game, alpha, beta, depth + 1);

      if(childMin < value)
      {
        copyBestPath(depth);
        value = childMin;
      }

      // prune the remaining branches if it is impossible for the
      // min's ancestors to obtain a lower score than the current score
      if(value <= alpha)
      {
        game.undoLastPlay();

        if(game.currentTrickFinished())
        {
          transposition.put(new LightweightState(game, (byte) alpha, (byte) beta), (byte) value);
        }

        return value;
      }
      // The window narrows for the remaining siblings. A later child at or below alpha then cuts
      // off.
      beta = Math.min(value, beta);

      if(game.currentTrickFinished())
      {
        if(transposition.containsKey(successorLight))
        {
          if(isMaxNode(game))
          {
            if(childMin > (transposition.get(successorLight)))
            {
              transposition.put(successorLight, (byte) childMin);
            }
          }
          else
          {
            if(childMin < (transposition.get(successorLight)))
            {
              transposition.put(successorLight, (byte) childMin);
            }
          }
        }
        else
        {
          transposition.put(successorLight, (byte) childMin);
        }
      }

      // restore the game state before the node was visited
      game.undoLastPlay();
    }

    if(game.currentTrickFinished())
    {
      transposition.put(new LightweightState(game, (byte) alpha, (byte) beta), (byte) value);
    }

    return value;
  }
}
