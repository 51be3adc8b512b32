package org.bb.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JList;

import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;
import org.bb.bridge.Trick;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The table window: cards played by mouse clicks on DisplayPanel2D, buttons pressed with doClick.
 * The game is the fixed 2S deal by South, and the user plays every seat (a random hand).
 */
public class TableTest
{
	private static final String USER = "TableTester";

	private GameplayWindow window;
	private DisplayPanel2D panel;
	private ControlPanel controls;

	@Before
	public void setUp() throws Exception
	{
		window = Gui.table(Gui.config(USER, Configuration.gameRandom), Gui.fixedGame());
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
		Gui.edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, x, y, 1, false)));
	}

	/** Clicks the first legal card of the seat to play, where DisplayPanel2D lays it out. */
	private int clickLegalCard() throws Exception
	{
		BridgeGame game = window.getGame();
		int seat = game.whoseTurn();
		int role = game.getRole(seat);
		int[] cards = game.getHand(role).getRemainingCards();
		int i = 0;
		while (!game.isLegalPlay(role, cards[i])) i++;
		int across = ((cards.length - 1) * 25 + 79) / 2;
		int down = ((cards.length - 1) * 20 + 123) / 2;
		switch (seat) {
			case 100: click(300 - across + i * 25 + 12, 529); break;
			case 102: click(300 - across + i * 25 + 12, 71); break;
			case 101: click(49, 300 - down + i * 20 + 10); break;
			default: click(551, 300 - down + i * 20 + 10);
		}
		return cards[i];
	}

	private void playTrick() throws Exception
	{
		for (int i = 0; i < 4; i++) clickLegalCard();
	}

	/** The text of a message the table draws, or null. */
	private String message(String dialogField) throws Exception
	{
		Object dialog = Gui.edt(() -> Gui.field(panel, dialogField));
		return dialog == null ? null : (String) Gui.field(dialog, "message");
	}

	/** The message of the error window on show, or null. */
	private String error() throws Exception
	{
		return Gui.edt(() -> {
			ErrorDialog dialog = Gui.frame(ErrorDialog.class);
			return dialog == null ? null : Gui.find(dialog.getContentPane(), JLabel.class).getText();
		});
	}

	@Test
	public void redoPlaysTheUndoneCardAgainAndSaysWhenThereIsNone() throws Exception
	{
		click(300, 300);
		int card = clickLegalCard();
		Gui.edt(() -> Gui.button(controls, "Undo").doClick());
		assertTrue(window.getGame().getTrickHistory().noCardsPlayedYet());
		Gui.edt(() -> Gui.button(controls, "Redo").doClick());
		assertEquals(card, window.getGame().getTrickHistory().getLastPlayCard());
		assertEquals(null, error());
		Gui.edt(() -> Gui.button(controls, "Redo").doClick());
		assertEquals("You cannot redo", error());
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
		assertEquals(1, game.countOffenseTricks() + game.countDefenseTricks());
		click(300, 300);
		Gui.edt(() -> Gui.button(controls, "Undo").doClick());
		assertEquals("Offense: 0 tricks", controls.getTrickCountsOffenseLabel().getText());
		assertEquals("Defense: 0 tricks", controls.getTrickCountsDefenseLabel().getText());
	}

	private void save(String name) throws Exception
	{
		Gui.edt(() -> {
			Gui.button(controls, "Save").doClick();
			controls.getSaveGameTextField().setText(name);
			controls.getSaveGameOKButton().doClick();
		});
	}

	@Test
	public void loadListsGamesSavedLaterAndShowsAFinishedGameWithItsContract() throws Exception
	{
		save("tabletest1");
		Gui.edt(() -> Gui.button(controls, "Load").doClick());
		Gui.edt(() -> Gui.button(Gui.dialogWith(JList.class), "Cancel").doClick());
		// A 3NT game by North played to its last trick, then saved from the table.
		BridgeGame finished = BridgeGame.getChallengeInstance(Card.nextShuffle(), 102, "3NT");
		while (!finished.isGameFinished()) {
			int role = finished.whoseTurnRole();
			int[] cards = finished.getHand(role).getRemainingCards();
			int i = 0;
			while (!finished.isLegalPlay(role, cards[i])) i++;
			finished.playCard(role, cards[i]);
		}
		window.setGame(finished);
		save("tabletest2");
		window.setGame(Gui.fixedGame());
		Gui.edt(() -> Gui.button(controls, "Load").doClick());
		JList list = Gui.edt(() -> Gui.find(Gui.dialogWith(JList.class), JList.class));
		assertEquals(2, list.getModel().getSize());
		Gui.edt(() -> {
			list.setSelectedValue("tabletest2.xml", false);
			Gui.button(Gui.dialogWith(JList.class), "Load").doClick();
		});
		assertTrue(window.getGame().isGameFinished());
		assertEquals("Contract: 3NT", Gui.edt(() -> Gui.label(controls, "Contract:").getText()));
		assertEquals(null, error());
	}

	@Test
	public void trickReplayShowsEachCardAtTheSeatThatPlayedIt() throws Exception
	{
		click(300, 300);
		playTrick();
		click(300, 300);
		Trick trick = window.getGame().getTrickHistory().getAllTricks()[0];
		assertEquals(101, trick.getLeadBy());
		click(545, 540);
		// the first trick in the history frame's list
		click(110, 120);
		Image[] shown = (Image[]) Gui.field(panel, "replayCards");
		Gui.waitFor("replay", () -> shown[0] != null && shown[1] != null && shown[2] != null && shown[3] != null);
		for (int i = 0; i < 4; i++) {
			int seat = (trick.getLeadBy() - 100 + i) % 4;
			Image face = Toolkit.getDefaultToolkit().getImage("src/org/bb/img/faces/standard/" + Card.toString(trick.getCards()[i]) + ".png");
			assertSame(face, shown[seat]);
		}
		// the history frame's close button stops the replay
		click(513, 86);
		Thread replay = (Thread) Gui.field(panel, "replay");
		Gui.waitFor("replay stopped", () -> !replay.isAlive());
	}
}
