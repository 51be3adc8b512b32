/*
 * Drives the lobby and the windows it opens through their own buttons, Robot mouse drags and
 * hyperlink events, with window work run on the Swing thread through Gui.edt. Each test builds a
 * fresh lobby for the profile USER, with preferences given as name and value pairs. tearDown
 * disposes every window and deletes that profile's file, so preferences one test saves are gone
 * before the next. The usual path is that a lobby button opens the setup window, its OK opens the
 * table, and shown polls until a visible frame of the wanted type appears. Checks then read
 * titles, the shared Configuration, painted pixels and the saved profile.
 */
package org.bb.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;

import org.bb.app.BridgeBrain;
import org.bb.app.UserProfile;
import org.bb.brains.BidAnalyzer;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.xml.GameXML;
import org.bb.xml.ProfileXML;
import org.junit.After;
import org.junit.Test;

/**
 * The lobby and the windows it opens: setup, card setup, table, preferences and help.
 */
public class LobbyTest
{
	/**
	 * Profile name; the preferences OK writes USER + ".pxml", which tearDown removes.
	 */
	private static final String USER = "LobbyTester";

	@After
	public void tearDown() throws Exception
	{
		// Windows go first, including any an assertion left open, so the next test's Gui.frame
		// lookups see only its own frames.
		Gui.disposeAll();
		// File.delete just returns false when the test wrote no profile, so this is harmless for
		// tests that never save.
		new File(USER + ".pxml").delete();
	}

	/** A lobby for a profile with the given preferences (name, value, ...). */
	private LobbyWindow lobby(String... prefs) throws Exception
	{
		// Arguments are taken two at a time: lobby("CardBack", "Sexy", "CardFace", "Crazy") maps
		// CardBack to Sexy and CardFace to Crazy; an odd count throws on the last name.
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < prefs.length; i += 2) map.put(prefs[i], prefs[i + 1]);
		// LobbyWindow is itself a Runnable; building it and then running it as a second
		// Swing-thread task is how it gets opened, the same order Gui.table uses.
		LobbyWindow lobby = Gui.edt(() -> new LobbyWindow(new BridgeBrain(), new Configuration(new UserProfile(USER, map))));
		Gui.edt(lobby);
		return lobby;
	}

	private static <T extends Frame> T shown(Class<T> type) throws Exception
	{
		// waitFor polls every 50 ms for up to ten seconds and fails with the class's simple name;
		// the second lookup then returns the frame the poll saw.
		Gui.waitFor(type.getSimpleName(), () -> Gui.frame(type) != null);
		return Gui.frame(type);
	}

	/** Presses a lobby button, then the setup window's OK, and returns the table. */
	private GameplayWindow play(LobbyWindow lobby, String button) throws Exception
	{
		// Buttons are found by their exact text, so a renamed button yields null and the click
		// fails on the Swing thread.
		Gui.edt(() -> Gui.button(lobby, button).doClick());
		SetupWindow setup = shown(SetupWindow.class);
		// OK is pressed in its own task, after shown has confirmed the setup window is visible.
		Gui.edt(() -> setup.getButtonOK().doClick());
		return shown(GameplayWindow.class);
	}

	@Test
	public void normalGameHidesTheComputerSeatsAndRandomHandShowsAll() throws Exception
	{
		GameplayWindow table = play(lobby(), "Play Normal Game");
		assertEquals("BridgeBrain - Normal Game", table.getTitle());
		BridgeGame game = table.getGame();
		int[] deck = new int[52];
		game.copyCards(deck);
		// The dealt contract has to match BidAnalyzer's ideal bid for the very same deck, with
		// South declaring.
		assertEquals(new BidAnalyzer(deck).getIdealBid(), game.getBidHistory().getFinalContractBid().toString());
		assertEquals(BridgeBid.SOUTH, game.getBidHistory().getDeclarer());
		DisplayPanel2D panel = table.getDisplayPanel2D();
		// Pixel colours are the ones ResourcesTest checks: 0x2846A0 is a card back and white a
		// card face, so West's seat shows backs in a normal game.
		Gui.waitFor("West face down", () -> Gui.pixel(panel, 49, 300) == 0x2846A0);
		Gui.waitFor("South face up", () -> Gui.pixel(panel, 300, 560) == 0xFFFFFF);
		// The first table is disposed so the next shown finds the random-hand table rather than
		// the old one.
		Gui.disposeAll();

		table = play(lobby(), "Play Random Hand");
		assertEquals("BridgeBrain - Analyze Random Hand", table.getTitle());
		DisplayPanel2D randomPanel = table.getDisplayPanel2D();
		// In a random hand the same West point paints a face, as every seat is shown.
		Gui.waitFor("West face up", () -> Gui.pixel(randomPanel, 49, 300) == 0xFFFFFF);
	}

	@Test
	public void setupImageButtonsSelectOkUsesTheChoiceBackReturnsAndClosingAsks() throws Exception
	{
		LobbyWindow lobby = lobby();
		Gui.edt(() -> lobby.getButtonRandomHand().doClick());
		SetupWindow setup = shown(SetupWindow.class);
		// The three image buttons and the close request run in one task; the WINDOW_CLOSING event
		// is dispatched directly, without the window manager.
		Gui.edt(() -> {
			setup.getCardBackSexyButton().doClick();
			setup.getCardFaceWeirdButton().doClick();
			setup.getBackgroundCalButton().doClick();
			setup.dispatchEvent(new WindowEvent(setup, WindowEvent.WINDOW_CLOSING));
		});
		// Each image button selects its matching choice, read back here after the task has
		// finished.
		assertTrue(setup.getCardBackSexy().isSelected());
		assertTrue(setup.getCardFaceWeird().isSelected());
		assertTrue(setup.getBackgroundCal().isSelected());
		// Closing does not close setup: it shows the exit confirmation dialog, whose "No" below
		// must leave setup enabled.
		JDialog ask = ExitConfirmationDialog.getExitConfirmationDialog(setup);
		assertTrue(ask.isVisible());
		assertEquals("Are you sure you want to exit?", Gui.find(ask.getContentPane(), JLabel.class).getText());
		Gui.edt(() -> Gui.button(ask, "No").doClick());
		assertTrue(setup.isEnabled());
		Gui.edt(() -> setup.getButtonOK().doClick());
		Configuration config = shown(GameplayWindow.class).getConfig();
		// OK copies the chosen back, face and background into the Configuration that the table
		// receives, as the codes 3, 2 and 2.
		assertEquals(3, config.getCardBack());
		assertEquals(2, config.getCardFace());
		assertEquals(2, config.getBackground());
		Gui.disposeAll();

		LobbyWindow lobby2 = lobby();
		Gui.edt(() -> lobby2.getButtonFullGame().doClick());
		SetupWindow setup2 = shown(SetupWindow.class);
		// Back returns to the lobby and hides the setup window instead of opening a table.
		Gui.edt(() -> setup2.getButtonBack().doClick());
		assertTrue(lobby2.isVisible());
		assertFalse(setup2.isVisible());
	}

	/** Drags with the mouse, from and to points of the card setup window's panel. */
	private void drag(CardSetupWindow window, int fromX, int fromY, int toX, int toY) throws Exception
	{
		// Robot works in screen coordinates, so panel points are offset by the panel's on-screen
		// corner, read on the Swing thread.
		Point at = Gui.edt(() -> window.getMainPanel().getLocationOnScreen());
		Robot robot = new Robot();
		// Each Robot event is followed by a 20 ms pause.
		robot.setAutoDelay(20);
		robot.mouseMove(at.x + fromX, at.y + fromY);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The card reads where the pointer is when it handles the press.
		robot.delay(300);
		// An empty task only returns once the Swing thread has handled everything queued before
		// it, here the press.
		Gui.edt(() -> { });
		// The pointer moves in ten steps, so the card sees a run of drag events; from (220, 200)
		// to (400, 700), step 5 lands at (310, 450) inside the panel.
		for (int step = 1; step <= 10; step++)
			robot.mouseMove(at.x + fromX + (toX - fromX) * step / 10, at.y + fromY + (toY - fromY) * step / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(300);
		// As after the press, this waits until the drop has been handled before the caller
		// asserts.
		Gui.edt(() -> { });
	}

	@Test
	public void customHandTakesDraggedCardsIntoTheDeal() throws Exception
	{
		LobbyWindow lobby = lobby();
		// Custom hand leads from setup's OK to the card setup window instead of a table.
		Gui.edt(() -> lobby.getButtonCustomHand().doClick());
		SetupWindow setup = shown(SetupWindow.class);
		Gui.edt(() -> setup.getButtonOK().doClick());
		CardSetupWindow cards = shown(CardSetupWindow.class);
		// Go Back returns to setup, which must reopen card setup on a second OK.
		Gui.edt(() -> Gui.button(cards, "Go Back").doClick());
		assertTrue(setup.isVisible());
		assertFalse(cards.isVisible());
		Gui.edt(() -> setup.getButtonOK().doClick());
		CardSetupWindow cards2 = shown(CardSetupWindow.class);
		// Raised to the front so that the Robot's pointer lands on this window and not on another
		// that covers it.
		Gui.edt(() -> cards2.toFront());
		// The spade row starts at (210, 142), South's hand at (210, 643); the ace is the first
		// spade, the two the second.
		drag(cards2, 220, 200, 400, 700);
		// Slots of declarerCards fill in drop order: the ace dropped first goes to 0, the two to
		// 1.
		drag(cards2, 245, 200, 400, 700);
		assertEquals(Card.parseCard("AS"), cards2.declarerCards[0].getCardValue());
		assertEquals(Card.parseCard("2S"), cards2.declarerCards[1].getCardValue());
		// Dragging the two from South's hand back to the spade row empties slot 1, which then
		// holds -1.
		drag(cards2, 245, 700, 400, 200);
		assertEquals(-1, cards2.declarerCards[1].getCardValue());
		Gui.edt(() -> Gui.button(cards2, "Proceed").doClick());
		GameplayWindow table = shown(GameplayWindow.class);
		assertEquals("BridgeBrain - Analyze Custom Hand", table.getTitle());
		// The ace placed in South's hand reaches the table's game as held by hand 0.
		assertTrue(table.getGame().getHand(0).isHolding(Card.parseCard("AS")));
	}

	@Test
	public void preferencesOkSavesIntoTheProfileAndCancelSavesNothing() throws Exception
	{
		LobbyWindow lobby = lobby();
		Gui.edt(() -> lobby.getButtonPreferences().doClick());
		PreferencesWindow prefs = shown(PreferencesWindow.class);
		// Preferences keep the lobby disabled until OK or Cancel.
		assertFalse(lobby.isEnabled());
		Gui.edt(() -> {
			prefs.getComboBoxBackground().setSelectedIndex(2);
			prefs.getComboBoxBacks().setSelectedIndex(4);
			prefs.getComboBoxFaces().setSelectedIndex(1);
			prefs.getCheckboxSkipSetup().setSelected(true);
		});
		// the Cal preview replaces the larger standard background
		assertEquals(150, prefs.getBackgroundPreview().getIcon().getIconWidth());
		Gui.edt(() -> prefs.getButtonOK().doClick());
		assertTrue(lobby.isEnabled());
		// OK writes the profile file, and reading it back turns indices 2, 4 and 1 into the names
		// Cal, Tremont and Crazy.
		UserProfile saved = ProfileXML.getUserProfile(USER);
		assertEquals("Cal", saved.getPref("Background"));
		assertEquals("Tremont", saved.getPref("CardBack"));
		assertEquals("Crazy", saved.getPref("CardFace"));
		assertEquals("True", saved.getPref("SkipVisualSetup"));

		// The file text is taken before the second visit, so Cancel must leave it unchanged even
		// though a combo box was changed.
		String before = GameXML.readFileIntoString(USER + ".pxml");
		Gui.edt(() -> lobby.getButtonPreferences().doClick());
		PreferencesWindow prefs2 = shown(PreferencesWindow.class);
		Gui.edt(() -> {
			prefs2.getComboBoxBackground().setSelectedIndex(0);
			prefs2.getButtonCancel().doClick();
		});
		assertTrue(lobby.isEnabled());
		assertEquals(before, GameXML.readFileIntoString(USER + ".pxml"));
	}

	@Test
	public void skipVisualSetupGoesStraightOnWithThePreferredVisuals() throws Exception
	{
		String[] prefs = { "SkipVisualSetup", "True", "Background", "Cal", "CardBack", "Sexy", "CardFace", "Crazy" };
		// A null title marks Play Custom Hand, whose next window is card setup rather than a
		// table.
		String[][] games = { { "Play Normal Game", "BridgeBrain - Normal Game" },
				{ "Play Random Hand", "BridgeBrain - Analyze Random Hand" }, { "Play Custom Hand", null } };
		for (String[] game : games) {
			// Each round gets a fresh lobby with the same preferences, and the dispose at the
			// round's end keeps shown from finding the previous round's window.
			LobbyWindow lobby = lobby(prefs);
			Gui.edt(() -> Gui.button(lobby, game[0]).doClick());
			if (game[1] == null) shown(CardSetupWindow.class);
			else assertEquals(game[1], shown(GameplayWindow.class).getTitle());
			// With SkipVisualSetup on, the setup window is never shown.
			assertNull(Gui.frame(SetupWindow.class));
			// The setup window's OK set these from its buttons into the configuration that the
			// lobby, setup and next window share.
			Configuration config = lobby.getConfig();
			assertEquals(2, config.getBackground());
			assertEquals(3, config.getCardBack());
			assertEquals(1, config.getCardFace());
			Gui.disposeAll();
		}
	}

	@Test
	public void helpFollowsLinksBackAndForwardAndShowsErrorPage() throws Exception
	{
		LobbyWindow lobby = lobby();
		Gui.edt(() -> lobby.getButtonHelp().doClick());
		HelpWindow help = shown(HelpWindow.class);
		// Depth-first search finds the content pane first; the navigation pane is the other
		// JEditorPane.
		JEditorPane content = Gui.find(help.getContentPane(), JEditorPane.class);
		JEditorPane navigation = Gui.find(help.getContentPane(), JEditorPane.class, p -> p != content);
		assertTrue(navigation.getPage().toString().endsWith("navigation.html"));
		// Both links are resolved against the navigation page, so they point into the same help
		// folder.
		URL table = new URL(navigation.getPage(), "index.html#table");
		URL missing = new URL(navigation.getPage(), "missing.html");
		// The table section lies below the top of the index page, so following its link
		// scrolls down, and going back to the index shows its top again.
		Gui.edt(() -> navigation.fireHyperlinkUpdate(new HyperlinkEvent(navigation, HyperlinkEvent.EventType.ACTIVATED, table)));
		assertTrue(Gui.edt(() -> content.getVisibleRect().y) > 0);
		Gui.edt(() -> help.getBackButton().doClick());
		assertEquals(0, (int) Gui.edt(() -> content.getVisibleRect().y));
		// Back is disabled again once history is at its first page.
		assertFalse(help.getBackButton().isEnabled());
		Gui.edt(() -> help.getForwardButton().doClick());
		assertTrue(Gui.edt(() -> content.getVisibleRect().y) > 0);
		Gui.edt(() -> navigation.fireHyperlinkUpdate(new HyperlinkEvent(navigation, HyperlinkEvent.EventType.ACTIVATED, missing)));
		// Polled rather than asserted at once, as the error page text is only checked once it
		// shows up.
		Gui.waitFor("error page", () -> content.getText().contains("could not be shown"));
	}
}
