/*
 * Builds and runs a fixed-layout Swing window where the user picks a country and an ISP from the
 * CIspInfo database, or enters custom ATM parameters, then fills in login or static IP details and
 * applies them. Saved choices are read from the CURRENTISP section of settings.ini at construction
 * and put back into the widgets; Apply writes them back, with the password passed through
 * CypherLocal. Listener callbacks lead into a few refresh methods: UpdateIspParameters loads
 * database values for the chosen ISP, UpdateProtocolParameters shows the login rows, the IP rows
 * or neither, AllFields_TextCheck turns the Apply button on or off, and UpdateIspFocus rebuilds
 * the Tab order. Apply locks the form, flattens the settings into one CRLF-separated text and
 * posts it through the shared CMailBox to the client m_nTo; CancelApply unlocks it. The shared
 * flag isFocusSwitchAllowed stops help-text updates while a VPI or VCI value is invalid or an
 * apply is pending.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import dorvonex.Library.CFileIni;
import dorvonex.Library.CIspInfo;
import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CStringList;
import dorvonex.Library.CypherLocal;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyMenuBar;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.StringUtil;
import dorvonex.Library.SureConnectFrame;

/**
 * Uses members it does not declare (mailBox, m_nTo, m_nFrom, currentLocale, imagesFolderPath,
 * Messages, UsrBanner, m_bFirewallSupport), so they come from SureConnectFrame or its ancestors.
 * The constructor sets the mailbox ids and the locale before jbInit reads them.
 */
public class ISPSelection extends SureConnectFrame {    
    /**
     * Menu bar built in jbInit with this frame's mailbox ids; ApplyButtonAction disables it while
     * a configuration is being applied, and Set_Instruction_Content enables it again.
     */
    protected MyMenuBar _menubar;

    /**
     * Ini file name used by both the startup read and the Apply write, so the CURRENTISP keys
     * written on Apply are the ones restored on the next launch; EraseISPPassword targets the same
     * file when the constructor asks for it.
     */
    public static final String settingsFile = "settings.ini";
    
    // xoffset of number fields with labels
    private static final int XOFFSET = 30;
    // cx of number fields with labels
    private static final int IPADDRESS_FIELD_CX=35;
    // labels column x offset
    private static final int IPADDRESS_LX = 135;
    // column x offcets
    private static final int IP1_LX = IPADDRESS_LX;
    /**
     * Octet columns step by the field width plus a 3-pixel gap: 135, 173, 211 and 249. The fourth
     * field therefore spans 249 to 284 and stays inside the 290-pixel-wide group panels that hold
     * it.
     */
    private static final int IP2_LX = IP1_LX+IPADDRESS_FIELD_CX+3;
    private static final int IP3_LX = IP2_LX+IPADDRESS_FIELD_CX+3;
    private static final int IP4_LX = IP3_LX+IPADDRESS_FIELD_CX+3;
    
    private String TempString;  
    private String CountryBitmap;
    private Border loweredbevel;
    private Border compound;
    private JPanel jPanelRight = new JPanel(); 
    private JLabel jTextADSLConfig = new JLabel();  
        
    private JPanel jCountryPanel = new JPanel();
    private JLabel jCountryTitleLabel = new JLabel();
    private JLabel jCountryFlagLabel = new JLabel();
    
    private JPanel jISPLogoPanel = new JPanel();
    private JLabel jISPLogoLabel = new JLabel();
    
    private JPanel jConnectionLoginPanel = new JPanel();
    private JPanel jConnectionLogintitlePanel = new JPanel();
    private JLabel jTextConnectionLoginTitle = new JLabel();
    
    private JTextPane jConfigISPPanel = new JTextPane();  
    private JLabel jVPILabel = new JLabel();
    private JTextField jVPITextField = new JTextField(); 
    private JLabel jVCILabel = new JLabel();
    private JTextField jVCITextField = new JTextField(); 
    private JLabel jModulationLabel = new JLabel();
    private JLabel jAuthenticationLabel = new JLabel();
    private JLabel jEncapsulationLabel = new JLabel();
    private JLabel jTProtocolLabel = new JLabel(); 
    private JComboBox jModulationComboBox = new JComboBox(); 
    private JComboBox jAuthenticationComboBox = new JComboBox(); 
    private JComboBox jEncapsulationComboBox = new JComboBox(); 
    private JComboBox jProtocolComboBox = new JComboBox();      
    JComboBox jChoiceCountry = new JComboBox();     
        
    private JPanel jISPanel = new JPanel(); 
    private JLabel jSelectISPTitleLabel1 = new JLabel();
    private JLabel jSelectISPTitleLabel2 = new JLabel();
    /**
     * Backing array for the ISP list, rebuilt by UpdateISPList for each country. It holds the
     * database names in order plus, when offered, one trailing not-listed row, so a list index
     * equal to the database count means custom parameters.
     */
    private String  ISPListdata[];
    /**
     * Its selected index drives most of the window: an index below the country's database ISP
     * count selects a listed ISP whose parameters are locked; anything else selects the custom
     * row, whose parameters are editable.
     */
    JList jISPList = new JList(ISPListdata);
    private TitledBorder titledBorder1;
    public MyButton jApplyButton; 
    private JLabel jCopyright = new JLabel();
    private JTextField jUserNameField = new JTextField();
    private JLabel jUserNameLabel = new JLabel();
    private JPasswordField jPasswordField = new JPasswordField();
    private JLabel jPasswordLabel = new JLabel();
    
    
    private JTextField jIPAddressField1 = new JTextField();
    private JTextField jIPAddressField2 = new JTextField(); 
    private JTextField jIPAddressField3 = new JTextField();
    private JTextField jIPAddressField4 = new JTextField(); 
    /**
     * Scratch outputs of IP_Extract_4_Fields, one per octet. Each caller copies them into its four
     * text fields right after the call, because the next call overwrites all four.
     */
    private String IPField1= "", IPField2= "", IPField3= "", IPField4= "";
    private JLabel jIPAddressLabel = new JLabel();
    private String m_sIPOld = "";
    
    private JTextField jSubnetMaskField1 = new JTextField();
    private JTextField jSubnetMaskField2 = new JTextField(); 
    private JTextField jSubnetMaskField3 = new JTextField();
    private JTextField jSubnetMaskField4 = new JTextField(); 
    private JLabel jSubnetMaskLabel = new JLabel();
        
    private JTextField jDNSprimField1 = new JTextField();
    private JTextField jDNSprimField2 = new JTextField(); 
    private JTextField jDNSprimField3 = new JTextField();
    private JTextField jDNSprimField4 = new JTextField(); 
    private JLabel jDNSprimLabel = new JLabel();
    
    private JTextField jDNSsecField1 = new JTextField();
    private JTextField jDNSsecField2 = new JTextField(); 
    private JTextField jDNSsecField3 = new JTextField();
    private JTextField jDNSsecField4 = new JTextField(); 
    private JLabel     jGatewayLabel = new JLabel();
    
    private JTextField jGatewayField1 = new JTextField();
    private JTextField jGatewayField2 = new JTextField(); 
    private JTextField jGatewayField3 = new JTextField();
    private JTextField jGatewayField4 = new JTextField(); 
    private JLabel     jDNSsecLabel = new JLabel();
    
    private JPanel     jBorder1 = new JPanel();
    private JPanel     jBorder2 = new JPanel();
    private JPanel     jBorder3 = new JPanel();
    
    private JCheckBox  jShowConfig = new JCheckBox();
    
    private String m_sSubnetOld = "";
    private String m_sPrimDNSOld = "";
    private String m_sSecDNSOld = "";
    private String m_sGatewayOld = "";
    private JTextPane jInstructionPane = new JTextPane();
    private TitledBorder titledInstruction; 
    
    /**
     * Database of countries and ISPs. Every lookup in this class is keyed by a country code,
     * CountryFlagCurrent or the saved country on Apply, and by an ISP name taken from the list.
     */
    private CIspInfo ispInfo;
    private CStringList listCountry;
    /**
     * Code of the selected country as stored in listCountry, not its translated combo text. It
     * names the flag image and keys every ispInfo query, and it is updated before the ISP list is
     * rebuilt.
     */
    private String CountryFlagCurrent;
    /**
     * False while jbInit fills the country combo box. Adding the first item selects it and fires
     * the item listener; this flag keeps jChoiceCountry_itemStateChanged from running before the
     * ISP list and images exist.
     */
    private boolean WindowInitialized;
    /**
     * Indexed by layer-3 protocol code 0 to 11, where code = protocol combo index * 2 +
     * encapsulation index (0 LLC/SNAP, 1 VCMux), as in UpdateProtocolParameters and the ENCAPS
     * table in UpdateIspParameters. True marks the PPP codes that need a user name and password;
     * false marks those that need static IP fields or nothing.
     */
    private boolean[] Layer3ProtocolUserNameArray;
    /**
     * Remembers whether the user ticked the show-configuration box, so UpdateIspParameters keeps
     * the parameter panel open when moving between listed ISPs instead of hiding it each time.
     */
    private boolean ShowConfigWasChecked;
    /**
     * Cleared while a VPI or VCI value is invalid and while an apply is pending. Every help-text
     * handler checks it, so the error or progress message in the instruction pane is not replaced
     * when focus moves.
     */
    private boolean isFocusSwitchAllowed = true;
    /**
     * Snapshot written to the settings file and sent on Apply. UpdateIspParameters stores the
     * listed ISP's RateMaxvisible flag here ahead of time; ApplyButtonAction fills the other
     * fields from the widgets.
     */
    private ISPSetting Settings = new ISPSetting();
    private Font   fieldFont; 
    private CSkinInfo skin;
    /**
     * Default instruction text, chosen once in jbInit from the skin's customer name. List
     * refreshes and RestoreDefaultInstructionContent put it back after a field-specific hint.
     */
    private String sISPConfigInstruction; 

    /**
     * Registers with the mailbox before jbInit, so m_nFrom already holds this client's id when the
     * menu bar is built. bEraseISPPassword clears the stored password before the saved settings
     * are read, so the password field then starts empty.
     */
    public ISPSelection(CMailBox _mailBox, int m_nTo, Locale currentLocale, String _CountryBitmap, boolean bEraseISPPassword)  
    {                
        this.m_nTo = m_nTo; 
        mailBox = _mailBox;
        CountryBitmap = _CountryBitmap;
        // addClient returns this window's id, which is used as the sender of every message this
        // frame posts.
        m_nFrom = mailBox.addClient(this);
        this.currentLocale = currentLocale;
        // Created before jbInit, because the country list taken from it fills the country combo
        // box and findDefaultCountry searches it.
        ispInfo = new CIspInfo(); //ISP parameters's server 
        listCountry = ispInfo.getCountryList();

        // This is compulsory to know if the user name would be displayed or the custom ISP zone
        // If true, user name will be enabled; if false, custom ISP zone
        Layer3ProtocolUserNameArray = new boolean[12];
        Layer3ProtocolUserNameArray [0] = true;  // "RFC 2364 PPPoverATM LLC/SNAP \t\t     (ATM, ENCAP=0)"
        Layer3ProtocolUserNameArray [1] = true;  // "RFC 2364 PPPoverATM VCMux\t\t     (ATM, ENCAP=1)"

        Layer3ProtocolUserNameArray [2] = false; // "RFC 1483 IPoverATM Bridged LLC/SNAP\t     (LAN, ENCAP=0)"
        Layer3ProtocolUserNameArray [3] = false; // "RFC 1483 IPoverATM Bridged VCMux\t     (LAN, ENCAP=1)"
        Layer3ProtocolUserNameArray [4] = false; // "RFC 1483 IPoverATM Routed LLC/SNAP\t     (LAN, ENCAP=2)"
        Layer3ProtocolUserNameArray [5] = false; // "RFC 1483 IPoverATM Routed VCMux\t     (LAN, ENCAP=3)"
        Layer3ProtocolUserNameArray [6] = false; // "RFC 1483 IPoverATM Static MER LLC/SNAP\t     (LAN, ENCAP=4)"
        Layer3ProtocolUserNameArray [7] = false; // "RFC 1483 IPoverATM Static MER VCMux\t     (LAN, ENCAP=5)"
        Layer3ProtocolUserNameArray [8] = false; // "RFC 1483 IPoverATM Dynamic MER LLC/SNAP\t     (LAN, ENCAP=6)"
        Layer3ProtocolUserNameArray [9] = false; // "RFC 1483 IPoverATM Dynamic MER VCMux\t     (LAN, ENCAP=7)"

        Layer3ProtocolUserNameArray [10] = true; // "RFC 2516 PPPoverEthernet Embedded LLC/SNAP (WAN, ENCAP=0)"
        Layer3ProtocolUserNameArray [11] = true; // "RFC 2516 PPPoverEthernet Embedded VCMux    (WAN, ENCAP=1)"

        // Any exception from building the window is printed and swallowed, so the constructor
        // still returns a frame, possibly with only part of its widgets set up.
        try  
        {
            jbInit(bEraseISPPassword);
        }catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive linear search of the country codes for CountryBitmap; returns the first
     * match's index, otherwise 0. Example: with codes [fr, uk, de] and CountryBitmap "UK" the loop
     * returns 1; with "es" it falls through and returns 0, the first country.
     */
    private int findDefaultCountry()
    {
        System.out.println("Checking Application Language: "+CountryBitmap);
        for(int i =0;i<listCountry.GetCount();i++)
        {
            if(StringUtil.compareToIgnoreCase(listCountry.Get(i),CountryBitmap)==0)
                return i;
        }
        return(0);// If not found, the first country
    }

    /**
     * Asks ispInfo for the picture file of the ISP in CountryFlagCurrent and shows it, falling
     * back to ispdefault.jpg when no regular file exists at that path. imagesFolderPath is joined
     * with no separator added, so it must end with one.
     */
    public void setISPPicture(String _CountryFlag, String _ISP)
    {
        String pictureFileName = ispInfo.getISPPictureFileName(CountryFlagCurrent,_ISP); 
        String picturePath = imagesFolderPath + pictureFileName;
        System.out.println(picturePath);
        if(new File(picturePath).isFile())
        {
            jISPLogoLabel.setIcon(new ImageIcon(picturePath));
        }
        else
        {
            jISPLogoLabel.setIcon(new ImageIcon(imagesFolderPath + "ispdefault.jpg")); 
        }
    }

    /**
     * Must run after jbInit, because it reads CountryFlagCurrent. Loads the lowercase country code
     * plus .gif as the flag, then refreshes the ISP logo for the current list selection.
     */
    public void Set_ImagesFolderPath(String _folder)
    {   
        imagesFolderPath = _folder;
        System.out.println("Loading picture: " + imagesFolderPath + CountryFlagCurrent.toLowerCase() + ".gif");
        jCountryFlagLabel.setIcon(new ImageIcon(imagesFolderPath + CountryFlagCurrent.toLowerCase() + ".gif"));
        String _ISP = (String)jISPList.getSelectedValue();
        // Set the picture relative to the selected ISP 
        setISPPicture(CountryFlagCurrent, _ISP); 
    }

    /**
     * Re-enables the whole form after an apply lock and shows the given text. CancelApply uses it
     * to return the window to an editable state after a failed apply.
     */
    public void Set_Instruction_Content(String strInstruction)
    {
        CStringList ispList = ispInfo.getIspList(CountryFlagCurrent); 

        // A selection below the database count is a listed ISP whose VPI, VCI, modulation,
        // authentication, encapsulation and protocol come from ispInfo, so those controls stay
        // locked. Index -1 or the trailing not-listed row leaves them editable.
        if((jISPList.getSelectedIndex()>=0)&&(jISPList.getSelectedIndex()<ispList.GetCount()))
        {
            jVPITextField.setEnabled(false);
            jVCITextField.setEnabled(false);
            jModulationComboBox.setEnabled(false);
            jAuthenticationComboBox.setEnabled(false);
            jEncapsulationComboBox.setEnabled(false);
            jProtocolComboBox.setEnabled(false);
        }
        else
        {
            jVPITextField.setEnabled(true);
            jVCITextField.setEnabled(true);
            jModulationComboBox.setEnabled(true);
            jAuthenticationComboBox.setEnabled(true);
            jEncapsulationComboBox.setEnabled(true);
            jProtocolComboBox.setEnabled(true);
        }
        // Turns back on every control ApplyButtonAction disabled, Apply included, without
        // rerunning AllFields_TextCheck.
        jISPList.setEnabled(true);
        jApplyButton.setEnabled(true);
        jUserNameField.setEnabled(true);
        jPasswordField.setEnabled(true);
        jIPAddressField1.setEnabled(true); 
        jIPAddressField2.setEnabled(true); 
        jIPAddressField3.setEnabled(true); 
        jIPAddressField4.setEnabled(true); 
        jSubnetMaskField1.setEnabled(true); 
        jSubnetMaskField2.setEnabled(true); 
        jSubnetMaskField3.setEnabled(true); 
        jSubnetMaskField4.setEnabled(true); 
        jDNSprimField1.setEnabled(true); 
        jDNSprimField2.setEnabled(true); 
        jDNSprimField3.setEnabled(true);
        jDNSprimField4.setEnabled(true);
        jDNSsecField1.setEnabled(true); 
        jDNSsecField2.setEnabled(true); 
        jDNSsecField3.setEnabled(true);
        jDNSsecField4.setEnabled(true);
        jGatewayField1.setEnabled(true); 
        jGatewayField2.setEnabled(true); 
        jGatewayField3.setEnabled(true);
        jGatewayField4.setEnabled(true);	
        _menubar.enable();
        jChoiceCountry.setEnabled(true); 
        jShowConfig.setEnabled(true);
        jInstructionPane.setEnabled(true);
        jInstructionPane.setText(strInstruction);
    }

    public void Set_UserName(String strUserName)
    {
        jUserNameField.setText(strUserName);
    }

    public void Set_Password(String strPassword)
    {
        jPasswordField.setText(strPassword);
    }

    //  SERVICE PROVIDER / ISP SELECTION
    public static class ISPSetting
    {
        /**
         * -1 indices and empty strings mean "not stored". jbInit applies an index only when it
         * fits the matching combo box and a text only when it is non-empty, and UpdateISPList
         * turns an out-of-range ISP into 0.
         */
        public int Country = -1;
        public int ISP = -1;
        public int Modulation = -1;
        public int Protocol = -1;
        public int Authentication = -1;
        public int Encaps = -1;
        public String VPI = "";
        public String VCI = "";
        public String UserName = "";
        public String Password = "";
        public String IPAddress = "";
        public String SubnetMask = "";
        public String DNSprim = "";
        public String DNSsec = "";
        public String Gateway = "";        

        /**
         * Set by UpdateISPList when the ISP index points at the not-listed row; it is neither read
         * from nor written to the settings file.
         */
        public boolean UseCustomParams = false;
        /**
         * Copied from the ISP database by UpdateIspParameters and saved under the RateMaxvisible
         * key.
         */
        public boolean RateMaxvisible = false;

        /**
         * Only the ISP index decides validity; a setting read from a missing file keeps ISP at -1
         * and so is not valid.
         */
        public boolean isValidSetting()
        {
            return (ISP>=0);
        }
    }

    /**
     * Reads the CURRENTISP section key by key into a fresh ISPSetting and returns it; keys not
     * present keep their defaults. A missing file, or an I/O error while reading, is logged and
     * yields whatever was parsed so far, so callers get a settings object rather than an
     * exception.
     */
    public static  ISPSetting ReadCurrentSettings(String sFileName)
    {
        ISPSetting _ISP = new ISPSetting();

        try
        {
            // Only this constructor can reach the outer FileNotFoundException handler, because the
            // inner block catches every IOException, FileNotFoundException included.
            CFileIni ini = new CFileIni(sFileName);

            try
            {
                String sSectionName	= "CURRENTISP";
                // readSection supplies the names looked up below with readString; a null result
                // skips the loop and leaves every default.
                CStringList lpEntries = ini.readSection(sSectionName);
                if(lpEntries != null)
                {		
                    for(int i=0 ; i<lpEntries.GetCount() ; ++i)
                    {
                        String sKey = lpEntries.Get(i);
                        // Keys are trimmed, then matched exactly and case-sensitively. A key not
                        // in the chain is ignored, and if the same key appears twice the later
                        // value wins.
                        sKey = sKey.trim();
                        String sValue = ini.readString(sSectionName,sKey);

                        if (sKey.compareTo("Country") == 0)
                        {
                            try
                            {
                                // A value that is not an integer after trimming leaves the field
                                // at -1, which later code treats as unset.
                                _ISP.Country = Integer.parseInt(sValue.trim());
                            }
                            catch (NumberFormatException e1)
                            {                                
                            }                            
                        }else if (sKey.compareTo("ISP") == 0)
                        {
                            try
                            {
                                _ISP.ISP = Integer.parseInt(sValue.trim());
                            }
                            catch (NumberFormatException e1)
                            {                                
                            }                            
                        }else if (sKey.compareTo("Modulation") == 0)
                        {
                            try
                            {
                                _ISP.Modulation = Integer.parseInt(sValue.trim());
                            }
                            catch (NumberFormatException e1)
                            {                                
                            }                            
                        }else if (sKey.compareTo("Protocol") == 0)
                        {
                            try
                            {
                                _ISP.Protocol = Integer.parseInt(sValue.trim());
                            }
                            catch (NumberFormatException e1)
                            {                                
                            }                            
                        }else if (sKey.compareTo("Authentication") == 0)
                        {
                            try
                            {
                                _ISP.Authentication = Integer.parseInt(sValue.trim());
                            }
                            catch (NumberFormatException e1)
                            {                                
                            }                            
                        }else if (sKey.compareTo("Encaps") == 0)
                        {
                            try
                            {
                                _ISP.Encaps = Integer.parseInt(sValue.trim());
                            }
                            catch (NumberFormatException e1)
                            {                                
                            }                            
                        }else if (sKey.compareTo("VPI") == 0)
                        {
                            // String values are stored untrimmed, unlike the numeric ones.
                            _ISP.VPI = new String(sValue);
                        }else if (sKey.compareTo("VCI") == 0)
                        {
                            _ISP.VCI = new String(sValue);
                        }else if (sKey.compareTo("UserName") == 0)
                        {
                            _ISP.UserName = new String(sValue);
                        }else if (sKey.compareTo("Password") == 0)
                        {
                            // Reset first, so that an empty value and a failed unCypher both end
                            // with an empty password; only a non-empty value is decrypted.
                            _ISP.Password = "" ;
                            try
                            {
                                if (sValue.length() > 0)
                                {
                                    _ISP.Password = (new CypherLocal()).unCypher(sValue);
                                }
                            }
                            catch (Exception ex1)
                            {
                                System.out.println("Read ISP password error: "+ex1.getMessage());
                            }                            
                        }else if (sKey.compareTo("IPAddress") == 0)
                        {
                            _ISP.IPAddress = new String(sValue);
                        }else if (sKey.compareTo("SubnetMask") == 0)
                        {
                            _ISP.SubnetMask = new String(sValue);
                        }else if (sKey.compareTo("PrimaryDNS") == 0)
                        {
                            // The file key PrimaryDNS, like SecondaryDNS below, maps to a field
                            // with a different name (DNSprim, DNSsec); WriteCurrentSettings uses
                            // the same key names.
                            _ISP.DNSprim = new String(sValue);
                        }else if (sKey.compareTo("SecondaryDNS") == 0)
                        {
                            _ISP.DNSsec = new String(sValue);
                        }else if (sKey.compareTo("Gateway") == 0)
                        {
                            _ISP.Gateway = new String(sValue);
                        }else if (sKey.compareTo("RateMaxvisible") == 0)
                        {
                            // Boolean.valueOf gives true only for the text true in any letter
                            // case; anything else, including an empty value, gives false.
                            _ISP.RateMaxvisible = Boolean.valueOf(sValue.trim()).booleanValue();
                        }
                    }
                }
            }
            catch (IOException e2)
            {                               
                System.out.println("ISPSetting an IOerror occurred: " + e2.getMessage());
            }

        }
        catch (FileNotFoundException e3)
        {            
            System.out.println("ISPSetting a Fileerror occurred: " + e3.getMessage());
            System.out.println("ISPSetting recovered using default settings");
        }
        
        return _ISP;
    }
    
    /**
     * Writes every ISPSetting field except UseCustomParams into CURRENTISP, using the key names
     * ReadCurrentSettings expects. Integer fields are written as decimal text, so an unset -1 is
     * stored as -1 and read back the same.
     */
    private void WriteCurrentSettings(String sFileName,ISPSetting _ISP)
    {
        try
        {
            // Opened with a second argument of true, unlike the read. The same outer and inner
            // catch layout means only this constructor reaches the FileNotFoundException handler.
            CFileIni ini = new CFileIni(sFileName,true);

            try
            {
                String sSectionName	= "CURRENTISP";
                ini.writeString(sSectionName,"Country",String.valueOf(_ISP.Country),true);
                ini.writeString(sSectionName,"ISP",String.valueOf(_ISP.ISP),true);
                ini.writeString(sSectionName,"Modulation",String.valueOf(_ISP.Modulation),true);
                ini.writeString(sSectionName,"Protocol",String.valueOf(_ISP.Protocol),true);
                ini.writeString(sSectionName,"Authentication",String.valueOf(_ISP.Authentication),true);
                ini.writeString(sSectionName,"Encaps",String.valueOf(_ISP.Encaps),true);
                ini.writeString(sSectionName,"VPI",_ISP.VPI,true);
                ini.writeString(sSectionName,"VCI",_ISP.VCI,true);
                ini.writeString(sSectionName,"UserName",_ISP.UserName,true);
                String sPassword = "" ;
                try
                {
                    if (_ISP.Password.length() > 0)
                    {
                        // Only a non-empty password is encrypted. If cypher throws, sPassword
                        // stays empty and the empty text is still written below, replacing the
                        // stored password.
                        sPassword = (new CypherLocal()).cypher(_ISP.Password);
                    }
                }
                catch (Exception ex1)
                {
                  System.out.println("Write ISP password error: "+ex1.getMessage());
                }

                ini.writeString(sSectionName,"Password",sPassword,true);
                
                ini.writeString(sSectionName,"IPAddress",_ISP.IPAddress,true);
                ini.writeString(sSectionName,"SubnetMask",_ISP.SubnetMask,true);
                ini.writeString(sSectionName,"PrimaryDNS",_ISP.DNSprim,true);
                ini.writeString(sSectionName,"SecondaryDNS",_ISP.DNSsec,true);
                ini.writeString(sSectionName,"Gateway",_ISP.Gateway,true);
                // Booleans are written with String.valueOf, giving "true" or "false", which
                // Boolean.valueOf in the reader accepts.
                ini.writeString(sSectionName,"RateMaxvisible",String.valueOf(_ISP.RateMaxvisible),true);
            }
            catch (IOException e2)
            {                               
                System.out.println("WriteCurrentSettings an IOerror occurred: " + e2.getMessage());
            }

        }
        catch (FileNotFoundException e3)
        {            
            System.out.println("WriteCurrentSettings a Fileerror occurred: " + e3.getMessage());
        }
    }

    public static void EraseISPPassword(String sFileName)
    {
        try
        {
            CFileIni ini = new CFileIni(sFileName,true);

            try
            {
                String sSectionName = "CURRENTISP";
                // Writes only the Password key. ReadCurrentSettings then skips decryption for the
                // empty value and leaves the password empty.
                ini.writeString(sSectionName,"Password","",true);
            }
            catch (IOException e2)
            {                               
                System.out.println("WriteCurrentSettings an IOerror occurred: " + e2.getMessage());
            }

        }
        catch (FileNotFoundException e3)
        {            
            System.out.println("WriteCurrentSettings a Fileerror occurred: " + e3.getMessage());
        }
    }

    /**
     * Builds the window in a fixed order: read saved settings, create and style widgets with
     * absolute bounds, attach listeners, nest panels, then, with WindowInitialized set, replay the
     * saved selections so the normal listeners refresh the dependent controls. Moving a step can
     * change which listeners fire during start-up.
     */
    private void jbInit(boolean bErasePassword) throws Exception 
    {   
        skin = new CSkinInfo(m_bFirewallSupport);
        
        // Stays false until every widget is placed, which keeps the country item listener idle
        // while the combo box is filled and its saved index set.
        WindowInitialized = false;

        // The erase must happen before the read below; otherwise the old password would still be
        // loaded into the field.
        if(bErasePassword)
        {
          EraseISPPassword(ISPSelection.settingsFile);
        }
        ISPSetting currentSettings = ReadCurrentSettings(ISPSelection.settingsFile);

        Font font = new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz());
        loweredbevel = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140));
        compound = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, new Color(255, 255, 218), new Color(99, 99, 74), new Color(142, 142, 107)), loweredbevel);
        // The message bundle is loaded before the first Messages.getString call below; every label
        // text depends on it.
        Messages = MyBundle.get();

        titledBorder1 = new TitledBorder("");
        this.setSize(new Dimension(750, 570));
        // Null layout: every component is placed by its setBounds rectangle, so sizes and offsets
        // here must be kept consistent by hand. The frame is fixed at 750 by 570 and cannot be
        // resized.
        this.getContentPane().setLayout(null);

        // Closing the window ends the program. ApplyButtonAction switches this to do-nothing while
        // applying, and CancelApply switches it to dispose.
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.setForeground(skin.getMainPanelForegroundColor());
        this.setResizable(false);

        UsrBanner = new JLabel();     
        UsrBanner.setVerticalAlignment(SwingConstants.TOP);
        UsrBanner.setDoubleBuffered(true);
        UsrBanner.setBounds(new Rectangle(13, 23, 720, 111));

        jPanelRight.setBackground(skin.getMainPanelBackgroundColor());
        jPanelRight.setBounds(new Rectangle(13, 134, 720, 389));            
        jPanelRight.setLayout(null);

        jTextADSLConfig.setText(" " + Messages.getString("ADSLConfigurationMsg").toUpperCase());
        jTextADSLConfig.setBackground(skin.getMainPanelBackgroundColor());       
        jTextADSLConfig.setForeground(skin.getMainTitleFrame());
        // On Windows only, the title gets a fixed 14-point bold font; other systems keep the
        // label's default font.
        if (MyToolkit.fetchOSVersion() == MyToolkit.WIN_OS)
        {            
            jTextADSLConfig.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
        }        
        jTextADSLConfig.setDoubleBuffered(true);
        jTextADSLConfig.setHorizontalAlignment(SwingConstants.CENTER);
        jTextADSLConfig.setBounds(new Rectangle(260, 5, 200, 20));

        jCountryPanel.setBackground(skin.getChildPanelADSLConfigbackground());
        jCountryPanel.setEnabled(false);        
        jCountryPanel.setBorder(new BevelBorder(BevelBorder.RAISED, Color.black, new Color(204, 204, 153)));
        jCountryPanel.setBounds(new Rectangle(10, 10, 156, 136));       
        jCountryPanel.setLayout(null);

        jCountryTitleLabel.setForeground(skin.getChildPanelADSLConfigforeground());
        jCountryTitleLabel.setFont(font);
        jCountryTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jCountryTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        jCountryTitleLabel.setBounds(new Rectangle(0, 0, 156, 30));		
        jCountryTitleLabel.setLayout(null);
        jCountryTitleLabel.setText(" " + Messages.getString("CountrySelectionTitleName"));

        //Country combo-box
        jChoiceCountry.setDoubleBuffered(true);
        jChoiceCountry.setBounds(new Rectangle(5, 105, 146, 28));
        jChoiceCountry.setForeground(skin.getComboBoxForeGround());
        jChoiceCountry.setBackground(skin.getComboBoxBackGround());
        jChoiceCountry.setBorder(new BevelBorder(BevelBorder.RAISED, Color.black, new Color(204, 204, 153)));
        // The listener is attached before the items are added, so the first addItem and the
        // setSelectedIndex below fire it. jChoiceCountry_itemStateChanged ignores those events
        // because WindowInitialized is still false.
        jChoiceCountry.addItemListener(new java.awt.event.ItemListener() 
        {
            public void itemStateChanged(ItemEvent e) 
            {
                jChoiceCountry_itemStateChanged(e);
            }
        }
        );        

        String _countryName, _country;
        // Combo position i shows the translated name of listCountry entry i, so a combo index is
        // also an index into listCountry. ApplyButtonAction relies on this when it turns
        // Settings.Country back into a country code.
        for (int i = 0; i<listCountry.GetCount(); i++)
        {
            _country = listCountry.Get(i);
            System.out.println("Adding Country: "+_country);
            _countryName = Messages.getString(_country);
            jChoiceCountry.addItem(_countryName); // add items strings on combo  
        }
        System.out.println("Settings.Country="+currentSettings.Country);
        // A saved country outside 0..itemCount-1, including the -1 default, is replaced by the
        // result of the default-country search. Example: with 5 countries, a saved 7 becomes
        // findDefaultCountry's index.
        if((currentSettings.Country<0)||(currentSettings.Country>=jChoiceCountry.getItemCount()))
            {currentSettings.Country = findDefaultCountry();} // Otherwise set to default Country found by its name
        jChoiceCountry.setSelectedIndex(currentSettings.Country);
        // CountryFlagCurrent must be set here, before UpdateISPList, because that method keys its
        // database lookup on it.
        CountryFlagCurrent = listCountry.Get(jChoiceCountry.getSelectedIndex());     //select Country         


        //Country Flag Logo
        jCountryFlagLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jCountryFlagLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        jCountryFlagLabel.setBounds(new Rectangle(44, 40, 68, 50));

        jISPanel.setBackground(skin.getChildPanelADSLConfigbackground());
        jCountryPanel.setEnabled(false);   
        jISPanel.setBorder(new BevelBorder(BevelBorder.RAISED, Color.black, new Color(204, 204, 153)));
        jISPanel.setOpaque(false);
        jISPanel.setBounds(new Rectangle(10, 151, 156, 228));
        jISPanel.setLayout(null);

        jSelectISPTitleLabel1.setForeground(skin.getChildPanelADSLConfigforeground());
        jSelectISPTitleLabel1.setDoubleBuffered(true);
        jSelectISPTitleLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jSelectISPTitleLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jSelectISPTitleLabel1.setFont(font);
        jSelectISPTitleLabel2.setForeground(skin.getChildPanelADSLConfigforeground());
        jSelectISPTitleLabel2.setDoubleBuffered(true);
        jSelectISPTitleLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jSelectISPTitleLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jSelectISPTitleLabel2.setFont(font);
        jSelectISPTitleLabel1.setText(" " + Messages.getString("ISPSelectionTitleName1"));
        jSelectISPTitleLabel1.setBounds(new Rectangle(1, 3, 154, 15));
        jSelectISPTitleLabel2.setText(" " + Messages.getString("ISPSelectionTitleName2"));
        jSelectISPTitleLabel2.setBounds(new Rectangle(1, 18, 154, 15));
        // Fills the ISP list for the chosen country, clamps the saved ISP index into range and
        // selects it. No ListSelectionListener is attached yet, so no parameter refresh happens
        // here. The returned object is the same one, possibly with ISP changed to 0 and
        // UseCustomParams set.
        currentSettings = UpdateISPList(currentSettings);

        jISPList.setBackground(skin.getComboBoxBackGround());
        jISPList.setForeground(skin.getComboBoxForeGround());
        //scroll bars for large lists
        JScrollPane scrollPane = new JScrollPane(jISPList);
        // Each scroll-bar unit step moves the list view by 75 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(75);
        scrollPane.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        scrollPane.setBounds(new Rectangle(5, 37, 146, 186));
        scrollPane.addFocusListener(new ISPSelectionClosure2(this));
               
        scrollPane.setBorder(compound); // border compound
        scrollPane.setOpaque(false);
        jPasswordField.addFocusListener(new ISPSelectionClosure3(this));
        // Every key phase rechecks whether Apply should change state. AllFields_TextCheck returns
        // true only when it toggled the button, and only then is the Tab order rebuilt.
        jPasswordField.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyPressed(KeyEvent e) 
            {
                if (AllFields_TextCheck())
                {
                    UpdateIspFocus();
                }
            }
            public void keyTyped(KeyEvent e) 
            {
                if (AllFields_TextCheck())
                {
                    UpdateIspFocus();
                }
            }
            public void keyReleased(KeyEvent e) 
            {
                // ENTER applies the configuration
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // ENTER is handled on release, so the last character is already in the field;
                    // it applies only while Apply is enabled.
                    if(jApplyButton.isEnabled())
                        ApplyButtonAction();
                }
                else
                {
                    if (AllFields_TextCheck())
                    {
                        UpdateIspFocus();
                    }
                }
            }
        });
        jUserNameField.addFocusListener(new ISPSelectionClosure5(this));

        jUserNameField.addKeyListener(new java.awt.event.KeyListener() 
        {   
            public void keyPressed(KeyEvent e) 
            {
                // Insert the typed character by hand for this OS and modifier combination
                if ((MyToolkit.fetchOSVersion() == MyToolkit.MAC_OS) && (e.getModifiers() == InputEvent.ALT_MASK))
                {
                    String stringOut = "";

                    if(e.getKeyChar() != KeyEvent.CHAR_UNDEFINED )
                    {
                        int CaretPos = jUserNameField.getCaretPosition();

                        for (int i=0;i<CaretPos;i++)
                        {
                            stringOut= stringOut + "" + jUserNameField.getText().charAt(i);
                        }
                        stringOut= stringOut + "" + e.getKeyChar();

                        for (int i=CaretPos;i<jUserNameField.getText().length();i++)
                        {
                            stringOut= stringOut + "" + jUserNameField.getText().charAt(i);
                        }

                        jUserNameField.setText(stringOut);
                        jUserNameField.setCaretPosition(CaretPos+1);
                    }
                }

                if (AllFields_TextCheck())
                {
                    UpdateIspFocus();
                }
            }

            public void keyTyped(KeyEvent e) 
            {

                if (AllFields_TextCheck())
                {
                    UpdateIspFocus();
                }
            }

            public void keyReleased(KeyEvent e) 
            {
                // ENTER applies the configuration
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // Same ENTER rule as the password field: a completed user name can be applied
                    // straight from the keyboard.
                    if(jApplyButton.isEnabled())
                        ApplyButtonAction();
                }
                else
                {
                    if (AllFields_TextCheck())
                    {
                        UpdateIspFocus();
                    }
                }
            }
        });

        jVPITextField.addFocusListener(new ISPSelectionClosure7(this));
        jVCITextField.addFocusListener(new ISPSelectionClosure8(this));   
        jVPITextField.addKeyListener(new ISPSelectionClosure9(this));
        jVCITextField.addKeyListener(new ISPSelectionClosure10(this));

        jISPanel.add(scrollPane);

        jISPList.setSelectionBackground(skin.getComboBoxSelectionBackGround()); 
        jISPList.setSelectionForeground(skin.getComboBoxSelectionForeGround());

        // Selection changes from clicks, keys and setSelectedIndex all reach
        // jISPList_valueChanged. The listener is added after the first UpdateISPList, so only
        // later selections trigger a refresh.
        jISPList.addListSelectionListener(    	
                new ListSelectionListener()
                {        		
                    public void valueChanged(ListSelectionEvent e)
                    {                                        	
                        jISPList_valueChanged(e);
                    }
                }
        );

        //Logo panel
        jISPLogoPanel.setBackground(Color.white);
        jISPLogoPanel.setBorder(new BevelBorder(BevelBorder.RAISED, Color.black, new Color(204, 204, 153)));
        // The logo panel is white whatever the skin, and its label fills it with a 3-pixel margin;
        // setISPPicture and UpdateIspParameters change its icon.
        jISPLogoPanel.setBounds(new Rectangle(520, 160, 156, 136));
        jISPLogoPanel.setLayout(null);

        jISPLogoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jISPLogoLabel.setBounds(new Rectangle(3, 3, 150, 130));

        // Connection panel
        jConnectionLoginPanel.setBackground(skin.getChildPanelBackground());
        // Its height is not set here: UpdateProtocolParameters and UpdateISPList give it 100
        // pixels for the login rows or 171 for the IP rows.
        jConnectionLoginPanel.setEnabled(false);
        jConnectionLoginPanel.setBorder(compound);
        jConnectionLoginPanel.setLayout(null);
        jConnectionLoginPanel.setForeground(skin.getChildPanelForeground());

        jTextConnectionLoginTitle.setBackground(skin.getChildPanelBackground());
        jTextConnectionLoginTitle.setForeground(skin.getChildPanelForeground());
        jTextConnectionLoginTitle.setFont(font);  
        jTextConnectionLoginTitle.setHorizontalAlignment(SwingConstants.CENTER);
        jTextConnectionLoginTitle.setHorizontalTextPosition(SwingConstants.CENTER);
        jTextConnectionLoginTitle.setBounds(new Rectangle(0, 10, 270, 20));
        jTextConnectionLoginTitle.setForeground(new Color(0, 0, 0));
        jTextConnectionLoginTitle.setText(Messages.getString("ConnectionLoginTitleName"));
        //Set connection Panel
        jUserNameLabel.setBackground(skin.getChildPanelBackground());        
        jUserNameLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        jUserNameLabel.setBounds(new Rectangle(5, 35, 290, 30));
        jUserNameLabel.setDoubleBuffered(true);
        jUserNameLabel.setFont(font);
        jUserNameLabel.setForeground(skin.getChildPanelForeground());        
        jUserNameLabel.setText(" " + Messages.getString("UserNameMsg")+": ");
               
         jUserNameField.setBounds(new Rectangle(160, 40, 130, 20));
        jUserNameField.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));                
        jUserNameField.setBackground(skin.getTextFieldBackground());
        jUserNameField.setForeground(skin.getTextFieldForeground());
        
        jPasswordLabel.setBackground(skin.getChildPanelBackground());        
        jPasswordLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        jPasswordLabel.setBounds(new Rectangle(5, 67, 290, 30));          
        jPasswordLabel.setDoubleBuffered(true);
        jPasswordLabel.setForeground(skin.getChildPanelForeground());        
        jPasswordLabel.setFont(font);
        jPasswordLabel.setText("  " + Messages.getString("PasswordMsg")+": ");

        jPasswordField.setBounds(new Rectangle(160, 72, 130, 20));
        jPasswordField.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));        
        jPasswordField.setBackground(skin.getTextFieldBackground());
        jPasswordField.setForeground(skin.getTextFieldForeground());

        // Three stacked group panels at y 35, 87 and 139 hold the IP and mask rows, the two DNS
        // rows and the gateway row. The first shares its spot with the user name row, so the
        // visibility code shows either the login labels and fields or these groups.
        jBorder1.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        jBorder1.setBackground(skin.getChildPanelBackground());
        jBorder1.setForeground(skin.getChildPanelForeground());
        jBorder1.setBounds(new Rectangle(5, 35, 290, 50));
        jBorder1.setLayout(null);
        jBorder2.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        jBorder2.setBackground(skin.getChildPanelBackground());
        jBorder2.setForeground(skin.getChildPanelForeground());
        jBorder2.setBounds(new Rectangle(5, 87, 290, 50));
        jBorder2.setLayout(null);
        jBorder3.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        jBorder3.setBackground(skin.getChildPanelBackground());
        jBorder3.setForeground(skin.getChildPanelForeground());
        jBorder3.setBounds(new Rectangle(5, 139, 290, 28));
        jBorder3.setLayout(null);
        // IP Address
        jIPAddressLabel.setBackground(skin.getChildPanelBackground());        
        jIPAddressLabel.setBounds(new Rectangle(1, 1, 165, 30));
        jIPAddressLabel.setFont(font);
        jIPAddressLabel.setForeground(skin.getChildPanelForeground());        
        jIPAddressLabel.setText(" " + Messages.getString("IPAddressMsg")+": ");

        // create IP fields
        SetConnectionTextFieldProperties(jIPAddressField1,IP1_LX,5,IPADDRESS_FIELD_CX,20);
        jIPAddressField1.addFocusListener(new ISPSelectionClosure12(this));	
        jIPAddressField1.addMouseListener(new ISPSelectionClosure13(this));
        jIPAddressField1.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                Check_IP_Field_On_KeyPressed(jIPAddressField1,jIPAddressField1,jIPAddressField2,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jIPAddressField1,jIPAddressField1,jIPAddressField2,e);
            }
            public void keyTyped(KeyEvent e)
            {
                Check_IP_Field_On_KeyTyped(jIPAddressField1,e);
            }
        });
        SetConnectionTextFieldProperties(jIPAddressField2,IP2_LX,5,IPADDRESS_FIELD_CX,20);
        jIPAddressField2.addFocusListener(new ISPSelectionClosure15(this));	
        jIPAddressField2.addMouseListener(new ISPSelectionClosure16(this));
        jIPAddressField2.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyPressed(KeyEvent e) 
            {
                Check_IP_Field_On_KeyPressed(jIPAddressField2,jIPAddressField1,jIPAddressField3,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jIPAddressField2,jIPAddressField1,jIPAddressField3,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jIPAddressField2,e);
            }
        });  
        SetConnectionTextFieldProperties(jIPAddressField3,IP3_LX,5,IPADDRESS_FIELD_CX,20);
        jIPAddressField3.addFocusListener(new ISPSelectionClosure18(this));	
        jIPAddressField3.addMouseListener(new ISPSelectionClosure19(this));
        jIPAddressField3.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e)
            {
                Check_IP_Field_On_KeyPressed(jIPAddressField3,jIPAddressField2,jIPAddressField4,e);
            }
            public void keyReleased(KeyEvent e) 
            {
                Check_IP_Field_On_KeyReleased(jIPAddressField3,jIPAddressField2,jIPAddressField4,e);
            }
            public void keyTyped(KeyEvent e)
            {
                Check_IP_Field_On_KeyTyped(jIPAddressField3,e);
            }
        });
        SetConnectionTextFieldProperties(jIPAddressField4,IP4_LX,5,IPADDRESS_FIELD_CX,20);
        jIPAddressField4.addFocusListener(new ISPSelectionClosure21(this));	
        jIPAddressField4.addMouseListener(new ISPSelectionClosure22(this));
        jIPAddressField4.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e) 
            {
                // The last IP octet's next field is the first mask octet, so a third digit or a
                // period moves straight into the mask row.
                Check_IP_Field_On_KeyPressed(jIPAddressField4,jIPAddressField3,jSubnetMaskField1,e);
            }
            public void keyReleased(KeyEvent e) 
            {
                Check_IP_Field_On_KeyReleased(jIPAddressField4,jIPAddressField3,jSubnetMaskField1,e);
            }
            public void keyTyped(KeyEvent e)
            {
                Check_IP_Field_On_KeyTyped(jIPAddressField4,e);
            }
        });
        // Subnet Mask
        jSubnetMaskLabel.setBackground(skin.getChildPanelBackground());
        jSubnetMaskLabel.setBounds(new Rectangle(1, 21, 165, 30));
        jSubnetMaskLabel.setForeground(skin.getChildPanelForeground());
        jSubnetMaskLabel.setFont(font);
        jSubnetMaskLabel.setText(" " + Messages.getString("SubnetMaskMsg")+": ");
        SetConnectionTextFieldProperties(jSubnetMaskField1,IP1_LX,26,IPADDRESS_FIELD_CX,20);

        jSubnetMaskField1.addFocusListener(new ISPSelectionClosure24(this));	
        jSubnetMaskField1.addMouseListener(new ISPSelectionClosure25(this));
        jSubnetMaskField1.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                Check_IP_Field_On_KeyPressed(jSubnetMaskField1,jIPAddressField4,jSubnetMaskField2,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jSubnetMaskField1,jIPAddressField4,jSubnetMaskField2,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jSubnetMaskField1,e);
            }
        });  
        SetConnectionTextFieldProperties(jSubnetMaskField2,IP2_LX,26,IPADDRESS_FIELD_CX,20);
        jSubnetMaskField2.addFocusListener(new ISPSelectionClosure27(this));
        jSubnetMaskField2.addMouseListener(new ISPSelectionClosure28(this));
        jSubnetMaskField2.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e) 
            {
                Check_IP_Field_On_KeyPressed(jSubnetMaskField2,jSubnetMaskField1,jSubnetMaskField3,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jSubnetMaskField2,jSubnetMaskField1,jSubnetMaskField3,e);
            }
            public void keyTyped(KeyEvent e)
            {
                Check_IP_Field_On_KeyTyped(jSubnetMaskField2,e);
            }
        });
        SetConnectionTextFieldProperties(jSubnetMaskField3,IP3_LX,26,IPADDRESS_FIELD_CX,20);
        jSubnetMaskField3.addFocusListener(new ISPSelectionClosure30(this));
        jSubnetMaskField3.addMouseListener(new ISPSelectionClosure31(this));
        jSubnetMaskField3.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                Check_IP_Field_On_KeyPressed(jSubnetMaskField3,jSubnetMaskField2,jSubnetMaskField4,e);
            }
            public void keyReleased(KeyEvent e) 
            {
                Check_IP_Field_On_KeyReleased(jSubnetMaskField3,jSubnetMaskField2,jSubnetMaskField4,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jSubnetMaskField3,e);
            }
        });  
        SetConnectionTextFieldProperties(jSubnetMaskField4,IP4_LX,26,IPADDRESS_FIELD_CX,20);
        jSubnetMaskField4.addFocusListener(new ISPSelectionClosure33(this));
        jSubnetMaskField4.addMouseListener(new ISPSelectionClosure34(this));
        jSubnetMaskField4.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e) 
            {
                // The mask row hands on to the first primary DNS octet, which sits in the second
                // group panel; focus jumps across panels without extra code.
                Check_IP_Field_On_KeyPressed(jSubnetMaskField4,jSubnetMaskField3,jDNSprimField1,e);
            }
            public void keyReleased(KeyEvent e) 
            {
                Check_IP_Field_On_KeyReleased(jSubnetMaskField4,jSubnetMaskField3,jDNSprimField1,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jSubnetMaskField4,e);
            }
        });

        // Primary DNS

        jDNSprimLabel.setBackground(skin.getChildPanelBackground());
        jDNSprimLabel.setBounds(new Rectangle(1, 1, 165, 30));
        jDNSprimLabel.setForeground(skin.getChildPanelForeground());
        jDNSprimLabel.setFont(font);
        jDNSprimLabel.setText(" " + Messages.getString("PrimDNSMsg")+": ");
        SetConnectionTextFieldProperties(jDNSprimField1,IP1_LX,5,IPADDRESS_FIELD_CX,20);
        jDNSprimField1.addFocusListener(new ISPSelectionClosure36(this));	
        jDNSprimField1.addMouseListener(new ISPSelectionClosure37(this));
        jDNSprimField1.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyPressed(KeyEvent e) 
            {
                Check_IP_Field_On_KeyPressed(jDNSprimField1,jSubnetMaskField4,jDNSprimField2,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jDNSprimField1,jSubnetMaskField4,jDNSprimField2,e);
            }
            public void keyTyped(KeyEvent e)
            {
                Check_IP_Field_On_KeyTyped(jDNSprimField1,e);
            }
        } );  
        SetConnectionTextFieldProperties(jDNSprimField2,IP2_LX,5,IPADDRESS_FIELD_CX,20);
        jDNSprimField2.addFocusListener(new ISPSelectionClosure39(this));
        jDNSprimField2.addMouseListener(new ISPSelectionClosure40(this));
        jDNSprimField2.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e) 
            {
                Check_IP_Field_On_KeyPressed(jDNSprimField2,jDNSprimField1,jDNSprimField3,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jDNSprimField2,jDNSprimField1,jDNSprimField3,e);
            }
            public void keyTyped(KeyEvent e)
            {
                Check_IP_Field_On_KeyTyped(jDNSprimField2,e);
            }
        });
        SetConnectionTextFieldProperties(jDNSprimField3,IP3_LX,5,IPADDRESS_FIELD_CX,20);
        jDNSprimField3.addFocusListener(new ISPSelectionClosure42(this));
        jDNSprimField3.addMouseListener(new ISPSelectionClosure43(this));
        jDNSprimField3.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e)
            {
                Check_IP_Field_On_KeyPressed(jDNSprimField3,jDNSprimField2,jDNSprimField4,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jDNSprimField3,jDNSprimField2,jDNSprimField4,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jDNSprimField3,e);
            }
        });  	
        SetConnectionTextFieldProperties(jDNSprimField4,IP4_LX,5,IPADDRESS_FIELD_CX,20);
        jDNSprimField4.addFocusListener(new ISPSelectionClosure45(this));
        jDNSprimField4.addMouseListener(new ISPSelectionClosure46(this));
        jDNSprimField4.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e) 
            {
                Check_IP_Field_On_KeyPressed(jDNSprimField4,jDNSprimField3,jDNSsecField1,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jDNSprimField4,jDNSprimField3,jDNSsecField1,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jDNSprimField4,e);
            }
        });  	
        // Secondary DNS
        jDNSsecLabel.setBackground(skin.getChildPanelBackground());
        jDNSsecLabel.setBounds(new Rectangle(1, 21, 165, 30));
        jDNSsecLabel.setForeground(skin.getChildPanelForeground());
        jDNSsecLabel.setFont(font);
        jDNSsecLabel.setText(" " + Messages.getString("SecDNSMsg")+": ");
        SetConnectionTextFieldProperties(jDNSsecField1,IP1_LX,26,IPADDRESS_FIELD_CX,20);
        jDNSsecField1.addFocusListener(new ISPSelectionClosure48(this));
        jDNSsecField1.addMouseListener(new ISPSelectionClosure49(this));
        jDNSsecField1.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e) 
            {
                Check_IP_Field_On_KeyPressed(jDNSsecField1,jDNSprimField4,jDNSsecField2,e);
            }
            public void keyReleased(KeyEvent e) 
            {
                Check_IP_Field_On_KeyReleased(jDNSsecField1,jDNSprimField4,jDNSsecField2,e);
            }
            public void keyTyped(KeyEvent e)
            {
                Check_IP_Field_On_KeyTyped(jDNSsecField1,e);
            }
        });
        SetConnectionTextFieldProperties(jDNSsecField2,IP2_LX,26,IPADDRESS_FIELD_CX,20);
        jDNSsecField2.addFocusListener(new ISPSelectionClosure51(this));
        jDNSsecField2.addMouseListener(new ISPSelectionClosure52(this));
        jDNSsecField2.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyPressed(KeyEvent e) 
            {
                Check_IP_Field_On_KeyPressed(jDNSsecField2,jDNSsecField1,jDNSsecField3,e);
            }
            public void keyReleased(KeyEvent e) 
            {
                Check_IP_Field_On_KeyReleased(jDNSsecField2,jDNSsecField1,jDNSsecField3,e);
            }
            public void keyTyped(KeyEvent e)
            {
                Check_IP_Field_On_KeyTyped(jDNSsecField2,e);
            }
        });  
        SetConnectionTextFieldProperties(jDNSsecField3,IP3_LX,26,IPADDRESS_FIELD_CX,20);
        jDNSsecField3.addFocusListener(new ISPSelectionClosure54(this));	
        jDNSsecField3.addMouseListener(new ISPSelectionClosure55(this));
        jDNSsecField3.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e)
            {
                Check_IP_Field_On_KeyPressed(jDNSsecField3,jDNSsecField2,jDNSsecField4,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jDNSsecField3,jDNSsecField2,jDNSsecField4,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jDNSsecField3,e);
            }
        });
        SetConnectionTextFieldProperties(jDNSsecField4,IP4_LX,26,IPADDRESS_FIELD_CX,20);
        jDNSsecField4.addFocusListener(new ISPSelectionClosure57(this));
        jDNSsecField4.addMouseListener(new ISPSelectionClosure58(this));
        jDNSsecField4.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyPressed(KeyEvent e) 
            {
                Check_IP_Field_On_KeyPressed(jDNSsecField4,jDNSsecField3,jGatewayField1,e);
            }
            public void keyReleased(KeyEvent e) 
            {
                Check_IP_Field_On_KeyReleased(jDNSsecField4,jDNSsecField3,jGatewayField1,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jDNSsecField4,e);
            }
        });
        //  Default Gateway
        jGatewayLabel.setBackground(skin.getChildPanelBackground());        
        jGatewayLabel.setBounds(new Rectangle(1, 1, 165, 25));
        jGatewayLabel.setForeground(skin.getChildPanelForeground());
        jGatewayLabel.setFont(font);
        jGatewayLabel.setText(" " + Messages.getString("GatewayMsg")+": ");
        SetConnectionTextFieldProperties(jGatewayField1,IP1_LX,5,IPADDRESS_FIELD_CX,20);
        jGatewayField1.addFocusListener(new ISPSelectionClosure60(this));
        jGatewayField1.addMouseListener(new ISPSelectionClosure61(this));
        jGatewayField1.addKeyListener(new java.awt.event.KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                Check_IP_Field_On_KeyPressed(jGatewayField1,jDNSsecField4,jGatewayField2,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jGatewayField1,jDNSsecField4,jGatewayField2,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jGatewayField1,e);
            }
        });
        SetConnectionTextFieldProperties(jGatewayField2,IP2_LX,5,IPADDRESS_FIELD_CX,20);
        jGatewayField2.addFocusListener(new ISPSelectionClosure63(this));	
        jGatewayField2.addMouseListener(new ISPSelectionClosure64(this));
        jGatewayField2.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e)
            {
                Check_IP_Field_On_KeyPressed(jGatewayField2,jGatewayField1,jGatewayField3,e);
            }
            public void keyReleased(KeyEvent e) 
            {
                Check_IP_Field_On_KeyReleased(jGatewayField2,jGatewayField1,jGatewayField3,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jGatewayField2,e);
            }
        });  
        SetConnectionTextFieldProperties(jGatewayField3,IP3_LX,5,IPADDRESS_FIELD_CX,20);
        jGatewayField3.addFocusListener(new ISPSelectionClosure66(this));
        jGatewayField3.addMouseListener(new ISPSelectionClosure67(this));
        jGatewayField3.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e)
            {
                Check_IP_Field_On_KeyPressed(jGatewayField3,jGatewayField2,jGatewayField4,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jGatewayField3,jGatewayField2,jGatewayField4,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jGatewayField3,e);
            }
        });
        SetConnectionTextFieldProperties(jGatewayField4,IP4_LX,5,IPADDRESS_FIELD_CX,20);
        jGatewayField4.addFocusListener(new ISPSelectionClosure69(this));
        jGatewayField4.addMouseListener(new ISPSelectionClosure70(this));
        jGatewayField4.addKeyListener(new java.awt.event.KeyListener() 
        {
            public void keyPressed(KeyEvent e) 
            {
                // The last gateway octet names itself as its next field, so RIGHT, a period or a
                // third digit keep focus in it.
                Check_IP_Field_On_KeyPressed(jGatewayField4,jGatewayField3,jGatewayField4,e);
            }
            public void keyReleased(KeyEvent e)
            {
                Check_IP_Field_On_KeyReleased(jGatewayField4,jGatewayField3,jGatewayField4,e);
            }
            public void keyTyped(KeyEvent e) 
            {
                Check_IP_Field_On_KeyTyped(jGatewayField4,e);
            }
        });

        //Check if the use wants to show the ISP configurations  => jShowConfigCheckbox
        jShowConfig.setBackground(skin.getMainPanelBackgroundColor());           
        jShowConfig.setForeground(skin.getMainPanelForegroundColor());  
        jShowConfig.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jShowConfig.setText(Messages.getString("ShowConfigCheck"));
        // Clicking toggles the parameter panel through jShowConfigCheckbox_actionPerformed;
        // UpdateIspParameters forces it on and disables it for the not-listed row.
        jShowConfig.setBounds(new Rectangle(520, 131, 250, 20));
        jShowConfig.setSelected(false);
        // The mnemonic is the first character of a translated string, so it follows the language
        // bundle.
        jShowConfig.setMnemonic(Messages.getString("ShowConfigCheckAcceleratorMsg").charAt(0));
        jShowConfig.addActionListener(
                new java.awt.event.ActionListener(){
                        public void actionPerformed(ActionEvent e) 
                        {
                            jShowConfigCheckbox_actionPerformed(e);
                        }
                }
        );
        ShowConfigWasChecked = false;

        // ISP configuration panel
        jConfigISPPanel.setForeground(skin.getChildPanelADSLConfigforeground()); 
        jConfigISPPanel.setBackground(skin.getChildPanelADSLConfigbackground());        
        jConfigISPPanel.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));         
        jConfigISPPanel.setBounds(new Rectangle(189, 26, 490, 105));

        titledInstruction = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, skin.getChildPanelADSLConfigforeground(), new Color(204, 204, 153)), Messages.getString("SerProvConfMsg"));
        titledInstruction.setTitleColor(skin.getChildPanelADSLConfigforeground());     
        jConfigISPPanel.setBorder(titledInstruction);       
        jConfigISPPanel.setDoubleBuffered(true);
        jConfigISPPanel.setEditable(false);
        // Starts hidden and read-only. It becomes visible when the checkbox is ticked or the
        // not-listed row is chosen; its child controls are the ones UpdateIspParameters enables or
        // disables.
        jConfigISPPanel.setEnabled(false); //no actions valid
        jConfigISPPanel.setVisible(false);

        jVPILabel.setBackground(skin.getChildPanelADSLConfigbackground());
        jVPILabel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jVPILabel.setForeground(skin.getChildPanelADSLConfigforeground());
        jVPILabel.setText("VPI :");
        jVPILabel.setBounds(new Rectangle(15, 23, 37, 22));

        jVPITextField.setBounds(new Rectangle(45, 23, 30, 22));
        jVPITextField.setBackground(skin.getTextFieldBackground());
        jVPITextField.setForeground(skin.getTextFieldForeground());
        jVPITextField.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));

        jVCILabel.setBackground(skin.getChildPanelADSLConfigbackground());
        jVCILabel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jVCILabel.setForeground(skin.getChildPanelADSLConfigforeground());
        jVCILabel.setText("VCI :");
        jVCILabel.setBounds(new Rectangle(100, 23, 37, 22));

        jVCITextField.setBounds(new Rectangle(140, 23, 45, 22));        
        jVCITextField.setBackground(skin.getTextFieldBackground());
        jVCITextField.setForeground(skin.getTextFieldForeground());
        jVCITextField.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));

        jModulationLabel.setBackground(skin.getChildPanelADSLConfigbackground());
        jModulationLabel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jModulationLabel.setForeground(skin.getChildPanelADSLConfigforeground());
        jModulationLabel.setBounds(new Rectangle(240, 25, 135, 17));
        jModulationLabel.setText(Messages.getString("ModulationMsg")+":");

        // Item order carries meaning: ApplyButtonAction maps indices 0, 1 and 2 to gdmt, ansi and
        // multi, and saved Modulation indices and the database modulation integer select by the
        // same positions.
        jModulationComboBox.setBounds(new Rectangle(375, 25, 100, 17));
        jModulationComboBox.addItem("G.DMT");
        jModulationComboBox.addItem("T1.413");
        jModulationComboBox.addItem("Auto Sense");
        jModulationComboBox.setBackground(skin.getComboBoxBackGround());
        jModulationComboBox.setForeground(skin.getComboBoxForeGround());
        jAuthenticationLabel.setBackground(skin.getChildPanelADSLConfigbackground()); 
        jAuthenticationLabel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jAuthenticationLabel.setForeground(skin.getChildPanelADSLConfigforeground()); 
        jAuthenticationLabel.setBounds(new Rectangle(15, 50, 110, 17));
        jAuthenticationLabel.setText(Messages.getString("AuthenticationMsg")+":");

        jAuthenticationComboBox.setBounds(new Rectangle(125, 50, 100, 17));
        // Index 0 is sent as chap and 1 as pap. The box is hidden with its label for codes that
        // have no login rows.
        jAuthenticationComboBox.addItem("CHAP");
        jAuthenticationComboBox.addItem("PAP");           
        jAuthenticationComboBox.setBackground(skin.getComboBoxBackGround());
        jAuthenticationComboBox.setForeground(skin.getComboBoxForeGround());

        jEncapsulationLabel.setBackground(skin.getChildPanelADSLConfigbackground());
        jEncapsulationLabel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jEncapsulationLabel.setForeground(skin.getChildPanelADSLConfigforeground());
        jEncapsulationLabel.setBounds(new Rectangle(240, 50, 135, 17));
        jEncapsulationLabel.setText(Messages.getString("EncapsulationMsg")+":");

        jEncapsulationComboBox.setBounds(new Rectangle(375, 50, 100, 19));
        // Index 0 is LLC/SNAP and 1 is VCMux. ApplyButtonAction adds the index to the protocol's
        // base encapsulation number, and it is the low bit of the layer-3 protocol code.
        jEncapsulationComboBox.addItem("LLC/SNAP");
        jEncapsulationComboBox.addItem("VCMux");        
        jEncapsulationComboBox.setBackground(skin.getComboBoxBackGround());
        jEncapsulationComboBox.setForeground(skin.getComboBoxForeGround());

        jTProtocolLabel.setBackground(skin.getChildPanelADSLConfigbackground());
        jTProtocolLabel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jTProtocolLabel.setForeground(skin.getChildPanelADSLConfigforeground());
        jTProtocolLabel.setBounds(new Rectangle(15, 75, 90, 17));
        jTProtocolLabel.setText(Messages.getString("ProtocolMsg")+":");

        jProtocolComboBox.setDoubleBuffered(true);
        jProtocolComboBox.setBounds(new Rectangle(125, 75, 240, 20));                

        // Six entries in the order of the layer-3 code pairs (0 PPPoA, 1 Bridged, 2 Routed, 3
        // Static MER, 4 Dynamic MER, 5 PPPoE), so combo index * 2 is the LLC/SNAP code.
        // UpdateIspParameters also matches these item texts as substrings, so renaming one changes
        // that lookup.
        jProtocolComboBox.addItem("RFC 2364 PPPoverATM");
        jProtocolComboBox.addItem("RFC 1483 IPoverATM Bridged");
        jProtocolComboBox.addItem("RFC 1483 IPoverATM Routed");
        jProtocolComboBox.addItem("RFC 1483 IPoverATM Static MER");
        jProtocolComboBox.addItem("RFC 1483 IPoverATM Dynamic MER");
        jProtocolComboBox.addItem("RFC 2516 PPPoverEthernet Embedded"); 

        jProtocolComboBox.setBackground(skin.getComboBoxBackGround());
        jProtocolComboBox.setForeground(skin.getComboBoxForeGround());

        // No state check is made, so one change fires this for both the deselected and the
        // selected item. Each call reads the current index, so the second pass gives the same
        // result.
        jProtocolComboBox.addItemListener(new java.awt.event.ItemListener() 
        {
            public void itemStateChanged(ItemEvent e) 
            {
                jProtocolComboBox_valueChanged(e);
            }
        }
        );           

        // Instruction panel
        jInstructionPane.setForeground(skin.getInstructionPanelForeground());
        jInstructionPane.setBackground(skin.getInstructionPanelBackground());
        jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        
        // The instruction text depends on the customer name reported by the skin; compareTo needs
        // an exact, case-sensitive match.
        if (skin.getCustomerName().compareTo("YACOM")==0 )
        {
            sISPConfigInstruction = Messages.getString("ISPConfigInstruction_YACOM");
        }
        else
        {
            sISPConfigInstruction = Messages.getString("ISPConfigInstruction");            
        }
        jInstructionPane.setText(sISPConfigInstruction);
        jInstructionPane.setBounds(new Rectangle(170, 304, 400, 80));
        titledInstruction = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, skin.getInstructionPanelForeground(), new Color(204, 204, 153)), Messages.getString("InstructionTitle"));
        titledInstruction.setTitleColor(skin.getInstructionPanelForeground());
        jInstructionPane.setBorder(titledInstruction);   
 
        jInstructionPane.setDoubleBuffered(true);
        jInstructionPane.setEditable(false);
        jInstructionPane.setEnabled(false);      

        //Apply button
        jApplyButton = new MyButton(new Rectangle(585, 355, 120, 25),false,Messages.getString("ApplyConfMsg"),new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),skin.getButtonForegroundColor(),skin.getButtonBackgroundColorWhenEnabled(),skin.getButtonBackgroundColorWhenDisabled(),true);
        jApplyButton.setMnemonic((Messages.getString("ApplyConfAcceleratorMsg")).charAt(0));
        jApplyButton.addActionListener(
                new java.awt.event.ActionListener(){
                        public void actionPerformed(ActionEvent e) 
                        {
                            // Enabled state is checked again before acting, as the ENTER key paths
                            // do, so an action event cannot apply while the button is disabled.
                            if (jApplyButton.isEnabled()) jApplyButton_actionPerformed(e);
                        }
                }
        );	
        jApplyButton.addKeyListener(new ISPSelectionClosure75(this));

        // Build and fetch menubar
        _menubar = new MyMenuBar(mailBox, m_nTo, m_nFrom);
        JPanel _popup = _menubar.build(skin,'1');

        //Copyright
        jCopyright.setText("\u00A9 2003-2004 Example Modem Company");
        jCopyright.setBackground(skin.getBackgroundColor());
        jCopyright.setForeground(skin.getCopyrightForeGround());
        if (MyToolkit.fetchOSVersion() == MyToolkit.WIN_OS)
        {            
            jCopyright.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
        }
        jCopyright.setDoubleBuffered(true);
        jCopyright.setBounds(new Rectangle(13, 520, 200, 20));

        // Sets an initial Tab order and Apply state for the current list selection before the
        // panels are assembled; the selection replay below recomputes both.
        UpdateIspFocus();
        this.getContentPane().setBackground(skin.getBackgroundColor());
        this.setBackground(skin.getBackgroundColor());
        this.getContentPane().setLayout(null);
        this.getContentPane().add(UsrBanner, null);
        this.getContentPane().add(jPanelRight, null);
        this.getContentPane().add(jCopyright, null);

        jCountryPanel.add(jCountryFlagLabel, null);
        jCountryPanel.add(jCountryTitleLabel, null);
        jCountryPanel.add(jChoiceCountry, null);

        jConnectionLoginPanel.add(jUserNameLabel, null);
        jConnectionLoginPanel.add(jPasswordLabel, null);
        jConnectionLoginPanel.add(jUserNameField, null);
        jConnectionLoginPanel.add(jPasswordField, null);

        jConnectionLoginPanel.add(jBorder1, null);  
        jBorder1.add(jIPAddressLabel, null);
        jBorder1.add(jSubnetMaskLabel, null);
        jBorder1.add(jIPAddressField1, null);
        jBorder1.add(jIPAddressField2, null);
        jBorder1.add(jIPAddressField3, null);
        jBorder1.add(jIPAddressField4, null);
        jBorder1.add(jSubnetMaskField1, null);
        jBorder1.add(jSubnetMaskField2, null);
        jBorder1.add(jSubnetMaskField3, null);
        jBorder1.add(jSubnetMaskField4, null);
        jConnectionLoginPanel.add(jBorder2, null);  
        jBorder2.add(jDNSprimLabel, null);
        jBorder2.add(jDNSprimField1, null);
        jBorder2.add(jDNSprimField2, null);
        jBorder2.add(jDNSprimField3, null);
        jBorder2.add(jDNSprimField4, null);
        jBorder2.add(jDNSsecLabel, null);
        jBorder2.add(jDNSsecField1, null);
        jBorder2.add(jDNSsecField2, null);
        jBorder2.add(jDNSsecField3, null);
        jBorder2.add(jDNSsecField4, null); 
        jConnectionLoginPanel.add(jBorder3, null);  
        jBorder3.add(jGatewayLabel, null);
        jBorder3.add(jGatewayField1, null);
        jBorder3.add(jGatewayField2, null);
        jBorder3.add(jGatewayField3, null);
        jBorder3.add(jGatewayField4, null);

        jConnectionLoginPanel.add(jConnectionLogintitlePanel, null);
        jConnectionLoginPanel.add(jTextConnectionLoginTitle, null);

        jISPanel.add(jSelectISPTitleLabel1, null);
        jISPanel.add(jSelectISPTitleLabel2, null);

        this.getContentPane().add(_popup, null);
        jPanelRight.add(jTextADSLConfig, null);

        jPanelRight.add(jInstructionPane, null);
        jPanelRight.add(jConfigISPPanel, null);
        jPanelRight.add(jConnectionLoginPanel, null);
        // The skin decides which selector panels exist: the country panel only when both list
        // options are 1, the ISP list panel when the ISP-and-flag option is 1. Without them, the
        // saved or default selections still drive everything.
        if ((skin.GetISPandFlagListOption() == 1)  && (skin.GetFlagListOption() == 1)  )
        {
            jPanelRight.add(jCountryPanel, null);
        }
        jPanelRight.add(jISPLogoPanel, null);
        jISPLogoPanel.add(jISPLogoLabel, null);

        if ((skin.GetISPandFlagListOption() == 1))  
            jPanelRight.add(jISPanel, null);

        jConfigISPPanel.add(jVPILabel, null);
        jConfigISPPanel.add(jVPITextField, null);
        jConfigISPPanel.add(jVCILabel, null);
        jConfigISPPanel.add(jVCITextField, null);
        jConfigISPPanel.add(jModulationLabel, null);
        jConfigISPPanel.add(jModulationComboBox, null);
        jConfigISPPanel.add(jAuthenticationLabel, null);
        jConfigISPPanel.add(jAuthenticationComboBox, null); 	
        jConfigISPPanel.add(jEncapsulationLabel, null);
        jConfigISPPanel.add(jEncapsulationComboBox, null); 
        jConfigISPPanel.add(jTProtocolLabel, null);            
        jConfigISPPanel.add(jProtocolComboBox, null); 
        jPanelRight.add(jShowConfig, null);
        jPanelRight.add(jApplyButton, null);

        // From here on, country changes refresh the ISP list and images.
        WindowInitialized = true;     

        // Select the saved service provider
        if(currentSettings.ISP>0)
        {
            jISPList.setSelectedIndex(currentSettings.ISP - 1);
            jISPList.setSelectedIndex(currentSettings.ISP);
        }
        else
        {
            jISPList.setSelectedIndex(1);
            jISPList.setSelectedIndex(0);
        }

        // Saved text and indices are written after the selection replay, so they replace the VPI,
        // VCI and combo values the ISP refresh just loaded; each is applied only when present or
        // in range.
        if(currentSettings.UserName.length()>0) jUserNameField.setText(currentSettings.UserName);
        // The password is set even when empty, so an erased password leaves the field blank.
        jPasswordField.setText(currentSettings.Password);

        // Each dotted value is split with IP_Extract_4_Fields and copied at once into its four
        // fields, because the next extraction reuses the same scratch fields.
        if(currentSettings.IPAddress.length()>0)
        {
            IP_Extract_4_Fields(currentSettings.IPAddress);
            jIPAddressField1.setText(IPField1);
            jIPAddressField2.setText(IPField2);
            jIPAddressField3.setText(IPField3);
            jIPAddressField4.setText(IPField4);
        }

        if(currentSettings.SubnetMask.length()>0)
        {
            IP_Extract_4_Fields(currentSettings.SubnetMask);
            jSubnetMaskField1.setText(IPField1);
            jSubnetMaskField2.setText(IPField2);
            jSubnetMaskField3.setText(IPField3);
            jSubnetMaskField4.setText(IPField4);
        }

        if(currentSettings.VPI.length()>0) jVPITextField.setText(currentSettings.VPI);
        if(currentSettings.VCI.length()>0) jVCITextField.setText(currentSettings.VCI);

        if((currentSettings.Modulation>=0)&&(currentSettings.Modulation<jModulationComboBox.getItemCount())) jModulationComboBox.setSelectedIndex(currentSettings.Modulation);
        if((currentSettings.Authentication>=0)&&(currentSettings.Authentication<jAuthenticationComboBox.getItemCount())) jAuthenticationComboBox.setSelectedIndex(currentSettings.Authentication);
        if((currentSettings.Encaps>=0)&&(currentSettings.Encaps<jEncapsulationComboBox.getItemCount())) jEncapsulationComboBox.setSelectedIndex(currentSettings.Encaps);
        // Setting the protocol index fires its item listener, which reruns
        // UpdateProtocolParameters, AllFields_TextCheck and UpdateIspFocus for the restored
        // protocol.
        if((currentSettings.Protocol>=0)&&(currentSettings.Protocol<jProtocolComboBox.getItemCount())) jProtocolComboBox.setSelectedIndex(currentSettings.Protocol);

        if(currentSettings.DNSprim.length()>0)
        {
            IP_Extract_4_Fields(currentSettings.DNSprim);
            jDNSprimField1.setText(IPField1);
            jDNSprimField2.setText(IPField2);
            jDNSprimField3.setText(IPField3);
            jDNSprimField4.setText(IPField4);
        }

        if(currentSettings.DNSsec.length()>0)
        {
            IP_Extract_4_Fields(currentSettings.DNSsec);
            jDNSsecField1.setText(IPField1);
            jDNSsecField2.setText(IPField2);
            jDNSsecField3.setText(IPField3);
            jDNSsecField4.setText(IPField4);
        }

        if(currentSettings.Gateway.length()>0)
        {
            IP_Extract_4_Fields(currentSettings.Gateway);
            jGatewayField1.setText(IPField1);
            jGatewayField2.setText(IPField2);
            jGatewayField3.setText(IPField3);
            jGatewayField4.setText(IPField4);
        }

        // Final Apply check after all saved text is in place; its result is not needed here.
        AllFields_TextCheck();
        addWindowListener(new ISPSelectionClosure76(this));

        addWindowListener(new ISPSelectionClosure77(this));
    }

    void jChoiceCountry_itemStateChanged(ItemEvent e) 
    {     
        // Runs only on changes after start-up. The flag, ISP list, parameters and Tab order are
        // refreshed in dependency order, CountryFlagCurrent first, since each later step looks up
        // the database with it. This image path uses the code as stored, while
        // Set_ImagesFolderPath lowercases it.
        if(WindowInitialized)
        {                
            CountryFlagCurrent = listCountry.Get(jChoiceCountry.getSelectedIndex());     //select Country  
            System.out.println("Loading picture: " + imagesFolderPath + CountryFlagCurrent + ".gif");
            jCountryFlagLabel.setIcon(new ImageIcon(imagesFolderPath + CountryFlagCurrent + ".gif")); 
            // The no-argument form passes a fresh ISPSetting whose ISP is -1, which UpdateISPList
            // clamps to 0, so a new country always starts on its first list row.
            UpdateISPList();
            UpdateIspParameters();
            UpdateIspFocus();
        }
    }

    /**
     * Also reached through scrollPane_focusGained. Reloads the selected ISP's parameters and
     * restores the default instruction, unless focus switching is blocked.
     */
    void jISPList_focusGained(java.awt.event.FocusEvent e) 
    {   
        System.out.println("----->Clicked ISP List");
        if(isFocusSwitchAllowed)
        {
            UpdateIspParameters();
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());        
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz())); 
            jInstructionPane.setText(sISPConfigInstruction);
            UpdateIspFocus();
        }
    }

    /**
     * Each focus or click handler of this kind swaps in a field-specific help text from the
     * bundle, but only while isFocusSwitchAllowed is true, so validation errors and the apply
     * message stay visible.
     */
    void jPasswordField_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            System.out.println("----->Clicked PASSWORD Field");
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfPASSW"));   
        }
    }

    void jISPList_valueChanged(ListSelectionEvent e) 
    {  
        // Refreshes parameters, help text, Apply state and Tab order for the new selection.
        // getValueIsAdjusting is not checked, so dragging across the list runs this for each
        // intermediate selection.
        if(isFocusSwitchAllowed)
        {
            UpdateIspParameters();
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            //set the instruction to original one; 
            jInstructionPane.setText(sISPConfigInstruction);
            System.out.println("jISPList_valueChanged");
            AllFields_TextCheck();
            UpdateIspFocus();
        }
    }

    /**
     * Only the custom row lets the user change the protocol, but programmatic changes from
     * UpdateIspParameters and jbInit also arrive here; this handler does not check
     * isFocusSwitchAllowed.
     */
    void jProtocolComboBox_valueChanged(ItemEvent e) 
    {
        UpdateProtocolParameters();
        AllFields_TextCheck();
        UpdateIspFocus();
    }
    
    void jUserNameField_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            System.out.println("----->Clicked USER NAME Field");
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfLOGIN"));    
        }
    }

    void jChoiceCountry_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));             
            jInstructionPane.setText(Messages.getString("ISPConfCNTRY"));
        }
    }

    void jVCITextField_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfVCI"));
        }
    }    

    void jVPITextField_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfVPI"));  
        }
    }
    
    /**
     * Mouse clicks repeat the focus-gained text, so clicking an octet that already has focus still
     * shows the IP address help.
     */
    void jIPAddressField_mouseClicked(java.awt.event.MouseEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            System.out.println("----->Clicked IP ADDRESS Field");
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfIPADDRESS"));
        }
    }

    void jIPAddressField_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfIPADDRESS"));  
        }
    }
    
    boolean IsValidIPAddress(String sIPaddr)
    {
        int nCurrent = 0;
        int nPointCount = 0;
        int nDigitCount = 0;
        
        for (int i=0;i<sIPaddr.length();i++)
        {
            char c = sIPaddr.charAt(i);
            if (c == '.')
            {
                if (nDigitCount == 0) return (false);
                nCurrent = 0;
                nDigitCount = 0;
                nPointCount++;
                if (nPointCount > 3) return (false);
            }
            else if ((c >= '0')&&(c <= '9'))
            {
                nCurrent = (nCurrent *10) + (c - '0');
                if (nCurrent > 255) return (false);
                nDigitCount++;
                if (nDigitCount > 3) return (false);
            }
            else
            {
                return (false);
            }            
        }
        //Well formatted IP Address
        return (true);
    }
    
    boolean AllFields_TextCheck()
    {		
      // Turns Apply on or off from the protocol and field contents, and returns true only when it
      // changed the button. Callers use that result to decide whether to rebuild the Tab order.
      // PPP protocols need a non-empty user name; Routed and Static MER need all twenty octet
      // fields non-empty. With no protocol selected it does nothing and returns false.
      int indexSelected = jProtocolComboBox.getSelectedIndex();	

      // Bridged and Dynamic MER need no user entries
      if ( (indexSelected == 1) || (indexSelected == 4) )
      {
	  // Once enabled, the button stays enabled for these protocols; true is returned only on the
	  // transition from disabled.
	  if (jApplyButton.isEnabled() == false)
	  {
	      jApplyButton.setEnabled(true);
	      return (true);
	  }
      }
      else if ( (indexSelected >= 0)&&(indexSelected < 6) )
      {
	  String str1, str2, str3, str4;
	  String strm1, strm2, strm3, strm4;
	  String strp1, strp2, strp3, strp4;
	  String strs1, strs2, strs3, strs4;
	  String strg1, strg2, strg3, strg4;

	  // indexSelected*2 is the LLC/SNAP code of the chosen protocol. Its entry separates PPP
	  // protocols (codes 0 and 10) from the static-IP ones (codes 4 and 6).
	  if (Layer3ProtocolUserNameArray [indexSelected*2]==true)	
	  {
	      String strTest = jUserNameField.getText();

	      String strPWTest = new String (jPasswordField.getPassword());
	      // For PPP, all twenty strings are the user name, so the emptiness tests below reduce to
	      // "user name is empty"; the password is not part of the test.
	      str4 = strTest;str3 = strTest; str2 = strTest; str1 = strTest;
	      strm4 = strTest;strm3 = strTest; strm2 = strTest; strm1 = strTest;
	      strp4 = strTest;strp3 = strTest; strp2 = strTest; strp1 = strTest;
	      strs4 = strTest;strs3 = strTest; strs2 = strTest; strs1 = strTest;
	      strg4 = strTest;strg3 = strTest; strg2 = strTest; strg1 = strTest;
	  }
	  else
	  {
	      // Each octet's text is captured before Check_IP_Field cuts it or drops an over-255
	      // digit, so the emptiness test sees the text as it was. Tidying here also covers fields
	      // changed without a key event, such as restored settings.
	      str1 = jIPAddressField1.getText(); //IP Address
	      Check_IP_Field(jIPAddressField1);
	      str2 = jIPAddressField2.getText();
	      Check_IP_Field(jIPAddressField2);
	      str3 = jIPAddressField3.getText();
	      Check_IP_Field(jIPAddressField3);
	      str4 = jIPAddressField4.getText();
	      Check_IP_Field(jIPAddressField4);

	      strm1 = jSubnetMaskField1.getText(); //Subnet mask
	      Check_IP_Field(jSubnetMaskField1);
	      strm2 = jSubnetMaskField2.getText();
	      Check_IP_Field(jSubnetMaskField2);
	      strm3 = jSubnetMaskField3.getText();		
	      Check_IP_Field(jSubnetMaskField3);
	      strm4 = jSubnetMaskField4.getText();
	      Check_IP_Field(jSubnetMaskField4);

	      strp1 = jDNSprimField1.getText(); //Primary DNS
	      Check_IP_Field(jDNSprimField1);
 
	      strp2 = jDNSprimField2.getText();
	      Check_IP_Field(jDNSprimField2);
	      strp3 = jDNSprimField3.getText();
	      Check_IP_Field(jDNSprimField3);
	      strp4 = jDNSprimField4.getText();
	      Check_IP_Field(jDNSprimField4);

	      strs1 = jDNSsecField1.getText(); //Secondary DNS
	      Check_IP_Field(jDNSsecField1);

	      strs2 = jDNSsecField2.getText();
	      Check_IP_Field(jDNSsecField2);

	      strs3 = jDNSsecField3.getText();
	      Check_IP_Field(jDNSsecField3);

	      strs4 = jDNSsecField4.getText();
	      Check_IP_Field(jDNSsecField4);

	      strg1 = jGatewayField1.getText(); //Gateway IP Address
	      Check_IP_Field(jGatewayField1);
 
	      strg2 = jGatewayField2.getText();
	      Check_IP_Field(jGatewayField2);
	      strg3 = jGatewayField3.getText();
	      Check_IP_Field(jGatewayField3);
	      strg4 = jGatewayField4.getText();
	      Check_IP_Field(jGatewayField4);
	  }

	  // Enable only when every octet is filled, and disable as soon as one is empty. A form that
	  // stays complete, or stays incomplete, returns false because nothing changed.
	  if (jApplyButton.isEnabled()==false)
	  {
	      if ((str1.length() > 0)&&(str2.length() > 0)&&(str3.length() > 0)&&(str4.length() > 0)
	      &&(strm1.length() > 0)&&(strm2.length() > 0)&&(strm3.length() > 0)&&(strm4.length() > 0)
	      &&(strp1.length() > 0)&&(strp2.length() > 0)&&(strp3.length() > 0)&&(strp4.length() > 0)
	      &&(strs1.length() > 0)&&(strs2.length() > 0)&&(strs3.length() > 0)&&(strs4.length() > 0)
	      &&(strg1.length() > 0)&&(strg2.length() > 0)&&(strg3.length() > 0)&&(strg4.length() > 0))
	      {
		  jApplyButton.setEnabled(true);
		  return (true);
	      }
	  }
	  else
	  {

	      if ((str1.length() == 0)||(str2.length() == 0)||(str3.length() == 0)||(str4.length() == 0) ||			
	      (strm1.length() == 0)||(strm2.length() == 0)||(strm2.length() == 0)||(strm3.length() == 0)||(strm4.length() == 0)||				
	      (strp1.length() == 0)||(strp2.length() == 0)||(strp3.length() == 0)||(strp4.length() == 0)||
	      (strs1.length() == 0)||(strs2.length() == 0)||(strs3.length() == 0)||(strs4.length() == 0)||
	      (strg1.length() == 0)||(strg2.length() == 0)||(strg3.length() == 0)||(strg4.length() == 0))
	      {
		  jApplyButton.setEnabled(false);

		  return (true);	
	      }
	  }
      }
      return (false);
    }
    
    void jDNSprimField_mouseClicked(java.awt.event.MouseEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            System.out.println("----->Clicked PRIMARY DNS Field");
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfPRIMDNS"));
        }
    }

    void jDNSprimField_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfPRIMDNS"));  
        }
    }
    
    void jDNSsecField_mouseClicked(java.awt.event.MouseEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            System.out.println("----->Clicked SECONDARY DNS Field");
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfSECDNS"));
        }
    }

    void jDNSsecField_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfSECDNS"));  
        }
    }
    
    void jGatewayField_mouseClicked(java.awt.event.MouseEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            System.out.println("----->Clicked DEFAULT GATEWAY Field");
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfGATEWAY"));
        }
    }

    void jGatewayField_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfGATEWAY"));  
        }
    }

    void jSubnetMaskField_mouseClicked(java.awt.event.MouseEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            System.out.println("----->Clicked SUBNET MASK Field");
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfSUBNETMASK"));
        }
    }

    void jSubnetMaskField_focusGained(java.awt.event.FocusEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfSUBNETMASK"));  
        }
    }

    void jChoiceCountry_mouseClicked(java.awt.event.MouseEvent e) 
    {
        if(isFocusSwitchAllowed)
        {
            System.out.println("----->Clicked COUNTRY Field");
            jInstructionPane.setForeground(skin.getInstructionPanelForeground());
            jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));       
            jInstructionPane.setText(Messages.getString("ISPConfCNTRY"));
        }
    }

    void jChoiceCountry_mousePressed(java.awt.event.MouseEvent e) 
    {
        System.out.println("----->Clicked COUNTRY Field mouse Pressed");
    }

    /**
     * Shows the controls the layer-3 code needs: nothing for Bridged (2, 3) and Dynamic MER (8,
     * 9); the twenty static-IP fields for codes whose array entry is false (4 to 7); user name,
     * password and authentication otherwise. A listed ISP's code comes from the database; for the
     * custom row it is the protocol combo index * 2, the LLC/SNAP variant.
     */
    void UpdateProtocolParameters()
    {
        CStringList ispList = ispInfo.getIspList(CountryFlagCurrent); 

        // Protocol index: from the ISP database, or protocol selection * 2 for a custom ISP
        int _selectLayer3ProtocolInt = -1 ;

        if((jISPList.getSelectedIndex()>=0)&&(jISPList.getSelectedIndex()<ispList.GetCount()))
        {
            String _ISP = (String)jISPList.getSelectedValue();
            _selectLayer3ProtocolInt = ispInfo.getIspLayer3ProtocolInt(CountryFlagCurrent,_ISP);
        }
        else { _selectLayer3ProtocolInt = jProtocolComboBox.getSelectedIndex()*2;}

        // Example: the custom row with Dynamic MER (combo index 4) gives code 8, so the login
        // panel is hidden and Apply is enabled.
        if((_selectLayer3ProtocolInt==2)||(_selectLayer3ProtocolInt==3)||(_selectLayer3ProtocolInt==8)||(_selectLayer3ProtocolInt==9))
        {
            jConnectionLoginPanel.setVisible(false);
            jUserNameField.setVisible(false);
            jPasswordField.setVisible(false); 
            jUserNameLabel.setVisible(false);
            jPasswordLabel.setVisible(false);
            jAuthenticationLabel.setVisible(false);
            jAuthenticationComboBox.setVisible(false);
            jIPAddressField1.setVisible(false); 
            jIPAddressField2.setVisible(false); 
            jIPAddressField3.setVisible(false); 
            jIPAddressField4.setVisible(false); 
            jSubnetMaskField1.setVisible(false); 
            jSubnetMaskField2.setVisible(false); 
            jSubnetMaskField3.setVisible(false); 
            jSubnetMaskField4.setVisible(false); 
            jDNSprimField1.setVisible(false);
            jDNSprimField2.setVisible(false);
            jDNSprimField3.setVisible(false);
            jDNSprimField4.setVisible(false);
            jDNSsecField1.setVisible(false); 
            jDNSsecField2.setVisible(false); 
            jDNSsecField3.setVisible(false);
            jDNSsecField4.setVisible(false);
            jGatewayField1.setVisible(false); 
            jGatewayField2.setVisible(false); 
            jGatewayField3.setVisible(false);
            jGatewayField4.setVisible(false);
            jBorder1.setVisible(false);
            jBorder2.setVisible(false);
            jBorder3.setVisible(false);	
            // Apply is enabled outright, since these protocols have no fields to check.
            jApplyButton.setEnabled(true);
        }	
        else
        {
            // Codes out of range fail this test and fall through to the PPP layout. Example:
            // Static MER at combo index 3 gives code 6, whose entry is false, so the IP rows are
            // shown.
            if((_selectLayer3ProtocolInt>=0)&&(_selectLayer3ProtocolInt<12) && (Layer3ProtocolUserNameArray [_selectLayer3ProtocolInt] ==false))
            {
                jConnectionLoginPanel.setVisible(true);
                jUserNameField.setVisible(false);
                jPasswordField.setVisible(false);
                jUserNameLabel.setVisible(false);
                jPasswordLabel.setVisible(false);
                jAuthenticationLabel.setVisible(false);
                jAuthenticationComboBox.setVisible(false);
                jIPAddressField1.setVisible(true); 
                jIPAddressField2.setVisible(true); 
                jIPAddressField3.setVisible(true); 
                jIPAddressField4.setVisible(true); 
                jSubnetMaskField1.setVisible(true); 
                jSubnetMaskField2.setVisible(true); 
                jSubnetMaskField3.setVisible(true); 
                jSubnetMaskField4.setVisible(true); 
                jDNSprimField1.setVisible(true);
                jDNSprimField2.setVisible(true);
                jDNSprimField3.setVisible(true);
                jDNSprimField4.setVisible(true);
                jDNSsecField1.setVisible(true); 
                jDNSsecField2.setVisible(true); 
                jDNSsecField3.setVisible(true);
                jDNSsecField4.setVisible(true);
                jGatewayField1.setVisible(true); 
                jGatewayField2.setVisible(true); 
                jGatewayField3.setVisible(true);
                jGatewayField4.setVisible(true);
                jBorder1.setVisible(true);
                jBorder2.setVisible(true);
                jBorder3.setVisible(true);

                // 171 pixels fit the three group panels, which end at 139 + 28 = 167. The PPP
                // layout below uses 100, enough for the password row that ends at 67 + 30 = 97.
                jConnectionLoginPanel.setBounds(new Rectangle(194, 131, 300, 171));

            }
            else
            {
                jConnectionLoginPanel.setVisible(true);
                jUserNameField.setVisible(true);
                jPasswordField.setVisible(true);
                jUserNameLabel.setVisible(true);
                jPasswordLabel.setVisible(true);
                jAuthenticationLabel.setVisible(true);
                jAuthenticationComboBox.setVisible(true);
                jIPAddressField1.setVisible(false); 
                jIPAddressField2.setVisible(false); 
                jIPAddressField3.setVisible(false); 
                jIPAddressField4.setVisible(false); 
                jSubnetMaskField1.setVisible(false); 
                jSubnetMaskField2.setVisible(false); 
                jSubnetMaskField3.setVisible(false); 
                jSubnetMaskField4.setVisible(false); 
                jDNSprimField1.setVisible(false);
                jDNSprimField2.setVisible(false);
                jDNSprimField3.setVisible(false);
                jDNSprimField4.setVisible(false);
                jDNSsecField1.setVisible(false); 
                jDNSsecField2.setVisible(false); 
                jDNSsecField3.setVisible(false);
                jDNSsecField4.setVisible(false);
                jGatewayField1.setVisible(false); 
                jGatewayField2.setVisible(false); 
                jGatewayField3.setVisible(false);
                jGatewayField4.setVisible(false);
                jBorder1.setVisible(false);
                jBorder2.setVisible(false);
                jBorder3.setVisible(false);

                jConnectionLoginPanel.setBounds(new Rectangle(194, 131, 300, 100));
            }
        }

    }

    /**
     * Loads the selected database ISP into the parameter controls and locks them; for the
     * not-listed row it unlocks them and opens the parameter panel.
     */
    void UpdateIspParameters()
    {
        CStringList ispList = ispInfo.getIspList(CountryFlagCurrent); 

        if((jISPList.getSelectedIndex()>=0)&&(jISPList.getSelectedIndex()<ispList.GetCount()))
        {
            jVPITextField.setEnabled(false);
            jVCITextField.setEnabled(false);
            jModulationComboBox.setEnabled(false);
            jAuthenticationComboBox.setEnabled(false);
            jEncapsulationComboBox.setEnabled(false);
            jProtocolComboBox.setEnabled(false);
            // Runs before the combo boxes are set, because it takes the code from the database;
            // setting the protocol combo below fires its listener, which runs it again with the
            // same code.
            UpdateProtocolParameters();

            // The ISP's list text, together with CountryFlagCurrent, is the key into ispInfo; the
            // layer-3 code it returns indexes the ENCAPS table below.
            String _ISP = (String)jISPList.getSelectedValue();
            int _selectLayer3ProtocolInt = ispInfo.getIspLayer3ProtocolInt(CountryFlagCurrent,_ISP); 
            int _selectAuthenticationInt = ispInfo.getIspAuthenticationInt(CountryFlagCurrent,_ISP); 
          
            jVCITextField.setText(ispInfo.getIspVCI(CountryFlagCurrent,_ISP)); 
            jVPITextField.setText(ispInfo.getIspVPI(CountryFlagCurrent,_ISP)); 

            //Select the right Protocol
            //Selct a good encapsulation
            String [] ENCAPS = new String [12]; 
            ENCAPS[0] = "0 - RFC 2364 PPPoverATM LLC/SNAP \t\t     (ATM, ENCAP=0)";
            ENCAPS[1] = "1 - RFC 2364 PPPoverATM VCMux\t\t     (ATM, ENCAP=1)";
            ENCAPS[2] = "2 - RFC 1483 IPoverATM Bridged LLC/SNAP\t     (LAN, ENCAP=0)";
            ENCAPS[3] = "3 - RFC 1483 IPoverATM Bridged VCMux\t     (LAN, ENCAP=1)";
            ENCAPS[4] = "4 - RFC 1483 IPoverATM Routed LLC/SNAP\t     (LAN, ENCAP=2)";
            ENCAPS[5] = "5 - RFC 1483 IPoverATM Routed VCMux\t     (LAN, ENCAP=3)";
            ENCAPS[6] = "6 - RFC 1483 IPoverATM Static MER LLC/SNAP\t     (LAN, ENCAP=4)";
            ENCAPS[7] = "7 - RFC 1483 IPoverATM Static MER VCMux\t     (LAN, ENCAP=5)";
            ENCAPS[8] = "8 - RFC 1483 IPoverATM Dynamic MER LLC/SNAP\t     (LAN, ENCAP=6)";
            ENCAPS[9] = "9 - RFC 1483 IPoverATM Dynamic MER VCMux\t     (LAN, ENCAP=7)";

            ENCAPS[10] = "10 - RFC 2516 PPPoverEthernet Embedded LLC/SNAP (WAN, ENCAP=0)";
            ENCAPS[11] = "11 - RFC 2516 PPPoverEthernet Embedded VCMux    (WAN, ENCAP=1)";

            // Selects the first encapsulation item whose text occurs in the code's description.
            // Example: code 7 reads "... Static MER VCMux ..."; LLC/SNAP is not found and VCMux
            // is, so index 1 is chosen. The protocol loop then finds "RFC 1483 IPoverATM Static
            // MER" at index 3.
            for (int i =0;i<jEncapsulationComboBox.getItemCount();i++)
            {
                if(ENCAPS[_selectLayer3ProtocolInt].indexOf((String)jEncapsulationComboBox.getItemAt(i))>=0)
                {
                    jEncapsulationComboBox.setSelectedIndex(i);
                    break;
                }
            }

            for (int i =0;i<jProtocolComboBox.getItemCount();i++)
            {
                if(ENCAPS[_selectLayer3ProtocolInt].indexOf((String)jProtocolComboBox.getItemAt(i))>=0)
                {
                    jProtocolComboBox.setSelectedIndex(i);
                    break;
                }
            }
            // Modulation and authentication indices come straight from the database integers and
            // must lie within the combo boxes' item ranges, since setSelectedIndex rejects others.
            jModulationComboBox.setSelectedIndex(ispInfo.getIspModulationInt(CountryFlagCurrent,_ISP));
            jAuthenticationComboBox.setSelectedIndex(ispInfo.getIspAuthenticationInt(CountryFlagCurrent,_ISP));
            // Stored ahead of Apply, so the flag for this ISP is saved with the rest of the
            // settings.
            Settings.RateMaxvisible = ispInfo.isRateMaxvisible(CountryFlagCurrent,_ISP);

            setISPPicture(CountryFlagCurrent,_ISP);
            jShowConfig.setEnabled(true);
            // The parameter panel closes when moving to a listed ISP, unless the user had ticked
            // the box.
            if(ShowConfigWasChecked==false)
            {
                jConfigISPPanel.setVisible(false);
                jShowConfig.setSelected(false);
            }
        }
        else
        {
            //reset to default disabled ISP definition by default
            jVPITextField.setEnabled(true);
            // Not-listed row or no selection: the parameters become editable, the default logo is
            // shown, and the panel is forced open with its checkbox ticked and locked, so it
            // cannot be hidden while custom values are needed.
            jVCITextField.setEnabled(true);
            jModulationComboBox.setEnabled(true);
            jAuthenticationComboBox.setEnabled(true);
            jEncapsulationComboBox.setEnabled(true);
            jProtocolComboBox.setEnabled(true);

            jISPLogoLabel.setIcon(new ImageIcon(imagesFolderPath + "ispdefault.jpg")); 

            jConfigISPPanel.setEnabled(true);
            jConfigISPPanel.setVisible(true);
            jShowConfig.setSelected(true);
            jShowConfig.setEnabled(false);
        }

    }

    private void UpdateIspFocus()
    {
        // Rebuilds the Tab order for the fields visible for the current ISP or custom protocol,
        // after a fresh Apply check. It sets setNextFocusableComponent links, so each branch links
        // only the controls it names and leaves earlier links in place.
        AllFields_TextCheck();
        
	// The country box always passes Tab to the ISP list, whatever is selected.
	jChoiceCountry.setNextFocusableComponent(jISPList);
        CStringList ispList = ispInfo.getIspList(CountryFlagCurrent); 

        if((jISPList.getSelectedIndex()>=0)&&(jISPList.getSelectedIndex()<ispList.GetCount()))
        {  

            String _ISP = (String)jISPList.getSelectedValue();
            int _selectLayer3Protocol = ispInfo.getIspLayer3ProtocolInt(CountryFlagCurrent,_ISP); 

            // Halving the layer-3 code gives the protocol family in combo order: 0 and 5 are PPP
            // with login fields, 2 and 3 are Routed and Static MER with IP fields, 1 and 4 have no
            // entry fields. Example: code 11 / 2 = 5, PPP.
            switch(_selectLayer3Protocol/2)
            {
            case 0:
            case 5:
                jISPList.setNextFocusableComponent(jUserNameField);
                jUserNameField.setNextFocusableComponent(jPasswordField);
                jPasswordField.setNextFocusableComponent(jShowConfig);
                break;

            case 2:
            case 3:
                jISPList.setNextFocusableComponent(jIPAddressField1);
                jIPAddressField1.setNextFocusableComponent(jIPAddressField2);
                jIPAddressField2.setNextFocusableComponent(jIPAddressField3);
                jIPAddressField3.setNextFocusableComponent(jIPAddressField4);
                jIPAddressField4.setNextFocusableComponent(jSubnetMaskField1);
                jSubnetMaskField1.setNextFocusableComponent(jSubnetMaskField2);
                jSubnetMaskField2.setNextFocusableComponent(jSubnetMaskField3);
                jSubnetMaskField3.setNextFocusableComponent(jSubnetMaskField4);
                jSubnetMaskField4.setNextFocusableComponent(jDNSprimField1);
                jDNSprimField1.setNextFocusableComponent(jDNSprimField2);
                jDNSprimField2.setNextFocusableComponent(jDNSprimField3);
                jDNSprimField3.setNextFocusableComponent(jDNSprimField4);
                jDNSprimField4.setNextFocusableComponent(jDNSsecField1);
                jDNSsecField1.setNextFocusableComponent(jDNSsecField2);
                jDNSsecField2.setNextFocusableComponent(jDNSsecField3);
                jDNSsecField3.setNextFocusableComponent(jDNSsecField4);
                jDNSsecField4.setNextFocusableComponent(jGatewayField1);
                jGatewayField1.setNextFocusableComponent(jGatewayField2);
                jGatewayField2.setNextFocusableComponent(jGatewayField3);
                jGatewayField3.setNextFocusableComponent(jGatewayField4);
                jGatewayField4.setNextFocusableComponent(jShowConfig);
                break;

            default:
                // Bridged and Dynamic MER have no visible entry fields, so Tab goes from the list
                // straight to the checkbox.
                jISPList.setNextFocusableComponent(jShowConfig);
                break;

            }
        }
        else
        {
            // ISP Not Listed was selected

            int indexSelected;

            // The custom parameters are editable here, so Tab walks VPI, VCI and modulation before
            // the protocol-specific fields.
            jISPList.setNextFocusableComponent(jVPITextField);
            jVPITextField.setNextFocusableComponent(jVCITextField);

            jVCITextField.setNextFocusableComponent(jModulationComboBox);
            indexSelected = jProtocolComboBox.getSelectedIndex();
            // PPP (index 0 or 5) goes from modulation to authentication; the other protocols hide
            // authentication, so Tab goes to encapsulation instead.
            if ((indexSelected == 0)||(indexSelected > 4))
            {
                jModulationComboBox.setNextFocusableComponent(jAuthenticationComboBox);
            }
            else
            {
                jModulationComboBox.setNextFocusableComponent(jEncapsulationComboBox);
            }   
            jEncapsulationComboBox.setNextFocusableComponent(jProtocolComboBox);
        
            switch (indexSelected)
            {
            case 0:
            case 5:
                jProtocolComboBox.setNextFocusableComponent(jUserNameField);
                jUserNameField.setNextFocusableComponent(jPasswordField);
                break;

            case 2: //Routed
            case 3: //Static MER

                jProtocolComboBox.setNextFocusableComponent(jIPAddressField1);
                jIPAddressField1.setNextFocusableComponent(jIPAddressField2);
                jIPAddressField2.setNextFocusableComponent(jIPAddressField3);
                jIPAddressField3.setNextFocusableComponent(jIPAddressField4);
                jIPAddressField4.setNextFocusableComponent(jSubnetMaskField1);
                jSubnetMaskField1.setNextFocusableComponent(jSubnetMaskField2);
                jSubnetMaskField2.setNextFocusableComponent(jSubnetMaskField3);
                jSubnetMaskField3.setNextFocusableComponent(jSubnetMaskField4);
                jSubnetMaskField4.setNextFocusableComponent(jDNSprimField1);
                jDNSprimField1.setNextFocusableComponent(jDNSprimField2);
                jDNSprimField2.setNextFocusableComponent(jDNSprimField3);
                jDNSprimField3.setNextFocusableComponent(jDNSprimField4);
                jDNSprimField4.setNextFocusableComponent(jDNSsecField1);
                jDNSsecField1.setNextFocusableComponent(jDNSsecField2);
                jDNSsecField2.setNextFocusableComponent(jDNSsecField3);
                jDNSsecField3.setNextFocusableComponent(jDNSsecField4);
                jDNSsecField4.setNextFocusableComponent(jGatewayField1);
                jGatewayField1.setNextFocusableComponent(jGatewayField2);
                jGatewayField2.setNextFocusableComponent(jGatewayField3);
                jGatewayField3.setNextFocusableComponent(jGatewayField4);
                break;

            default:
                break;

            }         
        }
    }

    void jShowConfigCheckbox_actionPerformed(ActionEvent e) 
    {
        // Records the user's choice, so later ISP changes keep the panel open or closed to match.
        if(jShowConfig.isSelected())
        {
            jConfigISPPanel.setVisible(true);
            ShowConfigWasChecked = true;
        }
        else
        {
            jConfigISPPanel.setVisible(false);
            ShowConfigWasChecked = false;
        }
    }

    void SendMessageToMailBox(int messageType,String MessageString)
    {
        // Posts one message to the m_nTo client. It holds the mailbox monitor, waits in 250 ms
        // slices until canSend reports it may send, sends, then calls notify to wake one thread
        // waiting on the mailbox. wait releases the monitor during each slice, so other threads
        // can use the mailbox meanwhile. An interrupt drops the message after logging.
        try 
        {
            synchronized (mailBox) 
            {
                while (!mailBox.canSend(m_nTo)) 
                {
                    mailBox.wait(250);
                }
                mailBox.sendMessage(m_nTo, MessageString, messageType, m_nFrom);
                mailBox.notify();
            }
        } catch (InterruptedException e) 
        {
            System.out.println("Interruption error occurred:");
        }
    }

    void UpdateISPList()
    {
        // Starts from a fresh ISPSetting, so the list opens on its first row.
        UpdateISPList(new ISPSetting());
    }

    ISPSetting UpdateISPList(ISPSetting _settings)
    {
        // Rebuilds the ISP list for CountryFlagCurrent, clamps _settings.ISP to the rows shown,
        // selects it and returns the same object. When the database offers a not-listed entry, or
        // the country code itself is notlisted, one extra row is appended and the default custom
        // layout (VPI 8, VCI 32, login rows) is set up.
        CStringList ispList = ispInfo.getIspList(CountryFlagCurrent); 

        //ISP List panel
        if((ispInfo.isNotListedSupported()) || (StringUtil.compareToIgnoreCase(CountryFlagCurrent,"notlisted") == 0))
        {
            ISPListdata = new String[ispList.GetCount()+1];
        }
        else
        {
            ISPListdata = new String[ispList.GetCount()];
        }

        int i;
        // After this loop, i equals the database count, which is exactly the index of the extra
        // row.
        for(i = 0; i<ispList.GetCount(); i++)
        {
            ISPListdata[i] = new String(ispList.Get(i));
        }        
        if((ispInfo.isNotListedSupported()) || (StringUtil.compareToIgnoreCase(CountryFlagCurrent,"notlisted") == 0))
        {
            ISPListdata[i] = new String(Messages.getString("NotListed"));
            // The default custom values are written whenever the list is rebuilt with an extra
            // row. When a listed ISP is then selected with the listener attached,
            // UpdateIspParameters overwrites them with that ISP's values.
            jVCITextField.setText("32");
            jVPITextField.setText("8");

            jConnectionLoginPanel.setVisible(true);
            jUserNameField.setVisible(true);
            jPasswordField.setVisible(true);
            jUserNameLabel.setVisible(true);
            jPasswordLabel.setVisible(true);
            jAuthenticationLabel.setVisible(true);
            jAuthenticationComboBox.setVisible(true);
            jIPAddressField1.setVisible(false); 
            jIPAddressField2.setVisible(false); 
            jIPAddressField3.setVisible(false); 
            jIPAddressField4.setVisible(false); 
            jSubnetMaskField1.setVisible(false); 
            jSubnetMaskField2.setVisible(false); 
            jSubnetMaskField3.setVisible(false); 
            jSubnetMaskField4.setVisible(false); 
            jDNSprimField1.setVisible(false);
            jDNSprimField2.setVisible(false);
            jDNSprimField3.setVisible(false);
            jDNSprimField4.setVisible(false);
            jDNSsecField1.setVisible(false); 
            jDNSsecField2.setVisible(false); 
            jDNSsecField3.setVisible(false);
            jDNSsecField4.setVisible(false);
            jGatewayField1.setVisible(false); 
            jGatewayField2.setVisible(false); 
            jGatewayField3.setVisible(false);
            jGatewayField4.setVisible(false);
            jBorder1.setVisible(false);
            jBorder2.setVisible(false);
            jBorder3.setVisible(false);	
            jConnectionLoginPanel.setBounds(new Rectangle(194, 131, 300, 100));

        }
        // setListData replaces the model and clears the selection; the setSelectedIndex below then
        // sets it again.
        jISPList.setListData(ISPListdata);
        jISPList.setDoubleBuffered(true);

        // Valid rows are 0..count-1, plus count itself when the extra row exists. Example: 4
        // database ISPs with the extra row accept 0 to 4; a saved 6 or -1 becomes 0.
        if((_settings.ISP<0)
           || (_settings.ISP>=ispList.GetCount()
               +((ispInfo.isNotListedSupported()) || (StringUtil.compareToIgnoreCase(CountryFlagCurrent,"notlisted") == 0)?1:0)))
            {_settings.ISP = 0;}

        // An index at or past the database count can only be the extra row, so the setting is
        // marked as custom.
        if (_settings.ISP >= ispList.GetCount())
        {
            _settings.UseCustomParams = true;
        }

        // Once the list listener is attached, this selection fires jISPList_valueChanged, which
        // loads the parameters; it counts as a change even for the same index, because setListData
        // cleared the selection.
        jISPList.setSelectedIndex(_settings.ISP);
        return (_settings);
    }

    void jApplyButton_actionPerformed(ActionEvent e) 
    {
        ApplyButtonAction();       
    }
    
    private boolean IsGatewayValid()
    {
        // Only Routed and Static MER use a gateway
        int indexSelected = jProtocolComboBox.getSelectedIndex();
        if ((indexSelected != 2) && (indexSelected != 3))
        {
            return true;
        }
        Integer mask1;
        Integer mask2;
        Integer mask3;
        Integer mask4;        
        Integer gateway1;
        Integer gateway2;
        Integer gateway3;
        Integer gateway4;        
        Integer ip1;
        Integer ip2;
        Integer ip3;
        Integer ip4;        
        try
        {            
            String strIP1 = jIPAddressField1.getText(); 
            String strIP2 = jIPAddressField2.getText();
            String strIP3 = jIPAddressField3.getText();
            String strIP4 = jIPAddressField4.getText();
            ip1 = Integer.valueOf(strIP1);
            ip2 = Integer.valueOf(strIP2);
            ip3 = Integer.valueOf(strIP3);
            ip4 = Integer.valueOf(strIP4);
            
            String strm1 = jSubnetMaskField1.getText();
            String strm2 = jSubnetMaskField2.getText();
            String strm3 = jSubnetMaskField3.getText();
            String strm4 = jSubnetMaskField4.getText();
            mask1 = Integer.valueOf(strm1);
            mask2 = Integer.valueOf(strm2);
            mask3 = Integer.valueOf(strm3);
            mask4 = Integer.valueOf(strm4);
                        
            String strg1 = jGatewayField1.getText();
            String strg2 = jGatewayField2.getText();
            String strg3 = jGatewayField3.getText();
            String strg4 = jGatewayField4.getText();
            gateway1 = Integer.valueOf(strg1);
            gateway2 = Integer.valueOf(strg2);
            gateway3 = Integer.valueOf(strg3);
            gateway4 = Integer.valueOf(strg4);
            
        }
        catch(Exception ex1)
        {
            return false;
        }        
        if((ip1.intValue()&mask1.intValue())!=(gateway1.intValue()&mask1.intValue())) {
            return false;
        }
        if((ip2.intValue()&mask2.intValue())!=(gateway2.intValue()&mask2.intValue())) {
            return false;
        }
        if((ip3.intValue()&mask3.intValue())!=(gateway3.intValue()&mask3.intValue())) {
            return false;
        }
        if((ip4.intValue()&mask4.intValue())!=(gateway4.intValue()&mask4.intValue())) {
            return false;
        }
        //gateway == IP
        if ((ip1.intValue()==gateway1.intValue()) && (ip2.intValue()==gateway2.intValue()) && (ip3.intValue()==gateway3.intValue()) && (ip4.intValue()==gateway4.intValue()))            
        {
            // A gateway equal to the host address passes the subnet test, so it is rejected
            // separately.
            return false;
        }
        return true;
    }
    
    public void ApplyButtonAction()
    {
        // Checks the gateway, then locks the form, saves the settings, flattens them into a
        // CRLF-separated message and posts it to the m_nTo client. The form stays locked after
        // sending; CancelApply is what unlocks it here. An invalid gateway only shows an error and
        // returns with the form still editable.
        if(IsGatewayValid()==false) {
            jInstructionPane.setForeground(skin.getInstructionPanelForegroundERROR());
            jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));  
            jInstructionPane.setText(Messages.getString("InvalidGatewayMsg"));
            return;
        } 
        // While applying, the close button does nothing, so the program cannot be ended mid-apply
        // that way; CancelApply later sets dispose-on-close.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Blocks the focus and click help handlers, so the apply message below is not overwritten.
        isFocusSwitchAllowed = false;
        jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));  

        //Instruction if still OK to close.
        jInstructionPane.setText(Messages.getString("InstuctionWhenApplyConfigMsg"));
        jInstructionPane.setForeground(skin.getInstructionPanelForeground());
        
        // disable fields
        jVPITextField.setEnabled(false);
        jVCITextField.setEnabled(false);
        jModulationComboBox.setEnabled(false);
        jAuthenticationComboBox.setEnabled(false);
        jEncapsulationComboBox.setEnabled(false);
        jProtocolComboBox.setEnabled(false);
        // The country box and ISP list are locked as well, so the indices saved below stay those
        // of the configuration being sent.
        jISPList.setEnabled(false);
        jApplyButton.setEnabled(false);
        jUserNameField.setEnabled(false);
        jPasswordField.setEnabled(false);
        
        jIPAddressField1.setEnabled(false);		jIPAddressField2.setEnabled(false);		jIPAddressField3.setEnabled(false); 
        jIPAddressField4.setEnabled(false);		jSubnetMaskField1.setEnabled(false);	jSubnetMaskField2.setEnabled(false); 
        jSubnetMaskField3.setEnabled(false);	jSubnetMaskField4.setEnabled(false);
        jDNSprimField1.setEnabled(false);		jDNSprimField2.setEnabled(false);		jDNSprimField3.setEnabled(false);
        jDNSprimField4.setEnabled(false);		jDNSsecField1.setEnabled(false);
        jDNSsecField2.setEnabled(false);		jDNSsecField3.setEnabled(false);		jDNSsecField4.setEnabled(false);
        jGatewayField1.setEnabled(false);		jGatewayField2.setEnabled(false);	    jGatewayField3.setEnabled(false);
        jGatewayField4.setEnabled(false);	
        
        _menubar.disable();
        jChoiceCountry.setEnabled(false);
        jShowConfig.setEnabled(false);
        jInstructionPane.setEnabled(false);
        
        String _modulation = new String();
        String _connType   = new String();
        String _authStr    = new String();
        String _encaps     = new String();	
        int _encapsInt = 0;
        // Everything is read from the widgets at this moment; fields hidden for the current
        // protocol are still read and saved, such as the IP octets of a PPP setup.
        Settings.Country = jChoiceCountry.getSelectedIndex();
        Settings.ISP = jISPList.getSelectedIndex();
        Settings.Modulation = jModulationComboBox.getSelectedIndex();
        Settings.Authentication = jAuthenticationComboBox.getSelectedIndex();
        Settings.Protocol = jProtocolComboBox.getSelectedIndex();
        Settings.Encaps = jEncapsulationComboBox.getSelectedIndex();
        Settings.VPI = jVPITextField.getText();
        Settings.VCI = jVCITextField.getText();

        Settings.UserName = jUserNameField.getText();
		Settings.Password = new String (jPasswordField.getPassword());
		// Octets are joined with dots even when empty, so an unfilled address is saved and sent as
		// "...".
		Settings.IPAddress = jIPAddressField1.getText() + "." + jIPAddressField2.getText() + "." + jIPAddressField3.getText() + "." + jIPAddressField4.getText(); //IP Address
		Settings.SubnetMask = jSubnetMaskField1.getText() + "." + jSubnetMaskField2.getText() + "." + jSubnetMaskField3.getText() + "." + jSubnetMaskField4.getText();
	    Settings.DNSprim = jDNSprimField1.getText() + "." + jDNSprimField2.getText() + "." + jDNSprimField3.getText() + "." + jDNSprimField4.getText();
		Settings.DNSsec = jDNSsecField1.getText() + "." + jDNSsecField2.getText() + "." + jDNSsecField3.getText() + "." + jDNSsecField4.getText();
		Settings.Gateway = jGatewayField1.getText() + "." + jGatewayField2.getText() + "." + jGatewayField3.getText() + "." + jGatewayField4.getText(); //Gateway IP
        // Saved before sending, so the file holds the applied settings, password encrypted, even
        // if the send is interrupted.
        WriteCurrentSettings(ISPSelection.settingsFile,Settings);
        // LAN flag sent as the last fixed line: "1" for the four IPoverATM protocols, "0" for
        // PPPoA and PPPoE.
        String bLANVisible = "0";

        //What to do with the ISP selection
        switch (Settings.Modulation)
        {
        // An index of -1 matches no case and leaves the text empty, which then goes out as an
        // empty line; authentication below behaves the same way.
        case 0: _modulation = "gdmt";  break;
        case 1: _modulation = "ansi"; break;
        case 2: _modulation = "multi"; break;
        }

        switch (Settings.Protocol) {
	        // Maps the protocol index to a connection type and to the base encapsulation number of
	        // its pair. Example: Static MER (3) with VCMux (1) gives 4 + 1 = 5 and LAN; PPPoE (5)
	        // with LLC/SNAP (0) gives 0 and WAN.
	        case 0: _encapsInt = 0; _connType = "ATM";break;
	        case 1: _encapsInt = 0; _connType = "LAN";bLANVisible = "1";break;
	        case 2: _encapsInt = 2; _connType = "LAN";bLANVisible = "1"; break;
	        case 3: _encapsInt = 4; _connType = "LAN";bLANVisible = "1"; break;
	        case 4: _encapsInt = 6; _connType = "LAN";bLANVisible = "1"; break;
	        case 5: _encapsInt = 0; _connType = "WAN";break;
        }
        // The encapsulation index, 0 or 1 when selected, picks the LLC/SNAP or VCMux member of the
        // pair.
        _encapsInt += Settings.Encaps;
	
        switch (Settings.Authentication)
        {
        case 0: _authStr = "chap";  break;
        case 1: _authStr = "pap"; break;
        }
        // The number goes out as decimal text, for example "5".
        _encaps = String.valueOf(_encapsInt);

        try 
        {
            // Same wait-until-free pattern as SendMessageToMailBox; the whole message is built and
            // sent while the monitor is held.
            synchronized (mailBox) 
            {
                while (!mailBox.canSend(m_nTo)) 
                {
                    mailBox.wait(250);
                }

                String strUserName = Settings.UserName;
                // An empty user name becomes "." so its line is not blank. The password is sent as
                // typed, and an empty one gives an empty line.
                if(strUserName.length() == 0) strUserName = ".";
                
                String strUserPassword = Settings.Password;
                
                String strIPAddress = Settings.IPAddress;
                if(strIPAddress.length() == 0) strIPAddress = ".";
 
                String strSubnetMask= Settings.SubnetMask;
                if(strSubnetMask.length() == 0) strSubnetMask = ".";
                
                String strPrimary = Settings.DNSprim;
                if(strPrimary.length() == 0) strPrimary = ".";
   
                String strSecondary = Settings.DNSsec;
                if(strSecondary.length() == 0) strSecondary = ".";
                
                String strGateway = Settings.Gateway;
                if(strGateway.length() == 0) strGateway = ".";
                
                // Fourteen lines in fixed order: VPI, VCI, connection type, authentication,
                // encapsulation number, modulation, user name, password, IP address, subnet mask,
                // primary DNS, secondary DNS, gateway, LAN flag. Lines carry no keys and are known
                // only by position, so inserting or reordering one shifts the meaning of every
                // later line.
                String Settings_STR =   (Settings.VPI + "\r\n" +
                                        Settings.VCI + "\r\n" + 
                                        _connType + "\r\n" +              
                                        _authStr + "\r\n" +	 
                                        _encaps + "\r\n" +
                                        _modulation + "\r\n" + 
                                        strUserName + "\r\n" + 
                                        strUserPassword + "\r\n" + 
                                        strIPAddress + "\r\n" +
                        		   strSubnetMask + "\r\n" +
                        		   strPrimary + "\r\n" +
                        		   strSecondary + "\r\n" +
                        		   strGateway	+ "\r\n" +
                        		   bLANVisible);

                // The country code is looked up by the saved combo index, which follows the order
                // the combo box was filled in.
                String strCountry = listCountry.Get(Settings.Country);
                CStringList ispList = ispInfo.getIspList(strCountry); 
                // Only database ISPs add override lines; the not-listed row's index equals the
                // count, so it is skipped.
                if((ispList!=null) && (Settings.ISP < ispList.GetCount()))
                {
                    
                    String strISP = ispList.Get(Settings.ISP);
                    
                    String cmvOverride;
                    int iOverride = 0;
                    // Appends the database's override lines for this ISP, numbered from 0, until
                    // ispInfo returns an empty string. Each goes on its own CRLF-separated line
                    // after the fourteen fixed ones.
                    while(true)
                    {
                        cmvOverride = ispInfo.getIspCmvOverride(strCountry,strISP,iOverride);
                        if (cmvOverride.length() == 0) break;
                        Settings_STR = Settings_STR + "\r\n" + cmvOverride;  
                        iOverride++;
                    } 
                }
                // Sent with message type 16384 and this client's id while the mailbox monitor is
                // still held; notify then wakes one waiting thread.
                mailBox.sendMessage(m_nTo, Settings_STR, 16384, m_nFrom);
                mailBox.notify();
            }
        } 
        catch (InterruptedException e)
        {
            System.out.println("Interruption error occurred:");
        }
    }  
 
    public void CancelApply()
    {
        // Undoes the apply lock: closing now disposes the window, the cursor returns to normal,
        // help handlers work again, every control is re-enabled, and the failure text is shown in
        // the error colour. isFocusSwitchAllowed is restored here, so later focus handlers show
        // their help texts again.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        isFocusSwitchAllowed = true;
        // Show the failure instruction
        jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
        Set_Instruction_Content(Messages.getString("InstuctionWhenApplyFailedMsg"));

        // The colour is set after Set_Instruction_Content, which changes the text and enabled
        // states but not the colour.
        jInstructionPane.setForeground(skin.getInstructionPanelForegroundERROR());

    }

    //*************************************
    // Convert a dotted subnet mask to hex
    //*************************************
    String Quad2Hex(String strIPAddress)
    {
        int posIP = 0;
        int nPointIndex = 0;
        int nQuadIndex = 0;
        int nIPByte = 0;
        String strIPString;
        String strIPHex = new String("0x");

        try
        {
            // Runs exactly four times whatever the input holds; once the text is used up, further
            // octets see an empty substring. Example: "255.0" gives ff, 00, then 00 twice without
            // parsing; "255.255" tries to parse an empty third octet and returns "".
            while (nQuadIndex < 4) 
            {
                nPointIndex = strIPAddress.indexOf('.', posIP);
                if (nPointIndex == -1) 
                {
                    strIPString =  strIPAddress.substring(posIP,strIPAddress.length());
                    posIP = strIPAddress.length();
                }
                else 
                {
                    strIPString = strIPAddress.substring(posIP,nPointIndex);
                    posIP = nPointIndex+1;
                } 

                // An octet is parsed only if it is the first one or the previous value was 255 or
                // more; otherwise it is forced to 0.
                if (nQuadIndex == 0 || nIPByte >= 255) 
                    nIPByte = Integer.parseInt(strIPString);
                else 
                    nIPByte = 0;

                // Values between prefix bytes round down: 200 falls in 192..223 and gives c0.
                if (nIPByte >= 255) 
                    strIPHex = strIPHex+"ff";
                else if (nIPByte < 128) strIPHex = strIPHex+"00";
                else if (nIPByte < 192) strIPHex = strIPHex+"80";
                else if (nIPByte < 224) strIPHex = strIPHex+"c0";
                else if (nIPByte < 240) strIPHex = strIPHex+"e0";
                else if (nIPByte < 248) strIPHex = strIPHex+"f0";
                else if (nIPByte < 252) strIPHex = strIPHex+"f8";
                else if (nIPByte < 254) strIPHex = strIPHex+"fc";
                else strIPHex = strIPHex+"fe";
                nQuadIndex++;
            }

        }
        catch (NumberFormatException e)
        {
                strIPHex = "";
        }
        return strIPHex;
    }

    /**
     * Focus on the scroll pane is treated as focus on the list itself; jISPList_focusGained does
     * not read its event, so null is passed.
     */
    void scrollPane_focusGained(FocusEvent e) {
		System.out.println("scrollPane_focusGained()");
		jISPList_focusGained(null);
	}


    /**
     * <P> Checks the validity of a VPI.
     * @param vpiStr the VPI value in a String format.
     * @return true if vpi is valid
     */
    boolean checkVPI(String vpiStr)
    {
    	// Empty text leaves vpi at -1, and any parse failure, including a number too large for an
    	// int, also gives -1, so both count as invalid; the accepted range is 0 to 32 inclusive.
    	int vpi = -1;
    	try {
    		if (vpiStr.length() > 0) 
    			vpi = Integer.parseInt(vpiStr, 10);
    	} catch (NumberFormatException e) {
    		System.out.println("NumberFormatException :" + e);
    		vpi = -1;
    	}
    	return vpi >= 0 && vpi <= 32;
    }

    /**
     * Predicts the field text after this keystroke and checks it before the key is inserted.
     * BACKSPACE removes the last character, a digit is appended, and any other character is
     * consumed so it never reaches the field. The prediction assumes the caret is at the end. An
     * invalid digit is not consumed, so an out-of-range value can remain until focusLost pulls
     * focus back. Example: "3" plus a typed 3 predicts 33, above 32, so Apply is disabled and the
     * VPI error shown.
     */
    void jVPITextField_keyTyped(KeyEvent e) {
    	char c = e.getKeyChar();
    	String vpiStr = jVPITextField.getText();
    	if (c == KeyEvent.VK_BACK_SPACE) {
    		if (vpiStr.length() > 0) vpiStr = vpiStr.substring(0,vpiStr.length()-1);
    	} else {
    		// check if c is digit
    		if (!Character.isDigit(c)) {
    			System.out.println("Discarding : " + c + " (" + (int)c + ")");
    			e.consume();
    			return;
    		}
    		vpiStr += c;
    	}
    	if (!checkVPI(vpiStr)) {
    		isFocusSwitchAllowed = false;
    		jApplyButton.setEnabled(false);
    		jInstructionPane.setText(Messages.getString("ISP_ERROR_VPI"));
    	} else {
    		isFocusSwitchAllowed = true;
	        // With focus switching allowed again just above, the focus handler shows the VPI help
	        // in place of any earlier error.
	        jVPITextField_focusGained(null);
	        if (AllFields_TextCheck())
	        {
	            UpdateIspFocus();
	        }
	    }
    }

    /**
     * Leaving the field with an invalid VPI puts focus back into it and keeps Apply disabled; a
     * valid one allows focus switching again and restores the default instruction.
     */
    void jVPITextField_focusLost(FocusEvent e) {
		String vpiStr = jVPITextField.getText();
		if (!checkVPI(vpiStr)) {
	        isFocusSwitchAllowed = false;
			jInstructionPane.setText(Messages.getString("ISP_ERROR_VPI"));
			jVPITextField.requestFocus();
			jApplyButton.setEnabled(false);
		} else {
	        isFocusSwitchAllowed = true;
	        if (AllFields_TextCheck()) 
	            UpdateIspFocus();
	        RestoreDefaultInstructionContent();
		}
    }

    /**
     * <P> Checks the validity of a VCI.
     * @param vciStr the VCI value in a String format.
     * @return true if vci is valid
     */
    boolean checkVCI(String vciStr)
    {
    	// The VCI range is 1 to 255: unlike VPI, zero is rejected. Empty text or a number too
    	// large for an int also count as invalid.
    	int vci = -1;
    	try {
    		if (vciStr.length() > 0) 
    			vci = Integer.parseInt(vciStr, 10);
    	} catch (NumberFormatException e) {
    		System.out.println("NumberFormatException :" + e);
    		vci = -1;
    	}
    	return vci > 0 && vci <= 255;
    }

    /**
     * Same prediction as jVPITextField_keyTyped, checked against the VCI range. On the valid path
     * the VCI help is shown, then replaced at once by the default instruction, which
     * RestoreDefaultInstructionContent writes last.
     */
    void jVCITextField_keyTyped(KeyEvent e) {
    	char c = e.getKeyChar();
    	String vciStr = jVCITextField.getText();
    	if (c == KeyEvent.VK_BACK_SPACE) {
    		if (vciStr.length() > 0) vciStr = vciStr.substring(0,vciStr.length()-1);
    	} else {
    		// check if c is digit
    		if (!Character.isDigit(c)) {
    			System.out.println("Discarding : " + c + " (" + (int)c + ")");
    			e.consume();
    			return;
    		}
    		vciStr += c;
    	}
    	if (!checkVCI(vciStr)) {
    		isFocusSwitchAllowed = false;
    		jApplyButton.setEnabled(false);
    		jInstructionPane.setText(Messages.getString("ISP_ERROR_VCI"));
    	} else {
    		isFocusSwitchAllowed = true;
	        if (AllFields_TextCheck())
	        {
	            UpdateIspFocus();
	        }
	        jVCITextField_focusGained(null);
	        RestoreDefaultInstructionContent();
	    }
    }

    /**
     * Same rule as jVPITextField_focusLost, using the VCI range.
     */
    void jVCITextField_focusLost(FocusEvent e) {
		String vciStr = jVCITextField.getText();
		if (!checkVCI(vciStr)) {
	        isFocusSwitchAllowed = false;
			jInstructionPane.setText(Messages.getString("ISP_ERROR_VCI"));
			jVCITextField.requestFocus();
			jApplyButton.setEnabled(false);
		} else {
	        isFocusSwitchAllowed = true;
		    if (AllFields_TextCheck()) 
	            UpdateIspFocus();
	        RestoreDefaultInstructionContent();
		}
    }
    
  void IP_Extract_4_Fields(String ip)
{
    int i=0;     
	IPField1="";
	IPField2="";
	IPField3="";
	IPField4="";
	// A dot seen before any first-octet digit does not end the first octet, so leading dots and a
	// non-numeric first octet are skipped. Example: "x.5.6.7" gives 5, 6, 7 and an empty fourth.
	while(i < ip.length())
	{
	if((ip.charAt(i)=='.'))
	{
		i++;
		while ((i < ip.length())&&(ip.charAt(i)=='.')) i++;
		if(IPField1.length()>0) break;
	}
	if(i == ip.length()) break;
	if((ip.charAt(i)>='0')&&(ip.charAt(i)<='9')&&(IPField1.length()<3))
	{
		IPField1 = IPField1 + ip.charAt(i);
	}
	i++;
	}       

	// Only three digits were kept, so parsing cannot overflow; 300 exceeds 255 and empties the
	// field.
	if((IPField1.length()>0)&&(new Integer(IPField1).intValue()>255)) IPField1="";
	// Each later loop starts on the character after the previous run of dots and stops after
	// skipping the next run.
	while(i < ip.length())
	{
		if(ip.charAt(i)=='.')
		{
			i++;
          	while ((i < ip.length())&&(ip.charAt(i)=='.')) i++;
			break;
	    }
		else
		{
			if((ip.charAt(i)>='0')&&(ip.charAt(i)<='9')&&(IPField2.length()<3))
			{
	    		IPField2 = IPField2 + ip.charAt(i);
			}
		}
		i++;
	}
	if((IPField2.length()>0)&&(new Integer(IPField2).intValue()>255)) IPField2="";
	while(i < ip.length())
	{
    	if(ip.charAt(i)=='.')
		{
	    	i++;
        	while ((i < ip.length())&&(ip.charAt(i)=='.')) i++;
			break;
		}
    	else
		{
   			if((ip.charAt(i)>='0')&&(ip.charAt(i)<='9')&&(IPField3.length()<3))
			{
        		IPField3 = IPField3 + ip.charAt(i);
			}
    	}
    	i++;
	}
    if((IPField3.length()>0)&&(new Integer(IPField3).intValue()>255)) IPField3="";
	while(i < ip.length())
	{
    	if(ip.charAt(i)=='.')
		{
        	i++;
        	while ((i < ip.length())&&(ip.charAt(i)=='.')) i++;
			break;
    	}        	
		else
		{
   			if((ip.charAt(i)>='0')&&(ip.charAt(i)<='9')&&(IPField4.length()<3))
			{
        		IPField4 = IPField4 + ip.charAt(i);
			}
		}
	i++;
	}
    if((IPField4.length()>0)&&(new Integer(IPField4).intValue()>255)) IPField4="";
}	
  void Check_IP_Field(JTextField _IPAddressField) 
  {
      // Keeps one octet field within three characters and at most 255 without needing a key event.
      // Longer text is cut to its first three characters and the caret clamped to 3; a value over
      // 255 loses the character just before the caret. Example: "256" with the caret at 3 drops
      // index 2 and becomes "25". The text must be digits, since it is parsed with new Integer.
      int CaretPosition=_IPAddressField.getCaretPosition();
      
      String strfixed;
      if(_IPAddressField.getText().length()>3)
      {
          System.out.println("CHECK IP FIELD  len fixed " + _IPAddressField.getText().length());
          _IPAddressField.setText(_IPAddressField.getText().substring(0,3));
      }      
      
      if(CaretPosition>3) CaretPosition=3;
      _IPAddressField.setCaretPosition(CaretPosition);   
      strfixed = _IPAddressField.getText();
      
      if((strfixed.length()>0)&&((strfixed.length()>3)||(new Integer(strfixed).intValue()>255)))
      {
          if(new Integer(strfixed).intValue()>255) System.out.println("CHECK IP FIELD bad value fixed = " + new Integer(strfixed).intValue());
          strfixed = "";
          // Index of the character left of the caret, taken as the one just typed; it is the one
          // left out while copying.
          CaretPosition=_IPAddressField.getCaretPosition()-1;
          
          for(int i=0;i<_IPAddressField.getText().length();i++)
          {
              if(i>3)
              {
                  CaretPosition = 2;
                  break;
              }
              if (CaretPosition != i)      
              {
                  strfixed = strfixed + _IPAddressField.getText().charAt(i);
              }
          }
          _IPAddressField.setCaretPosition(CaretPosition);
          System.out.println("KEY RELEASED strfixed len = " + strfixed.length());
          _IPAddressField.setText(strfixed);
      }
  }

  void Check_IP_Field_On_KeyTyped(JTextField _IPAddressField,KeyEvent e) 
  {
      // Consumes every typed character that is not a digit or BACKSPACE, so letters and dots never
      // enter the field; then caps the text at three characters and the caret at 3.
      if((Character.isDigit(e.getKeyChar()) == false)&&(e.getKeyChar()!= KeyEvent.VK_BACK_SPACE)) e.consume();
      int CaretPosition = _IPAddressField.getCaretPosition();
      
      if(_IPAddressField.getText().length()>3)
      {
          _IPAddressField.setText(_IPAddressField.getText().substring(0,3));
      }
      
      if(CaretPosition>3) CaretPosition=3;
      _IPAddressField.setCaretPosition(CaretPosition);
  }
  
  void Check_IP_Field_On_KeyPressed(JTextField _IPAddressField,JTextField _PrevIPAddressField,JTextField _NextIPAddressField,KeyEvent e) 
  {
      // Handles navigation on key press after rechecking Apply. RIGHT at the end jumps to the next
      // field, LEFT at the start to the previous one, and BACKSPACE at the start moves to the end
      // of the previous field so deleting continues there. getKeyChar is compared with
      // VK_BACK_SPACE because that constant equals the backspace character.
      if(AllFields_TextCheck())
      {
          UpdateIspFocus();
      }
            
      String strfixed = _IPAddressField.getText();
      if(e.getKeyCode()==KeyEvent.VK_RIGHT)
      {
          if(_IPAddressField.getCaretPosition()==strfixed.length()) _NextIPAddressField.requestFocus();
      }
      
      if((e.getKeyCode() == KeyEvent.VK_LEFT)&&(_IPAddressField.getCaretPosition()==0))  
      {
          _PrevIPAddressField.requestFocus();
          return;
      }
      else
      {
          if(e.getKeyChar() == KeyEvent.VK_BACK_SPACE)
          {
              if(_IPAddressField.getCaretPosition()==0)
              {
                  _PrevIPAddressField.requestFocus();
                  _PrevIPAddressField.setCaretPosition(_PrevIPAddressField.getText().length());
              }
          }
      }
              
      int CaretPosition=_IPAddressField.getCaretPosition();
      
      if(_IPAddressField.getText().length()>3)
      {
          _IPAddressField.setText(_IPAddressField.getText().substring(0,3));
      }
      
      if(CaretPosition>3) CaretPosition=3;
      _IPAddressField.setCaretPosition(CaretPosition); 
  }
  
  /**
   * Runs after the text has changed: strips pasted non-digits, rechecks Apply, ignores arrow keys,
   * applies on ENTER, jumps on a period, removes a digit that pushes the value past 255, and moves
   * to the next field once three digits are present. Example: typing 1, 9, 2 advances after the 2;
   * typing 9 after 25 gives 259, which drops the 9 and stays put.
   */
  void Check_IP_Field_On_KeyReleased(JTextField _IPAddressField,JTextField _PrevIPAddressField,JTextField _NextIPAddressField,KeyEvent e) 
  {            
      // text pasted in passes the key filter: keep its digits only
      if(!_IPAddressField.getText().matches("[0-9]*"))
          _IPAddressField.setText(_IPAddressField.getText().replaceAll("[^0-9]", ""));
      if(AllFields_TextCheck())
      {
          UpdateIspFocus();
      }
      
      String strfixed = _IPAddressField.getText();
      
      if((e.getKeyCode() == KeyEvent.VK_RIGHT)||
         (e.getKeyCode() == KeyEvent.VK_LEFT))
      {
          return;
      }
      if(e.getKeyCode() == KeyEvent.VK_ENTER)
      {
          if(jApplyButton.isEnabled())
              ApplyButtonAction();
          return;
      }
      if(strfixed.length()>0)
      {
          // VK_PERIOD equals the '.' character, so this compares the typed character. The period
          // itself was consumed on key typed; it moves focus to the next octet only when this one
          // already has digits.
          if(e.getKeyChar() == KeyEvent.VK_PERIOD)
          {
              _NextIPAddressField.requestFocus();
              return;
          }
          
          if((strfixed.length()>3)||(new Integer(strfixed).intValue()>255))
          {
              if(new Integer(strfixed).intValue()>255) {System.out.println("KEY RELEASED bad value fixed = " + new Integer(strfixed).intValue());}
              strfixed = "";
              int CaretPosition=_IPAddressField.getCaretPosition()-1;

              for(int i=0;i<_IPAddressField.getText().length();i++)
              {
                  if(i>3)
                  {
                      CaretPosition = 2;
                      break;
                  }
                  if (CaretPosition != i)      
                  {
                      strfixed = strfixed + _IPAddressField.getText().charAt(i);
                  }
              }
              _IPAddressField.setCaretPosition(CaretPosition);
              System.out.println("KEY RELEASED strfixed len = " + strfixed.length());
              _IPAddressField.setText(strfixed);
              
          }               
      }
      
      // SHIFT and BACKSPACE are excluded, so releasing them in a full field does not jump forward.
      if(_IPAddressField.getText().length()==3)
      {
          if((e.getKeyCode() != KeyEvent.VK_SHIFT)&&(e.getKeyCode() != KeyEvent.VK_BACK_SPACE)) _NextIPAddressField.requestFocus();
      }
      
      // Final cap in case the text grew past three characters.
      if(_IPAddressField.getText().length()>2)
      {
          _IPAddressField.setText(_IPAddressField.getText().substring(0,3));
      }
      
      
  }
  
  void RestoreDefaultInstructionContent()
  {
        // Always resets colour and font, but sets the text only while focus switching is allowed,
        // so a pending VPI, VCI or apply message keeps its wording.
        jInstructionPane.setForeground(skin.getInstructionPanelForeground());        
        jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz())); 
        if (isFocusSwitchAllowed) jInstructionPane.setText(sISPConfigInstruction);
  }
  
  void SetConnectionTextFieldProperties(JTextField field, int x, int y, int width,int height)
  {
        // Shared look and placement for the twenty octet fields; the rectangle is relative to the
        // group panel the field is added to.
        field.setHorizontalAlignment(SwingConstants.CENTER); 
        field.setFont(fieldFont);
        field.setBackground(skin.getTextFieldBackground());
        field.setForeground(skin.getTextFieldForeground());
        field.setBounds(new Rectangle(x, y, width, height));                    	
  }
}
