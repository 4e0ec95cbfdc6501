/*
 * Builds a fixed-size Swing window that shows the router's wireless state (radio on or off, SSID,
 * access-point visibility, WEP) and talks to the rest of the program through a shared CMailBox.
 * The constructor registers the frame as a mailbox client, and jbInit lays out every component at
 * absolute positions, filling the value fields from static status fields that ParseWirelessStatus
 * sets from a router status string. The Refresh button and the window-closing handler post
 * messages through the mailbox, each waiting under the mailbox lock until canSend reports the
 * receiver free. The Configure button opens the router's wireless page through a HyperLink.
 * Because the status is static and read only while building, it must be parsed before a frame is
 * created for the labels to show it.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import dorvonex.Library.CIspInfo;
import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CStringList;
import dorvonex.Library.HyperLink;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyMenuBar;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.ParseFormatException;
import dorvonex.Library.StringParser;
import dorvonex.Library.SureConnectFrame;

public class Wireless extends SureConnectFrame {
  /**
   * Built in jbInit with this frame's mailbox ids; the panel it returns is added to the content
   * pane.
   */
  protected MyMenuBar _menubar;
  // instantiate different panels
  private JPanel jPanelRight = new JPanel();
  /**
   * Created in the constructor only to obtain the country list held in listCountry.
   */
  private CIspInfo ispInfo;
  private CStringList listCountry;
  private String CountryFlagCurrent;
  private JLabel jWirelessField = new JLabel();
  public JTextArea jWirelessText = new JTextArea();
  public JTextArea jWirelessEnabled = new JTextArea();
  public JTextArea jWirelessInstrText = new JTextArea();
  public JTextArea jSSIDText = new JTextArea();
  public JTextArea jSSID = new JTextArea();
  public JTextArea jSSIDInstrText = new JTextArea();
  public JTextArea jAPText = new JTextArea();
  public JTextArea jAPHidden = new JTextArea();
  public JTextArea jAPInstrText = new JTextArea();
  public JTextArea jWEPText = new JTextArea();
  public JTextArea jWEPEnabled = new JTextArea();
  public JTextArea jWEPInstrText = new JTextArea();
  /**
   * Enabled explicitly in jbInit; jConfigureButtonAction returns early while it is disabled, so
   * disabling it blocks both the click path and the Enter-key path.
   */
  public MyButton jConfigureButton;
  private MyButton jRefreshButton;
  private Border loweredbevel;
  private Border compound;
  private TitledBorder titledInstruction;
  private CSkinInfo skin;

  // wireless status parsed from the router
  private static boolean   m_bWireless = false;
  /**
   * Static, so every Wireless frame shares these values; ParseWirelessStatus writes them and
   * jbInit reads them once, when a frame is built.
   */
  private static boolean   m_bHideAP = false;
  private static boolean   m_bOpenMode = false;
  private static String    m_SSID = null;
  private static	 boolean   m_bWEP    = false;
  /**
   * Reused for every Configure action; its target is rebuilt from m_RouterAddress each time.
   */
  private HyperLink WirelessViaExplorer = new HyperLink();


  // placement helpers
  private final int Text_Xpos = 160;
  /**
   * The label column starts at x 160 and the value column at x 350, so a 190-wide value ends at x
   * 540, where the buttons start; instruction rows are 190+130 = 320 wide and end at x 480.
   */
  private final int Text_Ypos = 35;
  private final int TextValue_Xpos = 350;
  private final int Text_W  = 130;
  private final int Text_ValueW  = 190;

  /**
   * Public and empty by default; m_RouterAddress must be set before Configure is used, or the URL
   * gets an empty host.
   */
  public String m_UserName = "";
  public String m_Password = "";
  public String m_RouterAddress = "";

  public Wireless(CMailBox mailBox, int nTo, Locale loc) {
    super();
    // m_nTo is the mailbox id every message from this frame goes to; m_nFrom, returned by
    // addClient, is this frame's own id and is sent as the sender.
    m_nTo = nTo;
    this.mailBox = mailBox;
    m_nFrom = this.mailBox.addClient(this);
    currentLocale = loc;
    ispInfo  = new CIspInfo();
    listCountry = ispInfo.getCountryList();
    try {
      // Any exception during layout is only printed, so the frame can be left partly built.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Component initialization
  private void jbInit() throws Exception {
    // get the skin info
    skin = new CSkinInfo(m_bFirewallSupport);
    // Messages must be loaded before any getString call below.
    Messages = MyBundle.get();
    loweredbevel = BorderFactory.createLoweredBevelBorder();
    compound = BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(BevelBorder.RAISED,
                                        Color.white,
                                        new Color(255, 255, 218),
                                        new Color(99, 99, 74),
                                        new Color(142, 142, 107)),
                                        loweredbevel);
    // build the main panel
    setSize(new Dimension(750, 570));
    // With a null layout, every component is placed by setBounds, so the 750x570 size and all
    // coordinates must be kept in step.
    getContentPane().setLayout(null);
    getContentPane().setBackground(skin.getMainPanelBackgroundColor());
    // Window listeners added at the end of jbInit run before this default exit, so the exit
    // message is posted first.
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setResizable(false);

    setBackground(skin.getMainPanelBackgroundColor());
    // build the banner
    UsrBanner = new JLabel();
    UsrBanner.setVerticalAlignment(SwingConstants.TOP);
    UsrBanner.setDoubleBuffered(true);
    UsrBanner.setBounds(new Rectangle(13, 23, 720, 111));
    // build the right panel
    jPanelRight.setBackground(skin.getMainPanelBackgroundColor());
    // Coordinates of children added to jPanelRight are relative to this panel, whose top edge sits
    // at y 134 in the frame.
    jPanelRight.setBounds(new Rectangle(13, 134, 720, 389));
    jPanelRight.setLayout(null);
    // build the title label
    jWirelessField.setText(Messages.getString("WirelessMsg").toUpperCase());
    jWirelessField.setBackground(skin.getMainPanelBackgroundColor());
    jWirelessField.setForeground(skin.getMainTitleFrame());
    jWirelessField.setFont(new Font("SansSerif", Font.BOLD, 14));
    jWirelessField.setBounds(new Rectangle(Text_Xpos, 5, 300, 20));
    jWirelessField.setHorizontalAlignment(SwingConstants.LEFT);

    // first group
    init_jTextArea(jWirelessText, Text_Xpos, Text_Ypos, Text_W , 15, Font.BOLD);
    init_jTextArea(jWirelessEnabled, TextValue_Xpos, Text_Ypos, Text_ValueW, 15, Font.BOLD);
    init_jTextArea(jWirelessInstrText, Text_Xpos, Text_Ypos+15, Text_ValueW+130, 15, Font.PLAIN);
    jWirelessText.setText(Messages.getString("WirelessStateMsg"));
    // The static status is read only here, while the frame is being built.
    if (m_bWireless)
      jWirelessEnabled.setText(Messages.getString("WirelessEnabled"));
	  else
      jWirelessEnabled.setText(Messages.getString("WirelessDisabled"));
     jWirelessInstrText.setText("");

    // second group
    init_jTextArea(jSSIDText, Text_Xpos, Text_Ypos+2*15+20, Text_W , 15, Font.BOLD);
    init_jTextArea(jSSID, TextValue_Xpos,Text_Ypos+2*15+20 ,Text_ValueW, 15, Font.BOLD);
   init_jTextArea(jSSIDInstrText, Text_Xpos, Text_Ypos+3*15+20, Text_ValueW+130, 15, Font.PLAIN);
    jSSIDText.setText(Messages.getString("WirelessSSIDMsg"));
    // A null SSID, as before any parse, shows as an empty field.
    if (m_SSID != null)
      jSSID.setText(m_SSID);
    else
      jSSID.setText("");

    jSSIDInstrText.setText(Messages.getString("WirelessSSIDMsgInstr"));

    // Third group
    init_jTextArea(jAPText, Text_Xpos, Text_Ypos+5*15+25, Text_W , 15, Font.BOLD);
    init_jTextArea(jAPHidden, TextValue_Xpos,Text_Ypos+5*15+25 ,Text_ValueW, 15, Font.BOLD);
    init_jTextArea(jAPInstrText, Text_Xpos, Text_Ypos+6*15+25, Text_ValueW+130, 35, Font.PLAIN);
    jAPText.setText(Messages.getString("WirelessAPStateMsg"));
    if (m_bHideAP)
      jAPHidden.setText(Messages.getString("WirelessAPHidden"));
    else
      jAPHidden.setText(Messages.getString("WirelessAPShowed"));
    jAPInstrText.setLineWrap(true);
    jAPInstrText.setWrapStyleWord(true);
    jAPInstrText.setText(Messages.getString("WirelessAPStateMsgInstr"));

    // fourth group
    init_jTextArea(jWEPText, Text_Xpos, Text_Ypos+10*15+20, Text_W , 15, Font.BOLD);
    init_jTextArea(jWEPEnabled, TextValue_Xpos,Text_Ypos+10*15+20 ,Text_ValueW, 15, Font.BOLD);
    init_jTextArea(jWEPInstrText, Text_Xpos, Text_Ypos+11*15+20, Text_ValueW+130, 50, Font.PLAIN);
    jWEPText.setText(Messages.getString("WirelessWEPMsg"));
    if (m_bWEP)
      jWEPEnabled.setText(Messages.getString("WirelessWEPEnabled"));
    else
      jWEPEnabled.setText(Messages.getString("WirelessWEPDisable"));
    jWEPInstrText.setLineWrap(true);
    jWEPInstrText.setWrapStyleWord(true);
    jWEPInstrText.setText(Messages.getString("WirelessWEPMsgInstr"));

    // Both buttons sit at x 540 in jPanelRight, right of the value column, 40 pixels apart
    // vertically.
    jConfigureButton = new MyButton(new Rectangle(540, 204, 163, 25), false, 
                                    Messages.getString("ConfigureWirelessMsg"),
	                                  new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
	                                  skin.getButtonForegroundColor(),
	                                  skin.getButtonBackgroundColorWhenEnabled(),
	                                  skin.getButtonBackgroundColorWhenDisabled(),
   	                                true);
    // Enter and click both route to jConfigureButtonAction through these two listeners.
    jConfigureButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jConfigureButton_keyPressed(e);
      }
    });

    jConfigureButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jConfigureButton_actionPerformed(e);
      }
    });

    jRefreshButton = new MyButton(new Rectangle(540, 244, 163, 25), false, 
                                  Messages.getString("RefreshButton"),
                                  new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                                  skin.getButtonForegroundColor(),
                                  skin.getButtonBackgroundColorWhenEnabled(),
                                  skin.getButtonBackgroundColorWhenDisabled(),
                                  true);
    jRefreshButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jRefreshButton_keyPressed(e);
      }
    });
    // Uses the first character of the localized accelerator string, which therefore must not be
    // empty.
    jRefreshButton.setMnemonic(Messages.getString("RefreshButtonAccelerator").charAt(0));

    jRefreshButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jRefreshButton_actionPerformed(e);
      }
    });

    // build the instruction area
    jInfoTextPane1.setBackground(skin.getInstructionPanelBackground());
    jInfoTextPane1.setBounds(new Rectangle(150, 289, 500, 95));
    titledInstruction = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, 
	                                                        skin.getInstructionPanelBackground(), 
	                                                        new Color(204, 204, 153)),
                                       Messages.getString("InstructionTitle"));
    titledInstruction.setTitleColor(skin.getInstructionPanelForeground());
    jInfoTextPane1.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
    jInfoTextPane1.setForeground(skin.getInstructionPanelForeground());

    jInfoTextPane1.setBorder(titledInstruction);
    jInfoTextPane1.setDoubleBuffered(true);
    jInfoTextPane1.setEditable(false);   
    jInfoTextPane1.setEnabled(false);
    jInfoTextPane1.setText(Messages.getString("WirelessInstructions"));

    // build the menu bar

    _menubar = new MyMenuBar(mailBox,m_nTo, m_nFrom);
    JPanel panel = _menubar.build(skin,'6');

    // build the copyright item
    jCopyright.setText("\u00A9 2003-2004 Acme Networks Inc.");
    jCopyright.setBackground(skin.getBackgroundColor());
    jCopyright.setForeground(skin.getCopyrightForeGround());
    jCopyright.setFont(new Font("SansSerif", Font.PLAIN, 10));
    jCopyright.setDoubleBuffered(true);
    jCopyright.setBounds(new Rectangle(13, 520, 200, 20));

    // add all the panels and labels to the main panel
    getContentPane().add(UsrBanner, null);
    getContentPane().add(jPanelRight, null);
    getContentPane().add(jCopyright, null);
    jConfigureButton.setEnabled(true);
    getContentPane().add(panel, null);
    jPanelRight.add(jWirelessField, null);
    jPanelRight.add(jWirelessText, null);
    jPanelRight.add(jWirelessEnabled, null);
    jPanelRight.add(jWirelessInstrText, null);
    jPanelRight.add(jSSIDText, null);
    jPanelRight.add(jSSID, null);
    jPanelRight.add(jSSIDInstrText, null); 
    jPanelRight.add(jAPText, null);
    jPanelRight.add(jAPHidden, null);
    jPanelRight.add(jAPInstrText, null);
    jPanelRight.add(jWEPText, null);
    jPanelRight.add(jWEPEnabled, null);
    jPanelRight.add(jWEPInstrText, null);
    jPanelRight.add(jConfigureButton, null);
    jPanelRight.add(jRefreshButton, null);
    jPanelRight.add(jInfoTextPane1, null);
    // Closing the window tells the receiver to exit, using the same wait-then-send steps as
    // SendMessageToMailBox, with message type 0.
    addWindowListener(
      new WindowAdapter() {
       public void windowClosing(WindowEvent e) {
         try {
           // Synchronized: wait for mailbox in empty state
           synchronized(mailBox) {
             // Polls in 250 ms waits while holding the mailbox monitor; wait releases the monitor,
             // so the receiver can take the pending message before canSend is checked again.
             while (!mailBox.canSend(m_nTo))
               mailBox.wait(250);
             // code executed when mailbox is empty
             mailBox.sendMessage(m_nTo,"exit",0,m_nFrom); 
             // notify all the threads waiting for the mailbox
             mailBox.notify();
           } // end synchronized
         } // end try
         catch(InterruptedException ie) 
         {
           // On interruption the exit message is not sent; only this line is printed.
           System.out.println("Interruption error occurred:");
         }
       } // end windowClosing (WindowEvent e) {
      } // end anonymous clas
    );  // end addWindowListener
  } // end jbInit

  // Refresh button
  void jRefreshButton_actionPerformed(ActionEvent e) {
    // The button is disabled and a wait cursor is set before the request is posted; nothing in
    // this class re-enables it or restores the cursor.
    jRefreshButton.setEnabled(false);
    jInfoTextPane1.setText(Messages.getString("RouterAccesInstructWaitMsg"));
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // Posts type 32768 with body "2" to m_nTo, blocking the event thread until the mailbox can
    // take it.
    SendMessageToMailBox(32768, "2");
  } // end jRefreshButton_actionPerformed(e)

  /**
   * Repeats the click path for the Enter key, so a change to one path should be made to the other.
   */
  void jRefreshButton_keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)  {
      jRefreshButton.setEnabled(false);
      jInfoTextPane1.setText(Messages.getString("RouterAccesInstructWaitMsg"));
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      SendMessageToMailBox(32768, "2");
    }
  } // end jRefreshButton_keyPressed
 
  // force to send a message to main application from other class
  void SendMessageToMailBox( int msgType, String message) {
    // Uses the same protocol as the window-closing handler, but with a caller-chosen type and
    // body; notify wakes one thread waiting on the mailbox.
    try {
        // Synchronized: wait for mailbox in empty state
        synchronized(mailBox) {
          while (!mailBox.canSend(m_nTo))
            mailBox.wait(250);
          // code executed when mailbox is empty
          mailBox.sendMessage(m_nTo,message, msgType,m_nFrom); 
          // notify all the threads waiting for the mailbox
          mailBox.notify();
        } // end synchronized
      } // end try
      catch(InterruptedException ie) {
        System.out.println("Interruption error occurred:");
      }
  } // end SendMessageToMailBox

/**
 * Styles a label as centered, top-aligned bold text in the link colour; sx_pos and sy_pos are the
 * width and height, not positions.
 */
void init_JLabel(JLabel out, int x_pos, int y_pos, int sx_pos, int sy_pos) {
    out.setVerticalAlignment(SwingConstants.TOP);
    out.setFont(new java.awt.Font("SansSerif", Font.BOLD,  MyToolkit.getFontSz()));
    out.setForeground(skin.getWebLinkForeground());
    out.setDoubleBuffered(true);
    out.setBounds(new Rectangle(x_pos, y_pos, sx_pos, sy_pos));
    out.setHorizontalAlignment(SwingConstants.CENTER);
  
} // end init_JLabel(JLabel out, int x_pos, int y_pos, int sx_pos, int sy_pos) 
  void jConfigureButton_actionPerformed(ActionEvent e) {
    jConfigureButtonAction();
  }  // end jConfigureButton_actionPerformed(e)

  void jConfigureButton_keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)  {
      jConfigureButtonAction();
    }
  }

  /**
   * Checking isEnabled here covers the Enter key as well, since key events still reach a disabled
   * button's listener.
   */
  void jConfigureButtonAction() {
    if (!jConfigureButton.isEnabled()) 
      return;
    WirelessViaExplorer.setTextContent("");
    // The URL is built fresh on each call, so a changed m_RouterAddress is picked up; an empty
    // address yields a URL with no host.
    WirelessViaExplorer.setURL("http://" + m_RouterAddress + "/index-wireless.html");
    WirelessViaExplorer.connectURL();
  }
   // parse the parameter
  public static void ParseWirelessStatus(String SrcStr)
{
      StringParser   parser = new StringParser();
      String[]       fields;

      try
      {
        System.out.println("Wireless status: " + SrcStr);
        parser.setString(SrcStr);
        // Indices 0 to 4 are read below without checks, so the pattern must yield at least five
        // non-null fields.
        fields = parser.parseStr("%s'tssi: CCK'%s-'close is'%T-'essid is'.'\r\n'%s-'wepstatus is'%s-'auth is'");

        int i;
        for (i = 0;i < fields.length;i++)
           System.out.println("["+i+"] = {"+fields[i]+"}");

        // Any non-empty first field counts as wireless enabled, whatever its text.
        if (fields[0].length() > 0)
           m_bWireless = true;
		    else m_bWireless = false;

       System.out.println("ParseWirelessStatus: wireless is " + (m_bWireless?"enabled":"disabled"));

       // Only a leading '1' hides the AP: "10" hides it, while "01" or an empty field does not.
       if ((fields[1].length() > 0) && (fields[1].charAt(0) == '1'))
          m_bHideAP = true;
       else m_bHideAP = false;

       if (fields[2].length() > 0)
          m_SSID = fields[2];
       else m_SSID = "";

      if ((fields[3].length() > 0) && (fields[3].charAt(0) == '1'))
          m_bWEP = true;
	   else m_bWEP = false;

     // This is a substring match, so any fifth field containing "open", such as "open-system",
     // sets open mode.
     if (fields[4].indexOf("open") != -1)
          m_bOpenMode = true;
     else m_bOpenMode = false;
  }
  catch (ParseFormatException e) {
      // On a parse failure the method returns early and the static fields keep their previous
      // values.
      System.out.println("Invalid format string");
      return;
  }
  catch (NumberFormatException e) {
      System.out.println("Invalid format string");
      return;
  }
}

  // for wireless info
  private static byte Hex2Byte(String c)
  {
      // Fewer than two characters yields 0; any characters after the second are ignored.
      if (c.length() < 2)
      {
          return (byte)0;
      }

      char a = c.charAt(0);
      char b = c.charAt(1);
      byte   c1=0,c2=0;

      // Hex digits are accepted in either case; any other character returns 0, so a result of 0
      // can also mean the input was invalid.
      if( a>='a' && a<='f') c1 = (byte)(a-'a'+10);
      else if( a>='A' && a<='F') c1 = (byte)(a-'A'+10);
      else if( a>='0' && a<='9') c1 = (byte)(a-'0');
      else return (byte)0;
      // Byte arithmetic wraps for high digits: "ff" gives 15*16 = 240, stored as -16, and adding
      // 15 gives -1, the signed byte 0xFF; "7a" gives 112+10 = 122.
      c1*=(byte)16;
      if( b>='a' && b<='f') c2 = (byte)(b-'a'+10);
      else if( b>='A' && b<='F') c2 = (byte)(b-'A'+10);
      else if( b>='0' && b<='9') c2 = (byte)(b-'0');
      else return (byte)0;
      c2+=c1;
      return c2;
  }
 void init_jTextArea(JTextArea out, int x_pos, int y_pos, int sx_pos, int sy_pos, int style) {
    // Creates a fresh CSkinInfo on each call, built with the same firewall flag as skin, so the
    // colours match the frame.
    CSkinInfo locskin = new CSkinInfo(m_bFirewallSupport);

    out.setBackground(locskin.getMainPanelBackgroundColor());
    out.setForeground(locskin.getMainPanelForegroundColor());
    out.setDisabledTextColor(locskin.getMainPanelForegroundColor());
    out.setFont(new Font("SansSerif", style, MyToolkit.getFontSz()));
    out.setEditable(false);
    // Disabled so the area takes no focus or input; the disabled text colour set above keeps the
    // text in the normal foreground instead of greyed out.
    out.setEnabled(false);
    out.setBounds(new Rectangle(x_pos, y_pos, sx_pos, sy_pos));
  } // end init_jTextArea(JTextArea out, int x_pos, int y_pos, int sx_pos, int sy_pos)


} // end Wireless class
