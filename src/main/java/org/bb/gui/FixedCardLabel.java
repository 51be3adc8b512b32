package org.bb.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A card image that stays where its GenericCardPanel lays it out: the plain, non-draggable sibling
 * of MovableCardLabel.
 */
public class FixedCardLabel extends JLabel
{
	public FixedCardLabel(Icon icon, GenericCardPanel parentPanel)
	{
		super(icon);
	}
}
