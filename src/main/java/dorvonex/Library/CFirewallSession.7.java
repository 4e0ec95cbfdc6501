package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * Firewall session thread: queues firewall commands and drives the device over
 * telnet (time-of-day (TAD) rules and actions, URL filter list updates).
 */
public class CFirewallSession extends Thread {
   private class CFirewallCmd {
      CFirewallCmd              pNext            = null;
      CFirewallCmd              pPrev            = null;
      int                       nUUID            = -1;
      int                       nCaller          = 0;
      int                       nFirewallCmd     = -1;
      CStringList               strlistCmd       = null;
      CStringList               strlistResp      = null;
      CStringList               strlistFirstT    = null;
      CStringList               strlistFullT     = null;
      CStringList               strlistRetry     = null;
      CStringList               strlistOpt       = null;
      int                       nEvt             = -1;
      CURLFields[]              Url              = null;
      boolean                   bNotifyParent    = true;
   }
	private String                  m_szCfgFile       = null;
	private CMailBox                m_ParentMailBx    = null;
	private int                     m_nParent         = 0;
	private boolean                 m_bQuit           = false;
   private String[]                resp              = null;
   private CStringList             m_szRepList       = new CStringList();
   private CStringList             m_szCmdList       = new CStringList();
   private CStringList             AclURLList        = new CStringList();  //URL filtering
   private boolean             	   bAclURLListinitialized = false;
   private Object                  m_pCmdEvent       = null;
   private CFirewallCmd            m_pMsgHead        = null;
   private CFirewallCmd            m_pMsgTail        = null;
   private CFirewallCmd            m_nCmd            = null;
   private String 				      m_szFWCurrentSetting = null;

	private CFWAction[] m_DeviceActions = null;
	private CFWRule[] m_DeviceRules = null;
	private CDateTime m_DayFrom = null, m_DayTo = null;
	private String CurrentProtocol = "";

	private void setFirewallTADByCmd() {
		int nTADRule = -1, nTADAction = -1, nActionID = 0;
		System.out.println("=====================================> SET TAD BY CMD");
		GetCurrentProtocol();
		fetchDeviceRules();
		// Delete the TAD RULE
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home"); m_szRepList.AddTail(">");
		m_szCmdList.AddTail("qosc"); m_szRepList.AddTail(">");
		for (int i = 0; i < m_DeviceRules.length; i++) {
			if (m_DeviceRules[i].m_nPriority == 20) {
				m_szCmdList.AddTail("deleterule " + m_DeviceRules[i].m_nId); m_szRepList.AddTail(">");
				System.out.println("=====================================> SET TAD BY CMD ====> delete rule 20");
			}
		}
		SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, 4096, 4096, false, "1", "2000");
		try { sleep(5); } catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage()); }
		//Delete every TAD Action
		System.out.println("=====================================> SET TAD BY CMD ====> try to delete TAD action ");
		fetchDeviceActions();
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home"); m_szRepList.AddTail(">");
		m_szCmdList.AddTail("qosc"); m_szRepList.AddTail(">");
		for (int i = 0; i < m_DeviceActions.length; i++) {
			if ((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface, CurrentProtocol) == 0) && (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction, "allow") == 0)) {
				if ((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start, "sun 0:00") != 0) || (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End, "sat 23:59") != 0)) {
					m_szCmdList.AddTail("delfw " + m_DeviceActions[i].m_nId); m_szRepList.AddTail(">");
					System.out.println("=====================================> SET TAD BY CMD ====> delete TAD action # " + m_DeviceActions[i].m_nId);
				}
			}
		}
		SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, 4096, 4096, false);
		try { sleep(5); } catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage()); }
		//Create the new ACTION with TAD settings
		System.out.println("=====================================> SET TAD BY CMD ====> create new action ");
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home"); m_szRepList.AddTail(">");
		m_szCmdList.AddTail("qosc"); m_szRepList.AddTail(">");
		m_szCmdList.AddTail("addfw allow -o -ifa " + CurrentProtocol + " -time " + m_DayFrom.getDateFormated() + " " + m_DayTo.getDateFormated());
		m_szRepList.AddTail(">");
		SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, 4096, 4096, false);
		try { sleep(500); } catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage()); }
		fetchDeviceActions();
		for (int i = 0; i < m_DeviceActions.length; i++) {
			if ((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface, CurrentProtocol) == 0) && (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction, "allow") == 0)) {
				if ((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start, "sun 0:00") != 0) || (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End, "sat 23:59") != 0)) {
					nActionID = m_DeviceActions[i].m_nId;
					break;
				}
			}
		}
		//Create the new RULE (up to 5 attempts, until the TAD rule shows up)
		for (int i = 4; i >= 0; i--) {
			System.out.println("=====================================> SET TAD BY CMD ====> create new RULE check #" + (5 - i));
			m_szRepList.RemoveAll();
			m_szCmdList.RemoveAll();
			m_szCmdList.AddTail("home"); m_szRepList.AddTail(">");
			m_szCmdList.AddTail("qosc"); m_szRepList.AddTail(">");
			m_szCmdList.AddTail("addrule 20 -o -fw " + nActionID);
			m_szRepList.AddTail(">");
			m_szCmdList.AddTail("home"); 
			m_szRepList.AddTail(">");
			m_szCmdList.AddTail("save"); 
			m_szRepList.AddTail("saved successfully"); 
			m_szRepList.AddTail(">"); 
			m_szCmdList.AddTail("reboot"); 
			m_szRepList.AddTail(">"); 
			resp = startTelnetSession(prepareCmd(hashCode(), m_szCmdList, m_szRepList, 4096, 4096, false, "1", "30000"));
			nTADRule = Get_TAD_Rule_Number(true);
			if (nTADRule >= 0)
				break;
		}
		try { sleep(500); } catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage()); }
	}

	private boolean getFirewallTAD_STATE_ByCmd() {
		int nTADRule = -1, nTADAction = -1;
		GetCurrentProtocol();
		nTADRule = Get_TAD_Rule_Number(false);
		nTADAction = Get_TAD_Action_Number(nTADRule, false);
		if ((nTADRule >= 0) && (nTADAction >= 0)) {
			m_szFWCurrentSetting = "TAD ENABLE";
		}
		else {
			m_szFWCurrentSetting = "TAD DISABLE";
		}
		try {
			synchronized(m_ParentMailBx) {
				// Wait for free channel in mailbox
				while( m_ParentMailBx.canSend( m_nParent ) == false ) {
					if( m_bQuit == true ) { // Check if the thread if to be finished
						return false;
					}
					// wait for next 500 milliseconds
					m_ParentMailBx.wait( 500 );
				}
				m_ParentMailBx.sendMessage( m_nParent, m_szFWCurrentSetting, 4 + 32 , 131079, hashCode() );
				m_ParentMailBx.notify();
			}
		}
		catch( InterruptedException e )
		{
			System.out.println( "getFirewallTAD_STATE_ByCmd() Sync error occurred:" );
		}
		if ((nTADRule >= 0) && (nTADAction >= 0)) {
			m_szFWCurrentSetting = m_DeviceActions[nTADAction].m_Start;
		}
		else {
			m_szFWCurrentSetting = "sun 0:00";
		}
		try {
			synchronized(m_ParentMailBx) {
				// Wait for free channel in mailbox
				while( m_ParentMailBx.canSend( m_nParent ) == false ) {
					if( m_bQuit == true ) { // Check if the thread if to be finished
						return false;
					}
					// wait for next 500 milliseconds
					m_ParentMailBx.wait( 500 );
				}
				m_ParentMailBx.sendMessage( m_nParent, m_szFWCurrentSetting, 4 + 32 , 131080, hashCode() );
				m_ParentMailBx.notify();
			}
		}
		catch( InterruptedException e )
		{
			System.out.println( "getFirewallTAD_STATE_ByCmd() Sync error occurred:" );
		}
		if ((nTADRule >= 0) && (nTADAction >= 0)) {
			m_szFWCurrentSetting = m_DeviceActions[nTADAction].m_End;
		}
		else {
			m_szFWCurrentSetting = "sat 23:59";
		}
		try {
			synchronized(m_ParentMailBx) {
				// Wait for free channel in mailbox
				while( m_ParentMailBx.canSend( m_nParent ) == false ) {
					if( m_bQuit == true ) { // Check if the thread if to be finished
						return false;
					}
					// wait for next 500 milliseconds
					m_ParentMailBx.wait( 500 );
				}
				m_ParentMailBx.sendMessage( m_nParent, m_szFWCurrentSetting, 4 + 32 , 131081, hashCode() );
				m_ParentMailBx.notify();
				return true;
			}
		}
		catch( InterruptedException e )
		{
			System.out.println( "getFirewallTAD_STATE_ByCmd() Sync error occurred:" );
		}
		return true;
	}

	private void saveCurrentFWSetting(boolean bAllow) {
		String strDefSetting;
		if(bAllow)
			strDefSetting = "DenyAll";
		else
			strDefSetting = "AllowAll";
		try
		{
			CFileIni fileIni = new CFileIni(m_szCfgFile);
			try {
				fileIni.writeString( "FIREWALLSETTING" , "DefaultSetting" , strDefSetting );
			}
			catch ( IOException e)
			{
				System.out.println( "saveCurrentFWSetting() IOerror occurred: " + e.getMessage());
			}
		}
		catch( FileNotFoundException e )
		{
			System.out.println("saveCurrentFWSetting() Fileerror occurred: " + e.getMessage());
		}
	}

	private boolean insertCmd(int nFirewallCmd, CURLFields[] Url){
		boolean bSuccess = true;
		synchronized (m_pCmdEvent) {
			//new message
			CFirewallCmd nNewCmd = new CFirewallCmd();
			nNewCmd.nFirewallCmd = nFirewallCmd;
         nNewCmd.Url=Url;
			//append to the queue
			if(m_pMsgTail == null)
				m_pMsgHead = nNewCmd;
			else
				m_pMsgTail.pNext = nNewCmd;
			m_pMsgTail = nNewCmd;
			//notify the event
			m_pCmdEvent.notify();
		}
		return bSuccess;
	}

	private boolean insertCmd(int nFirewallCmd){
		boolean bSuccess = true;
		synchronized (m_pCmdEvent) {
			//new message
			CFirewallCmd nNewCmd = new CFirewallCmd();
			nNewCmd.nFirewallCmd = nFirewallCmd;
			//append to the queue
			if(m_pMsgTail == null)
				m_pMsgHead = nNewCmd;
			else
				m_pMsgTail.pNext = nNewCmd;
			m_pMsgTail = nNewCmd;
			//notify the event
			m_pCmdEvent.notify();
		}
		return bSuccess;
	}

	/*****
 * takes the first message off the queue (caller holds m_pCmdEvent)
 */
	private CFirewallCmd getCmd(){
		if (m_pMsgHead != null) {
			CFirewallCmd msg = m_pMsgHead;
			//remove this message from the list
			if (m_pMsgHead.pNext == null)
				m_pMsgTail = m_pMsgHead.pPrev;
			else
				m_pMsgHead.pNext.pPrev = m_pMsgHead.pPrev;
			if (m_pMsgHead.pPrev == null)
				m_pMsgHead = m_pMsgHead.pNext;
			else
				m_pMsgHead.pPrev.pNext = m_pMsgHead.pNext;
			return msg;
		}
		else {
			return null;
		}
	}

	private void processCmd(CFirewallCmd nCmd){
		switch (nCmd.nFirewallCmd) {
		case 256:
			this.fetchDeviceSetting();
			break;
      case 16:
         this.fetchCurrentSetting();
         break;
      case 4:
			fetchFirmewareSetting();
			break;
		case 65536:
			checkFirewallRules();
			break;
      case 1048576:
         this.fetchURLCurrentSetting();
         break;
      case 16777216:
         this.fetchAppCurrentSetting();
         break;
      case 2097152:
         this.setEnableURL(true);
         break;
      case 4194304:
         this.setEnableURL(false);
         break;
      case 8388608:
         this.setURLSetting(nCmd.Url);
         break;
      case 268435456:
			fetchFwByCmd();
			break;
		case 536870912:
			setFirewallByCmd(true);
			break;
		case 1073741824:
			setFirewallByCmd(false);
			break;
		case 67108864:
			setFirewallCHATByCmd(true);
			break;
		case 67108865:
			setFirewallCHATByCmd(false);
			break;
		case 67108866:
			getFirewallCHAT_STATE_ByCmd();
			break;
		case 67108867:
			setFirewallP2PByCmd(true);
			break;
		case 67108868:
			setFirewallP2PByCmd(false);
			break;
		case 67108869:
			getFirewallP2P_STATE_ByCmd();
			break;
		case 67108870:
			setFirewallTADByCmd();
			break;
		case 67108871:
			resetFirewallTADByCmd();
			break;
		case 67108872:
			getFirewallTAD_STATE_ByCmd();
			break;
      case 8388609:
         this.WriteURLListChange();
         break;
		case 1073741825:
			save_config_ByCMD();
			break;
		case 1:
			m_bQuit = true;
			break;
		}
	}
/*
 * WAIT FOR THE FIREWALL EVENT
 */
	public void run()
	{
		System.out.println("CFirewallProcess Main Loop");
		while( m_bQuit == false ) {
			try
			{
				synchronized (m_pCmdEvent) {
					m_nCmd = getCmd();
					//if the queue is empty we'll wait in this thread
					while( m_nCmd == null ) {
						// Check if the thread is to be finished
						if( m_bQuit == true ) {
							return;
						}
						m_pCmdEvent.wait( 500 );
						m_nCmd = getCmd();
					}
					// Command received, so process it
					System.out.println("ProcessCmd:" + Integer.toHexString(m_nCmd.nFirewallCmd));
					m_pCmdEvent.notify();
				}
				processCmd(m_nCmd);
				try { sleep(500); } catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage()); }
			}
			catch( InterruptedException e )
			{
				System.out.println( "Interruption error occurred:" );
			}
		}
	}
	private boolean setEnableURL(boolean bEnabled)
	{
		boolean bSuccess = false;
		String temp= "httpproxy -o ";
		if (bEnabled)
			temp = temp + "enable";
		else
			temp = temp + "disable";
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home");	 m_szRepList.AddTail(">");
		m_szCmdList.AddTail(temp);	 m_szRepList.AddTail(">");
		SendCmd_with_Check_Success (hashCode(), m_szCmdList, m_szRepList, 8388608, 128, false); 
		//write the URL filter state to the configuration file
		if( bSuccess )
		{
			try
			{
				CFileIni fileIni = new CFileIni(m_szCfgFile);
				try {
					if (bEnabled)
						fileIni.writeString( "URLFILTERSETTING" , "EnableURLFilter" , "Enable" );
					else
						fileIni.writeString( "URLFILTERSETTING" , "EnableURLFilter" , "Disable" );
				}
				catch ( IOException e)
				{
					System.out.println( "setEnableURL() IOerror occurred: " + e.getMessage());
					bSuccess = false;
				}
			}
			catch( FileNotFoundException e )
			{
				System.out.println("setEnableURL() Fileerror occurred: " + e.getMessage());
				bSuccess = false;
			}
		}
		return bSuccess;
	}

	private boolean WriteURLListChange()
   {
		boolean bSuccess = false;
		if (bAclURLListinitialized == false)
			return false;
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home"); 	 m_szRepList.AddTail(">");

		for(int i = 0; i< this.AclURLList.GetCount();i++)
		{
			m_szCmdList.AddTail(AclURLList.Get(i));	 m_szRepList.AddTail(">");
		}
		m_szCmdList.AddTail("home"); 	 m_szRepList.AddTail(">");
		m_szCmdList.AddTail("save");	 m_szRepList.AddTail("saved successfully");m_szRepList.AddTail(">");
		m_szCmdList.AddTail("reboot");	 m_szRepList.AddTail(">");
		CFirewallCmd nNewCmd = prepareCmd(hashCode(), m_szCmdList, m_szRepList, 8388609, 129, false, "1", "30000");
		resp = null;
		if(nNewCmd != null)
      {
			resp = startTelnetSession(nNewCmd);
		}
      if((resp != null)&&(resp[0].compareTo("") != 0)&&(resp[1].compareTo("") != 0)&&(resp[2].compareTo("") != 0))
		{
			bSuccess = true;
		}

		try{ sleep(700); }
		catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage());}
		bAclURLListinitialized = false;
		return bSuccess;
	}
   boolean PrepareAddAndUpdateURL(int index, CURLFields[] fields )
	{
		String URLtemp;
		boolean bSuccess = false;
		String prefix = "addacl httpproxy 25000 deny -o -domain ";
		if(  (fields != null) && (fields.length > index) && (fields[index] != null) && isSingleCliToken(fields[index].m_szURL))
      {
			URLtemp = prefix + fields[index].m_szURL;
			String suffix = " -timeofday sun 00:00 sat 23:59";
			URLtemp=URLtemp+suffix;
			if (bAclURLListinitialized == false) {
				AclURLList.RemoveAll();
				bAclURLListinitialized = true;
			}
			AclURLList.AddTail(URLtemp);
			bSuccess = true;
		}
		return bSuccess;
	}
   private static boolean isSingleCliToken(String value)
   {
		if (value == null || value.length() == 0 || value.charAt(0) == '-')
			return false;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c))
				return false;
		}
		return true;
   }
   boolean PrepareDeleteAndUpdateURL(int index, CURLFields[] fields)
   {
	  boolean bSuccess = false;
	  String prefix = "delacl httpproxy ";
	  if( (fields != null) && (fields.length > index) && (fields[index] != null))
	  {
		  String domain= prefix + fields[index].m_nRuleId;
		  if (bAclURLListinitialized == false)
		  {
			AclURLList.RemoveAll();
			bAclURLListinitialized = true;
		  }
		  AclURLList.AddTail(domain);
		  bSuccess = true;
	   }
	   return bSuccess;
   }
   boolean modifyAndUpdateURL (int n, CURLFields[] fields)
   {
		int nret =0;
		boolean bSuccess= PrepareDeleteAndUpdateURL(n, fields);
		if (bSuccess)
		{
			bSuccess = PrepareAddAndUpdateURL (n,fields);
		}
      return bSuccess;
   }

	boolean saveUrlFields(CURLFields[] fields)
	{
		boolean bSuccess = true;
	    try {
	       CFileIni fileIni = new CFileIni(m_szCfgFile);
	       String suffix= null;
	       String value=null;
	       try {
	    	   for (int i=0; i<fields.length; i++)
	    	   {
	    		   if (fields[i]!= null)
	    		   { 
	    			  suffix= "URL" + i ;
	    			  value="" + fields[i].m_nRuleId + "  " + fields[i].m_szModule + "  " + fields[i].m_nPriority + "  " + fields[i].m_szAction + "  " + fields[i].m_szURL + "  " + fields[i].m_Start + "  " + fields[i].m_End;
				      fileIni.writeString( "URLLIST" , suffix, value );
	    		   }
	    	   }
	        }
	        catch ( IOException e)
	        {
	            System.out.println( "saveUrlFields() IOerror occurred: " + e.getMessage());
	            bSuccess = false;
	        }
	    }
	    catch( FileNotFoundException e )
	    {
	       System.out.println("saveUrlFields() Fileerror occurred: " + e.getMessage());
	       bSuccess = false;
	    }
	    return bSuccess;
	}

}
