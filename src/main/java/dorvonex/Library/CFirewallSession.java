/*
 * Drives a firewall device over telnet from a worker thread. Public methods mostly append a
 * command code to a linked queue guarded by m_pCmdEvent, and run() takes the codes one at a time
 * while processCmd calls the matching handler. Handlers build lists of commands and expected
 * replies and send them through SendCmd_with_Check_Success and startTelnetSession. They parse the
 * captured reply held in resp with m_Parser into action, rule and URL records, compare those with
 * records from the INI file m_szCfgFile, and post results to the parent mailbox. enableFirewall,
 * disableFirewall and checkDeviceRules instead run on the caller's thread over the same shared
 * fields.
 */
package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.util.Locale;

/**
 * Extends Thread, and run() is the worker loop, so start() must be called once before any queued
 * command is processed. Methods that only call insertCmd return at once, while enableFirewall,
 * disableFirewall and checkDeviceRules do their device work on the calling thread.
 */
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
    
    /**
     * These chat, P2P and TAD codes are consecutive values from 67108864 (2^26) to 67108872, so
     * unlike the codes above they are not single bits. processCmd matches codes by exact value in
     * a switch, so each value only has to differ from every other P_CMD code.
     */
    static public final int P_CMD_ENABLE_CHAT_BYCMD = 67108864;
    static public final int P_CMD_DISABLE_CHAT_BYCMD = 67108865;
    static public final int P_CMD_CHECK_STATE_CHAT_BYCMD = 67108866;
    static public final int P_CMD_ENABLE_P2P_BYCMD = 67108867;
    static public final int P_CMD_DISABLE_P2P_BYCMD = 67108868;
    static public final int P_CMD_CHECK_STATE_P2P_BYCMD = 67108869;
    static public final int P_CMD_SET_TAD_BYCMD = 67108870;
    static public final int P_CMD_RESET_TAD_BYCMD = 67108871;
    static public final int P_CMD_CHECK_STATE_TAD_BYCMD = 67108872;
    
    /**
     * Three of these are single bits (2^28, 2^29, 2^30), while P_CMD_SAVE_CONFIG_FW_BYCMD is 2^30
     * + 1. Exact-value dispatch in processCmd is what lets that overlap work.
     */
    static public final int P_CMD_GET_FW_BYCMD = 268435456;
    static public final int P_CMD_ENABLE_FW_BYCMD = 536870912;
    static public final int P_CMD_DISABLE_FW_BYCMD = 1073741824;
    static public final int P_CMD_SAVE_CONFIG_FW_BYCMD = 1073741825;
    
    /**
     * 0x80000000 is Integer.MIN_VALUE as a Java int, so this code is negative; Integer.toHexString
     * in the queue logs prints it as 80000000. fetchDeviceArps uses it as both its command code
     * and its event code.
     */
    static public final int P_CMD_GET_DEVICE_ARP = 0x80000000;

    /**
     * The handlers compare settings against the literals "DenyAll", "AllowAll" and "UnknowState"
     * directly rather than through these constants. Changing a value here therefore does not
     * change those comparisons.
     */
    static public final String FW_DENY_ALL = "DenyAll";
    static public final String FW_ALLOW_ALL = "AllowAll";
    static public final String FW_UNKNOWN_STATE = "UnknowState";
    
    /**
     * getCurrentSettingInt maps these two strings to I_FW_FIRMEWARE_RULE_OK and
     * I_FW_FIRMEWARE_RULE_FALSE when m_szFWCurrentSetting holds one of them.
     */
    static public final String FW_FIRMEWARE_RULE_OK = "FirmewareOK";
    static public final String FW_FIRMEWARE_RULE_FALSE = "FirmewareFalse";
        
    /**
     * These match the values fetchSaveSetting reads into m_szIACurrentSetting. checkIARules and
     * checkIAActions compare that field with "Enable" and "Disable" case-sensitively, while the IA
     * fetch methods compare it ignoring case.
     */
    static public final String IA_DISABLE_STATE = "Disable";
    static public final String IA_ENABLE_STATE = "Enable";

    /**
     * These are the return codes of checkFirewallSetting, checkDeviceRules and
     * getCurrentSettingInt. Each is a separate bit, and each of those methods returns exactly one
     * of them.
     */
    static public final int I_FW_DENY_ALL = 1;
    static public final int I_FW_ALLOW_ALL = 2;
    static public final int I_FW_UNKNOWN_STATE = 4;

	
    /**
     * Bits 8, 16 and 32 describe the internet access state and stay clear of the I_FW_ bits above.
     */
    static public final int I_IA_ENABLE_STATE = 8;
    static public final int I_IA_DISABLE_STATE = 16;
    static public final int I_IA_UNKNOWN_STATE = 32;

    /**
     * Bits 16 and 17, well above the other state codes. checkDeviceRules returns
     * I_FW_FIRMEWARE_RULE_FALSE when the firmware check passes but neither the allow pair nor the
     * deny pair is found on the device.
     */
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

    /**
     * Posted by writeIASettingIntoDevice once the internet access setting has been written, with
     * the last device reply as its text.
     */
    static public final int FW_EVT_SET_IA_SETTING = 0x00000004;
    
    /**
     * This value indicate that the URL settings has been retrieved.
     *
     */
    static public final int FW_EVT_GET_URL_CURRENT_SETTING = 0x00000008;
    

    /**
     * Posted by fetchDeviceSetting with the derived state string ("DenyAll", "AllowAll" or
     * "UnknowState") as its text.
     */
    static public final int FW_EVT_GET_DEVICE_SETTING = 0x00000010;

    /**
     * Passed as nEvt to ReadStreams for the ACTIONLIST send in fetchDeviceActions.
     * startTelnetSession also uses it as the event of the error message it posts if that
     * connection fails.
     */
    static public final int FW_EVT_GET_DEVICE_ACTION = 0x00000020;

    /**
     * Same role as the action event above, for the RULELIST send in fetchDeviceRules.
     */
    static public final int FW_EVT_GET_DEVICE_RULE = 0x00000040;
    
    /**
     * Posted by setURLSetting. Its numeric value is 128, which setEnableURL passes as a literal.
     */
    static public final int FW_EVT_SET_URL_CURRENT_SETTING = 0x00000080;
     /**
     * This value confirm that the URL changes were written to the list.
     *
     */
    static public final int FW_EVT_WRITE_URL_LIST_CHANGE = FW_EVT_SET_URL_CURRENT_SETTING+1;

    /**
     * Posted by writeFWSettingIntoDevice after a successful write, carrying resp[1] from the last
     * send.
     */
    static public final int FW_EVT_SET_DEVICE_SETTING = 0x00000100;
    
    
    /**
     * Event code for the addfw step of writeDeviceSetting.
     */
    static public final int FW_EVT_SET_CURRENT_ACTION= 0x00000200;
    
    /**
     * Event code for the addrule step of writeDeviceSetting.
     */
    static public final int FW_EVT_SET_CURRENT_RULE= 0x00000400;

    /**
     * Posted by fetchAppCurrentSetting after the NAT and mapping queries succeed.
     */
    static public final int FW_EVT_GET_APP_SETTING = 0x00000800;
    
    
    /**
     * Event code for every deleterule batch. Its value 4096 equals P_CMD_DELETE_RULE, and the TAD
     * handlers pass 4096 as a literal for both the command and the event.
     */
    static public final int FW_EVT_DELETE_RULE = 0x00001000;
    
    /**
     * Event code for the delfw batches in checkAndDeleteDenyAction and checkAndDeleteAllowAction.
     */
    static public final int FW_EVT_DELETE_ACTION = 0x00002000;


    static public final int FW_EVT_CLOSE_SESSION = 0x00004000;
    
    static public final int FW_EVT_SET_APP_SETTING = 0x00008000;
    
    /**
     * Posted by checkFirewallRules, carrying the state string it derived from the last device
     * lists.
     */
    static public final int FW_EVT_CHECK_FIREWALL_SETTING = 0x00010000;
    
    /**
     * 0x10001. Posted by the chat and P2P setters once their rule changes are sent, with "CHAT SET
     * DONE" or "P2P SET DONE" as the text.
     */
    static public final int FW_EVT_CMD_FW_SET_BYCMD= FW_EVT_CHECK_FIREWALL_SETTING+1;
    
   /**
    * 0x10002. Posted by save_config_ByCMD with the text "CONFIG SAVED".
    */
   static public final int FW_EVT_CMD_SAVE_CONFIG_FW_BYCMD= FW_EVT_CHECK_FIREWALL_SETTING+2;
    
    /**
     * 0x20000, the base of the chat, P2P and TAD event block; setFirewallCHATByCmd passes its
     * numeric value 131072 for both of its sends. The P2P events start four above it at 0x20004.
     */
    static public final int FW_EVT_CMD_ENABLE_CHAT_BYCMD = 0x00020000;

   static public final int FW_EVT_CMD_DISABLE_CHAT_BYCMD = FW_EVT_CMD_ENABLE_CHAT_BYCMD+1;

   /**
    * 0x20002. Posted by getFirewallCHAT_STATE_ByCmd with "CHAT ENABLE" or "CHAT DISABLE".
    */
   static public final int FW_EVT_CMD_CHECK_STATE_CHAT_BYCMD = FW_EVT_CMD_ENABLE_CHAT_BYCMD+2;

   /**
    * 0x20004. setFirewallP2PByCmd passes its numeric value 131076 when it creates the reject
    * action and when it adds the P2P rule.
    */
   static public final int FW_EVT_CMD_ENABLE_P2P_BYCMD = FW_EVT_CMD_ENABLE_CHAT_BYCMD+4;

  static public final int FW_EVT_CMD_DISABLE_P2P_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+1;

  /**
   * 0x20006. Posted by getFirewallP2P_STATE_ByCmd with "P2P ENABLE" or "P2P DISABLE".
   */
  static public final int FW_EVT_CMD_CHECK_STATE_P2P_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+2;
  
 /**
  * This and the next code span 0x20007 to 0x20009. getFirewallTAD_STATE_ByCmd posts the TAD state,
  * then the start time, then the end time under these three codes, in that order.
  */
 static public final int FW_EVT_CMD_CHECK_STATE_TAD_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+3;
  
 static public final int FW_EVT_CMD_CHECK_DATEFROM_TAD_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+4;
 
static public final int FW_EVT_CMD_CHECK_DATETO_TAD_BYCMD = FW_EVT_CMD_ENABLE_P2P_BYCMD+5;
    
    /**
     * These four events reuse the numeric value of the matching command code, so fetchFwByCmd
     * reports under the same number that was queued.
     */
    static public final int FW_EVT_GET_FW_BYCMD = P_CMD_GET_FW_BYCMD;

    static public final int FW_EVT_ENABLE_FW_BYCMD = P_CMD_ENABLE_FW_BYCMD;
    
    static public final int FW_EVT_DISABLE_FW_BYCMD = P_CMD_DISABLE_FW_BYCMD;
    
    static public final int FW_EVT_GET_DEVICE_ARP = P_CMD_GET_DEVICE_ARP;
 
    /**
     * Parser format that splits one action line into seven fields, indexed by the ACTION_*_FIELD
     * constants below. assignActionToClass and fetchDeviceActions accept a line only when exactly
     * seven fields come back.
     */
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

    /**
     * Parser format that splits one rule line into eleven fields, indexed by the RULE_*_FIELD
     * constants below. assignRuleToClass and fetchDeviceRules accept a line only when exactly
     * eleven fields come back.
     */
    static public final String RULEFRM = "%d!'ID:'%d!'PRI:'%I!'SRC:'%d-'/'%I!'DST:'%d-'/'%s!'PROTO:'.']'%P!'SP:'%P!'DP:'%S!'FLGS:'.']'%d!'FW:'";
    /**
     * Same text as RULEFRM. fetchDeviceArps parses with it and also requires eleven fields.
     */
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
        /**
         * Queue links. insertCmd sets only pNext, so pPrev stays null on queued commands, and
         * getCmd's unlinking of the head relies on that.
         */
        CFirewallCmd pNext=null;
        CFirewallCmd pPrev=null;
        int nUUID=-1;
        /**
         * Client id recorded by prepareCmd; every caller in this class passes hashCode().
         */
        int nCaller=0;
        int nFirewallCmd=-1;
        /**
         * Command lines and their expected replies; most builders add one reply per command.
         * prepareCmd fills the four lists below with one entry per expected reply, and all six are
         * passed together to ReadStreams.updateScript.
         */
        CStringList strlistCmd=null;
        CStringList strlistResp=null;
        CStringList strlistFirstT=null;
        CStringList strlistFullT=null;
        CStringList strlistRetry=null;
        CStringList strlistOpt=null;
        /**
         * Event code handed to ReadStreams, also used when startTelnetSession reports a connection
         * failure.
         */
        int nEvt=-1;
        /**
         * Set only by the Url overload of insertCmd, for P_CMD_SET_URL_LIST_SETTING.
         */
        CURLFields Url[]=null;
        /**
         * When true, startTelnetSession routes the script's result to the parent mailbox and
         * returns null. When false, it routes the result to this object's mailbox and waits for
         * the reply itself.
         */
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
    /**
     * Passed to ReadStreams.setSuccessAnswer on every session; nothing in this class changes it
     * from -1.
     */
    private int m_nAnswer=-1;
    
    /**
     * Set by quit() or by a P_CMD_EXIT command. run() and most mailbox wait loops test it between
     * 500 ms waits, and those loops then abandon their report.
     */
    private boolean m_bQuit=false;
    private boolean m_bInitialized=false;
    /**
     * Result array of the most recent telnet exchange, overwritten by every send. Handlers parse
     * resp[1] right after a successful send, so no other send may happen in between.
     */
    private String[] resp=null;
    /**
     * Scratch lists shared by all handlers; each handler calls RemoveAll on both before building a
     * script. Most builders add one expected reply per command, but the steps with "save" add two,
     * "saved successfully" and then ">".
     */
    private CStringList m_szRepList=new CStringList();
    private CStringList m_szCmdList=new CStringList();

    /**
     * Pending addacl and delacl lines, collected by the Prepare methods and sent in one session by
     * WriteURLListChange.
     */
    private CStringList AclURLList=new CStringList();
    /**
     * True while AclURLList holds a batch. The first Prepare call after a write clears the list,
     * and WriteURLListChange refuses to send while this is false.
     */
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
    /**
     * Command currently taken by run(). It is assigned under the m_pCmdEvent lock and processed
     * after the lock is released.
     */
    private CFirewallCmd m_pCmd=null;

    /** The parser used by the object and by the classes derived from this one. */
    private StringParser m_Parser=new StringParser();
    /**
     * Normally "DenyAll", "AllowAll" or "UnknowState". The chat, P2P and TAD state handlers
     * overwrite it with strings such as "CHAT ENABLE" or a time, after which getCurrentSettingInt
     * returns I_FW_UNKNOWN_STATE.
     */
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

    /**
     * Value of DisableInternetAccess from the config, or "UnknowState" when that key is empty. It
     * must be non-null before checkIARules or checkIAActions run, because both call compareTo on
     * it.
     */
    private String m_szIACurrentSetting=null;
    
    /**
     * InternetAccessCtrlMode from the config. The value "1" makes the IA checks look at only the
     * first IA rule or action.
     */
    private String m_szIAMode=null;
    
    private CFWAction [] m_IAActions=null;
    
    private CFWRule [] m_IARules=null;
    
    /** Day from. */ 
	 private CDateTime m_DayFrom = null;
    
     /** Day to. */ 
	 private CDateTime m_DayTo = null;
    
    private String sztmp = new String();
    private int itmp;
    /**
     * Refreshed by readCurrentInterface. The chat, P2P and TAD handlers compare device action
     * interfaces against it, and Get_TAD_Rule_Number relies on an earlier refresh by its caller.
     */
    private String m_szCurrentInterface = "";
    
    /**
     * Seven-field format used by assignURLToClass for lines of the URLLIST section, indexed by the
     * URL_*_FIELD constants.
     */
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
	    
	    
    /**
     * Three-field and seven-field formats matching the ADDRMAP and PORTMAP indices below;
     * fetchAppDeviceSetting builds formats of the same shape inline.
     */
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

    /**
     * Third field of the NAT status block, stored by fetchAppDeviceSetting next to
     * m_szWANInterface and m_szWANIPAddress.
     */
    String m_szSamePort=null;
    
    /**
     * The class constructor with the required parameter.
     */
    public CFirewallSession(CMailBox ParMailBx, int nParent, String szCfgFile , Locale theLocale){
    	// Init or Synchronization Event
    	m_pCmdEvent=new Object();
    	// ParMailBx must be non-null: it is used at once and receives every report. The thread
    	// registers as a client of both the parent's mailbox and its own; its own mailbox receives
    	// replies to commands sent with bNotifyParent false.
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

        // The packet is standalone: it is handed straight to startTelnetSession and is never
        // linked into the command queue.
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
        
        // Adds one set of per-reply settings for each expected reply: first timeout "15000", full
        // timeout "0", retry "0" and an empty option. Example: three expected replies (for "home",
        // "qosc" and a command) give three entries in each list.
        for(int j=0;j<pPack.strlistResp.GetCount();j++){
        	pPack.strlistFirstT.AddTail("15000");
        	pPack.strlistFullT.AddTail("0");
        	pPack.strlistRetry.AddTail("0");
        	pPack.strlistOpt.AddTail("");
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
        
		// Builds the script from a config section: each key is a command line and its value is the
		// reply to wait for, in the order readSection returns the keys. Returns null when the file
		// is missing, the section is absent or a read fails, and the SendCmd wrappers count that
		// null as a failed try.
		try {
			fileIni = new CFileIni(cfgFile);
			strlistCmd=new CStringList();
			strlistResp=new CStringList();
 
			try {
				strlistKey=fileIni.readSection(section);
				if(strlistKey!=null){
					for(int i=0;i<strlistKey.GetCount();i++){
						szKey=strlistKey.Get(i);
						strlistResp.AddTail(fileIni.readString(section,szKey));
						strlistCmd.AddTail(szKey);
					}
					return prepareCmd( nCaller,  strlistCmd, strlistResp,nFirewallCmd,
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
    		int nEvt, boolean bNotifyParent, int nActionId){
		  CStringList strlistKey=null;
		  CStringList strlistCmd=new CStringList();               // The commands that should be sent to the system
	      CStringList strlistResp=new CStringList();              // The expected answers to be compared
	      CFileIni fileIni=null;  
	
	      String szKey= null;
	      String szActionId="";      
	      int j=0;

	      // The id is converted to text once and spliced into every key that contains the
	      // placeholder.
	      szActionId=String.valueOf(nActionId);
	      
		try {
			fileIni = new CFileIni(cfgFile);
			strlistCmd=new CStringList();
			strlistResp=new CStringList();
	 
			try {
				strlistKey=fileIni.readSection(section);
				if(strlistKey!=null){
					for(int i=0;i<strlistKey.GetCount();i++){
						szKey=strlistKey.Get(i);
						strlistResp.AddTail(fileIni.readString(section,szKey));
						
						// Replace the <Act_ID> placeholder with the action id
						if((j=szKey.indexOf("<Act_ID>"))>0)						
							szKey = szKey.substring(0, j)+szActionId;							
						strlistCmd.AddTail(szKey);
							
						}
						return this.prepareCmd( nCaller,  strlistCmd, strlistResp,nFirewallCmd,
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
		// Reached only when the section is missing from the file.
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
    	
    	// Same as the list overload above, except that every expected reply gets szRetryValue as
    	// its retry count.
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
     	
        // The callers here pass retry "1" with timeout "2000" for the TAD rule deletes, and "1"
        // with "30000" for the scripts that end in save and reboot.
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
        	pPack.strlistOpt.AddTail("");
        }
        pPack.nEvt=nEvt;
        pPack.bNotifyParent=bNotifyParent;
        return pPack;
    }
    
    // Sends the command over telnet, retrying up to 5 times until the first three answers are non-empty.
    private boolean SendCmd_with_Check_Success(int nCaller, CStringList strlistCmd, CStringList strlistResp,int nFirewallCmd,
			int nEvt, boolean bNotifyParent)
	{ 
    	// Tries at most five times; a try succeeds only when resp is non-null and its first three
    	// elements are non-empty. Every caller passes bNotifyParent false, because with true
    	// startTelnetSession returns null and all five tries would fail. After five failures resp
    	// keeps the last try's value, possibly null.
    	int count=5;
    	while(count!=0)
    	{
    		System.out.println("======TRY SEND CMD WITH CHECK SUCCESS");
    		CFirewallCmd pPack=prepareCmd(nCaller, strlistCmd, strlistResp,nFirewallCmd, nEvt,bNotifyParent);
			// Cleared first, so a null packet counts as a failed try instead of reusing the
			// previous reply.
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
    
    
    
    
	//======Send the command up to 5 times in case we got a TELNET error in sending it.
	private boolean SendCmd_with_Check_Success (int nCaller, String szFullCfgFile, String szSearchSection, int nFirewallCmd, int nEvt, boolean bNotifyParent, int nActionId)
	{
		// Same five-try loop, but the script is re-read from the config section on every try, with
		// <Act_ID> replaced by nActionId each time.
		int nRetry = 5;
		boolean rc = true;
		
		CFirewallCmd FirewallCmd = null;
		
		while (nRetry != 0)
		{
			System.out.println("======TRY SEND CMD WITH CHECK SUCCESS");
			FirewallCmd = prepareCmd(nCaller, szFullCfgFile, szSearchSection, nFirewallCmd, nEvt, bNotifyParent, nActionId);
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

	/**
	 * Five-try loop for a list script with explicit settings: szCmd1 is the retry value and szCmd2
	 * the first timeout, as the matching prepareCmd overload expects.
	 */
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

	/**
	 * Five-try loop for a config section without an action id. fetchDeviceActions,
	 * fetchDeviceRules, fetchDeviceArps and fetchFwByCmd read their scripts through it.
	 */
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
		// Every session in this class goes through this overload, so ReadStreams always receives
		// 250 as nSldTm.
		return startTelnetSession(cmd, 250);
	}

	private String[] startTelnetSession(CFirewallCmd cmd, int nSldTm)
	{		
		CMailBox TheBx = null;
		
		try
		{
			// Each exchange opens a new TCP connection to port 23, the telnet port, on m_szHost,
			// so host, login and password must already be set. The -3 and nSldTm arguments are
			// passed to ReadStreams unchanged.
			Socket sock = new Socket(m_szHost, 23);
			ReadStreams rs = new ReadStreams (sock.getInputStream(), sock.getOutputStream(), -3, m_szLogin, m_szPwd, nSldTm);
			int nParent = 0;
			// By default the reply is addressed to this object's own id and mailbox, so the wait
			// below can collect it.
			nParent = hashCode();
			TheBx = m_MailBx;
			rs.updateScript(cmd.strlistCmd, cmd.strlistResp, cmd.strlistFirstT, cmd.strlistFullT, cmd.strlistRetry, 
					        cmd.strlistOpt, false, cmd.nEvt);
			
			// With bNotifyParent, the script's result goes straight to the parent's id and
			// mailbox.
			if (cmd.bNotifyParent == true)
			{
				nParent = m_nParent;
				TheBx = m_ParentMailBx;
			}
			
			rs.setParent(nParent, nParent, TheBx);
			rs.setSuccessAnswer(m_nAnswer);
			rs.setUserName(m_szLogin);
			// start() launches the script; its result arrives later as a mailbox message, which is
			// why the code below waits on TheBx.
			rs.start();
			
			//ok, if there is a text to return, this is it
			if (cmd.bNotifyParent == false)
			{
				try 
				{
					synchronized (TheBx)
					{
						// Waits in 500 ms slices until the mailbox holds a message for this
						// object; if m_bQuit is set, it closes the socket and returns null. The
						// message is stored in resp as well as returned.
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
				// The parent was notified, so nothing is returned here; the SendCmd wrappers would
				// count this null as a failure.
				return null;
			}
		}
		catch (Exception ex)
		{
			// Any exception, for example a refused connection, posts an empty message carrying
			// cmd.nEvt to the id m_nParent and returns null. It uses the flag value 4 + 262144
			// instead of the 4 + 32 of normal reports.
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
		// Loads the three saved keys of FIREWALLSETTING. A missing or empty value becomes
		// "UnknowState", so after a successful call none of the three fields is null or empty.
		// Returns false if the file is missing or any read throws.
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
		// Parses one action line with ACTIONFRM into a new record, returning null when szStr is
		// empty or the parser does not yield exactly seven fields. szStr must be non-null, and a
		// non-numeric first field makes Integer.parseInt throw NumberFormatException. It also
		// replaces the shared m_Parser input.
		CFWAction action = new CFWAction();
		if (szStr.length() > 0)
		{
			m_Parser.setString(szStr);
			String[] results = m_Parser.parseStr(ACTIONFRM);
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
		// Rule lines of ten characters or fewer are rejected outright. Otherwise RULEFRM must
		// yield eleven fields, with the id, priority and action parsed as integers. m_szTos and
		// m_szType stay null because the format has no fields for them.
		CFWRule rule = new CFWRule();
		
		if (szStr.length() > 10)
		{
			m_Parser.setString        (szStr);
			String[] results = m_Parser.parseStr(RULEFRM);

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
		// With IA "Enable", it blanks keys A0 to A6 of IAACTIONS and returns false. With
		// "Disable", it loads every IAACTIONS value into m_IAActions (null for lines that do not
		// parse) and returns true if the section exists. Any other value, such as "UnknowState",
		// does nothing and returns false.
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
							// Exactly seven keys are blanked, the same count as the bMatched
							// arrays in the IA checks.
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
		// Same pattern as fetchIACurrentActions for the IARULES section and keys R0 to R6, filling
		// m_IARules.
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
		// Only keys named Deny or Allow (in any case) are parsed, into m_DenyAction and
		// m_AllowAction; other keys are read and ignored. A key absent from the section leaves the
		// previous record in place, and a line that does not parse replaces it with null. Returns
		// true whenever the section exists.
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
		// Same pattern as fetchCurrentActions for FIREWALLRULES, filling m_DenyRule and
		// m_AllowRule.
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
		// Chained: the saved actions are read only after the setting keys load, and the saved
		// rules only after the actions load. The IA steps run next, but their results do not
		// affect the return value.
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
			// checkIARules either clears IARULES and returns true (IA "Enable" with IA rules
			// loaded), or compares against m_DeviceRules from the last device fetch. In the second
			// case it gives false when no device fetch has run. checkIAActions runs only after a
			// true result.
			if (checkIARules())
			{
				checkIAActions();
			}
			
			try 
			{
				// Posts the saved setting string to the parent, waiting in 500 ms slices until the
				// mailbox accepts. The method returns true even if that wait is interrupted.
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
							  				      	      FW_EVT_GET_CURRENT_SETTING, hashCode());
						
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
		// Runs the ACTIONLIST script from the config. On failure, m_DeviceActions keeps its
		// previous contents.
		boolean bSuccess = SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "ACTIONLIST", P_CMD_GET_DEVICE_ACTION, FW_EVT_GET_DEVICE_ACTION, false);
		
		if (bSuccess)
		{
			// preProcess splits the captured output into records and returns their count, and
			// parseStr(ACTIONFRM, n) then parses record n. The array has one slot per record, and
			// a record without seven fields leaves its slot null.
			int nHdrLines = m_Parser.preProcess(resp[1], "%S!2'action'2'\r\n'.'['");
			m_DeviceActions = new CFWAction[nHdrLines];
			
			for (int nCnt = 0; nCnt < nHdrLines; nCnt++)
			{
				String[] fields = null;
				if ((fields=m_Parser.parseStr(ACTIONFRM,nCnt)).length == 7)
				{
					CFWAction action = new CFWAction();
					action.m_nId         = Integer.parseInt(fields[0]);
					action.m_szInterface = fields[1];
					action.m_szDirection = fields[2];
					action.m_Start       = fields[3];
					action.m_End         = fields[4];
					action.m_szAction    = fields[5];
					action.m_szMsg       = fields[6];
					
					m_DeviceActions[nCnt] = action;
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
			// Waits half a second before sending. Results are stored into m_DeviceRules by index,
			// so fetchDeviceRules must already have allocated that array with at least as many
			// slots as records found here.
			sleep(500);
		}
		catch (InterruptedException e)
		{
			System.out.println("Error occurred: " + e.getMessage()); 
		}			
		bSuccess = SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "ARPS_STATUS", P_CMD_GET_DEVICE_ARP, FW_EVT_GET_DEVICE_ARP, false);
		
		if (bSuccess)
		{
			int nHdrLines = m_Parser.preProcess(resp[1], "%S!.'[" + m_szLogin + "'");
			System.out.println("** preProcess returns" + nHdrLines + "lines");
			
			for (int nCnt = 0; nCnt < nHdrLines; nCnt++)
			{
				String[] fields = null;
				if ((fields=m_Parser.parseStr(ARPFRM,nCnt)).length == 11)
				{
					System.out.println("** get (" + nCnt +")");
					CFWRule rule = new CFWRule();
					rule.m_nId 		= Integer.parseInt(fields[0]); System.out.println("** Rule.m_nId = " + rule.m_nId);
					rule.m_nPriority = Integer.parseInt(fields[1]); System.out.println("** Rule.m_nPriority = " + rule.m_nPriority);
					rule.m_szSrcAdd  = fields[2]; System.out.println("** Rule.m_szSrcAdd = " + rule.m_szSrcAdd);
					rule.m_szSrcMsk  = fields[3]; System.out.println("** Rule.m_szSrcMsk = " + rule.m_szSrcMsk);
					rule.m_szDstAdd  = fields[4]; System.out.println("** Rule.m_szDstAdd = " + rule.m_szDstAdd);
					rule.m_szDstMsk  = fields[5]; System.out.println("** Rule.m_szDstMsk = " + rule.m_szDstMsk);
					rule.m_szProtocol = fields[6]; System.out.println("** Rule.m_szProtocol = "+ rule.m_szProtocol);
					rule.m_szSrcPort = fields[7]; 
					rule.m_szDstPort = fields[8]; 
					rule.m_szFlags = fields[9];
					rule.m_nAction   = Integer.parseInt(fields[10]); System.out.println("** Rule.m_nAction = "+ rule.m_nAction);
					
					m_DeviceRules[nCnt] = rule;
				}
			}		
			
		}
		
		return bSuccess;
	}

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
		// Runs the RULELIST script and returns true once the send succeeds, even if some records
		// fail to parse. On failure, m_DeviceRules keeps its previous contents.
		if ( SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "RULELIST", P_CMD_GET_DEVICE_RULE, FW_EVT_GET_DEVICE_RULE, false) == true )
		{
			//Analyze the response
			nQty = m_Parser.preProcess(resp[1],"%S!.'["+m_szLogin+"'");	//Each is a set of a rule.
			System.out.println("** preProcess returns"+nQty+"lines");
			// A new array replaces the old one, with one slot per record; records without eleven
			// fields leave null slots. The login name is part of the marker handed to preProcess.
			m_DeviceRules = new CFWRule[nQty];
			for(i = 0; i < nQty;i++)
			{
				String[] fields = m_Parser.parseStr(RULEFRM,i);
				if ( fields.length == 11 )
				{
					System.out.println("** get ("+i+")");
					CFWRule rule = new CFWRule();
					rule.m_nId			= Integer.parseInt(fields[0]);
					System.out.println("** Rule.m_nId = "+rule.m_nId);
					rule.m_nPriority	= Integer.parseInt(fields[1]);
					System.out.println("** Rule.m_nPriority = "+rule.m_nPriority);
					rule.m_szSrcAdd		= fields[2];
					System.out.println("** Rule.m_szSrcAdd = "+rule.m_szSrcAdd);
					rule.m_szSrcMsk		= fields[3];
					System.out.println("** Rule.m_szSrcMsk = "+rule.m_szSrcMsk);
					rule.m_szDstAdd		= fields[4];
					System.out.println("** Rule.m_szDstAdd = "+rule.m_szDstAdd);
					rule.m_szDstMsk		= fields[5];
					System.out.println("** Rule.m_szDstMsk = "+rule.m_szDstMsk);
					rule.m_szProtocol	= fields[6];
					System.out.println("** Rule.m_szProtocol = "+rule.m_szProtocol);
					rule.m_szSrcPort	= fields[7];
					rule.m_szDstPort	= fields[8];
					rule.m_szFlags		= fields[9];
					rule.m_nAction		= Integer.parseInt(fields[10]);
					System.out.println("** Rule.m_nAction = "+rule.m_nAction);
					m_DeviceRules[i] = rule;
				}
			}
			return true;
		}
		return false;
	}

	private boolean fetchDeviceSetting()
	{
		// Refreshes device actions, then rules (only if the actions succeed), and derives a state
		// that starts as "UnknowState". If all firmware rules and actions are on the device, the
		// state is the saved setting only when that is "DenyAll". Otherwise the allow pair on the
		// device plus a saved "AllowAll" gives "AllowAll". Example: the firmware check passes with
		// "AllowAll" saved, so the else branch is skipped and "UnknowState" is posted.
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
					m_ParentMailBx.sendMessage(m_nParent, szState, 4 + 32, FW_EVT_GET_DEVICE_SETTING, hashCode());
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
		// Loads every value of FIRMEWAREACTIONS into m_FirmewareActions in key order; lines that
		// do not parse become null entries. Returns false when the file or section is missing or a
		// read fails.
		String	szAction = null;

		boolean result = false;
		int		i = 0;

		try
		{
			CFileIni ini = new CFileIni(m_szCfgFile);
			try
			{
				CStringList strlistKey = null;

				strlistKey = ini.readSection("FIRMEWAREACTIONS");
				if ( strlistKey != null )
				{
					m_FirmewareActions = new CFWAction[strlistKey.GetCount()];
					for (i = 0; i < strlistKey.GetCount(); i++)
					{
						szAction = ini.readString("FIRMEWAREACTIONS", strlistKey.Get(i));
						m_FirmewareActions[i] = assignActionToClass(szAction);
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
		// Same pattern for FIRMEWARERULES, filling m_FirmewareRules.
		String	szRule = null;

		boolean result = false;
		int		i = 0;

		try
		{
			CFileIni ini = new CFileIni(m_szCfgFile);
			try
			{
				CStringList strlistKey = null;

				strlistKey = ini.readSection("FIRMEWARERULES");
				if ( strlistKey != null )
				{
					m_FirmewareRules = new CFWRule[strlistKey.GetCount()];
					for (i = 0; i < strlistKey.GetCount(); i++)
					{
						szRule = ini.readString("FIRMEWARERULES", strlistKey.Get(i));
						m_FirmewareRules[i] = assignRuleToClass(szRule);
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
		// True only when each firmware rule has some device rule equal in priority and in the
		// eight address, mask, protocol, port and flag strings (ignoring case); ids and action ids
		// are not compared. Either list null gives false, and an empty firmware list gives true.
		// Example: of two firmware rules, only the first is on the device, so bMatched is
		// {true,false} and the result is false.
		boolean result	= false;
		int		i		= 0;
		int		j		= 0;
		boolean[]	bMatched = null;

		if ( m_FirmewareRules != null )
			if ( m_DeviceRules != null )
			{
				bMatched = new boolean[m_FirmewareRules.length];

				for (i = 0; i < m_FirmewareRules.length; i++)
				{
					for (j = 0; j < m_DeviceRules.length; j++)
					{
						// Each comparison is ANDed in, so one differing field makes this device
						// rule a non-match; the inner loop stops at the first match.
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

						bMatched[i] = result;
						if ( result == true )
							break;
					}
				}

				result = true;
				for (i = 0; i < m_FirmewareRules.length; i++)
				result = result & bMatched[i];
			}

		return result;
	}

	private boolean checkFirmewareActions()
	{
		boolean result	= false;
		int		i		= 0;
		int		j		= 0;
		boolean[]	bMatched = null;

		if ( m_FirmewareActions != null )
			if ( m_DeviceActions != null )
			{
				bMatched = new boolean[m_FirmewareActions.length];

				// Same all-must-match test for actions, over interface, direction, start, end,
				// action and message. The device scan for firmware action i starts at index i, so
				// that action can only match a device action at the same position or later.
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

						bMatched[i] = result;
						if ( result == true )
							break;
					}
				}
				result = true;

				for (i = 0; i < m_FirmewareActions.length; i++)
					result = result & bMatched[i];
			}
		return result;
	}

	private void clearIARules()
	{
		int		i = 0;
		CStringList	strlistKey = null;

		try
		{
			// Blanks the value of every existing key in IARULES but keeps the keys; errors are
			// only logged.
			CFileIni ini = new CFileIni(m_szCfgFile);
			try
			{
				strlistKey = ini.readSection("IARULES");
				if ( strlistKey != null )
				{
					for (i = 0; i < strlistKey.GetCount(); i++)
						ini.writeString("IARULES",  strlistKey.Get(i), "");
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
		CStringList	strlistKey = null;

		try
		{
			// Same as clearIARules, for the IAACTIONS section.
			CFileIni ini = new CFileIni(m_szCfgFile);
			try
			{
				strlistKey = ini.readSection("IAACTIONS");
				if ( strlistKey != null )
				{
					for (i = 0; i < strlistKey.GetCount(); i++)
						ini.writeString("IAACTIONS", strlistKey.Get(i), "");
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
		// With IA "Enable" and a non-empty m_IARules, it clears the IARULES section and returns
		// true without looking at the device.
		int 		nMax = 0;
		boolean 	result = false;
		boolean[] bMatched = null;

		//Return true when IA enabled and IA rules are cleared.
		bMatched = new boolean[7];

		if ( m_szIACurrentSetting.compareTo("Enable") == 0 )
			if ( m_IARules != null && m_IARules.length > 0 )
			{
				clearIARules();

				return true;
			}

		// Otherwise the first nMax IA rules must each match a device rule on the same fields as
		// checkFirmewareRules, scanning device rules from index i onward. nMax is 1 when the mode
		// is "1" and otherwise all IA rules, so more than seven would overflow bMatched. Either
		// list null gives false, and nMax 0 gives true.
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
					bMatched[i] = false;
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
					bMatched[i] = result;
				}
				result = true;
				for (i = 0; i < nMax; i++)
					result = result & bMatched[i];
			}

			return result;
	}

	private boolean checkIAActions()
	{
		// Mirror of checkIARules for m_IAActions against m_DeviceActions, comparing interface,
		// direction, start, end, action and message. With IA "Enable" it clears IAACTIONS instead.
		int			nMax = 0;
		boolean 	result = false;
		boolean[] bMatched = null;

		//Return true when IA enabled and IA actions are cleared.
		bMatched = new boolean[7];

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
						bMatched[i] = false;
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

						bMatched[i] = result;
					}
					result = true;
					for (i = 0; i < nMax; i++)
						result = result & bMatched[i];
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

				// Requires m_DenyRule to be non-null. The script goes to the home prompt, enters
				// qosc, then deletes the rule by its stored id, waiting for ">" after each line.
				m_szCmdList.AddTail("home");m_szRepList.AddTail(">");
				m_szCmdList.AddTail("qosc");m_szRepList.AddTail(">");
				m_szCmdList.AddTail("deleterule "+m_DenyRule.m_nId);m_szRepList.AddTail(">");
				result = SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, P_CMD_DELETE_RULE, FW_EVT_DELETE_RULE, false);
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

		// The rules are loaded only when the actions loaded, because && short-circuits.
		if ( fetchFirmewareActions() && fetchFirmewareRules() )
			result = true;
		return result;
	}

    private boolean checkDenyRule()
    {
	// Returns true at the first device rule equal to m_DenyRule in priority and the eight strings,
	// printing each comparison; the id is printed but not compared. False when either side is null
	// or no rule matches.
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
	// The delete is sent only when the deny rule is found on the device, so false means either not
	// found or a failed send.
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
	    bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, P_CMD_DELETE_RULE, FW_EVT_DELETE_RULE, false);
	}
	return bRet;
    }

    private boolean checkDenyAction()
    {
	boolean bRet = false;
	// Matches interface, start, direction, end, action and message against m_DenyAction, stopping
	// at the first device action equal on all six.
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
	// Deletes the deny action with delfw, using the id stored in m_DenyAction and the same home
	// and qosc prefix.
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
	    bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, P_CMD_DELETE_ACTION, FW_EVT_DELETE_ACTION, false);
	}
	return bRet;
    }

    private boolean checkAllowRule()
    {
	boolean bRet = false;
	// Same rule test as checkDenyRule, applied to m_AllowRule and without the trace output.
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
	// Deletes the allow rule by the id stored in m_AllowRule when checkAllowRule finds it.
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
	    bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, P_CMD_DELETE_RULE, FW_EVT_DELETE_RULE, false);
	}
	return bRet;
    }

    private boolean checkAllowAction()
    {
	boolean bRet = false;
	// Compares five fields; unlike checkDenyAction, the message is not compared, so an allow
	// action matches whatever its message is.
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
	// Deletes the allow action by its stored id when checkAllowAction finds it.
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
	    bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, P_CMD_DELETE_ACTION, FW_EVT_DELETE_ACTION, false);
	}
	return bRet;
    }

    private boolean writeDeviceSetting(String szDeviceAction)
    {
	// Two sends: first an addfw action on ppp0 for incoming traffic, then an addrule at priority
	// 30001 that points to the new action's id. Any szDeviceAction other than FIREWALLDENYCMD or
	// FIREWALLALLOWCMD returns false before anything is sent.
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
	// The first send waits for text containing "Firewall action Id"; the new id is then parsed out
	// of resp[1].
	m_szRepList.AddTail("Firewall action Id");
	bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, P_CMD_SET_CURRENT_ACTION, FW_EVT_SET_CURRENT_ACTION, false);
	if(bRet)
	{
	    m_Parser.setString(resp[1]);
	    String strid[] = m_Parser.parseStr("%d!'id :'");
	    // The id is accepted only when exactly one non-empty field comes back; otherwise the
	    // stored action keeps its old id.
	    if((1== strid.length)&&(strid[0] != null)&&(strid[0].length() > 0))
	    {
		System.out.println(strid[0]);
		if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLDENYCMD"))
		{
		    // A missing record is created with the values the command just set (ppp0, in, "sun
		    // 0:00" to "sat 23:59"), so it describes the action just added.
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
	if(!bRet)
	    return bRet;
	// Half-second pause before the rule is added.
	try{ sleep(500); }
	catch(InterruptedException e)
	{ System.out.println("Error occurred: "+e.getMessage());}
	m_szRepList.RemoveAll();
	m_szCmdList.RemoveAll();
	m_szCmdList.AddTail("home");
	m_szRepList.AddTail(">");
	m_szCmdList.AddTail("qosc");
	m_szRepList.AddTail(">");
	// Example: if the first reply gave id 7, the second command is "addrule 30001 -o -fw 7", which
	// waits for "Rule added with Id =". It reads m_DenyAction or m_AllowAction, which stage one
	// created if needed.
	if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLDENYCMD"))
	    m_szCmdList.AddTail("addrule 30001 -o -fw "+m_DenyAction.m_nId);
	else if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLALLOWCMD"))
	    m_szCmdList.AddTail("addrule 30001 -o -fw "+m_AllowAction.m_nId);
	else
	    return false;
	m_szRepList.AddTail("Rule added with Id =");
	bRet = SendCmd_with_Check_Success(this.hashCode(), m_szCmdList, m_szRepList, P_CMD_SET_CURRENT_RULE, FW_EVT_SET_CURRENT_RULE, false);
	if(bRet)
	{
	    m_Parser.setString(resp[1]);
	    String strid[] = m_Parser.parseStr("%d!'id ='");
	    if(1== strid.length)
	    {
		if(0 == StringUtil.compareToIgnoreCase(szDeviceAction, "FIREWALLDENYCMD"))
		{
		    // A new rule record has empty strings in every address, mask, protocol, port and flag
		    // field and priority 30001. saveCurrentSetting therefore writes it with only its id,
		    // priority and action.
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

    private int checkRule(CFWRule rule, CFWAction action)
    {
	boolean bRet = false;
	// Returns the index of the first device rule that equals rule on priority and the eight
	// strings and whose action id resolves, through checkAction, to a device action equal to
	// action. Returns -1 when none matches or a list is missing. Example: rules 2 and 5 match, but
	// only rule 5's action matches, so 5 is returned.
	int nIndex = -1;
	if((m_DeviceRules == null)||(rule == null))
	    return nIndex;
	for(int i=0; i<m_DeviceRules.length; i++)
	{
	    bRet = true;
	    System.out.println("("+i+")");
	    System.out.println(""+m_DeviceRules[i].m_nId+"=="+rule.m_nId+"="+bRet);
	    bRet &= (m_DeviceRules[i].m_nPriority==rule.m_nPriority);
	    System.out.println(""+m_DeviceRules[i].m_nPriority+"=="+rule.m_nPriority+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcAdd, rule.m_szSrcAdd));
	    System.out.println(""+m_DeviceRules[i].m_szSrcAdd+"=="+rule.m_szSrcAdd+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcMsk, rule.m_szSrcMsk));
	    System.out.println(""+m_DeviceRules[i].m_szSrcMsk+"=="+rule.m_szSrcMsk+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstAdd, rule.m_szDstAdd));
	    System.out.println(""+m_DeviceRules[i].m_szDstAdd+"=="+rule.m_szDstAdd+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstMsk, rule.m_szDstMsk));
	    System.out.println(""+m_DeviceRules[i].m_szDstMsk+"=="+rule.m_szDstMsk+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szProtocol, rule.m_szProtocol));
	    System.out.println(""+m_DeviceRules[i].m_szProtocol+"=="+rule.m_szProtocol+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szSrcPort, rule.m_szSrcPort));
	    System.out.println(""+m_DeviceRules[i].m_szSrcPort+"=="+rule.m_szSrcPort+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szDstPort, rule.m_szDstPort));
	    System.out.println(""+m_DeviceRules[i].m_szDstPort+"=="+rule.m_szDstPort+"="+bRet);
	    bRet &= (0 == StringUtil.compareToIgnoreCase(m_DeviceRules[i].m_szFlags, rule.m_szFlags));
	    System.out.println(""+m_DeviceRules[i].m_szFlags+"=="+rule.m_szFlags+"="+bRet);
	    if(bRet)
	    {
		if(checkAction(m_DeviceRules[i].m_nAction, action))
		{
		    nIndex = i;
		    break;
		}
	    }
	}
	return nIndex;
    }

	/////////////////////////////////////////////////////////
	// Method checkAction
	/////////////////////////////////////////////////////////
	private boolean checkAction(int nId, CFWAction action) {
		// Looks for a device action with id nId whose interface, direction, start, end and action
		// strings equal those of action; the message is ignored. m_DeviceActions must be non-null
		// whenever action is non-null, and a null action gives false.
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
		// Blanks both saved pairs and marks the default "UnKnown" before writing, so only the
		// chosen pair remains afterwards. Any szType other than FIREWALLDENYCMD writes the allow
		// pair. The chosen action and rule records, and all their strings, must be non-null.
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
					// Action line: id, interface, direction, start, end and action joined by two
					// spaces, with the message appended only when non-empty. fetchCurrentActions
					// reads it back through ACTIONFRM, so the layout must stay parseable by that
					// format.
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
					// Rule line: "ID: n PRI: p", then a bracketed part for each non-empty field
					// and for an action id above 0. Example: id 5, priority 30001, empty strings
					// and action 7 give "ID: 5 PRI: 30001 [FW: 7]", which fetchCurrentRules parses
					// with RULEFRM.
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
					// The allow branch builds the same two lines from m_AllowAction and
					// m_AllowRule and writes them under the Allow keys.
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
				// The setting is written last, replacing the "UnKnown" marker only when every
				// earlier write succeeded; an IOException skips it and returns false.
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
		// Removes any allow or deny rule and action seen in the last device fetch, rules before
		// the actions they point to, then writes and saves the pair for m_szFWCurrentSetting. The
		// delete results are ignored. With a setting that is neither "DenyAll" nor "AllowAll",
		// nothing is written and bResult stays true.
		boolean bResult = true;
		checkAndDeleteAllowRule();
		checkAndDeleteAllowAction();
		checkAndDeleteDenyRule();
		checkAndDeleteDenyAction();
		if (StringUtil.compareToIgnoreCase(m_szFWCurrentSetting, "DenyAll") == 0) {
			// Because of &&, the config is saved only after both device sends succeed.
			bResult = bResult & (writeDeviceSetting("FIREWALLDENYCMD") && saveCurrentSetting("FIREWALLDENYCMD"));
		}
		else if (StringUtil.compareToIgnoreCase(m_szFWCurrentSetting, "AllowAll") == 0) {
			bResult = writeDeviceSetting("FIREWALLALLOWCMD") && saveCurrentSetting("FIREWALLALLOWCMD");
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
					// Reports the last device reply, then queues a reload of the saved setting and
					// a fresh device check, each of which posts its own state to the parent.
					m_ParentMailBx.sendMessage(m_nParent, resp[1], 4 + 32, FW_EVT_SET_DEVICE_SETTING, hashCode());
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
		// Same sequence as writeFWSettingIntoDevice for the internet access setting:
		// check-and-delete steps, then a write and save for "Disable" or "Enable", then a report
		// under FW_EVT_SET_IA_SETTING and the same two queued fetches.
		boolean bResult = true;
		checkAndDeleteIAEnableRule();
		checkAndDeleteIAEnableAction();
		checkAndDeleteIADisableRule();
		checkAndDeleteIADisableAction();
		if (StringUtil.compareToIgnoreCase(m_szIACurrentSetting, "Disable") == 0) {
			bResult = bResult & (writeIADeviceSetting("IADISABLECMD") && saveIACurrentSetting("IADISABLECMD"));
		}
		else if (StringUtil.compareToIgnoreCase(m_szIACurrentSetting, "Enable") == 0) {
			bResult = writeIADeviceSetting("IAENABLECMD") && saveIACurrentSetting("IAENABLECMD");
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
					m_ParentMailBx.sendMessage(m_nParent, resp[1], 4 + 32, FW_EVT_SET_IA_SETTING, hashCode());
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
		// The deny pair is tested first, so when both pairs are on the device the result is
		// I_FW_DENY_ALL. Only the device lists from the last fetch are used; nothing is sent.
		int nResult = 0;
		int nState = I_FW_UNKNOWN_STATE;
		if ( (m_DenyRule != null) && (m_DenyAction != null)) {
			if (checkRule(m_DenyRule, m_DenyAction) >= 0) {
				nResult = I_FW_DENY_ALL;
				return nResult;
			}
		}
		if ( (m_AllowRule != null) && (m_AllowAction != null)) {
			if (checkRule(m_AllowRule, m_AllowAction) >= 0) {
				nResult = I_FW_ALLOW_ALL;
				return nResult;
			}
		}
		return nState;
	}

	/////////////////////////////////////////////////////////
	// Method checkFirewallRules
	/////////////////////////////////////////////////////////
	private void checkFirewallRules() {
		// Turns the checked state into m_szFWCurrentSetting, then posts it under
		// FW_EVT_CHECK_FIREWALL_SETTING. If m_bQuit is set while waiting, the field is still
		// updated but nothing is posted.
		int nState = checkFirewallSetting();
		if (nState == I_FW_UNKNOWN_STATE) {
			System.out.println("Firewall state unknown");
			m_szFWCurrentSetting = new String("UnknowState");
		}
		else if (nState == I_FW_ALLOW_ALL) {
			m_szFWCurrentSetting = new String("AllowAll");
			System.out.println("Firewall state:" + m_szFWCurrentSetting);
		}
		else if (nState == I_FW_DENY_ALL) {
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
				m_ParentMailBx.sendMessage(m_nParent, m_szFWCurrentSetting, 4 + 32, FW_EVT_CHECK_FIREWALL_SETTING, hashCode());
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

		// Reloads the saved strings first, so m_szFWCurrentSetting is current for
		// getFirewallSettingbyCmd; the result of the reload is not checked.
		fetchSaveSetting();

		bResult = SendCmd_with_Check_Success(hashCode(), m_szCfgFile, "FIREWALL_STATUS",
											 P_CMD_GET_FW_BYCMD, FW_EVT_GET_FW_BYCMD, false);
		// A reply containing "Disabled" anywhere maps to "AllowAll", and any other successful
		// reply maps to "DenyAll"; the raw reply text is what gets posted. On a failed send
		// nothing is posted and m_szFWDeviceSetting keeps its value.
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
					m_ParentMailBx.sendMessage(m_nParent, resp[1], 4 + 32, FW_EVT_GET_FW_BYCMD, hashCode());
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
		// When disabling, the bResult test comes first in the loop condition, so a failed rule
		// fetch never reads m_DeviceRules and only the home and qosc lines are sent.
		if (bFwEnable == false) {
			// remove the device rules with priority 20 before disabling
			bResult = fetchDeviceRules();
			m_szRepList.RemoveAll();
			m_szCmdList.RemoveAll();
			m_szCmdList.AddTail("home");
			m_szRepList.AddTail(">");
			m_szCmdList.AddTail("qosc");
			m_szRepList.AddTail(">");
			for (int i = 0; bResult && i < m_DeviceRules.length; i++) {
				if (m_DeviceRules[i].m_nPriority == 20) {
					m_szCmdList.AddTail("deleterule " + m_DeviceRules[i].m_nId);
					m_szRepList.AddTail(">");
				}
			}
			bResult = SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
												 P_CMD_DELETE_RULE, FW_EVT_DELETE_RULE, false);
			try {
				Thread.sleep(500);
			}
			catch (InterruptedException e) {
				System.out.println("Error occurred: " + e.getMessage());
			}
		}
		String szCmd = null;
		int nFirewallCmd = 0;
		int nEvt = 0;
		if (bFwEnable) {
			szCmd = "firewall enable";
			nFirewallCmd = P_CMD_ENABLE_FW_BYCMD;
			nEvt = FW_EVT_ENABLE_FW_BYCMD;
		}
		else {
			szCmd = "firewall disable";
			nFirewallCmd = P_CMD_DISABLE_FW_BYCMD;
			nEvt = FW_EVT_DISABLE_FW_BYCMD;
		}
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home");
		m_szRepList.AddTail(">");
		m_szCmdList.AddTail("qosc");
		m_szRepList.AddTail(">");
		m_szCmdList.AddTail(szCmd);
		// The enable or disable command waits for text containing "Firewall".
		m_szRepList.AddTail("Firewall");
		bResult = SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
											 nFirewallCmd, nEvt, false);
		try {
			Thread.sleep(500);
		}
		catch (InterruptedException e) {
			System.out.println("Error occurred: " + e.getMessage());
		}
		// On success the saved default becomes "DenyAll" for enable or "AllowAll" for disable, and
		// the reply is posted under the enable or disable event.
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
											   nEvt, hashCode());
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
		// Sends home, then save, waiting for "saved successfully". "CONFIG SAVED" is posted
		// whatever the send returns, and the wait below has no m_bQuit exit, so it blocks until
		// the parent mailbox accepts.
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home");
		m_szRepList.AddTail(">");
		m_szCmdList.AddTail("save");
		m_szRepList.AddTail("saved successfully");

		SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, P_CMD_SAVE_CONFIG_FW_BYCMD,
								   FW_EVT_CMD_SAVE_CONFIG_FW_BYCMD, false);

		try {
			synchronized (m_ParentMailBx) {
				while (m_ParentMailBx.canSend(m_nParent) == false) {
					m_ParentMailBx.wait(500);
				}
				// Send message
				m_ParentMailBx.sendMessage(m_nParent, "CONFIG SAVED", 4 + 32,
										   FW_EVT_CMD_SAVE_CONFIG_FW_BYCMD, hashCode());
				m_ParentMailBx.notify();
			}
		}
		catch (InterruptedException iex) {
			System.out.println("getFirewallCHAT_STATE() Sync error occurred:");
		}

	}

	private void readCurrentInterface() {
		new StatusCache();
		// The interface name comes from StatusCache.ReadCurrentCache(); the chat, P2P and TAD
		// handlers call this first so their comparisons use the current interface.
		m_szCurrentInterface = StatusCache.ReadCurrentCache().strInterfaceName;
	}

	private boolean getFirewallCHAT_STATE_ByCmd()
	{
		// Stays true (chat enabled) until a priority 24000 rule uses a full-week reject action
		boolean bFound = true;
		// Collects up to 100 ids of actions on the current interface that reject for the whole
		// week, "sun 0:00" to "sat 23:59"; further matches are ignored. The device lists are not
		// refreshed here and must be non-null.
		int[] nActionId = new int[100];
		int nActionCount = 0;

		readCurrentInterface();

		for(int i=0; i<m_DeviceActions.length; i++)
		{
			if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,m_szCurrentInterface) == 0) &&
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
			 // Chat is reported disabled when any priority 24000 rule uses one of those ids.
			 // Example: action 4 qualifies and a 24000 rule has action 4, so the result is "CHAT
			 // DISABLE".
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

		 // The result overwrites m_szFWCurrentSetting, which getCurrentSettingInt then maps to
		 // I_FW_UNKNOWN_STATE.
		 if(bFound)
		 	m_szFWCurrentSetting = "CHAT ENABLE";
		 else
		 	m_szFWCurrentSetting = "CHAT DISABLE";

        // Returns true even when the wait is interrupted, and false only when m_bQuit ends the
        // wait.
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
                        FW_EVT_CMD_CHECK_STATE_CHAT_BYCMD, hashCode());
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
		// 0 means no whole-week reject action was found. The scan keeps the last match rather than
		// the first.
		int nActionId = 0;

		readCurrentInterface();

		fetchDeviceActions();

		for(int i=0; i<m_DeviceActions.length; i++)
		{
			if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,m_szCurrentInterface) == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"reject") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start,"sun 0:00") == 0) &&
			  (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End,"sat 23:59") == 0))
			 {
				 nActionId = m_DeviceActions[i].m_nId;
			 }
		}

		// When no such action exists, one is created with addfw reject on the current interface,
		// and the list is fetched and scanned again. 67108864 and 131072 equal
		// P_CMD_ENABLE_CHAT_BYCMD and FW_EVT_CMD_ENABLE_CHAT_BYCMD.
		if(nActionId == 0)
		{
			m_szRepList.RemoveAll();
			m_szCmdList.RemoveAll();

			m_szCmdList.AddTail("home");
			m_szRepList.AddTail(">");

			m_szCmdList.AddTail("qosc");
			m_szRepList.AddTail(">");

			m_szCmdList.AddTail("addfw reject -o -ifa " + m_szCurrentInterface);
			m_szRepList.AddTail(">");

			SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
                    67108864, 131072, false);

			fetchDeviceActions();

			for(int i=0; i<m_DeviceActions.length; i++)
			{
				if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,m_szCurrentInterface) == 0) &&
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

		// Every priority 24000 rule is deleted in one script, whether chat is being enabled or
		// disabled; with none present, only home and qosc are sent.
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
                 P_CMD_DELETE_RULE, FW_EVT_DELETE_RULE, false);

		// Disabling then runs the FIREWALL_DISABLE_CHAT config section with <Act_ID> replaced by
		// the reject action's id; enabling only removes the rules.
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

        // Reports "CHAT SET DONE" under FW_EVT_CMD_FW_SET_BYCMD regardless of the send results;
        // this wait has no m_bQuit exit.
        try {
            synchronized(m_ParentMailBx) {
                while(!m_ParentMailBx.canSend(m_nParent)){
                    m_ParentMailBx.wait(500);
                }
                m_ParentMailBx.sendMessage(m_nParent, "CHAT SET DONE",
                        4 + 32,
                        FW_EVT_CMD_FW_SET_BYCMD, hashCode());
                m_ParentMailBx.notify();
            }
        }catch(InterruptedException e) {
            System.out.println("getFirewallCHAT_STATE() Sync error occurred:");
            return;
        }

	}

	private void setFirewallP2PByCmd(boolean bP2P_STATE)
	{
		// Same steps as setFirewallCHATByCmd, with priority 25000 and the FIREWALL_PEER_TO_PEER
		// section, and no pause before the rules are refetched. 67108867 and 131076 equal
		// P_CMD_ENABLE_P2P_BYCMD and FW_EVT_CMD_ENABLE_P2P_BYCMD.
		int nActionId = 0;

		readCurrentInterface();

		fetchDeviceActions();

		for(int i=0; i<m_DeviceActions.length; i++)
		{
			if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,m_szCurrentInterface) == 0) &&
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

			m_szCmdList.AddTail("addfw reject -o -ifa " + m_szCurrentInterface);
			m_szRepList.AddTail(">");

			SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
                    67108867,
                    131076, false);

			fetchDeviceActions();

			for(int i=0; i<m_DeviceActions.length; i++)
			{
				if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,m_szCurrentInterface) == 0) &&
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
                 P_CMD_DELETE_RULE,
                 FW_EVT_DELETE_RULE, false);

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
                // Reports "P2P SET DONE" under the same event the chat setter uses, again without
                // an m_bQuit exit.
                m_ParentMailBx.sendMessage(m_nParent, "P2P SET DONE",
                        4 + 32,
                        FW_EVT_CMD_FW_SET_BYCMD, hashCode());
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
		// Same test as getFirewallCHAT_STATE_ByCmd but for priority 25000 rules, posting "P2P
		// ENABLE" or "P2P DISABLE" under FW_EVT_CMD_CHECK_STATE_P2P_BYCMD.
		int[] nActionId = new int[100];
		int nActionCount = 0;

		readCurrentInterface();

		for(int i=0; i<m_DeviceActions.length; i++)
		{
			if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,m_szCurrentInterface) == 0) &&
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
                        FW_EVT_CMD_CHECK_STATE_P2P_BYCMD, hashCode());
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
        // Returns the index of the first priority 20 rule, but only when its action id belongs to
        // an allow action on m_szCurrentInterface; otherwise -1, including when that action id is
        // 0 or less. With bRefresh, rules are fetched before the search and actions after it.
        // Example: rule 3 has priority 20 and action 9, an allow on the interface, so 3 is
        // returned.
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
            	if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,m_szCurrentInterface) == 0) &&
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
        // Given a rule index from Get_TAD_Rule_Number, returns the index in m_DeviceActions of
        // that rule's allow action on the current interface, or -1. With bRefresh only the actions
        // are refetched, so nRuleIndex must still refer to the current m_DeviceRules.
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
            	if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,m_szCurrentInterface) == 0) &&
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
		// Removes the internet access time window: first every priority 20 rule (retry "1",
		// timeout "2000"), then, after a fresh action list, every allow action on the current
		// interface whose window is not the whole week. Whole-week allow actions stay, and nothing
		// is posted to the parent.
		readCurrentInterface();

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
                P_CMD_DELETE_RULE,
                FW_EVT_DELETE_RULE, false, "1", "2000");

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
         	if((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface,m_szCurrentInterface) == 0) &&
	  			(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction,"allow") == 0) &&
		  		((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start,"sun 0:00") != 0) ||
		  		(StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End,"sat 23:59") != 0)))
			{
				m_szCmdList.AddTail("delfw " + m_DeviceActions[i].m_nId);
				m_szRepList.AddTail(">");
			}
		}

        // 4096 is numerically both P_CMD_DELETE_RULE and FW_EVT_DELETE_RULE.
        SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList,
                4096,
                4096, false);

		try {
            Thread.sleep(500);
        } catch (InterruptedException iex) {
            System.out.println("Error occurred: " + iex.getMessage());
        }

	}

	private void setFirewallTADByCmd() {
		// Deletes priority 20 rules and non-whole-week allow actions as resetFirewallTADByCmd
		// does, then adds an allow action with the window from m_DayFrom to m_DayTo, then its
		// priority 20 rule followed by save and reboot. m_DayFrom and m_DayTo must be non-null;
		// enableInternetAccess sets them before queuing this command.
		int nTADRule = -1, nTADAction = -1, nActionID = 0;
		System.out.println("=====================================> SET TAD BY CMD");
		readCurrentInterface();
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
		SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, P_CMD_DELETE_RULE, FW_EVT_DELETE_RULE, false, "1", "2000");
		try { sleep(5); } catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage()); }
		//Delete every TAD Action
		System.out.println("=====================================> SET TAD BY CMD ====> try to delete TAD action ");
		fetchDeviceActions();
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home"); m_szRepList.AddTail(">");
		m_szCmdList.AddTail("qosc"); m_szRepList.AddTail(">");
		for (int i = 0; i < m_DeviceActions.length; i++) {
			if ((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface, m_szCurrentInterface) == 0) && (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction, "allow") == 0)) {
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
		// The window text is getDateFormated() of each date, joined by a space after -time.
		m_szCmdList.AddTail("addfw allow -o -ifa " + m_szCurrentInterface + " -time " + m_DayFrom.getDateFormated() + " " + m_DayTo.getDateFormated());
		m_szRepList.AddTail(">");
		SendCmd_with_Check_Success(hashCode(), m_szCmdList, m_szRepList, 4096, 4096, false);
		try { sleep(500); } catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage()); }
		fetchDeviceActions();
		// The new action is taken as the first allow action on the interface whose window is not
		// the whole week, since the deletes above removed older ones. If none is found, nActionID
		// stays 0 and the rule command uses 0.
		for (int i = 0; i < m_DeviceActions.length; i++) {
			if ((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szInterface, m_szCurrentInterface) == 0) && (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_szAction, "allow") == 0)) {
				if ((StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_Start, "sun 0:00") != 0) || (StringUtil.compareToIgnoreCase(m_DeviceActions[i].m_End, "sat 23:59") != 0)) {
					nActionID = m_DeviceActions[i].m_nId;
					break;
				}
			}
		}
		//Create the new RULE (up to 5 attempts, until the TAD rule shows up)
		for (int i = 4; i >= 0; i--) {
			// Each try sends addrule 20, home, save and reboot in one session with retry "1" and
			// timeout "30000", then refetches the device lists; the log numbers the tries 1 to 5.
			// The reply list has one more entry than the command list, because save expects two
			// replies.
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
			// Sent once through startTelnetSession, not through the five-try wrapper. The reply is
			// not checked; only the refetched rules decide whether another try is made.
			resp = startTelnetSession(prepareCmd(hashCode(), m_szCmdList, m_szRepList, 4096, 4096, false, "1", "30000"));
			nTADRule = Get_TAD_Rule_Number(true);
			if (nTADRule >= 0)
				break;
		}
		try { sleep(500); } catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage()); }
	}

	private boolean getFirewallTAD_STATE_ByCmd() {
		// Uses the cached device lists without refreshing them. Posts three messages in order:
		// "TAD ENABLE" or "TAD DISABLE", then the window start, then the window end, falling back
		// to "sun 0:00" and "sat 23:59" when no TAD pair is found. Each message waits separately,
		// and m_szFWCurrentSetting ends up holding the end time.
		int nTADRule = -1, nTADAction = -1;
		readCurrentInterface();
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
				m_ParentMailBx.sendMessage( m_nParent, m_szFWCurrentSetting, 4 + 32 , FW_EVT_CMD_CHECK_STATE_TAD_BYCMD, hashCode() );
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
				m_ParentMailBx.sendMessage( m_nParent, m_szFWCurrentSetting, 4 + 32 , FW_EVT_CMD_CHECK_DATEFROM_TAD_BYCMD, hashCode() );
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
				m_ParentMailBx.sendMessage( m_nParent, m_szFWCurrentSetting, 4 + 32 , FW_EVT_CMD_CHECK_DATETO_TAD_BYCMD, hashCode() );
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

	private void saveCurrentFWSetting(boolean bFwEnable) {
		// Enabling the firewall saves "DenyAll" as the default, and disabling saves "AllowAll";
		// errors are only logged.
		String strDefSetting;
		if(bFwEnable)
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
		// Appends a command holding the caller's array itself, not a copy, so setURLSetting later
		// reads and changes the same CURLFields objects. Always returns true.
		boolean bSuccess = true;
		synchronized (m_pCmdEvent) {
			//new message
			CFirewallCmd pNewCmd = new CFirewallCmd();
			pNewCmd.nFirewallCmd = nFirewallCmd;
         pNewCmd.Url=Url;
			//append to the queue
			if(m_pMsgTail == null)
				m_pMsgHead = pNewCmd;
			else
				m_pMsgTail.pNext = pNewCmd;
			m_pMsgTail = pNewCmd;
			//notify the event
			m_pCmdEvent.notify();
		}
		return bSuccess;
	}

	private boolean insertCmd(int nFirewallCmd){
		// Appends a command at the tail under the m_pCmdEvent lock and wakes run() if it is
		// waiting. Callers return at once, and the work happens later on the worker thread. Always
		// returns true.
		boolean bSuccess = true;
		synchronized (m_pCmdEvent) {
			//new message
			CFirewallCmd pNewCmd = new CFirewallCmd();
			pNewCmd.nFirewallCmd = nFirewallCmd;
			//append to the queue
			if(m_pMsgTail == null)
				m_pMsgHead = pNewCmd;
			else
				m_pMsgTail.pNext = pNewCmd;
			m_pMsgTail = pNewCmd;
			//notify the event
			m_pCmdEvent.notify();
		}
		return bSuccess;
	}

	/*****
 * takes the first message off the queue (caller holds m_pCmdEvent)
 */
	private CFirewallCmd getCmd(){
		// Queued commands have a null pPrev, so the head becomes head.pNext, and the tail becomes
		// null when the head was the only command. Example: with A then B queued, taking A leaves
		// head and tail both at B; taking B then leaves both null.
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

	private void processCmd(CFirewallCmd pCmd){
		// Codes without a case, such as P_CMD_RESET or P_CMD_GET_DEVICE_ARP, are dropped without
		// any report. P_CMD_EXIT only sets m_bQuit, so run() stops before taking another command.
		switch (pCmd.nFirewallCmd) {
		case P_CMD_GET_DEVICE_SETTING:
			this.fetchDeviceSetting();
			break;
      case P_CMD_GET_CURRENT_SETTING:
         this.fetchCurrentSetting();
         break;
      case P_CMD_GET_FIRMEWARE_SETTING:
			fetchFirmewareSetting();
			break;
		case P_CMD_CHECK_FIREWALL_RULE:
			checkFirewallRules();
			break;
      case P_CMD_GET_URL_CURRENT_SETTING:
         this.fetchURLCurrentSetting();
         break;
      case P_CMD_GET_APP_SETTING:
         this.fetchAppCurrentSetting();
         break;
      case P_CMD_SET_ENABLE_URL_SETTING:
         this.setEnableURL(true);
         break;
      case P_CMD_SET_DISABLE_URL_SETTING:
         this.setEnableURL(false);
         break;
      case P_CMD_SET_URL_LIST_SETTING:
         this.setURLSetting(pCmd.Url);
         break;
      case P_CMD_GET_FW_BYCMD:
			fetchFwByCmd();
			break;
		case P_CMD_ENABLE_FW_BYCMD:
			setFirewallByCmd(true);
			break;
		case P_CMD_DISABLE_FW_BYCMD:
			setFirewallByCmd(false);
			break;
		case P_CMD_ENABLE_CHAT_BYCMD:
			setFirewallCHATByCmd(true);
			break;
		case P_CMD_DISABLE_CHAT_BYCMD:
			setFirewallCHATByCmd(false);
			break;
		case P_CMD_CHECK_STATE_CHAT_BYCMD:
			getFirewallCHAT_STATE_ByCmd();
			break;
		case P_CMD_ENABLE_P2P_BYCMD:
			setFirewallP2PByCmd(true);
			break;
		case P_CMD_DISABLE_P2P_BYCMD:
			setFirewallP2PByCmd(false);
			break;
		case P_CMD_CHECK_STATE_P2P_BYCMD:
			getFirewallP2P_STATE_ByCmd();
			break;
		case P_CMD_SET_TAD_BYCMD:
			setFirewallTADByCmd();
			break;
		case P_CMD_RESET_TAD_BYCMD:
			resetFirewallTADByCmd();
			break;
		case P_CMD_CHECK_STATE_TAD_BYCMD:
			getFirewallTAD_STATE_ByCmd();
			break;
      case P_CMD_WRITE_URL_LIST_CHANGE:
         this.WriteURLListChange();
         break;
		case P_CMD_SAVE_CONFIG_FW_BYCMD:
			save_config_ByCMD();
			break;
		case P_CMD_EXIT:
			m_bQuit = true;
			break;
		}
	}

/*
 * WAIT FOR THE FIREWALL EVENT
 */
	public void run()
	{
		// Takes one command under the lock, releases the lock, then processes the command, so
		// insertCmd callers are not blocked during telnet exchanges. An empty queue is rechecked
		// every 500 ms with m_bQuit tested each time. A 500 ms sleep follows each command, so
		// commands start at least half a second apart.
		System.out.println("CFirewallProcess Main Loop");
		while( m_bQuit == false ) {
			try
			{
				synchronized (m_pCmdEvent) {
					m_pCmd = getCmd();
					//if the queue is empty we'll wait in this thread
					while( m_pCmd == null ) {
						// Check if the thread is to be finished
						if( m_bQuit == true ) {
							return;
						}
						m_pCmdEvent.wait( 500 );
						m_pCmd = getCmd();
					}
					// Command received, so process it
					System.out.println("ProcessCmd:" + Integer.toHexString(m_pCmd.nFirewallCmd));
					m_pCmdEvent.notify();
				}
				processCmd(m_pCmd);
				try { sleep(500); } catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage()); }
			}
			catch( InterruptedException e )
			{
				// An interrupted wait is logged, and the loop continues.
				System.out.println( "Interruption error occurred:" );
			}
		}
	}

	private boolean setEnableURL(boolean bEnabled)
	{
		// Sends "httpproxy -o enable" or "httpproxy -o disable" from the home prompt; 8388608 and
		// 128 equal P_CMD_SET_URL_LIST_SETTING and FW_EVT_SET_URL_CURRENT_SETTING. The new state
		// is written to URLFILTERSETTING only after a successful send, and a file error then turns
		// the result false. Nothing is posted to the parent.
		boolean bSuccess = false;
		String szCmd= "httpproxy -o ";
		if (bEnabled)
			szCmd = szCmd + "enable";
		else
			szCmd = szCmd + "disable";
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home");	 m_szRepList.AddTail(">");
		m_szCmdList.AddTail(szCmd);	 m_szRepList.AddTail(">");
		bSuccess = SendCmd_with_Check_Success (hashCode(), m_szCmdList, m_szRepList, 8388608, 128, false); 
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
		// Returns false without sending when no batch is pending.
		boolean bSuccess = false;
		if (bAclURLListinitialized == false)
			return false;
		m_szRepList.RemoveAll();
		m_szCmdList.RemoveAll();
		m_szCmdList.AddTail("home"); 	 m_szRepList.AddTail(">");

		// Script: home, every pending ACL line, home, save (expecting "saved successfully" then
		// ">"), then reboot, sent once with retry "1" and timeout "30000".
		for(int i = 0; i< this.AclURLList.GetCount();i++)
		{
			m_szCmdList.AddTail(AclURLList.Get(i));	 m_szRepList.AddTail(">");
		}
		m_szCmdList.AddTail("home"); 	 m_szRepList.AddTail(">");
		m_szCmdList.AddTail("save");	 m_szRepList.AddTail("saved successfully");m_szRepList.AddTail(">");
		m_szCmdList.AddTail("reboot");	 m_szRepList.AddTail(">");
		CFirewallCmd pNewCmd = prepareCmd(hashCode(), m_szCmdList, m_szRepList, P_CMD_WRITE_URL_LIST_CHANGE, FW_EVT_WRITE_URL_LIST_CHANGE, false, "1", "30000");
		resp = null;
		if(pNewCmd != null)
      {
			resp = startTelnetSession(pNewCmd);
		}
      // Success uses the same test as the five-try wrapper: a reply whose first three elements are
      // non-empty.
      if((resp != null)&&(resp[0].compareTo("") != 0)&&(resp[1].compareTo("") != 0)&&(resp[2].compareTo("") != 0))
		{
			bSuccess = true;
		}

		try{ sleep(700); }
		catch ( InterruptedException e ) { System.out.println("Error occurred: " + e.getMessage());}
		// The batch is closed even when the send failed, so the next Prepare call starts a new
		// list and these lines are not sent again.
		bAclURLListinitialized = false;
		return bSuccess;
	}

   boolean PrepareAddAndUpdateURL(int index, CURLFields[] fields )
	{
		String URLtemp;
		boolean bSuccess = false;
		// Queues one addacl line that denies the entry's domain at priority 25000 for the whole
		// week. Example: m_szURL "example.org" gives "addacl httpproxy 25000 deny -o -domain
		// example.org -timeofday sun 00:00 sat 23:59". A bad index, a null entry or a URL that
		// isSingleCliToken rejects queues nothing and returns false.
		String prefix = "addacl httpproxy 25000 deny -o -domain ";
		if(  (fields != null) && (fields.length > index) && (fields[index] != null) && isSingleCliToken(fields[index].m_szURL))
      {
			URLtemp = prefix + fields[index].m_szURL;
			String suffix = " -timeofday sun 00:00 sat 23:59";
			URLtemp=URLtemp+suffix;
			// The first line of a new batch clears the lines left from the previous batch.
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
		// The URL is appended directly to a command line, so it must stay a single argument. Null,
		// an empty value, a leading '-' (which would read as an option) and any whitespace or
		// control character are rejected. Example: "a.org" passes, while "a.org -x" and "-x" fail.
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
	  // Queues "delacl httpproxy <rule id>" using the entry's m_nRuleId. Only the index and null
	  // checks apply, since the id is an int.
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

   boolean modifyAndUpdateURL (int index, CURLFields[] fields)
   {
		// A modify is a delete of the old rule id followed by an add of the entry's current URL.
		// The add is queued only if the delete was; if the add is then rejected, the delete stays
		// queued and false is returned.
		boolean bSuccess= PrepareDeleteAndUpdateURL(index, fields);
		if (bSuccess)
		{
			bSuccess = PrepareAddAndUpdateURL (index,fields);
		}
      return bSuccess;
   }

	boolean saveUrlFields(CURLFields[] fields)
	{
		// Writes each non-null entry under key "URL<i>" of URLLIST, its seven fields joined by two
		// spaces in URLFRM order; a null entry writes no key. fields must be non-null.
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

	/** write URLs list into remote host
	 *  @param: CURLFields []
	 *          URLs list for writing into remote host
	 */
	private void setURLSetting( CURLFields[] l_URLs ){
		// Only queues ACL lines: m_nURLChanged 1 adds, 2 modifies, and 3 deletes when the rule id
		// is non-zero. Nothing reaches the device until write_URL_Change queues
		// P_CMD_WRITE_URL_LIST_CHANGE.
		if ( (l_URLs != null) && (l_URLs.length > 0) ) {
			for( int i=0; i < l_URLs.length; i++ ){
				if( (l_URLs[i] != null)  && (l_URLs[i].m_nURLChanged != 0) ) {
					switch( l_URLs[i].m_nURLChanged) {
					case 1 :
						PrepareAddAndUpdateURL(i, l_URLs);
						// Add and modify clear the change flag, while delete instead zeroes the
						// rule id and leaves the flag at 3.
						l_URLs[i].m_nURLChanged = 0;
						break;
					case 2:
						modifyAndUpdateURL(i, l_URLs);
						l_URLs[i].m_nURLChanged = 0;
						break;
					case 3:
						if( l_URLs[i].m_nRuleId != 0 ){
							PrepareDeleteAndUpdateURL(i, l_URLs);
							l_URLs[i].m_nRuleId = 0;
						}
						break;
					}
	            }
			}
			// Re-reads the device list, which itself posts FW_EVT_GET_URL_CURRENT_SETTING, then
			// rebuilds m_URLs from it with every change flag cleared.
			fetchURLDeviceSetting();
	        if( m_DeviceURLs != null ){
				m_URLs = new CURLFields[ m_DeviceURLs.length ];
	            for( int i=0; i < m_DeviceURLs.length; i++ ){
	                m_URLs[i] = new CURLFields();

	                m_URLs[i].m_nRuleId = m_DeviceURLs[i].m_nRuleId;
	                m_URLs[i].m_szModule = m_DeviceURLs[i].m_szModule;
	                m_URLs[i].m_nPriority = m_DeviceURLs[i].m_nPriority;
	                m_URLs[i].m_nUId = m_DeviceURLs[i].m_nUId;
	                m_URLs[i].m_szAction = m_DeviceURLs[i].m_szAction;
	                m_URLs[i].m_szURL = m_DeviceURLs[i].m_szURL;
	                m_URLs[i].m_Start = m_DeviceURLs[i].m_Start;
	                m_URLs[i].m_End = m_DeviceURLs[i].m_End;
	                m_URLs[i].m_nURLChanged = 0;
	            }
	        }  
	        try{
				synchronized(m_ParentMailBx) {
					while( m_ParentMailBx.canSend(m_nParent) == false ) {
						if( m_bQuit == true )
	                        return;
	                        m_ParentMailBx.wait(500);
					}
					// Posts the last device reply, or an empty string when resp is null; 36 is the
					// same flag value as the 4 + 32 used elsewhere.
					m_ParentMailBx.sendMessage(m_nParent, resp == null ? "" : resp[1], 36, FW_EVT_SET_URL_CURRENT_SETTING, hashCode() );
					m_ParentMailBx.notify();
				}
	        }catch(InterruptedException ie){
				System.out.println("Interruption error occurred:");
	        }
		} 
    }

	/** Process URL information to URL Class
	 *  @param: String
	 *         URL 
	 *  @return: CURLFields
	 *           CURLFields URL Class
	 *           
	 * */
    private CURLFields assignURLToClass( String l_szURL ) {
               
    	// Parses one saved URL line with URLFRM, returning null and logging the line unless
    	// exactly seven fields come back. l_szURL must be non-null.
    	CURLFields l_URLFields = null;;
        
    	if( l_szURL.length()>0 ) {
            m_Parser.setString( l_szURL );
            				
            String l_szTempURL[] = m_Parser.parseStr(URLFRM);
		        if( l_szTempURL.length == 7 ) {
                
					l_URLFields = new CURLFields();
				    l_URLFields.m_nRuleId       = Integer.parseInt(l_szTempURL[0]);
					System.out.println("Id: " + l_URLFields.m_nRuleId);	
                    l_URLFields.m_szModule      = new String( l_szTempURL[1]);
                    System.out.println("Module: " + l_URLFields.m_szModule);
                    l_URLFields.m_nPriority     = Integer.parseInt(l_szTempURL[2]);
                    System.out.println("Priority: " + l_URLFields.m_nPriority);
                    l_URLFields.m_szAction      = new String( l_szTempURL[3]);
                    System.out.println("Action: " + l_URLFields.m_szAction);
                    l_URLFields.m_szURL         = new String( l_szTempURL[4]);
                    System.out.println("URL: " + l_URLFields.m_szURL);
                    l_URLFields.m_Start         = new String( l_szTempURL[5]);
                    System.out.println("Start: " + l_URLFields.m_Start);
                    l_URLFields.m_End           = new String( l_szTempURL[6]);
                    System.out.println("End: " + l_URLFields.m_End);
                    l_URLFields.m_nURLChanged   = 0;

                    return l_URLFields;
		        }
	    } 
                    
	    System.out.println("assignURLToClass : " + l_szURL );
	    return null;     
    }

    /** read URL filter state and URLs list from the configuration file
	 *  @return: boolean
	 *           success or failure
     * */
    private boolean fetchURLSaveSetting() {
        // Reads the URL filter state, where a missing or empty value becomes "UnknowState", and
        // the saved URLLIST entries.
        boolean retval = true;
        
	    
        try{
			CFileIni l_FileIni = new CFileIni(m_szCfgFile);
				
			CStringList l_szList = null;
			//fetch state
			try{
				m_szURLCurrentSetting = l_FileIni.readString( "URLFILTERSETTING", 
                                                        "EnableURLFilter");
			    if( m_szURLCurrentSetting == null ||  m_szURLCurrentSetting.length() == 0 ) {
                        m_szURLCurrentSetting = "UnknowState";
			    }
                System.out.println("m_szURLCurrentSetting=" + m_szURLCurrentSetting);

			    //get all current url	
			    l_szList = l_FileIni.readSection("URLLIST");
				if( l_szList != null ) {	
					int nIndex = 0;
					// The array has one slot per key, but only non-empty values fill slots, packed
					// from the start, so trailing slots stay null. Example: three keys with an
					// empty middle value fill slots 0 and 1 and leave slot 2 null; a line that
					// does not parse also stores null.
					m_URLs = new CURLFields[ l_szList.GetCount() ];
					for( int i=0; i<l_szList.GetCount(); i++ ) {
						String l_szURL = l_FileIni.readString("URLLIST", l_szList.Get(i));

						if( (l_szURL != null) && (l_szURL.length() > 0) ) {
                            System.out.println("**=" + l_szURL + "**");
			                m_URLs[nIndex++] = assignURLToClass( l_szURL );
						}	
					}
				}
			}catch(IOException ioe){
                System.out.println("fetchURLSaveSetting() IOerror occurred: " + ioe.getMessage());
				retval = false;
			}
        }catch(FileNotFoundException fnfe){
            System.out.println("fetchURLSaveSetting() Fileerror occurred: " + fnfe.getMessage());
			retval = false;
		}
       
		return retval;
    }

    /** fetch URL information from remote host 
	 *  @return: boolean
	 *           success or failure
     * */
	private boolean fetchURLDeviceSetting(){
		// Two sends from the home prompt: "httpproxy -o -display" for the filter state and
		// "listacls httpproxy" for the ACL list. bIsCommandSuccess is passed as bNotifyParent, so
		// both replies come back to this object.
		int nSize = 0;
		String l_szWorkingString = null;
		boolean bRetval = false;
		boolean bIsCommandSuccess = false;
		boolean bURLFound = false;

	   	m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();
        bIsCommandSuccess = false;
	    
        m_szCmdList.AddTail( "home" );
        m_szRepList.AddTail( ">" );
    
        m_szCmdList.AddTail( "httpproxy -o -display" );
        m_szRepList.AddTail( ">" );
	    
		bRetval = SendCmd_with_Check_Success( hashCode(),m_szCmdList, m_szRepList, P_CMD_GET_URL_CURRENT_SETTING, FW_EVT_GET_URL_CURRENT_SETTING, bIsCommandSuccess );
		if( bRetval==true ) {
	        // The state is "Enable" only when the reply contains "HTTP proxy enabled on port
	        // 8080". A failed send leaves m_szURLDeviceSetting unchanged, which is null before any
	        // success.
	        if( (resp[1].indexOf("HTTP proxy enabled on port 8080")) >= 0 ){
	            //URL filter enabled
	            m_szURLDeviceSetting = "Enable";
	        } else {
	            //URL filter disabled
		        m_szURLDeviceSetting = "Disable";
		    }
		}	
		try{
			Thread.sleep(500);
		}catch( InterruptedException ie ){
			System.out.println("Error occurred: " + ie.getMessage());
		}
	
	    //get URL list
	    m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();
	    bIsCommandSuccess = false;
	    
        m_szCmdList.AddTail( "home" );
        m_szRepList.AddTail( ">" );
    
        m_szCmdList.AddTail( "listacls httpproxy" );
        m_szRepList.AddTail( ">" );

		bRetval = SendCmd_with_Check_Success( hashCode(), m_szCmdList, m_szRepList, 
                                              P_CMD_GET_URL_CURRENT_SETTING, FW_EVT_GET_URL_CURRENT_SETTING, bIsCommandSuccess );

		if( bRetval==true ) {
			m_Parser.setString( resp[1] );
			String l_szSearchKeyString = null;
			// The listing is cut at a marker built from the login name, then split into blocks on
			// blank lines (\r\n\r\n). Each block must give seven labeled fields, and blocks that
			// do not parse leave null slots in m_DeviceURLs.
			l_szSearchKeyString = "%T." + "'[" + m_szLogin + " " + "@" + "'";
		    String []str = m_Parser.parseStr( l_szSearchKeyString );
		    if( (str != null) && (str[0].length()>0) ) {

		        System.out.println("*****************\r\n" + str[0] +"*****************\r\n" );
				l_szWorkingString = str[0];

		        nSize =  m_Parser.preProcess( l_szWorkingString ,null,"\r\n\r\n",false);
				m_DeviceURLs = new CURLFields[nSize];
	            for( int i=0; i < nSize; i++ ){
	                String[] l_szTotalField = m_Parser.parseStr( "%d!'RULE'':'" +
		                                     "%s!'MODULE'':'" +
		                                     "%d!'PRIORITY'':'" +
		                                     "%s!'ACTION'':'" +
		                                     "%s!'DOMAIN'':'" +
		                                     "%D!'TIME1'':'" +
		                                     "%D!'TIME2'':'", i);
		            System.out.println("After calling parser" + l_szTotalField + " l: " + l_szTotalField.length);
		            if( (l_szTotalField != null) && (l_szTotalField.length==7) ) {
			            System.out.println("in " + i);
			            CURLFields l_URLFields = new CURLFields();
			            l_URLFields.m_nRuleId = Integer.parseInt(l_szTotalField[0]);
			            System.out.println("" + l_URLFields.m_nRuleId);
			            l_URLFields.m_szModule = l_szTotalField[1];
			            System.out.println(l_URLFields.m_szModule);
			            l_URLFields.m_nPriority = Integer.parseInt(l_szTotalField[2]);
			            System.out.println("" + l_URLFields.m_nPriority);
			            l_URLFields.m_szAction = l_szTotalField[3];
			            System.out.println(l_URLFields.m_szAction);
			            l_URLFields.m_szURL = l_szTotalField[4];
			            System.out.println(l_URLFields.m_szURL);
			            l_URLFields.m_Start = l_szTotalField[5];
			            System.out.println(l_URLFields.m_Start);
			            l_URLFields.m_End = l_szTotalField[6];
			            System.out.println(l_URLFields.m_End);
			            m_DeviceURLs[i] = l_URLFields;

			            bURLFound = true;
		            }
                }
            }
        }	     	        
		  
        // When at least one rule parsed, m_URLs becomes a field-by-field copy with change flags
        // cleared. Otherwise m_URLs is empty and m_DeviceURLs is null.
        if( (m_DeviceURLs!=null) && (m_DeviceURLs.length > 0) && (bURLFound==true) ){
			
			m_URLs = new CURLFields[ m_DeviceURLs.length ];
            for( int i=0; i < m_DeviceURLs.length; i++ ){
				m_URLs[i] = new CURLFields();

                m_URLs[i].m_nRuleId = m_DeviceURLs[i].m_nRuleId;
                m_URLs[i].m_szModule = m_DeviceURLs[i].m_szModule;
                m_URLs[i].m_nPriority = m_DeviceURLs[i].m_nPriority;
                m_URLs[i].m_nUId = m_DeviceURLs[i].m_nUId;
                m_URLs[i].m_szAction = m_DeviceURLs[i].m_szAction;
                m_URLs[i].m_szURL = m_DeviceURLs[i].m_szURL;
                m_URLs[i].m_Start = m_DeviceURLs[i].m_Start;
                m_URLs[i].m_End = m_DeviceURLs[i].m_End;
                m_URLs[i].m_nURLChanged = 0;
            }
        } else {
			nSize = 0;
			m_URLs = new CURLFields[nSize];
			m_DeviceURLs = null;
		}
        try{
			synchronized(m_ParentMailBx) {
				while( m_ParentMailBx.canSend(m_nParent) == false ) {
					if( m_bQuit == true )
                        return bRetval;
                        m_ParentMailBx.wait(500);
				}
				// Posts the filter state string, possibly null, whatever the sends returned; the
				// method returns the result of the second send.
				m_ParentMailBx.sendMessage(m_nParent, m_szURLDeviceSetting ,36, FW_EVT_GET_URL_CURRENT_SETTING, hashCode() );
				m_ParentMailBx.notify();
			}
        }catch(InterruptedException ie){
			System.out.println("Interruption error occurred:");
        }		
	    
		return bRetval;	    
    }

    private boolean fetchURLCurrentSetting(){
		// fetchURLDeviceSetting already posts the state, so on success the parent receives
		// FW_EVT_GET_URL_CURRENT_SETTING twice.
		boolean bRetval = false;
		bRetval = fetchURLDeviceSetting();
        if(  bRetval == true ) {
            try{
				synchronized(m_ParentMailBx) {
					while( m_ParentMailBx.canSend(m_nParent) == false ) {
						if( m_bQuit == true )
	                        return false;
	                        m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, m_szURLDeviceSetting ,36, FW_EVT_GET_URL_CURRENT_SETTING, hashCode() );
					m_ParentMailBx.notify();
				}
            }catch(InterruptedException ie){
				System.out.println("fetchCurrentSetting() Sync error occurred:");
            }
		}
		
		return bRetval;    
	}

	//thread
	public void quit(){ 
		// When idle, the worker sees the flag within one 500 ms wait; otherwise it stops after the
		// current command. Most mailbox waits in progress also give up at their next check.
		m_bQuit = true; 
	}

	public String getCurrentSettingString() {
		// Returns whatever the last handler stored, which may be a chat, P2P or TAD string rather
		// than a firewall setting.
		return m_szFWCurrentSetting;
	}

	public int getCurrentSettingInt() {
	    // Maps the stored string to a state code, and any other string, such as "CHAT ENABLE",
	    // gives I_FW_UNKNOWN_STATE. m_szFWCurrentSetting must be non-null, because compareTo is
	    // called on it.
	    if (m_szFWCurrentSetting.compareTo("DenyAll") == 0) {     
	        return I_FW_DENY_ALL;
	    }else if (m_szFWCurrentSetting.compareTo("AllowAll") == 0) {
	        return I_FW_ALLOW_ALL;
	    }else if (m_szFWCurrentSetting.compareTo("UnknowState") == 0 ) {
	        return I_FW_UNKNOWN_STATE; 
	    }else if (m_szFWCurrentSetting.compareTo("FirmewareOK") == 0 ) {
	        return I_FW_FIRMEWARE_RULE_OK;
		} else if( m_szFWCurrentSetting.compareTo("FirmewareFalse")==0 ){
			return I_FW_FIRMEWARE_RULE_FALSE;
		}
	    return I_FW_UNKNOWN_STATE;
	}

	public int checkDeviceRules() {
        // Runs on the caller's thread, using the lists from the last fetches. A failed firmware
        // check gives I_FW_UNKNOWN_STATE. With no saved setting it writes deny-all through
        // enableFirewall and returns I_FW_FIRMEWARE_RULE_FALSE. Otherwise the allow pair is tested
        // before the deny pair, and if neither is found the result is I_FW_FIRMEWARE_RULE_FALSE.
        if(checkFirmewareSetting() == true ) {
			if( m_szFWCurrentSetting == null ) {
            	//enable firewall by default
            	enableFirewall();
         	} else {
            	if(checkAllowRule()) {
                	if(checkAllowAction()) {
            			return I_FW_ALLOW_ALL;
                	}
            	}
            	if(checkDenyRule()) {
                	if(checkDenyAction()) {
            			return I_FW_DENY_ALL;
                	} 
            	}
			}
		} else {
			return I_FW_UNKNOWN_STATE;
		}
		
		return I_FW_FIRMEWARE_RULE_FALSE;
	}

	public boolean enableFirewall() {
		// Sets deny-all and writes it to the device on the caller's thread, not through the queue,
		// and returns true whatever the write result.
		m_szFWCurrentSetting = "DenyAll";
		writeFWSettingIntoDevice();
		return true;
	}

	public boolean disableFirewall() {
		// Sets allow-all and writes it to the device on the caller's thread, and returns true
		// whatever the write result.
		m_szFWCurrentSetting = "AllowAll";
		writeFWSettingIntoDevice();
		return true;
	}

	public void enableFirewallByCmd() {
		// Queues the command; the worker sends "firewall enable" and, on success, saves "DenyAll"
		// as the default.
		insertCmd(P_CMD_ENABLE_FW_BYCMD);
	}

	public void disableFirewallByCmd(){
		// Queues the command; the worker first deletes the priority 20 rules, then sends "firewall
		// disable" and, on success, saves "AllowAll".
		insertCmd(P_CMD_DISABLE_FW_BYCMD);
	}

	public void saveConfigurationByCmd(){
		// Queues the save command, which always posts "CONFIG SAVED".
		insertCmd(P_CMD_SAVE_CONFIG_FW_BYCMD);
	}

    //queues enabling internet access for the given period; always returns true
	public boolean enableInternetAccess( CDateTime DayFrom, CDateTime DayTo ) {
		// The dates are read later on the worker thread, in setFirewallTADByCmd. A second call
		// before then replaces them for both queued commands.
		m_DayFrom = DayFrom;
		m_DayTo = DayTo;
		insertCmd(P_CMD_SET_TAD_BYCMD);
		return true;
	}

    //queues disabling internet access; always returns true
	public boolean disableInternetAccess() {
		// Queues removal of the time window rules and actions; no reply is posted.
		insertCmd(P_CMD_RESET_TAD_BYCMD);
		return true;
	}

	//view
	public void startFetchFWCurrentSetting() {
		// This fetch reads the config file and posts FW_EVT_GET_CURRENT_SETTING, while the device
		// fetch below queries the device and posts FW_EVT_GET_DEVICE_SETTING.
		insertCmd(P_CMD_GET_CURRENT_SETTING);
	}

	public void startFetchFWDeviceSetting() {
        insertCmd(P_CMD_GET_DEVICE_SETTING);
	}

	public void startFetchFWFirmewareSetting() {
		// Only loads the firmware lists from the config and posts nothing.
		insertCmd(P_CMD_GET_FIRMEWARE_SETTING);
	}

	public void startCheckFirewallrules() {
		// Posts FW_EVT_CHECK_FIREWALL_SETTING based on the last device lists, without querying the
		// device.
		insertCmd(P_CMD_CHECK_FIREWALL_RULE);
	}

	public void startFetchURLCurrentSetting(){
		// Queues the device query that posts the URL filter state, twice on success.
		insertCmd(P_CMD_GET_URL_CURRENT_SETTING);
	}

    public CURLFields[] getURLList() {
		// Returns a new array holding the same CURLFields objects, clearing each one's change flag
		// in place, so the caller and m_URLs share those objects. An empty array is returned when
		// nothing has been loaded.
		if( m_URLs != null ){
			CURLFields[] l_URLs = new CURLFields[m_URLs.length];
            for(int i=0; i < m_URLs.length; i++ ){
				if( m_URLs[i] != null )
					m_URLs[i].m_nURLChanged = 0;
				l_URLs[i] = m_URLs[i];
            }                    
            return l_URLs;
		}
		return new CURLFields[0];
                                
	}

	public void updateEnableURL( boolean SetFlag ){
		// Queues the proxy enable or disable command; the worker also saves the new state to the
		// config.
		if( SetFlag == true ) {
			insertCmd(P_CMD_SET_ENABLE_URL_SETTING);
		}else{
			insertCmd(P_CMD_SET_DISABLE_URL_SETTING);
		}
	}

	public void updateURLList(CURLFields []urlList){
		// The array is queued by reference, and its entries' change flags drive setURLSetting.
		insertCmd(P_CMD_SET_URL_LIST_SETTING, urlList);
	}

	public void write_URL_Change(){
		// Queues sending the pending ACL lines, followed by save and reboot.
		insertCmd(P_CMD_WRITE_URL_LIST_CHANGE);
	}

	//Application
	private boolean fetchAppDeviceSetting(){
		// First send: "nat -o -status" after home and qosc. The reply is split on blank lines, and
		// every block giving four NAT fields sets the WAN interface, address and same-port fields,
		// so the last such block wins.
		boolean bRetval = false;
		boolean bIsCommandSuccess = false;
		int l_nSize = 0;

		m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();
        m_szCmdList.AddTail( "home" );
        m_szRepList.AddTail( ">" );
    
        m_szCmdList.AddTail( "qosc" );
        m_szRepList.AddTail( ">" );
		
		m_szCmdList.AddTail( "nat -o -status" );
        m_szRepList.AddTail( ">" );

		bRetval = SendCmd_with_Check_Success( hashCode(), m_szCmdList, m_szRepList, 
                                              P_CMD_GET_APP_SETTING, FW_EVT_GET_APP_SETTING, bIsCommandSuccess );

		if( bRetval == true ){

			//fetch WAN setting
		    l_nSize =  m_Parser.preProcess(resp[1], null, "\r\n\r\n", false);

			for( int i=0; i < l_nSize; i++ ){
		    	String []str = m_Parser.parseStr("%s!'Nat'':'%s!'Alias'':'%s!'same'':'%s!'unregistered'':'",i );
		    	if( (str!=null) && (str.length == 4) ) {
					m_szWANInterface = str[0]; 
		    		m_szWANIPAddress = str[1];
		        	m_szSamePort = str[2];	
		    	}
			}	
		}	

		try{
			Thread.sleep(500);
		}catch( InterruptedException ie ){
			System.out.println("Error occurred: " + ie.getMessage());
		}

		m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();
	    bIsCommandSuccess = false;
	    
        m_szCmdList.AddTail( "home" );
        m_szRepList.AddTail( ">" );

        m_szCmdList.AddTail( "qosc" );
        m_szRepList.AddTail( ">" );

        m_szCmdList.AddTail( "maplist" );
        m_szRepList.AddTail( ">" );

		// 1<<20 and 8 equal P_CMD_GET_URL_CURRENT_SETTING and FW_EVT_GET_URL_CURRENT_SETTING.
		bRetval = SendCmd_with_Check_Success( hashCode(), m_szCmdList, m_szRepList, 
                                              1<<20, 8, bIsCommandSuccess );

		if( bRetval == true ){
			// The maplist reply is cut into an address mapping part and a port mapping part. Their
			// lines are split into three and seven fields and printed, and neither is stored.
			m_Parser.setString( resp[1] );
			String l_szSearchKeyString = null;
			l_szSearchKeyString = "%S!'Alias address''------------------------------------------'.'-----'" +
	        	                  "%S!'Protocol''------------------------------------------------------------------------'.'-----'";
		    String []str = m_Parser.parseStr( l_szSearchKeyString );
			System.out.println("Parse mapping : " + str.length );
			System.out.println("Parse Address mapping : " + str[0].length() );
			System.out.println("Parse Port mapping : " + str[1].length() );
		    if( (str != null) && (str[0].length()>0) ) {

		        String l_szWorkingString = str[0];
				System.out.println(str[0]);
		        l_nSize =  m_Parser.preProcess( l_szWorkingString ,"%S",true);
				System.out.println("lines : " + l_nSize);
	            for( int i=0; i < l_nSize; i++ ){

				    String[] l_szTotalField = m_Parser.parseStr( "%s" + "-" +
		                                        		                 "%s" + "-" +
	    	                    		                 "%s" + "-", i );
		            if( (l_szTotalField != null) && (l_szTotalField.length==3) ) {
						System.out.println(l_szTotalField[0]);	
						System.out.println(l_szTotalField[1]);	
						System.out.println(l_szTotalField[2]);	
		            }
	            }
   			}
			
			if( (str != null) && (str[1].length()>0) ) {
				
				String l_szWorkingString_2 = str[1];
		        l_nSize =  m_Parser.preProcess(l_szWorkingString_2,"%S");	
	            for( int i=0; i < l_nSize; i++ ){

				    String[] l_szTotalField_2 = m_Parser.parseStr( "%s" + "-" +
		                                        		                 "%s" + "-" +
	    	                    		                 "%s" + "-" + "%s" + "-" +
		                                         		 "%s" + "-" + "%s" + "-" +
		                                         		 "%s" + "-", i );
		            if( (l_szTotalField_2 != null) && (l_szTotalField_2.length==7) ) {
						System.out.println(l_szTotalField_2[0]);	
						System.out.println(l_szTotalField_2[1]);	
						System.out.println(l_szTotalField_2[2]);	
						System.out.println(l_szTotalField_2[3]);	
						System.out.println(l_szTotalField_2[4]);	
						System.out.println(l_szTotalField_2[5]);	
						System.out.println(l_szTotalField_2[6]);	
		            }
   				}
			}
		}
	    
		// Returns the result of the maplist send only.
		return bRetval; 
	}

	private boolean fetchAppCurrentSetting(){
        // On success posts FW_EVT_GET_APP_SETTING whose text is m_szURLDeviceSetting, the URL
        // filter state from the last URL fetch; the WAN fields are not included.
        boolean bRetval = false;
		bRetval = fetchAppDeviceSetting();
        if(  bRetval == true ) {
            try{
				synchronized(m_ParentMailBx) {
					while( m_ParentMailBx.canSend(m_nParent) == false ) {
						if( m_bQuit == true )
	                        return false;
	                        m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, m_szURLDeviceSetting ,36, FW_EVT_GET_APP_SETTING, hashCode() );
					m_ParentMailBx.notify();
				}
            }catch(InterruptedException ie){
				System.out.println("fetchAppCurrentSetting() Sync error occurred:");
            }
		} 
		return bRetval;
	}

	public void startFetchAppCurrentSetting(){
		insertCmd(P_CMD_GET_APP_SETTING);
	}		

	//Other

	public void setHost( String host )   {
		// Read by every later startTelnetSession, so a change affects the next connection only.
		m_szHost     = host;
	}

	public void setPwd( String login, String pwd )  {
		// The login is also part of the prompt markers that the rule and URL parsers search for.
		m_szLogin    = login;
		m_szPwd      = pwd;
	}

	public void initialize( String host, String login, String pwd ){
		// Sets host and credentials together and marks the session initialized; call it before
		// queuing any command that talks to the device.
		m_szHost     = host;
		m_szLogin    = login;
		m_szPwd      = pwd;
		m_bInitialized = true;
	}

	public void startFetchFirmewareSettingbyCmd(){
		// Queues the firewall status query, whose result is read back with
		// getFirewallSettingbyCmd.
		insertCmd(P_CMD_GET_FW_BYCMD);
	}

	public String []getFirewallSettingbyCmd(){
		// Returns the saved setting and the device setting, or null until fetchFwByCmd has set the
		// device setting.
		if( (m_szFWCurrentSetting != null) && (m_szFWDeviceSetting != null) ) {
			String[] l_szSetting = new String[2];
			
			l_szSetting[0] = m_szFWCurrentSetting;
			l_szSetting[1] = m_szFWDeviceSetting;
			return l_szSetting;
		}
		return null;
	}

	public void enableCHATByCmd(){
		// Queues removal of the priority 24000 chat rules.
		insertCmd(P_CMD_ENABLE_CHAT_BYCMD);
	}

	public void disableCHATByCmd(){
		// Queues removal of the chat rules and their re-creation from the FIREWALL_DISABLE_CHAT
		// section.
		insertCmd(P_CMD_DISABLE_CHAT_BYCMD);
	}

	public void checkCHATByCmd(){
		// Queues a check that posts "CHAT ENABLE" or "CHAT DISABLE" from the cached lists.
		insertCmd(P_CMD_CHECK_STATE_CHAT_BYCMD);
	}

	public void checkP2PByCmd(){
		// Queues a check that posts "P2P ENABLE" or "P2P DISABLE" from the cached lists.
		insertCmd(P_CMD_CHECK_STATE_P2P_BYCMD);
	}

	public void enableP2PByCmd(){
		// Queues removal of the priority 25000 P2P rules.
		insertCmd(P_CMD_ENABLE_P2P_BYCMD);
	}

	public void disableP2PByCmd(){
		// Queues removal of the P2P rules and their re-creation from the FIREWALL_PEER_TO_PEER
		// section.
		insertCmd(P_CMD_DISABLE_P2P_BYCMD);
	}
}
