/*
 * Draws a four-seat bridge table on a green panel with fixed pixel positions. For each seat it
 * shows a name and role label, the seat's cards, and the card the seat has put on the current
 * trick, plus a turn or trick message and a card chooser with a Play Card button for South. The
 * inner VisualState turns BridgeGame queries into display strings and keeps the current trick's
 * cards and a count of them, and refresh copies those strings into the labels. finishTrick plays
 * for the other seats until South is due, clearing the table each time four cards are down.
 */
package org.bb.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Random;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.bridge.IllegalPlayException;

public class DisplayPanel extends JPanel
{
	private	GameplayWindow		Window;
	private	GameplayListener	Listener;
	private	BridgeGame			Game;
	/**
	 * Public so GameplayListener can record South's card through it directly.
	 */
	public	VisualState			State;

	private JLabel labelCardsNorth;
	private JLabel labelMessage;
	private JComboBox comboBoxSelectedCard;
	private JButton buttonPlayCard;
	private JLabel labelCardsSouth;
	private JLabel labelSouth;
	private JLabel labelPlayedSouth;
	private JLabel labelPlayedEast;
	private JLabel labelPlayedWest;
	private JLabel labelPlayedNorth;
	private JLabel labelEast;
	private JLabel labelWest;
	private JLabel labelCardsEast;
	private JLabel labelNorth;
	private JLabel labelCardsWest;

	public DisplayPanel(GameplayWindow parent)
	{
		Window	 = parent;
		// Listener and Game are read back from the parent, so the window must have assigned both
		// before this panel is built; State must exist before initialize because the labels read
		// from it.
		Listener = Window.getListener();
		Game     = Window.getGame();
		State = new VisualState(Game);
		initialize();
	}

	private void initialize()
	{
		try
		{
			this.setPreferredSize(new Dimension(600, 600));
			this.setBackground(Color.GREEN);
			// With a null layout nothing arranges or resizes the children; each one sits at its
			// setBounds rectangle inside the 600 by 600 area.
			this.setLayout(null);
			this.labelCardsNorth = new JLabel();
			this.add(labelCardsNorth);
			// Before any play each hand label shows the dealt cards, taken from getHand with a
			// fixed index per seat; refresh later shows remaining cards looked up through getRole.
			this.labelCardsNorth.setText(Card.format(Game.getHand(2).getInitialCards()));
			this.labelCardsNorth.setBounds(165, 50, 270, 16);
			this.labelCardsNorth.setHorizontalAlignment(SwingConstants.CENTER);
			this.labelCardsWest = new JLabel();
			this.add(labelCardsWest);
			this.labelCardsWest.setText(Card.format(Game.getHand(1).getInitialCards()));
			this.labelCardsWest.setBounds(10, 225, 270, 16);
			this.labelCardsWest.setHorizontalAlignment(SwingConstants.CENTER);
			this.labelNorth = new JLabel();
			this.add(labelNorth);
			this.labelNorth.setText("NORTH (" + Utilities.roleToString(Game.getRole(VisualState.NORTH)) + ")");
			this.labelNorth.setBounds(246, 28, 100, 16);
			this.labelCardsEast = new JLabel();
			this.add(labelCardsEast);
			this.labelCardsEast.setText(Card.format(Game.getHand(3).getInitialCards()));
			this.labelCardsEast.setBounds(320, 225, 270, 16);
			this.labelCardsEast.setHorizontalAlignment(SwingConstants.CENTER);
			this.labelWest = new JLabel();
			this.add(labelWest);
			this.labelWest.setText("WEST (" + Utilities.roleToString(Game.getRole(VisualState.WEST)) + ")");
			this.labelWest.setBounds(100, 203, 100, 16);
			this.labelEast = new JLabel();
			this.add(labelEast);
			this.labelEast.setText("EAST (" + Utilities.roleToString(Game.getRole(VisualState.EAST)) + ")");
			this.labelEast.setBounds(408, 203, 100, 16);
			this.labelPlayedNorth = new JLabel();
			this.add(labelPlayedNorth);
			// Shows "--" until the seat plays, since VisualState starts every slot with that text.
			this.labelPlayedNorth.setText(State.getCardPlayed(VisualState.NORTH));
			this.labelPlayedNorth.setBounds(290, 334, 20, 16);
			this.labelPlayedNorth.setHorizontalAlignment(SwingConstants.CENTER);
			this.labelPlayedWest = new JLabel();
			this.add(labelPlayedWest);
			this.labelPlayedWest.setText(State.getCardPlayed(VisualState.WEST));
			this.labelPlayedWest.setBounds(260, 367, 20, 14);
			this.labelPlayedWest.setHorizontalAlignment(SwingConstants.CENTER);
			this.labelPlayedEast = new JLabel();
			this.add(labelPlayedEast);
			this.labelPlayedEast.setText(State.getCardPlayed(VisualState.EAST));
			this.labelPlayedEast.setBounds(320, 367, 20, 14);
			this.labelPlayedEast.setHorizontalAlignment(SwingConstants.CENTER);
			this.labelPlayedSouth = new JLabel();
			this.add(labelPlayedSouth);
			this.labelPlayedSouth.setText(State.getCardPlayed(VisualState.SOUTH));
			this.labelPlayedSouth.setBounds(290, 401, 20, 14);
			this.labelPlayedSouth.setHorizontalAlignment(SwingConstants.CENTER);
			labelSouth = new JLabel();
			this.add(labelSouth);
			this.labelSouth.setText("SOUTH (" + Utilities.roleToString(Game.getRole(VisualState.SOUTH)) + ")");
			this.labelSouth.setBounds(245, 486, 110, 14);
			this.labelCardsSouth = new JLabel();
			this.add(labelCardsSouth);
			this.labelCardsSouth.setText(Card.format(Game.getHand(0).getInitialCards()));
			this.labelCardsSouth.setBounds(165, 512, 270, 16);
			this.labelCardsSouth.setHorizontalAlignment(SwingConstants.CENTER);
			this.buttonPlayCard = new JButton();
			this.add(buttonPlayCard);
			this.buttonPlayCard.setText("Play Card");
			this.buttonPlayCard.setBounds(310, 540, 100, 25);
			// The button only forwards clicks to the shared GameplayListener; the card to play is
			// read later through getCardToPlay.
			this.buttonPlayCard.addActionListener(Listener);
            // The model is filled once, from South's legal plays, so cards that can't be played
            // now appear as "--" entries, and refresh never rebuilds it.
            ComboBoxModel comboBoxSelectedCardModel = 
                    new DefaultComboBoxModel(
                            State.getPlayerLegalPlays(VisualState.SOUTH));
			this.comboBoxSelectedCard = new JComboBox();
			this.add(comboBoxSelectedCard);
			this.comboBoxSelectedCard.setModel(comboBoxSelectedCardModel);
			this.comboBoxSelectedCard.setBounds(190, 540, 100, 25);
			this.comboBoxSelectedCard.setEditable(false);
			this.labelMessage = new JLabel();
			this.add(labelMessage);
			this.labelMessage.setText(State.getMessage());
			this.labelMessage.setBounds(200, 293, 200, 16);
		}
		catch (Exception e)
		{e.printStackTrace();}
	}

	public JButton getButtonPlayCard()
	{return this.buttonPlayCard;}

	/**
	 * Reads every hand, played card and the message again from State; the role labels and the card
	 * chooser are left as they are.
	 */
	public	void	refresh()
	{
		labelCardsNorth.setText	(State.getPlayerCards(VisualState.NORTH)	);
		labelCardsWest.setText	(State.getPlayerCards(VisualState.WEST)		);
		labelCardsEast.setText	(State.getPlayerCards(VisualState.EAST)		);
		labelCardsSouth.setText	(State.getPlayerCards(VisualState.SOUTH)	);
		labelPlayedNorth.setText(State.getCardPlayed(VisualState.NORTH)	);
		labelPlayedWest.setText	(State.getCardPlayed(VisualState.WEST)	);
		labelPlayedEast.setText	(State.getCardPlayed(VisualState.EAST)	);
		labelPlayedSouth.setText(State.getCardPlayed(VisualState.SOUTH)	);
		labelMessage.setText	(State.getMessage()							);
	}

	/**
	 * Plays for each seat other than South, one card a second, until South is due or four cards
	 * are down. A new Random with the same seed is made on every call, so each call draws the same
	 * sequence of indices. The sleeps block whatever thread calls this method.
	 */
	public	void	finishTrick()
	{
		Random	AI = new Random(666);
		// Each pass plays at most one card; if the game rejects it, the count and turn stay the
		// same and the next pass picks again for the same seat.
		while (Game.whoseTurn() != VisualState.SOUTH && State.getTrickProgress() < 4)
		{
			int player		= Game.whoseTurn();
			// The legal-plays array has one entry per remaining card, with "--" for the cards
			// that can't be played now, so the pick is drawn again until it is a legal card.
			String[] legalPlays	= State.getPlayerLegalPlays(player);
			int	cardIndex	= AI.nextInt(legalPlays.length);
			while (legalPlays[cardIndex].equals("--"))
				cardIndex	= AI.nextInt(legalPlays.length);
			try
			{
				Game.playCard(Game.getRole(player), Card.parseCard(legalPlays[cardIndex]));
				// Only a card the game took is stored for this seat and advances the trick count.
				State.playPlayerCard(player, legalPlays[cardIndex]);
			}
			catch (IllegalPlayException ipe)
			{}
			// Redraws after every pick, accepted or not, before the one-second pause.
			refresh();
			try
			{Thread.sleep(1000);}
			catch (InterruptedException e)
			{}
		}
		//complete a full trick, then keep playing until it's SOUTH's turn
		if (State.getTrickProgress() == 4)
		{
			// The full trick stays on screen for a second, with the message reading "<seat> Wins
			// Trick", where the seat is the one BridgeGame reports as next to play.
			try
			{Thread.sleep(1000);}
			catch (InterruptedException e)
			{}
			// Empties all four slots and sets the count back to 0, so getMessage returns to
			// "<seat>'s Turn".
			State.newTrick();
			refresh();
			// If the trick winner is not South the next trick is played by recursion, repeated
			// until South is due; each such trick adds one call level.
			if (Game.whoseTurn() != VisualState.SOUTH)
				finishTrick();
		}
	}

	/**
	 * The selection can be a "--" placeholder, since the model holds one entry per remaining card.
	 */
	public	String	getCardToPlay()
	{return (String)comboBoxSelectedCard.getSelectedItem();}

	/**
	 * Display-side record of the trick in progress: the card text each seat has put down and how
	 * many cards are down, read by getMessage and finishTrick.
	 */
	public class VisualState
	{
		private	BridgeGame	Game;
		public	String		[]PlayedCard;
		/**
		 * Counts plays recorded since the last newTrick; at 4 the message becomes a trick-winner
		 * line and finishTrick's loop stops.
		 */
		private int 		trickProgress;

		/**
		 * Seat codes compared directly with BridgeGame.whoseTurn(): 100 South, 101 West, 102
		 * North, 103 East, in play order. PlayedCard holds a seat's card at its code less SOUTH.
		 */
		public	static	final	int		NORTH = 102;
		public	static	final	int		WEST  = 101;
		public	static	final	int		EAST  = 103;
		public	static	final	int		SOUTH = 100;

		VisualState(BridgeGame game)
		{
			Game = game;
			PlayedCard = new String[4];
			for(int i = 0; i < 4; i++)
			{
				PlayedCard[i] = "--";
			}
		}

		/**
		 * A finished game takes precedence over the trick count, so once the game reports finished
		 * the winner line of the last trick is replaced by "GAME OVER".
		 */
		public	String	getMessage()
		{
			if (Game.isGameFinished())
				return "GAME OVER";
			else if (trickProgress == 4)
				return whosTurn() + " Wins Trick";
			else
				return whosTurn() + "'s Turn";
		}

		/**
		 * Any turn code outside 100 to 103 gives null, which string concatenation in getMessage
		 * prints as "null".
		 */
		public	String	whosTurn()
		{
			switch (Game.whoseTurn())
			{
				case NORTH:
					return "North";
				case SOUTH:
					return "South";
				case EAST:
					return "East";
				case WEST:
					return "West";
				default:
					return null;
			}
		}

		public	String	getPlayerCards(int position)
		{
			// The seat code is first mapped to a role, and the hand is looked up by that role.
			int		role = Game.getRole(position);
			String	result	=	Card.format(Game.getHand(role).getRemainingCards());
			return result;
		}

		/**
		 * Returns one entry per remaining card, in hand order: the card's text if isLegalPlay
		 * allows it, else "--". For example, three cards left with only the second legal gives
		 * {"--", text, "--"}, and an empty hand gives an empty array.
		 */
		public	String	[]getPlayerLegalPlays(int position)
		{
			int		role	=	Game.getRole(position);
			int[]	cards	=	Game.getHand(role).getRemainingCards();
			String[]result	=	new String[cards.length];

			for(int i = 0; i < result.length; i++)
			{
				if(Game.isLegalPlay(role, cards[i]))
					result[i]	=	Card.toString(cards[i]);
				else result[i]	=	"--";
			}
			return result;
		}

		/**
		 * position must be one of the four seat codes; any other value falls outside the four-slot
		 * array and throws ArrayIndexOutOfBoundsException.
		 */
		public	String	getCardPlayed(int position)
		{return PlayedCard[position - SOUTH];}

		public	void		newTrick()
		{
			for(int i = 0; i < 4; i++)
			{PlayedCard[i] = "--";}
			trickProgress = 0;
		}

		/**
		 * Stores the text as given and adds one to the count without asking BridgeGame whether the
		 * play is legal.
		 */
		public	void	playPlayerCard(int position, String card)
		{
			PlayedCard[position - SOUTH] = card;
			trickProgress++;
		}

		public	int	getTrickProgress()
		{return trickProgress;}

		/**
		 * Reads the card at index among the seat's remaining cards and also writes its text into
		 * the seat's played slot, leaving the trick count unchanged.
		 */
		public	String	getPlayerCard(int position, int index)
		{
			int	 card = Game.getHand(Game.getRole(position)).getRemainingCards()[index];
			return PlayedCard[position - SOUTH] = Card.toString(card);
		}

	}

}
