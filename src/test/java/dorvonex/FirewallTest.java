/*
 * Tests the Firewall frame and its panels against a router started for each test. open writes a
 * StatusCache with a protocol and an interface before logging in, and the frame reads that cache
 * when it opens. reopen moves to Support before going back, so every wait sees a newly built
 * Firewall frame. Each step is timed by waiting on the frame's enable-firewall checkbox or on
 * router flags, with the ROUTER limit.
 */
package dorvonex;

import static org.junit.Assert.*;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import stubs.RouterStandIn;
import org.junit.Test;

import dorvonex.Library.CFileIni;
import dorvonex.Library.StatusCache;

/** Jobs 5 firewall setup, 6 URL filter, 7 specific applications, 12 the firewall notices */
public class FirewallTest extends GuiTest
{
	// seconds: the firewall session logs in for each step, about 6 s a time
	static final int ROUTER = 180;

	/** Logs in with the status of a line read, then opens the Firewall frame */
	Firewall open(String address, String protocol, String ifname) throws Exception
	{
		// The cached protocol and interface name are what the frame builds its rules on; the last
		// test shows the frame refuses to open without a cache, or with a bridged one.
		StatusCache s = new StatusCache();
		s.strProtocol = protocol;
		s.strInterfaceName = ifname;
		s.WriteCache();
		login(address);
		return reopen();
	}

	/** Opens the Firewall frame (from another one) and waits until it shows the router's state */
	Firewall reopen() throws Exception
	{
		// Going through Support is needed because the wait below would accept the Firewall frame
		// already shown.
		if (m_Sc.m_Frame instanceof Firewall)
		{
			Gui.edt(() -> Gui.button(m_Sc.m_Frame, "Support").doClick());
			Gui.waitFor(() -> m_Sc.m_Frame instanceof Support);
		}
		Gui.edt(() -> Gui.button(m_Sc.m_Frame, "Firewall").doClick());
		// The checkbox only becomes enabled once the frame has read the router's state, so its
		// being enabled means that read is done.
		Gui.waitFor(() -> m_Sc.m_Frame instanceof Firewall && ((Firewall)m_Sc.m_Frame).jSetupPanel.jEnableFirewall.isEnabled(), ROUTER);
		return (Firewall)m_Sc.m_Frame;
	}

	/** Applies and waits until the frame is enabled again */
	void apply(Firewall f) throws Exception
	{
		Gui.edt(() -> Gui.button(f, "Apply").doClick());
		Gui.waitFor(() -> f.jSetupPanel.jEnableFirewall.isEnabled(), ROUTER);
	}

	@Test
	public void firewallOnWithChatBlockedThenOff() throws Exception
	{
		m_Router = Gui.router("127.0.0.20");
		Firewall f = open("127.0.0.20", "PPPoE", "ppp0");
		// A router that starts with no firewall shows it as off, with chat allowed.
		assertFalse(f.jSetupPanel.jEnableFirewall.isSelected());
		assertTrue(f.jSetupPanel.jAllowCHAT.isSelected());
		Gui.edt(() -> {
			Gui.click(f.jSetupPanel.jEnableFirewall);
			Gui.click(f.jSetupPanel.jAllowCHAT);
		});
		apply(f);
		assertTrue(m_Router.m_firewall);
		// the chat rules use a full-week reject action on the WAN interface
		RouterStandIn.FwRule chat = m_Router.m_rules.stream().filter(r -> r.m_priority == 24000).findFirst().get();
		// The chat rule's action must reject traffic on ppp0, the interface written into the cache
		// by open.
		assertTrue(m_Router.m_actions.stream().anyMatch(a -> a.m_id == chat.m_fw && a.m_action.equals("reject") && a.m_ifname.equals("ppp0")));
		// A new frame reads the router again: the firewall is on, chat is blocked, and
		// peer-to-peer keeps its default.
		Firewall g = reopen();
		assertTrue(g.jSetupPanel.jEnableFirewall.isSelected());
		assertFalse(g.jSetupPanel.jAllowCHAT.isSelected());
		assertTrue(g.jSetupPanel.jAllowPeer_to_Peer.isSelected());
		Gui.edt(() -> {
			Gui.click(g.jSetupPanel.jEnableFirewall);
			Gui.button(g, "Apply").doClick();
		});
		// Here the wait is on the router's flag, because the frame has no other sign that
		// switching off has finished.
		Gui.waitFor(() -> !m_Router.m_firewall, ROUTER);
	}

	/** Adds or edits (the selected one) a URL through the URL dialog */
	void url(Firewall f, String button, String text) throws Exception
	{
		// the URL dialog is modal
		SwingUtilities.invokeLater(() -> Gui.button(f, button).doClick());
		// Gui.window polls until the dialog shows, since invokeLater returns at once.
		FilterUrlPopup p = Gui.window(FilterUrlPopup.class);
		Gui.edt(() -> {
			Gui.type(Gui.text(p, 0), text);
			Gui.button(p, "OK").doClick();
		});
		// Waiting until the dialog has closed keeps the next click from landing while it is still
		// open.
		Gui.waitFor(() -> !p.isShowing());
	}

	@Test
	public void urlFilterAddsEditsAndRemovesTheRoutersAcls() throws Exception
	{
		m_Router = Gui.router("127.0.0.21");
		m_Router.m_firewall = true;
		Firewall f = open("127.0.0.21", "PPPoA", "ppp0");
		Gui.edt(() -> {
			Gui.click(Gui.label(f, "URL Filter"));
			Gui.click(f.jURLFilterPanel.jEnableURLFilter);
		});
		url(f, "Add", "games.example.com");
		url(f, "Add", "chat.example.com");
		// Apply tells, in a modal notice, that the browser needs the router as its proxy
		SwingUtilities.invokeLater(() -> Gui.button(f, "Apply").doClick());
		NotifyFirewallProxy n = Gui.window(NotifyFirewallProxy.class);
		Gui.edt(() -> Gui.button(n, "OK").doClick());
		Gui.waitFor(() -> f.jSetupPanel.jEnableFirewall.isEnabled(), ROUTER);
		assertTrue(m_Router.m_httpProxy);
		// The filter's enabled state is also saved on the PC, in firewall.ini.
		assertEquals("Enable", new CFileIni("firewall.ini").readString("URLFILTERSETTING", "EnableURLFilter"));
		// Both URLs become router ACLs, in the order they were added, with the deny action.
		assertEquals(2, m_Router.m_acls.size());
		assertEquals("games.example.com", m_Router.m_acls.get(0).m_domain);
		assertEquals("deny", m_Router.m_acls.get(0).m_action);
		// the second one, shown first once the first is removed, is the one edited
		JList<?> list = Gui.field(f.jURLFilterPanel, "jUrlList");
		Gui.edt(() -> {
			// After games.example.com is removed, index 0 is chat.example.com, so Edit changes
			// that one.
			list.setSelectedValue("games.example.com", false);
			Gui.button(f, "Remove").doClick();
			list.setSelectedIndex(0);
		});
		url(f, "Edit", "news.example.com");
		// This Apply runs inside edt, so it must show no modal notice this time; a notice would
		// block the call.
		Gui.edt(() -> Gui.button(f, "Apply").doClick());
		Gui.waitFor(() -> m_Router.m_acls.size() == 1 && m_Router.m_acls.get(0).m_domain.equals("news.example.com"), ROUTER);
	}

	@Test
	public void specificApplicationIsKeptAcrossAReopen() throws Exception
	{
		m_Router = Gui.router("127.0.0.22");
		m_Router.m_firewall = true;
		Firewall f = open("127.0.0.22", "PPPoE", "ppp0");
		Gui.edt(() -> {
			Gui.click(Gui.label(f, "Specific Applications"));
			Gui.button(f, "Add").doClick();
		});
		// SpecificApp is found by polling, after the Add click has returned.
		SpecificApp a = Gui.window(SpecificApp.class);
		Gui.edt(() -> {
			Gui.find(a, JComboBox.class, 0).setSelectedItem("ICQ");
			Gui.button(a, "OK").doClick();
			// Disable acts on the row just added, so the reopened table should show it as
			// disabled.
			Gui.button(f, "Disable").doClick();
		});
		Firewall g = reopen();
		Gui.edt(() -> {
			Gui.click(Gui.label(g, "Specific Applications"));
			JTable t = Gui.find(g, JTable.class, 0);
			assertEquals(1, t.getRowCount());
			// ICQ fills in port 5190 by itself, and the row survives reading the router again.
			assertEquals("Disabled ICQ 5190", t.getValueAt(0, 0) + " " + t.getValueAt(0, 1) + " " + t.getValueAt(0, 2));
		});
	}

	@Test
	public void specificApplicationTypedWithoutTheListOfApplications() throws Exception
	{
		java.nio.file.Path ini = java.nio.file.Paths.get("firewall.ini");
		// The file's bytes are kept so the finally block can restore it for the tests that follow.
		byte[] kept = java.nio.file.Files.readAllBytes(ini);
		try
		{
			java.nio.file.Files.delete(ini);
			// The panel is built by itself, with no frame or router, and while firewall.ini is
			// missing.
			CFWSpecAppPanel p = Gui.onEdt(() -> new CFWSpecAppPanel(java.util.Locale.US));
			Gui.edt(() -> p.AddButtonAction());
			SpecificApp a = Gui.window(SpecificApp.class);
			Gui.edt(() -> {
				Gui.find(a, JComboBox.class, 0).setSelectedItem("Game");
				// a trailing separator adds no port
				Gui.type(Gui.text(a, 1), "80,");
				Gui.button(a, "OK").doClick();
			});
			// A row typed in by hand starts as Enabled, with the single port 80.
			assertEquals("Enabled Game 80", p.jAppTable.getValueAt(0, 0) + " " + p.jAppTable.getValueAt(0, 1) + " " + p.jAppTable.getValueAt(0, 2));
		}
		finally
		{
			java.nio.file.Files.write(ini, kept);
		}
	}

	@Test
	public void firewallNeedsTheStatusOfARoutedLine() throws Exception
	{
		// No StatusCache has been written in this test, so the frame refuses with the "not known
		// yet" notice.
		login("127.0.0.23");
		Gui.edt(() -> Gui.button(m_Sc.m_Frame, "Firewall").doClick());
		NotifyFirewallForbiden n = Gui.window(NotifyFirewallForbiden.class);
		assertTrue(Gui.onEdt(() -> Gui.shown(n)).contains("not known yet"));
		Gui.edt(() -> Gui.button(n, "OK").doClick());
		// A Bridge protocol on a nas interface makes the frame refuse again, this time as bridged.
		StatusCache s = new StatusCache();
		s.strProtocol = "Bridge";
		s.strInterfaceName = "nas_0_8_35";
		s.WriteCache();
		Gui.edt(() -> Gui.button(m_Sc.m_Frame, "Firewall").doClick());
		NotifyFirewallForbiden b = Gui.window(NotifyFirewallForbiden.class);
		assertTrue(Gui.onEdt(() -> Gui.shown(b)).contains("bridged"));
		Gui.edt(() -> Gui.button(b, "OK").doClick());
		// Confirming the bridged notice returns the user to ISPSelection.
		assertTrue(m_Sc.m_Frame instanceof ISPSelection);
	}

	@Test
	public void routerLostMidApplyLeavesTheFrameEnabledWithAnError() throws Exception
	{
		m_Router = Gui.router("127.0.0.24");
		Firewall f = open("127.0.0.24", "PPPoE", "ppp0");
		Gui.edt(() -> {
			Gui.click(f.jSetupPanel.jEnableFirewall);
			Gui.click(f.jSetupPanel.jAllowCHAT);
			Gui.button(f, "Apply").doClick();
		});
		// lost once the firewall is on, before the chat rules
		Gui.waitFor(() -> m_Router.m_firewall, ROUTER);
		// The router is stopped after the firewall is on but before any rule is added.
		m_Router.stop();
		// The frame must report the lost router and enable itself again, and the router must hold
		// no rules.
		Gui.waitFor(() -> Gui.shown(f).contains("did not answer") && f.jSetupPanel.jEnableFirewall.isEnabled(), ROUTER);
		assertTrue(m_Router.m_rules.isEmpty());
	}
}
