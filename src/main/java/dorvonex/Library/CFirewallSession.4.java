package dorvonex.Library;

public class CFirewallSession extends Thread
{
    private String[] resp = null;
    private CStringList m_szRepList = new CStringList();
    private CStringList m_szCmdList = new CStringList();
    private StringParser m_Parser = new StringParser();
    private CFWAction m_DenyAction = null;
    private CFWAction m_AllowAction = null;
    private CFWRule m_DenyRule = null;
    private CFWRule m_AllowRule = null;
    private CFWAction[] m_DeviceActions = null;
    private CFWRule[] m_DeviceRules = null;
    private boolean checkDenyRule()
    {
	boolean bRet = false;
	if((m_DeviceRules == null)||(m_DenyRule == null))
	    return bRet;
	for(int i=0; i<m_DeviceRules.length; i++)
	{
	    bRet = true;
	    System.out.println("("+i+")");
	    System.out.println(""+m_DeviceRules[i].m_nId+"=="+m_DenyRule.m_nId+"="+bRet);
	    bRet &= (m_DeviceRules[i].m_nPriority==m_DenyRule.m_nPriority);
	    System.out.println(""+m_DeviceRules[i].m_nPriority+"=="+m_DenyRule.m_nPriority+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcAdd, m_DenyRule.m_szSrcAdd));
	    System.out.println(""+m_DeviceRules[i].m_szSrcAdd+"=="+m_DenyRule.m_szSrcAdd+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcMsk, m_DenyRule.m_szSrcMsk));
	    System.out.println(""+m_DeviceRules[i].m_szSrcMsk+"=="+m_DenyRule.m_szSrcMsk+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstAdd, m_DenyRule.m_szDstAdd));
	    System.out.println(""+m_DeviceRules[i].m_szDstAdd+"=="+m_DenyRule.m_szDstAdd+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstMsk, m_DenyRule.m_szDstMsk));
	    System.out.println(""+m_DeviceRules[i].m_szDstMsk+"=="+m_DenyRule.m_szDstMsk+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szProtocol, m_DenyRule.m_szProtocol));
	    System.out.println(""+m_DeviceRules[i].m_szProtocol+"=="+m_DenyRule.m_szProtocol+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcPort, m_DenyRule.m_szSrcPort));
	    System.out.println(""+m_DeviceRules[i].m_szSrcPort+"=="+m_DenyRule.m_szSrcPort+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstPort, m_DenyRule.m_szDstPort));
	    System.out.println(""+m_DeviceRules[i].m_szDstPort+"=="+m_DenyRule.m_szDstPort+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szFlags, m_DenyRule.m_szFlags));
	    System.out.println(""+m_DeviceRules[i].m_szFlags+"=="+m_DenyRule.m_szFlags+"="+bRet);
	    if(bRet)	break;
	}
	return bRet;
    }
    private boolean checkAndDeleteDenyRule()
    {
	boolean bRet = false;
	if(checkDenyRule())
	{
	    System.out.println("checkAndDeleteDenyRule");
	    m_szRepList.RemoveAll();
	    m_szCmdList.RemoveAll();
	    m_szCmdList.AddTail("home");
	    m_szRepList.AddTail(">");
	    m_szCmdList.AddTail("qosc");
	    m_szRepList.AddTail(">");
	    m_szCmdList.AddTail("deleterule "+m_DenyRule.m_nId);
	    m_szRepList.AddTail(">");
	    bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, 4096, 4096, false);
	}
	return bRet;
    }
    private boolean checkDenyAction()
    {
	boolean bRet = false;
	if((m_DeviceActions == null)||(m_DenyAction == null))
	    return bRet;
	for(int i=0; i<m_DeviceActions.length; i++)
	{
	    bRet = true;
	    System.out.println("("+i+")");
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface, m_DenyAction.m_szInterface));
	    System.out.println(""+m_DeviceActions[i].m_szInterface+"=="+m_DenyAction.m_szInterface+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start, m_DenyAction.m_Start));
	    System.out.println(""+m_DeviceActions[i].m_Start+"=="+m_DenyAction.m_Start+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szDirection, m_DenyAction.m_szDirection));
	    System.out.println(""+m_DeviceActions[i].m_szDirection+"=="+m_DenyAction.m_szDirection+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End, m_DenyAction.m_End));
	    System.out.println(""+m_DeviceActions[i].m_End+"=="+m_DenyAction.m_End+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction, m_DenyAction.m_szAction));
	    System.out.println(""+m_DeviceActions[i].m_szAction+"=="+m_DenyAction.m_szAction+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szMsg, m_DenyAction.m_szMsg));
	    System.out.println(""+m_DeviceActions[i].m_szMsg+"=="+m_DenyAction.m_szMsg+"="+bRet);
	    if(bRet)	break;
	}
	return bRet;
    }
    private boolean checkAndDeleteDenyAction()
    {
	boolean bRet = false;
	if(checkDenyAction())
	{
	    System.out.println("checkAndDeleteDenyAction");
	    m_szRepList.RemoveAll();
	    m_szCmdList.RemoveAll();
	    m_szCmdList.AddTail("home");
	    m_szRepList.AddTail(">");
	    m_szCmdList.AddTail("qosc");
	    m_szRepList.AddTail(">");
	    m_szCmdList.AddTail("delfw "+m_DenyAction.m_nId);
	    m_szRepList.AddTail(">");
	    bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, 8192, 8192, false);
	}
	return bRet;
    }

    private boolean checkAllowRule()
    {
	boolean bRet = false;
	if((m_DeviceRules == null)||(m_AllowRule == null))
	    return bRet;
	for(int i=0; i<m_DeviceRules.length; i++)
	{
	    bRet = true;
	    bRet &= (m_DeviceRules[i].m_nPriority==m_AllowRule.m_nPriority);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcAdd, m_AllowRule.m_szSrcAdd));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcMsk, m_AllowRule.m_szSrcMsk));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstAdd, m_AllowRule.m_szDstAdd));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstMsk, m_AllowRule.m_szDstMsk));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szProtocol, m_AllowRule.m_szProtocol));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcPort, m_AllowRule.m_szSrcPort));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstPort, m_AllowRule.m_szDstPort));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szFlags, m_AllowRule.m_szFlags));
	    if(bRet)	break;
	}
	return bRet;
    }
    private boolean checkAndDeleteAllowRule()
    {
	boolean bRet = false;
	if(checkAllowRule())
	{
	    System.out.println("checkAndDeleteAllowRule");
	    m_szRepList.RemoveAll();
	    m_szCmdList.RemoveAll();
	    m_szCmdList.AddTail("home");
	    m_szRepList.AddTail(">");
	    m_szCmdList.AddTail("qosc");
	    m_szRepList.AddTail(">");
	    m_szCmdList.AddTail("deleterule "+m_AllowRule.m_nId);
	    m_szRepList.AddTail(">");
	    bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, 4096, 4096, false);
	}
	return bRet;
    }
    private boolean checkAllowAction()
    {
	boolean bRet = false;
	if((m_DeviceActions == null)||(m_AllowAction == null))
	    return bRet;
	for(int i=0; i<m_DeviceActions.length; i++)
	{
	    bRet = true;
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface, m_AllowAction.m_szInterface));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szDirection, m_AllowAction.m_szDirection));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start, m_AllowAction.m_Start));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End, m_AllowAction.m_End));
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction, m_AllowAction.m_szAction));
	    if(bRet)	break;
	}
	return bRet;
    }
    private boolean checkAndDeleteAllowAction()
    {
	boolean bRet = false;
	if(checkAllowAction())
	{
	    System.out.println("checkAndDeleteAllowAction");
	    m_szRepList.RemoveAll();
	    m_szCmdList.RemoveAll();
	    m_szCmdList.AddTail("home");
	    m_szRepList.AddTail(">");
	    m_szCmdList.AddTail("qosc");
	    m_szRepList.AddTail(">");
	    m_szCmdList.AddTail("delfw "+m_AllowAction.m_nId);
	    m_szRepList.AddTail(">");
	    bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, 8192, 8192, false);
	}
	return bRet;
    }
    private boolean writeDeviceSetting(String szDeviceAction)
    {
	boolean bRet = false;
	m_szRepList.RemoveAll();
	m_szCmdList.RemoveAll();
	m_szCmdList.AddTail("home");
	m_szRepList.AddTail(">");
	m_szCmdList.AddTail("qosc");
	m_szRepList.AddTail(">");
	if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLDENYCMD"))
	    m_szCmdList.AddTail("addfw unreach -o -ifa ppp0 -dir in -code 7");
	else if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLALLOWCMD"))
	    m_szCmdList.AddTail("addfw allow -o -ifa ppp0 -dir in");
	else
	    return bRet;
	m_szRepList.AddTail("Firewall action Id");
	bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, 256*1024, 512, false);
	if(bRet)
	{
	    m_Parser.setString(resp[1]);
	    String strid[] = m_Parser.parseStr("%d!'id :'");
	    if((1== strid.length)&&(strid[0] != null)&&(strid[0].length() > 0))
	    {
		System.out.println(strid[0]);
		if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLDENYCMD"))
		{
		    if(m_DenyAction == null)
		    {
			m_DenyAction = new CFWAction();
			m_DenyAction.m_szInterface = "ppp0";
			m_DenyAction.m_szDirection = "in";
			m_DenyAction.m_Start = "sun 0:00";
			m_DenyAction.m_End = "sat 23:59";
			m_DenyAction.m_szAction = "unreach";
			m_DenyAction.m_szMsg = "host-unknown";
		    }
		    m_DenyAction.m_nId = Integer.parseInt(strid[0]);
		}
		else if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLALLOWCMD"))
		{
		    if(m_AllowAction == null)
		    {
			m_AllowAction = new CFWAction();
			m_AllowAction.m_szInterface = "ppp0";
			m_AllowAction.m_szDirection = "in";
			m_AllowAction.m_Start = "sun 0:00";
			m_AllowAction.m_End = "sat 23:59";
			m_AllowAction.m_szAction = "allow";
			m_AllowAction.m_szMsg = new String();
		    }
		    m_AllowAction.m_nId = Integer.parseInt(strid[0]);
		}
	    }
	}
	try{ sleep(500); }
	catch(InterruptedException e)
	{ System.out.println("Error occurred: "+e.getMessage());}
	m_szRepList.RemoveAll();
	m_szCmdList.RemoveAll();
	m_szCmdList.AddTail("home");
	m_szRepList.AddTail(">");
	m_szCmdList.AddTail("qosc");
	m_szRepList.AddTail(">");
	if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLDENYCMD"))
	    m_szCmdList.AddTail("addrule 30001 -o -fw "+m_DenyAction.m_nId);
	else if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLALLOWCMD"))
	    m_szCmdList.AddTail("addrule 30001 -o -fw "+m_AllowAction.m_nId);
	else
	    return false;
	m_szRepList.AddTail("Rule added with Id =");
	bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, 512*1024, 1024, false);
	if(bRet)
	{
	    m_Parser.setString(resp[1]);
	    String strid[] = m_Parser.parseStr("%d!'id ='");
	    if(1== strid.length)
	    {
		if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLDENYCMD"))
		{
		    if(m_DenyRule == null)
		    {
			m_DenyRule = new CFWRule();
			m_DenyRule.m_szSrcAdd = new String();
			m_DenyRule.m_szSrcMsk = new String();
			m_DenyRule.m_szDstAdd = new String();
			m_DenyRule.m_szDstMsk = new String();
			m_DenyRule.m_szProtocol = new String();
			m_DenyRule.m_szSrcPort = new String();
			m_DenyRule.m_szDstPort = new String();
			m_DenyRule.m_szFlags = new String();
			m_DenyRule.m_nPriority = 30001;
		    }
		    m_DenyRule.m_nId = Integer.parseInt(strid[0]);
		    m_DenyRule.m_nAction = m_DenyAction.m_nId;
		}
		else if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLALLOWCMD"))
		{
		    if(m_AllowRule == null)
		    {
			m_AllowRule = new CFWRule();
			m_AllowRule.m_szSrcAdd = new String();
			m_AllowRule.m_szSrcMsk = new String();
			m_AllowRule.m_szDstAdd = new String();
			m_AllowRule.m_szDstMsk = new String();
			m_AllowRule.m_szProtocol = new String();
			m_AllowRule.m_szSrcPort = new String();
			m_AllowRule.m_szDstPort = new String();
			m_AllowRule.m_szFlags = new String();
			m_AllowRule.m_nPriority = 30001;
		    }
		    m_AllowRule.m_nId = Integer.parseInt(strid[0]);
		    m_AllowRule.m_nAction = m_AllowAction.m_nId;
		}
	    }
	}
	return bRet;
    }

    private int checkRule(CFWRule szRule, CFWAction szAction)
    {
	boolean bRet = false;
	int nIndex = -1;
	if((m_DeviceRules == null)||(m_DenyRule == null))
	    return nIndex;
	for(int i=0; i<m_DeviceRules.length; i++)
	{
	    bRet = true;
	    System.out.println("("+i+")");
	    System.out.println(""+m_DeviceRules[i].m_nId+"=="+szRule.m_nId+"="+bRet);
	    bRet &= (m_DeviceRules[i].m_nPriority==szRule.m_nPriority);
	    System.out.println(""+m_DeviceRules[i].m_nPriority+"=="+szRule.m_nPriority+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcAdd, szRule.m_szSrcAdd));
	    System.out.println(""+m_DeviceRules[i].m_szSrcAdd+"=="+szRule.m_szSrcAdd+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcMsk, szRule.m_szSrcMsk));
	    System.out.println(""+m_DeviceRules[i].m_szSrcMsk+"=="+szRule.m_szSrcMsk+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstAdd, szRule.m_szDstAdd));
	    System.out.println(""+m_DeviceRules[i].m_szDstAdd+"=="+szRule.m_szDstAdd+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstMsk, szRule.m_szDstMsk));
	    System.out.println(""+m_DeviceRules[i].m_szDstMsk+"=="+szRule.m_szDstMsk+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szProtocol, szRule.m_szProtocol));
	    System.out.println(""+m_DeviceRules[i].m_szProtocol+"=="+szRule.m_szProtocol+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcPort, szRule.m_szSrcPort));
	    System.out.println(""+m_DeviceRules[i].m_szSrcPort+"=="+szRule.m_szSrcPort+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstPort, szRule.m_szDstPort));
	    System.out.println(""+m_DeviceRules[i].m_szDstPort+"=="+szRule.m_szDstPort+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szFlags, szRule.m_szFlags));
	    System.out.println(""+m_DeviceRules[i].m_szFlags+"=="+szRule.m_szFlags+"="+bRet);
	    if(bRet)
	    {
		if(checkAction(m_DeviceRules[i].m_nAction, szAction))
		{
		    nIndex = i;
		    break;
		}
	    }
	}
	return nIndex;
    }

    private class CFWAction
    {
	public int m_nId;
	public String m_szInterface;
	public String m_szDirection;
	public String m_Start;
	public String m_End;
	public String m_szAction;
	public String m_szMsg;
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
    };
}
