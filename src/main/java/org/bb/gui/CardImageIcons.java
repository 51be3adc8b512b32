/*
 * Loads all card artwork from classpath resources under org/bb/img once, at construction, and
 * returns the same icon objects on every later call; faces come from a chosen folder with one PNG
 * per card.
 */
package org.bb.gui;

import javax.swing.ImageIcon;

import org.bb.bridge.Card;

public final class CardImageIcons {

    /**
     * Field initializers run first, so baseURL and the cardFaces array exist before these paths
     * are built; b and bg name single files without their extension.
     */
    public CardImageIcons(String f, String b, String bg) {
        faceURL = baseURL + "faces/" + f + "/";
        backURL = baseURL + "backs/" + b;
        backgroundURL = baseURL + "backgrounds/" + bg;
        cardSetupURL = baseURL + "backgrounds/" + "card_setup";

        // Slot i gets the card Card.fromOrdinal(i), matching the Card.toOrdinal lookup in
        // getCardFace.
        for (int i = 0; i < 52; ++i) {
            int card = Card.fromOrdinal(i);
            cardFaces[i] = new ImageIcon(getClass().getClassLoader().
                getResource(faceURL + Card.toString(card) + ".png"));
        }
        cardBack = new ImageIcon(getClass().getClassLoader().
            getResource(backURL + ".png"));
        // The back is a PNG, while the background and card-setup images are JPG files.
        background = new ImageIcon(getClass().getClassLoader().
            getResource(backgroundURL + ".jpg"));
        cardSetupIcon = new ImageIcon(getClass().getClassLoader().
            getResource(cardSetupURL + ".jpg"));
    }

    public ImageIcon getCardFace(final int card) {
        return cardFaces[Card.toOrdinal(card)];
    }

    public ImageIcon getCardBack() {
        return cardBack;
    }

    public ImageIcon getBackground() {
        return background;
    }

    public ImageIcon getCardSetupIcon() {
        return cardSetupIcon;
    }

    private ImageIcon[] cardFaces = new ImageIcon[NUMFACECARDS];
    private ImageIcon cardBack;
    private ImageIcon background;
    private ImageIcon cardSetupIcon;

    private final static int NUMFACECARDS = 52;
    private final String baseURL = "org/bb/img/";
    private String faceURL;
    private String backURL;
    private String backgroundURL;
    private String cardSetupURL;

}
