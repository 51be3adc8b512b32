package org.bb.bridge;

/**
 * This class represents a Bridge bid in an auction.
 */
public class BridgeBid
{
  // ///////////////////////////////////////////////
  // Public constants, mostly for game interface
  // Used as bid type indicator
  public static final int PASS = 0;
  /**
   * The call type values are 0, 1, 2 and 4. REDOUBLE is 4, not 3.
   */
  public static final int BID = 1;
  public static final int DOUBLE = 2;
  public static final int REDOUBLE = 4;

  // Used as direction indicator
  public static final int SOUTH = 100;
  public static final int WEST = 101;
  public static final int NORTH = 102;
  public static final int EAST = 103;

  // /////////////////////////////////////////////////
  // Fields with obvious names and uses
  private int strain;
  private int level;
  private int type;
  private int bidder;

  // /////////////////////////////////////////////////
  /**
   * Constructor accepts strings as bids
   *
   * @param bid String
   */
  public BridgeBid(String bid)
  {
    // Calls are matched ignoring case. A null string throws NullPointerException here.
    if(bid.equalsIgnoreCase("pass"))
    {
      this.strain = -1;
      this.level = 0;
      this.type = PASS;
    }
    else if(bid.equalsIgnoreCase("double"))
    {
      this.strain = -1;
      this.level = 0;
      this.type = DOUBLE;
    }
    else if(bid.equalsIgnoreCase("redouble"))
    {
      this.strain = -1;
      this.level = 0;
      this.type = REDOUBLE;
    }
    else
    {
      // The first character is the level and the rest is the strain, so "3NT" gives level 3 and
      // strain parseSuit("NT"). A non-digit first character throws NumberFormatException.
      this.level = Integer.parseInt(bid.substring(0, 1));
      this.strain = Suit.parseSuit(bid.substring(1));
      this.type = BID;
    }
  }

  // /////////////////////////////////////////////////
  /**
   * Helper method that returns true if the object represeted is a pass call
   *
   * @return boolean
   */
  public boolean isPass()
  {
    if(type == PASS)
    {
      return true;
    }
    return false;
  }

  // /////////////////////////////////////////////////
  /**
   * If this bid is a real contract bid, this method will return true
   *
   * @return boolean
   */
  public boolean isContractBid()
  {
    if(type == BID)
    {
      return true;
    }
    return false;
  }

  // /////////////////////////////////////////////////
  /**
   * Gets the numerical level of a bid, between 1 and 7.
   *
   * @return int
   */
  public int getLevel()
  {
    return this.level;
  }

  // /////////////////////////////////////////////////
  /**
   * Sets the bidder, using a constant
   *
   * @param bidder int
   */
  public void setBidder(int bidder)
  {
    this.bidder = bidder;
  }

  // /////////////////////////////////////////////////
  /**
   * Gets the bidder, using a constant
   *
   * @return int
   */
  public int getBidder()
  {
    return this.bidder;
  }

  // ////////////////////////////////////////////////
  /**
   * Converts the supplied direction integer into a single character string.
   * Example NSEW.
   *
   * @param direction int
   * @return String
   */
  public static String formatNSEW(int direction)
  {
    switch(direction)
    {
      case BridgeBid.SOUTH:
        return "S";

      case BridgeBid.WEST:
        return "W";

      case BridgeBid.NORTH:
        return "N";

      case BridgeBid.EAST:
        return "E";

      default:
        return "?";
    }
  }

  // ////////////////////////////////////////////////
  /**
   * This method parses the string representation of the direction portion of a
   * bid, and returns a coded version of the his string.
   *
   * @param NSEW String
   * @return int
   */
  public static int parseDirection(String NSEW)
  {
    if(NSEW == null)
    {
      return -1;
    }
    // This is a substring search, so a multi-letter input such as "SW" matches at its first letter
    // and gives SOUTH.
    int index = "SWNE".indexOf(NSEW);
    if(index < 0)
    {
      return -1;
    }

    return index + BridgeBid.SOUTH; // directions are numbered from SOUTH
  }

  // /////////////////////////////////////////////////
  /**
   * Converts the bidder's direction into its single character representation
   *
   * @return String
   */
  public String getBidderNSEW()
  {
    return formatNSEW(this.bidder);
  }

  // /////////////////////////////////////////////////
  /**
   * Gets the strain that was bid
   *
   * @return int
   */
  public int getStrain()
  {
    // Pass, double and redouble always report -1, whatever strain is stored.
    if(this.type != BID)
    {
      return -1;
    }
    return this.strain;
  }

  // /////////////////////////////////////////////////
  /**
   * @return String
   */
  public String getBid()
  {
    return this.toString();
  }

  // /////////////////////////////////////////////////
  /**
   * Converts the bid object to a human-readable form.
   *
   * @return String
   */
  public String toString()
  {
    if(this.type == PASS)
    {
      return "pass";
    }

    if(this.type == DOUBLE)
    {
      return "double";
    }

    if(this.type == REDOUBLE)
    {
      return "redouble";
    }

    return level + Suit.toString(strain);
  }

  // /////////////////////////////////////////////////
  /**
   * @return Object
   */
  public Object clone()
  {
    // The "2D" only satisfies the constructor. Every field is overwritten below.
    BridgeBid newBid = new BridgeBid("2D");
    newBid.strain = this.strain;
    newBid.level = this.level;
    newBid.bidder = this.bidder;
    newBid.type = this.type;
    return newBid;
  }
}
