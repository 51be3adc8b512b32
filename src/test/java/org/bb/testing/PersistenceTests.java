/*
 * Saves a game to XML, loads it and saves it again, and requires the two files to match, at the
 * end of the auction, after two tricks, in mid-trick, and for a challenge game, whose history must
 * reload as a PseudoBidHistory. Every round trip writes testfile.xml and testfile2.xml in the
 * working directory and removes them through cleanup. Profile tests check a user's list of game
 * files and a profile's lifecycle through BridgeBrain. The play helpers follow those in
 * GameIntegrityTests, except that playTwoTricks always starts at role 1 and getSuitPlayCard has no
 * -1 case.
 */
package org.bb.testing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.bb.app.BridgeBrain;
import org.bb.app.UserProfile;
import org.bb.app.UsernameIsTakenException;
import org.bb.bridge.BidHistory;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.bridge.IllegalPlayException;
import org.bb.bridge.PlayerHand;
import org.bb.bridge.PseudoBidHistory;
import org.bb.bridge.TooManyCardsException;
import org.bb.xml.GameXML;
import org.junit.Assert;
import org.junit.Test;

public class PersistenceTests {
	@Test
	public void saveLoadSave() throws IOException, TooManyCardsException, IllegalPlayException {
		BridgeGame randomGame = new BridgeGame();
		westBidsOneSpade(randomGame);
		String filenameA = "testfile.xml";
		String filenameB = "testfile2.xml";
		GameXML.saveGame(randomGame, filenameA);
		BridgeGame reloadedGame = GameXML.loadGame(filenameA);
		GameXML.saveGame(reloadedGame, filenameB);
		String xmlA = loadFileIntoString(filenameA);
		String xmlB = loadFileIntoString(filenameB);
		// Comparing file text rather than objects means any field that loading loses or changes
		// shows up as a difference in the second file.
		Assert.assertEquals(xmlA, xmlB);
		cleanup();
	}
	
	@Test
	public void saveLoadSaveBtwTricks() throws IOException, TooManyCardsException, IllegalPlayException {
		BridgeGame randomGame = new BridgeGame();
		westBidsOneSpade(randomGame);
		playTwoTricks(randomGame);
		String filenameA = "testfile.xml";
		String filenameB = "testfile2.xml";
		GameXML.saveGame(randomGame, filenameA);
		BridgeGame reloadedGame = GameXML.loadGame(filenameA);
		GameXML.saveGame(reloadedGame, filenameB);
		String xmlA = loadFileIntoString(filenameA);
		String xmlB = loadFileIntoString(filenameB);
		Assert.assertEquals(xmlA, xmlB);
		cleanup();
	}
	
	@Test
	public void saveLoadSaveMidTricks() throws IOException, TooManyCardsException, IllegalPlayException {
		BridgeGame randomGame = new BridgeGame();
		westBidsOneSpade(randomGame);
		int winner = randomGame.whoseTurn();
		// whoseTurn gives a seat; getRole turns it into the role index that playCard and getHand
		// take.
		winner = randomGame.getRole(winner);
		int[] cards = getPlayCards(randomGame, winner);
		// Only two cards of the first trick are played, so the saved file holds an unfinished
		// trick.
		randomGame.playCard(winner, cards[0]);
		randomGame.playCard((winner + 1) % 4, cards[1]);
		String filenameA = "testfile.xml";
		String filenameB = "testfile2.xml";
		GameXML.saveGame(randomGame, filenameA);
		BridgeGame reloadedGame = GameXML.loadGame(filenameA);
		GameXML.saveGame(reloadedGame, filenameB);
		String xmlA = loadFileIntoString(filenameA);
		String xmlB = loadFileIntoString(filenameB);
		Assert.assertEquals(xmlA, xmlB);
		cleanup();
	}
	
	@Test
	public void testSaveAndLoadPseudoBidHistory() throws IOException, TooManyCardsException, IllegalPlayException {
		int declarer = BridgeBid.WEST;
		int[] cards = Card.nextShuffle();
		String contract = "3NT";
		// A challenge game is built from a deal, a declarer and a contract, with no auction
		// played.
		BridgeGame game = BridgeGame.getChallengeInstance(cards, declarer, contract);
		String filenameA = "testfile.xml";
		String filenameB = "testfile2.xml";
		GameXML.saveGame(game, filenameA);
		BridgeGame reloadedGame = GameXML.loadGame(filenameA);
		GameXML.saveGame(reloadedGame, filenameB);
		Assert.assertTrue(reloadedGame.getBidHistory() instanceof PseudoBidHistory);
		String xmlA = loadFileIntoString(filenameA);
		String xmlB = loadFileIntoString(filenameB);
		Assert.assertEquals(xmlA, xmlB);
		cleanup();
	}
	
	@Test
	public void testUserProfile() {
		// Removing a name not in the list changes nothing; removing the last one leaves
		// getGameFiles returning null rather than an empty array.
		UserProfile user = new UserProfile("bob", null);
		user.addGamefile("somegame.xml");
		user.addGamefile("othergame.xml");
		String[] games = user.getGameFiles();
		Assert.assertTrue(games.length == 2);
		Assert.assertTrue(games[0].equals("somegame.xml"));
		Assert.assertTrue(games[1].equals("othergame.xml"));
		user.removeGamefile("somegame.xml");
		games = user.getGameFiles();
		Assert.assertTrue(games.length == 1);
		Assert.assertTrue(games[0].equals("othergame.xml"));
		user.removeGamefile("notthere.xml");
		games = user.getGameFiles();
		Assert.assertTrue(games.length == 1);
		Assert.assertTrue(games[0].equals("othergame.xml"));
		user.removeGamefile("othergame.xml");
		games = user.getGameFiles();
		Assert.assertTrue(games == null);		
	}

	/**
	 * A profile made through BridgeBrain is listed and read back, keeps what an update writes,
	 * refuses its name again in any case, and is gone once deleted.
	 */
	@Test
	public void testProfileLifecycle() throws IOException, UsernameIsTakenException {
		BridgeBrain brain = new BridgeBrain();
		brain.createUserProfile("ProfileTester");
		// The finally block deletes the profile even when a check fails, so a later run can create
		// the same name again.
		try {
			Assert.assertTrue(Arrays.asList(brain.getAllUsernames()).contains("ProfileTester"));
			UserProfile user = brain.getUserProfile("ProfileTester");
			Assert.assertNull(user.getGameFiles());
			user.setPref("CardFace", "Weird");
			user.addGamefile("somegame.xml");
			brain.updateUserProfile(user);
			user = brain.getUserProfile("ProfileTester");
			Assert.assertEquals("Weird", user.getPref("CardFace"));
			Assert.assertArrayEquals(new String[] { "somegame.xml" }, user.getGameFiles());
			try {
				// The same name in lower case must still be refused.
				brain.createUserProfile("profiletester");
				Assert.fail("No UsernameIsTakenException");
			} catch (UsernameIsTakenException e) {
			}
		} finally {
			brain.deleteUserProfile("ProfileTester");
		}
		Assert.assertNull(brain.getUserProfile("ProfileTester"));
		Assert.assertFalse(Arrays.asList(brain.getAllUsernames()).contains("ProfileTester"));
	}

	private void cleanup() {
		// File.delete returns false for a missing file instead of throwing, so cleanup works
		// whatever was written.
		new File("testfile.xml").delete();
		new File("testfile2.xml").delete();
	}
	
	private void westBidsOneSpade(BridgeGame game) throws IllegalPlayException{
		BidHistory bidding = game.getBidHistory();
		bidding.addBid("pass");
		bidding.addBid("1S");
		bidding.addBid("pass");
		bidding.addBid("pass");
		bidding.addBid("pass");
	}
	
	/**
	 * Reads the file in 4096-byte chunks until read returns -1, turning each chunk into text with
	 * the platform's default charset; both files go through the same path, so equal bytes give
	 * equal strings.
	 */
	private static String loadFileIntoString(String filename) throws IOException {
		InputStream in = new FileInputStream(new File(filename));
		StringBuffer s = new StringBuffer();
		try {
			byte[] buf = new byte[4096];
			int got = in.read(buf);
			while (got > 0) {
				s.append(new String(buf, 0, got));
				got = in.read(buf);
			}
		} finally {
			in.close();
		}
		return s.toString();
	}
	
	private void playTwoTricks(BridgeGame game) throws IllegalPlayException {		
		// The first lead is fixed at role 1 rather than asked of the game; the second trick starts
		// at the winner's role.
		int start = 1;
		int[] cards = getPlayCards(game, start);
		for (int i = 0; i < 4; i++) {
			  game.playCard((start + i) % 4, cards[i]);
		}
		int winnerRole = game.getRole(game.whoseTurn());
		cards = getPlayCards(game, winnerRole);
		for (int i = 0; i < 4; i++) {
			game.playCard((winnerRole + i) % 4, cards[i]);
		}					
	}
	private int[] getPlayCards(BridgeGame game, int startRole) {
		int[] cards = new int[4];
		cards[0] = getAnyPlayCard(game, startRole, 0);
		int trickSuit = Card.suitOf(cards[0]);
		cards[1] = getSuitPlayCard(game, (startRole + 1) % 4, trickSuit);
		cards[2] = getSuitPlayCard(game, (startRole + 2) % 4, trickSuit);
		cards[3] = getSuitPlayCard(game, (startRole + 3) % 4, trickSuit);
		return cards;
	}
	private int getAnyPlayCard(BridgeGame game, int role, int pos) {
		PlayerHand hand = game.getHand(role);
		int[] cards = hand.getRemainingCards();
		return cards[pos];
	}
	
	/**
	 * Without the -1 case, an empty hand makes cards[0] throw ArrayIndexOutOfBoundsException.
	 */
	private int getSuitPlayCard(BridgeGame game, int role, int suit) {
		PlayerHand hand = game.getHand(role);
		int[] suitCards = hand.getRemainingCardsInSuit(suit);
		if (suitCards != null) return suitCards[0];
		int[] cards = hand.getRemainingCards();
		return cards[0];
	}	
}
