/*
 * Handles every lobby button and the lobby's close event, telling buttons apart by comparing the
 * event source with the window's getters. The three game buttons set the game type on the shared
 * Configuration and build a SetupWindow, then dispose the lobby. Preferences and help open their
 * windows and keep the lobby. Logout swaps in a login window, and quit only disposes.
 */
package org.bb.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

public class LobbyListener extends WindowAdapter implements ActionListener {

	private LobbyWindow window;

	LobbyListener(LobbyWindow w) {
		window = w;
	}
	
	/**
	 * LobbyWindow does nothing on its own close box, so this dispose is what closes it.
	 */
	public void windowClosing(WindowEvent e) {
		window.dispose();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == window.getButtonFullGame()) {
			handleFullGame();
			close();
		} else if (e.getSource() == window.getButtonRandomHand()) {
			handleRandomHand();
			close();
		} else if (e.getSource() == window.getButtonCustomHand()) {
			handleCustomHand();
			close();
		} else if (e.getSource() == window.getButtonPreferences()) {
			handlePreferences();
		} else if (e.getSource() == window.getButtonLogout()) {
			handleLogout();
			close();
		} else if (e.getSource() == window.getButtonHelp()) {
			handleHelp();
		} else if (e.getSource() == window.getButtonQuit()) {
			close();
		}
	}
	
	private void handleFullGame() {
		window.getConfig().setGameType(Configuration.gameNormal);
		SetupWindow setupWindow = new SetupWindow(window.getBridgeBrain(),window.getConfig(),window);
		openSetup(setupWindow);
	}
	
	private void handleRandomHand() {
		window.getConfig().setGameType(Configuration.gameRandom);
		SetupWindow setupWindow = new SetupWindow(window.getBridgeBrain(),window.getConfig(),window);
		openSetup(setupWindow);
	}
	
	private void handleCustomHand() {
		window.getConfig().setGameType(Configuration.gameCustom);
		SetupWindow setupWindow = new SetupWindow(window.getBridgeBrain(),window.getConfig(),window);
		openSetup(setupWindow);
	}
	
	/**
	 * Shows the setup window. With "Skip visual setup" on, it is not shown: its buttons are set to
	 * the visuals from the preferences and its OK goes on to the game.
	 */
	private void openSetup(SetupWindow setupWindow) {
		Configuration config = window.getConfig();
		if (config.getSkipVisualSetup()) {
			select(setupWindow.getCardBackButtonGroup(), config.getCardBack());
			select(setupWindow.getCardFaceButtonGroup(), config.getCardFace());
			select(setupWindow.getBackgroundButtonGroup(), config.getBackground());
			// doClick fires the setup OK at once on this thread, so its handler sees the
			// selections just made even though the setup window was never shown here.
			setupWindow.getButtonOK().doClick();
		} else {
			// Otherwise the setup window is run later on the event thread.
			SwingUtilities.invokeLater(setupWindow);
		}
	}
	
	/** Selects the button whose action command is the choice, as SetupListener reads it back. */
	private void select(ButtonGroup group, int choice) {
		for (Enumeration<AbstractButton> buttons = group.getElements(); buttons.hasMoreElements();) {
			AbstractButton button = buttons.nextElement();
			// Choice 2 matches the button whose command is "2"; when no button matches, no button
			// changes.
			if (button.getActionCommand().equals(String.valueOf(choice)))
				button.setSelected(true);
		}
	}
	
	private void handlePreferences() {
		PreferencesWindow prefWindow = new PreferencesWindow(window);
		SwingUtilities.invokeLater(prefWindow);
		// The lobby stays disabled while preferences are open; nothing in this listener enables it
		// again.
		window.setEnabled(false);
	}
	
	private void handleLogout() {
		// The login window is built before the lobby is disposed, then run later on the event
		// thread.
		LoginWindow newLogin = new LoginWindow(window.getBridgeBrain());
		window.dispose();
		SwingUtilities.invokeLater(newLogin);
	}
	
	private void handleHelp() {
		HelpWindow helpWindow = new HelpWindow();
		SwingUtilities.invokeLater(helpWindow);
	}
	
	private void close() {
		window.dispose();
	}
}
