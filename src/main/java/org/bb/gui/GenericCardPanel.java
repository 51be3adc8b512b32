/*
 * Shows thirteen card labels, each with the standard card back, as an overlapping fan in a layered
 * pane that has no layout manager. The constructor stores the sizes and calls initGUI. initGUI
 * adds the labels, works out the panel size into the static fields and places each card offset
 * pixels past the one before it, either across or down. Callers reach the labels through
 * getCardArray.
 */
package org.bb.gui;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;

public class GenericCardPanel extends JLayeredPane {
	
	private FixedCardLabel[] cardArray = new FixedCardLabel[13];

	private JFrame parentFrame; 
	public static int VERTICAL = 0;
	public static int HORIZONTAL = 1;
	/* These attributes define the position and size of the cards and the panel */
	private int offset;
	private int distFromBorder;
	private Dimension cardSize;
	private int orientation;
	
	public static int HORIZONTALHEIGHT;
	public static int HORIZONTALWIDTH;
	
	public static int VERTICALHEIGHT;
	public static int VERTICALWIDTH;
	
	public GenericCardPanel(JFrame parentFrame,int orientation) {
		this(parentFrame, orientation, new Dimension(79, 123), 25, 20);
	}

	public GenericCardPanel(JFrame parentFrame,int orientation,
			Dimension cardSize, int offset, int distFromBorder) {
		this.parentFrame = parentFrame;
		this.orientation = orientation;
		this.cardSize = cardSize;
		this.offset = offset;
		this.distFromBorder = distFromBorder;
			
		initGUI();
	}

	private void initGUI() {
		try {
			this.setLayout(null);
			
			// Card 12 is added first, and JLayeredPane puts each later add beneath the earlier
			// ones, so each card is drawn over the card with the lower index.
			for(int i=12;i>=0;i--) {
				cardArray[i] = new FixedCardLabel(new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/backs/standard.png")),this);
				this.add(cardArray[i]);
			}
			
			// With the defaults (79x123 cards, offset 25, border 20) this gives 379x123
			// horizontally and 119x463 vertically; being static, these hold the values of the last
			// panel built.
			HORIZONTALWIDTH=offset*12+cardSize.width; HORIZONTALHEIGHT=cardSize.height;
			VERTICALWIDTH=distFromBorder*2+cardSize.width; VERTICALHEIGHT=distFromBorder*2+offset*12+cardSize.height;
			
			// An orientation other than HORIZONTAL or VERTICAL leaves the panel and its cards
			// unsized.
			if (orientation == HORIZONTAL) {
				this.setSize(new Dimension(HORIZONTALWIDTH,HORIZONTALHEIGHT));
				for (int i = 0; i < 13; i++) 
					cardArray[i].setBounds(offset*i,0,cardSize.width,cardSize.height);
			} else if (orientation == VERTICAL)  {
				this.setSize(new Dimension(VERTICALWIDTH,VERTICALHEIGHT));
				for (int i = 0; i < 13; i++)
					cardArray[i].setBounds(distFromBorder,distFromBorder+offset*i,cardSize.width,cardSize.height);
			} 
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public FixedCardLabel[] getCardArray() {
		return cardArray;
	}

	public Dimension getCardSize() {
		return cardSize;
	}
	
	public JFrame getParentFrame() {
		return parentFrame;
	}
}
