/*
 * Builds a fixed 400 by 200 notice dialog, centered on the screen, with one localized message and
 * an OK button. The constructor stores the locale, upgrade flag, icon file and owner, loads the
 * message bundle and calls jbInit to lay out the components at absolute positions. When OK is
 * pressed and the flag was set, a NotifyUpgrade dialog is created with the same owner, locale and
 * icon and shown before this one hides, which chains the two notices. Keyboard handling on the
 * button is delegated to NotifyPPPoEClosure, which receives this dialog.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import dorvonex.Library.CSkinInfo;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.SureConnectDialog;

//***************************** DorvoNex *****************************
public class NotifyPPPoE extends SureConnectDialog{
  private JPanel     jConfirmationPanel = new JPanel();
  private JTextArea 	jConfirmLabel      = new JTextArea();
  private MyButton       jConfirmButton;
  private Border            PanelBorder;
  /**
   * Chosen once at construction; jConfirmButton_action reads it to decide whether the upgrade
   * notice follows this one.
   */
  private boolean m_bNotifyUpgrade = false;
  private String                m_IconFile = null;
  /**
   * Kept only so the chained upgrade dialog can be created with the same owner frame.
   */
  private Frame                 m_owner = null;
  private CSkinInfo             skin;
  
  //------------------------------------------------------
  // Constructor
  //------------------------------------------------------
  public NotifyPPPoE(Frame owner, Locale locale, boolean notifyUpgrade, String iconFile) {
    // Any exception thrown while the layout is built is printed and swallowed, leaving a partly
    // built dialog.
    super(owner);

    currentLocale   = locale;
    m_bNotifyUpgrade = notifyUpgrade;
    m_IconFile      = iconFile;
    m_owner         = owner;
    setLocale(locale);
    
    //----------------------------------------------------------------------------
    //Setting: resource plus lang.
    //----------------------------------------------------------------------------
    Messages = MyBundle.get();
  	//----------------------------------------------------------------------------
  	//End Setting: resource plus lang.
  	//----------------------------------------------------------------------------
  	
  	setTitle(Messages.getString("NotifyPPPoEBoxMsg"));
  	setResizable(false);
  	// 200 pixels tall, 20 more than the firewall notices, with the button row moved down to y 130;
  	// on a 1920 by 1080 screen the corner lands at 760, 440.
  	this.setSize(400,200);
  	Dimension objDimScreen = Toolkit.getDefaultToolkit().getScreenSize();
  	setLocation(objDimScreen.width/2 - getWidth()/2, objDimScreen.height/2 - getHeight()/2);
  	// The window close control does nothing, so pressing OK is the path that closes this dialog
  	// and may open the upgrade notice.
  	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  	try {
  		jbInit();
  	}
  	catch(Exception e) {
  		e.printStackTrace();
  	}
 }

  //------------------------------------------------------
  // Function jbInit ()
  //------------------------------------------------------
  private void jbInit() throws Exception {
  
    // Skin setting
    skin = new CSkinInfo(m_bFirewallSupport);
    
    this.getContentPane().setBackground(skin.getPopupBoxBackground());
    // With a null layout each component needs explicit bounds: the 100 wide button at x 150 spans
    // 150 to 250, centered on the 400 wide dialog.
    getContentPane().setLayout(null);
  
    //--- Define the border shown around the text pane --
    PanelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.lightGray,Color.white,
                                               new Color(124, 124, 124),new Color(178, 178, 178) );
  
    //---------- jConfirmButton --------------------------------------
    jConfirmButton = new MyButton(new Rectangle(150,130,100,25), false,
                              Messages.getString("NotifyPPPoEOk"),
                              new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                              skin.getButtonForegroundColor(),
                              skin.getButtonBackgroundColorWhenEnabled(),
                              skin.getButtonBackgroundColorWhenDisabled(), true);
    // The mnemonic is the first character of a separate accelerator key; an empty value would
    // throw here.
    jConfirmButton.setMnemonic(Messages.getString("NotifyPPPoEOkAccelerator").charAt(0));
    // The closure is given this dialog so its key handling can act on it.
    jConfirmButton.addKeyListener(new NotifyPPPoEClosure(this));
    //---------- jInfoTextPane1 ----------------------------------------------
    jInfoTextPane1.setBounds(new Rectangle(10, 10, 380, 100));
  
    jInfoTextPane1.setBackground(skin.getPopupInstructionPanelBackground());
    jInfoTextPane1.setForeground( skin.getPopupInstructionPanelForeground());
  
    // Disabled and not editable, the pane only displays the message.
    jInfoTextPane1.setEnabled(false);
    jInfoTextPane1.setBorder(PanelBorder);
    jInfoTextPane1.setEditable(false);
    jInfoTextPane1.setFont(new java.awt.Font("SansSerif", Font.PLAIN,MyToolkit.getFontSz()));
    jInfoTextPane1.setText(Messages.getString("NotifyPPPoEText"));
 
    getContentPane().add(jInfoTextPane1, null);
    getContentPane().add(jConfirmButton, null);
  
    //-------------------------------------------------------------------------------
    // Listeners
    //-------------------------------------------------------------------------------
    jConfirmButton.addActionListener(new ActionListener(){
        // Clicks route to jConfirmButton_action, which performs the chaining.
        public void actionPerformed(ActionEvent e){jConfirmButton_action();}
      });
    //-------------------------------------------------------------------------------
    // Define the image icon for the upper left corner
    //-------------------------------------------------------------------------------
    Set_ImagesIconFile(m_IconFile);
  }


  //------------------------------------------------------
  // Function jConfirmButton_action()
  //------------------------------------------------------
  void jConfirmButton_action()
  {
    NotifyUpgrade dlg;
    
    // When the flag is false, pressing OK only hides this dialog.
    if(m_bNotifyUpgrade)
    {
      dlg = new NotifyUpgrade(m_owner, currentLocale, m_IconFile);
      // The upgrade dialog is shown before this one hides, so it appears with the same locale and
      // icon as this notice.
      dlg.show();
    }
    this.hide();
  }
}
