package org.bb.bridge;

/**
 * Exception indicating the trick being assembled has more than 4 cards.
 */
@SuppressWarnings("serial")
public class TooManyCardsException extends IllegalPlayException {
    /**
     * This subclass has its own value, distinct from the one in IllegalPlayException.
     */
    public final static long serialVersionUID = 52430001L;

    public TooManyCardsException() {
        super();
    }

    public TooManyCardsException(String message) {
        super(message);
    }
}
