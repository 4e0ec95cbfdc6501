/*
 * Builds a fixed-layout firewall settings window and turns the user's choices into numeric
 * commands posted through a shared mailbox to the client m_nTo. Three child panels (setup, URL
 * filter, specific application) share one area, and submenu clicks swap which one is visible,
 * tracked in currentChildPanel. Edits on the panels enable the Apply button. Apply merges all
 * three panels' fields and sends only the commands that differ from the last confirmed settings
 * (SaveSetupFields) and the previous URL option. The window stays disabled with a wait cursor from
 * jbInit until UpdateFromFirewallSettings accepts a settings report, which also sets InitDone so
 * submenu clicks start working.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import dorvonex.Library.CDateTime;
import dorvonex.Library.CIspInfo;
import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CURLFields;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyMenuBar;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.SureConnectFrame;

public class Firewall extends SureConnectFrame
{
	protected MyMenuBar _menubar;

	/**
	 * Command codes sent as decimal strings with message type 8; FW_ENABLE goes out as the text
	 * "1", URL_CHANGE as "1024".
	 */
	public static final int FW_ENABLE=1;
	public static final int FW_DISABLE=2;
	public static final int TAD_ENABLE=4;
	public static final int TAD_DISABLE=8;
	public static final int FW_SAVE_CONFIG=9;
	public static final int CHAT_ENABLE=16;
	public static final int CHAT_DISABLE =17;
	public static final int P2P_ENABLE=64;
	public static final int P2P_DISABLE=65;
	public static final int URL_ENABLE=256;
	public static final int URL_DISABLE=512;
	public static final int URL_CHANGE=1024;
	public static final int WRITE_URL_CHANGED=2048;
	private int count=0;

	private Border loweredbevel;
	private Border compound;
	private JLabel jCopyright = new JLabel();
	private JPanel jPanelRight = new JPanel();
	/**
	 * Created in the constructor but not read anywhere in this class.
	 */
	private CIspInfo ispInfo;
	private JLabel jFirewallField = new JLabel();
	private JTextPane jInstructionPane = new JTextPane();
	private TitledBorder titledInstruction;
	/**
	 * Becomes true only in UpdateFromFirewallSettings; until then the three submenu click handlers
	 * ignore every click.
	 */
	private boolean InitDone=false;
	private String sRtrIp;
	/**
	 * Must already be true when a settings report arrives, or UpdateFromFirewallSettings ignores
	 * it; jbInit resets it to false.
	 */
	public boolean bFirewall_initialized=false;
	private CMailBox mailBox;
	// for MailBox
	private int m_nTo, m_nFrom;
	// for URL
	CURLOption saveURLOption=null, m_URLOption=null;
	private boolean m_bQuit=false;
	private CFWSubMenu jSubMenu=null;
	CFWSetUpPanel jSetupPanel=null;
	CFWURLFilterPanel jURLFilterPanel=null ;
	private CFWSpecAppPanel jSpecAppPanel=null;
	/**
	 * Whichever child panel is showing; the submenu handlers hide it before showing the next one,
	 * and UpdateFromFirewallSettings uses it to pick the instruction text.
	 */
	private JPanel currentChildPanel=null;
	private MyButton jApplyButton;
	/**
	 * Baseline of the last accepted settings report; Apply sends CHAT and P2P commands only where
	 * the new fields differ from it.
	 */
	private  CFWSetUpFields SaveSetupFields;
	private String IconFile=null;

	/**
	 * Registers with the mailbox first so m_nFrom is known before jbInit hands it to the menu bar.
	 * Exceptions from building the GUI are printed rather than thrown, so the frame can come back
	 * partly built.
	 */
	public Firewall(CMailBox mbox, int nTo, Locale currentLocale, String sRtrIp)
	{
		// save for MailBox
		this.m_nTo = nTo;
		this.mailBox = mbox;
		m_nFrom = mailBox.addClient(this);
		this.currentLocale = currentLocale;
		this.sRtrIp=sRtrIp;

		ispInfo =new CIspInfo();
		
		//create the submenu
		jSubMenu =new CFWSubMenu();
		jSetupPanel=new CFWSetUpPanel(this.currentLocale, 0);
		jURLFilterPanel=new CFWURLFilterPanel(this, this.currentLocale);
		jSpecAppPanel=new CFWSpecAppPanel(this.currentLocale);

		//set the currentChildPanel
		currentChildPanel=jSetupPanel;

		// create the GUI
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Pushes the new locale down to the submenu and all three child panels.
	 */
	public void Set_Language(Locale currentLocale)
	{
		this.currentLocale = currentLocale;
		jSubMenu.Set_Language();
		jSetupPanel.Set_Language(this.currentLocale);
		jURLFilterPanel.Set_Language(this.currentLocale);
		jSpecAppPanel.Set_Language(this.currentLocale);
	}
	
	// Set Part Images Path
	public void Set_ImagesFolderPath(final String strImagesFolderPath)
	{
		// Must be called before Set_ImagesIconFile, which prefixes this folder to the icon name.
		imagesFolderPath = strImagesFolderPath;
		jSubMenu.Set_ImagesFolderPath(strImagesFolderPath);
	}
	
	// Set Images IconFile
	public void Set_ImagesIconFile(final String strImagesIconFile)
	{
		// The frame loads the icon from folder plus name, but the child panels receive only the
		// bare file name.
		IconFile = imagesFolderPath+strImagesIconFile;
		setIconImage(new ImageIcon(imagesFolderPath + strImagesIconFile).getImage());
		jSetupPanel.Set_ImagesIconFile(strImagesIconFile);
		jURLFilterPanel.Set_ImagesIconFile(strImagesIconFile);
		jSpecAppPanel.Set_ImagesIconFile(strImagesIconFile);
	}

	/**
	 * Reads the setup panel's current, possibly unapplied, state into a fresh field object on each
	 * call, not the saved baseline.
	 */
	public CDateTime GetTAD_WKDateFrom ()
	{
		CFWSetUpFields newSetupFields=new CFWSetUpFields(this.currentLocale);
		newSetupFields=jSetupPanel.getSetUpFields(newSetupFields);
		return (newSetupFields.WKDateFrom);
	}
	
	public CDateTime GetTAD_WKDateTo()
	{
		CFWSetUpFields newSetupFields=new CFWSetUpFields(this.currentLocale);
		newSetupFields=jSetupPanel.getSetUpFields(newSetupFields);
		return (newSetupFields.WKDateTo);
	}

	// Component initialization
	private void jbInit() throws Exception
	{
		// The window starts locked: submenus, Apply and the menu bar are disabled further down and
		// the cursor stays busy until a settings report is accepted.
		bFirewall_initialized=false;
		SaveSetupFields=new CFWSetUpFields(this.currentLocale);
		CSkinInfo skinInfo = new CSkinInfo(true);
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		Messages = MyBundle.get();

		loweredbevel  = BorderFactory.createLoweredBevelBorder();
		compound = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,new Color(255,255,218),new Color(99,99,74),new Color(142,142,107)),loweredbevel);

		setSize(new Dimension(750,570));
		// A null layout means every component is placed by the absolute bounds given below, inside
		// a 750 by 570 frame that cannot be resized.
		this.getContentPane().setLayout(null);
		this.getContentPane().setBackground( skinInfo.getBackgroundColor() );
		// Closing this window exits the whole JVM.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setResizable(false);
		this.setBackground(skinInfo.getBackgroundColor());

		UsrBanner = new JLabel();
		UsrBanner.setVerticalAlignment(SwingConstants.TOP);
		UsrBanner.setDoubleBuffered(true);
		UsrBanner.setBounds(new Rectangle(13, 23, 720, 111));

		jPanelRight.setBackground( skinInfo.getMainPanelBackgroundColor() );
		jPanelRight.setBounds(new Rectangle(13, 134, 720, 389));
		jPanelRight.setLayout(null);
		
		Set_MainTitle(Messages.getString("FW_M_Setup"));

		jFirewallField.setBackground(skinInfo.getMainPanelBackgroundColor());
		jFirewallField.setForeground(skinInfo.getMainTitleFrame());
		jFirewallField.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
		jFirewallField.setHorizontalAlignment(SwingConstants.CENTER);
		jFirewallField.setBounds(new Rectangle(160, 25, 400, 20));

		jInstructionPane.setForeground(skinInfo.getMainPanelForegroundColor());
		jInstructionPane.setBackground(skinInfo.getInstructionPanelBackground());
		jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
		jInstructionPane.setBounds( new Rectangle(20, 294, 540, 95) );
		LocalizedString = Messages.getString("InstructionTitle");//"INSTRUCTION"
		titledInstruction = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(204,204,153)), LocalizedString);
		titledInstruction.setTitleColor(skinInfo.getInstructionPanelForeground());
		jInstructionPane.setBorder(titledInstruction);
		jInstructionPane.setDoubleBuffered(true);
		jInstructionPane.setEditable(false);
		jInstructionPane.setEnabled(false);

		_menubar = new MyMenuBar(this.mailBox,this.m_nTo, this.m_nFrom);
		// The menu bar posts through the same mailbox with the same sender and receiver ids as
		// this window.
		JPanel menuPanel = _menubar.build(skinInfo, '3');

		jSubMenu.setBounds(new Rectangle(0,0,400,20));
		jSubMenu.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,new Color(204,204,153)));
		jSubMenu.setLayout(null);

		//link of mouse listener for each field
		jSubMenu.jSetup.addMouseListener(new FirewallClosure(this));

		jSubMenu.jSetupBullet.addMouseListener(new FirewallClosure2(this));

		jSubMenu.jURLFilter.addMouseListener(new FirewallClosure3(this));

		jSubMenu.jURLFilterBullet.addMouseListener(new FirewallClosure4(this));


		jSubMenu.jSpecificApplication.addMouseListener(new FirewallClosure5(this));

		jSubMenu.jSpecificApplicationBullet.addMouseListener(new FirewallClosure6(this));

		// link of action for each field
		jSetupPanel.jEnableFirewall.addItemListener(
			new java.awt.event.ItemListener() {
				// Any state change of the firewall checkbox, including a programmatic one, re-runs
				// the submenu enabling rule.
				public void itemStateChanged(ItemEvent e) {
					jEnableFirewall_Action();
				}
			}
		);
		
		jSetupPanel.jEnableFirewall.addKeyListener(new FirewallClosure8(this));
		
		jSetupPanel.jEnableFirewall.addMouseListener(new FirewallClosure9(this));
		
		jSetupPanel.jAllowCHAT.addItemListener(
			new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// The false argument is passed the same way from both the CHAT and the
					// peer-to-peer item listeners.
					jSetupPanel.jAllowCHAT_action(false);
				}
			}
		);
		
		jSetupPanel.jAllowCHAT.addKeyListener(new FirewallClosure11(this));
		
		jSetupPanel.jAllowCHAT.addMouseListener(new FirewallClosure12(this));
		
		jSetupPanel.jAllowPeer_to_Peer.addItemListener(
			new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					jSetupPanel.jAllowPeer_to_Peer_action(false);
				}
			}
		);
		
		jSetupPanel.jAllowPeer_to_Peer.addKeyListener(new FirewallClosure14(this));
		
		jSetupPanel.jAllowPeer_to_Peer.addMouseListener(new FirewallClosure15(this));
		
		jURLFilterPanel.jEnableURLFilter.addItemListener(
			new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					jURLFilterPanel.jEnableURLFilter_itemStateChanged(e);
				}
			}
		);
		
		jURLFilterPanel.jEnableURLFilter.addKeyListener(new FirewallClosure17(this));
		
		jURLFilterPanel.jEnableURLFilter.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jURLFilterPanel.jEnableURLFilter_actionPerformed(e);
					// Adding, editing or removing URL entries and toggling the filter all mark the
					// configuration dirty by enabling Apply.
					enableApply();
				}
			}
		);
		
		jURLFilterPanel.jAddButton.addKeyListener(new FirewallClosure19(this));
		
		jURLFilterPanel.jAddButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jURLFilterPanel.jAddButton_actionPerformed(e);
					enableApply();
				}
			}
		);
		
		jURLFilterPanel.jEditButton.addKeyListener(new FirewallClosure21(this));

		jURLFilterPanel.jEditButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Edit and the two remove buttons enable Apply only when the panel reports
					// that it actually changed something.
					if (jURLFilterPanel.jEditButton_actionPerformed(e))
						enableApply();
				}
			}
		);
		
		jURLFilterPanel.jRemoveAllButton.addKeyListener(new FirewallClosure23(this));
		
		jURLFilterPanel.jRemoveAllButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (jURLFilterPanel.jRemoveAllButton_actionPerformed(e))
						enableApply();
				}
			}
		);
		
		jURLFilterPanel.jRemoveButton.addKeyListener(new FirewallClosure25(this));
		
		jURLFilterPanel.jRemoveButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (jURLFilterPanel.jRemoveButton_actionPerformed(e))
						enableApply();
				}
			}
		);

		//set setup panel active & detup panel restore, submenu active
		jSetupPanel.setVisible(true);
		// Only the setup panel starts visible, which matches currentChildPanel set in the
		// constructor.
		jURLFilterPanel.setVisible(false);
		jSpecAppPanel.setVisible(false);

		jApplyButton = new MyButton(new Rectangle(580, 354, 123, 25), false, Messages.getString("ApplyConfMsg"), new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),  skinInfo.getButtonForegroundColor(), skinInfo.getButtonBackgroundColorWhenEnabled(), skinInfo.getButtonBackgroundColorWhenDisabled(), true);
		jApplyButton.addKeyListener(new FirewallClosure27(this));

		jApplyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jApplyButton_actionPerformed(e);
			}
		});

		// The three child panels get identical bounds and overlap; visibility alone decides which
		// one is seen.
		jSetupPanel.setBounds( new Rectangle(10, 46, 700, 247));
		jURLFilterPanel.setBackground( skinInfo.getMainPanelBackgroundColor() );
		jURLFilterPanel.setBounds( new Rectangle(10, 46, 700, 247));
		jSpecAppPanel.setBackground( skinInfo.getMainPanelBackgroundColor() );
		jSpecAppPanel.setBounds( new Rectangle(10, 46, 700, 247));
		jSpecAppPanel.setLayout(null);

		jCopyright.setText("\u00a9 2003-2004 Sample Devices Inc.");
		jCopyright.setBackground( skinInfo.getBackgroundColor());
		jCopyright.setForeground( skinInfo.getCopyrightForeGround());
		jCopyright.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
		jCopyright.setDoubleBuffered(true);
		jCopyright.setBounds(new Rectangle(13, 520, 200, 20));

		// configure all the field unusable
		jSubMenu.jURLFilter.setEnabled(false);
		// These stay disabled until UpdateFromFirewallSettings and jEnableFirewall_Action turn
		// them back on.
		jSubMenu.jSpecificApplication.setEnabled(false);
		jSubMenu.jSetup.setEnabled(false);
		jApplyButton.setEnabled(false);
		
		_menubar.disable();

		this.getContentPane().add(UsrBanner, null);
		this.getContentPane().add(jPanelRight, null);
		this.getContentPane().add(jCopyright, null);
		this.getContentPane().add(menuPanel, null);
		jPanelRight.add(jSubMenu, null);
		jPanelRight.add(jSetupPanel, null);
		jPanelRight.add(jURLFilterPanel, null);
		jPanelRight.add(jSpecAppPanel, null);
		jPanelRight.add(jFirewallField, null);
		jPanelRight.add(jInstructionPane, null);
		jPanelRight.add(jApplyButton, null);

		addWindowListener(new FirewallClosure29(this));
		
		jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
		// The bold font set just before marks this as a status message shown while the settings
		// are being fetched.
		Set_Instruction_Content("FW_GetDefaultSettingMsg");
	}

	// 	focus for each panel
	final void SetAppropriateFocus()
	{
		// Priority order: a pending Apply first, then the visible panel's main checkbox; when the
		// specific-application panel is showing and Apply is off, focus is not moved.
		if(jApplyButton.isEnabled())
			jApplyButton.requestFocus();
		else if(jSetupPanel.isVisible())
			jSetupPanel.jEnableFirewall.requestFocus();
		else if(jURLFilterPanel.isVisible())
			jURLFilterPanel.jEnableURLFilter.requestFocus();
	}
	
	/**
	 * Ignored before the first accepted settings report or while the item is disabled; otherwise
	 * hides the current panel, shows setup and records it as current.
	 */
	void jSetup_mouseClicked(MouseEvent e)
	{
		if(InitDone && jSubMenu.jSetup.isEnabled())
		{

			jSubMenu.refreshSubMenu(CFWSubMenu.SETUP_MENU_ITEM, jSubMenu.jSetup, jSubMenu.jSetupBullet);

			currentChildPanel.setVisible(false);

			jSetupPanel.setVisible(true);

			currentChildPanel=jSetupPanel;
			jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
			Set_Instruction_Content("FW_SetupSubMenuMsg");
			Set_MainTitle(Messages.getString("FW_M_Setup"));
			SetAppropriateFocus();
		}
	}

	/**
	 * Same switch as jSetup_mouseClicked, but for the URL filter panel.
	 */
	void jURLFilter_mouseClicked(MouseEvent e)
	{
		if(InitDone && jSubMenu.jURLFilter.isEnabled())
		{

			jSubMenu.refreshSubMenu(CFWSubMenu.URL_FILTER_MENU_ITEM, jSubMenu.jURLFilter, jSubMenu.jURLFilterBullet);

			currentChildPanel.setVisible(false);

			jURLFilterPanel.setVisible(true);

			currentChildPanel=jURLFilterPanel;
			jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
			Set_Instruction_Content("FW_URLFilterSubMenuMsg");
			Set_MainTitle(Messages.getString("FW_M_URLFilter"));
			SetAppropriateFocus();
		}
	}

	/**
	 * Same switch again, for the specific-application panel.
	 */
	void jSpecificApplication_mouseClicked(MouseEvent e)
	{
		if(InitDone && jSubMenu.jSpecificApplication.isEnabled())
		{

			jSubMenu.refreshSubMenu(CFWSubMenu.SPEC_APP_MENU_ITEM, jSubMenu.jSpecificApplication, jSubMenu.jSpecificApplicationBullet);

			currentChildPanel.setVisible(false);

			jSpecAppPanel.setVisible(true);

			currentChildPanel=jSpecAppPanel;
			jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
			Set_Instruction_Content("FW_SpecAppSubMenuMsg");
			Set_MainTitle(Messages.getString("FW_M_SpecApp"));
			SetAppropriateFocus();
		}
	}

	/**
	 * The URL filter and specific-application submenu items are usable only while the firewall
	 * checkbox is selected; nothing changes while the checkbox itself is disabled.
	 */
	void jEnableFirewall_Action(){
		if(jSetupPanel.jEnableFirewall.isEnabled())
		{
			jSetupPanel.jEnableFirewall_Action();
			if(jSetupPanel.jEnableFirewall.isSelected())
			{
				jSubMenu.jURLFilter.setEnabled(true);
				jSubMenu.jSpecificApplication.setEnabled(true);
			}else
			{
				jSubMenu.jURLFilter.setEnabled(false);
				jSubMenu.jSpecificApplication.setEnabled(false);
			}
		}
		return;
	}

	void jApplyButton_actionPerformed(ActionEvent e)
	{
		jApplyButtonAction();

	}

	/**
	 * Only the Enter key triggers Apply from the keyboard; the disabled check inside
	 * jApplyButtonAction still applies.
	 */
	void jApplyButton_keyPressed(KeyEvent e)
	{
		// Check the user press on ENTER KEY
		if(e.getKeyCode()==KeyEvent.VK_ENTER)
		{
			jApplyButtonAction();
		}
	}



	/**
	 * Returning early when Apply is disabled also stops repeated Enter presses from sending the
	 * same commands twice.
	 */
	void jApplyButtonAction()
	{
		if(!jApplyButton.isEnabled())
			return;

		jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
		Set_Instruction_Content("FW_ApplyMsg");
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Everything is locked before any message is sent, so the fields cannot change while the
		// commands go out. They stay locked until the next accepted settings report re-enables
		// them.
		_menubar.disable();
		jURLFilterPanel.EnableAll(false);
		jApplyButton.setEnabled(false);
		jSetupPanel.EnableAll(false);

		jSubMenu.jSetup.setEnabled(false);
		jSubMenu.jURLFilter.setEnabled(false);
		jSubMenu.jSpecificApplication.setEnabled(false);
		CFWSetUpFields newSetupFields=new CFWSetUpFields(this.currentLocale);

		// Each panel fills in its own part of the same object in turn, so the result holds all
		// three panels' settings.
		newSetupFields=jSetupPanel.getSetUpFields(newSetupFields);
		newSetupFields=jURLFilterPanel.getSetUpFields(newSetupFields);
		newSetupFields=jSpecAppPanel.getSetUpFields(newSetupFields);
		newSetupFields.bFirewall_checked=false;
		newSetupFields.bSave_checked=false;
		// The previous option is kept before reading the panel's new one, so the URL filter state
		// can be compared to what was in force before this Apply.
		saveURLOption=m_URLOption;
		m_URLOption=jURLFilterPanel.getURLOption();
		// With the firewall off, the URL filter is forced off in both the option and the panel
		// before the comparison below runs.
		if(newSetupFields.m_bEnableFirewall==false){ 	//if Firewall disable, URL Filter must be unchecked
			m_URLOption.m_bEnableURLFilter=false;
			jURLFilterPanel.enableURLFilterCheckboxField(false);
		}
		// Only a change in the URL filter on/off state opens the proxy notice, passing the panel's
		// filtering state and the router address.
		if(saveURLOption.m_bEnableURLFilter!=m_URLOption.m_bEnableURLFilter)
			(new NotifyFirewallProxy(this, currentLocale, IconFile, jURLFilterPanel.GetURL_Filtering_State(), sRtrIp)).show();

		if(newSetupFields.m_bEnableFirewall)
		{
			// With the firewall on, enable is always sent first, followed only by the differences
			// from the baseline.
			SendMessageToMailBox(8, Integer.toString(FW_ENABLE));
			// Example: baseline CHAT false and new CHAT true sends "16"; equal values send nothing
			// for CHAT.
			if(SaveSetupFields.m_bEnableCHAT!=newSetupFields.m_bEnableCHAT)
			{
				newSetupFields.bCHAT_checked=false;
				if(newSetupFields.m_bEnableCHAT){
					SendMessageToMailBox(8, Integer.toString(CHAT_ENABLE));
				}
				else{
					SendMessageToMailBox(8, Integer.toString(CHAT_DISABLE));
				}
			}
			if(SaveSetupFields.m_bEnablePeer_to_Peer!=newSetupFields.m_bEnablePeer_to_Peer)
			{
				newSetupFields.bP2P_checked=false;
				if(newSetupFields.m_bEnablePeer_to_Peer){
					SendMessageToMailBox(8, Integer.toString(P2P_ENABLE));
				}
				else{
					SendMessageToMailBox(8, Integer.toString(P2P_DISABLE));
				}
			}
			boolean FinalOneChecked=false;
			// Sends "256" or "512" only when the filter state flipped; FinalOneChecked is set here
			// but not read afterwards.
			if(saveURLOption.m_bEnableURLFilter!=m_URLOption.m_bEnableURLFilter)
			{
				if(m_URLOption.m_bEnableURLFilter==true)
				{
					askToProcessURL(URL_ENABLE);
					FinalOneChecked=true;
				}
				else
				{
					askToProcessURL(URL_DISABLE);
					FinalOneChecked=true;
				}
			}
			if(m_URLOption.m_URLFields!=null)
			{
				boolean bNeedWriteChanged=false;
				// The scan stops at the first entry with a nonzero change marker, so URL_CHANGE is
				// sent at most once and is always followed by WRITE_URL_CHANGED. Null slots in the
				// array are skipped.
				for(int i=0; i<m_URLOption.m_URLFields.length; i++)
				{
					if(m_URLOption.m_URLFields[i]!=null)
					{
						if(m_URLOption.m_URLFields[i].m_nURLChanged!=0)
						{
							askToProcessURL(URL_CHANGE);
							bNeedWriteChanged=true;
							break;
						}
					}
				}
				if(bNeedWriteChanged)
				{
					askToProcessURL(WRITE_URL_CHANGED);
				}
			}
		}
		else
		{
			// With the firewall off, disable and URL_DISABLE are always sent, whatever the
			// previous state, and CHAT and P2P are left untouched.
			SendMessageToMailBox(8, Integer.toString(FW_DISABLE));
			askToProcessURL(URL_DISABLE);
			boolean bNeedWriteChanged=false;
			if(m_URLOption.m_URLFields!=null){
				for(int i=0; i<m_URLOption.m_URLFields.length;i++){
					if(m_URLOption.m_URLFields[i]!=null){
						if(m_URLOption.m_URLFields[i].m_nURLChanged!=0){
							askToProcessURL(URL_CHANGE);
							bNeedWriteChanged=true;
							break;
						}
					}
				}
				if(bNeedWriteChanged){
					askToProcessURL(WRITE_URL_CHANGED);
				}
			}
		}
		// The save request is the last command in both branches, after every other change has been
		// posted.
		SendMessageToMailBox(8, Integer.toString(FW_SAVE_CONFIG));
	}

	/**
	 * Waits on the mailbox monitor in 250 ms steps until the receiver can accept a message; wait
	 * releases the monitor so other threads can empty the box in the meantime. notify then wakes
	 * one waiting thread. If the thread is interrupted, the message is not sent and only a line is
	 * printed.
	 */
	void SendMessageToMailBox(int nMsgType, String sMsg)
	{
		try
		{
			synchronized(mailBox)
			{
				while ( !(mailBox.canSend(m_nTo)) )
				{ //loop
					mailBox.wait(250);
				}
				mailBox.sendMessage(m_nTo, sMsg, nMsgType, m_nFrom);
				mailBox.notify();
			}
		}
		catch ( InterruptedException e  )
		{
			System.out.println( "Interruption error occurred:" );
		}
	}

	/**
	 * URL commands use the same message type 8 as the firewall commands.
	 */
	private void askToProcessURL(int nURLType){
		SendMessageToMailBox(8, Integer.toString(nURLType));
	}

	public CURLOption getURLOption(){
		return m_URLOption;
	}

	public void Set_Instruction_Content(final String strKeyMessage)
	{
		// The key is looked up in the resource bundle loaded in jbInit, so this must not be called
		// before jbInit runs.
		jInstructionPane.setText(Messages.getString(strKeyMessage));
	}

	public void Set_MainTitle(final String strSubMenu)
	{
		// Both the localized firewall label and the submenu name are upper-cased before being
		// joined with " / ".
		LocalizedString = Messages.getString("FirewallMsg").toUpperCase() + " / " + strSubMenu.toUpperCase();//FIREWALL / SETUP
		jFirewallField.setText(LocalizedString);
	}

	/**
	 * Called by the URL panel listeners here and by any holder of this frame, to mark the
	 * configuration as changed.
	 */
	public void enableApply()
	{
		jApplyButton.setEnabled(true);
	}

	public void UpdateSetupEnableFirewallCheckboxField(boolean bEnable)
	{
		jSetupPanel.enableFirewallCheckboxField(bEnable);
	}

	public void UpdateSetupEnableTADCheckboxField(boolean bEnable)
	{
		jSetupPanel.enableTADCheckboxField(bEnable);
	}

	public void UpdateSetupEnableCHATCheckboxField(boolean bEnable)
	{
		jSetupPanel.enableCHATCheckboxField(bEnable);
	}

	public void UpdateSetupEnableP2PCheckboxField(boolean bEnable)
	{
		jSetupPanel.enablePeer_to_PeerCheckboxField(bEnable);
	}
	
	/**
	 * Replaces m_URLOption with the reported state, so the next Apply compares the user's choice
	 * against this report.
	 */
	public void UpdateURLEnableURLCheckboxField(boolean bEnableURLFilter, CURLFields URLFields[])
	{
		m_URLOption=new CURLOption(bEnableURLFilter,URLFields);
		jURLFilterPanel.setURLOption(m_URLOption);
		jURLFilterPanel.enableURLFilterCheckboxField(bEnableURLFilter);
		jURLFilterPanel.setURLFields(URLFields, 0, false);
	}

	/**
	 * A report is applied only when its firewall and save flags and bFirewall_initialized are all
	 * true; any other report is ignored and leaves the window locked. An accepted report unlocks
	 * the UI, becomes the new Apply baseline and restores the instruction for whichever panel is
	 * current.
	 */
	public void UpdateFromFirewallSettings(CFWSetUpFields setupFields)
	{
		if(setupFields.bFirewall_checked && bFirewall_initialized && setupFields.bSave_checked)
		{
			jURLFilterPanel.UpdateURLFieldsDisplay();
			_menubar.enable();
			jSubMenu.UpdateFromFirewallSettings(setupFields);
			jSetupPanel.UpdateFromFirewallSettings(setupFields);
			InitDone=true;
			jURLFilterPanel.EnableAll(true);
			jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
			// The instruction is chosen by the panel that was current when Apply locked the
			// window, so the user returns to the same screen.
			if(currentChildPanel.equals(jSetupPanel))
				Set_Instruction_Content("FW_SetupSubMenuMsg");
			else if(currentChildPanel.equals(jURLFilterPanel))
				Set_Instruction_Content("FW_URLFilterSubMenuMsg");
			else if(currentChildPanel.equals(jSpecAppPanel))
				Set_Instruction_Content("FW_SpecAppSubMenuMsg");

			SaveSetupFields=setupFields;
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			SetAppropriateFocus();
		}
	}
}
