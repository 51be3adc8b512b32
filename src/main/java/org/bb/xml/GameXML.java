/*
 * Loads and saves a bridge game as XML. Loading reads the whole file into a string and parses it
 * with LiteXml. It builds a 52-card deck from the four InitialDeal hands and a bid history,
 * constructs the BridgeGame from those two, and then replays each recorded trick into that game.
 * Saving fills the "bridge_game" template and its bid and trick sub-templates from the game's
 * contract, bids, tricks and hands, then writes the rendered text out. readFileIntoString is also
 * used by the profile code.
 */
package org.bb.xml;

import com.x5.template.Chunk;
import com.x5.template.TemplateSet;
import com.x5.util.LiteXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bb.bridge.BidHistory;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.bridge.IllegalPlayException;
import org.bb.bridge.PlayerHand;
import org.bb.bridge.PseudoBidHistory;
import org.bb.bridge.TooManyCardsException;
import org.bb.bridge.Trick;
import org.bb.bridge.TrickHistory;

public class GameXML {

	public static BridgeGame loadGame(String filename) throws IOException, TooManyCardsException, IllegalPlayException
	{
		// get file as string
		String xml = readFileIntoString(filename);
		// parse
		LiteXml gameXML = new LiteXml( xml );
		// Deck and bids must exist before the game can be constructed, and tricks are replayed
		// only after that, because replaying calls playCard on the constructed game.
		int[] deck = parseDeck(gameXML);
		BidHistory bidHistory = parseBids(gameXML);
		BridgeGame gameInProgress = new BridgeGame(bidHistory, deck);
		parseTricks(gameXML, gameInProgress);
		return gameInProgress;
	}
	
	public static void saveGame(BridgeGame game, String filename) throws IOException
	{
		// marshall
		String xml = makeBridgeXML(game);
		// write file; the stream is closed on an error too
	    try ( FileOutputStream out = new FileOutputStream( new File(filename) ) ) {
	    	// getBytes uses the platform default charset, the same one readFileIntoString uses to
	    	// decode, so a save and load on one platform agree.
	    	out.write( xml.getBytes() );
	    	out.flush();
	    }
	}
	
	/**
	 * Returns -1 when there is no InitialDeal node or no dealer attribute; otherwise it returns
	 * whatever parseDirection gives for the attribute.
	 */
	private static int parseDealerDirection(LiteXml gameXML)
	{
		LiteXml initialDeal = gameXML.findNode("BridgeGame/InitialDeal");
		if ( initialDeal == null )
			return -1;
		String dealerNSEW = initialDeal.getAttribute("dealer");
		int dealerPos = -1;
		if ( dealerNSEW != null ) {
			dealerPos = BridgeBid.parseDirection(dealerNSEW);
		}
		return dealerPos;
	}
	
	private static BidHistory parseBids(LiteXml gameXML) throws IllegalPlayException
	{
		int dealerPos = parseDealerDirection(gameXML);
		BidHistory bids = new BidHistory(dealerPos);
		LiteXml bidHistoryNode = gameXML.findNode("BridgeGame/BidHistory");
		if ( bidHistoryNode == null )
			return bids;
		LiteXml[] bidNodes = bidHistoryNode.getChildNodes();
		// With no bid nodes but a final_contract attribute, a PseudoBidHistory holding only
		// declarer and contract is returned. This mirrors makeBridgeXML, which writes an empty bid
		// list when the history is not fully qualified.
		if ( bidNodes == null ) {
			String finalContract = bidHistoryNode.getAttribute("final_contract");
			if ( finalContract != null ) {
				String declarerNSEW = bidHistoryNode.getAttribute("declarer");
				int declarer = BridgeBid.parseDirection(declarerNSEW);
				return new PseudoBidHistory(declarer, finalContract);
			}
			return bids;
		}
		// Bids are added one by one in document order.
		for ( int i=0; i<bidNodes.length; i++ ) {
			String bid = bidNodes[i].getNodeValue();
			bids.addBid(bid);
		}
		return bids;
	}

	private static void parseTricks(LiteXml gameXML, BridgeGame game) throws TooManyCardsException, IllegalPlayException
	{
		LiteXml tricksXML = gameXML.findNode("BridgeGame/GameState/TrickHistory");
		if ( tricksXML == null ) {
			return;
		}
		LiteXml[] trickNodes = tricksXML.getChildNodes();
		if ( trickNodes == null )
			return;
		for ( int i=0; i<trickNodes.length; i++ ) {
			LiteXml trickNode = trickNodes[i];
			String leaderNSEW = trickNode.getAttribute("leader");
			int leader = BridgeBid.parseDirection(leaderNSEW);
			String trickCards = trickNode.getNodeValue();
			int[] cards = Card.parseCards(trickCards);
			for ( int j=0; j<cards.length; j++ ) {
				// The j-th card of a trick goes to seat leader+j, passed to getRole without
				// reduction; for example, leader 2 and j 3 gives 5. Tricks replay in document
				// order, so a partial trick plays only the cards it lists.
				game.playCard( game.getRole(leader+j), cards[j] );
			}
		}
	}
	
	private static int[] parseDeck(LiteXml gameXML)
	{
		String southCards = gameXML.getPathValue("BridgeGame/InitialDeal/SouthCards");
		String northCards = gameXML.getPathValue("BridgeGame/InitialDeal/NorthCards");
		String westCards = gameXML.getPathValue("BridgeGame/InitialDeal/WestCards");
		String eastCards = gameXML.getPathValue("BridgeGame/InitialDeal/EastCards");
		// Layout is south 0-12, west 13-25, north 26-38, east 39-51, the same hand order
		// makeBridgeXML writes. Each hand must parse to at least 13 cards or arraycopy throws
		// IndexOutOfBoundsException; cards beyond 13 are dropped.
		int[] cards = new int[52];
		int[] sCards = Card.parseCards(southCards);
		int[] wCards = Card.parseCards(westCards);
		int[] nCards = Card.parseCards(northCards);
		int[] eCards = Card.parseCards(eastCards);
		System.arraycopy(sCards,0,cards,0,13);
		System.arraycopy(wCards,0,cards,13,13);
		System.arraycopy(nCards,0,cards,26,13);
		System.arraycopy(eCards,0,cards,39,13);
		return cards;
	}
	
	// ---- XML MARSHALL ----
	
	public static String readFileIntoString(String filename) throws IOException
	{
		StringBuffer s = new StringBuffer();
		byte[] buf = new byte[ 4096 ];
		
		// Chunks of up to 4096 bytes are decoded and appended until read returns -1 at end of
		// stream.
		try ( InputStream in = new FileInputStream( new File(filename) ) ) {
			for( int got = in.read(buf); got > 0; got = in.read(buf) )
				s.append( new String( buf, 0, got )); 
		}
		
		return s.toString();
	}
	
	public static String makeBridgeXML(BridgeGame game)
	{
		// Templates come from the "tpl" directory with the "xml" extension. The bid and trick
		// chunks are reused for every row: each set replaces the previous row's values before
		// toString renders it.
		TemplateSet xml = new TemplateSet("tpl", "xml", 0);
		Chunk gameXML = xml.makeChunk("bridge_game");
		Chunk bidXML = xml.makeChunk("bridge_game.bid");
		Chunk trickXML = xml.makeChunk("bridge_game.trick");
		
		BidHistory bidding = game.getBidHistory();
		TrickHistory tricks = game.getTrickHistory();
		
		gameXML.set("declarer", BridgeBid.formatNSEW(bidding.getDeclarer()));
		gameXML.set("dealerNSEW", game.getDealerNSEW());
		BridgeBid finalContract = bidding.getFinalContractBid();
		// A missing final contract is written as an empty string rather than left unset.
		if ( finalContract == null )
			gameXML.set("final_contract", "");
		else
			gameXML.set("final_contract", finalContract.toString());
		if ( bidding.isFullyQualified() ) {
			StringBuffer bids = new StringBuffer();
			for( BridgeBid bid : bidding.getBids() ) {
				bidXML.set("bidder", bid.getBidderNSEW());
				bidXML.set("bid", bid.toString());
				bids.append( bidXML.toString() );
			}
			gameXML.set("bids", bids);
		} else {
			gameXML.set("bids", "");
		}
		
		int oCount = game.countOffenseTricks();
		int dCount = game.countDefenseTricks();
		gameXML.set("tricks_offense", oCount);
		gameXML.set("tricks_defense", dCount);
		StringBuffer trickList = new StringBuffer();
		Trick[] allTricks = tricks.getAllTricks();
		// Set to empty first so the tag is filled even when getAllTricks returns null.
		gameXML.set("tricks","");
		if ( allTricks != null ) {
			for ( Trick trick : allTricks ) {
				// Writing stops at the first trick not yet started; no later trick is written.
				if ( !trick.isStarted() )
					break;
				int winnerID = trick.getWonBy();
				int leaderID = trick.getLeadBy();
				// A negative winner ID is written as "?".
				String winner = (winnerID<0) ? "?" : BridgeBid.formatNSEW(winnerID);
				String leader = BridgeBid.formatNSEW(leaderID);
				trickXML.set("trick_winner", winner);
				trickXML.set("trick_leader", leader);
				trickXML.set("trick_cards", Card.format(trick.getCards()));
				trickList.append(trickXML.toString());
			}
			gameXML.set("tricks",trickList);
		}
		
		PlayerHand[] hands = game.getHands();
		// Hands 0 to 3 are south, west, north and east, matching the deck order parseDeck builds.
		gameXML.set("cards_south",Card.format(hands[0].getInitialCards()));
		gameXML.set("cards_west",Card.format(hands[1].getInitialCards()));
		gameXML.set("cards_north",Card.format(hands[2].getInitialCards()));
		gameXML.set("cards_east",Card.format(hands[3].getInitialCards()));
		gameXML.set("cards_left_south",Card.format(hands[0].getRemainingCards()));
		gameXML.set("cards_left_west",Card.format(hands[1].getRemainingCards()));
		gameXML.set("cards_left_north",Card.format(hands[2].getRemainingCards()));
		gameXML.set("cards_left_east",Card.format(hands[3].getRemainingCards()));		
		
		return gameXML.toString();
	}
	
}
