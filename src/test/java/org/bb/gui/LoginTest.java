/*
 * Exercises the login window by clicking its buttons on the Swing thread and reading its
 * package-visible fields, such as profileList and the login, new-profile and delete buttons. setUp
 * opens a fresh LoginWindow before every test, and tearDown disposes all windows and deletes
 * USER's profile file, so a profile one test creates can't make another test's create fail as
 * taken. create runs the whole new-profile dialog in one Swing-thread task and returns the message
 * label's text, which the tests check for empty and duplicate names.
 */
package org.bb.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.ListModel;

import org.bb.app.BridgeBrain;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The login window and the lobby's way back to it, driven through their buttons.
 */
public class LoginTest
{
	private static final String USER = "LoginTester";

	private LoginWindow login;

	@Before
	public void setUp() throws Exception
	{
		login = open();
	}

	@After
	public void tearDown() throws Exception
	{
		Gui.disposeAll();
		new File(USER + ".pxml").delete();
	}

	private LoginWindow open() throws Exception
	{
		LoginWindow window = Gui.edt(() -> new LoginWindow(new BridgeBrain()));
		Gui.edt(window);
		return window;
	}

	/**
	 * Names are compared with equals, so only an exact match counts as listed.
	 */
	private static boolean lists(LoginWindow window, String name)
	{
		ListModel model = window.profileList.getModel();
		for (int i = 0; i < model.getSize(); i++)
			if (name.equals(model.getElementAt(i))) return true;
		return false;
	}

	private String create(String name) throws Exception
	{
		// Open, type, press and read all run in one task, so the returned label text is the one
		// the press set.
		return Gui.edt(() -> {
			login.NewProfileButton.doClick();
			login.getPlayerCreationTextField().setText(name);
			login.getPlayerCreationButton().doClick();
			return login.getPlayerCreationLabel().getText();
		});
	}

	@Test
	public void createProfileWritesItsFileAndListsItOrSaysWhy() throws Exception
	{
		assertEquals("You didn't enter anything", create(""));
		create(USER);
		assertTrue(new File(USER + ".pxml").exists());
		assertTrue(lists(login, USER));
		assertFalse(login.getPlayerCreationDialog().isVisible());
		// The lower-case copy of an existing name is also refused, so the taken check ignores
		// case.
		assertEquals("Username taken, please choose another one", create(USER.toLowerCase()));
		Gui.edt(() -> login.getCancelPlayerCreationButton().doClick());
		assertFalse(login.getPlayerCreationDialog().isVisible());
		assertTrue(login.isEnabled());
	}

	@Test
	public void loginOpensTheLobbyForTheSelectedName() throws Exception
	{
		// With no name selected, Login opens an ErrorDialog frame, which is polled for.
		Gui.edt(() -> login.LoginButton.doClick());
		Gui.waitFor("error window", () -> Gui.frame(ErrorDialog.class) != null);
		assertEquals("You didn't select a name", Gui.find(Gui.frame(ErrorDialog.class).getContentPane(), JLabel.class).getText());
		create(USER);
		Gui.edt(() -> {
			login.profileList.setSelectedValue(USER, false);
			login.LoginButton.doClick();
		});
		Gui.waitFor("lobby", () -> Gui.frame(LobbyWindow.class) != null);
		assertEquals("Welcome " + USER + ",", Gui.label(Gui.frame(LobbyWindow.class), "Welcome").getText());
		// A successful login disposes the login window once the lobby greets the user by name.
		assertFalse(login.isDisplayable());
	}

	@Test
	public void deleteProfileRemovesItsFileSoTheNextStartDoesNotListIt() throws Exception
	{
		create(USER);
		Gui.edt(() -> {
			login.profileList.setSelectedValue(USER, false);
			login.DeleteButton.doClick();
		});
		assertFalse(lists(login, USER));
		assertFalse(new File(USER + ".pxml").exists());
		// A newly opened LoginWindow builds its list from the profile files, so the deleted name
		// stays gone.
		assertFalse(lists(open(), USER));
	}

	@Test
	public void quitClosesAndLogoutReturnsToLogin() throws Exception
	{
		Gui.edt(() -> login.getButtonQuit().doClick());
		assertFalse(login.isDisplayable());
		// The lobby is built directly from Gui.config, with game type 0, rather than through a
		// login.
		LobbyWindow lobby = Gui.edt(() -> new LobbyWindow(new BridgeBrain(), Gui.config(USER, 0)));
		Gui.edt(lobby);
		Gui.edt(() -> lobby.getButtonLogout().doClick());
		// Logout opens a new login window and disposes the lobby.
		Gui.waitFor("new login window", () -> Gui.frame(LoginWindow.class) != null);
		assertFalse(lobby.isDisplayable());
		LobbyWindow lobby2 = Gui.edt(() -> new LobbyWindow(new BridgeBrain(), Gui.config(USER, 0)));
		Gui.edt(lobby2);
		Gui.edt(() -> lobby2.getButtonQuit().doClick());
		assertFalse(lobby2.isDisplayable());
	}
}
