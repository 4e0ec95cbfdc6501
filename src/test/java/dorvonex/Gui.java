package dorvonex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import stubs.RouterStandIn;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives the real frames and controller against the router stand-in */
class Gui
{
	/**
	 * Deletes the settings, status and saved-login files in the working directory, so a test never
	 * starts with a password or settings another test left.
	 */
	static RouterStandIn router(String address) throws Exception
	{
		for (String f : new String[] {"settings.ini", "status.ini", SureConnect.LOGIN_FILE})
			new File(f).delete();
		RouterStandIn r = new RouterStandIn(address, "admin", "secret");
		r.start();
		return r;
	}

	/** A controller started on the address, its login frame shown */
	static SureConnect start(String address) throws Exception
	{
		SureConnect sc = new SureConnect(address);
		// A daemon thread, so a controller left running cannot keep the JVM alive after the tests.
		sc.setDaemon(true);
		sc.start();
		waitFor(() -> sc.m_Frame instanceof RooterLogin);
		return sc;
	}

	/** Logs in with the password and waits for the next frame */
	static void login(SureConnect sc, String password, boolean save) throws Exception
	{
		RooterLogin f = (RooterLogin)sc.m_Frame;
		edt(() -> {
			type(find(f, javax.swing.JPasswordField.class, 0), password);
			find(f, javax.swing.JCheckBox.class, 0).setSelected(save);
			button(f, "Login").doClick();
		});
	}

	/** A component of a frame, by its field name */
	static <T> T field(Object frame, String name) throws Exception
	{
		// Finds only fields declared by the frame's own class, not inherited ones. An unknown name
		// throws NoSuchFieldException.
		java.lang.reflect.Field f = frame.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T)f.get(frame);
	}

	/** Closes the dialogs left open */
	static void closeDialogs() throws Exception
	{
		// Disposes every dialog in the JVM, not only those of the current test.
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof java.awt.Dialog)
					w.dispose();
		});
	}

	/** Types the text in a field: its key listeners see the key released */
	static void type(JTextComponent c, String text)
	{
		// setText fires no key events, so the listeners that react to typing are called by hand.
		// Only keyReleased is sent.
		c.setText(text);
		for (java.awt.event.KeyListener l : c.getKeyListeners())
			l.keyReleased(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_UNDEFINED, java.awt.event.KeyEvent.CHAR_UNDEFINED));
	}

	static void waitFor(Callable<Boolean> c) throws Exception
	{
		waitFor(c, 30);
	}

	/** Waits up to that many seconds */
	static void waitFor(Callable<Boolean> c, int seconds) throws Exception
	{
		// Polls every 100 ms, so 30 seconds gives 300 tries. The time the check takes adds to each
		// try, so the real wait can be longer.
		for (int i = 0; i < seconds * 10; i++)
		{
			if (onEdt(c))
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	static <T> T onEdt(Callable<T> c) throws Exception
	{
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		// SwingUtilities.invokeAndWait throws an Error when called on the event dispatch thread,
		// so onEdt, edt and waitFor must be called from the test thread only.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				r[0] = c.call();
			}
			catch (Exception x)
			{
				// Any Exception from the check is rethrown on the caller's thread, which ends
				// waitFor at once. An Error instead comes back wrapped by invokeAndWait.
				e[0] = x;
			}
		});
		if (e[0] != null)
			throw e[0];
		return (T)r[0];
	}

	static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	static <T> List<T> all(Component c, Class<T> type, List<T> out)
	{
		// Collects depth first, a parent before its children, so find's index counts in that
		// order. Components that are not showing never count.
		if (type.isInstance(c) && c.isShowing())
			out.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container)c).getComponents())
				all(child, type, out);
		return out;
	}

	static <T> T find(Container c, Class<T> type, int index)
	{
		// Throws IndexOutOfBoundsException when fewer components match than the index needs.
		return all(c, type, new ArrayList<T>()).get(index);
	}

	static JTextComponent text(Container c, int index)
	{
		return find(c, JTextComponent.class, index);
	}

	/** The showing button with that text */
	static AbstractButton button(Container c, String label)
	{
		for (AbstractButton b : all(c, AbstractButton.class, new ArrayList<AbstractButton>()))
			if (label.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + label);
	}

	/** The showing label with that text */
	static javax.swing.JLabel label(Container c, String text)
	{
		for (javax.swing.JLabel l : all(c, javax.swing.JLabel.class, new ArrayList<javax.swing.JLabel>()))
			if (text.equals(l.getText()))
				return l;
		throw new AssertionError("no label " + text);
	}

	/** Clicks as the mouse does: a button is pressed, then the mouse listeners hear the click */
	static void click(Component c)
	{
		// A button hears both its action listeners, through doClick, and its mouse listeners.
		if (c instanceof AbstractButton)
			((AbstractButton)c).doClick();
		for (java.awt.event.MouseListener l : c.getMouseListeners())
			l.mouseClicked(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}

	/** Waits for a showing window of that class */
	static <T extends Window> T window(Class<T> type) throws Exception
	{
		Object[] w = new Object[1];
		waitFor(() -> {
			// When several windows of the class show, the last one listed is taken.
			for (Window x : Window.getWindows())
				if (type.isInstance(x) && x.isShowing())
					w[0] = x;
			return w[0] != null;
		});
		return type.cast(w[0]);
	}

	/** The showing text of a window */
	static String shown(Window w)
	{
		StringBuilder s = new StringBuilder();
		for (Component c : all(w, Component.class, new ArrayList<Component>()))
			if (c instanceof javax.swing.JLabel)
				s.append(((javax.swing.JLabel)c).getText()).append('\n');
			else if (c instanceof JTextComponent)
				s.append(((JTextComponent)c).getText()).append('\n');
		return s.toString();
	}
}
