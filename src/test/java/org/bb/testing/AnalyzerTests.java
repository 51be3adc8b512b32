/*
 * Drives bridge positions through GlickmanAnalyzer and NewGlickmanAnalyzer and checks what the
 * searches return. Trick counts must lie in a reachable range, cards must be legal for the side on
 * turn, the analysis types and the two analyzers must agree, and LightweightState copies must
 * match the game and compare by value. Positions come from a fresh SOUTH game bid by
 * westBidsOneSpade and advanced by playNTricks with a fixed card choice, from a challenge deck, or
 * from XML files under testgames. Several tests save the position they reach.
 * testBenchmarkAnalysisTypes writes benchmarkedHand.xml, which Benchmarker loads, so that test
 * must run before a benchmark. The run helpers set the analysis type before searching and read
 * getCount only after it.
 */
package org.bb.testing;

import java.io.IOException;

import org.bb.brains.GlickmanAnalyzer;
import org.bb.brains.LightweightState;
import org.bb.brains.NewGlickmanAnalyzer;
import org.bb.bridge.BidHistory;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.bridge.IllegalPlayException;
import org.bb.bridge.PlayerHand;
import org.bb.bridge.TooManyCardsException;
import org.bb.xml.GameXML;
import org.junit.Assert;
import org.junit.Test;

public class AnalyzerTests {

	@Test
	public void testBenchmarkAnalysisTypes() throws IllegalPlayException, IOException {
		
		BridgeGame game = new BridgeGame(BridgeBid.SOUTH);
		westBidsOneSpade(game);
		BridgeBid finalContract = game.getBidHistory().getFinalContractBid();
		System.out.println("Contract is: " + finalContract.toString() + " by " + finalContract.getBidderNSEW());	
		
		// Six complete tricks leave seven for the analyzer to search.
		playNTricks(game, 6);	
		GameXML.saveGame(game, "testgames/benchmarkedHand.xml");
		System.out.println("\n\nAnalyzed Portion:\n" + game.toString());
		System.out.println("\n\nStarting Tricks: " + game.getOffensiveTricks());
		System.out.println("\nLead in the " + BridgeBid.formatNSEW(game.whoseTurn()));
		
		// Type 2 is the one printed as Transposition; the count is checked only to lie between the
		// tricks already won and those plus the seven left.
		assertReachable(game, analyzeThis("Transposition", 2, game, new GlickmanAnalyzer()));
	}
	
	@Test
	public void testTransChange() throws IllegalPlayException, IOException {
		
		// The file is only read here, so it must already exist when the test runs.
		BridgeGame game = GameXML.loadGame("testgames/interestingHands/TestTransChange.xml");

		BridgeBid finalContract = game.getBidHistory().getFinalContractBid();
		System.out.println("Contract is: " + finalContract.toString() + " by " + finalContract.getBidderNSEW());	

		System.out.println("\n\nAnalyzed Portion:\n" + game.toString());
		System.out.println("\n\nStarting Tricks: " + game.getOffensiveTricks());
		System.out.println("\nLead in the " + BridgeBid.formatNSEW(game.whoseTurn()));
		
		// Only the legality of the returned card is checked, not which card it is.
		assertLegal(game, runBestPlay("Transposition", 2, game, new GlickmanAnalyzer()));
	}
	
	@Test 
	public void testOptimalPath() throws IllegalPlayException, IOException {
		
		BridgeGame game = new BridgeGame(BridgeBid.SOUTH);
		westBidsOneSpade(game);
		BridgeBid finalContract = game.getBidHistory().getFinalContractBid();
		System.out.println("Contract is: " + finalContract.toString() + " by " + finalContract.getBidderNSEW());	
		
		playNTricks(game, 6);	
		// Same setup as testBenchmarkAnalysisTypes, but the position goes to OptimalPath.xml and
		// the search is asked for a card rather than a count.
		GameXML.saveGame(game, "testgames/OptimalPath.xml");
		System.out.println("\n\nAnalyzed Portion:\n" + game.toString());
		System.out.println("\n\nStarting Tricks: " + game.getOffensiveTricks());
		System.out.println("\nLead in the " + BridgeBid.formatNSEW(game.whoseTurn()));
		
		assertLegal(game, runBestPlay("Transposition", 2, game, new GlickmanAnalyzer()));		
	}
	
	@Test
	public void testGetPlaysGivenHand() throws IllegalPlayException, IOException {
		BridgeGame game = GameXML.loadGame("testgames/interestingHands/TranspositionFailed8Tricks.xml");
		
		BridgeBid finalContract = game.getBidHistory().getFinalContractBid();
		System.out.println("Contract is: " + finalContract.toString() + " by " + finalContract.getBidderNSEW());	

		System.out.println("\n\nAnalyzed Portion:\n" + game.toString());
		System.out.println("\n\nStarting Tricks: " + game.getOffensiveTricks());
		System.out.println("\nLead in the " + BridgeBid.formatNSEW(game.whoseTurn()));
		
		assertLegal(game, runBestPlay("Transposition", 2, game, new GlickmanAnalyzer()));			
	}

	/**
	 * Sets the type before searching so the search runs with it; getCount is printed after the
	 * search so it reports that search's nodes, and the card from getBestPlay is returned
	 * unchanged.
	 */
	private int runBestPlay(String name, int type, BridgeGame game, GlickmanAnalyzer ga) throws IllegalPlayException {
		ga.setAnalysisType(type);
		System.out.println("\n\nStarting " + name + ":" );
		int bestPlay = ga.getBestPlay(game);
		System.out.println("\tExplored " + ga.getCount() + " nodes. ");
		return bestPlay;
	}
	
	@Test
	public void testLightweightStateValue() throws IllegalPlayException {
		BridgeGame game = new BridgeGame(BridgeBid.SOUTH);
		westBidsOneSpade(game);
		playNTricks(game, 5);
		// The two byte arguments must come back from getAlpha and getBeta as 0 and 15.
		LightweightState lw = new LightweightState(game, (byte) 0, (byte) 15);
		Assert.assertTrue(lw.getAlpha() == 0);
		Assert.assertTrue(lw.getBeta() == 15);
		PlayerHand[] hands = game.getHands();
		// Each of the four hands' 13 discarded indicators must equal the matching entry of the
		// state's discarded array, indexed by hand and then slot.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 13; j++) {
				Assert.assertTrue (	hands[i].getDiscardedIndicators()[j] == lw.getDiscarded()[i][j]);
			}
		}
		Assert.assertTrue (lw.getOffensiveTricks() == game.getOffensiveTricks() );		
	}
	
	@Test
	public void testLightweightStateEqualsAndHashcode() throws IllegalPlayException {
		BridgeGame game = new BridgeGame(BridgeBid.SOUTH);
		westBidsOneSpade(game);
		
		// Two states built from the same position and bounds must be equal and hash alike, checked
		// again after further tricks.
		LightweightState lw1 = new LightweightState(game, (byte) 0, (byte) 15);
		LightweightState lw2 = new LightweightState(game, (byte) 0, (byte) 15);
		Assert.assertTrue(lw1.equals(lw2));
		Assert.assertTrue(lw1.hashCode() == lw2.hashCode());

		playNTricks(game, 1);
		
		lw1 = new LightweightState(game, (byte) 0, (byte) 15);
		lw2 = new LightweightState(game, (byte) 0, (byte) 15);
		Assert.assertTrue(lw1.equals(lw2));
		Assert.assertTrue(lw1.hashCode() == lw2.hashCode());	
		
		playNTricks(game, 1);
		
		lw1 = new LightweightState(game, (byte) 0, (byte) 15);
		lw2 = new LightweightState(game, (byte) 0, (byte) 15);
		Assert.assertTrue(lw1.equals(lw2));	
		
		playNTricks(game, 1);
		
		// Here only alpha differs, and after the next trick only beta, so each bound takes part in
		// equals.
		lw1 = new LightweightState(game, (byte) 1, (byte) 15);
		lw2 = new LightweightState(game, (byte) 0, (byte) 15);
		Assert.assertTrue(!lw1.equals(lw2));	
		
		playNTricks(game, 1);
		
		lw1 = new LightweightState(game, (byte) 1, (byte) 15);
		lw2 = new LightweightState(game, (byte) 1, (byte) 14);
		Assert.assertTrue(!lw1.equals(lw2));	
		
		playNTricks(game, 1);
		
		// Narrow bounds of 1 and 3 still give equal states with equal hashes.
		lw1 = new LightweightState(game, (byte) 1, (byte) 3);
		lw2 = new LightweightState(game, (byte) 1, (byte) 3);
		Assert.assertTrue(lw1.equals(lw2));
		Assert.assertTrue(lw1.hashCode() == lw2.hashCode());
	}


	/**
	 * Works like runBestPlay but returns getMaxTricks, the trick count the search finds for the
	 * offense, after printing it and the node count.
	 */
	private int analyzeThis(String name, int type, BridgeGame game, GlickmanAnalyzer ga) throws IllegalPlayException {
		ga.setAnalysisType(type);
		System.out.println("\n\nStarting " + name + ":" );
		int maxTricks = ga.getMaxTricks(game);
		System.out.println("\n\tMax Tricks: " + maxTricks);	
		System.out.println("\tExplored " + ga.getCount() + " nodes. ");
		return maxTricks;
	}
	
	@Test
	public void testAnalyzerTwoTricks() throws IllegalPlayException, IOException {
		BridgeGame game = new BridgeGame(BridgeBid.SOUTH);
		// Saves the deal before any bidding; testAnalyzerThreeTricks writes the same two files, so
		// whichever test runs last leaves its position there.
		GameXML.saveGame(game, "testgames/analyzerInitHand.xml");
		System.out.println("Original Hand:\n" + game.toString());
		westBidsOneSpade(game);
		BridgeBid finalContract = game.getBidHistory().getFinalContractBid();
		System.out.println("Contract is: " + finalContract.toString() + " by " + finalContract.getBidderNSEW());	
		
		// Eleven tricks played leave two, which keeps the search small.
		playNTricks(game, 11);	
		GameXML.saveGame(game, "testgames/analyzedPart.xml");
		System.out.println("\n\nAnalyzed Portion:\n" + game.toString());
		System.out.println("\n\nStarting Tricks: " + game.getOffensiveTricks());
		System.out.println("\nLead in the " + BridgeBid.formatNSEW(game.whoseTurn()));
		
		GlickmanAnalyzer ga = new GlickmanAnalyzer();
		int maxTricks = ga.getMaxTricks(game);
		System.out.println("Max Tricks: " + maxTricks);
		assertReachable(game, maxTricks);
	}
	
	@Test
	public void testAnalyzerThreeTricks() throws IllegalPlayException, IOException {
		BridgeGame game = new BridgeGame(BridgeBid.SOUTH);
		GameXML.saveGame(game, "testgames/analyzerInitHand.xml");
		System.out.println("Original Hand:\n" + game.toString());
		westBidsOneSpade(game);
		BridgeBid finalContract = game.getBidHistory().getFinalContractBid();
		System.out.println("Contract is: " + finalContract.toString() + " by " + finalContract.getBidderNSEW());	
		
		// Ten tricks played leave three for the search.
		playNTricks(game, 10);	
		GameXML.saveGame(game, "testgames/analyzedPart.xml");
		System.out.println("\n\nAnalyzed Portion:\n" + game.toString());
		System.out.println("\n\nStarting Tricks: " + game.getOffensiveTricks());
		System.out.println("\nLead in the " + BridgeBid.formatNSEW(game.whoseTurn()));
		
		GlickmanAnalyzer ga = new GlickmanAnalyzer();		
		int maxTricks = ga.getMaxTricks(game);
		System.out.println("Max Tricks: " + maxTricks);
		assertReachable(game, maxTricks);
	}
	
	@Test
	public void testAnalyzerSpecificHand() throws IllegalPlayException, IOException, TooManyCardsException {	
		BridgeGame game = GameXML.loadGame("testgames/interestingHands/SimpleTest2Tricks.xml");
		GlickmanAnalyzer ga = new GlickmanAnalyzer();
		// The stored position must give exactly 6 tricks with no analysis type set.
		Assert.assertTrue(ga.getMaxTricks(game) == 6);
	}
	
	@Test
	public void testApproximateAnalyzer() throws IllegalPlayException, IOException {
		BridgeGame game = GameXML.loadGame("testgames/interestingHands/NegativeArrayIndexApprox.xml");
		System.out.println("\n\nAnalyzed Portion:\n" + game.toString());
		System.out.println("\n\nStarting Tricks: " + game.getOffensiveTricks());
		System.out.println("\nLead in the " + BridgeBid.formatNSEW(game.whoseTurn()));
		// The same position is searched by getBestPlay and by getBestPlayQuickly, each with a
		// fresh analyzer at type 1, and both answers must be legal.
		assertLegal(game, runBestPlay("Alphabeta", 1, game, new GlickmanAnalyzer()));
		assertLegal(game, runBestPlayQuickly("Alphabeta", 1, game, new GlickmanAnalyzer()));
	}

	private int runBestPlayQuickly(String name, int type, BridgeGame game, GlickmanAnalyzer ga) throws IllegalPlayException {
		ga.setAnalysisType(type);
		System.out.println("\n\nStarting " + name + ":" );
		// 50 is passed as getBestPlayQuickly's second argument; otherwise this matches
		// runBestPlay.
		int bestPlay = ga.getBestPlayQuickly(game, 50);
		System.out.println("\tExplored " + ga.getCount() + " nodes. ");
		return bestPlay;
	}
	
	private void playNTricks(BridgeGame game, int n) throws IllegalPlayException {
		// A zero or negative count plays nothing.
		if (n <= 0) {
			return;
		}
		// Start the game..
		int start = game.getRole(game.whoseTurn());
		// getRole turns the seat on turn into a role index 0 to 3, and cards go out in role order
		// from there, so a start at role 3 plays roles 3, 0, 1, 2.
		int[] cards = getPlayCards(game, start);
		for (int i = 0; i < 4; i++) {
			game.playCard((start+i)%4, cards[i]);
		}
		// The first trick is played exactly like the later ones; the loop repeats it n-1 more
		// times and reads the leader from whoseTurn again each time.
		n -= 1;
		while (n > 0) {
			// The winner of the last trick leads the next one
			int winnerRole = game.getRole(game.whoseTurn());
			cards = getPlayCards(game, winnerRole);
			for (int i = 0; i < 4; i++) {
				game.playCard((winnerRole+i)%4, cards[i]);
			}
			n -= 1;
		}
	}

	/**
	 * The leader plays its first remaining card, and each follower in role order plays the first
	 * card it holds in the led suit, or its first remaining card when it holds none.
	 */
	private int[] getPlayCards(BridgeGame game, int startRole) {
		int[] cards = new int[4];
		cards[0] = getAnyPlayCard(game, startRole, 0);
		int trickSuit = Card.suitOf(cards[0]);
		cards[1] = getSuitPlayCard(game, (startRole+1)%4, trickSuit);
		cards[2] = getSuitPlayCard(game, (startRole+2)%4, trickSuit);
		cards[3] = getSuitPlayCard(game, (startRole+3)%4, trickSuit);
		return cards;
	}
	
	/**
	 * pos indexes getRemainingCards directly and is not range-checked; every caller passes 0.
	 */
	private int getAnyPlayCard(BridgeGame game, int role, int pos) {
		PlayerHand hand = game.getHand(role);
		int[] cards = hand.getRemainingCards();
		return cards[pos];
	}
	
	private int getSuitPlayCard(BridgeGame game, int role, int suit) {
		PlayerHand hand = game.getHand(role);
		// A null array means no card of that suit, and the player may then discard any card.
		int[] suitCards = hand.getRemainingCardsInSuit(suit);
		if (suitCards != null) {
			return suitCards[0];
		} 
		
		int[] cards = hand.getRemainingCards();
		// -1 is returned only when the hand has no remaining-cards array or that array is empty.
		if (cards == null || cards.length <= 0) {
			return -1;
		} else {
			return cards[0];
		}
	}

	
	private void westBidsOneSpade(BridgeGame game) throws IllegalPlayException {
		BidHistory bidding = game.getBidHistory();

		// The first call is a pass and the second 1S, and three passes after an opening bid end
		// the auction, so getFinalContractBid then returns 1S.
		bidding.addBid("pass");
		bidding.addBid("1S");
		bidding.addBid("pass");
		bidding.addBid("pass");
		bidding.addBid("pass");
	}
	
	@Test
	public void testNewAnalyzer() throws IllegalPlayException, IOException {
		BridgeGame game = GameXML.loadGame("testgames/interestingHands/TestTransChange.xml");
		// Both analyzers search the same game object without a type being set and must give the
		// same count.
		Assert.assertEquals(new GlickmanAnalyzer().getMaxTricks(game), new NewGlickmanAnalyzer().getMaxTricks(game));
	}

	/**
	 * South holds the clubs, West the diamonds, North the hearts and East the spades at no trump,
	 * so the offense takes no trick whatever is played. With three tricks left each search must
	 * still name a legal card for North, a max node, after West's lead. Each hand is one run of
	 * cards, so a search from the deal is one line of all 52 plays.
	 */
	@Test
	public void testBestPlayWhenOffenseTakesNothing() throws IllegalPlayException {
		int[] deck = new int[52];
		// Deck position i holds the card of ordinal i.
		for (int i = 0; i < 52; i++) deck[i] = Card.fromOrdinal(i);
		BridgeGame game = BridgeGame.getChallengeInstance(deck, BridgeBid.SOUTH, "1NT");
		Assert.assertEquals(0, new GlickmanAnalyzer().getMaxTricks(game));
		Assert.assertEquals(0, new NewGlickmanAnalyzer().getMaxTricks(game));
		playNTricks(game, 10);
		// The lead is role 1's first remaining card, so the searches start in the middle of a
		// trick rather than on a lead.
		game.playCard(1, getAnyPlayCard(game, 1, 0));
		GlickmanAnalyzer[] analyzers = { new GlickmanAnalyzer(), new GlickmanAnalyzer(), new GlickmanAnalyzer(), new NewGlickmanAnalyzer() };
		for (int i = 0; i < analyzers.length; i++) {
			// Math.min(i, 2) gives types 0, 1, 2 and 2, so the three GlickmanAnalyzer instances
			// cover each type and NewGlickmanAnalyzer runs at type 2; getBestPlayQuickly gets 100
			// as its second argument.
			analyzers[i].setAnalysisType(Math.min(i, 2));
			assertLegal(game, analyzers[i].getBestPlayQuickly(game, 100));
		}
	}

	/**
	 * MINIMAX, ALPHABETA and TRANSPOSITION agree on one position with three tricks left, and the
	 * searches leave the game as it was.
	 */
	@Test
	public void testAnalysisTypesAgree() throws IllegalPlayException {
		int[] deck = new int[52];
		// Position i gets ordinal (i mod 13) * 4 + i / 13, so positions 0 to 12 take ordinals 0,
		// 4, ..., 48 and positions 13 to 25 take 1, 5, ..., 49.
		for (int i = 0; i < 52; i++) deck[i] = Card.fromOrdinal((i % 13) * 4 + i / 13);
		BridgeGame game = BridgeGame.getChallengeInstance(deck, BridgeBid.SOUTH, "2S");
		playNTricks(game, 10);
		// The printed board plus the trick history serve as a snapshot; the last assertion checks
		// that the three searches leave it unchanged.
		String before = game.toString() + game.getTrickHistory();
		// Minimax, type 0, sets the reference count that the other two types must match.
		int minimax = analyzeThis("Minimax", 0, game, new GlickmanAnalyzer());
		Assert.assertEquals(minimax, analyzeThis("Alphabeta", 1, game, new GlickmanAnalyzer()));
		Assert.assertEquals(minimax, analyzeThis("Transposition", 2, game, new GlickmanAnalyzer()));
		Assert.assertEquals(before, game.toString() + game.getTrickHistory());
	}

	/**
	 * North leads at 4S with nine tricks won; only QS keeps nine for the offense. A transposition
	 * hit must not hand back a line that begins with another card.
	 */
	@Test
	public void testTranspositionHitKeepsBestPlay() throws IllegalPlayException, IOException {
		BridgeGame game = GameXML.loadGame("testgames/interestingHands/TranspositionHitBestPlay.xml");
		GlickmanAnalyzer[] analyzers = { new GlickmanAnalyzer(), new NewGlickmanAnalyzer() };
		// Each analyzer runs at type 2 and must return the card parsed from QS.
		for (GlickmanAnalyzer analyzer : analyzers)
			Assert.assertEquals(Card.parseCard("QS"), runBestPlay("Transposition", 2, game, analyzer));
	}

	private void assertLegal(BridgeGame game, int card) {
		// Legality is judged for whoever is on turn in the current position, so the game must not
		// have moved since the search.
		Assert.assertTrue(game.isLegalPlay(game.whoseTurnRole(), card));
	}

	/**
	 * A max-tricks count lies between the tricks the offense has won and those plus the tricks
	 * left.
	 */
	private void assertReachable(BridgeGame game, int maxTricks) {
		int won = game.getOffensiveTricks();
		// With 11 tricks complete and 4 won by the offense, counts from 4 to 6 pass, since 4 + 13
		// - 11 = 6.
		Assert.assertTrue(maxTricks >= won && maxTricks <= won + 13 - game.getTrickHistory().countCompleteTricks());
	}

}
