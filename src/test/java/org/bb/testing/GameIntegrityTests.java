/*
 * JUnit checks of the bridge rules and data: who declares after an auction, card text round trips,
 * shuffles giving 52 distinct cards, illegal plays refused with set messages, sorted hands, undo
 * and start over, trick winners and the bid analyzer. Auctions come from helpers that add bid
 * strings in turn to a game's bid history. Play comes from helpers that take a hand's first
 * remaining card of the led suit, or its first card if it has none, so tricks follow suit without
 * knowing the deal. The play helpers need a finished auction, since they ask the game whose turn
 * it is and map that seat to a role.
 */
package org.bb.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import org.bb.brains.BidAnalyzer;
import org.bb.bridge.BidHistory;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.bridge.IllegalPlayException;
import org.bb.bridge.PlayerHand;
import org.bb.bridge.TooManyCardsException;
import org.bb.bridge.Trick;
import org.bb.bridge.TrickHistory;
import org.bb.xml.GameXML;
import org.junit.Assert;
import org.junit.Test;

public class GameIntegrityTests {
	@Test
	public void testDeclarerPicker() throws IllegalPlayException {
		// Each auction runs on a fresh game, so no bids carry over between the three checks.
		declarerTest1();
		declarerTest2();
		declarerTest3();		
	}
	
	/**
	 * With the default dealer the opening pass comes from the dealer and 1S from the next seat,
	 * which must be West for this to pass.
	 */
	private void declarerTest1() throws IllegalPlayException{	
		BridgeGame game = new BridgeGame();
		westBidsOneSpade(game);
		int declarerDirection = game.getBidHistory().getDeclarer();
		Assert.assertTrue(declarerDirection == BridgeBid.WEST);
	}
	
	/**
	 * After two passes, 2D comes from the third seat; the double and the passes after it leave
	 * that bidder as declarer.
	 */
	private void declarerTest2() throws IllegalPlayException{	
		BridgeGame game = new BridgeGame();
		northBidGetsDoubled(game);
		int declarerDirection = game.getBidHistory().getDeclarer();
		Assert.assertTrue(declarerDirection == BridgeBid.NORTH);
	}
	
	private void declarerTest3() throws IllegalPlayException{	
		// The dealer letter 'N' makes 2NT North's bid; the double and redouble that follow don't
		// move the contract away from North.
		BridgeGame game = new BridgeGame('N');
		northRedoubles(game);
		int declarerDirection = game.getBidHistory().getDeclarer();
		Assert.assertTrue(declarerDirection == BridgeBid.NORTH);
	}
	
	/**
	 * A history built from a recorded bid list knows the dealer its letter names; one built with
	 * no list takes bids from South, its dealer, on.
	 */
	@Test
	public void testDealerFromLetter() throws IllegalPlayException {
		// A recorded list of bids takes its dealer from the letter given with it.
		BidHistory bidding = new BidHistory(new BridgeBid[] { new BridgeBid("1S") }, 'N');
		assertEquals(BridgeBid.NORTH, bidding.getDealer());
		bidding = new BidHistory();
		// The same auction as westBidsOneSpade, added to a history built with no list.
		for (String bid : new String[] { "pass", "1S", "pass", "pass", "pass" }) bidding.addBid(bid);
		assertEquals(BridgeBid.WEST, bidding.getDeclarer());
	}

	/**
	 * Pass, 1S and three passes: the three passes after the bid end the auction, so play can
	 * start.
	 */
	private void westBidsOneSpade(BridgeGame game) throws IllegalPlayException{
		BidHistory bidding = game.getBidHistory();
		bidding.addBid("pass");
		bidding.addBid("1S");
		bidding.addBid("pass");
		bidding.addBid("pass");
		bidding.addBid("pass");
	}
	
	private void northBidGetsDoubled(BridgeGame game) throws IllegalPlayException{
		BidHistory bidding = game.getBidHistory();
		bidding.addBid("pass");
		bidding.addBid("pass");
		bidding.addBid("2D");
		bidding.addBid("double");
		bidding.addBid("pass");
		bidding.addBid("pass");
		bidding.addBid("pass");
	}
	
	/**
	 * The calls go round the four seats in order, so the fifth call, the redouble, comes from the
	 * seat that bid 2NT.
	 */
	private void northRedoubles(BridgeGame game) throws IllegalPlayException{
		BidHistory bidding = game.getBidHistory();
		bidding.addBid("2NT");
		bidding.addBid("pass");
		bidding.addBid("pass");
		bidding.addBid("double");
		bidding.addBid("redouble");
		bidding.addBid("pass");
		bidding.addBid("pass");
		bidding.addBid("pass");
	}

	@Test 
	public void testCardRoundTrip() {
		// Texts are rank then suit letter, with "A" for the ace and "10" for the ten, so "10H"
		// must parse to a code and print back as "10H".
		String[] suits = {"C", "D", "H", "S"};
		String[] ranks = {"A", "2", "3", "4", "5", "6", "7", "8", 
				"9", "10", "J", "Q", "K"};
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 0; rank < 13; rank++) {
				final String testCard = ranks[rank] + suits[suit];
				int x = Card.parseCard(testCard);
				String testCard2 = Card.toString(x);				
				assertEquals(testCard, testCard2);
			}
		}
	}
	
	@Test
	public void test52CardDeck() {	
		// Part of this deck is fixed by customDeck and the rest left open; both it and a free
		// shuffle must come back with 52 entries.
		int[] deckCustom = customDeck();
		int[] deck1 = Card.customShuffle(deckCustom);
		int[] deck2 = Card.nextShuffle();
		Arrays.sort(deck1);
		Arrays.sort(deck2);
		assertEquals(deck1.length, 52);
		assertEquals(deck2.length, 52);
	}
	
	@Test
	public void testRandomShuffle() {	
		int[] deck1 = Card.nextShuffle();
		int[] deck2 = Card.nextShuffle();
		int[] deckCustom1 = new int[52];
		Arrays.fill(deckCustom1, -1);
		// Half the deck is fixed and half left open, so the two shuffles match only once in 26!.
		System.arraycopy(Card.nextShuffle(), 0, deckCustom1, 0, 26);
		int[] deckCustom2 = new int[52];
		// A separate copy, so the second shuffle starts from the same layout whatever the first
		// call does to its array.
		System.arraycopy(deckCustom1, 0, deckCustom2, 0, 52);		
		
		int[] deck3 = Card.customShuffle(deckCustom1);
		int[] deck4 = Card.customShuffle(deckCustom2);
		// Two free shuffles, and two fills of the same half-fixed deck, must each differ.
		assertFalse(Arrays.equals(deck1, deck2));
		assertFalse(Arrays.equals(deck3, deck4));
	}
	
	@Test
	public void testUniqueCardDeck() {
		
		int[] deckCustom = customDeck();
		int[] deck1 = Card.customShuffle(deckCustom);
		int[] deck2 = Card.nextShuffle();
		HashSet<Integer> hashDeck1 = new HashSet<Integer>();
		HashSet<Integer> hashDeck2 = new HashSet<Integer>();
		// HashSet.add returns false on a repeat, so any card seen twice in either deck fails the
		// test; deck1 is read with deck2's length, 52.
		for (int i = 0; i < deck2.length; i++) {
			if (!hashDeck1.add(deck1[i])) {
				fail("Duplicate Card Found");
			}
			if (!hashDeck2.add(deck2[i])) {
				fail("Duplicate Card Found");
			}			
		}			
	}
	
	/**
	 * Returns 52 slots holding -1 where a slot is left open, with the cards of ordinals 0 to
	 * numCustCards-1 placed in distinct random slots. deckmap lists the slots still free; after
	 * slot deckmap[pos] is taken, the copy shifts the entries after pos left by one over it. For
	 * example, i = 0 and pos = 5 fill slot 5 and leave 0..4, 6..51 in the first 51 entries.
	 * numCustCards is at most 51, so at least one slot always stays open.
	 */
	private int[] customDeck() {
		int[] deck = new int[52];
		int[] deckmap = new int[52];
		Random randyCard = new Random();
		Random randyDeck = new Random();
		
		Arrays.fill(deck, -1);
		for (int i = 0; i < 52; i++) deckmap[i] = i;
		int numCustCards = randyCard.nextInt(52);
		for (int i = 0; i < numCustCards; i++) {
			int pos = randyDeck.nextInt(52 - i);
			deck[deckmap[pos]] = Card.fromOrdinal(i);
			// Only the first 52 - i entries are still live, so (51 - i) - pos of them follow pos.
			System.arraycopy(deckmap, pos + 1, deckmap, pos, (51 - i) - pos);			
		}
		return deck;		
	}
	
	@Test
	public void testNotYourTurn() throws IllegalPlayException {
		BridgeGame game = new BridgeGame();
		northRedoubles(game);
		try {
			// In the play tests role 1 leads after the auction, so role 2 playing now is out of
			// turn; the turn message is expected whatever card 1 is.
			game.playCard(2, 1);
			fail("No IllegalPlayException");
		} catch (IllegalPlayException e) {
			String eMessage = e.getMessage();
			assertEquals("It is not this player's turn.", eMessage);
		}
	}

	@Test
	public void testNotFollowSuit() throws IllegalPlayException {
		// Card j of each hand is ordinal j*4 + hand, so every hand holds every suit and the dummy
		// can both follow the lead and play another suit.
		int[] deck = new int[52];
		// For example, entry 14, the second card of the second block of 13, gets ordinal 1*4 + 1 =
		// 5.
		for (int i = 0; i < 52; i++) deck[i] = Card.fromOrdinal((i % 13) * 4 + i / 13);
		// South as dealer makes westBidsOneSpade give West the contract.
		BridgeGame game = new BridgeGame(new BidHistory(BridgeBid.SOUTH), deck);
		westBidsOneSpade(game);
		int trickSuit, otherSuit;
		try {
			int role0 = 1;
			int card0 = getAnyPlayCard(game, role0, 0);
			game.playCard(role0, card0);
			trickSuit = Card.suitOf(card0);
			int role1 = 2;
			// Role 2 plays from a suit other than the led one while still holding the led suit,
			// which breaks the follow-suit rule.
			otherSuit = trickSuit + 1;
	
			int card1 = getSuitPlayCard(game, role1, otherSuit);
			while (card1 == -1) {
				card1 = getSuitPlayCard(game, role1, ++otherSuit);
			}
			game.playCard(role1, card1);
			fail("No IllegalPlayException");
		} catch (IllegalPlayException e) {
			String eMessage = e.getMessage();
			assertEquals("Players must follow suit.", eMessage);
		}
	}
	
	@Test
	public void testNotHoldCard() throws IllegalPlayException {
		BridgeGame game = new BridgeGame();
		westBidsOneSpade(game);
		int trickSuit;
		try {
			int role0 = 1;
			int card0 = getAnyPlayCard(game, role0, 0);
			game.playCard(role0, card0);
			trickSuit = Card.suitOf(card0);
			int role1 = 2;
			int role2 = role1 + 1;
			// The card is looked for from role 3 onward and handed to role 2, who can't hold it
			// since it came from another hand.
			int card1 = getSuitPlayCard(game, role2, trickSuit);
			while (card1 == -1 && role2 < role0 + 4) {
				role2++;
				card1 = getSuitPlayCard(game, role2, trickSuit);
			}
			game.playCard(role1, card1);
			fail("No IllegalPlayException");
		} catch (IllegalPlayException e) {
			String eMessage = e.getMessage();
			assertEquals("Player is not holding that card.", eMessage);
		}
	}	
	
	@Test
	public void testCardsSorted() {
		BridgeGame game = new BridgeGame();
		PlayerHand[] hands = game.getHands();
		for (int i = 0; i < hands.length; i++) {
			int[] cards = hands[i].getInitialCards();
			for (int j=1; j < cards.length; j++) {
				 // A strict increase means every initial hand is sorted and no two of its entries
				 // compare equal.
				 assertTrue(Card.compare(cards[j], cards[j - 1]) > 0);
			}
		}		
	}
	
	@Test 
	public void testCustomShuffle() {
		int[] deckCustom2 = new int[52];
		// getCardCode(rank, suit) takes ranks 1 to 13, so the deck is laid out suit by suit in
		// four blocks of 13.
		for (int i = 0; i < 13; i++) {
			deckCustom2[i] = Card.getCardCode(i + 1, 0);
			deckCustom2[i + 13] = Card.getCardCode(i + 1, 1);
			deckCustom2[i + 26] = Card.getCardCode(i + 1, 2);
			deckCustom2[i + 39] = Card.getCardCode(i + 1, 3);
		}
		Card.customShuffle(deckCustom2);
		// Now make sure it's shuffled like it should be..but still suit 0 first...
		for (int i = 0; i < 13; i++) {
			assertTrue(Card.suitOf(deckCustom2[i]) == 0);
			assertTrue(Card.suitOf(deckCustom2[i + 13]) == 1);
			assertTrue(Card.suitOf(deckCustom2[i + 26]) == 2);
			assertTrue(Card.suitOf(deckCustom2[i + 39]) == 3);
		}
		
	}
	
	/**
	 * Returns the card at pos among the hand's remaining cards; pos must be below the number left.
	 */
	private int getAnyPlayCard(BridgeGame game, int role, int pos) {
		PlayerHand hand = game.getHand(role);
		int[] cards = hand.getRemainingCards();
		return cards[pos];
	}
	
	/**
	 * Returns the first remaining card of the suit, where null means none is held; otherwise the
	 * hand's first remaining card, or -1 when the hand has none or gives null.
	 */
	private int getSuitPlayCard(BridgeGame game, int role, int suit) {
		PlayerHand hand = game.getHand(role);
		int[] suitCards = hand.getRemainingCardsInSuit(suit);
		if (suitCards != null) return suitCards[0];
		int[] cards = hand.getRemainingCards();
		return ((cards != null) && (cards.length > 0)) ? cards[0] : -1; 
	}
	
	@Test
	public void testVoidInSpades() {
		int[] cards = new int[]{2,4,7,34,36,41,42,44,45,66,70,71,75};
		PlayerHand hand = new PlayerHand(cards);
		try {
			// A suit the hand lacks must come back as null; a NegativeArraySizeException from
			// sizing the result fails the test instead of escaping as an error.
			int[] spades = hand.getRemainingCardsInSuit(3);
			Assert.assertTrue(spades == null);			
		} catch (NegativeArraySizeException e) {
			assertTrue(false);
		}
		
	}

	/**
	 * A hand given out of order, with more than 13 entries, keeps the first 13 and marks the
	 * played card itself, not the card that sorts to its place.
	 */
	@Test
	public void testPartialHandFromUnsortedCards() {
		int[] cards = new int[]{75,2,4,7,34,36,41,42,44,45,66,70,71,3};
		PlayerHand hand = new PlayerHand(cards, new int[]{75});
		assertFalse(hand.isHolding(75));
		assertTrue(hand.isHolding(2));
		assertFalse(hand.isHolding(3));
		// Thirteen cards kept minus the one played leaves 12.
		assertEquals(12, hand.getRemainingCards().length);
	}
		
	@Test
	public void testUndo() throws IllegalPlayException, IOException, TooManyCardsException {
		String before, after;
		// The deal comes from a saved file, so each run plays the same cards; the file path is
		// relative to the working directory.
		BridgeGame game = GameXML.loadGame("testgames/temp_bug.xml");
		playTwoTricks(game);
		int offenseCount = game.countOffenseTricks();
		// Make sure that the stored method and the counted method match
		Assert.assertTrue(offenseCount == game.getOffensiveTricks());
		playTwoTricks(game);
		playTwoTricks(game);
		playTwoTricks(game);
		playTwoTricks(game);
		before = game.toString();
		playTwoTricks(game);
		unplayTwoTricks(game);
		after = game.toString();
		// Play then undo of the same two tricks must restore the game's text exactly.
		assert(before.equals(after));
		unplayTwoTricks(game);
		unplayTwoTricks(game);
		before = game.toString();
		playTwoTricks(game);
		unplayTwoTricks(game);
		after = game.toString();
		assert(before.equals(after));
		// Five pairs forward, then undo down to the same count: 10 tricks, 12, back to 10, then 6,
		// 8, 6, and finally 2, the point where offenseCount was taken.
		unplayTwoTricks(game);
		unplayTwoTricks(game);
		// Make sure that no purely offensive tricks have been added
		Assert.assertTrue(offenseCount == game.countOffenseTricks());
		Assert.assertTrue(offenseCount == game.getOffensiveTricks());		
	}
	
	@Test
	public void testBidAnalyzer(){
		// Two fixed deals: one gives the declarer all clubs and the dummy all hearts, the other
		// all spades and all diamonds.
		int[] allCards1 = new int[52];
		int[] allCards2 = new int[52];
		// Ordinal i against 51 - i gives the same cards in reverse order, so the hands at slots 0
		// and 26 trade suits between the two deals.
		for (int i = 0; i < 52; i++) {
			allCards1[i] = Card.fromOrdinal(i);
			allCards2[i] = Card.fromOrdinal(51 - i);
		}
		int[] declarerCards1 = new int[13];
		int[] dummyCards1 = new int[13];
		for(int i=0;i<13;i++){
			declarerCards1[i] = allCards1[i];
			dummyCards1[i] = allCards1[i+26];
		}
		int[] declarerCards2 = new int[13];
		int[] dummyCards2 = new int[13];
		for(int i=0;i<13;i++){
			declarerCards2[i] = allCards2[i];
			dummyCards2[i] = allCards2[i+26];
		}
		BidAnalyzer bidAnalyzer1 = new BidAnalyzer(allCards1);
		BidAnalyzer bidAnalyzer2 = new BidAnalyzer(allCards2);
		assertFalse(bidAnalyzer1.getIdealBid().equals(bidAnalyzer2.getIdealBid()));
	}
	
	/**
	 * Declarer and dummy hold 24 points and nine hearts in one deal, 34 points and only eight cards
	 * of any suit in the other.
	 */
	@Test
	public void testIdealBidFromPointsAndFit() {
		int[] deal = new int[52];
		// Only slots 0 to 12 and 26 to 38 are replaced below; the analyzer reads declarer and
		// dummy from there, so the rest can repeat one card.
		Arrays.fill(deal, Card.parseCard("2C"));
		int[] declarer = Card.parseCards("AH KH QH JH 10H AS KS 2S 3S 4S 5S 6S 7S");
		int[] dummy = Card.parseCards("9H 8H 7H 6H AD KD 2D 3D 4D 5D 2C 3C 4C");
		System.arraycopy(declarer, 0, deal, 0, 13);
		System.arraycopy(dummy, 0, deal, 26, 13);
		assertEquals("2H", new BidAnalyzer(deal).getIdealBid());
		declarer = Card.parseCards("AS KS QS JS AH KH QH JH AD KD QD 2C 3C");
		dummy = Card.parseCards("AC KC QC JC JD 2S 3S 4S 5S 2H 3H 4H 5H");
		System.arraycopy(declarer, 0, deal, 0, 13);
		System.arraycopy(dummy, 0, deal, 26, 13);
		assertEquals("7NT", new BidAnalyzer(deal).getIdealBid());
	}

	/**
	 * West leads the king of hearts, North wins with the ace, unless East's two of spades ruffs.
	 * Before its first card a trick prints as nothing.
	 */
	@Test
	public void testTrickWinnerWithAndWithoutTrumps() throws IllegalPlayException {
		assertEquals("", new Trick(BridgeBid.WEST).toString());
		// Suit 3 holds the two of spades, so trumps 3 lets East's ruff win; 4 matches no suit
		// index, so North's ace of hearts takes the trick.
		for (int trumps = 3; trumps <= 4; trumps++) {
			TrickHistory tricks = new TrickHistory();
			tricks.newTrick(BridgeBid.WEST, Card.parseCard("KH"));
			for (String card : new String[] { "AH", "2S", "AD" }) {
				// After West's lead the cards come in seat order: North, East, then South.
				tricks.getLatestTrick().addCard(Card.parseCard(card));
			}
			assertEquals(trumps == 3 ? BridgeBid.EAST : BridgeBid.NORTH, tricks.closeTrick(trumps));
		}
	}

	/**
	 * Start over takes back every card, tricks won included, and gives the lead back to the
	 * opening leader.
	 */
	@Test
	public void testStartOver() throws IllegalPlayException {
		BridgeGame game = new BridgeGame();
		westBidsOneSpade(game);
		String dealt = game.toString();
		int leader = game.whoseTurn();
		playTwoTricks(game);
		// One more card leaves a trick open, so start over must also clear an unfinished trick.
		game.playCard(game.getRole(game.whoseTurn()), getAnyPlayCard(game, game.getRole(game.whoseTurn()), 0));
		game.startOver();
		assertTrue(game.getTrickHistory().noCardsPlayedYet());
		assertEquals(0, game.getOffensiveTricks());
		assertEquals(0, game.countDefenseTricks());
		assertEquals(leader, game.whoseTurn());
		assertEquals(dealt, game.toString());
	}

	private void unplayTwoTricks(BridgeGame game) throws IllegalPlayException {
		// Eight undos take back two full tricks of four cards each.
		for (int i = 0; i < 8; i++) {
			game.undoLastPlay();
		}
	}
	/**
	 * The first trick starts at the role whose turn it is and the second at the role of the trick
	 * winner, who gets the next lead. Roles wrap modulo 4, so start role 3 plays roles 3, 0, 1, 2.
	 */
	private void playTwoTricks(BridgeGame game) throws IllegalPlayException {
		
		int start = game.getRole(game.whoseTurn());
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
	/**
	 * All four cards are chosen before any is played; the leader plays its first remaining card
	 * and the other three follow that card's suit where they can.
	 */
	private int[] getPlayCards(BridgeGame game, int startRole) {
		int[] cards = new int[4];
		cards[0] = getAnyPlayCard(game, startRole, 0);
		int trickSuit = Card.suitOf(cards[0]);
		cards[1] = getSuitPlayCard(game, (startRole + 1) % 4, trickSuit);
		cards[2] = getSuitPlayCard(game, (startRole + 2) % 4, trickSuit);
		cards[3] = getSuitPlayCard(game, (startRole + 3) % 4, trickSuit);		
		return cards;
	}
	
}
