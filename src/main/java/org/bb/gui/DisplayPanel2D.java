/*
 * Draws and drives a four-seat card table in a 600×600 Swing panel: it builds one CardHand2D per
 * seat from the BridgeGame's remaining cards, animates each played card to a centre slot, and
 * routes every mouse event through getObject to the topmost drawable under the pointer. Control
 * moves through gameState: a click on the START GAME dialog leaves NOT_STARTED, and every play
 * goes through playCard, which updates the game, counts cardsInTrick and then chains into AIPlay,
 * waits for the user (PLAYERS_TURN) or stops at END_OF_TRICK until a click clears the table. Seat
 * codes minus SOUTH index playedCard, playedCardCo and replayCards alike. Painting happens both
 * through Swing's paint and through render, which paints at once so animations and AI chains show
 * while the calling code blocks. A trick-history frame lists completed tricks and starts a
 * background thread that replays the selected trick into replayCards.
 */
package org.bb.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

import org.bb.brains.AnalysisEngine;
import org.bb.brains.GlickmanAnalyzer;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.bridge.IllegalPlayException;
import org.bb.bridge.Trick;

/**
 * Keeps every drawable as an inner class, so each can read the panel's card sizes, images, game
 * and gameState directly.
 */
public class DisplayPanel2D extends JPanel {
	
	//// FIELDS ///////////////////////////////////
	private final int NORTH = 102;
	/**
	 * Seat codes run 100 to 103. Arrays indexed by code-SOUTH therefore hold South at 0, West at 1,
	 * North at 2 and East at 3.
	 */
	private final int WEST = 101;
	private final int EAST = 103;
	private final int SOUTH = 100;
	/**
	 * Source of the listener, game, config and control panel; update reads the game from it again,
	 * so it picks up a different game object.
	 */
	private GameplayWindow window;
	private GameplayListener listener;
	private BridgeGame game;
	private Configuration config;
	// GUI-related attributes
	public DisplayPanel2D panel;
	private Graphics2D globalG; // needs reference to Graphics object for trick replay feature (multithreading)
	/**
	 * Background thread running a TrickReplay; a new selection in TricksPanel or the frame's close
	 * button stops it.
	 */
	private Thread replay; 
	/**
	 * Four card images indexed by seat minus SOUTH, written by the replay thread and drawn by
	 * paint at fixed spots; null slots are skipped.
	 */
	private Image[] replayCards;
	/**
	 * Prefix for Button2D images; like every image path here it is a relative file name handed to
	 * Toolkit.getImage, so it resolves against the working directory.
	 */
	private final String baseURL = "src/org/bb/img/";
	private Image background;
	private Image cardBack;
	private Image[] cardFaces;
	/**
	 * Panel size and centre; initialize sets all four, and every layout anchor below derives from
	 * them.
	 */
	private int panelWidth;
	private int panelHeight;
	private int centerX;
	private int centerY;
	/**
	 * Card size and overlap in pixels, set again to the same values in initialize. A row of n
	 * cards spans (n-1)*25+79 pixels and a column (n-1)*20+123.
	 */
	private int cardWidth = 79;
	private int cardHeight = 123;
	private int cardHorizontalOffset = 25;
	private int cardVerticalOffset = 20;
	/**
	 * Text anchors for the side labels; updateHands and update move their y so the label sits just
	 * above the hand.
	 */
	private Coordinate labelWest;
	private Coordinate labelEast;
	/**
	 * Centre points of the four hands, set in initialize.
	 */
	private Coordinate cardsSouthCo;
	private Coordinate cardsNorthCo;
	private Coordinate cardsWestCo;
	private Coordinate cardsEastCo;
	/**
	 * Centre of each seat's slot on the table, indexed by seat minus SOUTH.
	 */
	private Coordinate[] playedCardCo;
	/**
	 * AUTOPLAY_GAME makes autoplayGame run the whole game in one loop; AUTOPLAY_TRICK makes
	 * playCard chain AI plays until the fourth card of the trick. While either is set,
	 * mouseClicked drops every click.
	 */
	private boolean AUTOPLAY_GAME;
	private boolean AUTOPLAY_TRICK;
	// game-related attributes
	private int gameState; 						// used to check various states to determine the accepted events
	private static final int PLAYERS_TURN = 0; 
	private static final int NOT_STARTED = 1;
	private static final int LOCKED = 2; 		// special state for suspend of user action (animation, AI's turn)
	private static final int END_OF_TRICK = 3;
	private static final int GAME_OVER = 4;
	/**
	 * Chooses the move for every AI play; the constructor fixes its analysis mode.
	 */
	private AnalysisEngine analyzer;
	/**
	 * Cards on the table in the current trick, 0 to 4; playCard ends the trick when it reaches 4,
	 * and putTrickAway resets it.
	 */
	private int cardsInTrick;
	// important GUI objects
	private MouseListener2D ml;
	/**
	 * Cards currently on the table, indexed by seat minus SOUTH; null means that seat has not
	 * played in this trick.
	 */
	private Card2D[] playedCard;
	/**
	 * One hand per seat, replaced wholesale by updateHands and update rather than edited, apart
	 * from detachCard marking a played card.
	 */
	private CardHand2D cardsNorth;
	private CardHand2D cardsSouth;
	private CardHand2D cardsWest;
	private CardHand2D cardsEast;
	private Dialog2D inputMessage;		// used for in-game popup window for messages
	private Dialog2D floatingDialog;	// used for intermediate popup window (eg. trick winner, game over)
	private Button2D trickHistoryButton;
	/**
	 * Non-null only while the history frame is open: Button2D creates it and the frame's close
	 * button sets it back to null.
	 */
	private Frame2D trickHistoryPanel;
	
	
	//// CONSTRUCTOR ///////////////////////////////////
	public DisplayPanel2D(GameplayWindow parent) {
		panel = this;
		window = parent;
		// The window must already hold its listener, game and config, as they are read once here
		// and then kept.
		listener = window.getListener();
		game = window.getGame();
		config = window.getConfig();
		
		// Must run before the dialog and hands below are built, since it sets centerX, centerY and
		// the hand centres they read.
		initialize();
		
		analyzer = new GlickmanAnalyzer();
		((GlickmanAnalyzer) analyzer).setAnalysisType(GlickmanAnalyzer.TRANSPOSITION);
		AUTOPLAY_TRICK = false;
		AUTOPLAY_GAME = false;
		
		// Picks the image file from the configured background; an unmatched setting adds no file
		// name.
		String bgURL = "src/org/bb/img/backgrounds/";		
		switch (config.getBackground()) {
			case Configuration.backgroundStandard: bgURL += "standard.jpg"; break;
			case Configuration.backgroundBB: bgURL += "bb.jpg"; break;
			case Configuration.backgroundCal: bgURL += "cal.jpg"; break;
		}
		background = Toolkit.getDefaultToolkit().getImage(bgURL);
		
		String backURL = "src/org/bb/img/backs/";		
		switch (config.getCardBack()) {
			case Configuration.cardBackStandard: backURL += "standard.png"; break;
			case Configuration.cardBackBB: backURL += "bb.png"; break;
			case Configuration.cardBackCal: backURL += "cal.png"; break;
			case Configuration.cardBackSexy: backURL += "sexy.png"; break;
			case Configuration.cardBackNecula: backURL += "custom.png"; break;
		}
		cardBack = Toolkit.getDefaultToolkit().getImage(backURL);
		
		// Face images are indexed by card ordinal, the same number Card2D and CardHand2D store.
		cardFaces = getCardFaces(config.getCardFace());
		// create initial Dialog2D for start of game
		floatingDialog = new Dialog2D("START GAME", centerX, centerY, 130);
		
		// initialize hand from game to display
		cardsNorth = new CardHand2D(NORTH, game.getHand(game.getRole(NORTH)).getRemainingCards(), cardsNorthCo.x, cardsNorthCo.y, false, 30);
		cardsSouth = new CardHand2D(SOUTH, game.getHand(game.getRole(SOUTH)).getRemainingCards(), cardsSouthCo.x, cardsSouthCo.y, false, -30);
		cardsWest = new CardHand2D(WEST, game.getHand(game.getRole(WEST)).getRemainingCards(), cardsWestCo.x, cardsWestCo.y, true, 30);
		cardsEast = new CardHand2D(EAST, game.getHand(game.getRole(EAST)).getRemainingCards(), cardsEastCo.x, cardsEastCo.y, true, -30);
		
		// A normal game shows the East and West hands face down. They start face up, so flip() hides
		// them.
		if (config.getGameType() == Configuration.gameNormal) { cardsWest.flip(); cardsEast.flip(); }
		
		// init. trick history button
		trickHistoryButton = new Button2D(545, 540, 70);
		
		// One listener object receives both clicks and motion, so hover and click share
		// getObject's priority order.
		ml = new MouseListener2D();
		addMouseListener(ml);
		addMouseMotionListener(ml);
		
		cardsInTrick = 0; // clear trick
		gameState = NOT_STARTED; // game is NOT yet started
		replayCards = new Image[4];
		
		// Starting points only; updateHands and update recompute the y from the hand length.
		labelWest = new Coordinate(15, 110);
		labelEast = new Coordinate(515, 110);
		
		playedCard = new Card2D[4];
	}
	
	
	
	// QUERY METHODS
	public boolean isPlayersTurn() { if (gameState == PLAYERS_TURN) return true;
									 else return false; }

	
	// NEW METHODS
	public void inputMessage(String message, int width) {
		if (gameState == PLAYERS_TURN) {
			inputMessage = new Dialog2D(message, centerX, centerY, width);
			repaint();
		}
	}
	
	/**
	 * Sets the flag before calling AIPlay, so playCard keeps chaining AI plays for each seat until
	 * the fourth card, where it clears the flag and shows the trick winner.
	 */
	public void autoplayTrick() {
		if (gameState == PLAYERS_TURN) {
			AUTOPLAY_TRICK = true;
			AIPlay(whosTurn()); 						// let AI take the next action
		}
	}
	
	/**
	 * Runs the rest of the game in a loop on the calling thread, using render rather than repaint
	 * so each step is painted before the next sleep. Clicks are dropped throughout because
	 * AUTOPLAY_GAME is set.
	 */
	public void autoplayGame() {
		if (gameState == PLAYERS_TURN) {
			AUTOPLAY_GAME = true;
			while (!game.isGameFinished()) {
				// While AUTOPLAY_GAME is set, playCard stops at END_OF_TRICK without a dialog, so
				// this branch shows the winner, waits a second, rebuilds the hands from the game
				// and clears the table before the next lead.
				if (gameState == END_OF_TRICK) {
					// whosTurn names the seat that leads next, which the dialog presents as the
					// trick winner.
					floatingDialog = new Dialog2D(Utilities.positionToString(whosTurn()) + " Wins Trick",
											centerX, centerY, 150);
					render();
					try { Thread.currentThread().sleep(1000); } catch (InterruptedException ie) { }
					updateHands();
					putTrickAway();
					AIPlay(whosTurn());
				}
				else AIPlay(whosTurn()); 				// let AI take the next action
			}
			
			// The loop ends once the game is finished, with the last trick still on the table, so
			// its winner is shown here the same way.
			floatingDialog = new Dialog2D(Utilities.positionToString(whosTurn()) + " Wins Trick",
										centerX, centerY, 150);
			render();
			try { Thread.currentThread().sleep(1000); } catch (InterruptedException ie) { }
			// GAME_OVER is set before the redraws so paint leaves out the labels and the now empty
			// hands.
			gameState = GAME_OVER;
			putTrickAway();
			floatingDialog = new Dialog2D("GAME OVER", centerX, centerY, 130);
			render();
			AUTOPLAY_GAME = false;
		}
	}

	// this method must be used after a set of actual game events
	public void updateHands() {
		// re-initialize hands from game memory
		cardsNorth = new CardHand2D(NORTH, game.getHand(game.getRole(NORTH)).getRemainingCards(), cardsNorthCo.x, cardsNorthCo.y, false, 30);
		cardsSouth = new CardHand2D(SOUTH, game.getHand(game.getRole(SOUTH)).getRemainingCards(), cardsSouthCo.x, cardsSouthCo.y, false, -30);
		cardsWest = new CardHand2D(WEST, game.getHand(game.getRole(WEST)).getRemainingCards(), cardsWestCo.x, cardsWestCo.y, true, 30);
		cardsEast = new CardHand2D(EAST, game.getHand(game.getRole(EAST)).getRemainingCards(), cardsEastCo.x, cardsEastCo.y, true, -30);
		
		if (config.getGameType() == Configuration.gameNormal) { cardsWest.flip(); cardsEast.flip(); }
		
		labelWest.y = centerY - cardsWest.length / 2 - 10;
		labelEast.y = centerY - cardsEast.length / 2 - 10;
		
		// Removes the trick-winner dialog as the new hands appear.
		floatingDialog = null;
		
		render();
	}
	
	/**
	 * Resyncs the whole display from the window's game: hands, labels and any cards of an
	 * unfinished trick are rebuilt and the listener is told the trick state changed. With verbose
	 * set it also returns to NOT_STARTED behind a new START GAME dialog.
	 */
	public void update(boolean verbose) {
		game = window.getGame();
		
		// initialize hands from game to display
		cardsNorth = new CardHand2D(NORTH, game.getHand(game.getRole(NORTH)).getRemainingCards(), cardsNorthCo.x, cardsNorthCo.y, false, 30);
		cardsSouth = new CardHand2D(SOUTH, game.getHand(game.getRole(SOUTH)).getRemainingCards(), cardsSouthCo.x, cardsSouthCo.y, false, -30);
		cardsWest = new CardHand2D(WEST, game.getHand(game.getRole(WEST)).getRemainingCards(), cardsWestCo.x, cardsWestCo.y, true, 30);
		cardsEast = new CardHand2D(EAST, game.getHand(game.getRole(EAST)).getRemainingCards(), cardsEastCo.x, cardsEastCo.y, true, -30);
		
		if (config.getGameType() == Configuration.gameNormal) { cardsWest.flip(); cardsEast.flip(); }
		
		labelWest.y = centerY - cardsWest.length / 2 - 10;
		labelEast.y = centerY - cardsEast.length / 2 - 10;
		
		// Clears the table first, so only the cards rebuilt below are shown.
		putTrickAway();
		
		Trick currentTrick = game.getTrickHistory().getLatestTrick();
		// Only a trick that is started and not finished goes back on the table; the seat is
		// advanced with Utilities.whosAfter after each card, so the i-th card lands in the slot of
		// the i-th seat from the leader.
		if (currentTrick != null && currentTrick.isStarted() && !currentTrick.isFinished()) {
			cardsInTrick = currentTrick.getCardCount();
			int currentPosition = currentTrick.getLeadBy();
			for (int i = 0; i < currentTrick.getCardCount(); i++) {
				playedCard[currentPosition-SOUTH] = new Card2D(Card.toOrdinal(currentTrick.getCards()[i]), playedCardCo[currentPosition-SOUTH].x, playedCardCo[currentPosition-SOUTH].y);
				currentPosition = Utilities.whosAfter(currentPosition);
			}
		}
		else cardsInTrick = 0; // clear trick
		// Called on both paths so the listener always sees the rebuilt state.
		listener.handleEndTrick();
		
		if (verbose) {
			gameState = NOT_STARTED; //game is NOT yet started
			floatingDialog = new Dialog2D("START GAME", centerX, centerY, 130);
		}
		
		render();
	}
	

	//// INTERFACE METHODS ///////////////////////////////////
	class MouseListener2D implements MouseMotionListener, MouseListener {

		public void mousePressed(MouseEvent me) { }
		public void mouseEntered(MouseEvent me) { }
		public void mouseReleased(MouseEvent me) { }
		public void mouseExited(MouseEvent me) { }

		/**
		 * The object under the pointer is found before the state check, but nothing acts on it
		 * while LOCKED or while either autoplay flag is set.
		 */
		public void mouseClicked(MouseEvent me) {
			int x = me.getX();
			int y = me.getY();
			Coordinate meCo = new Coordinate(x, y);
			Object2D clickedObject = getObject(meCo);
			
			if (gameState == LOCKED || AUTOPLAY_GAME || AUTOPLAY_TRICK) return;
			
			// At END_OF_TRICK any click anywhere ends the trick display: the table is cleared and
			// the next state is chosen as GAME_OVER when no cards remain, an AI play when West or
			// East is due in a normal game, or otherwise the user's turn.
			if (gameState == END_OF_TRICK) {
				floatingDialog = null;
				putTrickAway();
				AUTOPLAY_TRICK = false;
				
				if (game.isGameFinished()) {
					gameState = GAME_OVER;
					floatingDialog = new Dialog2D("GAME OVER", centerX, centerY, 130);
					repaint();
				}
				else if ((AUTOPLAY_TRICK) || (config.getGameType() == Configuration.gameNormal && 
						(whosTurn() == WEST || whosTurn() == EAST))) {
					updateHands();
					AIPlay(whosTurn());
				}
				else {
					updateHands();
					gameState = PLAYERS_TURN;
				}
			}
			else if (clickedObject != null) clickedObject.clicked(meCo);
			else voidClicked();
			
			repaint();
		}
		
		/**
		 * Hover is ignored while LOCKED or NOT_STARTED; otherwise the object under the pointer
		 * highlights itself and, if there is none, every highlight is cleared.
		 */
		public void mouseMoved(MouseEvent me) {
			if (gameState == LOCKED || gameState == NOT_STARTED) return;
			
			// check if the mouse hovers any object
			int x = me.getX();
			int y = me.getY();
			Coordinate meCo = new Coordinate(x, y);
			Object2D hoveredObject = getObject(meCo);
			
			if (hoveredObject != null) hoveredObject.hovered(meCo);
			else voidHovered();
			
			repaint();
		}
		
		/**
		 * A drag is handled as a plain move, so highlights follow the pointer while a button is
		 * held.
		 */
		public void mouseDragged(MouseEvent me) { mouseMoved(me); }
		
	}
	
	/**
	 * Draws back to front: background, labels and hands (left out once GAME_OVER), history button,
	 * table cards, floating dialog, history frame, replayed cards, then the input message, so each
	 * later item covers the earlier ones.
	 */
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		// Kept so TricksPanel can hand the latest graphics context to a TrickReplay.
		globalG = g2;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawImage(background, 0, 0, panelWidth, panelHeight, this);
		
		g.setFont(new Font("Times New Roman", Font.BOLD, 14));
		if (gameState != GAME_OVER) {
			drawLabels(g2);
			cardsNorth.drawSelf(g2);
			cardsSouth.drawSelf(g2);
			cardsWest.drawSelf(g2);
			cardsEast.drawSelf(g2);
		} trickHistoryButton.drawSelf(g2);
		
		for (int i=0; i<4; i++) {
			if (playedCard[i] != null) playedCard[i].drawSelf(g2);
		}
		
		if (floatingDialog != null) floatingDialog.drawSelf(g2);
		if (trickHistoryPanel != null) trickHistoryPanel.drawSelf(g2);
		
		// hard coded positions of the replayed cards
		final int replayX = 200;
		final int replayY = 406;
		// Same offsets as TrickReplay's cardCos, anchored at 200,406: South lands at (174, 411),
		// North at (174, 301), West at (100, 356) and East at (248, 356).
		Coordinate[] cardCos = new Coordinate[4];
		cardCos[SOUTH-SOUTH] = new Coordinate(replayX-26, replayY+5);
		cardCos[WEST-SOUTH] = new Coordinate(replayX-100, replayY-50);
		cardCos[NORTH-SOUTH] = new Coordinate(replayX-26, replayY-105);
		cardCos[EAST-SOUTH] = new Coordinate(replayX+48, replayY-50);
		
		for (int i = 0; i < 4; i++) {
			if (replayCards[i] != null) 
				g2.drawImage(replayCards[i],
						 cardCos[i].x, cardCos[i].y, 64, 100, panel);
		}
		
		if (inputMessage != null) inputMessage.drawSelf(g2);
	}
	
	/**
	 * Locks the panel so mouse input is dropped, asks the analyzer for a move with argument 100,
	 * converts it to an ordinal and plays it for the given seat. playCard may call AIPlay again,
	 * so a run of AI turns recurses until a human seat is due or the trick ends.
	 */
	private void AIPlay(int position) {
		gameState = LOCKED;
		int move = Card.toOrdinal(analyzer.getBestPlayQuickly(game, 100));
		playCard(position, move);
	}
	
	
	/**
	 * Empties all four table slots and the dialog and repaints at once through render; the hands
	 * are not rebuilt here, that is left to updateHands.
	 */
	private void putTrickAway() {
		cardsInTrick = 0;
		for (int i = 0; i < 4; i++)
			playedCard[i] = null;
		
		floatingDialog = null;
		render();
	}
	
	/**
	 * -2 matches no card index, so no card stays raised; the history button loses its highlight
	 * too.
	 */
	private void voidHovered() {
		cardsNorth.highlight(-2);
		cardsSouth.highlight(-2);
		cardsWest.highlight(-2);
		cardsEast.highlight(-2);
		trickHistoryButton.setHighlight(false);
	}
	private void voidClicked() { }
	
	// returns position of the player expected to play next
	private int whosTurn() {
			return game.whoseTurn();
	}
	
	/**
	 * Moves a card from the seat's hand to its table slot with an animation, records the play in
	 * the game and then decides who acts next. Called both by a user click and by AIPlay.
	 */
	private void playCard(int position, int card) {
		// Ordinals outside this range are dropped before anything changes.
		if (card < 0 || card > 52) return; // safety
		
		gameState = LOCKED;
		
		// Pixels per base animation step. Example: a South card under the centre starts at (300,
		// 499) and ends at (300, 371), 128 pixels away, so animate takes 128/13 = 9 base steps of
		// about 14.2 pixels before slowing.
		int speed = 13;
		Coordinate to, from;
		switch (position) {
			case SOUTH:
				from = cardsSouth.getCoordinateOf(card);
				// The position is read before detaching, because getCoordinateOf looks the card up
				// by value; afterwards the slot holds -1, which drawCard skips, so the gap stays
				// until the hand is rebuilt.
				cardsSouth.detachCard(cardsSouth.getCardIndex(card));
				// The card starts 30 pixels toward the centre, where a raised card of this hand is
				// drawn, so the motion begins where the user saw it.
				playedCard[0] = new Card2D(card, from.x, from.y-30);
				to = new Coordinate(playedCardCo[0].x, playedCardCo[0].y);
				
				playedCard[0].animate(to, speed);
				
				break;
			case EAST:
				from = cardsEast.getCoordinateOf(card);
				cardsEast.detachCard(cardsEast.getCardIndex(card));
				playedCard[3] = new Card2D(card, from.x-30, from.y);
				to = new Coordinate(playedCardCo[3].x, playedCardCo[3].y);
				
				playedCard[3].animate(to, speed);
				
				break;
			case NORTH:
				from = cardsNorth.getCoordinateOf(card);
				cardsNorth.detachCard(cardsNorth.getCardIndex(card));
				playedCard[2] = new Card2D(card, from.x, from.y+30);
				to = new Coordinate(playedCardCo[2].x, playedCardCo[2].y);
				
				playedCard[2].animate(to, speed);
				
				break;
			case WEST:
				from = cardsWest.getCoordinateOf(card);
				cardsWest.detachCard(cardsWest.getCardIndex(card));
				playedCard[1] = new Card2D(card, from.x+30, from.y);
				to = new Coordinate(playedCardCo[1].x, playedCardCo[1].y);
				
				playedCard[1].animate(to, speed);
				
				break;
			// Any code outside the four seats leaves everything untouched.
			default:
				return;
		}
		
		// The game is updated only after the animation, so whosTurn below already gives the next
		// seat.
		try { game.playCard(game.getRole(position), Card.fromOrdinal(card)); } catch (IllegalPlayException ipe) {
			System.out.println("INTERNAL ERROR: Illegal play allowed to occur"); }
		// Lets the control panel react to every play, user or AI.
		window.getControlPanel().handlePlayCard();
		
		cardsInTrick++;
		// The fourth card ends the trick: the listener is told first, then under AUTOPLAY_GAME the
		// method returns at once and autoplayGame shows the winner; otherwise the state becomes
		// END_OF_TRICK behind a winner dialog that waits for a click.
		if (cardsInTrick == 4) { 
			listener.handleEndTrick();
			if (AUTOPLAY_GAME) {
				gameState = END_OF_TRICK;
				return;			// dialog will be redrawn at next AIPlay
			}
			else if (AUTOPLAY_TRICK) {
				AUTOPLAY_TRICK = false;
				gameState = END_OF_TRICK;
			} else {
				gameState = END_OF_TRICK;
			} floatingDialog = new Dialog2D(Utilities.positionToString(whosTurn()) + " Wins Trick",
											centerX, centerY, 150);
		}
		else if (AUTOPLAY_TRICK) AIPlay(whosTurn());
		else if (config.getGameType() == Configuration.gameNormal && 
				(whosTurn() == WEST || whosTurn() == EAST)) {
			// In a normal game, East and West are played by the AI. AIPlay calls back into playCard,
			// so AI turns chain on until a human seat is due or the trick is complete.
			AIPlay(whosTurn());
		}
		else {
			// Only here does the user get control back, after the AI chain ends at a human seat.
			gameState = PLAYERS_TURN;
		}
	}
	
	/**
	 * Returns the first hit in fixed priority: input message, history frame, floating dialog, then
	 * the hands and the history button. The order lets overlays catch clicks and hovers before the
	 * cards under them.
	 */
	private Object2D getObject(Coordinate co) {
		if (inputMessage != null && inputMessage.contains(co)) return inputMessage;
		if (trickHistoryPanel != null && trickHistoryPanel.contains(co)) return trickHistoryPanel;
		if (floatingDialog != null && floatingDialog.contains(co)) return floatingDialog;
		
		if (cardsNorth.contains(co)) {
			return cardsNorth;
		} else if (cardsSouth.contains(co)) {
			return cardsSouth;
		} else if (cardsWest.contains(co)) {
			return cardsWest;
		} else if (cardsEast.contains(co)) {
			return cardsEast;
		} else if (trickHistoryButton.contains(co)) {
			return trickHistoryButton;
		}
		
		return null;
	}
	
	/**
	 * The label of the seat due to play is drawn in white and the other three in black; North and
	 * South sit at fixed points, West and East at their movable anchors.
	 */
	private void drawLabels(Graphics2D g) {
		if (whosTurn() == NORTH) g.setPaint(Color.WHITE);
		else g.setPaint(Color.BLACK);
		g.drawString("NORTH - " + Utilities.roleToString(game.getRole(NORTH)) ,250,150);
		
		if (whosTurn() == WEST) g.setPaint(Color.WHITE);
		else g.setPaint(Color.BLACK);
		g.drawString("WEST", labelWest.x+15, labelWest.y-20);
		g.drawString(Utilities.roleToString(game.getRole(WEST)), labelWest.x, labelWest.y);
		
		if (whosTurn() == EAST) g.setPaint(Color.WHITE);
		else g.setPaint(Color.BLACK);
		g.drawString("EAST", labelEast.x+15, labelEast.y-20);
		g.drawString(Utilities.roleToString(game.getRole(EAST)), labelEast.x, labelEast.y);
		
		if (whosTurn() == SOUTH) g.setPaint(Color.WHITE);
		else g.setPaint(Color.BLACK);
		g.drawString("SOUTH - " + Utilities.roleToString(game.getRole(SOUTH)) ,250,460);
	}
	
	// draw card, card = -1 -> no card will be drawn
	private void drawCard(Graphics2D g, int card, int x, int y, boolean faceup) {
		if (card < 0 || card > 52) return;
		
		if (faceup) 
			g.drawImage(cardFaces[card], x, y, cardWidth, cardHeight, this);
		else g.drawImage(cardBack, x, y, cardWidth, cardHeight, this);
	}
	
	// get card faces
	private Image[] getCardFaces(int theme) {
		Image[] result = new Image[52];
		String faceURL = "src/org/bb/img/";
		
		switch(theme) {
		case Configuration.cardFaceStandard: faceURL += "faces/standard/"; break;
		case Configuration.cardFaceCrazy: faceURL += "faces/crazy/"; break;
		case Configuration.cardFaceWeird: faceURL += "faces/weird/"; break;
		}
		
		for (int i = 0; i < 52; i++) {
			result[i] = Toolkit.getDefaultToolkit().getImage(faceURL + 
					Card.toString(Card.fromOrdinal(i)) + ".png");
		}
		
		return result;
	}
	
	/**
	 * Used by Dialog2D.clicked to drop the floating dialog.
	 */
	private void deleteDialog() {
		floatingDialog = null;
	}

	/**
	 * Fixes the panel at 600×600 and derives every layout anchor from it. Example: centerX =
	 * centerY = 300, so the North hand centre is (300, 71), South (300, 529), West (49, 300) and
	 * East (551, 300).
	 */
	private void initialize() {
		try { this.setLayout(new GridLayout()); this.setPreferredSize(new Dimension(600, 600));
		} 
		catch (Exception e) { e.printStackTrace(); }
		
		panelWidth = 600;
		panelHeight = 600;
		centerX = panelWidth / 2;
		centerY = panelHeight / 2;
		cardWidth = 79;
		cardHeight = 123;
		cardHorizontalOffset = 25;
		cardVerticalOffset = 20;
		
		cardsNorthCo = new Coordinate(centerX, 10+cardHeight/2); // centered on border
		cardsWestCo = new Coordinate(10+cardWidth/2, centerY);
		cardsEastCo = new Coordinate(panelWidth-10-cardWidth/2, centerY);
		cardsSouthCo = new Coordinate(centerX, panelHeight-10-cardHeight/2);
		
		// Table slots by seat minus SOUTH: South (300, 371), West (201, 300), North (300, 229),
		// East (399, 300).
		playedCardCo = new Coordinate[4];
		playedCardCo[0] = new Coordinate(centerX, centerY+10+cardHeight/2);
		playedCardCo[1] = new Coordinate(centerX-cardWidth-20, centerY);
		playedCardCo[2] = new Coordinate(centerX, centerY-10-cardHeight/2);
		playedCardCo[3] = new Coordinate(centerX+cardWidth+20, centerY);
		
	}
	
	//// COORDINATE CLASS (BASIC DATA TYPE) ///////////////////////////////////
	class Coordinate {
		public int x;
		public int y;
		
		Coordinate() { this(0,0); }
		
		Coordinate(int x, int y) {
			this.x = x;
			this.y = y;
		}
		
		/**
		 * Straight-line distance; from (0, 0) to (3, 4) it returns 5.
		 */
		public float getDistanceTo(Coordinate dest) {
			return (float)Math.sqrt(Math.pow((this.x - dest.x), 2) + Math.pow((this.y - dest.y), 2));
		}
		
		public String toString() {
			String result= "(";
			result += x + ", " + y + ")";
			
			return result;
		}
	}
	
	/**
	 * Contract for everything getObject can return: hit test, click and hover handlers, and
	 * drawing. Each implementer here treats its coordinate as the centre of its area.
	 */
	interface Object2D {
		Dimension getDimension();
		Coordinate getCoordinate();
		boolean contains(Coordinate co);
		void clicked(Coordinate co);
		void hovered(Coordinate co);
		void drawSelf(Graphics2D g);
	}
	
	/**
	 * A face-up card on the table, placed by its centre. It is not an Object2D, so getObject never
	 * returns it and clicks on it fall through to whatever lies beneath.
	 */
	class Card2D {
		private Coordinate co;
		private int value;
		
		Card2D(int value, int x, int y) {
			this.value = value;
			co = new Coordinate(x,y);
		}
		
		public Dimension getDimension() { return new Dimension(cardWidth, cardHeight); }
		public Coordinate getCoordinate() { return co; }
		
		public void animate(Coordinate dest, int speed) {
			// animate this card from present coordinates to DEST coordinates
			// DEST coordinates are absolute coordinates and not offsets
			// SPEED is the distance in pixels covered per step
			
			float d = co.getDistanceTo(dest);
			// The step count is the distance over speed cut to a whole number, so each base step
			// is slightly longer than speed: 128 pixels at speed 13 give 9 steps of about 14.2.
			float numSteps = (int)d/speed;
			float dX0 = (dest.x - co.x)/numSteps;
			float dY0 = (dest.y - co.y)/numSteps;
			float dX = dX0, dY = dY0;
			float floatX = co.x, floatY = co.y;
			
			// simulate following real-world paths of decreasing velocity
			while (d > 0.1) {
				floatX += dX;
				floatY += dY;
				co.x = (int)floatX;
				co.y = (int)floatY;
				// render paints straight to the screen, so each step shows even though this loop
				// blocks the thread it runs on.
				DisplayPanel2D.this.render();
				// d falls by the length actually moved; at 50 pixels or less each step is scaled
				// by d/50, so at d = 25 a step is half its base length.
				d -= Math.sqrt(Math.pow(dX, 2) + Math.pow(dY, 2));
				
				// apply a function here to control dX and dY for decelerated movement
				if (d <= 50) { dX = dX0*(d/50); dY = dY0*(d/50); }
			}
			
			// Allow one last step to be taken for proper positioning
			co.x = dest.x; co.y = dest.y;
			DisplayPanel2D.this.render();
		}
		
		public void setCoordinates(int newX, int newY) { setCoordinates(new Coordinate(newX, newY)); }
		
		public void setCoordinates(Coordinate newCo) {
			co = newCo;
		}
		
		public void drawSelf(Graphics2D g) {
			// Drawn centred on co, in the panel-wide card size.
			g.drawImage(cardFaces[value], co.x-cardWidth/2, co.y-cardHeight/2, cardWidth, cardHeight, DisplayPanel2D.this.panel);
		}
	}
	
	
	//// TRICK ANALYSIS CLASS  ///////////////////////////////////
	class TrickDetailsPanel extends Panel2D {
		TrickDetailsPanel(int x, int y, int width, int height) {
			super(x, y, width, height, true);
		}

		private int selectedTrick;

		{
			selectedTrick = -1;
		}
		
		public void drawSelf(Graphics2D g) {
			super.drawSelf(g);
			int x = super.co.x;
			int y = super.co.y;
			// Cast of the frame's first panel to TricksPanel; the selection lives there and this
			// panel only reads it.
			selectedTrick = ((TricksPanel)super.parent.panels.getFirst()).getSelectedTrick();
			Trick[] tricks = DisplayPanel2D.this.game.getTrickHistory().getAllTricks();
			
			// With no completed trick only the border is drawn.
			if (DisplayPanel2D.this.game.getTrickHistory().countCompleteTricks() == 0) {
				return;
			}
			if (selectedTrick == -1) {
				g.setPaint(Color.BLACK);
				g.drawString("Select a trick to view its details", x-100, y+5);
				return;
			}
			
			Trick trick = tricks[selectedTrick];
			g.setPaint(Color.BLACK);
			g.drawString("TRICK " + (selectedTrick+1), x+50, y-60);
			g.drawString("Lead By:     " + Utilities.positionToString(trick.getLeadBy()), x+50, y-30);
			g.drawString("Trick Suit:  " + Utilities.suitToString(trick.getTrickSuit()), x+50, y);
			g.drawString("Winner:      ", x+50, y+30);
			// Tricks won by North or South show the winner in green, those won by East or West in
			// red.
			if (trick.getWonBy() == SOUTH || trick.getWonBy() == NORTH)
				g.setPaint(new Color(0, 192, 0));
			else
				g.setPaint(Color.RED);
			g.drawString(Utilities.positionToString(trick.getWonBy()), x+125, y+30);
		}
		
		 /**
		  * Runnable that loops one trick forever: cards appear one at a time in play order, stay a
		  * second, vanish, and the cycle repeats until the thread is stopped.
		  */
		 class TrickReplay implements Runnable {
			private int leader;
			private Coordinate co;
		    private Image[] cards;
		    private Coordinate[] cardCos;
		    private Graphics2D g;
		    
		    TrickReplay(int x, int y, Trick trick, Graphics2D parentG) {
		    	co = new Coordinate(x, y);
		    	g = parentG;
		    	cards = new Image[4];
		    	// Cards are stored by seat (seat - SOUTH); the i-th card played comes from the seat i
		    	// places after the leader.
		    	for (int i = 0; i < 4; i++) {
		    		// Example: West (101) leads, so the first card goes to slot 1 and the fourth
		    		// to (1+3)%4 = 0, South.
		    		cards[(trick.getLeadBy() - SOUTH + i) % 4] = DisplayPanel2D.this.cardFaces[Card.toOrdinal(trick.getCards()[i])];
		    	}
		    	cardCos = new Coordinate[4];
		    	cardCos[SOUTH-SOUTH] = new Coordinate(x-26, y+5);
		    	cardCos[WEST-SOUTH] = new Coordinate(x-100, y-50);
		    	cardCos[NORTH-SOUTH] = new Coordinate(x-26, y-105);
		    	cardCos[EAST-SOUTH] = new Coordinate(x+48, y-50);
		    	leader = trick.getLeadBy();
		    }
		    
		    public void run() {
		    	while (true) {
			    	// Show cards one by one from the leader's slot to slot 3, then wrap around to
			    	// the slots before it. Each card shows 500 ms after the last; repaint draws it
			    	// on the event thread.
			    	for (int i = leader-SOUTH; i < 4; i++) {
			    		DisplayPanel2D.this.replayCards[i] = cards[i];
			    		DisplayPanel2D.this.repaint();
			    		try { Thread.currentThread().sleep(500); } catch (InterruptedException ie) { }
			    	}
			    	for (int i = 0; i < leader-SOUTH; i++) {
			    		DisplayPanel2D.this.replayCards[i] = cards[i];
			    		DisplayPanel2D.this.repaint();
			    		try { Thread.currentThread().sleep(500); } catch (InterruptedException ie) { }
			    	}
			    	try { Thread.currentThread().sleep(1000); } catch (InterruptedException ie) { }
			    	// Clearing all four slots and repainting leaves an empty table for 500 ms
			    	// before the cycle starts again.
			    	DisplayPanel2D.this.replayCards[3] = DisplayPanel2D.this.replayCards[2] = 
			    		DisplayPanel2D.this.replayCards[1] = DisplayPanel2D.this.replayCards[0] = null;
			    	DisplayPanel2D.this.repaint();
			    	try { Thread.currentThread().sleep(500); } catch (InterruptedException ie) { }
		    	}
		    }
		    
		    public void drawSelf(Graphics2D g) {
		    	for (int i = 0; i < 4; i++) {
	    			g.drawImage(cards[i], cardCos[i].x, cardCos[i].y, 64, 100, null);
		    	}
		    }
		}
		
	}
	
	/**
	 * Upper panel of the history frame: thumbnails of completed tricks in two rows, up to seven on
	 * top and six below, each 60 pixels wide; a click selects one and starts its replay.
	 */
	class TricksPanel extends Panel2D {
		TricksPanel(int x, int y, int width, int height) {
			super(x, y, width, height, true);
		}

		private int selectedTrick;
		
		{
			selectedTrick = -1;
		}
		
		/**
		 * The row comes from the click's y against the panel centre and the column from 60-pixel
		 * bands. Example: a top-row click 137 pixels right of the panel's left edge lies in the
		 * band 7+2*60 to 7+3*60, selecting index 2, shown as TRICK 3.
		 */
		public void clicked(Coordinate clickCo) {
			int numTricks = DisplayPanel2D.this.game.getTrickHistory().countCompleteTricks();
			int x = super.co.x;
			int y = super.co.y;
			
			if (clickCo.y < y) {
				for (int i = 0; i < numTricks && i < 7; i++) {
					if (clickCo.x >= x-super.dim.width/2+7+i*60 && clickCo.x < x-super.dim.width/2+7+(i+1)*60) {
						selectedTrick = i;
						break;
					}
				}
			}
			else {
				for (int i = 7; i < numTricks && i < 13; i++) {
					if (clickCo.x >= x-super.dim.width/2+37+(i-7)*60 && clickCo.x < x-super.dim.width/2+37+(i-6)*60) {
						selectedTrick = i;
						break;
					}
				}
			}
			
			// replay feature here
			if (selectedTrick != -1) {
				TrickDetailsPanel temp = (TrickDetailsPanel)super.parent.panels.getLast();
				Trick tempTrick = DisplayPanel2D.this.game.getTrickHistory().getAllTricks()[selectedTrick];
				if (DisplayPanel2D.this.replay != null) {
					DisplayPanel2D.this.replay.stop();
					// clear images
					DisplayPanel2D.this.replayCards[3] = DisplayPanel2D.this.replayCards[2] = 
						DisplayPanel2D.this.replayCards[1] = DisplayPanel2D.this.replayCards[0] = null;
				}
				// The anchor given here sets only TrickReplay's own cardCos; paint draws
				// replayCards at its own anchor of 200,406.
				DisplayPanel2D.this.replay = new Thread(temp.new TrickReplay(175, 400, tempTrick, DisplayPanel2D.this.globalG));
				DisplayPanel2D.this.replay.start();
			}
		}
		
		public int getSelectedTrick() {
			return selectedTrick;
		}
		
		/**
		 * Each trick is a stack of four 55×78 thumbnails stepped 2 pixels apart; the lower row is
		 * shifted 30 pixels right of the upper.
		 */
		public void drawSelf(Graphics2D g) {
			super.drawSelf(g);
			int x = super.co.x;
			int y = super.co.y;
			int w = super.dim.width;
			Trick[] tricks = DisplayPanel2D.this.game.getTrickHistory().getAllTricks();
			int numTricks = 
				DisplayPanel2D.this.game.getTrickHistory().countCompleteTricks();
			
			if (numTricks == 0) {
				g.setPaint(Color.BLACK);
				g.drawString("No tricks have been completed yet", x-100, y+5);
				return;
			}
			
			// second row (tricks 8 to 13)
			for (int i = 7; i < numTricks && i < 13; i++) {
				int[] cards = tricks[i].getCards();
				for (int j = 0; j < 4; j++) {
					if (cards.length == 4) g.drawImage(cardFaces[Card.toOrdinal(cards[j])],
							x-w/2+37+(i-7)*60, y + j*2 + 2, 55, 78, null);
				}
			}
			// first row (tricks 1 to 7)
			for (int i = 0; i < numTricks && i < 7; i++) {
				int[] cards = tricks[i].getCards();
				for (int j = 0; j < 4; j++) {
					if (cards.length == 4) g.drawImage(cardFaces[Card.toOrdinal(cards[j])],
							x-w/2+7+i*60, y - 84 + j*2, 55, 78, null);
				}
			}
			
			// The selected stack gets a translucent red fill under a solid red 60×88 outline.
			if (selectedTrick >= 0 && selectedTrick < 7) {
				g.setPaint(new Color(255, 0, 0, 96));
				g.fillRect(x-w/2+4+selectedTrick*60, y-86, 60, 88);
				g.setPaint(new Color(255, 0, 0));
				g.drawRect(x-w/2+4+selectedTrick*60, y-86, 60, 88);
			} else if (selectedTrick >= 7 && selectedTrick < 13) {
				g.setPaint(new Color(255, 0, 0, 96));
				g.fillRect(x-w/2+34+(selectedTrick-7)*60, y, 60, 88);
				g.setPaint(new Color(255, 0, 0));
				g.drawRect(x-w/2+34+(selectedTrick-7)*60, y, 60, 88);
			}
				
		}
	}

	
	//// PANEL CLASSES ///////////////////////////////////
	class Panel2D implements Object2D {
		private Coordinate co;
		private Dimension dim;
		private boolean hasBorder;
		private Frame2D parent;
		
		Panel2D(int x, int y, int width, int height, boolean hasBorder) {
			co = new Coordinate(x, y);
			dim = new Dimension(width, height);
			this.hasBorder = hasBorder;
			parent = null;
		}

		public Dimension getDimension() { return dim; }
		public Coordinate getCoordinate() { return co; }
		/**
		 * Adds the frame's top-left corner plus 1 pixel of border and 21 of title bar, and must
		 * run once per panel, as addPanel does. Example: a 450×450 frame at (300, 300) has its
		 * corner at (75, 75), so TricksPanel (225, 100) becomes (301, 196).
		 */
		public void setParent(Frame2D parentFrame) {
			parent = parentFrame;
			Coordinate parentCo = parent.getCoordinate();
			Dimension parentDim = parent.getDimension();
			co.x += parentCo.x - parentDim.width/2 + 1;
			co.y += parentCo.y - parentDim.height/2 + 21;
		}

		/**
		 * Edges count as inside.
		 */
		public boolean contains(Coordinate argCo) {
			if (argCo.x >= co.x - dim.width/2 && argCo.x <= co.x + dim.width/2 &&
					argCo.y >= co.y - dim.height/2 && argCo.y <= co.y + dim.height/2) 
				return true;
			else return false;
		}
		public void clicked(Coordinate clickCo) { }
		public void hovered(Coordinate hoverCo) { }
		
		public void drawSelf(Graphics2D g) {
			// Only the outline is drawn, in a translucent gradient; the frame's own fill shows
			// through.
			if (hasBorder) {
				g.setPaint(new GradientPaint(co.x - 10f*((float)dim.height/dim.width), co.y - 10, 
						new Color(255, 255, 255, 128), co.x + 10f*((float)dim.height/dim.width),
						co.y + 10, new Color(64, 64, 64, 128)));
				g.drawRect(co.x-dim.width/2, co.y-dim.height/2, dim.width, dim.height);
			}
		}
	}
	
	/**
	 * Titled window drawn over the table with a close button. It forwards clicks and hovers to
	 * every panel containing the point, in the order added, and TrickDetailsPanel relies on that
	 * order when it takes the first panel.
	 */
	class Frame2D implements Object2D {
		
		private Coordinate co;
		private Dimension dim;
		private String title;
		private Image closeButton;
		private Image closeButtonHl;
		private boolean closeButtonHighlighted;
		private LinkedList<Panel2D> panels;
		
		Frame2D(int x, int y, int width, int height, String title) {
			co = new Coordinate(x, y);
			dim = new Dimension(width, height);
			this.title = title;
			closeButton = Toolkit.getDefaultToolkit().getImage("src/org/bb/img/CloseButton.png");
			closeButtonHl = Toolkit.getDefaultToolkit().getImage("src/org/bb/img/CloseButtonHl.png");
			closeButtonHighlighted = false;
			panels = new LinkedList<Panel2D>();
		}
		
		public Dimension getDimension() { return dim; }
		public Coordinate getCoordinate() { return co; }
		public void addPanel(Panel2D newPanel) { 
			panels.addLast(newPanel); 
			newPanel.setParent(this);
		}
		
		public boolean contains(Coordinate argCo) {
			if (argCo.x >= co.x - dim.width/2 && argCo.x <= co.x + dim.width/2 &&
					argCo.y >= co.y - dim.height/2 && argCo.y <= co.y + dim.height/2) 
				return true;
			else return false;
		}
		
		/**
		 * A click in the 20×20 close area stops any replay, clears the replayed cards and removes
		 * the frame; any other click is offered to each panel under it.
		 */
		public void clicked(Coordinate clickCo) {
			// close button
			if (clickCo.x >= co.x + dim.height/2 - 22 && clickCo.x <= co.x + dim.height/2 - 2 &&
				clickCo.y >= co.y - dim.height/2 + 1 && clickCo.y <= co.y - dim.height/2 + 21) {
					if (DisplayPanel2D.this.replay != null) {
						DisplayPanel2D.this.replay.stop();
					}
					// clear images
					DisplayPanel2D.this.replayCards[3] = DisplayPanel2D.this.replayCards[2] = 
						DisplayPanel2D.this.replayCards[1] = DisplayPanel2D.this.replayCards[0] = null;
					DisplayPanel2D.this.trickHistoryPanel = null;
					repaint();
			} else {
				// pass clicked call to corresponding panel only if the Frame2D wasn't closed
				Iterator<Panel2D> panelIterator = panels.iterator();
				while (panelIterator.hasNext()) {
					Panel2D temp = panelIterator.next();
					if (temp.contains(clickCo))
						temp.clicked(clickCo);
				}
			}
		}
		/**
		 * Hovering the close area shows its highlighted image; anywhere else the highlight is
		 * dropped and the hover passed to the panels under the pointer.
		 */
		public void hovered(Coordinate hoverCo) {
			// close button
			if (hoverCo.x >= co.x + dim.height/2 - 22 && hoverCo.x <= co.x + dim.height/2 - 2 &&
					hoverCo.y >= co.y - dim.height/2 + 1 && hoverCo.y <= co.y - dim.height/2 + 21) {
				closeButtonHighlighted = true;
				repaint();
			} else {
				closeButtonHighlighted = false;
				// pass hovered call to corresponding panel
				Iterator<Panel2D> panelIterator = panels.iterator();
				while (panelIterator.hasNext()) {
					Panel2D temp = panelIterator.next();
					if (temp.contains(hoverCo))
						temp.hovered(hoverCo);
				}
			}
		}
		
		/**
		 * Draws a soft shadow, the body gradient, a dark title bar, the close button and the
		 * title, then a black and a white outline, and the panels last so they sit on top.
		 */
		public void drawSelf(Graphics2D g) {
			g.setPaint(new Color(0, 0, 0, 64));
			g.fillRoundRect(co.x-dim.width/2+6, co.y-dim.width/2+6, dim.width, dim.height,
					  20, 20);
			g.setPaint(new GradientPaint(co.x, co.y - dim.height/2, 
					new Color(224, 224, 192, 224), co.x, co.y + dim.height/2, 
					new Color(224, 224, 128, 224)));
			g.fillRoundRect(co.x-dim.width/2, co.y-dim.height/2, dim.width, dim.height,
					  20, 20);
			g.setPaint(new GradientPaint(co.x, co.y- dim.height/2, 
					new Color(96, 96, 96), co.x, co.y-dim.height/2+20, 
					new Color(0, 0, 0)));
			g.fillRoundRect(co.x-dim.width/2, co.y-dim.height/2, dim.width, 20,
					  20, 20);
			// Fills the lower half of the title bar square, so only its top corners stay rounded.
			g.fillRect(co.x-dim.width/2, co.y-dim.height/2+10, dim.width, 10);
			
			if (closeButtonHighlighted)
				g.drawImage(closeButtonHl, co.x + dim.width/2-22, co.y-dim.height/2+1, 20, 20, panel);
			else
				g.drawImage(closeButton, co.x + dim.width/2-22, co.y-dim.height/2+1, 20, 20, panel);
			
			g.setPaint(Color.WHITE);
			g.drawString(title, co.x-60, co.y-dim.height/2+16);
			
			g.setPaint(Color.BLACK);
			g.drawRoundRect(co.x-dim.width/2, co.y-dim.height/2, dim.width, dim.height,
					  20, 20);
			g.setPaint(Color.WHITE);
			g.drawRoundRect(co.x-dim.width/2+1, co.y-dim.height/2+1, dim.width-2, dim.height-2,
					  18, 18);
			
			Iterator<Panel2D> panelIterator = panels.iterator();
			while (panelIterator.hasNext()) {
				panelIterator.next().drawSelf(g);
			}
		}
	}
	
	
	//// BUTTON CLASS ///////////////////////////////////
	class Button2D implements Object2D {
		private int size;
		private Coordinate co;
		private boolean highlighted;
		
		Button2D(int x, int y, int size) {
			co = new Coordinate(x, y);
			this.size = size;
		}
		
		public Dimension getDimension() { return new Dimension(70, 70); }
		public Coordinate getCoordinate() { return co; }
		public void setHighlight(boolean h) { highlighted = h; }
		/**
		 * The highlight stays on until voidHovered clears it when the pointer leaves every object.
		 */
		public void hovered(Coordinate hoverCo) { this.highlighted = true; }
		public boolean contains(Coordinate argCo) {
			if (argCo.x <= co.x + size/2 && argCo.x >= co.x - size/2 &&
				argCo.y <= co.y + size/2 && argCo.y >= co.y - size/2)
				return true;
			else return false;
		}
		/**
		 * Each click builds a new frame with fresh panels, so no trick selection is kept between
		 * openings.
		 */
		public void clicked(Coordinate clickCo) {
			DisplayPanel2D.this.trickHistoryPanel = new Frame2D(DisplayPanel2D.this.centerX, 
					DisplayPanel2D.this.centerY, 450, 450, "TRICK HISTORY");
			DisplayPanel2D.this.trickHistoryPanel.addPanel(new TricksPanel(225, 100, 430, 180));
			DisplayPanel2D.this.trickHistoryPanel.addPanel(new TrickDetailsPanel(225, 310, 430, 220));
			DisplayPanel2D.this.repaint();
		}
		
		public void drawSelf(Graphics2D g) {
			Image buttonImage;
			// The image is chosen on every draw from the highlight flag.
			if (highlighted) buttonImage = Toolkit.getDefaultToolkit().getImage(baseURL + "THbuttonHl.png");
			else buttonImage = Toolkit.getDefaultToolkit().getImage(baseURL + "THbutton.png");
			g.drawImage(buttonImage, co.x-size/2, co.y-size/2, size, size, DisplayPanel2D.this.panel);
		}
	}
	
	
	//// DIALOG CLASS ///////////////////////////////////
	class Dialog2D implements Object2D {
		private Coordinate co;
		private String message;
		private int width;
		
		Dialog2D(String message, int x, int y, int width) {
			this.message = message;
			this.width = width;
			co = new Coordinate(x, y);
		}
		
		public Dimension getDimension() { return new Dimension(width, 50); }
		public Coordinate getCoordinate() { return co; }
		
		public boolean contains(Coordinate argCo) {
			if (argCo.x >= co.x - width/2 && argCo.x <= co.x + width/2 &&
					argCo.y >= co.y - 30 && argCo.y <= co.y + 30)
				return true;
			else return false;
		}
		
		public void hovered(Coordinate hoverCo) { }
		
		/**
		 * Checked in order: an open input message is dismissed first; otherwise in NOT_STARTED the
		 * dialog removes itself and starts play; at END_OF_TRICK it removes itself and sets
		 * GAME_OVER when the game is finished.
		 */
		public void clicked(Coordinate clickCo) {
			if (inputMessage != null) {
				inputMessage = null;
				DisplayPanel2D.this.render();
			}
			else if (gameState == NOT_STARTED) {
				deleteDialog();
				// Starting the game hands the first move to the AI when autoplay is on, or when
				// a normal game has East or West to lead.
				if (AUTOPLAY_TRICK || (config.getGameType() == Configuration.gameNormal && 
					(whosTurn() == WEST || whosTurn() == EAST))) { 
					AIPlay(whosTurn());
				}
				else {
					gameState = PLAYERS_TURN;
				}
			}
			else if (gameState == END_OF_TRICK) {
				deleteDialog();
				if (game.isGameFinished()) {
					gameState = GAME_OVER;
					floatingDialog = new Dialog2D("GAME OVER", centerX, centerY, 100);
				}
			}
		}
		public void setCoordinates(Coordinate newCo) { co = newCo; }
		
		/**
		 * Draws a shadow, a black rim, a yellow-to-black gradient body, white outlines and then
		 * the message 20 pixels in from the left edge.
		 */
		public void drawSelf(Graphics2D g) {
			g.setPaint(new Color(0, 0, 0, 100));
			g.fillRoundRect(co.x-width/2+6, co.y-19, width, 50, 20, 20);
			g.setPaint(Color.BLACK);
			g.drawRoundRect(co.x-width/2-1, co.y-26, width+2, 52, 20, 20);
			g.setPaint(new GradientPaint(co.x, co.y+25, new Color(255, 240, 0), co.x, co.y-150, Color.BLACK));
			g.fillRoundRect(co.x-width/2, co.y-25, width, 50, 20, 20);
			g.setPaint(Color.WHITE);
			g.drawRoundRect(co.x-width/2, co.y-25, width, 50, 20, 20);
			g.setPaint(new Color(255, 255, 255, 128));
			g.drawRoundRect(co.x-width/2+1, co.y-24, width-2, 48, 18, 18);
			g.setPaint(Color.BLACK);
			g.drawString(message, co.x-width/2+20, co.y+5);
		}
	}
	
	
	//// CARDHAND CLASS ///////////////////////////////////
	class CardHand2D implements Object2D {
		private int[] cards;
		private Coordinate co;
		private boolean vertical;
		/**
		 * Index of the raised card; -1 and -2 both mean none.
		 */
		private int highlighted;
		private int hlOffset;
		private boolean faceUp;
		/**
		 * Full extent of the hand along its axis; for 13 cards in a row, 12*25+79 = 379 pixels.
		 */
		private int length;
		private int position;
		
		CardHand2D(int position, int[] cards, int x, int y, boolean vertical, int hlOffset) {
			// A hand that has played all its cards comes as null; it shows as an empty hand.
			if (cards == null) cards = new int[0];
			this.position = position;
			this.cards = new int[cards.length];
			for (int i = 0; i < cards.length; i++) this.cards[i] = Card.toOrdinal(cards[i]);
			co = new Coordinate(x, y);
			this.vertical = vertical;
			this.highlighted = -2;
			this.hlOffset = hlOffset;
			faceUp = true;
			if (vertical) length = (cards.length-1)*cardVerticalOffset + cardHeight;
			else length = (cards.length-1)*cardHorizontalOffset + cardWidth;
		}
		
		public Dimension getDimension() {
			if (vertical) return new Dimension(cardWidth, length);
			else return new Dimension(length, cardHeight);
		}
		public Coordinate getCoordinate() { return co; }
		
		/**
		 * Centre of the card with the given ordinal. Example: a South hand of 13 has length 379,
		 * so index 0 sits at x = 300-189+0+39 = 150.
		 */
		public Coordinate getCoordinateOf(int card) {
			int i = getCardIndex(card);
			
			if (vertical) {
				return new Coordinate(co.x,
						co.y - length/2 + i*cardVerticalOffset + cardHeight/2);
			}
			else {
				return new Coordinate(co.x - length/2 + i*cardHorizontalOffset + cardWidth/2, 
										  				  co.y);
			}
		}
		
		/**
		 * First card in hand order that the game accepts for the seat due to play, or -1 if none
		 * is legal.
		 */
		public int getFirstLegalCard() {
			for (int i=0; i<cards.length; i++) {
				if (game.isLegalPlay(game.getRole(whosTurn()), Card.fromOrdinal(cards[i])))
					return cards[i];
			}
			return -1;
		}
		
		/**
		 * Linear search by ordinal; -1 when the card is not in the hand.
		 */
		public int getCardIndex(int card) {
			for (int i = 0; i < cards.length; i++) {
				if (cards[i] == card) return i;
			} return -1;
		}
		
		public void detachCard(int index) { 
			if (index < 0 || index > cards.length) return; // safety
			
			cards[index] = -1; 
		}
		
		public void highlight(int index) { highlighted = index; }
		/**
		 * Toggles between faces and card backs.
		 */
		public void flip() { if (faceUp) faceUp = false; else faceUp = true; }
		
		// provide a coordinate and get the index of the card under it
		private int getCardIndex(Coordinate argCo) {
			int lower, upper;

			// A lone card owns the whole hand area.
			if (cards.length == 1) return 0;
			
			if (vertical) {
				upper = co.y - length/2;
				lower = co.y - length/2 + cardVerticalOffset;
				
				for (int i = 0; i < cards.length; i++) {
					if (argCo.y <= lower && argCo.y >= upper) return i;
					else {
						upper += cardVerticalOffset;
						if (i != cards.length-2) { lower += cardVerticalOffset; }
						else { lower += cardHeight; }
					}
				}
				return -1;
			}
			else {
				lower = co.x - length/2;
				upper = co.x - length/2 + cardHorizontalOffset;
				
				for (int i = 0; i < cards.length; i++) {
					if (argCo.x >= lower && argCo.x <= upper) return i;
					else {
						if (i != cards.length-2) { upper += cardHorizontalOffset; }
						else { upper += cardWidth; }
						lower += cardHorizontalOffset;
					}
				} return -1;
			}
		}
		
		/**
		 * Plays the card under the pointer for this hand's seat, but only on the user's turn and
		 * only if the game accepts it for the seat due to play.
		 */
		public void clicked(Coordinate clickCo) {
			int cardClicked = cards[getCardIndex(clickCo)];
			// Cards are played only on the user's turn, so not before START GAME is pressed.
			if (isPlayersTurn() && game.isLegalPlay(game.getRole(whosTurn()), Card.fromOrdinal(cardClicked))) {
				DisplayPanel2D.this.playCard(position, cardClicked);
			}
		}
		
		/**
		 * Raises only a face-up card that is legal for the seat due to play; otherwise nothing is
		 * raised, so face-down hands never react.
		 */
		public void hovered(Coordinate hoverCo) { 
			int cardHovered = cards[getCardIndex(hoverCo)];
			if (faceUp && game.isLegalPlay(game.getRole(whosTurn()), Card.fromOrdinal(cardHovered)))
				highlighted = getCardIndex(hoverCo);
			else highlighted = -1;
		}
		
		/**
		 * An empty hand is never hit.
		 */
		public boolean contains(Coordinate argCo) {
			if (cards.length == 0) return false;
			if (vertical) {
				if (argCo.x >= co.x-cardWidth/2 && argCo.x <= co.x+cardWidth/2 &&
					argCo.y >= co.y-length/2 && argCo.y <= co.y+length/2) { return true; }
				else return false;
			}
			else {
				if (argCo.x >= co.x-length/2 && argCo.x <= co.x+length/2 &&
					argCo.y >= co.y-cardHeight/2 && argCo.y <= co.y+cardHeight/2) { return true; }
				else return false;
			}
		}
		
		/**
		 * Cards are drawn in order, each covering the one before, so only the last shows in full;
		 * the raised card is shifted by hlOffset toward the centre.
		 */
		public void drawSelf(Graphics2D g) {
			
			if (vertical) {
				// drawing WEST or EAST cards
				int coord = co.y-length/2;
				
				for (int i = 0; i < cards.length; i++) {
					if (i == highlighted) drawCard(g, cards[i], co.x-cardWidth/2+hlOffset, 
											  	   coord, faceUp);
					else drawCard(g, cards[i],co.x-cardWidth/2, coord, faceUp);
					coord += cardVerticalOffset;
				}
			}
			else {
				// drawing NORTH or SOUTH cards
				int coord = co.x-length/2;
				
				for (int i = 0; i < cards.length; i++) {
					if (i == highlighted) drawCard(g, cards[i], coord, 
											  	   co.y-cardHeight/2+hlOffset, faceUp);
					else drawCard(g, cards[i], coord, co.y-cardHeight/2, faceUp);
					coord += cardHorizontalOffset;
				}
			}
		}
		
	}
	
	// draws the panel into an off-screen image first, then copies it to the screen
	protected void render() {
        // getGraphics gives null while the panel is not displayable, and then nothing is drawn.
        // Otherwise the full paint goes into a fresh 600×600 image and is copied to the screen at
        // once, so animations and AI chains show each frame while the calling code keeps running.
        Graphics g = getGraphics();

		if(g != null){
	        Dimension d = getSize();
	        Image mImage = createImage(600, 600);
	        Graphics imageGraphics = mImage.getGraphics();
        
            imageGraphics.setColor(getBackground());
            imageGraphics.fillRect(0, 0, d.width, d.height);
            imageGraphics.setColor(getForeground());

            paint(imageGraphics);
            
            g.drawImage(mImage, 0, 0, null);

            imageGraphics.dispose();
            g.dispose();
		}
	}
    
}
