/*
 * Handles button clicks from the gameplay window by comparing the event source with each control
 * panel button in turn, acting on the first match. The autoplay buttons and all messages are
 * handed to DisplayPanel2D. The max-tricks and hint buttons run a quick analysis of the current
 * game inside the handler, with a wait cursor set before it and reset after it. Help queues a new
 * HelpWindow on the event thread. handleEndTrick copies the game's offense and defense trick
 * counts into the control panel's labels.
 */
package org.bb.gui;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.bb.brains.AnalysisEngine;
import org.bb.brains.GlickmanAnalyzer;
import org.bb.bridge.Card;
import org.bb.bridge.IllegalPlayException;

/**
 * Listener for GameplayWindow.
 */
public class GameplayListener implements java.awt.event.ActionListener
{
	private GameplayWindow window;
	
	public GameplayListener(GameplayWindow newWindow)
	{window = newWindow;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (e.getSource() == window.getControlPanel().getAutoplayGameButton())
			autoplayGame();

		else if (e.getSource() == window.getControlPanel().getAutoplayTrickButton())
			autoplayTrick();
		
		else if (e.getSource() == window.getControlPanel().getShowMaxTrickButton())
			{
				// The search runs inside this handler, so the window stays unresponsive until it
				// returns and the default cursor is restored.
				window.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
				
				AnalysisEngine analyzer = getAnalyzer();
				int maxTricks = analyzer.getMaxTricksQuickly(window.getGame(), 100);
				String message =
				"Max Tricks: " + maxTricks;
				
				displayMessage(message, 150);
				
				window.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
			} // end else

		else if (e.getSource() == window.getControlPanel().getHintButton())
			{
				window.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
				
				// The best play of the seat to play, from the same quick search as the computer's moves.
				int bestPlay = getAnalyzer().getBestPlayQuickly(window.getGame(), 100);
				displayMessage("Hint: " + Card.toString(bestPlay), 150);
				
				window.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
			}

		else if (e.getSource() == window.getControlPanel().getHelpButton())
			SwingUtilities.invokeLater(new HelpWindow());
		
	} // end actionPerformed

	private void displayMessage(String message, int width)
	{
		window.getDisplayPanel2D().inputMessage(message, width);
	}

	
	private void autoplayTrick()
	{
		window.getDisplayPanel2D().autoplayTrick();
	} // end autoplayTrick

	
	private void autoplayGame()
	{
		window.getDisplayPanel2D().autoplayGame();
	} // end autoplayGame

	
	private void updateDisplayPanel(boolean verbose)
	{
		window.getDisplayPanel2D().update(verbose);
	}

	private	void	handlePlayCard()
	{
		// Acts only when South is due: it records South's chosen card in the panel's state, offers
		// that card to the game, ignores a rejected play, redraws, and then lets finishTrick play
		// the other seats.
		if (window.getGame().whoseTurn() == DisplayPanel.VisualState.SOUTH)
		{
			String card = window.getDisplayPanel().getCardToPlay();
			window.getDisplayPanel().State.playPlayerCard(DisplayPanel.VisualState.SOUTH, card);
			try {window.getGame().playCard(	window.getGame().getRole(DisplayPanel.VisualState.SOUTH),
											Card.parseCard(card));}
			catch	(IllegalPlayException ipe)
			{
				
			}
			
			window.getDisplayPanel().refresh();
			
			window.getDisplayPanel().finishTrick();
			
		}
	}

	private void	handleStartPlay()
	{window.getControlPanel().handleStartPlay();}

	private void	handleEndPlay()
	{window.getControlPanel().handleEndPlay();}
	
	void	handleEndTrick()
	{
		JLabel trickCountsOffenseLabel = window.getControlPanel().getTrickCountsOffenseLabel();
		JLabel trickCountsDefenseLabel = window.getControlPanel().getTrickCountsDefenseLabel();
		
		// Both counts are read fresh from the game on every call, so the labels match the game
		// whenever this runs.
		int defenseTricks = window.getGame().countDefenseTricks();
		int offenseTricks = window.getGame().countOffenseTricks();
		
		trickCountsDefenseLabel.setText("Defense: " + defenseTricks + " tricks");
		trickCountsOffenseLabel.setText("Offense: " + offenseTricks + " tricks");
	}

	private AnalysisEngine getAnalyzer()
	{
		// A new analyzer is made for every request; nothing is kept between hints or max-trick
		// queries.
		return new GlickmanAnalyzer();
	}
	
	private void close()
	{
		window.dispose();
	}

}
