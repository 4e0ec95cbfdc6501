/*
 * GUI tests check the support link and the upgrade and PPPoE notices. They read a log file, whose
 * path comes from the BROWSER_LOG environment variable, as the record of opened pages. Each test
 * starts with that log deleted, so it holds only what the current test opened.
 */
package dorvonex;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import dorvonex.Library.HyperLink;

/** Jobs 11 support links and 12 the notices */
public class NoticesTest extends GuiTest
{
	/**
	 * new File throws NullPointerException when BROWSER_LOG is unset, so the tests need that
	 * variable in the environment.
	 */
	File m_Log = new File(System.getenv("BROWSER_LOG"));

	@Before
	public void setUp()
	{
		m_Log.delete();
	}

	private String opened() throws Exception
	{
		// Reads the whole log as text; it throws if nothing has been opened since setUp deleted
		// the file.
		return new String(Files.readAllBytes(m_Log.toPath()));
	}

	@Test
	public void supportLinkOpensInTheBrowser() throws Exception
	{
		login("127.0.0.14");
		menu("Support", Support.class);
		HyperLink link = Gui.field(m_Sc.m_Frame, "jUrl1title");
		// The click is passed straight to the link's mouse listeners on the event thread, without
		// a real mouse.
		Gui.edt(() -> {
			for (MouseListener l : link.getMouseListeners())
				l.mouseClicked(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		assertEquals("http://www.usr.com/support\n", opened());
	}

	@Test
	public void upgradeNoticeLinkAndLater() throws Exception
	{
		SwingUtilities.invokeLater(() -> new NotifyUpgrade(null, Locale.getDefault(), "").show());
		Window w = Gui.window(NotifyUpgrade.class);
		Gui.edt(() -> Gui.button(w, "Upgrade Now").doClick());
		assertEquals("http://www.usr.com/support/downloads\n", opened());
		assertFalse(w.isShowing());

		SwingUtilities.invokeLater(() -> new NotifyUpgrade(null, Locale.getDefault(), "").show());
		Window later = Gui.window(NotifyUpgrade.class);
		Gui.edt(() -> Gui.button(later, "Later").doClick());
		assertFalse(later.isShowing());
		assertFalse(m_Log.exists() && opened().contains("\n\n"));
	}

	@Test
	public void enterOnPPPoENoticeOpensTheUpgradeNotice() throws Exception
	{
		SwingUtilities.invokeLater(() -> new NotifyPPPoE(null, Locale.getDefault(), true, "").show());
		Window w = Gui.window(NotifyPPPoE.class);
		// Enter is delivered by calling the OK button's key listeners with a VK_ENTER press. The
		// notice must then open the upgrade notice and close itself.
		SwingUtilities.invokeLater(() -> {
			JButton ok = Gui.find(w, JButton.class, 0);
			for (java.awt.event.KeyListener l : ok.getKeyListeners())
				l.keyPressed(new KeyEvent(ok, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		Window upgrade = Gui.window(NotifyUpgrade.class);
		Gui.edt(() -> Gui.button(upgrade, "Later").doClick());
		Gui.waitFor(() -> !w.isShowing());
	}
}
