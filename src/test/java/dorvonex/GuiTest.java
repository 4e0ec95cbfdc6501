package dorvonex;

import org.junit.After;

import stubs.RouterStandIn;

/** A test of the program logged in to its own router stand-in */
abstract class GuiTest
{
	RouterStandIn m_Router;
	SureConnect m_Sc;

	/** Starts the stand-in (unless started) and the program, logs in: ISPSelection shows */
	void login(String address) throws Exception
	{
		// A test may start the router itself to set its state before login, as StatusTest does; it
		// is kept then.
		if (m_Router == null)
			m_Router = Gui.router(address);
		m_Sc = Gui.start(address);
		// The login is not saved, so the next test does not find a stored password.
		Gui.login(m_Sc, "secret", false);
		Gui.waitFor(() -> m_Sc.m_Frame instanceof ISPSelection);
	}

	/** Clicks a menu button and waits for its frame */
	void menu(String label, Class<?> frame) throws Exception
	{
		Gui.edt(() -> Gui.button(m_Sc.m_Frame, label).doClick());
		Gui.waitFor(() -> frame.isInstance(m_Sc.m_Frame));
	}

	@After
	public void tearDown() throws Exception
	{
		// Each step checks for null, since a test may fail before it started the router or the
		// program.
		if (m_Router != null)
			m_Router.stop();
		Gui.closeDialogs();
		if (m_Sc == null)
			return;
		if (m_Sc.m_Firewall != null)
			m_Sc.m_Firewall.quit();
		m_Sc.interrupt();
		Gui.edt(() -> m_Sc.m_Frame.dispose());
	}
}
