package org.bb.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JEditorPane;

import org.junit.After;
import org.junit.Test;

/**
 * The images and help pages that the windows load are there.
 */
public class ResourcesTest
{
	@After
	public void tearDown() throws Exception
	{
		Gui.disposeAll();
	}

	@Test
	public void tableShowsBackgroundCardsAndTrickHistoryButton() throws Exception
	{
		GameplayWindow window = Gui.table(Gui.config("Tester", Configuration.gameNormal), Gui.fixedGame());
		DisplayPanel2D panel = window.getDisplayPanel2D();
		// Images load in the background, so each is waited for: the table's green, a South card
		// face, a West card back, the grey trick history button.
		Gui.waitFor("background", () -> Gui.pixel(panel, 5, 5) == 0x05C903);
		Gui.waitFor("card face", () -> Gui.pixel(panel, 300, 560) == 0xFFFFFF);
		Gui.waitFor("card back", () -> Gui.pixel(panel, 50, 300) == 0x2846A0);
		Gui.waitFor("trick history button", () -> Gui.pixel(panel, 545, 540) == 0x808080);
	}

	@Test
	public void helpWindowShowsIndexAndNavigation() throws Exception
	{
		HelpWindow help = Gui.edt(() -> new HelpWindow());
		Gui.edt(help);
		JEditorPane content = Gui.find(help.getContentPane(), JEditorPane.class);
		assertTrue(content.getPage().toString().endsWith("org/bb/help/index.html"));
		assertTrue(content.getText().contains("BridgeBrain Help"));
		assertEquals(45, help.getBackButton().getIcon().getIconWidth());
	}
}
