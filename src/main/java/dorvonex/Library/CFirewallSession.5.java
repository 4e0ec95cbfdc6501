package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CFirewallSession
	extends Thread {

	private String m_szCfgFile = null;

	private CMailBox m_ParentMailBx = null;
	private int m_nParent = 0;

	private boolean m_bQuit = false;

	private String[] resp = null;
	private CStringList m_szRepList = new CStringList();
	private CStringList m_szCmdList = new CStringList();

	private String m_szFWCurrentSetting = null;
	private String m_szFWDeviceSetting = null;

	private CFWAction m_DenyAction = null;
	private CFWAction m_AllowAction = null;
	private CFWRule m_DenyRule = null;
	private CFWRule m_AllowRule = null;
	private CFWAction m_DeviceActions[] = null;
	private CFWRule m_DeviceRules[] = null;

	private String m_szIACurrentSetting = null;

	private String CurrentProtocol = "";

	/////////////////////////////////////////////////////////
	// Class CFWAction
	/////////////////////////////////////////////////////////
	private class CFWAction {
		public int m_nId = 0;
		public String m_szInterface = null;
		public String m_szDirection = null;
		public String m_Start = null;
		public String m_End = null;
		public String m_szAction = null;
		public String m_szMsg = null;

		CFWAction() {}

		CFWAction(int Id, String Interface, String Direction, String Start, String End, String Action,
				  String Msg) {
			m_nId = Id;
			m_szInterface = Interface;
			m_szDirection = Direction;
			m_Start = Start;
			m_End = End;
			m_szAction = Action;
			m_szMsg = Msg;
		}
	};

	/////////////////////////////////////////////////////////
	// Method checkAction
	/////////////////////////////////////////////////////////
	private boolean checkAction(int nId, CFWAction action) {
		boolean bResult = false;
		if (action == null) {
			return bResult;
		}
		for (int i = 0; i < m_DeviceActions.length; i++) {
			if (m_DeviceActions[i].m_nId == nId) {
				bResult = true & (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,
						action.m_szInterface) == 0) &
						(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szDirection,
						action.m_szDirection) == 0) &
						(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start, action.m_Start) == 0) &
						(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End, action.m_End) == 0) &
						(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction, action.m_szAction) == 0);
				if (bResult == true) {
					return bResult;
				}
			}
		}
		return bResult;
	}

	/////////////////////////////////////////////////////////
	// Method saveCurrentSetting
	/////////////////////////////////////////////////////////
	private boolean saveCurrentSetting(String szType) {
		boolean bResult = true;
		try {
			CFileIni fileIni = new CFileIni(m_szCfgFile);
			try {
				fileIni.writeString("FIREWALLACTIONS", "Allow", "");
				fileIni.writeString("FIREWALLRULES", "Allow", "");
				fileIni.writeString("FIREWALLACTIONS", "Deny", "");
				fileIni.writeString("FIREWALLRULES", "Deny", "");
				fileIni.writeString("FIREWALLSETTING", "DefaultSetting", "UnKnown");
				String szSetting = null;
				if (StringUtil.compareToIgnoreCase(szType, "FIREWALLDENYCMD") == 0) {
					szSetting = new String("DenyAll");
					String szAction = "";
					szAction += m_DenyAction.m_nId;
					szAction += "  ";
					szAction += m_DenyAction.m_szInterface;
					szAction += "  ";
					szAction += m_DenyAction.m_szDirection;
					szAction += "  ";
					szAction += m_DenyAction.m_Start;
					szAction += "  ";
					szAction += m_DenyAction.m_End;
					szAction += "  ";
					szAction += m_DenyAction.m_szAction;
					if (m_DenyAction.m_szMsg.length() > 0) {
						szAction += "  ";
						szAction += m_DenyAction.m_szMsg;
					}
					fileIni.writeString("FIREWALLACTIONS", "Deny", szAction);
					szAction = "ID: ";
					szAction += m_DenyRule.m_nId;
					szAction += " PRI: ";
					szAction += m_DenyRule.m_nPriority;
					if (m_DenyRule.m_szSrcAdd.length() > 0) {
						szAction += " [SRC: ";
						szAction += m_DenyRule.m_szSrcAdd;
					}
					if (m_DenyRule.m_szSrcMsk.length() > 0) {
						szAction += "/";
						szAction += m_DenyRule.m_szSrcMsk;
						szAction += "]";
					}
					if (m_DenyRule.m_szDstAdd.length() > 0) {
						szAction += " [DST: ";
						szAction += m_DenyRule.m_szDstAdd;
					}
					if (m_DenyRule.m_szDstMsk.length() > 0) {
						szAction += "/";
						szAction += m_DenyRule.m_szDstMsk;
						szAction += "]";
					}
					if (m_DenyRule.m_szProtocol.length() > 0) {
						szAction += " [PROTO: ";
						szAction += m_DenyRule.m_szProtocol;
						szAction += "]";
					}
					if (m_DenyRule.m_szSrcPort.length() > 0) {
						szAction += " [SP: ";
						szAction += m_DenyRule.m_szSrcPort;
						szAction += "]";
					}
					if (m_DenyRule.m_szDstPort.length() > 0) {
						szAction += " [DP: ";
						szAction += m_DenyRule.m_szDstPort;
						szAction += "]";
					}
					if (m_DenyRule.m_szFlags.length() > 0) {
						szAction += " [FLGS: ";
						szAction += m_DenyRule.m_szFlags;
						szAction += "]";
					}
					if (m_DenyRule.m_nAction > 0) {
						szAction += " [FW: ";
						szAction += m_DenyRule.m_nAction;
						szAction += "]";
					}
					fileIni.writeString("FIREWALLRULES", "Deny", szAction);
				}
				else {
					szSetting = new String("AllowAll");
					String szAction = "";
					szAction += m_AllowAction.m_nId;
					szAction += "  ";
					szAction += m_AllowAction.m_szInterface;
					szAction += "  ";
					szAction += m_AllowAction.m_szDirection;
					szAction += "  ";
					szAction += m_AllowAction.m_Start;
					szAction += "  ";
					szAction += m_AllowAction.m_End;
					szAction += "  ";
					szAction += m_AllowAction.m_szAction;
					if (m_AllowAction.m_szMsg.length() > 0) {
						szAction += "  ";
						szAction += m_AllowAction.m_szMsg;
					}
					fileIni.writeString("FIREWALLACTIONS", "Allow", szAction);
					szAction = "ID: ";
					szAction += m_AllowRule.m_nId;
					szAction += " PRI: ";
					szAction += m_AllowRule.m_nPriority;
					if (m_AllowRule.m_szSrcAdd.length() > 0) {
						szAction += " [SRC: ";
						szAction += m_AllowRule.m_szSrcAdd;
					}
					if (m_AllowRule.m_szSrcMsk.length() > 0) {
						szAction += "/";
						szAction += m_AllowRule.m_szSrcMsk;
						szAction += "]";
					}
					if (m_AllowRule.m_szDstAdd.length() > 0) {
						szAction += " [DST: ";
						szAction += m_AllowRule.m_szDstAdd;
					}
					if (m_AllowRule.m_szDstMsk.length() > 0) {
						szAction += "/";
						szAction += m_AllowRule.m_szDstMsk;
						szAction += "]";
					}
					if (m_AllowRule.m_szProtocol.length() > 0) {
						szAction += " [PROTO: ";
						szAction += m_AllowRule.m_szProtocol;
						szAction += "]";
					}
					if (m_AllowRule.m_szSrcPort.length() > 0) {
						szAction += " [SP: ";
						szAction += m_AllowRule.m_szSrcPort;
						szAction += "]";
					}
					if (m_AllowRule.m_szDstPort.length() > 0) {
						szAction += " [DP: ";
						szAction += m_AllowRule.m_szDstPort;
						szAction += "]";
					}
					if (m_AllowRule.m_szFlags.length() > 0) {
						szAction += " [FLGS: ";
						szAction += m_AllowRule.m_szFlags;
						szAction += "]";
					}
					if (m_AllowRule.m_nAction > 0) {
						szAction += " [FW: ";
						szAction += m_AllowRule.m_nAction;
						szAction += "]";
					}
					fileIni.writeString("FIREWALLRULES", "Allow", szAction);
				}
				fileIni.writeString("FIREWALLSETTING", "DefaultSetting", szSetting);
			}
			catch (IOException iex) {
				System.out.println("saveCurrentSetting() IOerror occurred: " + iex.getMessage());
				bResult = false;
			}
		}
		catch (FileNotFoundException fex) {
			System.out.println("saveCurrentSetting() Fileerror occurred: " + fex.getMessage());
			bResult = false;
		}
		return bResult;
	}

	/////////////////////////////////////////////////////////
	// Method writeFWSettingIntoDevice
	/////////////////////////////////////////////////////////
	private boolean writeFWSettingIntoDevice() {
		boolean bResult = true;
		checkAndDeleteAllowRule();
		checkAndDeleteAllowAction();
		checkAndDeleteDenyRule();
		checkAndDeleteDenyAction();
		if (StringUtil.compareToIgnoreCase(m_szFWCurrentSetting, "DenyAll") == 0) {
			bResult = bResult & (writeDeviceSetting("FIREWALLDENYCMD") & saveCurrentSetting("FIREWALLDENYCMD"));
		}
		else if (StringUtil.compareToIgnoreCase(m_szFWCurrentSetting, "AllowAll") == 0) {
			bResult = writeDeviceSetting("FIREWALLALLOWCMD") & saveCurrentSetting("FIREWALLALLOWCMD");
		}
		if (bResult == true) {
			try {
				synchronized (m_ParentMailBx) {
					while (m_ParentMailBx.canSend(m_nParent) == false) {
						if (m_bQuit) {
							return bResult;
						}
						m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, resp[1], 4 + 32, 256, hashCode());
					m_ParentMailBx.notify();
				}
			}
			catch (InterruptedException iex) {
				System.out.println("Interruption error occurred:");
			}
			// start thread for current setting in device
			startFetchFWCurrentSetting();
			// read new device setting
			startFetchFWDeviceSetting();
		}
		return bResult;
	}

	/////////////////////////////////////////////////////////
	// Method writeIASettingIntoDevice
	/////////////////////////////////////////////////////////
	private boolean writeIASettingIntoDevice() {
		boolean bResult = true;
		checkAndDeleteIAEnableRule();
		checkAndDeleteIAEnableAction();
		checkAndDeleteIADisableRule();
		checkAndDeleteIADisableAction();
		if (StringUtil.compareToIgnoreCase(m_szIACurrentSetting, "Disable") == 0) {
			bResult = bResult & (writeIADeviceSetting("IADISABLECMD") & saveIACurrentSetting("IADISABLECMD"));
		}
		else if (StringUtil.compareToIgnoreCase(m_szIACurrentSetting, "Enable") == 0) {
			bResult = writeIADeviceSetting("IAENABLECMD") & saveIACurrentSetting("IAENABLECMD");
		}
		if (bResult == true) {
			try {
				synchronized (m_ParentMailBx) {
					while (m_ParentMailBx.canSend(m_nParent) == false) {
						if (m_bQuit) {
							return bResult;
						}
						m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, resp[1], 4 + 32, 4, hashCode());
					m_ParentMailBx.notify();
				}
			}
			catch (InterruptedException iex) {
				System.out.println("Interruption error occurred:");
			}
			// start thread for current setting in device
			startFetchFWCurrentSetting();
			// read new device setting
			startFetchFWDeviceSetting();
		}
		return bResult;
	}

	/////////////////////////////////////////////////////////
	// Method writeDefaultSettingIntoDevice
	/////////////////////////////////////////////////////////
	private boolean writeDefaultSettingIntoDevice() {
		boolean bResult = true;
		return bResult;
	}

	/////////////////////////////////////////////////////////
	// Method checkFirewallSetting
	// Returns 1 for deny all, 2 for allow all, 4 for unknown
	/////////////////////////////////////////////////////////
	private int checkFirewallSetting() {
		int nResult = 0;
		int nState = 4;
		if ( (m_DenyRule != null) && (m_DenyAction != null)) {
			if (checkRule(m_DenyRule, m_DenyAction) >= 0) {
				nResult = 1;
				return nResult;
			}
		}
		if ( (m_AllowRule != null) && (m_AllowAction != null)) {
			if (checkRule(m_AllowRule, m_AllowAction) >= 0) {
				nResult = 2;
				return nResult;
			}
		}
		return nState;
	}

	/////////////////////////////////////////////////////////
	// Method checkFirewallRules
	/////////////////////////////////////////////////////////
	private void checkFirewallRules() {
		int nState = checkFirewallSetting();
		if (nState == 4) {
			System.out.println("Firewall state unknown");
			m_szFWCurrentSetting = new String("UnknowState");
		}
		else if (nState == 2) {
			m_szFWCurrentSetting = new String("AllowAll");
			System.out.println("Firewall state:" + m_szFWCurrentSetting);
		}
		else if (nState == 1) {
			m_szFWCurrentSetting = new String("DenyAll");
			System.out.println("Firewall state:" + m_szFWCurrentSetting);
		}
		try {
			synchronized (m_ParentMailBx) {
				while (m_ParentMailBx.canSend(m_nParent) == false) {
					if (m_bQuit) {
						return;
					}
					m_ParentMailBx.wait(500);
				}
				// Send message
				m_ParentMailBx.sendMessage(m_nParent, m_szFWCurrentSetting, 4 + 32, 65536, hashCode());
				m_ParentMailBx.notify();
			}
		}
		catch (InterruptedException iex) {
			System.out.println("fetchCurrentSetting() Sync error occurred:");
		}
	}

	/////////////////////////////////////////////////////////
	// Method fetchFwByCmd
	/////////////////////////////////////////////////////////
	private void fetchFwByCmd() {
		boolean bResult = false;

		fetchSaveSetting();

		bResult = SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "FIREWALL_STATUS",
											 268435456, 268435456, false);
		if (bResult == true) {
			// a disabled firewall means everything is allowed
			if (resp[1].indexOf("Disabled") >= 0) {
				m_szFWDeviceSetting = "AllowAll";
			}
			else {
				m_szFWDeviceSetting = "DenyAll";
			}
			try {
				synchronized (m_ParentMailBx) {
					while (m_ParentMailBx.canSend(m_nParent) == false) {
						if (m_bQuit) {
							return;
						}
						m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, resp[1], 4 + 32, 268435456, hashCode());
					m_ParentMailBx.notify();
				}
			}
			catch (InterruptedException iex) {
				System.out.println("fetchFwByCmd() Sync error occurred:");
			}
		}
	}

	/////////////////////////////////////////////////////////
	// Method setFirewallByCmd
	/////////////////////////////////////////////////////////
	private void setFirewallByCmd(boolean bFwEnable) {
		boolean bResult = false;
		if (bFwEnable == false) {
			// remove the device rules with priority 20 before disabling
			bResult = fetchDeviceRules();
			m_szRepList.RemoveAll();
			m_szCmdList.RemoveAll();
			m_szCmdList.AddTail("home");
			m_szRepList.AddTail(">");
			m_szCmdList.AddTail("qosc");
			m_szRepList.AddTail(">");
			for (int i = 0; i < m_DeviceRules.length; i++) {
				if (m_DeviceRules[i].m_nPriority == 20) {
					m_szCmdList.AddTail("deleterule " + m_DeviceRules[i].m_nId);
					m_szRepList.AddTail(">");
				}
			}
			bResult = SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
												 4096, 4096, false);
			try {
				Thread.sleep(500);
			}
			catch (InterruptedException e) {
				System.out.println("Error occurred: " + e.getMessage());
			}
		}
		String szCmd = null;
		int nType = 0;
		int nStatesOff = 0;
		if (bFwEnable) {
			szCmd = "firewall enable";
			nType = 536870912;
			nStatesOff = 536870912;
		}
		else {
			szCmd = "firewall disable";
			nType = 1073741824;
			nStatesOff = 1073741824;
		}
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home");
		m_szRepList.AddTail(">");
		m_szCmdList.AddTail("qosc");
		m_szRepList.AddTail(">");
		m_szCmdList.AddTail(szCmd);
		m_szRepList.AddTail("Firewall");
		bResult = SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
											 nType, nStatesOff, false);
		try {
			Thread.sleep(500);
		}
		catch (InterruptedException e) {
			System.out.println("Error occurred: " + e.getMessage());
		}
		if (bResult == true) {
			saveCurrentFWSetting(bFwEnable);
			try {
				synchronized (m_ParentMailBx) {
					while (m_ParentMailBx.canSend(m_nParent) == false) {
						if (m_bQuit) {
							return;
						}
						m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, resp[1], 4 + 32,
											   nStatesOff, hashCode());
					m_ParentMailBx.notify();
				}
			}
			catch (InterruptedException iex) {
				System.out.println("setFirewallByCmd() Sync error occurred:");
			}
		}
	}

	/////////////////////////////////////////////////////////
	// Method save_config_ByCMD
	/////////////////////////////////////////////////////////
	private void save_config_ByCMD() {
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home");
		m_szRepList.AddTail(">");
		m_szCmdList.AddTail("save");
		m_szRepList.AddTail("saved successfully");

		SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, 1073741825,
								   65538, false);

		try {
			synchronized (m_ParentMailBx) {
				while (m_ParentMailBx.canSend(m_nParent) == false) {
					m_ParentMailBx.wait(500);
				}
				// Send message
				m_ParentMailBx.sendMessage(m_nParent, "CONFIG SAVED", 4 + 32,
										   65538, hashCode());
				m_ParentMailBx.notify();
			}
		}
		catch (InterruptedException iex) {
			System.out.println("getFirewallCHAT_STATE() Sync error occurred:");
		}

	}

	private void GetCurrentProtocol() {
		new StatusCache();
		CurrentProtocol = StatusCache.ReadCurrentCache().strInterfaceName;
	}

}
