package org.bb.bridge;

import java.util.ArrayList;

/**
 * This class maintains both the contract, and the history of the bidding.
 */
public class BidHistory
{
  private ArrayList<BridgeBid> bids; // history of bridge bids
  private int dealerDirection; // who is the dealer?
  private int declarerDirection = -1;// who is the declarer (set after game played)
  private BridgeBid theContract; // closing bid

  /**
   * Constructor with South as the dealer and an empty bid list.
   */
  public BidHistory()
  {
    // The bid list starts empty, so getFinalContractBid returns null until bids close the auction.
    bids = new ArrayList<BridgeBid>();
    dealerDirection = BridgeBid.SOUTH;
  }

  /**
   * Constructor when the complete bid history is available.
   *
   * @param theBids   array of bids, as they appear recorded in a log
   * @param dealerPos which of the directions is the dealer?
   */
  public BidHistory(BridgeBid[] theBids, char dealerPos)
  {
    bids = new ArrayList<BridgeBid>();
    this.dealerDirection = BridgeBid.parseDirection(String.valueOf(dealerPos));
    setBids(theBids);
  }

  /**
   * Constructor with an empty bid list.
   *
   * @param pos direction of the dealer
   */
  public BidHistory(int pos)
  {
    bids = new ArrayList<BridgeBid>();
    this.dealerDirection = pos;
  }

  /**
   * Helper method that determines if the bid history is fully qualified. A fully
   * qualified history contains all bids from bidding sequence, including all
   * passes.
   *
   * @return boolean
   */
  public boolean isFullyQualified()
  {
    return true;
  }

  /**
   * Adds the user's next successive bid to history. Calls to bid on closed
   * auctions trigger errors.
   *
   * @param b String
   */
  public void addBid(String b) throws IllegalPlayException
  {
    if(this.getFinalContractBid() != null)
    {
      throw new IllegalPlayException("Sorry, the bidding has closed.");
    }
    BridgeBid bid = new BridgeBid(b);
    int whoseBid = BridgeBid.SOUTH;
    // Bidders rotate clockwise from the dealer. Because 100 % 4 is 0, a dealer of WEST (101) gives
    // the first bid to WEST and the second to NORTH.
    whoseBid += (bids.size() + dealerDirection) % 4;
    bid.setBidder(whoseBid);
    bids.add(bid);
  }

  /**
   * Esimates who the final contract owner should be, based on the bid history.
   * Returns a null if the bidding has not ended.
   *
   * @return BridgeBid
   */
  public BridgeBid getFinalContractBid()
  {
    // the final contract has already been determined
    if(theContract != null)
    {
      // Once found, the contract is cached, and later changes to the list are not reconsidered.
      return theContract;
    }

    // A closed auction needs at least four calls: a contract bid plus three passes, or four
    // passes.
    if(bids == null || bids.size() < 4)
    {
      return null;
    }

    int lastBid = bids.size() - 1;
    // Only three trailing passes close the auction.
    if(!bids.get(lastBid).isPass() || !bids.get(lastBid - 1).isPass() || !bids.get(lastBid - 2).isPass())
    {
      return null;
    }

    // The scan runs backwards from before the closing passes, so the latest contract bid wins and
    // doubles and redoubles are skipped. Four passes leave the contract null. That result is not
    // cached and is recomputed on each call.
    for(int i = lastBid - 3; i >= 0 && theContract == null; i--)
    {
      BridgeBid b = bids.get(i);
      if(b.isContractBid())
      {
        theContract = b;
      }
    }
    return theContract;
  }

  /**
   * Method sets and parses bids for a given bidding sequence in the form of an
   * array of bids.
   *
   * @param theBids BridgeBid[]
   */
  public void setBids(BridgeBid[] theBids)
  {
    if(theBids == null)
    {
      return;
    }

    for(int i = 0; i < theBids.length; i++)
    {
      this.bids.add(theBids[i]);
    }
  }

  /**
   * Gets the complete bidding sequence
   *
   * @return BridgeBid[]
   */
  public BridgeBid[] getBids()
  {
    if(this.bids == null)
    {
      return null;
    }

    BridgeBid[] ba = new BridgeBid[bids.size()];
    ba = this.bids.toArray(ba);
    return ba;
  }

  /**
   * Gets the dealer, as a direction
   *
   * @return int
   */
  public int getDealer()
  {
    return this.dealerDirection;
  }

  /**
   * Returns the contract owner's direction
   *
   * @return int
   */
  public int getDeclarer()
  {
    // -1 means not yet known. The declarer is cached only once a contract exists, and it is the
    // bidder of the final contract bid.
    if(declarerDirection == -1)
    {
      BridgeBid myContract = getFinalContractBid();
      if(myContract == null)
      {
        return -1;
      }
      declarerDirection = myContract.getBidder();
    }

    return declarerDirection;
  }

  // //////////////////////////////////////////////////////
  /**
   * @return Object
   */
  public Object clone()
  {
    BidHistory newBids = new BidHistory(this.dealerDirection);
    newBids.theContract = this.theContract == null ? null : (BridgeBid) this.theContract.clone();
    // The list is copied, but the BridgeBid objects in it are shared with the original.
    newBids.bids = (ArrayList<BridgeBid>) bids.clone();
    newBids.declarerDirection = declarerDirection;
    return newBids;
  }
}
