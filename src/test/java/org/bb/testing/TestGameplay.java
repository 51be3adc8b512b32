/*
 * Builds a Configuration from a throwaway profile, sets background, card back, card face and game
 * type, then shows a GameplayWindow inside a DisplayPanel2D in a 616 by 636 frame. The LobbyWindow
 * it needs is built with no parent.
 */
package org.bb.testing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.JFrame;

import org.bb.app.UserProfile;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.gui.Configuration;
import org.bb.gui.DisplayPanel2D;
import org.bb.gui.GameplayWindow;
import org.bb.gui.LobbyWindow;

/**
 * A manual check, not a JUnit test. It opens a gameplay window on a random challenge deal with
 * contract 2S and declarer East.
 */
public class TestGameplay {
	public static void main(String[] args) {
		Configuration testConfig = new Configuration(new UserProfile("Test", new HashMap<String, String>()));
		testConfig.setBackground(Configuration.backgroundBB);
		testConfig.setCardBack(Configuration.cardBackSexy);
		testConfig.setCardFace(Configuration.cardFaceWeird);
		testConfig.setGameType(Configuration.gameNormal);
		final BridgeGame testGame = BridgeGame.getChallengeInstance(
				Card.nextShuffle(), BridgeBid.EAST, "2S");
		
		GameplayWindow gameplayWindow = 
			new GameplayWindow(new LobbyWindow(null, testConfig), testConfig, testGame);
		JFrame f = new JFrame("Gameplay Test");
		f.setContentPane(new DisplayPanel2D(gameplayWindow));
        f.setSize(616,636);
        f.setLocation(200,200);
        // A JFrame on its own only hides when closed, so the listener ends the whole program.
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        f.setVisible(true);
	}
}
