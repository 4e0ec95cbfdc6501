/*
 * Tests ISPSelection's Apply against a router started for each test. The test logs in, picks the
 * first country and an ISP, and types values into the frame's fields by field name. Apply is
 * counted as finished once the Status frame shows with Refresh enabled. The router's WAN and VCC
 * entries are then checked, and the frame is reopened to check that the settings come back.
 */
package dorvonex;

import static org.junit.Assert.*;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;


/** Job 3: ISPSelection's Apply configures the router */
public class ISPSelectionTest extends GuiTest
{
	private ISPSelection openISPSelection(String address) throws Exception
	{
		login(address);
		return (ISPSelection)m_Sc.m_Frame;
	}

	// picks an ISP of the first country in the Country box and the ISP list shown, and types the fields given as name, text pairs
	private void apply(ISPSelection f, int isp, String... fields) throws Exception
	{
		// Everything runs in one edt call, so the selections and typing are done before Apply is
		// clicked.
		Gui.edt(() -> {
			try
			{
				Gui.find(f, JComboBox.class, 0).setSelectedIndex(0);
				Gui.find(f, JList.class, 0).setSelectedIndex(isp);
				for (int i = 0; i < fields.length; i += 2)
					Gui.type(Gui.field(f, fields[i]), fields[i + 1]);
			}
			catch (Exception e)
			{
				// A Runnable cannot throw checked exceptions, so the reflection errors from
				// Gui.field are wrapped here.
				throw new RuntimeException(e);
			}
			f.jApplyButton.doClick();
		});
	}

	@Test
	public void pppoeThenRoutedReplacesIt() throws Exception
	{
		ISPSelection f = openISPSelection("127.0.0.8");
		// The ISP at index 0 of the first country must configure PPPoE on VPI 0, VCI 35, with the
		// typed user and password.
		apply(f, 0, "jUserNameField", "joe", "jPasswordField", "pw1");
		Gui.waitFor(() -> m_Sc.m_Frame instanceof Status && Gui.button(m_Sc.m_Frame, "Refresh").isEnabled());
		assertEquals("pppoe", m_Router.findWan(0, 35).getProtocol());
		assertEquals("joe", m_Router.findWan(0, 35).getUser());
		assertEquals("pw1", m_Router.findWan(0, 35).getPassword());

		// the settings come back, password included
		Gui.closeDialogs();
		menu("ADSL Configuration", ISPSelection.class);
		ISPSelection again = (ISPSelection)m_Sc.m_Frame;
		assertEquals("joe", Gui.onEdt(() -> ((JTextField)Gui.field(again, "jUserNameField")).getText()));
		// The password comes back as typed, so it is stored in a form that can be read back.
		assertEquals("pw1", Gui.onEdt(() -> new String(((JPasswordField)Gui.field(again, "jPasswordField")).getPassword())));

		// The ISP at index 1 is a routed one, given a static address, mask, DNS servers and
		// gateway.
		apply(again, 1, "jIPAddressField1", "10", "jIPAddressField2", "0", "jIPAddressField3", "0", "jIPAddressField4", "2",
			"jSubnetMaskField1", "255", "jSubnetMaskField2", "255", "jSubnetMaskField3", "255", "jSubnetMaskField4", "0",
			"jDNSprimField1", "10", "jDNSprimField2", "0", "jDNSprimField3", "0", "jDNSprimField4", "1",
			"jDNSsecField1", "10", "jDNSsecField2", "0", "jDNSsecField3", "0", "jDNSsecField4", "1",
			"jGatewayField1", "10", "jGatewayField2", "0", "jGatewayField3", "0", "jGatewayField4", "1");
		Gui.waitFor(() -> m_Sc.m_Frame instanceof Status && Gui.button(m_Sc.m_Frame, "Refresh").isEnabled());
		// The router must hold exactly one WAN and one VCC, so the routed link on 0/38 replaces
		// the PPPoE one rather than adding to it.
		assertEquals(1, m_Router.m_wans.size());
		assertEquals(1, m_Router.m_vccs.size());
		assertEquals("ipoa", m_Router.findWan(0, 38).getProtocol());
		assertEquals("10.0.0.2", m_Router.findWan(0, 38).getIp());
	}

	@Test
	public void unreachableRouterCancelsTheApply() throws Exception
	{
		ISPSelection f = openISPSelection("127.0.0.9");
		// The router is stopped after login, so Apply must fail, show "could not be applied" and
		// leave the same frame showing.
		m_Router.stop();
		apply(f, 0, "jUserNameField", "joe", "jPasswordField", "pw1");
		Gui.waitFor(() -> Gui.shown(f).contains("could not be applied"));
		assertSame(f, m_Sc.m_Frame);
	}
}
