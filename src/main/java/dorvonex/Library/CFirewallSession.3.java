package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;

// This file shows one part of the CFirewallSession class. It covers the firewall state checks:
// fetching device rules and the firmware rules and actions, comparing them with firmware and IA
// settings, clearing IA entries, and the IA rule and action handling. The following members are
// declared in other parts and are used here:
//   private class CFWRule
//   private boolean SendCmd_with_Check_Success(int i, CStringList list, CStringList list1, int i1, int i2, boolean z)
//   private boolean SendCmd_with_Check_Success(int i, String s, String s1, int i1, int i2, boolean z, int i3)
//   private boolean SendCmd_with_Check_Success(int i, CStringList list, CStringList list1, int i1, int i2, boolean z, String s, String s1)
//   private boolean SendCmd_with_Check_Success(int i, String s, String s1, int i1, int i2, boolean z)
//   private CFWAction assignActionToClass(String s)
//   private CFWRule assignRuleToClass(String s)
//   private boolean fetchDeviceActions()
//   private boolean checkAllowRule()
//   private boolean checkAllowAction()
public class CFirewallSession extends Thread{

	private class CFWAction
	{
		public int 			m_nId = 0;
		public String		m_szInterface = null;
		public String		m_szDirection = null;
		public String		m_Start = null;
		public String		m_End = null;
		public String		m_szAction = null;
		public String		m_szMsg = null;

		//Constructor
		CFWAction()
		{
		}
		CFWAction(int id, String Interface, String direction, String start, String end, String action, String msg)
		{
			m_nId = id;
			m_szInterface = Interface;
			m_szDirection = direction;
			m_Start = start;
			m_End = end;
			m_szAction = action;
			m_szMsg = msg;
		}
	}

	private String			m_szCfgFile = null;		//configuration file
	private CMailBox		m_ParentMailBx = null;			//mail box of parent process.
	private int 			m_nParent = 0;					//message receiver
	private boolean			m_bQuit = false;
    	private String []	resp = null;	//response from device
    	private CStringList	m_szRepList = new CStringList();
    	private CStringList	m_szCmdList = new CStringList();
    	private String		m_szLogin;
    	private StringParser	m_Parser = new StringParser();

	//Attributes used to record current firewall related settings
	private String 			m_szFWCurrentSetting = null;	//Indicates local firewall current setting, either DENY_ALL or ALLOW_ALL
	private CFWRule			m_DenyRule = null;				//used to save deny_all rule id
	private CFWAction[]		m_DeviceActions = null;			//rest actions of devices
	private	CFWRule[]		m_DeviceRules = null;			//rest rules of device
	private CFWAction[]		m_FirmewareActions = null;		//firmware actions
	private CFWRule[]		m_FirmewareRules = null;		//firmware rules

	//Attributes used to record current IA related settings
	private String 			m_szIACurrentSetting = null;	//Indicates local IA current setting, either Enable or Disable
	private String			m_szIAMode = null;		//Indicates current IA mode  when IASetting is enable.
	private CFWAction[]		m_IAActions = null;				//Indicates those pushed  IA actions
	private CFWRule[]		m_IARules = null;				//Indicates those pushed  IA rules
	//Local Functions goes here:
	private boolean fetchDeviceRules()
	{
		int		nQty = 0;
		int		i = 0;

		try {
			//Sleep for 500 milliseconds
			Thread.sleep(500);
		} catch(InterruptedException e) {
			System.out.println("Error occurred: "+e.getMessage());
		}
		if ( SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "RULELIST", 1024, 64, false) == true )
		{
			//Analyze the response
			nQty = m_Parser.preProcess(resp[1],"%S!.'["+m_szLogin+"'");	//Each is a set of a rule.
			System.out.println("** preProcess returns"+nQty+"lines");
			m_DeviceRules = new CFWRule[nQty];
			for(i = 0; i < nQty;i++)
			{
				String[] temp = m_Parser.parseStr("%d!'ID:'%d!'PRI:'%I!'SRC:'%d-'/'%I!'DST:'%d-'/'%s!'PROTO:'.']'%P!'SP:'%P!'DP:'%S!'FLGS:'.']'%d!'FW:'",i);
				if ( temp.length == 11 )
				{
					System.out.println("** get ("+i+")");
					CFWRule PickRule = new CFWRule();
					PickRule.m_nId			= Integer.parseInt(temp[0]);
					System.out.println("** Rule.m_nId = "+PickRule.m_nId);
					PickRule.m_nPriority	= Integer.parseInt(temp[1]);
					System.out.println("** Rule.m_nPriority = "+PickRule.m_nPriority);
					PickRule.m_szSrcAdd		= temp[2];
					System.out.println("** Rule.m_szSrcAdd = "+PickRule.m_szSrcAdd);
					PickRule.m_szSrcMsk		= temp[3];
					System.out.println("** Rule.m_szSrcMsk = "+PickRule.m_szSrcMsk);
					PickRule.m_szDstAdd		= temp[4];
					System.out.println("** Rule.m_szDstAdd = "+PickRule.m_szDstAdd);
					PickRule.m_szDstMsk		= temp[5];
					System.out.println("** Rule.m_szDstMsk = "+PickRule.m_szDstMsk);
					PickRule.m_szProtocol	= temp[6];
					System.out.println("** Rule.m_szProtocol = "+PickRule.m_szProtocol);
					PickRule.m_szSrcPort	= temp[7];
					PickRule.m_szDstPort	= temp[8];
					PickRule.m_szFlags		= temp[9];
					PickRule.m_nAction		= Integer.parseInt(temp[10]);
					System.out.println("** Rule.m_nAction = "+PickRule.m_nAction);
					m_DeviceRules[i] = PickRule;
				}
			}
			return true;
		}
		return false;
	}
	private boolean fetchDeviceSetting()
	{
		String	szState = "UnknowState";

		if ( fetchDeviceActions() && fetchDeviceRules() )
		{
			if ( checkFirmewareRules() && checkFirmewareActions() )
			{
				if ( StringUtil.compareToIgnoreCase(m_szFWCurrentSetting, "DenyAll") == 0 )
					szState = m_szFWCurrentSetting;
			}
			else if ( checkAllowRule() && checkAllowAction()
					&& StringUtil.compareToIgnoreCase(m_szFWCurrentSetting, "AllowAll") == 0 )
			{
				szState = m_szFWCurrentSetting;
			}

			//Report the state to the parent once its mail box can take a message
			try
			{
				synchronized (m_ParentMailBx)
				{
					while ( !m_ParentMailBx.canSend(m_nParent) )
					{
						if ( m_bQuit )
							return false;
						m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, szState, 4 + 32, 16, hashCode());
					m_ParentMailBx.notify();
					return true;
				}
			}
			catch(InterruptedException e)
			{
				System.out.println("fetchCurrentSetting() Sync error occurred:");
			}
			return true;
		}
		return false;
	}
	private boolean fetchFirmewareActions()
	{
		String	temp = null;

		boolean result = false;
		int		i = 0;

		try
		{
			CFileIni ini = new CFileIni(m_szCfgFile);
			try
			{
				CStringList sl = null;

				sl = ini.readSection("FIRMEWAREACTIONS");
				if ( sl != null )
				{
					m_FirmewareActions = new CFWAction[sl.GetCount()];
					for (i = 0; i < sl.GetCount(); i++)
					{
						temp = ini.readString("FIRMEWAREACTIONS", sl.Get(i));
						m_FirmewareActions[i] = assignActionToClass(temp);
					}
					result =  true;
				}
			}
			catch(IOException e)
			{
				System.out.println("fetchFirmewareActions() IOerror occurred: "+e.getMessage());
				result = false;
			}
		}
		catch(FileNotFoundException e)
		{
			System.out.println("fetchFirmewareActions() FileNotFound occurred: "+e.getMessage());
			result = false;
		}
		return result;
	}
	private boolean fetchFirmewareRules()
	{
		String	temp = null;

		boolean result = false;
		int		i = 0;

		try
		{
			CFileIni ini = new CFileIni(m_szCfgFile);
			try
			{
				CStringList sl = null;

				sl = ini.readSection("FIRMEWARERULES");
				if ( sl != null )
				{
					m_FirmewareRules = new CFWRule[sl.GetCount()];
					for (i = 0; i < sl.GetCount(); i++)
					{
						temp = ini.readString("FIRMEWARERULES", sl.Get(i));
						m_FirmewareRules[i] = assignRuleToClass(temp);
					}
					result =  true;
				}
			}
			catch(IOException e)
			{
				System.out.println("fetchFirmewareRules() IOerror occurred: "+e.getMessage());
				result = false;
			}
		}
		catch(FileNotFoundException e)
		{
			System.out.println("fetchFirmewareRules() FileNotFound occurred: "+e.getMessage());
			result = false;
		}
		return result;
	}
	private boolean checkFirmewareRules()
	{
		boolean result	= false;
		int		i		= 0;
		int		j		= 0;
		boolean[]	tp = null;

		if ( m_FirmewareRules != null )
			if ( m_DeviceRules != null )
			{
				tp = new boolean[m_FirmewareRules.length];

				for (i = 0; i < m_FirmewareRules.length; i++)
				{
					for (j = 0; j < m_DeviceRules.length; j++)
					{
						result = true;
						result &= (m_FirmewareRules[i].m_nPriority == m_DeviceRules[j].m_nPriority);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareRules[i].m_szSrcAdd, m_DeviceRules[j].m_szSrcAdd) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareRules[i].m_szSrcMsk, m_DeviceRules[j].m_szSrcMsk) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareRules[i].m_szDstAdd, m_DeviceRules[j].m_szDstAdd) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareRules[i].m_szDstMsk, m_DeviceRules[j].m_szDstMsk) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareRules[i].m_szProtocol, m_DeviceRules[j].m_szProtocol) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareRules[i].m_szSrcPort, m_DeviceRules[j].m_szSrcPort) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareRules[i].m_szDstPort, m_DeviceRules[j].m_szDstPort) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareRules[i].m_szFlags, m_DeviceRules[j].m_szFlags) == 0);

						tp[i] = result;
						if ( result == true )
							break;
					}
				}

				result = true;
				for (i = 0; i < m_FirmewareRules.length; i++)
				result = result & tp[i];
			}

		return result;
	}
	private boolean checkFirmewareActions()
	{
		boolean result	= false;
		int		i		= 0;
		int		j		= 0;
		boolean[]	tp = null;

		if ( m_FirmewareActions != null )
			if ( m_DeviceActions != null )
			{
				tp = new boolean[m_FirmewareActions.length];

				for (i = 0; i < m_FirmewareActions.length; i++)
				{
					for (j = i; j < m_DeviceActions.length; j++)
					{
						result = true;
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareActions[i].m_szInterface, m_DeviceActions[j].m_szInterface) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareActions[i].m_szDirection, m_DeviceActions[j].m_szDirection) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareActions[i].m_Start, m_DeviceActions[j].m_Start) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareActions[i].m_End, m_DeviceActions[j].m_End) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareActions[i].m_szAction, m_DeviceActions[j].m_szAction) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_FirmewareActions[i].m_szMsg, m_DeviceActions[j].m_szMsg) == 0);

						tp[i] = result;
						if ( result == true )
							break;
					}
				}
				result = true;

				for (i = 0; i < m_FirmewareActions.length; i++)
					result = result & tp[i];
			}
		return result;
	}
	private void clearIARules()
	{
		int		i = 0;
		CStringList	sl = null;

		try
		{
			CFileIni ini = new CFileIni(m_szCfgFile);
			try
			{
				sl = ini.readSection("IARULES");
				if ( sl != null )
				{
					for (i = 0; i < sl.GetCount(); i++)
						ini.writeString("IARULES",  sl.Get(i), "");
				}
			}
			catch(IOException e)
			{
				System.out.println("clearIARules() IOerror occurred: "+e.getMessage());
			}
		}
		catch(FileNotFoundException e)
		{
			System.out.println("clearIARules() FileNotFound occurred: "+e.getMessage());
		}
	}
	private void clearIAActions()
	{
		int		i = 0;
		CStringList	sl = null;

		try
		{
			CFileIni ini = new CFileIni(m_szCfgFile);
			try
			{
				sl = ini.readSection("IAACTIONS");
				if ( sl != null )
				{
					for (i = 0; i < sl.GetCount(); i++)
						ini.writeString("IAACTIONS", sl.Get(i), "");
				}
			}
			catch(IOException e)
			{
				System.out.println("clearIAActions() IOerror occurred: "+e.getMessage());
			}
		}
		catch(FileNotFoundException e)
		{
			System.out.println("clearIAActions() FileNotFound occurred: "+e.getMessage());
		}
	}

	private boolean checkIARules()
	{
		int 		nMax = 0;
		boolean 	result = false;
		boolean[] tp = null;

		//Return true when IA enabled and IA rules are cleared.
		tp = new boolean[7];

		if ( m_szIACurrentSetting.compareTo("Enable") == 0 )
			if ( m_IARules != null && m_IARules.length > 0 )
			{
				clearIARules();

				return true;
			}

		if ( m_IARules != null )
			if ( m_DeviceRules != null )
			{
				int		i = 0, j = 0;

				if ( m_szIAMode.compareTo("1") == 0 )
					nMax = 1;
				else
					nMax = m_IARules.length;

				for (i = 0; i < nMax; i++)
				{
					tp[i] = false;
					for (j = i; j < m_DeviceRules.length; j++)
					{
						result = true;
						result &= (m_IARules[i].m_nPriority == m_DeviceRules[j].m_nPriority);
						result &= (StringUtil.compareToIgnoreCase(m_IARules[i].m_szSrcAdd, m_DeviceRules[j].m_szSrcAdd) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_IARules[i].m_szSrcMsk, m_DeviceRules[j].m_szSrcMsk) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_IARules[i].m_szDstAdd, m_DeviceRules[j].m_szDstAdd) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_IARules[i].m_szDstMsk, m_DeviceRules[j].m_szDstMsk) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_IARules[i].m_szProtocol, m_DeviceRules[j].m_szProtocol) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_IARules[i].m_szSrcPort, m_DeviceRules[j].m_szSrcPort) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_IARules[i].m_szDstPort, m_DeviceRules[j].m_szDstPort) == 0);
						result &= (StringUtil.compareToIgnoreCase(m_IARules[i].m_szFlags, m_DeviceRules[j].m_szFlags) == 0);

						if ( result == true )
							break;
					}
					tp[i] = result;
				}
				result = true;
				for (i = 0; i < nMax; i++)
					result = result & tp[i];
			}

			return result;
	}
	private boolean checkIAActions()
	{
		int			nMax = 0;
		boolean 	result = false;
		boolean[] tp = null;

		//Return true when IA enabled and IA actions are cleared.
		tp = new boolean[7];

		if ( m_szIACurrentSetting.compareTo("Enable") == 0)
			if ( m_IAActions != null && m_IAActions.length > 0 )
			{
				clearIAActions();
				return true;
			}

			if ( m_IAActions != null )
				if ( m_DeviceActions != null )
				{
					int		i = 0, j = 0;

					if ( m_szIAMode.compareTo("1") == 0 )
						nMax = 1;
					else
						nMax = m_IAActions.length;

					for (i = 0; i < nMax; i++)
					{
						tp[i] = false;
						for (j = i; j < m_DeviceActions.length; j++)
						{
							result = true;
							result &= (StringUtil.compareToIgnoreCase(m_IAActions[i].m_szInterface, m_DeviceActions[j].m_szInterface) == 0);
							result &= (StringUtil.compareToIgnoreCase(m_IAActions[i].m_szDirection, m_DeviceActions[j].m_szDirection) == 0);
							result &= (StringUtil.compareToIgnoreCase(m_IAActions[i].m_Start, m_DeviceActions[j].m_Start) == 0);
							result &= (StringUtil.compareToIgnoreCase(m_IAActions[i].m_End, m_DeviceActions[j].m_End) == 0);
							result &= (StringUtil.compareToIgnoreCase(m_IAActions[i].m_szAction, m_DeviceActions[j].m_szAction) == 0);
							result &= (StringUtil.compareToIgnoreCase(m_IAActions[i].m_szMsg, m_DeviceActions[j].m_szMsg) == 0);

							if ( result == true )
								break;
						}

						tp[i] = result;
					}
					result = true;
					for (i = 0; i < nMax; i++)
						result = result & tp[i];
				}

				return result;
	}

	private boolean checkAndDeleteIAEnableRule()
	{
		/*
		 * Deletes the deny rule when the IA rules check succeeds and IA is disabled.
		 * Returns true only when the delete command succeeds.
		 */
		boolean		result = false;
		if ( checkIARules() )
			if ( m_szIACurrentSetting.compareTo("Disable") == 0 )
			{
				m_szRepList.RemoveAll();
				m_szCmdList.RemoveAll();

				m_szCmdList.AddTail("home");m_szRepList.AddTail(">");
				m_szCmdList.AddTail("qosc");m_szRepList.AddTail(">");
				m_szCmdList.AddTail("deleterule "+m_DenyRule.m_nId);m_szRepList.AddTail(">");
				result = SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, 4096, 4096, false);
			}
			return result;
	}
	private boolean checkAndDeleteIAEnableAction()
	{
		return true;
	}
	private boolean checkAndDeleteIADisableRule()
	{
		return true;
	}
	private boolean checkAndDeleteIADisableAction()
	{
		return true;
	}
	private boolean writeIADeviceSetting(String newSetting)
	{
		return true;
	}

	private boolean saveIACurrentSetting(String newSetting)
	{
		return true;
	}
	private boolean checkFirmewareSetting()
	{
		boolean result = false;

		if ( checkFirmewareRules()&&checkFirmewareActions() )	//when both return ture, we regard it as done
			result = true;
		return result;
	}
	private boolean fetchFirmewareSetting()
	{
		boolean result = false;

		if ( fetchFirmewareActions() && fetchFirmewareRules() )
			result = true;
		return result;
	}
}
