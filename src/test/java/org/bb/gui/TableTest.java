/*
 * Plays GameplayWindow on the fixed 2S deal: cards are played by dispatching MOUSE_CLICKED events
 * at the points where DisplayPanel2D lays out each hand, and control buttons are pressed with
 * doClick on the Swing thread. setUp opens a random-hand table, where the user plays every seat;
 * one test reopens it as a normal game. A click at the centre (300, 300) moves the table past its
 * floating message, such as START GAME or a trick result. The messages the panel draws are read
 * from its private fields by reflection, and error reads and closes any ErrorDialog. tearDown
 * deletes the profile and both saved game files.
 */
package org.bb.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;

import org.bb.brains.GlickmanAnalyzer;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.bridge.Trick;
import org.bb.xml.GameXML;
import org.bb.xml.ProfileXML;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The table window: cards played by mouse clicks on DisplayPanel2D, buttons pressed with doClick.
 * The game is the fixed 2S deal by South, and the user plays every seat (a random hand).
 */
public class TableTest
{
	/**
	 * Profile that saved games are recorded in.
	 */
	private static final String USER = "TableTester";

	private GameplayWindow window;
	private DisplayPanel2D panel;
	private ControlPanel controls;

	@Before
	public void setUp() throws Exception
	{
		open(Configuration.gameRandom);
	}

	private void open(int gameType) throws Exception
	{
		// window, panel and controls are all replaced on each call, so a test that reopens the
		// table must dispose the old one first.
		window = Gui.table(Gui.config(USER, gameType), Gui.fixedGame());
		panel = window.getDisplayPanel2D();
		controls = window.getControlPanel();
	}

	@After
	public void tearDown() throws Exception
	{
		Gui.disposeAll();
		for (String file : new String[] { USER + ".pxml", "tabletest1.xml", "tabletest2.xml" })
			new File(file).delete();
	}

	private void click(int x, int y) throws Exception
	{
		// Only a click is dispatched, with no press or release, straight to the panel, at count 1
		// with no modifiers.
		Gui.edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, x, y, 1, false)));
	}

	/** Clicks the first legal card of the seat to play. */
	private int clickLegalCard() throws Exception
	{
		BridgeGame game = window.getGame();
		int role = game.getRole(game.whoseTurn());
		int i = 0;
		while (!game.isLegalPlay(role, game.getHand(role).getRemainingCards()[i])) i++;
		return clickCard(i);
	}

	/** Clicks card i of the seat to play, where DisplayPanel2D lays it out. */
	private int clickCard(int i) throws Exception
	{
		BridgeGame game = window.getGame();
		int seat = game.whoseTurn();
		int[] cards = game.getHand(game.getRole(seat)).getRemainingCards();
		// A hand of n cards spans (n-1)*25 + 79 pixels across and (n-1)*20 + 123 down, centred on
		// 300; for 13 cards across is 189, so South's card 0 is clicked at x = 300 - 189 + 12 =
		// 123.
		int across = ((cards.length - 1) * 25 + 79) / 2;
		int down = ((cards.length - 1) * 20 + 123) / 2;
		switch (seat) {
			// The 12 and 10 offsets keep the click within card i's own 25 or 20 pixel step.
			case BridgeBid.SOUTH: click(300 - across + i * 25 + 12, 529); break;
			case BridgeBid.NORTH: click(300 - across + i * 25 + 12, 71); break;
			case BridgeBid.WEST: click(49, 300 - down + i * 20 + 10); break;
			// Any other seat is East, on the right.
			default: click(551, 300 - down + i * 20 + 10);
		}
		// The card value is returned so undo and redo can be checked against it.
		return cards[i];
	}

	private void playTrick() throws Exception
	{
		// whoseTurn moves on after each play, so four clicks give one card from each seat.
		for (int i = 0; i < 4; i++) clickLegalCard();
	}

	/** The text of a message the table draws, or null. */
	private String message(String dialogField) throws Exception
	{
		// The panel field is read on the Swing thread; null means that message isn't drawn.
		Object dialog = Gui.edt(() -> Gui.field(panel, dialogField));
		return dialog == null ? null : (String) Gui.field(dialog, "message");
	}

	/** The message of the error window on show, which its OK then closes, or null. */
	private String error() throws Exception
	{
		// Reading and closing happen in one task; null means no error window was open, which tests
		// assert where none should appear.
		return Gui.edt(() -> {
			ErrorDialog dialog = Gui.frame(ErrorDialog.class);
			if (dialog == null) return null;
			String text = Gui.find(dialog.getContentPane(), JLabel.class).getText();
			Gui.button(dialog, "OK").doClick();
			return text;
		});
	}

	private void press(String button) throws Exception
	{
		Gui.edt(() -> Gui.button(controls, button).doClick());
	}

	@Test
	public void aHandPlayedByClicksEndsInGameOver() throws Exception
	{
		// A card clicked before START GAME is not played.
		clickLegalCard();
		assertTrue(window.getGame().getTrickHistory().noCardsPlayedYet());
		// Starts the game past the START GAME message.
		click(300, 300);
		// North's cards don't react while West is to play.
		click(300, 71);
		assertTrue(window.getGame().getTrickHistory().noCardsPlayedYet());
		for (int trick = 0; trick < 13; trick++) {
			playTrick();
			// The trick's winner leads next, so whoseTurn names the seat the message should
			// announce.
			String winner = Utilities.positionToString(window.getGame().whoseTurn());
			assertEquals(winner + " Wins Trick", message("floatingDialog"));
			// Clears the trick result so the next trick can be played.
			click(300, 300);
		}
		assertEquals("GAME OVER", message("floatingDialog"));
	}

	@Test
	public void computerPlaysEastAndWestAndAutoplayFinishesTheGame() throws Exception
	{
		// The random-hand table from setUp is disposed before a normal game is opened.
		Gui.disposeAll();
		open(Configuration.gameNormal);
		// West, a computer seat, leads as soon as the game starts; then North is the user's.
		click(300, 300);
		// West leads straight away, so one card is down before the user acts.
		assertEquals(1, window.getGame().getTrickHistory().countCardsPlayed());
		assertTrue(panel.isPlayersTurn());
		Gui.edt(() -> controls.getAutoplayTrickButton().doClick());
		// Autoplay fills in the other three cards of the trick.
		assertEquals(4, window.getGame().getTrickHistory().countCardsPlayed());
		assertTrue(message("floatingDialog").endsWith("Wins Trick"));
		click(300, 300);
		Gui.edt(() -> controls.getAutoplayGameButton().doClick());
		assertTrue(window.getGame().isGameFinished());
		assertEquals("GAME OVER", message("floatingDialog"));
	}

	@Test
	public void maxPossibleTricksShowsTheAnalysersCount() throws Exception
	{
		click(300, 300);
		Gui.edt(() -> controls.getShowMaxTrickButton().doClick());
		// The expected count comes from running the analyser on the same game with the same 100.
		int maxTricks = new GlickmanAnalyzer().getMaxTricksQuickly(window.getGame(), 100);
		assertEquals("Max Tricks: " + maxTricks, message("inputMessage"));
	}

	@Test
	public void startOverGoesBackToTheDeal() throws Exception
	{
		click(300, 300);
		playTrick();
		click(300, 300);
		// One card into the second trick, so Start Over has to undo more than a whole trick.
		clickLegalCard();
		press("Start Over");
		assertTrue(window.getGame().getTrickHistory().noCardsPlayedYet());
		// Hand 0 is back to all 13 cards.
		assertEquals(13, window.getGame().getHand(0).getRemainingCards().length);
		assertEquals("START GAME", message("floatingDialog"));
		assertEquals("Offense: 0 tricks", controls.getTrickCountsOffenseLabel().getText());
	}

	@Test
	public void saveWritesTheGameIntoTheProfileOrSaysWhyNot() throws Exception
	{
		// Opening and cancelling the save dialog in one task must leave the table enabled.
		Gui.edt(() -> {
			Gui.button(controls, "Save").doClick();
			controls.getCancelSaveGameButton().doClick();
		});
		assertTrue(window.isEnabled());
		save("");
		assertEquals("Please enter a filename", error());
		save("tabletest1");
		// The file must hold makeBridgeXML of the current game, and the profile lists it with
		// ".xml" added.
		assertEquals(GameXML.makeBridgeXML(window.getGame()), GameXML.readFileIntoString("tabletest1.xml"));
		assertEquals("tabletest1.xml", ProfileXML.getUserProfile(USER).getGameFiles()[0]);
		// Giving the name with ".xml" hits the same file, so the extension isn't added twice.
		save("tabletest1.xml");
		assertEquals("File Exists", error());
	}

	@Test
	public void quitToMainMenuShowsTheLobbyAndQuitProgramAsks() throws Exception
	{
		press("Quit Program");
		JDialog ask = ExitConfirmationDialog.getExitConfirmationDialog(window);
		assertTrue(ask.isVisible());
		Gui.edt(() -> Gui.button(ask, "No").doClick());
		assertFalse(ask.isVisible());
		// Leaving for the main menu shows the lobby the table was built with and disposes the
		// table.
		press("Quit To Main Menu");
		assertTrue(window.getLobbyWindow().isVisible());
		assertFalse(window.isDisplayable());
	}

	@Test
	public void undoAndRedoTakeBackAndReplayCardsOrSayWhyNot() throws Exception
	{
		click(300, 300);
		press("Undo");
		// Undo with no card played gives an error.
		assertEquals("You cannot undo", error());
		int first = clickLegalCard();
		int second = clickLegalCard();
		press("Undo");
		press("Undo");
		assertTrue(window.getGame().getTrickHistory().noCardsPlayedYet());
		press("Redo");
		// Redo replays the undone cards in their first order.
		assertEquals(first, window.getGame().getTrickHistory().getLastPlayCard());
		press("Redo");
		assertEquals(second, window.getGame().getTrickHistory().getLastPlayCard());
		assertEquals(null, error());
		press("Redo");
		// Redo past the last undone card gives an error.
		assertEquals("You cannot redo", error());
	}

	@Test
	public void aNewPlayAndStartOverLeaveNothingToRedo() throws Exception
	{
		click(300, 300);
		clickLegalCard();
		press("Undo");
		// West leads its last card instead of its first.
		clickCard(12);
		press("Start Over");
		click(300, 300);
		press("Redo");
		assertEquals("You cannot redo", error());
		assertTrue(window.getGame().getTrickHistory().noCardsPlayedYet());
	}

	@Test
	public void hintNamesALegalCardOfTheSeatToPlay() throws Exception
	{
		click(300, 300);
		clickLegalCard();
		Gui.edt(() -> controls.getHintButton().doClick());
		String hint = message("inputMessage");
		assertTrue(hint, hint.startsWith("Hint: "));
		BridgeGame game = window.getGame();
		// substring(6) drops "Hint: ", which is six characters, leaving the card text.
		assertTrue(game.isLegalPlay(game.whoseTurnRole(), Card.parseCard(hint.substring(6))));
	}

	@Test
	public void helpButtonOpensTheHelpWindow() throws Exception
	{
		Gui.edt(() -> controls.getHelpButton().doClick());
		Gui.waitFor("help window", () -> Gui.frame(HelpWindow.class) != null);
	}

	@Test
	public void trickCountsFollowTricksAndUndo() throws Exception
	{
		click(300, 300);
		playTrick();
		BridgeGame game = window.getGame();
		assertEquals("Offense: " + game.countOffenseTricks() + " tricks", controls.getTrickCountsOffenseLabel().getText());
		assertEquals("Defense: " + game.countDefenseTricks() + " tricks", controls.getTrickCountsDefenseLabel().getText());
		// After one trick exactly one side has one trick.
		assertEquals(1, game.countOffenseTricks() + game.countDefenseTricks());
		click(300, 300);
		// Undo after the trick's result puts both counts back to zero.
		press("Undo");
		assertEquals("Offense: 0 tricks", controls.getTrickCountsOffenseLabel().getText());
		assertEquals("Defense: 0 tricks", controls.getTrickCountsDefenseLabel().getText());
	}

	private void save(String name) throws Exception
	{
		// Opening the dialog, typing and OK run in one task.
		Gui.edt(() -> {
			Gui.button(controls, "Save").doClick();
			controls.getSaveGameTextField().setText(name);
			controls.getSaveGameOKButton().doClick();
		});
	}

	@Test
	public void loadListsGamesSavedLaterAndShowsAFinishedGameWithItsContract() throws Exception
	{
		press("Load");
		// Load with no saved games gives an error instead of the list dialog.
		assertEquals("No Saved Games", error());
		save("tabletest1");
		press("Load");
		// The load dialog is found as the visible dialog holding a JList; Load with nothing
		// selected is refused.
		Gui.edt(() -> Gui.button(Gui.dialogWith(JList.class), "Load").doClick());
		assertEquals("Please select a game", error());
		Gui.edt(() -> Gui.button(Gui.dialogWith(JList.class), "Cancel").doClick());
		press("Load");
		Gui.edt(() -> {
			JDialog dialog = Gui.dialogWith(JList.class);
			// Closing the load dialog by its window event must also re-enable the table.
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		});
		assertTrue(window.isEnabled());
		// A 3NT game by North played to its last trick, then saved from the table.
		BridgeGame finished = BridgeGame.getChallengeInstance(Card.nextShuffle(), BridgeBid.NORTH, "3NT");
		// Plays the first legal card each turn until all tricks are done.
		while (!finished.isGameFinished()) {
			int role = finished.whoseTurnRole();
			int[] cards = finished.getHand(role).getRemainingCards();
			int i = 0;
			while (!finished.isLegalPlay(role, cards[i])) i++;
			finished.playCard(role, cards[i]);
		}
		// setGame swaps in the finished game only so Save writes it, then the fixed game is
		// restored.
		window.setGame(finished);
		save("tabletest2");
		window.setGame(Gui.fixedGame());
		press("Load");
		JList list = Gui.edt(() -> Gui.find(Gui.dialogWith(JList.class), JList.class));
		// Both games are listed, including the one saved after the first Load.
		assertEquals(2, list.getModel().getSize());
		Gui.edt(() -> {
			list.setSelectedValue("tabletest2.xml", false);
			Gui.button(Gui.dialogWith(JList.class), "Load").doClick();
		});
		assertTrue(window.getGame().isGameFinished());
		// Loading shows the game's contract and trick counts.
		assertEquals("Contract: 3NT", Gui.edt(() -> Gui.label(controls, "Contract:").getText()));
		assertEquals("Offense: " + finished.countOffenseTricks() + " tricks", controls.getTrickCountsOffenseLabel().getText());
		assertEquals(null, error());
	}

	/**
	 * The earlier text table: the computer seats finish West's trick with legal cards, each shown
	 * at its seat.
	 */
	@Test
	public void textTableFinishesATrickForTheComputerSeats() throws Exception
	{
		DisplayPanel text = Gui.edt(() -> new DisplayPanel(window));
		// The text panel plays the remaining seats' cards into West's trick.
		Gui.edt(() -> text.finishTrick());
		Trick trick = window.getGame().getTrickHistory().getLatestTrick();
		assertEquals(3, trick.getCardCount());
		for (int i = 0; i < 3; i++)
			assertEquals(Card.toString(trick.getCards()[i]), text.State.getCardPlayed(BridgeBid.WEST + i));
	}

	@Test
	public void trickReplayShowsEachCardAtTheSeatThatPlayedIt() throws Exception
	{
		click(300, 300);
		playTrick();
		click(300, 300);
		Trick trick = window.getGame().getTrickHistory().getAllTricks()[0];
		assertEquals(BridgeBid.WEST, trick.getLeadBy());
		// (545, 540) is the trick history button that ResourcesTest checks for grey.
		click(545, 540);
		// the first trick in the history frame's list
		click(110, 120);
		Image[] shown = (Image[]) Gui.field(panel, "replayCards");
		Gui.waitFor("replay", () -> shown[0] != null && shown[1] != null && shown[2] != null && shown[3] != null);
		for (int i = 0; i < 4; i++) {
			// replayCards is indexed by seat offset from South, and cards follow in play order
			// from the lead.
			int seat = (trick.getLeadBy() - BridgeBid.SOUTH + i) % 4;
			// Toolkit.getImage caches by file name, so the panel's image for the same path is the
			// very same object that assertSame needs.
			Image face = Toolkit.getDefaultToolkit().getImage("src/org/bb/img/faces/standard/" + Card.toString(trick.getCards()[i]) + ".png");
			assertSame(face, shown[seat]);
		}
		// the history frame's close button stops the replay
		click(513, 86);
		// The replay thread must end once the history frame is closed.
		Thread replay = (Thread) Gui.field(panel, "replay");
		Gui.waitFor("replay stopped", () -> !replay.isAlive());
	}
}
