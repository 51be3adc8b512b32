package org.bb.gui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.bb.app.UserProfile;
import org.bb.bridge.BridgeBid;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.Card;

/**
 * Helpers for the window tests: work on the Swing thread, wait for what a window shows, and find
 * its parts.
 */
class Gui
{
	static
	{
		// MouseEvent's class initialiser takes the toolkit's lock. Run here, before any window
		// shows, it can't deadlock with the toolkit thread, which needs the class for pointer
		// events, as it can when a test first builds a MouseEvent on the Swing thread.
		MouseEvent.getMouseModifiersText(0);
	}

	static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T edt(Callable<T> c) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try { result.set(c.call()); } catch (Exception e) { throw new RuntimeException(e); }
		});
		return result.get();
	}

	/** Waits up to ten seconds for the condition, checked on the Swing thread. */
	static void waitFor(String what, BooleanSupplier condition) throws Exception
	{
		for (int i = 0; i < 200; i++) {
			if (edt(() -> condition.getAsBoolean())) return;
			Thread.sleep(50);
		}
		assertTrue(what, false);
	}

	/** The colour the component paints at (x, y); call it on the Swing thread. */
	static int pixel(JComponent c, int x, int y)
	{
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(image.getGraphics());
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	/** The first visible frame of the type, or null. */
	static <T extends Frame> T frame(Class<T> type)
	{
		for (Frame f : Frame.getFrames())
			if (type.isInstance(f) && f.isVisible()) return type.cast(f);
		return null;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> which)
	{
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && which.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T inner = find((Container) c, type, which);
				if (inner != null) return inner;
			}
		}
		return null;
	}

	static <T extends Component> T find(Container root, Class<T> type)
	{
		return find(root, type, c -> true);
	}

	static JButton button(Container root, String text)
	{
		return find(root, JButton.class, b -> text.equals(b.getText()));
	}

	static JLabel label(Container root, String start)
	{
		return find(root, JLabel.class, l -> l.getText() != null && l.getText().startsWith(start));
	}

	/** The first visible dialog that holds a component of the type, or null. */
	static JDialog dialogWith(Class<? extends Component> part)
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && find((JDialog) w, part) != null) return (JDialog) w;
		return null;
	}

	/** Reads a private field, for what the table draws but keeps to itself. */
	static Object field(Object owner, String name)
	{
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static Configuration config(String username, int gameType)
	{
		Configuration config = new Configuration(new UserProfile(username, new HashMap<String, String>()));
		config.setGameType(gameType);
		return config;
	}

	/** A 2S game declared by South; card j of each hand is ordinal j*4 + hand. */
	static BridgeGame fixedGame()
	{
		int[] deck = new int[52];
		for (int i = 0; i < 52; i++) deck[i] = Card.fromOrdinal((i % 13) * 4 + i / 13);
		return BridgeGame.getChallengeInstance(deck, BridgeBid.SOUTH, "2S");
	}

	/** Opens a table as the setup window's OK does, and waits for it. */
	static GameplayWindow table(Configuration config, BridgeGame game) throws Exception
	{
		GameplayWindow window = edt(() -> new GameplayWindow(new LobbyWindow(null, config), config, game));
		edt(window);
		return window;
	}

	static void disposeAll() throws Exception
	{
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}
}
