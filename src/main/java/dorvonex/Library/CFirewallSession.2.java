package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;

public class CFirewallSession extends Thread
{
	private class CFirewallCmd
	{
		CFirewallCmd	pNext;
		CFirewallCmd	pPrev;
		int				nUUID;
		int				nCaller;
		int				nFirewallCmd;
		CStringList		strlistCmd;	//when this is null, use the following parameters. In case this is not null, use strlistCmd and omit the rest
		CStringList		strlistResp;
		CStringList		strlistFirstT;
		CStringList		strlistFullT;
		CStringList		strlistRetry;
		CStringList		strlistOpt;
		int				nEvt;
		CURLFields		Url[];
		boolean			bNotifyParent;
		
		CFirewallCmd()
		{
			pNext = pPrev = null;
			nUUID = -1;
			strlistCmd = strlistResp = strlistFirstT = strlistFullT = strlistRetry = strlistOpt = null;
			nFirewallCmd = -1;
			nCaller = 0;
			nEvt = -1;
			Url = null;
			bNotifyParent = true;
		}
	}
	
	
	private class CFWAction
	{
		CFWAction()	
		{			
			m_nId = 0;
			m_szInterface = null;
			m_szDirection = null;
			m_Start = null;
			m_End = null;
			m_szAction = null;
			m_szMsg = null;
						
		}
		
		CFWAction(int nId, String szInterface, String szDirection, String Start, String End, String szAction, String szMsg)
		{
			m_nId = nId;
			m_szInterface = szInterface;
			m_szDirection = szDirection;
			m_Start = Start;
			m_End = End;
			m_szAction = szAction;
			m_szMsg = szMsg;
		}
		
		public int 		m_nId;
		public String	m_szInterface;
		public String	m_szDirection;
		public String	m_Start;
		public String	m_End;
		public String	m_szAction;
		public String	m_szMsg;
	}
	
	private String m_szCfgFile = null;
	private CMailBox	m_ParentMailBx = null;
	private int			m_nParent = 0;
	private CMailBox	m_MailBx = new CMailBox();
	private int			m_nAnswer = -1;
	private boolean		m_bQuit = false;
	private String		resp[] = null;
	private String      m_szHost;
	private String      m_szLogin;
	private String      m_szPwd;
		
	private StringParser m_Parser =  new StringParser();
	
	private String m_szFWCurrentSetting = null;
	private CFWAction m_DenyAction  = null;
	private CFWAction m_AllowAction = null;
	private CFWRule   m_DenyRule    = null;
	private CFWRule   m_AllowRule   = null;
	
	private CFWAction[] m_DeviceActions = null;
	private CFWRule[]   m_DeviceRules = null;
	
	private String m_szIACurrentSetting = null;
	private String m_szIAMode = null;
	private CFWAction[] m_IAActions = null;
	private CFWRule[]   m_IARules = null;
	
	//======Send the command up to 5 times in case we got a TELNET error in sending it.
	private boolean SendCmd_with_Check_Success (int nCaller, String szFullCfgFile, String szSearchSection, int nFirewallCmd, int nEvt, boolean bNotifyParent, int nManageFWListIdx)
	{
		int nRetry = 5;
		boolean rc = true;
		
		CFirewallCmd FirewallCmd = null;
		
		while (nRetry != 0)
		{
			System.out.println("======TRY SEND CMD WITH CHECK SUCCESS");
			FirewallCmd = prepareCmd(nCaller, szFullCfgFile, szSearchSection, nFirewallCmd, nEvt, bNotifyParent, nManageFWListIdx);
			if (FirewallCmd == null)
			{
				resp = null;
				rc = false;
			}
			else
			{
				resp = startTelnetSession(FirewallCmd);
				if (resp == null || resp[0].compareTo("") == 0 || resp[1].compareTo("") == 0 || resp[2].compareTo("") == 0)
				{
					rc = false;
				}
				else
				{
					rc = true;
				}
			}			
			if (rc == true)
			{
				//got the response, break out of loop.
				break;
			}
			else
			{
				//put a little time here.
				nRetry--;
				System.out.println("======ERROR ERROR TELNET=== retry # " + (5-nRetry));
				try 
				{
					sleep(5);			  
				}
				catch (InterruptedException e)
				{
					System.out.println("Error occurred: " + e.getMessage());
				}
			}			
		}
		
		if (rc == false)
		{
			System.out.println("======ERROR ERROR TELNET=== retries not enough to recover telnet error");
		}
		
		return rc;
	}
	
	private boolean SendCmd_with_Check_Success (int nCaller, CStringList strlistCmd, CStringList strlistResp, int nFirewallCmd, int nEvt, boolean bNotifyParent, String szCmd1, String szCmd2)
	{
		int nRetry = 5;
		boolean rc = true;
		
		CFirewallCmd FirewallCmd = null;
		
		while (nRetry != 0)
		{
			System.out.println("======TRY SEND CMD WITH CHECK SUCCESS");
			FirewallCmd = prepareCmd(nCaller, strlistCmd, strlistResp, nFirewallCmd, nEvt, bNotifyParent, szCmd1, szCmd2);
			if (FirewallCmd == null)
			{
				resp = null;
				rc = false;
			}
			else
			{
				resp = startTelnetSession(FirewallCmd);
				if (resp == null || resp[0].compareTo("") == 0 || resp[1].compareTo("") == 0 || resp[2].compareTo("") == 0)
				{
					rc = false;
				}
				else
				{
					rc = true;
				}
			}			
			if (rc == true)
			{
				//got the response, break out of loop.
				break;
			}
			else
			{
				//put a little time here.
				nRetry--;
				System.out.println("======ERROR ERROR TELNET=== retry # " + (5-nRetry));
				try 
				{
					sleep(5);			  
				}
				catch (InterruptedException e)
				{
					System.out.println("Error occurred: " + e.getMessage());
				}
			}			
		}
		
		if (rc == false)
		{
			System.out.println("======ERROR ERROR TELNET=== retries not enough to recover telnet error");
		}
		
		return rc;
	}
	
	private boolean SendCmd_with_Check_Success (int nCaller, String szFullCfgFile, String szSearchSection, int nFirewallCmd, int nEvt, boolean bNotifyParent)
	{
		int nRetry = 5;
		boolean rc = true;
		
		CFirewallCmd FirewallCmd = null;
		
		while (nRetry != 0)
		{
			System.out.println("======TRY SEND CMD WITH CHECK SUCCESS");
			FirewallCmd = prepareCmd(nCaller, szFullCfgFile, szSearchSection, nFirewallCmd, nEvt, bNotifyParent);
			if (FirewallCmd == null)
			{
				resp = null;
				rc = false;
			}
			else
			{
				resp = startTelnetSession(FirewallCmd);	
				if (resp == null || resp[0].compareTo("") == 0 || resp[1].compareTo("") == 0 || resp[2].compareTo("") == 0)
				{
					rc = false;
				}
				else
				{
					rc = true;
				}
			}			
			
			if (rc == true)
			{
				//got the response, break out of loop.
				break;
			}
			else
			{
				//put a little time here.
				nRetry--;
				System.out.println("======ERROR ERROR TELNET=== retry # " + (5-nRetry));
				try 
				{
					sleep(5);			  
				}
				catch (InterruptedException e)
				{
					System.out.println("Error occurred: " + e.getMessage());
				}
			}			
		}
		
		if (rc == false)
		{
			System.out.println("======ERROR ERROR TELNET=== retries not enough to recover telnet error");
		}
		
		return rc;
	}
	
	//start a telnet session and return the result
	private String[] startTelnetSession(CFirewallCmd cmd)
	{		
		return startTelnetSession(cmd, 250);
	}
			
	private String[] startTelnetSession(CFirewallCmd cmd, int nSldTm)
	{		
		CMailBox TheBx = null;
		
		try
		{
			Socket sock = new Socket(m_szHost, 23);
			ReadStreams rs = new ReadStreams (sock.getInputStream(), sock.getOutputStream(), -3, m_szLogin, m_szPwd, nSldTm);
			int nParent = 0;
			nParent = hashCode();
			TheBx = m_MailBx;
			rs.updateScript(cmd.strlistCmd, cmd.strlistResp, cmd.strlistFirstT, cmd.strlistFullT, cmd.strlistRetry, 
					        cmd.strlistOpt, false, cmd.nEvt);
			
			if (cmd.bNotifyParent == true)
			{
				nParent = m_nParent;
				TheBx = m_ParentMailBx;
			}
			
			rs.setParent(nParent, nParent, TheBx);
			rs.setSuccessAnswer(m_nAnswer);
			rs.setUserName(m_szLogin);
			rs.start();
			
			//ok, if there is a text to return, this is it
			if (cmd.bNotifyParent == false)
			{
				try 
				{
					synchronized (TheBx)
					{
						while (TheBx.canGet (this) == false)
						{		
							if (m_bQuit == true)
							{
								sock.close();
								return null;
							}
							TheBx.wait (500);
						}
						resp = TheBx.getMessage(this);
						TheBx.notify();
					}
				}
				catch(InterruptedException e)
				{
					System.out.println("CFirewallSession::startTelnetSession() Int error occurred:");
					return null;
				}
				return resp;
			}
			else
			{
				return null;
			}
		}
		catch (Exception ex)
		{
			System.out.println("CFirewallSession::startTelnetSession() beginSession error occurred: " + ex.getMessage());
			
			//error
			if (TheBx == null)
			{
				//the connection failed before a mailbox was chosen, report to the parent
				TheBx = m_ParentMailBx;
			}
			try 
			{
				synchronized (TheBx)
				{
					while (TheBx.canSend (m_nParent) == false)
					{		
						if (m_bQuit == true)
						{
							return null;
						}
						TheBx.wait (500);
					}
	         			
					TheBx.sendMessage(m_nParent, "", 4 + 262144, cmd.nEvt, hashCode());
					TheBx.notify();				
					return null;
				}
		    }
		    catch(InterruptedException ex2)
		    {
		      System.out.println("CFirewallSession::startTelnetSession() Send mailbox error occurred:");
		      return null;
		    }
		}
	}
	
	private void stopTelnetSession()
	{		
		
	}
	
	//======Read the saved firewall and internet access settings from the config file
	private boolean fetchSaveSetting()
	{
		boolean bSuccess = false;
			
		CFileIni cfgFile = null;
								
		try 
		{
			cfgFile = new CFileIni(m_szCfgFile);
			
			 try
			 {                     
				 m_szFWCurrentSetting = cfgFile.readString("FIREWALLSETTING", "DefaultSetting");				
				 if (m_szFWCurrentSetting == null || m_szFWCurrentSetting.length() == 0)
				 {
					 m_szFWCurrentSetting = "UnknowState";
				 }
				 System.out.println("m_szFWCurrentSetting=[" + m_szFWCurrentSetting + "]");
				 
				//Internet Access Settting
				 m_szIACurrentSetting = cfgFile.readString("FIREWALLSETTING", "DisableInternetAccess");				
				 if (m_szIACurrentSetting == null || m_szIACurrentSetting.length() == 0)
				 {
					 m_szIACurrentSetting = "UnknowState";
				 }
				 
				 m_szIAMode = cfgFile.readString("FIREWALLSETTING", "InternetAccessCtrlMode");				
				 if (m_szIAMode == null || m_szIAMode.length() == 0)
				 {
					 m_szIAMode = "UnknowState";
				 }
				 bSuccess = true;
			 }
			 catch (IOException err1)
			 {
				 System.out.println("FetchSaveSetting() IOerror occurred: " + err1.getMessage());				 
			 }
		}
		catch (FileNotFoundException err)
		{
			 System.out.println("FetchSaveSetting() Fileerror occurred: " + err.getMessage());
		}			
				
		return bSuccess;
	}
	
	private CFWAction assignActionToClass(String szStr)
	{
		CFWAction action = new CFWAction();
		if (szStr.length() > 0)
		{
			m_Parser.setString(szStr);
			String[] results = m_Parser.parseStr("%d%s-%s-%D-%D-%s-%s-");
			if (results.length == 7)
			{
				action.m_nId         = Integer.parseInt(results[0]);
				action.m_szInterface = results[1];
				action.m_szDirection = results[2];
				action.m_Start       = results[3];
				action.m_End         = results[4];
				action.m_szAction    = results[5];
				action.m_szMsg       = results[6];					
			}
			else
			{
				action = null;
			}
		}
		else
		{
			action = null;
		}
		
		return action;
	}
	private CFWRule assignRuleToClass(String szStr)
	{
		CFWRule rule = new CFWRule();
		
		if (szStr.length() > 10)
		{
			m_Parser.setString        (szStr);
			String[] results = m_Parser.parseStr("%d!'ID:'%d!'PRI:'%I!'SRC:'%d-'/'%I!'DST:'%d-'/'%s!'PROTO:'.']'%P!'SP:'%P!'DP:'%S!'FLGS:'.']'%d!'FW:'");

			if (results.length == 11)
			{
				rule.m_nId        = Integer.parseInt(results[0]); 
				rule.m_nPriority = Integer.parseInt(results[1]);
				rule.m_szSrcAdd  = results[2]; 
				rule.m_szSrcMsk = results[3];
				rule.m_szDstAdd = results[4];     
				rule.m_szDstMsk = results[5];
				rule.m_szProtocol = results[6];
				rule.m_szSrcPort = results[7];
				rule.m_szDstPort = results[8];
				rule.m_szFlags = results[9];
				rule.m_nAction = Integer.parseInt(results[10]); 
			}
			else
			{
				rule = null;
			}
		}
		else
		{
			rule = null;
		}
		
		return rule;
	}
	
	private boolean fetchIACurrentActions()
	{
		boolean bSuccess = false;
		CFileIni cfgFile = null;
		 int nIdx;
		try 
		{
			cfgFile = new CFileIni(m_szCfgFile);
			
			 try
			 {		
				 if (StringUtil.compareToIgnoreCase(m_szIACurrentSetting, "Enable") == 0)
					{
						//======DISABLE INTERNET ACCESS OPTION FLAG IS ENABLED, CLEAR ALL THE ACTIONS OBJECTS IN THE CFG FILE
						for (nIdx = 0; nIdx < 7; nIdx++)
						{
							cfgFile.writeString("IAACTIONS", "A" + nIdx, "");
						}
					}
					else if (StringUtil.compareToIgnoreCase(m_szIACurrentSetting, "Disable") == 0)
					{
						
						int nCount = 0;
						String szStr = null;
						CStringList cstrlistAction = null;
						
						cstrlistAction = cfgFile.readSection("IAACTIONS");
						if (cstrlistAction != null)
						{
							m_IAActions = new CFWAction[cstrlistAction.GetCount()];
							for (nCount = 0; nCount < cstrlistAction.GetCount(); nCount++)
							{
								szStr = cfgFile.readString("IAACTIONS", cstrlistAction.Get(nCount));
								m_IAActions[nCount] = assignActionToClass(szStr);
							}
							bSuccess = true;
						}
							 
					}
			 }
			 catch (IOException err1)
			 {
				 System.out.println("fetchIACurrentActions() IOerror occurred: " + err1.getMessage());				 
			 }
		}
		catch (FileNotFoundException err)
		{
			 System.out.println("fetchIACurrentActions() FileNotFound occurred: " + err.getMessage());
		}			
				
		return bSuccess;
	}
	
	private boolean fetchIACurrentRules()
	{
		boolean bSuccess = false;			
		
		CFileIni cfgFile = null;
		
		try 
		{
			cfgFile = new CFileIni(m_szCfgFile);
			
			 try
			 {		
				 if (StringUtil.compareToIgnoreCase(m_szIACurrentSetting, "Enable") == 0)
					{
						int nIdx=0;
						//======DISABLE INTERNET ACCESS OPTION FLAG IS ENABLED, CLEAR ALL THE RULES OBJECTS IN THE CFG FILE
						for (nIdx=0; nIdx<7; nIdx++)
						{
							cfgFile.writeString("IARULES", "R" + nIdx, "");
						}
					}
					else if (StringUtil.compareToIgnoreCase(m_szIACurrentSetting, "Disable") == 0)
					{
						
						int nCount = 0;
						String szStr = null;
						CStringList cstrlistRule = null;
						
						cstrlistRule = cfgFile.readSection("IARULES");
						if (cstrlistRule != null)
						{
							m_IARules = new CFWRule[cstrlistRule.GetCount()];
							for (nCount = 0; nCount < cstrlistRule.GetCount(); nCount++)
							{
								szStr = cfgFile.readString("IARULES", cstrlistRule.Get(nCount));
								m_IARules[nCount] = assignRuleToClass(szStr);
							}
							
							bSuccess = true;
						}
							 
					}
			 }
			 catch (IOException err1)
			 {
				 System.out.println("FetchIACurrentRules() IOerror occurred: " + err1.getMessage());				 
			 }
		}
		catch (FileNotFoundException err)
		{
			 System.out.println("FetchIACurrentRules() Fileerror occurred: " + err.getMessage());
		}			
				
		return bSuccess;
	}
	
	private boolean fetchCurrentActions()
	{
		boolean bSuccess = false;	
		CStringList cstrlistAction = null;
		String szName = "";
		String szStr = "";
		CFileIni cfgFile = null;
		
		try 
		{
			cfgFile = new CFileIni(m_szCfgFile);
			
			 try
			 {                     
				 cstrlistAction = cfgFile.readSection("FIREWALLACTIONS");
				 if (cstrlistAction != null)
				 {
					 int nCount = 0;
					 String szHash = new String();
					 
					 szHash = "";
					 for (nCount=0; nCount<cstrlistAction.GetCount(); nCount++)
					 {
						szName = cstrlistAction.Get(nCount);
						szStr = cfgFile.readString("FIREWALLACTIONS", szName);
						szHash += szStr;
						if (StringUtil.compareToIgnoreCase(szName, "Deny") == 0)
						{
							m_DenyAction = assignActionToClass(szStr);
						}
						else if (StringUtil.compareToIgnoreCase(szName, "Allow") == 0)
						{
							m_AllowAction = assignActionToClass(szStr);
						}
					 }
					 bSuccess = true;
				 }			
			 }
			 catch (IOException err1)
			 {
				 System.out.println("FetchCurrentActions() IOerror occurred: " + err1.getMessage());				 
			 }
		}
		catch (FileNotFoundException err)
		{
			 System.out.println("FetchCurrentActions() FileNotFound occurred: " + err.getMessage());
		}			
				
		return bSuccess;
	}
	
	private boolean fetchCurrentRules()
	{
		boolean bSuccess = false;	
		CStringList cstrlistRule = null;
		String szName = "";
		String szStr = "";
		CFileIni cfgFile = null;
		
		try 
		{
			cfgFile = new CFileIni(m_szCfgFile);
			
			 try
			 {                     
				 cstrlistRule = cfgFile.readSection("FIREWALLRULES");
				 if (cstrlistRule != null)
				 {
					 int nCount = 0;
					 String szHash = new String();
					 
					 szHash = "";
					 for (nCount=0; nCount<cstrlistRule.GetCount(); nCount++)
					 {
						szName = cstrlistRule.Get(nCount);
						szStr = cfgFile.readString("FIREWALLRULES", szName);						
						szHash += szStr;
						if (StringUtil.compareToIgnoreCase(szName, "Deny") == 0)
						{
							m_DenyRule = assignRuleToClass(szStr);
						}
						else if (StringUtil.compareToIgnoreCase(szName, "Allow") == 0)
						{
							m_AllowRule = assignRuleToClass(szStr);
						}
					 }
					 bSuccess = true;
				 }			
			 }
			 catch (IOException err1)
			 {
				 System.out.println("FetchCurrentRules() IOerror occurred: " + err1.getMessage());				 
			 }
		}
		catch (FileNotFoundException err)
		{
			 System.out.println("FetchCurrentRules() Fileerror occurred: " + err.getMessage());
		}			
				
		return bSuccess;		
	}
	private boolean fetchCurrentSetting()
	{		
		boolean bSuccess = fetchSaveSetting();
					
		if (bSuccess)
		{
			bSuccess = fetchCurrentActions(); 
		}
		
		if (bSuccess)
		{
			bSuccess = fetchCurrentRules(); 
		}
		
		if (bSuccess)
		{
			fetchIACurrentActions();
			fetchIACurrentRules();
			if (checkIARules())
			{
				checkIAActions();
			}
			
			try 
			{
				synchronized (m_ParentMailBx)
				{
					while (m_ParentMailBx.canSend (m_nParent) == false)
					{		
						if (m_bQuit == true)
						{
							return false;
						}
						m_ParentMailBx.wait(500);
					}
	         	         			
					m_ParentMailBx.sendMessage (m_nParent, 
							  				      	      m_szFWCurrentSetting, 
							  				      	      4 + 32,
							  				      	      1, hashCode());
						
					m_ParentMailBx.notify();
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
	
	private boolean fetchDeviceActions()
	{
		boolean bSuccess = SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "ACTIONLIST", 512, 32, false);
		
		if (bSuccess)
		{
			int nHdrLines = m_Parser.preProcess(resp[1], "%S!2'action'2'\r\n'.'['");
			m_DeviceActions = new CFWAction[nHdrLines];
			
			for (int nCnt = 0; nCnt < nHdrLines; nCnt++)
			{
				String[] final_result = null;
				if ((final_result=m_Parser.parseStr("%d%s-%s-%D-%D-%s-%s-",nCnt)).length == 7)
				{
					CFWAction TmpAction = new CFWAction();
					TmpAction.m_nId         = Integer.parseInt(final_result[0]);
					TmpAction.m_szInterface = final_result[1];
					TmpAction.m_szDirection = final_result[2];
					TmpAction.m_Start       = final_result[3];
					TmpAction.m_End         = final_result[4];
					TmpAction.m_szAction    = final_result[5];
					TmpAction.m_szMsg       = final_result[6];
					
					m_DeviceActions[nCnt] = TmpAction;
				}
			}		
			
		}
		
		return bSuccess;
	}	
	
	private boolean fetchDeviceArps()
	{
		boolean bSuccess = true;
		
		try 
		{
			sleep(500);
		}
		catch (InterruptedException e)
		{
			System.out.println("Error occurred: " + e.getMessage()); 
		}			
		bSuccess = SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "ARPS_STATUS", Integer.MIN_VALUE, Integer.MIN_VALUE, false);
		
		if (bSuccess)
		{
			int nHdrLines = m_Parser.preProcess(resp[1], "%S!.'[" + m_szLogin + "'");
			System.out.println("** preProcess returns" + nHdrLines + "lines");
			
			for (int nCnt = 0; nCnt < nHdrLines; nCnt++)
			{
				String[] final_result = null;
				if ((final_result=m_Parser.parseStr("%d!'ID:'%d!'PRI:'%I!'SRC:'%d-'/'%I!'DST:'%d-'/'%s!'PROTO:'.']'%P!'SP:'%P!'DP:'%S!'FLGS:'.']'%d!'FW:'",nCnt)).length == 11)
				{
					System.out.println("** get (" + nCnt +")");
					CFWRule TmpRule = new CFWRule();
					TmpRule.m_nId 		= Integer.parseInt(final_result[0]); System.out.println("** Rule.m_nId = " + TmpRule.m_nId);
					TmpRule.m_nPriority = Integer.parseInt(final_result[1]); System.out.println("** Rule.m_nPriority = " + TmpRule.m_nPriority);
					TmpRule.m_szSrcAdd  = final_result[2]; System.out.println("** Rule.m_szSrcAdd = " + TmpRule.m_szSrcAdd);
					TmpRule.m_szSrcMsk  = final_result[3]; System.out.println("** Rule.m_szSrcMsk = " + TmpRule.m_szSrcMsk);
					TmpRule.m_szDstAdd  = final_result[4]; System.out.println("** Rule.m_szDstAdd = " + TmpRule.m_szDstAdd);
					TmpRule.m_szDstMsk  = final_result[5]; System.out.println("** Rule.m_szDstMsk = " + TmpRule.m_szDstMsk);
					TmpRule.m_szProtocol = final_result[6]; System.out.println("** Rule.m_szProtocol = "+ TmpRule.m_szProtocol);
					TmpRule.m_szSrcPort = final_result[7]; 
					TmpRule.m_szDstPort = final_result[8]; 
					TmpRule.m_szFlags = final_result[9];
					TmpRule.m_nAction   = Integer.parseInt(final_result[10]); System.out.println("** Rule.m_nAction = "+ TmpRule.m_nAction);
					
					m_DeviceRules[nCnt] = TmpRule;
				}
			}		
			
		}
		
		return bSuccess;
	}
}
