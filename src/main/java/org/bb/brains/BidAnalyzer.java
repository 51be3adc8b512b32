package org.bb.brains;

import org.bb.bridge.Card;

/** Uses the HCP point count to
 * evaluate the ideal bid for declarer and dummy.
 */

public class BidAnalyzer 
{
	
	private int[] declarerCards = new int[13];
	private int[] dummyCards = new int[13];
	
	/**
	 * allCards needs at least 39 entries: 0-12 become declarer's cards and 26-38 dummy's; 13-25
	 * are ignored.
	 */
	public BidAnalyzer(int[] allCards)
	{
		for(int i = 0; i < 13; i++)
		{
			declarerCards[i] = allCards[i];
			dummyCards[i] = allCards[i + 26];
		}
	}
	
	/** This will return the sum of the declarer and dummy's points */
	private int getTotalPoints()
	{
		// Counts 4/3/2/1 for ace/king/queen/jack across both hands, so the total is at most 40.
		int points = 0;
		
		for(int i = 0; i < 13; i++)
		{
			// Ace = 1, Jack = 11, Queen = 12, King = 13
			switch(Card.rankOf(declarerCards[i]))
			{
				case 1: 
					points += 4;
					break;
				case 13:
					points += 3;
					break;
				case 12: 
					points += 2;
					break;
				case 11:
					points += 1;
					break;	
				default: break;
			}
			switch(Card.rankOf(dummyCards[i]))
			{
				case 1: 
					points += 4;
					break;
				case 13:
					points += 3;
					break;
				case 12: 
					points += 2;
					break;
				case 11:
					points += 1;
					break;	
				default: break;
			}	
		}
		return points;
		
	}
	
	/** This will return the number of cards
	 * that the declarer and dummy have in each suit. index by
	 * clubs = 0, diamonds = 1, hearts = 2,
	 * spades = 3.
	 */
	private int[] getNumCardsInAllSuits()
	{
		int[] declarerDummySuits = new int[4];
		int i;
		
		for(i = 0; i < 4; i++)
		{
			declarerDummySuits[i] = 0; 
		}
		
		for(i = 0; i < 13; i++)
		{
			// Relies on suitOf returning 0-3; any other value throws on the array index.
			declarerDummySuits[Card.suitOf(declarerCards[i])]++;
			declarerDummySuits[Card.suitOf(dummyCards[i])]++;
		}
		
		return declarerDummySuits;
	}
	
	/** This is the master function, it will return 
	 * the ideal bid as a String.
	 */
	public String getIdealBid()
	{
		// Every two points above 22 raises the level by one, e.g. 27 points gives "3" plus the
		// suit and 34 or more gives "7".
		String idealSuit = getIdealSuit();
		
		if(getTotalPoints() < 24)
		{
			return "1" + idealSuit;
		}
		else if(getTotalPoints() < 26)
		{
			return "2" + idealSuit;
		}
		else if(getTotalPoints() < 28)
		{
			return "3" + idealSuit;
		}
		else if(getTotalPoints() < 30)
		{
			return "4" + idealSuit;
		}
		else if(getTotalPoints() < 32)
		{
			return "5" + idealSuit;
		}
		else if(getTotalPoints() < 34)
		{
			return "6" + idealSuit;
		}
		else
		{
			return "7" + idealSuit;
		}
	}
		
	
	/** This will return the strongest of the four suits,
	 * or NT if nothing is really that strong.
	 */
	private String getIdealSuit()
	{
		int numOfTrumps = 0;
		int trump = 0;
		int[] numCardsInAllSuits = getNumCardsInAllSuits();
		
		for(int i = 0; i < 4; i++)
		{
			// Strict comparison keeps the lower-index suit on ties, e.g. nine hearts and nine
			// spades picks hearts.
			if(numCardsInAllSuits[i] > numOfTrumps)
			{
				numOfTrumps = numCardsInAllSuits[i];
				trump = i;
			}
		}
		
		// Needs nine or more combined cards; an eight-card suit still yields NT.
		if(numOfTrumps > 8)
		{
			switch(trump)
			{
				case 0:
					return "C";
				case 1: 
					return "D";
				case 2:
					return "H";
				case 3:
					return "S";	
			}
		}
		
		return "NT";
	}
}
