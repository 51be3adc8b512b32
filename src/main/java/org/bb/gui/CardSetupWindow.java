/*
 * Lets the user build custom deals by dragging cards from a full face-up deck into four hands,
 * then starts a game from those hands. The constructor turns the configuration into image set
 * names, loads the shared icons and builds an 800x800 absolute layout on a JLayeredPane: dummy row
 * on top, four suit rows in the centre, declarer row at the bottom, and left and right defender
 * columns. Drag code elsewhere asks the isInside methods where the mouse is, then calls the
 * matching move method. Each move swaps an icon and card value and updates a per-hand count, so
 * centre and hand stay in step. The Proceed action packs the four hands into one 52-value array
 * for the game window, and Go Back shows the setup window again.
 */
package org.bb.gui;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import org.bb.brains.BidAnalyzer;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;

/** Provides a window where a user can change the composition of dealt hands.
 * */

public class CardSetupWindow extends javax.swing.JFrame implements Runnable {
	/**
	 * Holds this frame so the anonymous actions below can hide it and reach setupWindow.
	 */
	private CardSetupWindow mainFrame;

	private javax.swing.JLayeredPane mainPanel;
	private javax.swing.JButton cancelButton;
	private javax.swing.JButton okButton;

	/**
	 * Cards per hand and per suit row. Every array length, loop bound and fan size below comes
	 * from it.
	 */
	private static final int ARRAYSIZE = 13;

	/**
	 * Hand slots. A slot whose card value is -1 counts as empty, and the move methods search for
	 * that value to find where a card goes.
	 */
	protected MovableCardLabel leftDefenderCards[];
	protected MovableCardLabel rightDefenderCards[];
	protected MovableCardLabel declarerCards[];
	protected MovableCardLabel dummyCards[];
	/**
	 * Centre rows, one per suit, indexed by rank minus one. A card is hidden here while it sits in
	 * a hand and shown again when it comes back.
	 */
	private MovableCardLabel spadeCards[];
	private javax.swing.AbstractAction nextScreenAction;
	private MovableCardLabel heartCards[];
	private MovableCardLabel diamondCards[];
	private MovableCardLabel clubCards[];

	private final String baseURL = "org/bb/img/";
	private String faceURL;

	int sidePanelWidth;

	public static final int CARDWIDTH = 79;
	public static final int CARDHEIGHT = 123;

	/**
	 * Horizontal or vertical step between fanned cards. The centre and dummy/declarer hit
	 * rectangles are also shifted down by this amount.
	 */
	public static final int OFFSET = 25;

	/** Total width of a <b>horizontal</b> card sequence. */
	public static final int HORIZONTALWIDTH = ((ARRAYSIZE - 1) * OFFSET)
			+ CARDWIDTH;
	/** Total height of a <b>horizontal</b> card sequence. */
	public static final int HORIZONTALHEIGHT = CARDHEIGHT;

	/** Total width of a <b>vertical</b> card sequence. */

	public static final int VERTICALWIDTH = CARDWIDTH;
	/** Total height of a <b>vertical</b> card sequence. */

	public static final int VERTICALHEIGHT = ((ARRAYSIZE - 1) * OFFSET)
			+ CARDHEIGHT;

	/**
	 * Minimum distance between card sequence on the left or the right side of
	 * the window and the border of that window.
	 */

	public static final int DISTFROMBORDER = OFFSET;

	/**
	 * Static, so every instance shares it and each constructor replaces it. It must be set before
	 * initGUI, which reads it.
	 */
	private static CardImageIcons cardIcons;

	/**
	 * Hit areas tested against the mouse position. They are built once from the initial layout and
	 * never move.
	 */
	Rectangle leftRectangle;

	Rectangle rightRectangle;

	Rectangle dummyRectangle;
	Rectangle declarerRectangle;
	Rectangle spadeRectangle;
	Rectangle heartRectangle;
	Rectangle diamondRectangle;
	Rectangle clubRectangle;

	/**
	 * Number of filled slots in each hand, not a slot index. The centre-to-hand moves stop at
	 * ARRAYSIZE, and the hand-to-centre moves decrement it.
	 */
	private int leftNextAvailable;

	private int rightNextAvailable;

	private int declarerNextAvailable;

	private int dummyNextAvailable;

	private SetupWindow setupWindow;

	private javax.swing.JLabel backgroundLabel;

	private javax.swing.AbstractAction cancelAction;
	
	private Color greenColor;
	
	/** Creates a new instance of CardSetupWindow */
	public CardSetupWindow(SetupWindow setupWindow)
			throws InvalidConfigurationException {
		// If the Aqua look and feel cannot be set, the stack trace is printed and the current look
		// and feel stays.
		try {
			javax.swing.UIManager
					.setLookAndFeel("apple.laf.AquaLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		leftDefenderCards = new MovableCardLabel[ARRAYSIZE];
		rightDefenderCards = new MovableCardLabel[ARRAYSIZE];
		declarerCards = new MovableCardLabel[ARRAYSIZE];
		dummyCards = new MovableCardLabel[ARRAYSIZE];
		spadeCards = new MovableCardLabel[ARRAYSIZE];
		heartCards = new MovableCardLabel[ARRAYSIZE];
		diamondCards = new MovableCardLabel[ARRAYSIZE];
		clubCards = new MovableCardLabel[ARRAYSIZE];
		leftNextAvailable = 0;
		rightNextAvailable = 0;
		declarerNextAvailable = 0;
		dummyNextAvailable = 0;
		greenColor = new Color(5, 201, 3);
		mainFrame = this;
		this.setupWindow = setupWindow;
		// Each setting must match one known constant, or InvalidConfigurationException is thrown
		// before any widget is built.
		Configuration config = setupWindow.getConfig();

		String background;
		if (config.getBackground() == Configuration.backgroundBB) {
			background = "bb";
		} else if (config.getBackground() == Configuration.backgroundCal) {
			background = "cal";
		} else if (config.getBackground() == Configuration.backgroundStandard) {
			background = "standard";
		} else
			throw new InvalidConfigurationException();

		String cardBack;
		if (config.getCardBack() == Configuration.cardBackBB) {
			cardBack = "bb";
		} else if (config.getCardBack() == Configuration.cardBackStandard) {
			cardBack = "standard";
		} else if (config.getCardBack() == Configuration.cardBackNecula) {
			cardBack = "necula";
		} else if (config.getCardBack() == Configuration.cardBackSexy) {
			cardBack = "sexy";
		} else if (config.getCardBack() == Configuration.cardBackCal) {
			cardBack = "cal";
		} else
			throw new InvalidConfigurationException();

		String cardFace;
		if (config.getCardFace() == Configuration.cardFaceCrazy) {
			cardFace = "crazy";
		} else if (config.getCardFace() == Configuration.cardFaceWeird) {
			cardFace = "weird";
		} else if (config.getCardFace() == Configuration.cardFaceStandard) {
			cardFace = "standard";
		} else
			throw new InvalidConfigurationException();
		cardIcons = new CardImageIcons(cardFace, cardBack, background);
		initGUI();
	}

	/**
	 * Runnable so the window can be queued with SwingUtilities.invokeLater. Passing null centres
	 * the frame on the screen before showing it.
	 */
	public void run() {
		this.setLocationRelativeTo(null);
		this.setVisible(true);

	}

	private void initGUI() {
		try {
			// Null layouts everywhere, so every card, button and label is placed with setBounds.
			getContentPane().setLayout(null);
			this
					.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			mainPanel = new javax.swing.JLayeredPane();
			getContentPane().add(mainPanel);
			mainPanel.setLayout(null);
			mainPanel.setBounds(0, 0, 800, 800);
			// Rows stack downward from here. Dummy is at y=10, spades at 10+123+9=142, hearts at
			// 265, diamonds at 388, clubs at 511, and declarer at 511+123+9=643.
			int panelY = 0;
			initializeGenericCards(leftDefenderCards);
			initializeGenericCards(rightDefenderCards);
			initializeGenericCards(declarerCards);
			initializeGenericCards(dummyCards);
			initializeSuitedCards();
			mainPanel.setBackground(greenColor);

			panelY += 10;
			// Centres a 379-pixel fan in the 800-pixel panel: (800-379)/2 = 210, after integer
			// division.
			layoutHorizontally(dummyCards, ((mainPanel.getWidth() - HORIZONTALWIDTH) / 2),
					panelY, false);
			createDummyRectangle(dummyCards,
					((mainPanel.getWidth() - HORIZONTALWIDTH) / 2), panelY);
			panelY += CARDHEIGHT + 9;
			layoutHorizontally(spadeCards,
					((mainPanel.getWidth() - HORIZONTALWIDTH) / 2), panelY, true);
			createSpadeRectangle(spadeCards, ((mainPanel.getWidth() - HORIZONTALWIDTH) / 2),
					panelY);
			panelY += CARDHEIGHT;
			layoutHorizontally(heartCards, ((mainPanel.getWidth() - HORIZONTALWIDTH) / 2),
					panelY, true);
			createHeartRectangle(heartCards,
					((mainPanel.getWidth() - HORIZONTALWIDTH) / 2), panelY);
			panelY += CARDHEIGHT;
			layoutHorizontally(diamondCards,
					((mainPanel.getWidth() - HORIZONTALWIDTH) / 2), panelY, true);
			createDiamondRectangle(diamondCards, ((mainPanel.getWidth() - HORIZONTALWIDTH) / 2),
					panelY);
			panelY += CARDHEIGHT;
			layoutHorizontally(clubCards, ((mainPanel.getWidth() - HORIZONTALWIDTH) / 2),
					panelY, true);
			createClubRectangle(clubCards, ((mainPanel.getWidth() - HORIZONTALWIDTH) / 2),
					panelY);
			panelY += CARDHEIGHT + 9;
			layoutHorizontally(declarerCards, ((mainPanel.getWidth() - HORIZONTALWIDTH) / 2),
					panelY, false);
			createDeclarerRectangle(declarerCards,
					((mainPanel.getWidth() - HORIZONTALWIDTH) / 2), panelY);
			// Width of the margin on either side of the centre rows (210). Each defender column is
			// centred inside it.
			sidePanelWidth = ((mainPanel.getWidth() - HORIZONTALWIDTH) / 2);
			// Left column x = 210/2 - 79/2 = 105-39 = 66, and y = (800-423)/2 = 188. This centres
			// the 423-pixel vertical fan.
			layoutVertically(leftDefenderCards, 
					((sidePanelWidth) / 2 - (VERTICALWIDTH / 2)),
					((mainPanel.getHeight() - VERTICALHEIGHT) / 2), false);
			createLeftRectangle(leftDefenderCards, ((sidePanelWidth) / 2 - (VERTICALWIDTH / 2)),
					((mainPanel.getHeight() - VERTICALHEIGHT) / 2));
			// The right margin starts at (800+379)/2 = 589, so the right column sits at 589+66 =
			// 655.
			layoutVertically(rightDefenderCards, ((mainPanel.getWidth() + HORIZONTALWIDTH) / 2)
					+ ((sidePanelWidth) / 2 - (VERTICALWIDTH / 2)),
					((mainPanel.getHeight() - VERTICALHEIGHT) / 2), false);
			createRightRectangle(rightDefenderCards,
					((mainPanel.getWidth() + HORIZONTALWIDTH) / 2)
							+ ((sidePanelWidth) / 2 - (VERTICALWIDTH / 2)),
					((mainPanel.getHeight() - VERTICALHEIGHT) / 2));
			// A plain add to a JLayeredPane puts the component beneath those already in its layer.
			// The background label goes in last so it ends up behind the cards and buttons.
			mainPanel.add(getOkButton());
			mainPanel.add(getCancelButton());
			mainPanel.add(getBackgroundLabel());															
			// The explicit size set after pack overrides the packed size. Any exception during
			// setup is only printed, which can leave a partly built window.
			pack();
			this.setSize(800, 800);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private javax.swing.JButton getOkButton() {
		if (okButton == null) {
			okButton = new javax.swing.JButton();
			// setAction then replaces this text with the action's name, so the button shows
			// "Proceed". The same happens with "Go Back" below.
			okButton.setText("Proceed with Custom Hands");
			okButton.setBounds(20, 20, 98, 29);
			okButton.setAction(getNextScreenAction());
		}
		return okButton;
	}

	private javax.swing.JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new javax.swing.JButton();
			cancelButton.setText("Go Back");
			cancelButton.setBounds(20, 53, 98, 29);
			cancelButton.setAction(getCancelAction());
		}
		return cancelButton;
	}

	/**
	 * Fills every slot with a new face-down label. Hands keep these backs until a card is dropped
	 * on them.
	 */
	private void initializeGenericCards(MovableCardLabel[] cardArray) {

		for (int i = 0; i < ARRAYSIZE; i++) {

			cardArray[i] = new MovableCardLabel(this, cardIcons.getCardBack());
		}
	}

	private void initializeSuitedCards() {
		initializeGenericCards(spadeCards);
		initializeGenericCards(heartCards);
		initializeGenericCards(diamondCards);
		initializeGenericCards(clubCards);
		// Suit codes run 0 clubs, 1 diamonds, 2 hearts, 3 spades. The icon ordinal is index +
		// suit*13, so the third spade (i=2) uses ordinal 41 and card code getCardCode(3, 3).
		for (int i = 0; i < ARRAYSIZE; i++) {
			int card = Card.getCardCode(i + 1, 3);
			spadeCards[i].setIcon(cardIcons.getCardFace(Card
					.fromOrdinal(i + (3 * 13))));
			spadeCards[i].setCardValue(card);

			card = Card.getCardCode(i + 1, 2);
			heartCards[i].setIcon(cardIcons.getCardFace(Card
					.fromOrdinal(i + (2 * 13))));
			heartCards[i].setCardValue(card);

			card = Card.getCardCode(i + 1, 1);
			diamondCards[i].setIcon(cardIcons.getCardFace(Card
					.fromOrdinal(i + 13)));
			diamondCards[i].setCardValue(card);

			card = Card.getCardCode(i + 1, 0);
			clubCards[i].setIcon(cardIcons.getCardFace(Card.fromOrdinal(i)));
			clubCards[i].setCardValue(card);
		}
	}
	/**
	 * The rectangle is moved OFFSET pixels below the row's panel position. With y=10 it covers y
	 * 35 to 158 in the coordinates returned by getMousePosition.
	 */
	private void createDummyRectangle(MovableCardLabel[] cardArray, int x, int y) {

		dummyRectangle = new Rectangle(x, (y + OFFSET), HORIZONTALWIDTH, HORIZONTALHEIGHT);
	}
	private void createDeclarerRectangle(MovableCardLabel[] cardArray, int x, int y) {

		// The size runs from (x, y) to the last card's far corner, so this must run after
		// layoutHorizontally has placed declarerCards.
		declarerRectangle = new Rectangle(x, (y + OFFSET), (cardArray[ARRAYSIZE - 1]
				.getLocation().x + cardArray[ARRAYSIZE - 1].getWidth() - x), (cardArray[ARRAYSIZE - 1]
				.getLocation().y + cardArray[ARRAYSIZE - 1].getHeight() - y));
	}
	/**
	 * Spans from (x, y) to the last card's far corner. For the left column that is 66,188 with
	 * size 79x423, and it is not shifted by OFFSET.
	 */
	private void createLeftRectangle(MovableCardLabel[] cardArray, int x, int y) {

		leftRectangle = new Rectangle(x, y, (cardArray[ARRAYSIZE - 1].getLocation().x + cardArray[ARRAYSIZE - 1]
				.getWidth() - x), (cardArray[ARRAYSIZE - 1].getLocation().y + cardArray[ARRAYSIZE - 1].getHeight() - y));
	}
	private void createRightRectangle(MovableCardLabel[] cardArray, int x, int y) {

		rightRectangle = new Rectangle(x, y, (cardArray[ARRAYSIZE - 1]
				.getLocation().x + cardArray[ARRAYSIZE - 1].getWidth() - x), (cardArray[ARRAYSIZE - 1]
				.getLocation().y + cardArray[ARRAYSIZE - 1].getHeight() - y));
	}
	
	/**
	 * Gives suit rows 167-290, 290-413, 413-536 and 536-659. Because Rectangle.contains excludes
	 * the far edge, a point belongs to at most one of them.
	 */
	private void createSpadeRectangle(MovableCardLabel[] cardArray, int x, int y) {
		
		spadeRectangle = new Rectangle(x, (y + OFFSET), HORIZONTALWIDTH,
				HORIZONTALHEIGHT);
	}
	private void createHeartRectangle(MovableCardLabel[] cardArray, int x, int y) {
		
		heartRectangle = new Rectangle(x, (y + OFFSET), HORIZONTALWIDTH,
				HORIZONTALHEIGHT);
	}
	private void createDiamondRectangle(MovableCardLabel[] cardArray, int x,
			int y) {
		
		diamondRectangle = new Rectangle(x, (y + OFFSET), HORIZONTALWIDTH,
				HORIZONTALHEIGHT);
	}
	private void createClubRectangle(MovableCardLabel[] cardArray, int x, int y) {
		
		clubRectangle = new Rectangle(x, (y + OFFSET), HORIZONTALWIDTH,
				HORIZONTALHEIGHT);
	}
	private void layoutHorizontally(MovableCardLabel[] cardArray, int x, int y,
			boolean isDraggable) {

		// Iterates from the last card down. Each add goes beneath the earlier ones, so
		// higher-index cards overlap lower ones and each card's left 25 pixels stay visible.
		for (int i = (ARRAYSIZE - 1); i >= 0; i--) {
			cardArray[i].setBounds(x + (OFFSET * i), y, CARDWIDTH, CARDHEIGHT);
			cardArray[i].setDraggable(isDraggable);
			mainPanel.add(cardArray[i]);
		}
	}
	
	private void layoutVertically(MovableCardLabel[] cardArray, int x, int y,
			boolean isDraggable) {

		for (int i = (ARRAYSIZE - 1); i >= 0; i--) {
			cardArray[i].setBounds(x, (y + (OFFSET * i)), CARDWIDTH, CARDHEIGHT);
			cardArray[i].setDraggable(isDraggable);
			mainPanel.add(cardArray[i]);
		}
	}

	/**
	 * Raises a card above the others in its layer, for example while it is being dragged.
	 */
	public void moveCardToFront(MovableCardLabel movableCardLabel) {
		mainPanel.moveToFront(movableCardLabel);
	}

	public javax.swing.JLayeredPane getMainPanel() {
		return mainPanel;
	}

	/**
	 * Together with setPositionOfCard, lets a caller record a card's stacking position and put it
	 * back later.
	 */
	public int getPositionOfCard(MovableCardLabel label) {
		return mainPanel.getPosition(label);
	}

	public void setPositionOfCard(MovableCardLabel label, int position) {
		mainPanel.setPosition(label, position);
	}

	/**
	 * getMousePosition is relative to this frame and is null when the pointer is outside it, which
	 * gives false. It is called twice, so the two reads can differ.
	 */
	public boolean isInsideDummyPanel() {

		if (getMousePosition() != null)
			return dummyRectangle.contains(getMousePosition());
		else
			return false;
	}
	public boolean isInsideDeclarerPanel() {

		if (getMousePosition() != null)
			return declarerRectangle.contains(getMousePosition());
		else
			return false;
	}
	public boolean isInsideLeftPanel() {

		if (getMousePosition() != null)
			return leftRectangle.contains(getMousePosition());
		else
			return false;
	}
	public boolean isInsideRightPanel() {

		if (getMousePosition() != null)
			return rightRectangle.contains(getMousePosition());
		else
			return false;
	}

	/**
	 * True if the pointer is over any of the four suit rows. The position is read once, so all
	 * four tests use the same point.
	 */
	public boolean isInsideCenterPanel() {
		Point mousePosition = getMousePosition();
		if (mousePosition != null
				&& (spadeRectangle.contains(mousePosition)
						|| heartRectangle.contains(mousePosition)
						|| diamondRectangle.contains(mousePosition) || clubRectangle
						.contains(mousePosition)))
			return true;
		else
			return false;
	}

	public boolean isInsideSpadePanel() {

		if (getMousePosition() != null)
			return spadeRectangle.contains(getMousePosition());
		else
			return false;
	}

	public boolean isInsideHeartPanel() {

		if (getMousePosition() != null)
			return heartRectangle.contains(getMousePosition());
		else
			return false;
	}

	public boolean isInsideDiamondPanel() {

		if (getMousePosition() != null)
			return diamondRectangle.contains(getMousePosition());
		else
			return false;
	}

	public boolean isInsideClubPanel() {
		if (getMousePosition() != null)
			return clubRectangle.contains(getMousePosition());
		else
			return false;
	}

	

	/**
	 * Puts the card into the lowest empty left-hand slot and hides its centre copy. Nothing
	 * happens once the hand holds 13 cards. The suit must be spelled exactly as one of the four
	 * names, or the centre card stays visible.
	 */
	public void moveCenterToLeft(String suit, int cardValue) {

		int i;
		// Below 13 filled slots, the search below is expected to find a slot whose value is -1.
		if (leftNextAvailable < ARRAYSIZE) {
			i = 0;
			while (i < ARRAYSIZE) {
				if (leftDefenderCards[i].getCardValue() == -1)
					break;
				i++;
			}
			leftDefenderCards[i].setIcon(cardIcons.getCardFace(cardValue));
			leftDefenderCards[i].setCardValue(cardValue);
			leftDefenderCards[i].setDraggable(true);
			leftNextAvailable++;
			// Ranks come back from the card code starting at 1, so subtracting one gives the index
			// used in the centre arrays.
			int rank = Card.rankOf(cardValue) - 1;
			if (suit.equals("Spades")) {
					spadeCards[rank].setVisible(false);
					spadeCards[rank].setDraggable(false);
			} else if (suit.equals("Hearts")) {
				heartCards[rank].setVisible(false);
				heartCards[rank].setDraggable(false);
			} else if (suit.equals("Diamonds")) {
				diamondCards[rank].setVisible(false);
				diamondCards[rank].setDraggable(false);
			} else if (suit.equals("Clubs")) {
				clubCards[rank].setVisible(false);
				clubCards[rank].setDraggable(false);
			}
		}

	}

	public void moveCenterToRight(String suit, int cardValue) {
		int i;

		if (rightNextAvailable < ARRAYSIZE) {
			i = 0;
			while (i < ARRAYSIZE) {
				if (rightDefenderCards[i].getCardValue() == -1)
					break;
				i++;
			}
			rightDefenderCards[i].setIcon(cardIcons.getCardFace(cardValue));
			rightDefenderCards[i].setCardValue(cardValue);
			rightDefenderCards[i].setDraggable(true);
			rightNextAvailable++;
			int rank = Card.rankOf(cardValue) - 1;
			if (suit.equals("Spades")) {
				
					spadeCards[rank].setVisible(false);
					spadeCards[rank].setDraggable(false);
			} else if (suit.equals("Hearts")) {
				heartCards[rank].setVisible(false);
				heartCards[rank].setDraggable(false);
			} else if (suit.equals("Diamonds")) {
				diamondCards[rank].setVisible(false);
				diamondCards[rank].setDraggable(false);
			} else if (suit.equals("Clubs")) {
				clubCards[rank].setVisible(false);
				clubCards[rank].setDraggable(false);
			}
		}

	}

	/**
	 * Here the slot search runs before the size check. When the hand is full, i ends at ARRAYSIZE
	 * but is not used, because the guard skips the update.
	 */
	public void moveCenterToDeclarer(String suit, int cardValue) {
		int i;

		i = 0;
		while (i < ARRAYSIZE) {
			if (declarerCards[i].getCardValue() == -1)
				break;
			i++;
		}
		int rank = Card.rankOf(cardValue) - 1;
		if (declarerNextAvailable < ARRAYSIZE) {
			declarerCards[i].setIcon(cardIcons.getCardFace(cardValue));
			declarerCards[i].setCardValue(cardValue);
			declarerCards[i].setDraggable(true);
			declarerNextAvailable++;
			if (suit.equals("Spades")) {
				
					spadeCards[rank].setVisible(false);
					spadeCards[rank].setDraggable(false);
			} else if (suit.equals("Hearts")) {
				heartCards[rank].setVisible(false);
				heartCards[rank].setDraggable(false);
			} else if (suit.equals("Diamonds")) {
				diamondCards[rank].setVisible(false);
				diamondCards[rank].setDraggable(false);
			} else if (suit.equals("Clubs")) {
				clubCards[rank].setVisible(false);
				clubCards[rank].setDraggable(false);
			}
		}
	}

	public void moveCenterToDummy(String suit, int cardValue) {
		int i;

		if (dummyNextAvailable < ARRAYSIZE) {
			i = 0;
			while (i < ARRAYSIZE) {
				if (dummyCards[i].getCardValue() == -1)
					break;
				i++;
			}
			int rank = Card.rankOf(cardValue) - 1;
			dummyCards[i].setIcon(cardIcons.getCardFace(cardValue));
			dummyCards[i].setCardValue(cardValue);
			dummyCards[i].setDraggable(true);
			dummyNextAvailable++;
			if (suit.equals("Spades")) {
					spadeCards[rank].setVisible(false);
					spadeCards[rank].setDraggable(false);
			} else if (suit.equals("Hearts")) {
				heartCards[rank].setVisible(false);
				heartCards[rank].setDraggable(false);
			} else if (suit.equals("Diamonds")) {
				diamondCards[rank].setVisible(false);
				diamondCards[rank].setDraggable(false);
			} else if (suit.equals("Clubs")) {
				clubCards[rank].setVisible(false);
				clubCards[rank].setDraggable(false);
			}
		}
	}

	/**
	 * Reverses a centre-to-dummy move: it clears the matching slot and shows the centre card
	 * again. The card must be in this hand, or the search runs past the array.
	 */
	public void moveDummyToCenter(String suit, int cardValue) {
		int i;

		i = 0;
		while (i < ARRAYSIZE) {
			if (dummyCards[i].getCardValue() == cardValue)
				break;
			i++;
		}
		// Returns the slot to a face-down, non-draggable, -1 state, so the next centre-to-hand
		// move can refill it. That move takes the lowest empty slot first.
		dummyCards[i].setDraggable(false);
		dummyCards[i].setIcon(cardIcons.getCardBack());
		dummyCards[i].setCardValue(-1);
		int rank = Card.rankOf(cardValue) - 1;
		if (suit.equals("Clubs")) {
			clubCards[rank].setVisible(true);
			clubCards[rank].setDraggable(true);
		} else if (suit.equals("Diamonds")) {
			diamondCards[rank].setVisible(true);
			diamondCards[rank].setDraggable(true);
		} else if (suit.equals("Hearts")) {
			heartCards[rank].setVisible(true);
			heartCards[rank].setDraggable(true);
		} else if (suit.equals("Spades")) {
			spadeCards[rank].setVisible(true);
			spadeCards[rank].setDraggable(true);
		}
		// Keeps the count equal to the number of non-empty slots, which the 13-card guard depends
		// on.
		dummyNextAvailable--;
	}

	public void moveRightToCenter(String suit, int cardValue) {
		int i;

		i = 0;
		while (i < ARRAYSIZE) {
			if (rightDefenderCards[i].getCardValue() == cardValue)
				break;
			i++;
		}

		rightDefenderCards[i].setDraggable(false);
		rightDefenderCards[i].setIcon(cardIcons.getCardBack());
		rightDefenderCards[i].setCardValue(-1);
		int rank = Card.rankOf(cardValue) - 1;
		if (suit.equals("Clubs")) {
			clubCards[rank].setVisible(true);
			clubCards[rank].setDraggable(true);
		} else if (suit.equals("Diamonds")) {
			diamondCards[rank].setVisible(true);
			diamondCards[rank].setDraggable(true);
		} else if (suit.equals("Hearts")) {
			heartCards[rank].setVisible(true);
			heartCards[rank].setDraggable(true);
		} else if (suit.equals("Spades")) {
			spadeCards[rank].setVisible(true);
			spadeCards[rank].setDraggable(true);
		}
		rightNextAvailable--;
	}

	public void moveDeclarerToCenter(String suit, int cardValue) {
		int i;

		i = 0;
		while (i < ARRAYSIZE) {
			if (declarerCards[i].getCardValue() == cardValue)
				break;
			i++;
		}

		declarerCards[i].setDraggable(false);
		declarerCards[i].setIcon(cardIcons.getCardBack());
		declarerCards[i].setCardValue(-1);
		int rank = Card.rankOf(cardValue) - 1;
		if (suit.equals("Clubs")) {
			clubCards[rank].setVisible(true);
			clubCards[rank].setDraggable(true);
		} else if (suit.equals("Diamonds")) {
			diamondCards[rank].setVisible(true);
			diamondCards[rank].setDraggable(true);
		} else if (suit.equals("Hearts")) {
			heartCards[rank].setVisible(true);
			heartCards[rank].setDraggable(true);
		} else if (suit.equals("Spades")) {
			spadeCards[rank].setVisible(true);
			spadeCards[rank].setDraggable(true);
		}
		declarerNextAvailable--;
	}

	public void moveLeftToCenter(String suit, int cardValue) {
		int i;

		i = 0;
		while (i < ARRAYSIZE) {
			if (leftDefenderCards[i].getCardValue() == cardValue)
				break;
			i++;
		}

		leftDefenderCards[i].setDraggable(false);
		leftDefenderCards[i].setIcon(cardIcons.getCardBack());
		leftDefenderCards[i].setCardValue(-1);
		int rank = Card.rankOf(cardValue) - 1;
		if (suit.equals("Clubs")) {
			clubCards[rank].setVisible(true);
			clubCards[rank].setDraggable(true);
		} else if (suit.equals("Diamonds")) {
			diamondCards[rank].setVisible(true);
			diamondCards[rank].setDraggable(true);
		} else if (suit.equals("Hearts")) {
			heartCards[rank].setVisible(true);
			heartCards[rank].setDraggable(true);
		} else if (suit.equals("Spades")) {
			spadeCards[rank].setVisible(true);
			spadeCards[rank].setDraggable(true);
		}
		leftNextAvailable--;
	}
	
	/**
	 * Built once, on first call. Later calls return the same action.
	 */
	private javax.swing.AbstractAction getNextScreenAction() {
		if (nextScreenAction == null) {
			nextScreenAction = new javax.swing.AbstractAction("Proceed", null) {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					// Packs the hands in fixed blocks of 13: declarer 0-12, left 13-25, dummy
					// 26-38, right 39-51. Empty slots carry -1 into the array.
					int[] cardArray = new int[52];
					for (int i = 0; i < ARRAYSIZE; i++) {
						cardArray[i] = declarerCards[i].getCardValue();
						cardArray[i + ARRAYSIZE] = leftDefenderCards[i]
								.getCardValue();
						cardArray[i + (2 * ARRAYSIZE)] = dummyCards[i]
								.getCardValue();
						cardArray[i + (3 * ARRAYSIZE)] = rightDefenderCards[i]
								.getCardValue();
					}
					// The shuffled array is reassigned, so the analyzer and the game both see
					// Card.customShuffle's result.
					cardArray = Card.customShuffle(cardArray);
					BidAnalyzer bidAnalyzer = new BidAnalyzer(cardArray);
					BridgeGame newGame = BridgeGame.getChallengeInstance(cardArray,
							BridgeBid.SOUTH, bidAnalyzer.getIdealBid());
					GameplayWindow gameplayWindow = new GameplayWindow(
							setupWindow.getLobbyWindow(), setupWindow.getConfig(), newGame);
					// Only hides this frame, leaving it ready to be shown again.
					mainFrame.setVisible(false);
																		
					// GameplayWindow is queued as a Runnable, so its run happens on the event
					// dispatch thread after this handler returns.
					javax.swing.SwingUtilities.invokeLater(gameplayWindow);
				}
			};
		}
		return nextScreenAction;
	}
	/**
	 * Full-panel image behind everything. It is created once and reused.
	 */
	public javax.swing.JLabel getBackgroundLabel() {
		if (backgroundLabel == null) {
			backgroundLabel = new javax.swing.JLabel();												
			backgroundLabel.setIcon(cardIcons.getCardSetupIcon());
			backgroundLabel.setBounds(0, 0, 800, 800);
		}
		return backgroundLabel;
	}
	/**
	 * Shows the setup window and hides this one. The cards placed so far stay in the hidden frame.
	 */
	private javax.swing.AbstractAction getCancelAction() {
		if (cancelAction == null) {
			cancelAction = new javax.swing.AbstractAction("Go Back", null) {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					mainFrame.setupWindow.setVisible(true);
					mainFrame.setVisible(false);
				}
			};
		}
		return cancelAction;
	}
}
