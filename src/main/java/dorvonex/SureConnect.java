/*
 * Starts the program and runs as its controller thread. The constructor picks the router address
 * and queues the login frame; run() then takes each message that frames and sessions leave in the
 * shared CMailBox and passes it to dispatch. dispatch either completes the one router request
 * tracked in m_nRequest, via answer, or acts on a command: menu changes frame and may start a
 * request through request() and RtrConfigurateur. All frame work is posted to the Swing event
 * thread through later(), and show() swaps m_Frame.
 */
package dorvonex;

import java.util.Locale;

import javax.swing.SwingUtilities;

import dorvonex.Library.CFileIni;
import dorvonex.Library.CFirewallSession;
import dorvonex.Library.CFirmwareVersion;
import dorvonex.Library.CHttpSession;
import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CStringList;
import dorvonex.Library.CURLFields;
import dorvonex.Library.LoginStorage;
import dorvonex.Library.RtrConfigurateur;
import dorvonex.Library.StatusCache;
import dorvonex.Library.StringParser;
import dorvonex.Library.SureConnectFrame;

//////////////////////////////////////////////////////////////////
// The start: the controller the frames talk to through the mailbox,
// that runs the router sessions and moves between the frames
//////////////////////////////////////////////////////////////////
public class SureConnect extends Thread
{
	// RooterIPAddress answers with the menu it was given: this one
	static final int ROUTER_ADDRESS = 1073741824;
	/**
	 * Read at startup for the login fields; written after a login of type 65, and after a password
	 * change only when a login is already stored.
	 */
	static final String LOGIN_FILE = "login.dat";

	/**
	 * m_nId is this object's hashCode, the id that frames and sessions address their messages to.
	 */
	CMailBox m_Box = new CMailBox();
	int m_nId;
	CSkinInfo m_Skin;
	Locale m_Locale;
	String m_szAddress;
	RtrConfigurateur m_Rtr;
	String m_szUser = "";
	String m_szPassword = "";
	CFirmwareVersion m_Version = new CFirmwareVersion();
	SureConnectFrame m_Frame = null;		// the frame shown
	/**
	 * -1 means no request is running; the progress thread loops while this equals 2048, so
	 * resetting it in dispatch stops that thread.
	 */
	volatile int m_nRequest = -1;		// the router request running (read by the progress thread)
	/**
	 * For request 16384 it holds the ADSL setting lines, for 1536 the four password lines; answer
	 * splits it again.
	 */
	String m_szRequest = "";				// and its text
	/**
	 * Held as "user\r\npassword", and replayed with m_nLoginType (1 or 65) when the router address
	 * changes.
	 */
	String m_szLogin = null;				// the last login asked for
	int m_nLoginType = 1;
	CHttpSession m_Http = null;
	CFirewallSession m_Firewall = null;		// made at the first Firewall menu
	CFWSetUpFields m_FwFields;				// the firewall state read from the router
	boolean m_bURLFilter = false;
	boolean m_bFwFailed = false;			// the router failed since the frame opened or the last Apply began

	public static void main(String[] args)
	{
		// The first argument is the router address; without one the constructor reads it from
		// sureconnect.ini.
		new SureConnect(args.length > 0 ? args[0] : null).start();
	}

	SureConnect(String address)
	{
		m_Skin = new CSkinInfo(true);
		m_Locale = Locale.getDefault();
		m_szAddress = address;
		if (m_szAddress == null)
		{
			try
			{
				// If reading the ini fails, m_szAddress stays null and connect is still called
				// with it.
				m_szAddress = new CFileIni("sureconnect.ini").readString("ROUTER", "Address");
			}
			catch (Exception e)
			{
				System.out.println("SureConnect: " + e.getMessage());
			}
		}
		SureConnectFrame.m_bFirewallSupport = m_Skin.GetFirewallMenuOption() == 1;
		// The id must exist before connect, since setParent passes it to the router configurator.
		m_nId = m_Box.addClient(this);
		connect(m_szAddress);
		LoginStorage login = new LoginStorage(LOGIN_FILE);
		// Falls back to the user "admin" when no login is stored, while the stored password is
		// used either way.
		final String user = login.isLoginKnown() ? login.getLogin() : "admin";
		final String password = login.getPassword();
		// The login frame is built on the event thread, while this constructor runs on the main
		// thread before start().
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showLogin(user, password);
			}
		});
	}

	// Shows the login frame with the user name and password given
	void showLogin(String user, String password)
	{
		RooterLogin f = new RooterLogin(m_Box, m_nId, m_Locale);
		show(f);
		f.Set_UserName(user);
		f.Set_Password(password);
	}

	// Takes the messages and dispatches them
	public void run()
	{
		while (true)
		{
			String[] msg;
			try
			{
				synchronized (m_Box)
				{
					// Polls every 250 ms. notifyAll after taking a message wakes senders such as
					// HttpCommandStreams that wait on canSend for this id's slot to empty.
					while (!m_Box.canGet(this))
						m_Box.wait(250);
					msg = m_Box.getMessage(this);
					m_Box.notifyAll();
				}
			}
			catch (InterruptedException e)
			{
				return;
			}
			// A message is {from, text, type, subtype}. The log masks the text of types 1, 65 and
			// 1536 because it carries passwords.
			int type = Integer.parseInt(msg[2]);
			System.out.println("SureConnect: message " + type + " {" + (type == 1 || type == 65 || type == 1536 ? "****" : msg[1]) + "}");
			dispatch(type, msg[1], Integer.parseInt(msg[3]));
		}
	}

	void dispatch(int type, final String text, int subtype)
	{
		if (type == 16 + 0x20000)
			return;		// the PC's own address
		// A reply ends the running request when it is request+0x20 (success), request+0x40000
		// (failure) or 16+0x40000 (failure for any request), plus 16+0x20 for the upload. For
		// request 128, 160 succeeds and 262272 fails.
		if (m_nRequest >= 0 && (type == m_nRequest + 0x20 || type == m_nRequest + 0x40000 || type == 16 + 0x40000
			|| (m_nRequest == 2048 && type == 16 + 0x20)))
		{
			int request = m_nRequest;
			// Cleared before answer runs, because answer may start the next request; a successful
			// setup calls menu('2'), which calls request(128).
			m_nRequest = -1;
			// The upload goes through the HTTP session, not m_Rtr, so there is no router session
			// to close for it.
			if (request != 2048)
				m_Rtr.closeSession();
			// Only types below 0x40000 carry a usable reply; a failure gives answer a null reply.
			// 16+0x20 is 48, so its text is passed.
			answer(request, type < 0x40000 ? text : null, type);
			return;
		}
		switch (type)
		{
			case 0:
				exit();
				break;
			case 1:
			case 65:
				m_szLogin = text;
				m_nLoginType = type;
				// The limit -1 keeps trailing empty strings, so "admin\r\n" still gives s[1] = ""
				// for an empty password.
				String[] s = text.split("\r\n", -1);
				m_Rtr.dialRooter("LOGIN");
				request(type, s[0], s[1]);
				break;
			case ROUTER_ADDRESS:
				// A new address from the address frame, after which the last login is retried with
				// the same type.
				connect(text);
				dispatch(m_nLoginType, m_szLogin, 0);
				break;
			case 128:
				menu(text.charAt(0));
				break;
			case 16384:
				// Setup runs in two steps: request 16383 clears the router, and its answer calls
				// applyADSL, which sends request 16384 with these lines.
				m_szRequest = text;
				m_Rtr.initCleanup();
				request(16383, m_szUser, m_szPassword);
				break;
			case 32768:
				menu('6');
				break;
			case 2048:
				// Set before progress() so that its loop sees the upload running.
				m_nRequest = 2048;
				m_Http = new CHttpSession(m_szAddress, m_Box, m_nId);
				// File.length() gives 0 for a missing file.
				m_Http.setFileName(text, (int)new java.io.File(text).length());
				m_Http.beginSession(m_szUser, m_szPassword);
				progress();
				break;
			case 1536:
				String[] p = text.split("\r\n", -1);
				m_szRequest = text;
				// The four lines go to setUserPassword; on success answer takes p[2] and p[3] as
				// the new user and password.
				m_Rtr.setUserPassword(p[0], p[1], p[2], p[3]);
				request(1536, m_szUser, m_szPassword);
				break;
			case 8:
				firewall(Integer.parseInt(text));
				break;
			case 4 + 32:
				firewallReply(subtype, text);
				break;
			case 4 + 0x40000:
				// Any firewall session failure marks the frame for an error and shows whatever
				// state was read so far.
				m_bFwFailed = true;
				firewallShow();
				break;
			default:
				System.out.println("SureConnect: unknown message " + type);
		}
	}

	// Uses the router at this address for the sessions to come
	void connect(String address)
	{
		m_szAddress = address;
		// Each call replaces the configurator, so sessions after it go to the new address.
		m_Rtr = new RtrConfigurateur(m_szAddress, m_Box);
		m_Rtr.setParent(m_nId);
	}

	// The router's firmware is older than the skin's Firmware_Update_Version
	boolean upgradeDue()
	{
		return m_Version.Version().compareTo(m_Skin.GetFirmwareUpdateVersion()) < 0;
	}

	// Starts a router session for the commands prepared
	void request(int type, String user, String password)
	{
		// Set before beginSession so that even an immediate reply is matched in dispatch.
		m_nRequest = type;
		m_Rtr.setSuccessAnswer(type);
		m_Rtr.beginSession(user, password, true);
	}

	// The reply of a router request: the router's output, null on failure
	void answer(final int request, final String reply, final int type)
	{
		switch (request)
		{
			case 1:
			case 65:
				if (reply != null)
				{
					String[] s = m_szLogin.split("\r\n", -1);
					m_szUser = s[0];
					m_szPassword = s[1];
					readVersion(reply);
					if (request == 65)
						new LoginStorage(LOGIN_FILE).saveLogin(m_szUser, m_szPassword);
					// With valid saved ISP settings the login leads to Status ('2'), otherwise to
					// the ISP selection ('1').
					menu(ISPSelection.ReadCurrentSettings(ISPSelection.settingsFile).isValidSetting() ? '2' : '1');
					if (upgradeDue())
						later(new Runnable() { public void run() {
							new NotifyUpgrade(m_Frame, m_Locale, m_Skin.getIconBitmap()).show();
						}});
				}
				else if (type == 16 + 0x40000)
					later(new Runnable() { public void run() {
						// A failure of type 16+0x40000 opens the address frame so another address
						// can be tried; any other failure puts an error on the login frame.
						show(new RooterIPAddress(m_Box, m_nId, m_Locale, ROUTER_ADDRESS, m_szAddress));
					}});
				else
					later(new Runnable() { public void run() {
						// a retry from the router address frame goes back to the login
						if (!(m_Frame instanceof RooterLogin))
							showLogin(m_szLogin.split("\r\n", -1)[0], "");
						((RooterLogin)m_Frame).Set_Instruction_Content("RouterAccesInstructErrMsg");
					}});
				break;
			case 16383:
				// the router's WAN and ATM entries are cleared: configure it
				if (reply != null)
				{
					applyADSL(m_szRequest.split("\r\n", -1));
					break;
				}
			// A 16383 failure falls through here with a null reply, so it also cancels the Apply.
			case 16384:
				if (reply != null)
				{
					new StatusCache().ResetCache();
					// A third line of "WAN" adds the PPPoE notice over the Status frame.
					final boolean bPPPoE = m_szRequest.split("\r\n", -1)[2].equals("WAN");
					menu('2');
					if (bPPPoE)
						later(new Runnable() { public void run() {
							new NotifyPPPoE(m_Frame, m_Locale, upgradeDue(), m_Skin.getIconBitmap()).show();
						}});
				}
				else
					later(new Runnable() { public void run() {
						((ISPSelection)m_Frame).CancelApply();
					}});
				break;
			case 128:
				// status also handles a null reply, showing the error on the Status frame.
				status(reply);
				break;
			case 32768:
				if (reply != null)
					Wireless.ParseWirelessStatus(reply);
				// The Wireless frame opens even when reading the wireless status failed.
				later(new Runnable() { public void run() {
					Wireless f = new Wireless(m_Box, m_nId, m_Locale);
					f.m_UserName = m_szUser;
					f.m_Password = m_szPassword;
					f.m_RouterAddress = m_szAddress;
					show(f);
				}});
				break;
			case 2048:
				// Sets the final byte count before do_EndJob receives the reply type.
				later(new Runnable() { public void run() {
					((Advance)m_Frame).setProgressValue(m_Http.getTransfCnt());
					((Advance)m_Frame).do_EndJob(type);
				}});
				break;
			case 1536:
				if (reply != null)
				{
					String[] p = m_szRequest.split("\r\n", -1);
					m_szUser = p[2];
					m_szPassword = p[3];
					LoginStorage login = new LoginStorage(LOGIN_FILE);
					// The stored login is updated only if one was saved before.
					if (login.isLoginKnown())
						login.saveLogin(m_szUser, m_szPassword);
				}
				later(new Runnable() { public void run() {
					Advance f = (Advance)m_Frame;
					f.Set_UserName(m_szUser);
					f.Set_Password(m_szPassword);
					f.confirmSetPassword(reply != null);
				}});
				break;
		}
	}

	// The firmware version the router shows
	void readVersion(String reply)
	{
		// info holds the product, the firmware version and the annex; any annex other than "B" is
		// taken as annex A.
		String[] info = new StringParser(reply).parseStr("%s'Product:'%s'Firmware version:'%s'Annex:'");
		m_Version = new CFirmwareVersion();
		if (info[0].equals("BASS"))
			m_Version.SetModelBass2();
		else if (info[0].equals("HARPLITE"))
			m_Version.SetModelHarp();
		m_Version.SetVersion(info[1]);
		m_Version.SetVersionText(info[1]);
		if (info[2].equals("B"))
			m_Version.SetAnnexB();
		else
			m_Version.SetAnnexA();
	}

	// Moves to the frame of a menu code
	void menu(char code)
	{
		switch (code)
		{
			case '1':
				later(new Runnable() { public void run() {
					show(new ISPSelection(m_Box, m_nId, m_Locale, m_Skin.GetCountryImageName(), false));
				}});
				break;
			case '2':
				later(new Runnable() { public void run() {
					if (!(m_Frame instanceof Status))
						show(new Status(m_Box, m_nId, m_Locale));
				}});
				m_Rtr.dialRooter("STATUS");
				request(128, m_szUser, m_szPassword);
				break;
			case '3':
				final StatusCache cache = StatusCache.ReadCurrentCache();
				// With no WAN interface cached, or a Bridge protocol, a notice replaces the
				// Firewall frame; it gets "" for the missing interface, or the protocol otherwise.
				if (cache.strInterfaceName.length() == 0 || cache.strProtocol.equalsIgnoreCase("Bridge"))
				{
					later(new Runnable() { public void run() {
						new NotifyFirewallForbiden(m_Frame, m_Locale, m_Skin.getIconBitmap(), cache.strInterfaceName.length() == 0 ? "" : cache.strProtocol).show();
					}});
					break;
				}
				later(new Runnable() { public void run() {
					Firewall f = new Firewall(m_Box, m_nId, m_Locale, m_szAddress);
					f.jSetupPanel.setFetchMethod(m_Skin.GetUseFirewallCmd());
					show(f);
				}});
				// The firewall session is built and started only once; later entries just
				// reinitialise it with the current address and login.
				if (m_Firewall == null)
				{
					m_Firewall = new CFirewallSession(m_Box, m_nId, "firewall.ini", m_Locale);
					m_FwFields = new CFWSetUpFields(m_Locale);
					m_Firewall.start();
				}
				m_Firewall.initialize(m_szAddress, m_szUser, m_szPassword);
				m_bFwFailed = false;
				fetchFirewall();
				break;
			case '4':
				later(new Runnable() { public void run() {
					Support f = new Support(m_Box, m_nId, m_Locale);
					f.Set_SupportLogo(m_Skin.getSupportLogoFile());
					show(f);
				}});
				break;
			case '5':
				later(new Runnable() { public void run() {
					Advance f = new Advance(m_Box, m_nId, m_Locale);
					f.Set_UserName(m_szUser);
					f.Set_Password(m_szPassword);
					show(f);
					f.Set_Ip();
				}});
				break;
			case '6':
				m_Rtr.initWirelessStatus();
				request(32768, m_szUser, m_szPassword);
				break;
			case '7':
				exit();
				break;
		}
	}

	// Sends the ADSL settings: the 14 arguments of initADSL, then the CMV override lines
	void applyADSL(String[] s)
	{
		// The first 14 lines must exist; any of them equal to "." is sent as an empty string, and
		// lines after the 14th go as CMV override commands.
		for (int i = 0; i < 14; i++)
			if (s[i].equals("."))
				s[i] = "";
		m_Rtr.initADSL(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13]);
		CStringList extra = new CStringList();
		for (int i = 14; i < s.length; i++)
			extra.AddTail(s[i]);
		m_Rtr.initExtra("", extra, 0, false);
		request(16384, m_szUser, m_szPassword);
	}

	// Fills the Status frame from the router's reply, null on failure
	void status(final String reply)
	{
		// info stays null on failure, and the cache is then left as read.
		final String[] info = reply == null ? null
			: new StringParser(reply).parseStr("%s'Firmware version:'%s'ADSL line state:'%d'Upstream rate:'%d'Downstream rate:'%S'encapslation\r\n'");
		final StatusCache cache = StatusCache.ReadCurrentCache();
		if (reply != null)
		{
			StringParser sp = new StringParser(reply);
			String rule = "===============================================================================\r\n";
			// The WAN table is taken from between two rules of '='; slashes become spaces so that
			// parts joined by a slash parse as separate fields.
			String[] wanTable = sp.parseStr("%s'" + rule + "'%S-'" + rule + "'");
			sp.setString(wanTable[1].replace('/', ' '));
			String[] wan = sp.parseStr("%d%d-%d-%s-%s-%s-%s-");
			sp.setString(info[4]);
			String[] atm = sp.parseStr("%d%d-'.'%d-'.'%d-%s-%s-%d-%d-%d-%s-");
			// These values are written to the cache file that menu('3') reads to decide whether
			// the firewall is allowed.
			cache.strADSLState = info[1];
			cache.strVPI = wan[1];
			cache.strVCI = wan[2];
			cache.strProtocol = wan[6];
			cache.strInterfaceName = wan[5];
			cache.strEncapsulation = atm[9];
			cache.WriteCache();
		}
		later(new Runnable() { public void run() {
			if (!(m_Frame instanceof Status))
				return;
			Status f = (Status)m_Frame;
			if (reply == null)
				f.Set_Instruction_Content("StatusErrorMsg", true);
			else
			{
				f.Set_ProductPicture(m_Skin.getStatusProductPicture());
				f.Set_ProductName(m_Skin.getProductName());
				f.Set_ProductVersionValue(info[0]);
				f.Set_CurrentStateValue(info[1].equalsIgnoreCase("Up") ? "ADSLStateUp" : "ADSLStateDown");
				f.Set_SpeedText(info[2], info[3]);
				f.Set_VirtualCircuitText(cache.strVPI, cache.strVCI);
				f.Set_sEncapsulationText(cache.strEncapsulation);
				f.Set_ProtocolText(cache.strProtocol);
				// Wireless counts as enabled only when the reply contains "tssi: CCK".
				f.Set_CurrentWirelessValue(reply.indexOf("tssi: CCK") >= 0 ? "WirelessEnabled" : "WirelessDisabled");
				f.Set_Instruction_Content("StatusInstructMsg", false);
			}
			// The frame is re-enabled on failure as well as on success.
			f.EnableAll();
		}});
	}

	// Carries out an action of the Firewall frame through the firewall session
	void firewall(int action)
	{
		switch (action)
		{
			case Firewall.FW_ENABLE:
			case Firewall.FW_DISABLE:
				// each Apply begins with these
				m_bFwFailed = false;
				if (action == Firewall.FW_ENABLE)
					m_Firewall.enableFirewallByCmd();
				else
					m_Firewall.disableFirewallByCmd();
				break;
			case Firewall.CHAT_ENABLE:
				m_Firewall.enableCHATByCmd();
				break;
			case Firewall.CHAT_DISABLE:
				m_Firewall.disableCHATByCmd();
				break;
			case Firewall.P2P_ENABLE:
				m_Firewall.enableP2PByCmd();
				break;
			case Firewall.P2P_DISABLE:
				m_Firewall.disableP2PByCmd();
				break;
			case Firewall.URL_ENABLE:
			case Firewall.URL_DISABLE:
				m_Firewall.updateEnableURL(action == Firewall.URL_ENABLE);
				break;
			case Firewall.URL_CHANGE:
				m_Firewall.updateURLList(((Firewall)m_Frame).getURLOption().m_URLFields);
				break;
			case Firewall.WRITE_URL_CHANGED:
				m_Firewall.write_URL_Change();
				break;
			case Firewall.FW_SAVE_CONFIG:
				m_Firewall.saveConfigurationByCmd();
				break;
		}
	}

	// Reads the firewall state back: the replies come in this order
	void fetchFirewall()
	{
		// The P2P check is the last reply of a fetch, and firewallReply fills the frame when it
		// arrives.
		m_Firewall.startFetchFirmewareSettingbyCmd();
		m_Firewall.startFetchURLCurrentSetting();
		// the chat and peer-to-peer checks read the actions and rules this fetches
		m_Firewall.startFetchFWDeviceSetting();
		m_Firewall.checkCHATByCmd();
		m_Firewall.checkP2PByCmd();
	}

	// A reply of the firewall session; the last one of a fetch fills the frame
	void firewallReply(int subtype, String text)
	{
		switch (subtype)
		{
			case CFirewallSession.FW_EVT_GET_FW_BYCMD:
				m_FwFields.m_bEnableFirewall = text.indexOf("Enabled") >= 0;
				break;
			case CFirewallSession.FW_EVT_GET_URL_CURRENT_SETTING:
				m_bURLFilter = text.equals("Enable");
				break;
			case CFirewallSession.FW_EVT_CMD_CHECK_STATE_CHAT_BYCMD:
				m_FwFields.m_bEnableCHAT = text.equals("CHAT ENABLE");
				break;
			case CFirewallSession.FW_EVT_CMD_CHECK_STATE_P2P_BYCMD:
				m_FwFields.m_bEnablePeer_to_Peer = text.equals("P2P ENABLE");
				// The P2P state is the last reply of a fetch, so the frame is filled now.
				firewallShow();
				break;
			case CFirewallSession.FW_EVT_CMD_SAVE_CONFIG_FW_BYCMD:
				// the Apply is over
				fetchFirewall();
				break;
		}
	}

	// Fills and enables the Firewall frame with the state read, with an error when the router failed
	void firewallShow()
	{
		// The state is copied on the controller thread before the runnable is queued, so the frame
		// gets the values of this moment.
		final CFWSetUpFields fields = m_FwFields;
		final boolean url = m_bURLFilter, failed = m_bFwFailed;
		final CURLFields[] urls = m_Firewall.getURLList();
		fields.bFirewall_checked = true;
		fields.bSave_checked = true;
		later(new Runnable() { public void run() {
			if (!(m_Frame instanceof Firewall))
				return;
			Firewall f = (Firewall)m_Frame;
			f.UpdateURLEnableURLCheckboxField(url, urls);
			f.bFirewall_initialized = true;
			f.UpdateFromFirewallSettings(fields);
			if (failed)
				f.Set_Instruction_Content("FW_RouterErrorMsg");
		}});
	}

	// Passes the bytes sent to Advance' progress while the upload runs
	void progress()
	{
		new Thread() {
			public void run() {
				// Posts the byte count every 200 ms until dispatch resets m_nRequest when the
				// upload's reply arrives.
				while (m_nRequest == 2048)
				{
					later(new Runnable() { public void run() {
						if (m_Frame instanceof Advance)
							((Advance)m_Frame).setProgressValue(m_Http.getTransfCnt());
					}});
					try
					{
						Thread.sleep(200);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		}.start();
	}

	// Shows a frame in place of the one before
	void show(SureConnectFrame f)
	{
		// The skin images and firmware version are set before the frame becomes visible; the old
		// frame is disposed only after the new one is shown.
		f.Set_ImagesFolderPath(m_Skin.getImagesFolderPath());
		f.Set_ImagesBannerFile(m_Skin.getBannerBitmap());
		f.Set_ImagesIconFile(m_Skin.getIconBitmap());
		f.m_FullVersion = m_Version;
		f.setVisible(true);
		if (m_Frame != null)
			m_Frame.dispose();
		m_Frame = f;
	}

	void later(Runnable r)
	{
		// All frame work goes through here because the controller thread is not the Swing event
		// thread.
		SwingUtilities.invokeLater(r);
	}

	// Closes the router session and ends the program
	void exit()
	{
		// Sessions are closed first; the frame is disposed and the process exits later on the
		// event thread.
		m_Rtr.closeSession();
		if (m_Firewall != null)
			m_Firewall.quit();
		later(new Runnable() { public void run() {
			if (m_Frame != null)
				m_Frame.dispose();
			System.exit(0);
		}});
	}
}
