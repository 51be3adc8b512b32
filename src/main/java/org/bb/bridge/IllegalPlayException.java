package org.bb.bridge;

/**
 * Exception indicating play which has not followed the conventions of the
 * rules of the game.
 * 
 * For example, the exception will be thrown if a player is trying to add more
 * than 4 cards to a trick.
 */
@SuppressWarnings("serial")
public class IllegalPlayException extends Exception {
    /**
     * This value is fixed for serialization and is distinct from the one in TooManyCardsException.
     */
    public static final long serialVersionUID = 52430002L;

    public IllegalPlayException() {
        super();
    }

    public IllegalPlayException(String errorMessage) {
        super(errorMessage);
    }
}
