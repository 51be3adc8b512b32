/*
 * Holds a user's visual preferences (card back, card face, background and the skip-visual-setup
 * flag) plus a game type. The constructor reads the visual preferences from a UserProfile as
 * strings and converts them to int codes. The setters change only these in-memory values.
 * writeBack converts them back to strings, stores them in the same profile and saves it through
 * ProfileXML, so changes are lost unless writeBack is called. The game type is never read from or
 * written to the profile.
 */
package org.bb.gui;

import java.io.IOException;

import javax.swing.SwingUtilities;

import org.bb.app.UserProfile;
import org.bb.xml.ProfileXML;

public class Configuration
	{
	
	private boolean skipVisualSetup;
	private UserProfile user;
	/**
	 * Not set by the constructor, so it starts at 0 (gameNormal) until setGameType is called.
	 */
	private int gameType;	
	private int background;
	private int cardBack;
	private int cardFace;
	
	public static final int gameNormal = 0;
	public static final int gameRandom = 1;
	public static final int gameCustom = 2;
	public static final int gameChallenge = 3;
	
	public static final int backgroundStandard = 0;
	public static final int backgroundBB	   = 1;
	public static final int backgroundCal	   = 2;
	
	public static final int cardBackStandard = 0;
	public static final int cardBackBB		 = 1;
	public static final int cardBackCal		 = 2;
	public static final int cardBackSexy	 = 3;
	public static final int cardBackNecula	 = 4;
	
	public static final int cardFaceStandard = 0;
	public static final int cardFaceCrazy    = 1;
	public static final int cardFaceWeird    = 2;
	
	public Configuration(UserProfile newUser)
		{
		user = newUser;
		cardBack  = parsePreference(user.getPref("CardBack"));
		cardFace  = parsePreference(user.getPref("CardFace"));
		background = parsePreference(user.getPref("Background"));
		// Only the exact string "True" turns the flag on; "true", null or any other value leaves
		// it false.
		if("True".equals(user.getPref("SkipVisualSetup")))
			skipVisualSetup = true;
		else
			skipVisualSetup = false;
		}	
		
	public void writeBack()
		{
		user.setPref("Background", backgroundToString(background));
		user.setPref("CardBack", cardBackToString(cardBack));
		user.setPref("CardFace", cardFaceToString(cardFace));
		user.setPref("SkipVisualSetup", booleanToString(skipVisualSetup));
		try
			{
			// The preferences were already set on the in-memory profile above, so they stay there
			// even if this save throws.
			ProfileXML.updateUserProfile(user);
			}
		catch(IOException e)
			{
			ErrorDialog errorDialog = new ErrorDialog(null, "There was an error attempting to access user profile");
      		// Queues the dialog on the Swing event thread instead of showing it from the caller's
      		// thread.
      		SwingUtilities.invokeLater(errorDialog);
			}
		}
						
	private String booleanToString(boolean value)
		{
		if(value)
			return "True";
		else
			return "False";
		}
	
	// Shared by card back, card face and background; unknown or missing values fall back to 0
	private int parsePreference(String pref)
		{
		// For example, a background stored as "Cal" gives 2, matching backgroundCal, and "Tremont"
		// gives 4, matching cardBackNecula. The mapping ignores which preference is being read, so
		// a card face stored as "BridgeBrain" also yields 1.
		if(pref == null)
			return 0;
		else
			if(pref.equals("Standard"))
				return 0;
			else
				if(pref.equals("BridgeBrain") || pref.equals("Crazy"))
					return 1;
				else
					if(pref.equals("Cal") || pref.equals("Weird"))
						return 2;
						else
							if(pref.equals("Sexy"))
								return 3;
							else
								if(pref.equals("Tremont"))
									return 4;
									else
										return 0;
		
		}
		
	public String cardBackToString(int cardBack)
		{
		switch(cardBack)
			{
			case cardBackStandard : return "Standard";
			case cardBackBB : return "BridgeBrain";
			case cardBackCal : return "Cal";
			case cardBackSexy : return "Sexy";
			case cardBackNecula : return "Tremont";
			}
		// A code outside the constants becomes "", which parsePreference reads back as 0. Saving a
		// card back of 7 and reloading therefore gives cardBackStandard.
		return "";
		}
		
	public String cardFaceToString(int cardFace)
		{
		switch(cardFace)
			{
			case cardFaceStandard : return "Standard";
			case cardFaceCrazy : return "Crazy";
			case cardFaceWeird : return "Weird";
			}
		return "";
		}
	
	public String backgroundToString(int background)
		{
		switch(background)
			{
			case backgroundStandard : return "Standard";
			case backgroundBB : return "BridgeBrain";
			case backgroundCal : return "Cal";
			}
		return "";
		}
		
	public void setSkipVisualSetup(boolean newValue)
		{
		skipVisualSetup = newValue;
		}
	
	public boolean getSkipVisualSetup()
		{
		return skipVisualSetup;
		}
								
	/**
	 * There is no range check: any int is stored as given and is only normalized by a save and
	 * reload.
	 */
	public void setCardBack(int newCardBack)
		{
		cardBack = newCardBack;
		}

	public int getCardBack()
		{
		return cardBack;
		}
	
	public void setCardFace(int newCardFace)
		{
		cardFace = newCardFace;
		}
	
	public int getCardFace()
		{
		return cardFace;
		}
		
	public void setBackground(int newBackground)
		{
		background = newBackground;
		}
	
	public int getBackground()
		{
		return background;
		}
	
	public void setGameType(int newGameType)
		{
		gameType = newGameType;
		}
		
	public int getGameType()
		{
		return gameType;
		}
	
	public UserProfile getUserProfile()
		{
		return user;
		}
	}
