package org.bb.bridge;

/**
 * A Bid History where the contractor, dummy and declarer status are known in
 * advance.
 */
public class PseudoBidHistory extends BidHistory {

    private BridgeBid pseudoContract;

    private int pseudoDeclarer;

    public PseudoBidHistory(int declarer, BridgeBid theContract) {
        // The contract and declarer are fixed here rather than derived from bids.
        setFinalContractBid(declarer, theContract);
    }

    public PseudoBidHistory(int declarer, String theContractStr) {
        setFinalContractBid(declarer, new BridgeBid(theContractStr));
    }

    /**
     * Set the final contract for the hand.
     * 
     * @param declarer
     *            a {@link BridgeGame} constant representing the declarer
     *            position at the bridge table.
     * @param theContract
     *            the contract bid instance summing up the final contract for
     *            the hand.
     */
    public void setFinalContractBid(int declarer, BridgeBid theContract) {
        // declarer is a BridgeGame position constant and is stored as given.
        pseudoDeclarer = declarer;
        pseudoContract = theContract;
    }

    /**
     * Return the final contract bid for this hand.
     */
    @Override
    public BridgeBid getFinalContractBid() {
        return pseudoContract;
    }

    /**
     * @return a {@link BridgeGame} constant representing the declarer position
     *         at the bridge table.
     */
    @Override
    public int getDeclarer() {
        return pseudoDeclarer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bb.bridge.BidHistory#isFullyQualified()
     */
    @Override
    public boolean isFullyQualified() {
        // This always reports false for this class, whose contract and declarer come only from
        // setFinalContractBid.
        return false;
    }

}
