package org.bb.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bb.app.UserProfile;
import org.bb.app.UsernameIsTakenException;
import org.bb.xml.ProfileXML;

/**
 * Handles the login window's buttons, the profile creation dialog and the window close.
 */
public class LoginListener extends WindowAdapter implements ActionListener {

	// Fields
	private LoginWindow window;
	
	/**
	 * Sets the reference to the window
	 */
	LoginListener(LoginWindow loginWindow) {
		window = loginWindow;
	}
	
	/**
	 * Handles the window closing event
	 */
	public void windowClosing(WindowEvent e) {
		close();
	}

	/**
	 * Handles button clicks
	 */
	public void actionPerformed(ActionEvent e) {
		// The login window is disabled while the creation dialog is open; hidePlayerCreationDialog
		// enables it again.
		if (e.getSource() == window.NewProfileButton) {
			JDialog playerCreationDialog = window.getPlayerCreationDialog();
			playerCreationDialog.setVisible(true);
			window.setEnabled(false);
		} else if (e.getSource() == window.LoginButton) {
			String selectedName = (String) window.profileList.getSelectedValue();
			// The selection is null when no name is chosen. An error dialog is then shown and the
			// window stays open.
			if (selectedName != null) {
				login(selectedName);
			} else {
				ErrorDialog errorDialog = new ErrorDialog(window,"You didn't select a name");
				errorDialog.setVisible(true);
			}
		} else if (e.getSource() == window.DeleteButton) {
			String selectedName = (String) window.profileList.getSelectedValue();
			// There is no selection check here, so a null name goes straight to deleteProfileName.
			deleteProfile(selectedName);
		} else if (e.getSource() == window.getPlayerCreationButton()) {
			addProfile();
		} else if (e.getSource() == window.getCancelPlayerCreationButton()) {
			hidePlayerCreationDialog();
		} else if (e.getSource() == window.getButtonQuit()) {
			close();
		}
	}
	
	/**
	 * Logs in the specified profile if it exists
	 * @param profileName The user profile to login
	 */
	private void login(String profileName) {
		try {
			UserProfile user = window.BridgeEngine.getUserProfile(profileName);
			// An unknown profile prints ERROR and keeps the login window open behind an error
			// dialog, as a read failure does.
			if (user == null) {
				System.out.println("ERROR");
				SwingUtilities.invokeLater(new ErrorDialog(window,"There was an error loading specified user profile"));
			} else {
				// Each login builds a new Configuration for the user and queues the lobby before
				// the login window is disposed.
				SwingUtilities.invokeLater(new LobbyWindow(window.BridgeEngine,new Configuration(user)));
				// Close login window
				close();
			}
		} catch (IOException e) {
			// On a read failure the login window stays open behind the error dialog.
			SwingUtilities.invokeLater(new ErrorDialog(window,"There was an error loading specified user profile"));
		}
	}
	
	/**
	 * Adds the profile named in the creation dialog to the local XML file
	 */
	private void addProfile() {
		JTextField textField = window.getPlayerCreationTextField();
		String name = textField.getText();
		// Only an exactly empty name is rejected; a name made only of spaces is accepted.
		if (name.equals("")) {
			window.getPlayerCreationLabel().setText("You didn't enter anything");
		} else {
			try {
				ProfileXML.createUser(name);
				// If no errors occurred creating the user then add it to the list and hide the dialog
				window.addProfileName(name);
			} catch (UsernameIsTakenException e) {
				// On failure the message appears in the dialog, and return keeps the dialog open
				// so the user can retry.
				window.getPlayerCreationLabel().setText("Username taken, please choose another one");
				return;
			} catch (IOException e) {
				window.getPlayerCreationLabel().setText("There was a disk write error creating the user.  Try again.");
				return;
			}
			hidePlayerCreationDialog();
		}
	}
	
	/**
	 * Removes the specified profile from the list and deletes its file
	 * @param profileName 
	 */
	private void deleteProfile(String profileName) {
		if (profileName != null)
			window.BridgeEngine.deleteUserProfile(profileName);
		window.deleteProfileName(profileName);
	}

	/**
	 * Hides the player creation dialog and restores the focus to the window 
	 */
	private void hidePlayerCreationDialog() {
		window.getPlayerCreationDialog().setVisible(false);
		window.setEnabled(true);
		window.requestFocus(); // Return the focus back to login
	}
	
	/**
	 * Simple method to close the login window when it is finished
	 */
	private void close() {
		// Button handlers and the window close both end up here.
		window.dispose();
	}
}
