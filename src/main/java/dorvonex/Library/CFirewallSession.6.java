package dorvonex.Library;

public class CFirewallSession extends Thread {

		private String      m_szCfgFile = null;

		private CMailBox    m_ParentMailBx = null;
		private int         m_nParent = 0;
		
		private boolean     m_bQuit = false;

		private CStringList m_szRepList = new CStringList();
		private CStringList m_szCmdList = new CStringList();

        private String m_szFWCurrentSetting = null;

        private CFWAction[] m_DeviceActions = null;
        private CFWRule[] m_DeviceRules = null;

        private String CurrentProtocol = "";

	private boolean getFirewallCHAT_STATE_ByCmd()
	{
		// Stays true (chat enabled) until a priority 24000 rule uses a full-week reject action
		boolean bFound = true;
		String[] szActionId = new String[5];
		int[] nActionId = new int[100];
		int nActionCount = 0;

		GetCurrentProtocol();

		for(int i=0; i<m_DeviceActions.length; i++)
		{
			if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,CurrentProtocol) == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"reject") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start,"sun 0:00") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End,"sat 23:59") == 0) &&
			  (nActionCount < 100))
			 {
				  nActionId[nActionCount++] = m_DeviceActions[i].m_nId;
			 }
		}
		 if(nActionCount > 0)
		 {
			 for(int i=0; i<m_DeviceRules.length; i++)
			 {
				 if(m_DeviceRules[i].m_nPriority == 24000)
				 {
					 for(int j=0; j<nActionCount; j++)
					 {
						 if(m_DeviceRules[i].m_nAction == nActionId[j])
						 {
							 bFound = false;
							 break;
						 }
					 }
				 }
				 if(!bFound)
				 {
					 break;
				 }
			 }
		 }

		 if(bFound)
		 	m_szFWCurrentSetting = "CHAT ENABLE";
		 else
		 	m_szFWCurrentSetting = "CHAT DISABLE";

        try {
            synchronized(m_ParentMailBx) {
                while(!m_ParentMailBx.canSend(m_nParent)){
                    if(m_bQuit) {
                        return false;
                    }
                    m_ParentMailBx.wait(500);
                }

                m_ParentMailBx.sendMessage(m_nParent, m_szFWCurrentSetting,
                        4 + 32,
                        131074, hashCode());
                m_ParentMailBx.notify();
                return true;
            }
        }catch(InterruptedException e) {
            System.out.println("getFirewallCHAT_STATE() Sync error occurred:");
        }
        return true;

	}

	private void setFirewallCHATByCmd(boolean bCHAT_STATE)
	{
		int m_nActionCount = 0;
		int nActionId = 0;

		GetCurrentProtocol();

		fetchDeviceActions();

		for(int i=0; i<m_DeviceActions.length; i++)
		{
			if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,CurrentProtocol) == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"reject") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start,"sun 0:00") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End,"sat 23:59") == 0))
			 {
				 nActionId = m_DeviceActions[i].m_nId;
			 }
		}

		if(nActionId == 0)
		{
			m_szRepList.RemoveAll();
			m_szCmdList.RemoveAll();

			m_szCmdList.AddTail("home");
			m_szRepList.AddTail(">");

			m_szCmdList.AddTail("qosc");
			m_szRepList.AddTail(">");

			m_szCmdList.AddTail("addfw reject -o -ifa " + CurrentProtocol);
			m_szRepList.AddTail(">");

			SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
                    67108864, 131072, false);

			fetchDeviceActions();

			for(int i=0; i<m_DeviceActions.length; i++)
			{
				if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,CurrentProtocol) == 0) &&
				  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"reject") == 0) &&
				  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start,"sun 0:00") == 0) &&
				  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End,"sat 23:59") == 0))
				 {
					 nActionId = m_DeviceActions[i].m_nId;
				 }
			}

		}

		try {
			Thread.sleep(500);
		} catch (InterruptedException iex) {
			System.out.println("Error occurred: " + iex.getMessage());
		}

        System.out.println("Firewall CHAT = " + bCHAT_STATE + " Action ID = " + nActionId);

		//Delete Chat rule 24000
		fetchDeviceRules();

		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();

		m_szCmdList.AddTail("home");
		m_szRepList.AddTail(">");

		m_szCmdList.AddTail("qosc");
		m_szRepList.AddTail(">");

		 for(int i=0; i<m_DeviceRules.length; i++)
		 	if(m_DeviceRules[i].m_nPriority == 24000)
		 	{
				m_szCmdList.AddTail("deleterule " + m_DeviceRules[i].m_nId);
				m_szRepList.AddTail(">");
		 	}

		 SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, 
                 4096, 4096, false);

		if(!bCHAT_STATE)
		{
			try {
				Thread.sleep(500);
			} catch (InterruptedException iex) {
				System.out.println("Error occurred: " + iex.getMessage());
			}

			SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "FIREWALL_DISABLE_CHAT",
					67108864,
					131072,
					false, nActionId);
		}


		try {
			Thread.sleep(500);
		} catch (InterruptedException iex) {
			System.out.println("Error occurred: " + iex.getMessage());
		}

        try {
            synchronized(m_ParentMailBx) {
                while(!m_ParentMailBx.canSend(m_nParent)){
                    m_ParentMailBx.wait(500);
                }
                m_ParentMailBx.sendMessage(m_nParent, "CHAT SET DONE",
                        4 + 32,
                        65537, hashCode());
                m_ParentMailBx.notify();
            }
        }catch(InterruptedException e) {
            System.out.println("getFirewallCHAT_STATE() Sync error occurred:");
            return;
        }

	}

	private void setFirewallP2PByCmd(boolean bP2P_STATE)
	{
		int m_nActionCount = 0;
		int nActionId = 0;

		GetCurrentProtocol();

		fetchDeviceActions();

		for(int i=0; i<m_DeviceActions.length; i++)
		{
			if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,CurrentProtocol) == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"reject") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start,"sun 0:00") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End,"sat 23:59") == 0))
			 {
				 nActionId = m_DeviceActions[i].m_nId;
			 }

		}

		if(nActionId == 0)
		{
			m_szRepList.RemoveAll();
			m_szCmdList.RemoveAll();

			m_szCmdList.AddTail("home");
			m_szRepList.AddTail(">");

			m_szCmdList.AddTail("qosc");
			m_szRepList.AddTail(">");

			m_szCmdList.AddTail("addfw reject -o -ifa " + CurrentProtocol);
			m_szRepList.AddTail(">");

			SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
                    67108867,
                    131076, false);

			fetchDeviceActions();

			for(int i=0; i<m_DeviceActions.length; i++)
			{
				if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,CurrentProtocol) == 0) &&
				  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"reject") == 0) &&
				  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start,"sun 0:00") == 0) &&
				  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End,"sat 23:59") == 0))
				 {
					 nActionId = m_DeviceActions[i].m_nId;
				 }

			}

		}

        System.out.println("Firewall Peer to Peer = " + bP2P_STATE + " Action ID = " + nActionId);

		//Delete Peer to Peer  rule 25000
		fetchDeviceRules();

		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();

		m_szCmdList.AddTail("home");
		m_szRepList.AddTail(">");

		m_szCmdList.AddTail("qosc");
		m_szRepList.AddTail(">");

		 for(int i=0; i<m_DeviceRules.length; i++)
		 	if(m_DeviceRules[i].m_nPriority == 25000)
		 	{
				m_szCmdList.AddTail("deleterule " + m_DeviceRules[i].m_nId);
				m_szRepList.AddTail(">");
		 	}

		 SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
                 4096,
                 4096, false);

		if(!bP2P_STATE)
		{
			try {
				Thread.sleep(500);
			} catch (InterruptedException iex) {
				System.out.println("Error occurred: " + iex.getMessage());
			}

			SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "FIREWALL_PEER_TO_PEER",
					67108867,
					131076,
					false, nActionId);
		}

		try {
			Thread.sleep(500);
		} catch (InterruptedException iex) {
			System.out.println("Error occurred: " + iex.getMessage());
		}

        try {
            synchronized(m_ParentMailBx) {
                while(!m_ParentMailBx.canSend(m_nParent)){
                    m_ParentMailBx.wait(500);
                }
                m_ParentMailBx.sendMessage(m_nParent, "P2P SET DONE",
                        4 + 32,
                        65537, hashCode());
                m_ParentMailBx.notify();
            }
        }catch(InterruptedException e) {
            System.out.println("getFirewallCHAT_STATE() Sync error occurred:");
            return;
        }
	}

	private boolean getFirewallP2P_STATE_ByCmd()
	{
		// Stays true (P2P enabled) until a priority 25000 rule uses a full-week reject action
		boolean bFound = true;
		String[] szActionId = new String[5];
		int[] nActionId = new int[100];
		int nActionCount = 0;

		GetCurrentProtocol();

		for(int i=0; i<m_DeviceActions.length; i++)
		{
			if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,CurrentProtocol) == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"reject") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start,"sun 0:00") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End,"sat 23:59") == 0) &&
			  (nActionCount < 100))
			 {
				  nActionId[nActionCount++] = m_DeviceActions[i].m_nId;
			 }
		}
		 if(nActionCount > 0)
		 {
			 for(int i=0; i<m_DeviceRules.length; i++)
			 {
				 if(m_DeviceRules[i].m_nPriority == 25000)
				 {
					 for(int j=0; j<nActionCount; j++)
					 {
						 if(m_DeviceRules[i].m_nAction == nActionId[j])
						 {
							 bFound = false;
							 break;
						 }
					 }
				 }
				 if(!bFound)
				 {
					 break;
				 }
			 }
		 }

		 if(bFound)
		 	m_szFWCurrentSetting = "P2P ENABLE";
		 else
		 	m_szFWCurrentSetting = "P2P DISABLE";

        try {
            synchronized(m_ParentMailBx) {
                while(!m_ParentMailBx.canSend(m_nParent)){
                    if(m_bQuit) {
                        return false;
                    }
                    m_ParentMailBx.wait(500);
                }

                m_ParentMailBx.sendMessage(m_nParent, m_szFWCurrentSetting,
                        4 + 32,
                        131078, hashCode());
                m_ParentMailBx.notify();
                return true;
            }
        }catch(InterruptedException e) {
            System.out.println("getFirewallP2P_STATE() Sync error occurred:");
        }
        return true;

	}

    private int Get_TAD_Rule_Number(boolean bRefresh)
    {
        int nRuleFoundActionId = 0;
        int nRuleFoundIndex = -1;

        if(bRefresh)
            fetchDeviceRules();

        for(int i=0; i<m_DeviceRules.length; i++)
        {
            if(m_DeviceRules[i].m_nPriority == 20)
            {
                nRuleFoundActionId = m_DeviceRules[i].m_nAction;
                nRuleFoundIndex = i;
                break;
             }
        }
        if(bRefresh)
            fetchDeviceActions();

        if(nRuleFoundActionId > 0)
        {
            for(int i=0; i<m_DeviceActions.length; i++)
            {
            	if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,CurrentProtocol) == 0) &&
			  		(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"allow") == 0) &&
                    (m_DeviceActions[i].m_nId == nRuleFoundActionId) )
                {
                    return nRuleFoundIndex;
                }
            }
            return -1;
        }
        else
        {
            return -1;
        }
    }

    private int Get_TAD_Action_Number(int nRuleIndex,boolean bRefresh)
    {
        int nRuleFoundActionId = 0;

        if(nRuleIndex == -1)
        	return -1;

        nRuleFoundActionId = m_DeviceRules[nRuleIndex].m_nAction;

        if(bRefresh)
            fetchDeviceActions();

        if(nRuleFoundActionId > 0)
        {
            for(int i=0; i<m_DeviceActions.length; i++)
            {
            	if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,CurrentProtocol) == 0) &&
			  		(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"allow") == 0) &&
		  			(m_DeviceActions[i].m_nId == nRuleFoundActionId) )
                {
                    return i;
                }
            }
            return -1;
        }
        else
        {
            return -1;
        }
    }

	private void resetFirewallTADByCmd()
	{
		GetCurrentProtocol();

        fetchDeviceRules();
        m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();

        m_szCmdList.AddTail("home");
        m_szRepList.AddTail(">");

        m_szCmdList.AddTail("qosc");
        m_szRepList.AddTail(">");

        for(int i=0; i<m_DeviceRules.length; i++)
        {
            if(m_DeviceRules[i].m_nPriority == 20)
            {
            	m_szCmdList.AddTail("deleterule " + m_DeviceRules[i].m_nId);
            	m_szRepList.AddTail(">");
            }
        }

        SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
                4096,
                4096, false, "1", "2000");

		try {
            Thread.sleep(500);
        } catch (InterruptedException iex) {
            System.out.println("Error occurred: " + iex.getMessage());
        }


        fetchDeviceActions();

		m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();

        m_szCmdList.AddTail("home");
        m_szRepList.AddTail(">");

        m_szCmdList.AddTail("qosc");
        m_szRepList.AddTail(">");

		for(int i=0;i<m_DeviceActions.length;i++)
		{
         	if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,CurrentProtocol) == 0) &&
	  			(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"allow") == 0) &&
		  		((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start,"sun 0:00") != 0) ||
		  		(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End,"sat 23:59") != 0)))
			{
				m_szCmdList.AddTail("delfw " + m_DeviceActions[i].m_nId);
				m_szRepList.AddTail(">");
			}
		}

        SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
                4096,
                4096, false);

		try {
            Thread.sleep(500);
        } catch (InterruptedException iex) {
            System.out.println("Error occurred: " + iex.getMessage());
        }

	}
}
