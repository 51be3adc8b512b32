package org.bb.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpListener implements ActionListener, HyperlinkListener {

	// Fields
	private HelpWindow window;
	/**
	 * Holds at most 16 pages. Slots after currentPage hold forward pages, and every slot past the
	 * last forward page is null.
	 */
	private URL[] history;
	private int currentPage;
	private String baseURL;
	
	/**
	 * Sets the reference to the window and sets the additional variables to their starting values
	 */
	HelpListener(HelpWindow parent) {
		window = parent;
		baseURL = "org/bb/help/";
		history = new URL[16];
		history[0] = this.getClass().getClassLoader().getResource(baseURL+"index.html");
		currentPage = 0;
	}
	
	/**
	 * Handles the hyperlink clicked event
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
			handleLink(e.getURL());
	}
	
	/**
	 * Handles the Back/Forward button being clicked
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == window.getBackButton()) {
			window.getBackButton().setSelected(false);
			handleBack();
		} else if (e.getSource() == window.getForwardButton()) {
			window.getForwardButton().setSelected(false);
			handleForward();
		}
	}
	
	/**
	 * Adds the URL to the history queue and sets buttons accordingly 
	 * @param url The URL of the link
	 */
	private void handleLink(URL url) {
		// If the history is full, move the second half of the queue to the front to make more room
		if (currentPage == 15) {
			URL[] newHistory = new URL[16];
			// Keeps slots 8..15 as 0..7 and drops the older pages, including the index page.
			// Setting currentPage to 7 puts the new link at slot 8.
			System.arraycopy(history,8,newHistory,0,8);
			history = newHistory;
			currentPage = 7;
		}
		currentPage++;
		history[currentPage] = url;
		window.getBackButton().setEnabled(true);
		window.getForwardButton().setEnabled(false);
		// Clearing the later slots discards the old forward history, so Forward cannot lead past
		// the new page.
		for (int i=currentPage+1;i < 16;i++)
			history[i] = null;
		window.navigateToPage(url.toString());
	}
	
	/**
	 * Navigates backward a page and sets buttons accordingly 
	 */
	private void handleBack() {
		// This relies on the back button being disabled at page 0; otherwise currentPage would
		// become -1.
		currentPage--;
		if (currentPage == 0)
			window.getBackButton().setEnabled(false);
		window.getForwardButton().setEnabled(true);
		window.navigateToPage(history[currentPage].toString());
	}
	
	/**
	 * Navigates forward a page and sets buttons accordingly 
	 */
	private void handleForward() {
		window.getBackButton().setEnabled(true);
		currentPage++;
		// Forward is disabled when the next slot is past the array end or empty.
		if (currentPage+1 >= 16 || history[currentPage+1] == null)
			window.getForwardButton().setEnabled(false);
		window.navigateToPage(history[currentPage].toString());
	}

}
