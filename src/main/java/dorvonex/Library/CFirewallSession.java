package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.util.Locale;

public class CFirewallSession extends Thread {
	
    /** This value indicate that the object has a idle state.*/    
    static public final int P_CMD_IDLE = -1;
    /** This value indicate that the object has recovered the session.*/
    static public final int P_CMD_RESET = 0;
    /** This value force the object to interrupt the communication.*/
    static public final int P_CMD_EXIT = 1;
    /** This value indicate that the object has to send command to the firewall.*/
    static public final int P_CMD_SEND = 2;
    /** This value indicate that the object can ask the firewall for the firmeware code settings.*/
    static public final int P_CMD_GET_FIRMEWARE_SETTING = 4;
    /** This value indicate that the object can check the firmeware code settings.*/
    static public final int P_CMD_CHECK_FIRMEWARE_SETTING = 8;
    /** This value indicate that the object can ask the firewall for the current code settings.*/
    static public final int P_CMD_GET_CURRENT_SETTING = 16;
    /** This value indicate that the object can ask the firewall for the current action settings.*/
    static public final int P_CMD_GET_CURRENT_ACTION = 32;
    /** This value indicate that the object can ask the firewall for the current rule settings.*/
    static public final int P_CMD_GET_CURRENT_RULE = 64;
    /** This value indicate that the object retrieve the firewall current settings.*/
    static public final int P_CMD_GET_DEVICE_SETTING = 256;
    /** This value indicate that the object retrieve the firewall current action settings.*/
    static public final int P_CMD_GET_DEVICE_ACTION = 512;
    /** This value indicate that the object retrieve the firewall current rule settings.*/
    static public final int P_CMD_GET_DEVICE_RULE = 1024;
    /** This value indicate that can delete the the firewall current rule settings.*/
    static public final int P_CMD_DELETE_RULE = 4096;
    /** This value indicate that can delete the the firewall current action settings.*/
    static public final int P_CMD_DELETE_ACTION = 8192;
    /** This value indicate that can check the the firewall current settings.*/
    static public final int P_CMD_CHECK_FIREWALL_RULE = 65536;
    /** This value indicate that can set the firewall current settings.*/
    static public final int P_CMD_SET_DEVICE_SETTING = 131072;
    /** This value indicate that can set the firewall current action settings.*/
    static public final int P_CMD_SET_CURRENT_ACTION = 262144;
    /** This value indicate that can set the firewall current rule settings.*/
    static public final int P_CMD_SET_CURRENT_RULE = 524288;
    /** This value indicate that can ask the firewall for the current URL settings.*/
    static public final int P_CMD_GET_URL_CURRENT_SETTING = 1048576;
    /** This value indicate that can ask the firewall to apply the URL settings.*/
    static public final int P_CMD_SET_ENABLE_URL_SETTING = 2097152;
    /** This value indicate that can ask the firewall to disable the URL actions.*/
    static public final int P_CMD_SET_DISABLE_URL_SETTING = 4194304;
    /** This value indicate that can set the URL filter list.*/
    static public final int P_CMD_SET_URL_LIST_SETTING = 8388608;
    /** This value indicate that can write the change to the URL filter list.*/
    static public final int P_CMD_WRITE_URL_LIST_CHANGE = P_CMD_SET_URL_LIST_SETTING+1;
    /** This value indicate that can ask the firewall for the application settings.*/
    static public final int P_CMD_GET_APP_SETTING = 16777216;
    /** This value indicate that can ask the firewall to apply the preconfigured application settings.*/
    static public final int P_CMD_SET_APP_SETTING = 33554432;
    
    static public final int P_CMD_ENABLE_CHAT_BYCMD = 67108864;
    static public final int P_CMD_DISABLE_CHAT_BYCMD = 67108865;
    static public final int P_CMD_CHECK_STATE_CHAT_BYCMD = 67108866;
    static public final int P_CMD_ENABLE_P2P_BYCMD = 67108867;
    static public final int P_CMD_DISABLE_P2P_BYCMD = 67108868;
    static public final int P_CMD_CHECK_STATE_P2P_BYCMD = 67108869;
    static public final int P_CMD_SET_TAD_BYCMD = 67108870;
    static public final int P_CMD_RESET_TAD_BYCMD = 67108871;
    static public final int P_CMD_CHECK_STATE_TAD_BYCMD = 67108872;
    
    static public final int P_CMD_GET_FW_BYCMD = 268435456;
    static public final int P_CMD_ENABLE_FW_BYCMD = 536870912;
    static public final int P_CMD_DISABLE_FW_BYCMD = 1073741824;
    static public final int P_CMD_SAVE_CONFIG_FW_BYCMD = 1073741825;
    
    static public final int P_CMD_GET_DEVICE_ARP = 0x80000000;

    static public final String FW_DENY_ALL = "DenyAll";
    static public final String FW_ALLOW_ALL = "AllowAll";
    static public final String FW_UNKNOWN_STATE = "UnknowState";
    
    static public final String FW_FIRMEWARE_RULE_OK = "FirmewareOK";
    static public final String FW_FIRMEWARE_RULE_FALSE = "FirmewareFalse";
        
    static public final String IA_DISABLE_STATE = "Disable";
    static public final String IA_ENABLE_STATE = "Enable";

    static public final int I_FW_DENY_ALL = 1;
    static public final int I_FW_ALLOW_ALL = 2;
    static public final int I_FW_UNKNOWN_STATE = 4;

	
    static public final int I_IA_ENABLE_STATE = 8;
    static public final int I_IA_DISABLE_STATE = 16;
    static public final int I_IA_UNKNOWN_STATE = 32;

    static public final int I_FW_FIRMEWARE_RULE_OK = 0x00010000;
    static public final int I_FW_FIRMEWARE_RULE_FALSE = 0x00020000;

    /**
     * This value indicate that the firewall settings has been retrieved.
     *
     */
    static public final int FW_EVT_GET_CURRENT_SETTING = 0x00000001;
    /**
     * This value indicate that the firmeware settings has been retrieved.
     *
     */
    static public final int FW_EVT_GET_FIRMEWARE_SETTING= 0x00000002;

    static public final int FW_EVT_SET_IA_SETTING = 0x00000004;
    
    /**
     * This value indicate that the URL settings has been retrieved.
     *
     */
    static public final int FW_EVT_GET_URL_CURRENT_SETTING = 0x00000008;
    

    static public final int FW_EVT_GET_DEVICE_SETTING = 0x00000010;

    static public final int FW_EVT_GET_DEVICE_ACTION = 0x00000020;

    static public final int FW_EVT_GET_DEVICE_RULE = 0x00000040;
    
    static public final int FW_EVT_SET_URL_CURRENT_SETTING = 0x00000080;
     /**
     * This value confirm that the URL changes were written to the list.
     *
     */
    static public final int FW_EVT_WRITE_URL_LIST_CHANGE = FW_EVT_SET_URL_CURRENT_SETTING+1;

    static public final int FW_EVT_SET_DEVICE_SETTING = 0x00000100;
    
    
    static public final int FW_EVT_SET_CURRENT_ACTION= 0x00000200;
    
    static public final int FW_EVT_SET_CURRENT_RULE= 0x00000400;

    static public final int FW_EVT_GET_APP_SETTING = 0x00000800;
    
    
    static public final int FW_EVT_DELETE_RULE = 0x00001000;
    
    static public final int FW_EVT_DELETE_ACTION = 0x00002000;


    static public final int FW_EVT_CLOSE_SESSION = 0x00004000;
    
    static public final int FW_EVT_SET_APP_SETTING = 0x00008000;
    
    static public final int FW_EVT_CHECK_FIREWALL_SETTING = 0x00010000;
    
    static public final int FW_EVT_CMD_FW_SET_BYCMD= FW_EVT_CHECK_FIREWALL_SETTING+1;
    
   static public final int FW_EVT_CMD_SAVE_CONFIG_FW_BYCMD= FW_EVT_CHECK_FIREWALL_SETTING+2;
    
    static public final int FW_EVT_CMD_ENABLE_CHAT_BYCMD = 0x00020000;

   static public final int FW_EVT_CMD_DISABLE_CHAT_BYCMD = FW_EVT_CMD_ENABLE_CHAT_BYCMD+1;

   static public final int FW_EVT_CMD_CHECK_STATE_CHAT_BYCMD = FW_EVT_CMD_ENABLE_CHAT_BYCMD+2;

   static public final int FW_EVT_CMD_ENABLE_P2P_BYCMD = FW_EVT_CMD_ENABLE_CHAT_BYCMD+4;

  static public final int FW_EVT_CMD_DISABLE_P2P_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+1;

  static public final int FW_EVT_CMD_CHECK_STATE_P2P_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+2;
  
 static public final int FW_EVT_CMD_CHECK_STATE_TAD_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+3;
  
 static public final int FW_EVT_CMD_CHECK_DATEFROM_TAD_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+4;
 
static public final int FW_EVT_CMD_CHECK_DATETO_TAD_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+5;
    
    static public final int FW_EVT_GET_FW_BYCMD = P_CMD_GET_FW_BYCMD;

    static public final int FW_EVT_ENABLE_FW_BYCMD = P_CMD_ENABLE_FW_BYCMD;
    
    static public final int FW_EVT_DISABLE_FW_BYCMD = P_CMD_DISABLE_FW_BYCMD;
    
    static public final int FW_EVT_GET_DEVICE_ARP = P_CMD_GET_DEVICE_ARP;
 
    static public final String ACTIONFRM = "%d%s-%s-%D-%D-%s-%s-";
    /** This value indicate the index of the field that contain the ID of the firewall command.*/    
    static public final int ACTION_ID_FIELD = 0;
    /** This value indicate the index of the field that contain the Interface name  of the firewall command.*/    
    static public final int ACTION_INTERFACE_FIELD      = 1;
    /** This value indicate the index of the field that contain the direction of the packet on the interface.*/    
    static public final int ACTION_DIRECTION_FIELD      = 2;    
    /** This value indicate the index of the field that contain start time of the firewall action.*/
    static public final int ACTION_START_TIME_FIELD     = 3;
    /** This value indicate the index of the field that contain end time of the firewall action.*/    
    static public final int ACTION_END_TIME_FIELD       = 4;
    /** This value indicate the index of the field that contain the firewall command.*/    
    static public final int ACTION_ACTION_FIELD         = 5;
    /** This value indicate the index of the field that contain a descriptive message associated to the firewall command.*/    
    static public final int ACTION_MSG_FIELD 			= 6;

    static public final String RULEFRM = "%d!'ID:'%d!'PRI:'%I!'SRC:'%d-'/'%I!'DST:'%d-'/'%s!'PROTO:'.']'%P!'SP:'%P!'DP:'%S!'FLGS:'.']'%d!'FW:'";
    static public final String ARPFRM = "%d!'ID:'%d!'PRI:'%I!'SRC:'%d-'/'%I!'DST:'%d-'/'%s!'PROTO:'.']'%P!'SP:'%P!'DP:'%S!'FLGS:'.']'%d!'FW:'";

    /** This value indicate the index of the field that contain the ID of the firewall rule.*/
    static public final int RULE_ID_FIELD = 0;
    /** This value indicate the index of the field that contain the priority of the firewall rule.*/
    static public final int RULE_PRI_FIELD = 1;
    /** This value indicate the index of the field that contain the source address.*/    
    static public final int RULE_SRC_FIELD = 2;
    /** This value indicate the index of the field that contain the source mask in CIDR form.*/
    static public final int RULE_SRC_CIDR_FIELD = 3;
    /** This value indicate the index of the field that contain the destination address.*/
    static public final int RULE_DST_FIELD = 4;
    /** This value indicate the index of the field that contain the destination mask addres in CIDR form.*/
    static public final int RULE_DST_CIDR_FIELD = 5;
    /** This value indicate the index of the field that contain the protocol.*/    
    static public final int RULE_PROTO_FIELD = 6;
    /** This value indicate the index of the field that contain the source port.*/    
    static public final int RULE_SP_FIELD = 7;
    /** This value indicate the index of the field that contain the destination port field.*/	    
    static public final int RULE_DP_FIELD = 8;
    /** This value indicate the index of the field that contain the TCP flags possibly none.*/	    
    static public final int RULE_FLGS_FIELD = 9;
    /** This value indicate the index of the field that contain action for the rule.*/	    
    static public final int RULE_FW_FIELD = 10;

    /**
     * The Firewall command is a structure that describe a firewall command.
     */
    private class CFirewallCmd{
        CFirewallCmd pNext=null;
        CFirewallCmd pPrev=null;
        int nUUID=-1;
        int nCaller=0;
        int nFirewallCmd=-1;
        CStringList strlistCmd=null;
        CStringList strlistResp=null;
        CStringList strlistFirstT=null;
        CStringList strlistFullT=null;
        CStringList strlistRetry=null;
        CStringList strlistOpt=null;
        int nEvt=-1;
        CURLFields Url[]=null;
        boolean bNotifyParent=true;
    }
    /**
     * This structure represent the firewall action.
     * The firewall action is a part of the firmeware settings.
     */
    private class CFWAction {
    	/**  The ID of this action. */
    	public int m_nId=0;
        /** The name of the interface binded to this action. */
    	public String m_szInterface=null;
        /** The name of the direction of the interface binded to this action. */
    	public String m_szDirection=null;
        /** The start time for this action. */        
    	public String m_Start=null;
        /** The end time for this action. */
    	public String m_End=null;
        /** The type of action (Allow, Deny, etc.) for this action. */
    	public String m_szAction=null;
        /** The descriptive message the firewall manager corresponding to this action. */
    	public String m_szMsg=null;
        /**
         * The class constructor.
         */
    	CFWAction(){};
        /**
         * The class constructor with the required parameter.
         * @param m_nId The ID of this action.
         * @param m_szInterface The name of the interface binded to this action.
         * @param m_szDirection The name of the direction of the interface binded to this action.
         * @param Start  The start time for this action.
         * @param End The end time for this action.
         * @param m_szAction The type of action corresponding to this action.
         * @param szMsg The descriptive message the firewall manager corresponding to this action.
         */
        CFWAction(int m_nId, String m_szInterface,String m_szDirection,
                  String Start, String End,
                  String m_szAction,String szMsg){this.m_nId=m_nId;
                                                this.m_szInterface=m_szInterface;
                                                this.m_szDirection=m_szDirection;
                                                this.m_Start=Start;
                                                this.m_End=End;
                                                this.m_szAction=m_szAction;
                                                this.m_szMsg=szMsg;
                                                }
    }
    
    /**
     * This structure represent the firewall rule.
     * The firewall rule is the basic structure of the firmeware settings.
     */
    private class CFWRule {
        
    	/**  The ID of the rule. */
    	public int m_nId=0;
        /**  The priority of the rule. */
    	public int m_nPriority=0;
        /** The source address of network packet managed by this rule. */
    	public String m_szSrcAdd=null;
        /** The source mask for address of network packet managed by this rule. */
    	public String m_szSrcMsk=null; 
        /** The destination address of network packet managed by this rule. */
    	public String m_szDstAdd=null; 
        /** The destination mask for address of network packet managed by this rule. */
    	public String m_szDstMsk=null;
        /** The network protocol managed by this rule (UDP, TCP or ICMP are managed). */
    	public String m_szProtocol=null;
        /** The source port of the network packet managed by this rule. This field is not empty only if the protocol is TCP or UDP. */
    	public String m_szSrcPort=null;
        /** The destination port of the network packet managed by this rule. This field is not empty only if the protocol is TCP or UDP.*/
    	public String m_szDstPort=null;
        /** Type of service services requirement. */
    	public String m_szTos=null;
        /** The type of the packet managed by th rule. */    	
    	public String m_szType=null;
        /** Flag for TCP packet managed by this rule. For other protocols the field is empty. */
    	public String m_szFlags=null;
    	
        /** Action fo this rule. */
    	public int m_nAction=0;
    	
    	/**
         * The class constructor.
         */
        CFWRule(){};
        
        /**
         * The class constructor with the required parameter.
         * @param m_nId The ID of the rule.
         * @param m_nPriority The priority of the rule.
         * @param szSrcAdd The source address of network packet managed by this rule.
         * @param szDstAdd The destination address of network packet managed by this rule.
         * @param szProtocol The network protocol managed by this rule (UDP, TCP or ICMP are managed).
         * @param szSrcPort The source port of the network packet managed by this rule. This field is not empty only if the protocol is TCP or UDP.
         * @param szDstPort The destination port of the network packet managed by this rule. This field is not empty only if the protocol is TCP or UDP.
         * @param szTos Type of service services requirement.
         * @param szType The type of the packet managed by th rule.
         * @param szFlags Flag for TCP packet managed by this rule. For other protocols the field is empty.
         * @param nAction Action fo this rule.
         */
        
        CFWRule (int m_nId, int m_nPriority, String szSrcAdd,String szDstAdd,
        		String szProtocol, String szSrcPort, String szDstPort,
        		String szTos, String szType, String szFlags,int nAction){this.m_nId=m_nId;
		this.m_nPriority=m_nPriority;
		this.m_szSrcAdd=szSrcAdd;
		this.m_szDstAdd=szDstAdd;
		this.m_szProtocol=szProtocol;
		this.m_szSrcPort=szSrcPort;
		this.m_szDstPort=szDstPort;
		this.m_szTos=szTos;
		this.m_szType=szType;
		this.m_szFlags=szFlags;
		this.m_nAction=nAction;
        }
    }
	
    /** The name of the configuration file for the firwall manager. */
    private String m_szCfgFile=null;
    
    private CFirewallSession m_FirewallSession=null;
    private CMailBox m_ParentMailBx=null;              /** The mailbox where this object delivers messages */    
    private int m_nParent=0;                         /** The mail id for this object */
    private CMailBox m_MailBx=new CMailBox();              /** The mailbox object for this opbject */
    private int m_nAnswer=-1;
    
    private boolean m_bQuit=false;
    private boolean m_bInitialized=false;
    private String[] resp=null;
    private CStringList m_szRepList=new CStringList();
    private CStringList m_szCmdList=new CStringList();

    private CStringList AclURLList=new CStringList();
    private boolean bAclURLListinitialized=false;
	
    private static final String DEFAULT_ACTION = "%d' '%s-' '%s-' '%s-' '%s-' '%s-' '%s-";
    private String m_szHost;
    private String m_szLogin;
    private String m_szPwd;
    private Socket m_Sock;
    private ReadStreams m_ReadStream;
    private Object m_pCmdEvent=null;                   /** The object used to implement the thread cooperation. */
    private CFirewallCmd m_pMsgHead=null;             /** The first comman in the command list of this object. */
    private CFirewallCmd m_pMsgTail=null;             /** The last comman in the command list of this object. */
    private CFirewallCmd m_nCmd=null;

    /** The parser used by the object and by the classes derived from this one. */
    private StringParser m_Parser=new StringParser();
    private String m_szFWCurrentSetting=null;

    /** The firewall settings currently installed on the device. */
        
    private String m_szFWDeviceSetting=null;
    
    /** The deny all action setting. */
    private CFWAction m_DenyAction=null;
    
    /** The allow all action setting. */
    private CFWAction m_AllowAction=null;

    /** The deny all rule setting. */
    private CFWRule m_DenyRule=null;
    
    /** The allow all rule setting. */
    private CFWRule m_AllowRule=null;
    
    /** The firewall action currently running on the device. */    
    private CFWAction[] m_DeviceActions=null;

    /** The firewall rules currently running on the device. */    
    private CFWRule[] m_DeviceRules=null;

    /** The firewall action currently set from the firmware. */    
    private CFWAction[] m_FirmewareActions=null;
    
    /** The firewall rules currently set from the firmware. */    
    private CFWRule[] m_FirmewareRules=null;
    
    private Locale locale=null;

    private String m_szIACurrentSetting=null;
    
    private String m_szIAMode=null;
    
    private CFWAction [] m_IAActions=null;
    
    private CFWRule [] m_IARules=null;
    
    /** Day from. */ 
	 private CDateTime m_DayFrom = null;
    
     /** Day to. */ 
	 private CDateTime m_DayTo = null;
    
    private String sztmp = new String();
    private int itmp;
    private String CurrentProtocol = "";
    
    public static final String URLFRM = "%d%s-%d-%s-%s-%D-%D-";
    
    /** This value indicate the index of the field that contain the rule ID of the URLs.*/    
    public static final int URL_RULEID_FIELD                = 0;
    /** This value indicate the index of the field that contain the module of the URLs.*/    
    public static final int URL_MODULE_FIELD                = 1;

    /** This value indicate the index of the field that contain the priority of the URL rule.*/
    public static final int URL_PRIORITY_FIELD              = 2;

    /** This value indicate the index of the field that contain the action of the URL rule.*/    
    public static final int URL_ACTION_FIELD                   = 3;
    
    /** This value indicate the index of the field that contain the URL of the URL rule.*/    
    public static final int URL_URL_FIELD                 = 4;

   
    /** This value indicate the index of the field that contain the first time of the URL rule.*/    
    public static final int URL_T1_FIELD               = 5;
    
    /** This value indicate the index of the field that contain the second time of the URL rule.*/    
    public static final int URL_T2_FIELD                = 6;
    
	    
    /** The current url settings installed on the device. */
    String m_szURLCurrentSetting=null;
	    
	/** The URL settings currently installed on the device. */	    
	String m_szURLDeviceSetting=null;
	    
	/** The URL action currently set from the firmware. */    
	CURLFields[] m_URLs=null;
	
	/** The URL action currently running on the device. */    
    CURLFields[] m_DeviceURLs=null;
	    
	    
    public static final String ADDRMAP = "%s-%s-%s-";
    public static final String PORTMAP = "%s-%s-%s-%s-%s-%s-%s-";
    
    /** This value indicate the index of the field that contain the Interface of the nat settings.*/
    public static final int NAT_INTERFACE_FIELD = 0;
    /** This value indicate the index of the field that contain the nat alias of the nat settings.*/
    public static final int NAT_ALIAS_FIELD = 1;
    /** This value indicate the index of the field that contain the same port setting of the nat settings.*/
    public static final int NAT_SAMEPORT_FIELD = 2;
    /** This value indicate the index of the field that contain the unregistered setting of the nat settings.*/
    public static final int NAT_UNREGISTERED_FIELD = 3;

    /** This value indicate the index of the field that contain the Local address of the nat settings.*/
    public static final int ADDRMAP_LOCAL_FIELD = 0;
    /** This value indicate the index of the field that contain the Ranges for the local addresses.*/
    public static final int ADDRMAP_RANGE_FIELD = 1;
    /** This value indicate the index of the field that contain the Alias address of the nat settings.*/
    public static final int ADDRMAP_ALIAS_FIELD = 2;

    /** This value indicate the index of the field that contain the Alias port of the nat settings.*/
    public static final int PORTMAP_ALIAS_FIELD = 0;
    /** This value indicate the index of the field that contain the Alias destination port of the nat settings.*/
    public static final int PORTMAP_ALIAS_PORT_FIELD = 1;
    /** This value indicate the index of the field that contain the Alias ranges for the destination port of the alias nat network.*/
    public static final int PORTMAP_ALIAS_RANGE_FIELD = 2;
    /** This value indicate the index of the field that contain the Local address of the nat settings.*/
    public static final int PORTMAP_LOCAL_FIELD = 3;
    /** This value indicate the index of the field that contain the local destination port of the nat settings.*/
    public static final int PORTMAP_LOCAL_PORT_FIELD = 4;
    /** This value indicate the index of the field that contain the local ranges for the destination port of the local nat network.*/
    public static final int PORTMAP_LOCAL_RANGE_FIELD = 5;
    /** This value indicate the index of the field that contain the protocol of the Local address of the nat settings.*/
    public static final int PORTMAP_PROTOCOL_FIELD = 6;

    /** The interface associated to the WAN. */
    String m_szWANInterface=null;
    /** The wan address set on the device. */
    String m_szWANIPAddress=null;

    String m_szSamePort=null;
    
    /**
     * The class constructor with the required parameter.
     */
    public CFirewallSession(CMailBox ParMailBx, int nParent, String szCfgFile , Locale theLocale){
    	// Init or Synchronization Event
    	m_pCmdEvent=new Object();
    	m_nParent=nParent;
    	m_ParentMailBx=ParMailBx;
    	m_ParentMailBx.addClient(this);
    	m_szCfgFile=szCfgFile;
        m_MailBx.addClient(this);
    	locale = theLocale;
    }
    
    /**
     * The function prepares a firewall command.
     * @param nCaller is the client ID to where the answer have to be send.
     * @param strlistCmd the commant and the parameter to be send to the server.
     * @param strlistResp  The answer , retry, timeout etc associated to the command.
     * @param nFirewallCmd The firewall command code.
     * @param nEvt is the answer to be returned to the client.
     * @param bNotifyParent True if the parent has to be notified.
     * @return The prepared command.
     */
    private CFirewallCmd prepareCmd(int nCaller, CStringList strlistCmd, CStringList strlistResp,int nFirewallCmd,
    						int nEvt, boolean bNotifyParent){
     	
        System.out.println("InsertCmd:"+Integer.toHexString(nFirewallCmd));

        CFirewallCmd pPack=new CFirewallCmd();                	
        pPack.pPrev=m_pMsgTail;
        pPack.pNext=null;
        pPack.nCaller=nCaller;
        pPack.nFirewallCmd=nFirewallCmd;
        
        pPack.strlistCmd=new CStringList(strlistCmd);
        pPack.strlistResp=new CStringList(strlistResp);
        
        pPack.strlistFirstT=new CStringList();
        pPack.strlistFullT=new CStringList();
        pPack.strlistRetry=new CStringList();
        pPack.strlistOpt=new CStringList();
        
        for(int j=0;j<pPack.strlistResp.GetCount();j++){
        	pPack.strlistFirstT.AddTail("15000");
        	pPack.strlistFullT.AddTail("0");
        	pPack.strlistRetry.AddTail("0");
        }
        pPack.nEvt=nEvt;
        pPack.bNotifyParent=bNotifyParent;
        return pPack;
    }
    
    private CFirewallCmd prepareCmd(int nCaller, String cfgFile, String section,int nFirewallCmd,
    		int nEvt, boolean bNotifyParent){
		CStringList strlistKey=null;
	    CStringList strlistCmd=new CStringList();               // The commands that should be sent to the system
    	CStringList strlistResp=new CStringList();              // The expected answers to be compared
        CFileIni fileIni=null;  

        String szKey = null;
        
		try {
			fileIni = new CFileIni(cfgFile);
			strlistCmd=new CStringList();
			strlistResp=new CStringList();
 
			try {
				strlistKey=fileIni.readSection(section);
				if(strlistKey!=null){
					for(int i=0;i<strlistKey.GetCount();i++){
						szKey=strlistKey.Get(i);
						strlistCmd.AddTail(fileIni.readString(section,szKey));
						strlistResp.AddTail(szKey);
					}
					return prepareCmd( nCaller,  strlistResp, strlistCmd,nFirewallCmd,
							nEvt,bNotifyParent);
				} else return null;
		 	} catch (IOException e) {
				System.out.println("CFirewallSession::prepareCmd() IOerror occurred: "+ e.getMessage());			
				return null;
			}
		} catch (FileNotFoundException e) {
			System.out.println("CFirewallSession::prepareCmd() Fileerror occurred: "+ e.getMessage());			
			return null;
		}
    }	
    
    private CFirewallCmd prepareCmd(int nCaller, String cfgFile, String section,int nFirewallCmd,
    		int nEvt, boolean bNotifyParent, int num_row){
		  CStringList strlistKey=null;
		  CStringList strlistCmd=new CStringList();               // The commands that should be sent to the system
	      CStringList strlistResp=new CStringList();              // The expected answers to be compared
	      CFileIni fileIni=null;  
	
	      String szKey= null;
	      String szNum="";      
	      int j=0;

	      szNum=String.valueOf(num_row);
	      
		try {
			fileIni = new CFileIni(cfgFile);
			strlistCmd=new CStringList();
			strlistResp=new CStringList();
	 
			try {
				strlistKey=fileIni.readSection(section);
				if(strlistKey!=null){
					for(int i=0;i<strlistKey.GetCount();i++){
						szKey=strlistKey.Get(i);
						strlistCmd.AddTail(fileIni.readString(section,szKey));
						
						// Replace the <Act_ID> placeholder with the row number
						if((j=szKey.indexOf("<Act_ID>"))>0)						
							szKey = szKey.substring(0, j)+szNum;							
						strlistResp.AddTail(szKey);
							
						}
						return this.prepareCmd( nCaller,  strlistResp, strlistCmd,nFirewallCmd,
								nEvt,bNotifyParent);
					} 
			 	} catch (IOException e) {
					System.out.println("CFirewallSession::prepareCmd() IOerror occurred: "+ e.getMessage());			
					return null;
				}
			} catch (FileNotFoundException e) {
				System.out.println("CFirewallSession::prepareCmd() Fileerror occurred: "+ e.getMessage());			
				return null;
			}
		return null;
	}
    
    /**
     * The function prepares a firewall command with a given retry value.
     * @param nCaller is the client ID to where the answer have to be send.
     * @param strlistCmd the commant and the parameter to be send to the server.
     * @param strlistResp  The answer , retry, timeout etc associated to the command.
     * @param nFirewallCmd The firewall command code.
     * @param nEvt is the answer to be returned to the client.
     * @param bNotifyParent True if the parent has to be notified.
     * @param szRetryValue The retry value for every answer.
     * @return The prepared command.
     */
    private CFirewallCmd prepareCmd(int nCaller, CStringList strlistCmd, CStringList strlistResp,int nFirewallCmd,
    						int nEvt, 
    						boolean bNotifyParent,
    						String szRetryValue){
    	
    	System.out.println("InsertCmd:"+Integer.toHexString(nFirewallCmd));
    	
    	CFirewallCmd pPack=new CFirewallCmd();                	
    	pPack.pPrev=m_pMsgTail;
    	pPack.pNext=null;
    	pPack.nCaller=nCaller;
    	pPack.nFirewallCmd=nFirewallCmd;
    	
    	pPack.strlistCmd=new CStringList(strlistCmd);
    	pPack.strlistResp=new CStringList(strlistResp);
    	
    	pPack.strlistFirstT=new CStringList();
    	pPack.strlistFullT=new CStringList();
    	pPack.strlistRetry=new CStringList();
    	pPack.strlistOpt=new CStringList();
    	
    	for(int j=0;j<pPack.strlistResp.GetCount();j++){
    		pPack.strlistFirstT.AddTail("15000");
    		pPack.strlistFullT.AddTail("0");
    		pPack.strlistRetry.AddTail(szRetryValue);
    	}
    	pPack.nEvt=nEvt;
    	pPack.bNotifyParent=bNotifyParent;
    	return pPack;
    }
       
    /**
     * The function prepares a firewall command with given retry and timeout values.
     * @param nCaller is the client ID to where the answer have to be send.
     * @param strlistCmd the commant and the parameter to be send to the server.
     * @param strlistResp  The answer , retry, timeout etc associated to the command.
     * @param nFirewallCmd The firewall command code.
     * @param nEvt is the answer to be returned to the client.
     * @param bNotifyParent True if the parent has to be notified.
     * @param szRetryValue The retry value for every answer.
     * @param szTimeOutValue The first timeout value for every answer.
     * @return The prepared command.
     */
    private CFirewallCmd prepareCmd(int nCaller, CStringList strlistCmd, CStringList strlistResp,int nFirewallCmd,
    						int nEvt, 
    						boolean bNotifyParent, String szRetryValue, String szTimeOutValue){
     	
        System.out.println("InsertCmd:"+Integer.toHexString(nFirewallCmd));

        CFirewallCmd pPack=new CFirewallCmd();                	
        pPack.pPrev=m_pMsgTail;
        pPack.pNext=null;
        pPack.nCaller=nCaller;
        pPack.nFirewallCmd=nFirewallCmd;
        
        pPack.strlistCmd=new CStringList(strlistCmd);
        pPack.strlistResp=new CStringList(strlistResp);
        
        pPack.strlistFirstT=new CStringList();
        pPack.strlistFullT=new CStringList();
        pPack.strlistRetry=new CStringList();
        pPack.strlistOpt=new CStringList();
        
        for(int j=0;j<pPack.strlistResp.GetCount();j++){
        	pPack.strlistFirstT.AddTail(szTimeOutValue);
        	pPack.strlistFullT.AddTail("0");
        	pPack.strlistRetry.AddTail(szRetryValue);
        }
        pPack.nEvt=nEvt;
        pPack.bNotifyParent=bNotifyParent;
        return pPack;
    }
    
    // Sends the command over telnet, retrying up to 5 times until the first three answers are non-empty.
    private boolean SendCmd_with_Check_Success(int nCaller, CStringList strlistCmd, CStringList strlistResp,int nFirewallCmd,
			int nEvt, boolean bNotifyParent)
	{ 
    	int count=5;
    	while(count!=0)
    	{
    		System.out.println("======TRY SEND CMD WITH CHECK SUCCESS");
    		CFirewallCmd pPack=prepareCmd(nCaller, strlistCmd, strlistResp,nFirewallCmd, nEvt,bNotifyParent);
			resp=null;
			if(pPack != null){
				resp=startTelnetSession(pPack);
			}
				
				if((resp==null)||(resp[0].compareTo("")==0)||(resp[1].compareTo("")==0)||(resp[2].compareTo("")==0))
				{
					count --;
					System.out.println("======ERROR ERROR TELNET=== retry # " + (5-count));
					try {
						Thread.sleep(5); // 5 ms
					} catch (InterruptedException e1) {
						System.out.println("Error occurred: "+ e1.getMessage());			 
					}
				}
	    			else 
	    				return true;
    	}
    	System.out.println("======ERROR ERROR TELNET=== retries not enough to recover telnet error");
    	return false;
	}
    
    
    
    
}
