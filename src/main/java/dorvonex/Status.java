/*
 * Builds and fills a fixed-size status window showing product identity, wireless and connection
 * state, up and down speeds, virtual circuit, encapsulation and protocol, plus an instruction pane
 * and a refresh button. The constructor registers the form with a shared mailbox, then jbInit lays
 * out every component once with absolute coordinates. After that, the Set_ methods replace the
 * text with localized labels and values. The window opens with a wait cursor and with the refresh
 * button and menu bar disabled until EnableAll is called. A refresh click or an Enter press posts
 * a message through the mailbox, waiting while the receiver cannot accept it.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import dorvonex.Library.CFileIni;
import dorvonex.Library.CIspInfo;
import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CStringList;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyMenuBar;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.StringUtil;
import dorvonex.Library.SureConnectFrame;

/**
 * Uses mailBox, m_nTo, m_nFrom, currentLocale, Messages, UsrBanner, jInfoTextPane1 and jCopyright
 * without declaring them, so they come from SureConnectFrame; this class assigns or configures
 * them.
 */
public class Status extends SureConnectFrame {

	/**
	 * Built in jbInit from the same mailbox ids as this form, and disabled there until EnableAll
	 * turns it back on.
	 */
	protected MyMenuBar _menubar;
	/**
	 * Used as the inner half of the compound border built in jbInit.
	 */
	private Border loweredbevel;
	private Border compound;

//  /////////////////////////////////////////////////
//  Status Items
//  /////////////////////////////////////////////////
	private JLabel ProductPicture    = new JLabel();
	private JLabel ProductName		 = new JLabel();
	private JLabel ProductVersion    = new JLabel();
	private JTextArea CurrentWirelessText = new JTextArea();
	private JTextArea CurrentWirelessValue= new JTextArea();
	private JTextArea CurrentStateText	  = new JTextArea();
	private JTextArea CurrentStateValue   = new JTextArea();
	private JTextArea SpeedUpText	      = new JTextArea();
	private JTextArea SpeedUpValue		  = new JTextArea();
	private JTextArea SpeedDwnText		  = new JTextArea();
	private JTextArea SpeedDwnValue       = new JTextArea();
	private JTextArea VirtualCircuitText  = new JTextArea();
	private JTextArea VirtualCircuitValue = new JTextArea();
	private JTextArea EncapsulationText	  = new JTextArea();
	private JTextArea EncapsulationValue  = new JTextArea();
	private JTextArea ProtocolText		  = new JTextArea();
	private JTextArea ProtocolValue	      = new JTextArea();

	/**
	 * Left column of caption areas; each caption row pairs with a value area starting at
	 * TextValue_Xpos.
	 */
	private final int	Text_Xpos		= 60;
	private final int	TextValue_Xpos	= 350;
	private final int	Text_W			= 230;
	/**
	 * Width for most value areas; the wireless and state rows use 310 and the protocol row uses
	 * 220 as literals instead.
	 */
	private final int	Text_ValueW		= 210;
	
	private TitledBorder titledInstruction;
	private JPanel jPanelRight = new JPanel();
	private CIspInfo ispInfo;
	private CStringList listCountry;
	
	private String CountryFlagCurrent;

	private JLabel jStatusField=new JLabel();
	
	private MyButton jRefreshButton;
	
	// This variable holds the offset value required for the
	// Max speed display depending on the RateMaxvisible setting.
	private int offsetMaxSpeed = 0;
	
	/**
	 * A bare file name with no folder, handed to ReadCurrentSettings during jbInit to decide the
	 * row offset.
	 */
	private String settingsFile = new String( "settings.ini" );

	//////////////////////////////////
	// Constructor
	//////////////////////////////////
	public Status(CMailBox mailBox, //Mailbox
						 int	 To,		   //Receiver of this form
						 Locale thelocale)	   //Set language
	{
		// The receiver id is stored before jbInit, because the menu bar built there is given m_nTo
		// and m_nFrom.
		m_nTo= To;
		this.mailBox = mailBox;
		// The mailbox returns this form's own id on registration; it is sent as the sender on
		// every message and passed to the menu bar.
		m_nFrom = mailBox.addClient(this);
		this.currentLocale = thelocale;
		ispInfo=new CIspInfo();
		listCountry=ispInfo.getCountryList();
		try
		{
			// Any exception during layout is printed and dropped, so the constructor still returns
			// a frame, possibly only partly built.
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//  /////////////////////////////////////////////////
	//  Set the path to the images folder
	//  /////////////////////////////////////////////////
	public void Set_ImagesFolderPath (String imageFolderPath) {
		super.Set_ImagesFolderPath( imageFolderPath );	
	}




	//  /////////////////////////////////////////////////
	//  Next functions are for filling the objects 
	//  with new data obtained from the modem
	//  /////////////////////////////////////////////////
	public void Set_ProductPicture (String imageName) {
		// The folder path and image name are joined by plain concatenation, so the folder path
		// must already end with a separator.
		ProductPicture.setIcon( new ImageIcon( SureConnectFrame.imagesFolderPath + imageName ) );
	}

	public void Set_ProductName (String sName) {
		ProductName.setText( sName);
	}

	public void Set_ProductVersionValue (String sFirmwareVersion) {
		// An empty firmware string shows the version caption followed by the localized unknown
		// text instead of a blank value.
		if (sFirmwareVersion.length()>0) {
			System.out.println("Set_ProductVersionValue(" + sFirmwareVersion + ")");
			ProductVersion.setText(Messages.getString("VersionMsg") + " " + sFirmwareVersion);
		} else {
			ProductVersion.setText(Messages.getString("VersionMsg")+" "+
				Messages.getString("UNKNOWNMsg"));
		}
	}

	public void Set_CurrentWirelessValue(String sStatus) {
		CurrentWirelessText.setText(Messages.getString("CurrentWirelessStatusMsg")+":");
		// sStatus is a bundle key rather than display text; the shown value is its localized
		// lookup.
		CurrentWirelessValue.setText(Messages.getString(sStatus));
	}


	public void Set_CurrentStateValue(String sStateTxt ) {
		CurrentStateText.setText(Messages.getString("CurrentStateStatusMsg")+":");
		// As with the wireless value, the argument is a message key that is translated before
		// display.
		CurrentStateValue.setText(Messages.getString(sStateTxt));
	}


	public void Set_SpeedText(String sSpeedUp,String sSpeedDwn) {
		String sUPTxt= Messages.getString("UpstreamStatusMsg")+":";
		String sDWTxt= Messages.getString("DownstreamStatusMsg")+":";
		SpeedDwnText.setText(sDWTxt);
		SpeedUpText.setText(sUPTxt);
		
		// Both speeds must be non-empty to be shown; for example ("640", "") makes both rows read
		// the unknown text followed by " Kbps".
		if (sSpeedDwn.length()>0 && sSpeedUp.length()>0) {
			SpeedUpValue.setText(sSpeedUp+" Kbps");
			SpeedDwnValue.setText(sSpeedDwn+" Kbps");
		} else {
			SpeedUpValue.setText(Messages.getString("UNKNOWNMsg")+" Kbps");
			SpeedDwnValue.setText(Messages.getString("UNKNOWNMsg")+" Kbps");
		}
	}


	public void Set_VirtualCircuitText(String sVPI_Value,
		String sVCI_Value) {

		VirtualCircuitText.setText(Messages.getString("VirtualCircuitStatusMsg")+":");
		// Values are shown as given, so "8" and "35" produce "VPI=8 / VCI=35".
		VirtualCircuitValue.setText("VPI="+sVPI_Value+" / VCI="+sVCI_Value);
	}

	public void Set_sEncapsulationText (String sEncapsulationValue) {

		EncapsulationText.setText(Messages.getString("EncapsulationStatusMsg")+":");
		// Only the first three characters are compared, ignoring case: "LLC-bridged" shows the LLC
		// text, while "vcmux", "ll", the empty string or null all fall through to the VC text.
		if (sEncapsulationValue!=null && sEncapsulationValue.length()>=3) {
			System.out.println("sEncapsulation: "+ sEncapsulationValue);
			System.out.println("sEncapsulation(0,3): "+ sEncapsulationValue.substring(0,3));
			if (StringUtil.compareToIgnoreCase(sEncapsulationValue.substring(0,3),"llc")==0) {
				System.out.println("Display: LLC");
				EncapsulationValue.setText(Messages.getString("EncapsulationLLCMsg"));
			} else {
				System.out.println("Display: VCMUX");
				EncapsulationValue.setText(Messages.getString("EncapsulationVCMsg"));
			}
		} else {
			if (sEncapsulationValue==null) {
				System.out.println("Display: Encapsulation = null (default to VCMUX)");
			} else {
				System.out.println("Display: Encapsulation = '"+sEncapsulationValue+"' (default to VCMUX)");
			}
			// In case of bad sEncapsulationValue, default to VCMUX
			EncapsulationValue.setText(Messages.getString("EncapsulationVCMsg"));
		}
	}

	
	public void Set_ProtocolText (String ProtocolName) {
		ProtocolText.setText(Messages.getString("ProtocolStatusMsg")+":");
		ProtocolValue.setText(ProtocolName);
	}

	//  /////////////////////////////////////////////////
	//  Show these functions to show the instruction text
	//  /////////////////////////////////////////////////
	public void Set_Instruction_Content(String Key, boolean bError) {
		// A fresh skin object supplies the colors for each call; the error flag picks the bold
		// error foreground or the plain normal one.
		CSkinInfo skinInfo=new CSkinInfo(SureConnectFrame.m_bFirewallSupport);
		if (bError) {
			jInfoTextPane1.setFont(new Font("SansSerif",Font.BOLD, MyToolkit.getFontSz()));
			jInfoTextPane1.setForeground(skinInfo.getInstructionPanelForegroundERROR());
		} else {
			jInfoTextPane1.setFont(new Font("SansSerif",Font.PLAIN, MyToolkit.getFontSz()));
			jInfoTextPane1.setForeground(skinInfo.getInstructionPanelForeground());
		}

		// The router wait message is always bold, even when bError is false, because this
		// overrides the font chosen above.
		if (Key.equals("RouterAccesInstructWaitMsg")) {
			jInfoTextPane1.setFont(new Font("SansSerif",Font.BOLD, MyToolkit.getFontSz()));
		}
		jInfoTextPane1.setText(Messages.getString(Key));
	}

	public void EnableAll() {
		// Undoes the wait cursor, disabled refresh button and disabled menu bar left by jbInit,
		// then gives the button keyboard focus.
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		jRefreshButton.setEnabled( true );
		_menubar.enable();
		jRefreshButton.requestFocus();
	}

	//  /////////////////////////////////////////////////
	//  Component initialization
	//  /////////////////////////////////////////////////
	private void jbInit() throws Exception  {

	
		CSkinInfo skinInfo=new CSkinInfo(SureConnectFrame.m_bFirewallSupport);

		// The wait cursor stays until EnableAll resets it.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// Messages must be loaded here, before any of the getString calls below.
		Messages = MyBundle.get();
		loweredbevel= BorderFactory.createLoweredBevelBorder();
		compound= BorderFactory.createCompoundBorder( BorderFactory.createBevelBorder(BevelBorder.RAISED, 
						Color.white, 
						new Color(255,255,218),
						new Color(99,99,74),
						new Color(142,142,107)),
						loweredbevel);
		this.setSize(new Dimension(750, 570));
		// With a null layout, every component is placed only by its setBounds rectangle, and the
		// window is fixed at 750 by 570 and cannot be resized.
		this.getContentPane().setLayout(null);
		this.getContentPane().setBackground(Color.red);
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE );
		this.setResizable(false);
		this.setBackground(Color.red);
		UsrBanner.setVerticalAlignment(SwingConstants.TOP);
		UsrBanner.setBackground(Color.red);
		UsrBanner.setDoubleBuffered(true);
		UsrBanner.setBounds(new Rectangle(13, 23, 720, 111));
		jPanelRight.setBackground(skinInfo.getMainPanelBackgroundColor());
		// The panel starts at y=134, directly under the banner, which spans y=23 plus 111 pixels
		// of height.
		jPanelRight.setBounds(new Rectangle(13, 134, 720, 389));
		jPanelRight.setLayout(null);		
		
		// The title is the localized status text in upper case.
		jStatusField.setText(Messages.getString("StatusMsg").toUpperCase());
		jStatusField.setBackground(skinInfo.getMainPanelBackgroundColor());
		jStatusField.setForeground(skinInfo.getMainTitleFrame());
		jStatusField.setFont(new Font("SansSerif",Font.BOLD, 14));
		jStatusField.setBounds(new Rectangle(60, 5, 200, 20));
		jStatusField.setHorizontalAlignment(SwingConstants.LEFT);

		ProductPicture.setVerticalAlignment(SwingConstants.TOP);
		ProductPicture.setBackground(skinInfo.getMainPanelBackgroundColor());
		ProductPicture.setDoubleBuffered(true);
		ProductPicture.setBounds(new Rectangle(60,25,251, 90));
		ProductName.setVerticalAlignment(SwingConstants.TOP);
		ProductName.setHorizontalAlignment(SwingConstants.LEFT);
		ProductName.setBackground(skinInfo.getMainPanelBackgroundColor());
		ProductName.setFont(new Font("SansSerif",Font.BOLD, 14));
		ProductName.setForeground(Color.red);
		ProductName.setDoubleBuffered(true);
		ProductName.setBounds(new Rectangle(60, 127, 550, 18));
		ProductVersion.setBackground(skinInfo.getMainPanelBackgroundColor());
		ProductVersion.setFont(new Font("SansSerif",Font.BOLD, 14));
		ProductVersion.setForeground(Color.red);
		ProductVersion.setDoubleBuffered(true);
		ProductVersion.setHorizontalAlignment(SwingConstants.LEFT);
		ProductVersion.setHorizontalTextPosition(SwingConstants.LEFT);
		ProductVersion.setBounds(new Rectangle(60, 145, 550, 18));

		// Rows are 18 pixels apart: wireless at 162, state at 180, downstream at 198 and upstream
		// at 216, with each caption at x=60 and each value at x=350.
		init_jTextArea( CurrentWirelessText, Text_Xpos, 162, Text_W, 15);
		init_jTextArea( CurrentWirelessValue, TextValue_Xpos, 162, 310, 15);

		init_jTextArea( CurrentStateText, Text_Xpos, 180, Text_W, 15);
		init_jTextArea( CurrentStateValue, TextValue_Xpos, 180, 310, 15);
		CurrentStateValue.setFont (new Font("SansSerif",Font.BOLD, MyToolkit.getFontSz()));

		init_jTextArea( SpeedDwnText, Text_Xpos, 198, Text_W, 15);
		init_jTextArea( SpeedDwnValue, TextValue_Xpos, 198, Text_ValueW, 15);

		init_jTextArea( SpeedUpText, Text_Xpos, 216, Text_W, 15);
		init_jTextArea( SpeedUpValue, TextValue_Xpos, 216, Text_ValueW, 15);
		
		// Read the current settings before we init the last entries
		ReadCurrentSettings (settingsFile);
		
		// Set the Y position of the next entries depending on 
		// whether we skipped MaxSpeed or not.
		init_jTextArea( VirtualCircuitText, Text_Xpos, 234+offsetMaxSpeed, Text_W, 15);
		// These three rows sit at 234, 252 and 270 by default; when RateMaxvisible is true the
		// 20-pixel offset moves them to 254, 272 and 290.
		init_jTextArea( VirtualCircuitValue, TextValue_Xpos, 234+offsetMaxSpeed, Text_ValueW, 15);

		init_jTextArea( EncapsulationText, Text_Xpos, 252+offsetMaxSpeed, Text_W, 15);
		init_jTextArea( EncapsulationValue, TextValue_Xpos, 252+offsetMaxSpeed, Text_ValueW, 15);

		init_jTextArea( ProtocolText, Text_Xpos, 270+offsetMaxSpeed, Text_W, 15);
		init_jTextArea( ProtocolValue, TextValue_Xpos, 270+offsetMaxSpeed, 220, 15);

		jInfoTextPane1.setBackground(skinInfo.getInstructionPanelBackground());
		// The instruction pane has a fixed position at y=289 and does not move with
		// offsetMaxSpeed.
		jInfoTextPane1.setBounds(new Rectangle(50, 289, 500, 95));
		titledInstruction=new TitledBorder
			(new EtchedBorder
			(EtchedBorder.RAISED,
			skinInfo.getInstructionPanelBackground(),
			new Color(204,204,153)),
			Messages.getString("InstructionTitle"));
		titledInstruction.setTitleColor(skinInfo.getInstructionPanelForeground());
		jInfoTextPane1.setFont(new Font("SansSerif",Font.PLAIN, MyToolkit.getFontSz()));
		jInfoTextPane1.setForeground(skinInfo.getInstructionPanelForeground());
		jInfoTextPane1.setBorder(titledInstruction);
		jInfoTextPane1.setDoubleBuffered(true);
		jInfoTextPane1.setEditable(false);
		// Being both non-editable and disabled, the pane only displays text set through
		// Set_Instruction_Content.
		jInfoTextPane1.setEnabled(false);

		// create and adjust the refresh button
		jRefreshButton= new MyButton(
				new Rectangle( 577, 267, 125, 27),
				false, 
				Messages.getString("RefreshButton"),
				new Font("SansSerif",Font.BOLD,MyToolkit.getFontSz()),
				skinInfo.getButtonForegroundColor(),
				skinInfo.getButtonBackgroundColorWhenEnabled(),
				skinInfo.getButtonBackgroundColorWhenDisabled(),
				true);
		// Naming the button as its own next focus target keeps focus traversal from leaving it.
		jRefreshButton.setNextFocusableComponent(jRefreshButton);
		// Key presses on the button go to a StatusClosure built around this frame.
		jRefreshButton.addKeyListener( new StatusClosure(this));
		// The mnemonic is the first character of the localized accelerator string, so that string
		// must not be empty.
		jRefreshButton.setMnemonic(Messages.getString("RefreshButtonAccelerator").charAt(0));
		jRefreshButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						jRefreshButton_actionPerformed(e);
					}
				});

		_menubar = new MyMenuBar( this.mailBox, m_nTo, m_nFrom);
		JPanel jBottomPanel= _menubar.build( skinInfo, '2');

		jCopyright.setText("\u00A9 2003-2004 Northwind Devices Inc.");
		jCopyright.setBackground(skinInfo.getBackgroundColor());
		jCopyright.setForeground(skinInfo.getCopyrightForeGround());
		jCopyright.setFont(new Font("SansSerif",Font.PLAIN, 10));
		jCopyright.setDoubleBuffered(true);
		jCopyright.setBounds(new Rectangle( 13, 520, 200, 20));

		// The button and menu start disabled, matching the wait cursor, until EnableAll enables
		// them.
		jRefreshButton.setEnabled(false);
		_menubar.disable();

		this.getContentPane().add(UsrBanner, null);
		this.getContentPane().add(jPanelRight, null);
		this.getContentPane().add(jCopyright, null);

		jPanelRight.add(jStatusField, null);
		jPanelRight.add(ProductPicture, null);
		jPanelRight.add(ProductName, null);
		jPanelRight.add(ProductVersion, null);

		// The wireless rows are attached only when the skin reports option 1;
		// Set_CurrentWirelessValue still updates their text when they are not shown.
		if (skinInfo.GetWirelessMenuOption()== 1) {
			jPanelRight.add (CurrentWirelessText, null);
			jPanelRight.add (CurrentWirelessValue, null);
		}

		jPanelRight.add (CurrentStateText, null);
		jPanelRight.add (CurrentStateValue, null);

		jPanelRight.add( SpeedUpText, null );
		jPanelRight.add( SpeedUpValue, null );

		jPanelRight.add( SpeedDwnText, null );
		jPanelRight.add( SpeedDwnValue, null );

		jPanelRight.add( VirtualCircuitText, null );
		jPanelRight.add( VirtualCircuitValue, null );

		jPanelRight.add( EncapsulationText, null );
		jPanelRight.add( EncapsulationValue, null );

		jPanelRight.add( ProtocolText, null );
		jPanelRight.add( ProtocolValue, null );

		jPanelRight.add(jRefreshButton, null);
		jPanelRight.add(jInfoTextPane1, null);

		this.getContentPane().add(jBottomPanel, null);


		// A StatusWindowListener is attached last, after every component is in place.
		this.addWindowListener(new StatusWindowListener( this));
	}


	/**
	 * Holds the mailbox monitor and waits in 250 ms slices, which release the monitor so other
	 * threads can act, until the receiver can accept a message; it then sends and wakes one
	 * waiting thread. If interrupted, the message is not sent and only a notice is printed.
	 */
	void SendMessageToMailBox(int MessageType,String sMessage)
	{
		try {
			synchronized(mailBox) {
				while(!mailBox.canSend(m_nTo))
					mailBox.wait(250);
				mailBox.sendMessage(m_nTo,sMessage,MessageType,m_nFrom);
				mailBox.notify();
			}
		}
		catch (InterruptedException e) {
			System.out.println("Interruption error occurred:");
		}
	}

	void init_jTextArea( JTextArea someJTextArea,
						int 	   		xPos, 
						int 	   		yPos,
						int 	   		W, 
						int 	   		H)
	{
		// Every area gets the main panel colors and the skin font size; only the position and size
		// differ per call.
		CSkinInfo skinInfo=new CSkinInfo(SureConnectFrame.m_bFirewallSupport);
		someJTextArea.setBackground(skinInfo.getMainPanelBackgroundColor());
		someJTextArea.setForeground(skinInfo.getMainPanelForegroundColor());
		// The areas are disabled below, so the disabled text color is set to the normal foreground
		// to keep their text in the panel color.
		someJTextArea.setDisabledTextColor(skinInfo.getMainPanelForegroundColor());
		someJTextArea.setFont(new Font("SansSerif",Font.PLAIN, MyToolkit.getFontSz()));
		someJTextArea.setEditable(false);
		someJTextArea.setEnabled(false);
		someJTextArea.setBounds(new Rectangle(xPos, yPos, W, H));
	}

	void jRefreshButton_actionPerformed(ActionEvent e)
	{
		// A click sends the same message type and body as pressing Enter on the button.
		SendMessageToMailBox( 128, "2");
	}

	void jRefreshButton_keyPressed(KeyEvent evt)
	{
		// Only the Enter key triggers a refresh; other keys are ignored.
		if ((evt.getKeyCode() == KeyEvent.VK_ENTER) )
		{
			SendMessageToMailBox( 128, "2");
		}
	}

	/**
	 * Reads the CURRENTISP section of the named ini file and sets offsetMaxSpeed to 20 when
	 * RateMaxvisible is true; every failure path leaves the offset at 0.
	 */
	private void ReadCurrentSettings (String fileName) {
		// Read the file (CFileIni reads only the file passed in argument)
		try
		{
			CFileIni cfileini = new CFileIni(fileName);
			// read "CURRENTISP" section of the ini file

			String sCurrentSettings = "CURRENTISP";
			try
			{
				CStringList csection;
				csection = cfileini.readSection(sCurrentSettings);
				// A file without this section keeps the default layout.
				if(csection == null)
					return;
				// Each key name is trimmed and its value is read back by name, but only
				// RateMaxvisible affects the layout.
				for(int i = 0; i < csection.GetCount(); ++i)
				{
					String sKeyName= csection.Get(i).trim();
					String sKeyValue= cfileini.readString( sCurrentSettings, sKeyName);
					if (sKeyName.compareTo("RateMaxvisible")==0) {
						// Boolean parsing accepts only "true" ignoring case, so values such as
						// "yes" or "1" leave the offset at 0.
						Boolean rateMaxvisible = new Boolean(sKeyValue.trim());
						if (rateMaxvisible.booleanValue()==true) {
							offsetMaxSpeed = 20;
						}
					}
				}
				return;
			}
			catch(IOException e)
			{
				// A read error after the file opens stops the scan; an offset already set to 20
				// before the error is kept.
				System.out.println("ISPSetting an IOerror occurred: "+e.getMessage());
				return;
			}
		}
		catch(FileNotFoundException e)
		{
			// A missing file falls back to the default layout, with the rows unshifted.
			System.out.println("ISPSetting a Fileerror occurred: "+e.getMessage());
			System.out.println("ISPSetting recovered using default settings");
		}		
	}

}
