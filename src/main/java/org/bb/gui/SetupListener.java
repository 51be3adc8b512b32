/*
 * Handles every action in the setup window. Clicks on picture buttons select the matching option,
 * OK writes the chosen background, card back and card face into the Configuration and opens the
 * next window, and Back returns to the lobby. OK and Back both hide the setup window after their
 * work, and any next window is opened through SwingUtilities.invokeLater.
 */
package org.bb.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import org.bb.brains.BidAnalyzer;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;

public class SetupListener implements ActionListener {
	
	private SetupWindow window;
	
	public SetupListener(SetupWindow parent) {
		
		window = parent;
	}
	/**
	 * Sources are matched by identity against the window's getters, so each component must be the
	 * very instance its getter returns; an event from any other source falls through every branch
	 * and is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource() == window.getButtonOK()) {
			
			this.handleOK();
			this.close();
		} else if ( e.getSource() == window.getButtonBack() ) {
			
			this.handleBack();
			this.close();
		} else if ( e.getSource() == window.getBackgroundBBButton() ) {
			
			// Each picture button only selects its matching option; nothing reaches the
			// Configuration until OK.
			window.getBackgroundBB().setSelected(true);
		} else if ( e.getSource() == window.getBackgroundCalButton() ) {
			
			window.getBackgroundCal().setSelected(true);
		} else if ( e.getSource() == window.getBackgroundStandardButton() ) {
			
			window.getBackgroundStandard().setSelected(true);
		} else if ( e.getSource() == window.getCardFaceStandardButton() ) {
			
			window.getCardFaceStandard().setSelected(true);
		} else if ( e.getSource() == window.getCardFaceCrazyButton() ) {
			
			window.getCardFaceCrazy().setSelected(true);
		} else if ( e.getSource() == window.getCardFaceWeirdButton() ) {
			
			window.getCardFaceWeird().setSelected(true);
		} else if ( e.getSource() == window.getCardBackStandardButton() ) {
			
			window.getCardBackStandard().setSelected(true);
		} else if ( e.getSource() == window.getCardBackNeculaButton() ) {
			
			window.getCardBackNecula().setSelected(true);
		} else if ( e.getSource() == window.getCardBackSexyButton() ) {
			
			window.getCardBackSexy().setSelected(true);
		} else if ( e.getSource() == window.getCardBackBBButton() ) {
			
			window.getCardBackBB().setSelected(true);
		} else if ( e.getSource() == window.getCardBackCalButton() ) {
			
			window.getCardBackCal().setSelected(true);
		}
	}
	private void handleOK() {
		
		// Every group needs a selected button, since getSelection() returns null otherwise. Action
		// commands must be decimal integers, or Integer.parseInt throws NumberFormatException. They
		// become the same indices PreferencesWindow shows.
		String cardBackChoice = window.getCardBackButtonGroup().getSelection().getActionCommand();
		String cardFaceChoice = window.getCardFaceButtonGroup().getSelection().getActionCommand();
		String backgroundChoice = window.getBackgroundButtonGroup().getSelection().getActionCommand();
		
		Configuration config = window.getConfig();
		
		// The config is updated before either next window is built, so GameplayWindow receives it
		// with the new choices already set.
		config.setBackground(Integer.parseInt(backgroundChoice));
		config.setCardBack(Integer.parseInt(cardBackChoice));
		config.setCardFace(Integer.parseInt(cardFaceChoice));
		
		
		// analyze a custom hand
		if(config.getGameType()==Configuration.gameCustom) {
			
			// If the exception is thrown, its stack trace is printed and the setup window is
			// shown again after close() has hidden it, so another choice can be made.
			try {
				
				// InvalidConfigurationException can come from this constructor; the window is
				// queued for display only when construction succeeds.
				CardSetupWindow cardSetupWindow = new CardSetupWindow(window);
				SwingUtilities.invokeLater(cardSetupWindow);
					
			} catch(InvalidConfigurationException e) {
				
				e.printStackTrace();
				SwingUtilities.invokeLater(window);
			}
			
		} else {
			// Every game type other than custom takes this path, normal and random included: a
			// fresh shuffle is analysed for its ideal bid and wrapped by
			// BridgeGame.getChallengeInstance with BridgeBid.SOUTH.
			int[] cards = Card.nextShuffle();
			BidAnalyzer bidAnalyzer = new BidAnalyzer(cards);
			String bestBid  = bidAnalyzer.getIdealBid();
			BridgeGame newGame = BridgeGame.getChallengeInstance(cards, BridgeBid.SOUTH, bestBid);
			GameplayWindow gameplayWindow = new GameplayWindow(window.getLobbyWindow(), config, newGame);
			SwingUtilities.invokeLater(gameplayWindow);
		}
	}
	private void handleBack() {
		
		// This only shows the lobby again; close() hides the setup window afterwards.
		window.lobbyWindow.setVisible(true);
	}
	private void close() {
		
		// The window is hidden rather than disposed, so the same instance can be shown again
		// later, as the custom-hand failure path does.
		window.setVisible(false);
	}
}
