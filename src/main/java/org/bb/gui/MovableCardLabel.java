/*
 * Shows one playing card as a label that can be dragged inside a CardSetupWindow and dropped to
 * move the card between the four hands and the four centre suit panels. A press records the card's
 * place and which panel it was grabbed from; drags move the label with the cursor. A release
 * always snaps the label back to where it started and then asks the window to perform a move only
 * for allowed drops. The window answers every "is inside" question, so this class keeps only
 * per-drag state.
 */
package org.bb.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.bb.bridge.Card;

public class MovableCardLabel extends JLabel implements MouseListener, MouseMotionListener 
{
	// Vars		
	private boolean isDragging = false;
	/**
	 * Cursor position within the label at the start of a drag; it stays fixed while the label
	 * follows the mouse.
	 */
	private int previousX, previousY;
	/**
	 * Label location at press time, restored on release.
	 */
	private int initialX, initialY;
	/**
	 * Is -1 until setCardValue is called; passed to Card.suitOf and to the window's move methods.
	 */
	private int cardValue;
	private CardSetupWindow parentFrame;
	/**
	 * What getPositionOfCard reported at press time, restored on release after moveCardToFront
	 * changed it.
	 */
	private int oldPosition;
	private boolean isDraggable = false;
	
		/**
		 * Panel the card was grabbed from: a hand ("North" dummy, "South" declarer, "West" left,
		 * "East" right) or a suit name for a centre panel.
		 */
		private String panelLocation;
	
	// Constructor
	public MovableCardLabel(CardSetupWindow parentFrame, Icon icon)
	{
		super(icon);
		this.parentFrame = parentFrame;
		addMouseMotionListener(this);
		addMouseListener(this);
		this.cardValue = -1;
	}
	
	// Listener Event Handling
	public void mouseClicked(MouseEvent e) 
	{
	
	}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) // record the start position and the panel the card comes from
	{
		// Saved before moveCardToFront so the card's original place can be put back.
		oldPosition = parentFrame.getPositionOfCard(this);
		parentFrame.moveCardToFront(this);
		
		initialX = this.getLocation().x;
		initialY = this.getLocation().y;
		
		
		// Hands are checked before suit panels and the first match wins; if none matches,
		// panelLocation keeps the value from an earlier press, or stays null if there was none.
		if (parentFrame.isInsideDummyPanel())
		{
			panelLocation = "North";
		}
		else if (parentFrame.isInsideDeclarerPanel())
		{
			panelLocation = "South";
		}
		else if (parentFrame.isInsideLeftPanel())
		{
			panelLocation = "West";
		}
		else if (parentFrame.isInsideRightPanel())
		{
			panelLocation = "East";
		}
		else if (parentFrame.isInsideSpadePanel())
		{
			panelLocation = "Spades";
		}
		else if (parentFrame.isInsideHeartPanel())
		{
			panelLocation = "Hearts";
		}
		else if (parentFrame.isInsideDiamondPanel())
		{
			panelLocation = "Diamonds";
		}
		else if (parentFrame.isInsideClubPanel())
		{
			panelLocation = "Clubs";
		}

		
	}
	
	public void mouseReleased(MouseEvent e) // snap card back to original location 
	{
		isDragging = false;
		// Restoration happens on every release, even when dragging is off, so a card that is
		// pressed but not draggable ends where it began.
		parentFrame.setPositionOfCard(this, oldPosition);
		// The label listens to itself, so this component is this card.
		MovableCardLabel label = (MovableCardLabel)e.getComponent();
		label.setLocation(initialX, initialY);  // move card back
		
		// Only draggable cards can cause a move; others just snap back.
		if (isDraggable)
		{
			// From a centre suit panel a card may go into any of the four hands, with no suit
			// check.
			if (panelLocation.equals("Spades") || panelLocation.equals("Hearts") || panelLocation.equals("Diamonds") || panelLocation.equals("Clubs"))
			{
				// If the panel location is a suit, the card was picked up from one of the center suit panels
				if (parentFrame.isInsideLeftPanel())
				{
					parentFrame.moveCenterToLeft(panelLocation, label.cardValue);
				}
				else if (parentFrame.isInsideRightPanel())
				{
					parentFrame.moveCenterToRight(panelLocation, label.cardValue);
				}
				else if (parentFrame.isInsideDummyPanel())
				{
					parentFrame.moveCenterToDummy(panelLocation, label.cardValue);
				}
				else if (parentFrame.isInsideDeclarerPanel())
				{
					parentFrame.moveCenterToDeclarer(panelLocation, label.cardValue);
				}
				
			}
			else if (panelLocation.equals("North"))
			{
				// suits: 0 = clubs, 1 = diamonds, 2 = hearts, 3 = spades
				if (parentFrame.isInsideClubPanel() && Card.suitOf(label.cardValue) == 0)
				{
					parentFrame.moveDummyToCenter("Clubs", label.cardValue);
				}
				else if (parentFrame.isInsideDiamondPanel() && Card.suitOf(label.cardValue) == 1)
				{
					parentFrame.moveDummyToCenter("Diamonds", label.cardValue);
				}
				else if (parentFrame.isInsideHeartPanel() && Card.suitOf(label.cardValue) == 2)
				{
					parentFrame.moveDummyToCenter("Hearts", label.cardValue);
				}
				else if (parentFrame.isInsideSpadePanel() && Card.suitOf(label.cardValue) == 3)
				{
					parentFrame.moveDummyToCenter("Spades", label.cardValue);
				}
			}
			else if (panelLocation.equals("East"))
			{
				if (parentFrame.isInsideClubPanel() && Card.suitOf(label.cardValue) == 0)
				{
					parentFrame.moveRightToCenter("Clubs", label.cardValue);
				}
				else if (parentFrame.isInsideDiamondPanel() && Card.suitOf(label.cardValue) == 1)
				{
					parentFrame.moveRightToCenter("Diamonds", label.cardValue);
				}
				else if (parentFrame.isInsideHeartPanel() && Card.suitOf(label.cardValue) == 2)
				{
					parentFrame.moveRightToCenter("Hearts", label.cardValue);
				}
				else if (parentFrame.isInsideSpadePanel() && Card.suitOf(label.cardValue) == 3)
				{
					parentFrame.moveRightToCenter("Spades", label.cardValue);
				}
			}
			else if (panelLocation.equals("South"))
			{
				if (parentFrame.isInsideClubPanel() && Card.suitOf(label.cardValue) == 0)
				{
					parentFrame.moveDeclarerToCenter("Clubs", label.cardValue);
				}
				else if (parentFrame.isInsideDiamondPanel() && Card.suitOf(label.cardValue) == 1)
				{
					parentFrame.moveDeclarerToCenter("Diamonds", label.cardValue);
				}
				else if (parentFrame.isInsideHeartPanel() && Card.suitOf(label.cardValue) == 2)
				{
					parentFrame.moveDeclarerToCenter("Hearts", label.cardValue);
				}
				else if (parentFrame.isInsideSpadePanel() && Card.suitOf(label.cardValue) == 3)
				{
					parentFrame.moveDeclarerToCenter("Spades", label.cardValue);
				}
			}
			else if (panelLocation.equals("West"))
			{
				if (parentFrame.isInsideClubPanel() && Card.suitOf(label.cardValue) == 0)
				{
					parentFrame.moveLeftToCenter("Clubs", label.cardValue);
				}
				else if (parentFrame.isInsideDiamondPanel() && Card.suitOf(label.cardValue) == 1)
				{
					parentFrame.moveLeftToCenter("Diamonds", label.cardValue);
				}
				else if (parentFrame.isInsideHeartPanel() && Card.suitOf(label.cardValue) == 2)
				{
					parentFrame.moveLeftToCenter("Hearts", label.cardValue);
				}
				else if (parentFrame.isInsideSpadePanel() && Card.suitOf(label.cardValue) == 3)
				{
					parentFrame.moveLeftToCenter("Spades", label.cardValue);
				}	
			}
		}
	}
	
	public void mouseDragged(MouseEvent e) // move the card along with the mouse
	{
		if (isDraggable)
		{
			if(!isDragging) 
			{
				// start of the drag
				initialX = this.getLocation().x;
				initialY = this.getLocation().y;
				previousX = e.getX();
				previousY = e.getY();
				isDragging = true;
			}
			
			// Each event shifts the label by how far the cursor strayed from the grab point,
			// putting that point back under the cursor: grabbing at (10, 20) and then seeing the
			// mouse at (15, 18) moves the label 5 right and 2 up.
			this.setLocation(this.getLocation().x + e.getX() - previousX, this.getLocation().y + e.getY() - previousY);
		}
	}
	
	public void mouseMoved(MouseEvent e) {}

	public void setCardValue(int cardValue) 
	{
		this.cardValue = cardValue;
	}

	public int getCardValue() 
	{
		return cardValue;
	}
	
	public void setDraggable(boolean isDraggable)
	{
		this.isDraggable = isDraggable;
	}
}
