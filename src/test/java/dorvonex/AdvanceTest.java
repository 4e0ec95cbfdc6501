/*
 * Drives the Wireless and Advanced frames against a router started on its own loopback address for
 * each test. Each test logs in, opens a frame through its menu button and checks two things: the
 * text the frame shows and the state the router ends with. Firmware images are written to
 * temporary files, and password changes are checked through new Telnet logins.
 */
package dorvonex;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;


/** Jobs 8 wireless, 9 firmware upgrade, 10 router password */
public class AdvanceTest extends GuiTest
{
	private void open(String address, String menu, Class<?> frame) throws Exception
	{
		login(address);
		menu(menu, frame);
	}

	@Test
	public void wirelessShowsRefreshesAndConfigures() throws Exception
	{
		// WEP is turned on before login, so the frame must not show "Disabled".
		m_Router = Gui.router("127.0.0.11");
		m_Router.m_wep = true;
		open("127.0.0.11", "Wireless", Wireless.class);
		String shown = Gui.onEdt(() -> Gui.shown(m_Sc.m_Frame));
		assertTrue(shown, shown.contains("USR8022") && !shown.contains("Disabled"));
		// The SSID changes only on the router, so "Garden" can appear only if Refresh reads the
		// router again.
		m_Router.m_ssid = "Garden";
		Gui.edt(() -> Gui.button(m_Sc.m_Frame, "Refresh").doClick());
		Gui.waitFor(() -> Gui.shown(m_Sc.m_Frame).contains("Garden"));

		// The log is deleted first, so afterwards it holds only the URL opened by this click.
		File log = new File(System.getenv("BROWSER_LOG"));
		log.delete();
		Gui.edt(() -> Gui.button(m_Sc.m_Frame, "Configure Wireless").doClick());
		assertEquals("http://127.0.0.11/index-wireless.html\n", new String(Files.readAllBytes(log.toPath())));
	}

	private String image(String header, int size) throws Exception
	{
		// The image is a header line, a newline and size zero bytes; the file is removed when the
		// JVM exits.
		File f = File.createTempFile("image", ".bin");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write((header + "\n").getBytes());
		out.write(new byte[size]);
		out.close();
		return f.getPath();
	}

	private void upgrade(String path) throws Exception
	{
		Gui.edt(() -> {
			Advance f = (Advance)m_Sc.m_Frame;
			Gui.type(f.BinaryFileField, path);
			f.UpgradeButton.doClick();
		});
	}

	@Test
	public void firmwareUpgradeChecksAndSendsTheImage() throws Exception
	{
		open("127.0.0.12", "Advanced", Advance.class);
		Advance f = (Advance)m_Sc.m_Frame;
		// A header with annex B is refused, and so is a file with no USRFW header; neither one
		// changes the router's firmware.
		upgrade(image("USRFW BASS 20070101 B", 1000));
		assertTrue(Gui.onEdt(() -> Gui.shown(f)).contains("not a valid firmware"));
		upgrade(image("garbage", 1000));
		assertTrue(Gui.onEdt(() -> Gui.shown(f)).contains("not a valid firmware"));
		assertEquals("20050412", m_Router.m_firmware);

		// A valid annex A image of 100000 bytes must fill the progress bar, and Status must then
		// show the new version date.
		upgrade(image("USRFW BASS 20070101 A", 100000));
		Gui.waitFor(() -> Gui.shown(f).contains("upgraded successfully"));
		assertEquals(100, (int)Gui.onEdt(() -> ((JProgressBar)Gui.field(f, "jProgressBar1")).getValue()));
		Gui.edt(() -> Gui.button(f, "Status").doClick());
		Gui.waitFor(() -> m_Sc.m_Frame instanceof Status && Gui.shown(m_Sc.m_Frame).contains("20070101"));
	}

	private AdvSetPassword passwordDialog() throws Exception
	{
		// The click is queued instead of run through edt, so the test does not wait on it and can
		// look for the dialog while it opens.
		SwingUtilities.invokeLater(() -> Gui.button(m_Sc.m_Frame, "Change Password").doClick());
		return Gui.window(AdvSetPassword.class);
	}

	private void change(AdvSetPassword d, String old, String now) throws Exception
	{
		Gui.edt(() -> {
			Gui.type(d.jOldPasswordField, old);
			Gui.type(d.jNewPasswordField, now);
			Gui.type(d.jRepeatPasswordField, now);
			d.jApplyButton.doClick();
		});
	}

	@Test
	public void routerPasswordChange() throws Exception
	{
		open("127.0.0.13", "Advanced", Advance.class);
		AdvSetPassword d = passwordDialog();
		// A wrong current password is refused in the dialog; "secret" is the password the router
		// was started with.
		change(d, "wrong", "newpw");
		assertTrue(Gui.onEdt(() -> Gui.shown(d)).contains("current password is incorrect"));
		change(d, "secret", "newpw");
		Gui.waitFor(() -> Gui.shown(d).contains("changed successfully"));
		// The new Telnet sessions check the router itself: the new password logs in and the old
		// one no longer does.
		Telnet t = new Telnet("127.0.0.13");
		assertTrue(t.login("admin", "newpw"));
		t.close();
		t = new Telnet("127.0.0.13");
		assertFalse(t.login("admin", "secret"));
		t.close();
	}
}
