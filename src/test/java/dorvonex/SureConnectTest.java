/*
 * GUI tests drive the application from its start. They cover a wrong and a right login password,
 * asking for the router's address when the first one does not answer, and offering a saved login
 * at the next start. They also cover menu navigation, the close event posting an exit message to
 * the controller, and what the MyBundle program prints.
 */
package dorvonex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextField;

import org.junit.Test;

import dorvonex.Library.CMailBox;
import dorvonex.Library.MyBundle;

/** Job 1 login, 2 router address, 13 menus and closing, 15 the MyBundle program */
public class SureConnectTest extends GuiTest
{
	@Test
	public void loginRightAndWrongPassword() throws Exception
	{
		m_Router = Gui.router("127.0.0.2");
		m_Sc = Gui.start("127.0.0.2");
		Gui.login(m_Sc, "wrong", false);
		Gui.waitFor(() -> Gui.shown(m_Sc.m_Frame).contains("incorrect"));
		assertTrue(m_Sc.m_Frame instanceof RooterLogin);
		Gui.login(m_Sc, "secret", false);
		Gui.waitFor(() -> m_Sc.m_Frame instanceof ISPSelection);
		assertEquals("20050412", m_Sc.m_Frame.m_FullVersion.Version());
	}

	@Test
	public void unreachableRouterAsksItsAddress() throws Exception
	{
		m_Router = Gui.router("127.0.0.3");
		m_Sc = Gui.start("127.0.0.4");
		Gui.login(m_Sc, "wrong", false);
		Gui.waitFor(() -> m_Sc.m_Frame instanceof RooterIPAddress);
		Gui.edt(() -> {
			String[] ip = {"127", "0", "0", "3"};
			for (int i = 0; i < 4; i++)
				Gui.type(Gui.find(m_Sc.m_Frame, JTextField.class, i), ip[i]);
			Gui.button(m_Sc.m_Frame, "Login").doClick();
		});
		// the password is wrong there too: the login window shows it again
		Gui.waitFor(() -> m_Sc.m_Frame instanceof RooterLogin && Gui.shown(m_Sc.m_Frame).contains("incorrect"));
		Gui.login(m_Sc, "secret", false);
		Gui.waitFor(() -> m_Sc.m_Frame instanceof ISPSelection);
		// The address typed into the four fields replaces the one the application started with.
		assertEquals("127.0.0.3", m_Sc.m_szAddress);
	}

	@Test
	public void savedLoginIsOfferedAtTheNextStart() throws Exception
	{
		m_Router = Gui.router("127.0.0.5");
		m_Sc = Gui.start("127.0.0.5");
		Gui.login(m_Sc, "secret", true);
		Gui.waitFor(() -> m_Sc.m_Frame instanceof ISPSelection);
		// The first instance is closed and interrupted before a second one starts on the same
		// address, and the second must prefill the password saved by the first run.
		Gui.edt(() -> m_Sc.m_Frame.dispose());
		m_Sc.interrupt();
		m_Sc = Gui.start("127.0.0.5");
		assertEquals("secret", Gui.onEdt(() -> new String(Gui.find(m_Sc.m_Frame, javax.swing.JPasswordField.class, 0).getPassword())));
	}

	@Test
	public void menuMovesToItsFrame() throws Exception
	{
		login("127.0.0.6");
		menu("Advanced", Advance.class);
		menu("Support", Support.class);
	}

	@Test
	public void closingAWindowAsksTheControllerToExit() throws Exception
	{
		CMailBox box = new CMailBox();
		Object controller = new Object();
		int id = box.addClient(controller);
		Advance a = Gui.onEdt(() -> new Advance(box, id, java.util.Locale.US));
		Gui.edt(() -> a.dispatchEvent(new java.awt.event.WindowEvent(a, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertTrue(box.canGet(controller));
		assertEquals("exit", box.getMessage(controller)[1]);
		Gui.edt(() -> a.dispose());
	}

	@Test
	public void myBundleProgramLoadsTheEnglishBundle()
	{
		PrintStream old = System.out;
		java.util.Locale locale = java.util.Locale.getDefault();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try
		{
			MyBundle.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
			// The default locale is restored along with System.out, so later tests do not run in
			// whatever locale main left set.
			java.util.Locale.setDefault(locale);
		}
		// every locale requested loads the English bundle
		assertEquals(out.toString(), 21, out.toString().split("<none>").length - 1);
		assertFalse(out.toString(), out.toString().contains("\t\tx"));
	}
}
