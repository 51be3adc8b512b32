/*
 * Runs two developer tools through their main methods and checks what they produce. The first test
 * launches TestGameplay on the Swing thread, then finds its visible table frame and its gameplay
 * window, checking the panel type and the 2S contract. The second plays a fixed deal down to three
 * tricks, saves it to the shared position file and captures what Benchmarker prints, comparing it
 * with a fresh analyzer result.
 */
package org.bb.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.bb.brains.GlickmanAnalyzer;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.gui.DisplayPanel2D;
import org.bb.gui.GameplayWindow;
import org.bb.xml.GameXML;
import org.junit.Test;

/**
 * The developer tools TestGameplay and Benchmarker, run as their main methods.
 */
public class DeveloperToolsTest {

	@Test
	public void testGameplayOpensATableFrameOnA2SDeal() throws Exception {
		// invokeAndWait returns only after main has run on the event thread, so the frames exist
		// before the scan below.
		SwingUtilities.invokeAndWait(() -> TestGameplay.main(new String[0]));
		JFrame table = null;
		GameplayWindow window = null;
		for (Frame f : Frame.getFrames()) {
			if ("Gameplay Test".equals(f.getTitle()) && f.isVisible()) table = (JFrame) f;
			if (f instanceof GameplayWindow) window = (GameplayWindow) f;
		}
		try {
			assertTrue(table.getContentPane() instanceof DisplayPanel2D);
			assertEquals("2S", window.getGame().getBidHistory().getFinalContractBid().toString());
		} finally {
			// Disposing every frame in finally keeps windows from outliving the test even when an
			// assertion fails.
			for (Frame f : Frame.getFrames()) f.dispose();
		}
	}

	@Test
	public void benchmarkerPrintsTheMaxTricksOfTheSavedPosition() throws Exception {
		int[] deck = new int[52];
		// Card i gets ordinal (i % 13) * 4 + i / 13, so i = 0 gives 0, i = 1 gives 4 and i = 13
		// gives 1.
		for (int i = 0; i < 52; i++) deck[i] = Card.fromOrdinal((i % 13) * 4 + i / 13);
		BridgeGame game = BridgeGame.getChallengeInstance(deck, BridgeBid.SOUTH, "2S");
		// Ten tricks of first legal cards leave three to analyse.
		for (int i = 0; i < 40; i++) {
			int role = game.whoseTurnRole();
			int[] cards = game.getHand(role).getRemainingCards();
			int j = 0;
			while (!game.isLegalPlay(role, cards[j])) j++;
			game.playCard(role, cards[j]);
		}
		// The position file belongs to AnalyzerTests, so what it held is put back.
		Path position = Paths.get("testgames/benchmarkedHand.xml");
		byte[] saved = Files.exists(position) ? Files.readAllBytes(position) : null;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			GameXML.saveGame(game, position.toString());
			// Output is redirected after saving, so only what Benchmarker prints reaches the
			// buffer.
			System.setOut(new PrintStream(printed));
			Benchmarker.main(new String[] { "alphabeta" });
		} finally {
			System.setOut(out);
			if (saved == null) Files.delete(position);
			else Files.write(position, saved);
		}
		// The captured output doubles as the failure message.
		assertTrue(printed.toString(), printed.toString().contains("Max Tricks: " + new GlickmanAnalyzer().getMaxTricks(game)));
	}
}
