package org.bb.app;

import java.io.IOException;

import javax.swing.SwingUtilities;

import org.bb.gui.LoginWindow;
import org.bb.xml.ProfileXML;

/** The main controller class for system
 * This class deals with setup and
 * functions across activities.
 */
public class BridgeBrain {

	/**
	 * Entry point that builds one controller and hands it to the login window, which reaches
	 * profile data through it.
	 */
	public static void main(String[] args)
	{
		BridgeBrain controller = new BridgeBrain();
		LoginWindow loginWindow = new LoginWindow(controller);
		// The window's run method executes later on the Swing event dispatch thread, not on the
		// main thread.
		SwingUtilities.invokeLater(loginWindow);
	}

	/** Returns an array of all usernames */
	public String[] getAllUsernames()
	{
		return ProfileXML.getAllUsernames();
	}

	/** Returns a profile from an existing username */
	public UserProfile getUserProfile(String username) throws IOException
	{
		return ProfileXML.getUserProfile(username);
	}

	/** Updates a user's profile */
	public void updateUserProfile(UserProfile user) throws IOException
	{
		ProfileXML.updateUserProfile(user);
	}

	/** Called when a profile is made in the GUI.
	 * Profile created with default settings
	 */
	public void createUserProfile(String username) throws UsernameIsTakenException, IOException
	{
		ProfileXML.createUser(username);
	}

	/** Deletes a user's profile file */
	public void deleteUserProfile(String username)
	{
		ProfileXML.deleteUser(username);
	}

}
