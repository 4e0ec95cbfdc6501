package dorvonex;

import static org.junit.Assert.*;

import org.junit.Test;

import dorvonex.Library.StatusCache;
import stubs.RouterStandIn;

/** Job 4: the Status frame shows the router's state */
public class StatusTest extends GuiTest
{
	private void waitForStatus() throws Exception
	{
		// Refresh being enabled again is taken as the sign that a status read has finished.
		Gui.waitFor(() -> m_Sc.m_Frame instanceof Status && Gui.button(m_Sc.m_Frame, "Refresh").isEnabled());
	}

	@Test
	public void showsTheRouterStateAndRefreshes() throws Exception
	{
		m_Router = Gui.router("127.0.0.10");
		RouterStandIn.Wan w = new RouterStandIn.Wan();
		w.m_vpi = 8;
		w.m_vci = 35;
		w.m_protocol = "pppoe";
		w.m_service = "svc_0_8_35";
		w.m_ifname = "ppp0";
		m_Router.m_wans.add(w);
		m_Router.m_vccs.add(new RouterStandIn.Vcc(8, 35, "vcmux"));
		login("127.0.0.10");
		menu("Status", Status.class);
		waitForStatus();
		String shown = Gui.onEdt(() -> Gui.shown(m_Sc.m_Frame));
		for (String s : new String[] {"VPI=8 / VCI=35", "PPPoE", "VC Mux", "448 Kbps", "8000 Kbps", "20050412", "Connected"})
			assertTrue(s + " in " + shown, shown.contains(s));
		assertEquals("ppp0", StatusCache.ReadCurrentCache().strInterfaceName);

		m_Router.m_adslUp = false;
		Gui.edt(() -> Gui.button(m_Sc.m_Frame, "Refresh").doClick());
		Gui.waitFor(() -> Gui.shown(m_Sc.m_Frame).contains("Not connected"));
		waitForStatus();

		m_Router.stop();
		Gui.edt(() -> Gui.button(m_Sc.m_Frame, "Refresh").doClick());
		Gui.waitFor(() -> Gui.shown(m_Sc.m_Frame).contains("could not read the status"));
		waitForStatus();
	}
}
