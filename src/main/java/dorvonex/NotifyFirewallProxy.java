/*
 * Builds a fixed 400 by 180 notice dialog, centered on the screen, with a localized message about
 * proxy use and a single OK button that hides it. The constructor stores the locale, icon file,
 * message type flag and address string, loads the message bundle and then calls jbInit, which
 * places each component at absolute coordinates. jbInit reads Messages, bMessageType and sRtrIp,
 * so these must be set before it runs. The flag picks one of two messages, and only the enabled
 * message includes the address.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
public class NotifyFirewallProxy extends SureConnectDialog{
  private JPanel     		jConfirmationPanel = new JPanel();
  private JTextArea 		jConfirmLabel      = new JTextArea();
  private MyButton       	jConfirmButton;
  private MyButton       	jLaterButton;
  private Border            PanelBorder;
  private String                m_IconFile = null;
  private CSkinInfo             skin;
  /**
   * true selects the enabled message with the address appended; false selects the disabled message
   * and ignores the address.
   */
  private boolean               bMessageType;
  /**
   * Appended as is after the enabled message, so it should already be formatted for display.
   */
  private String                sRtrIp;
  
  //------------------------------------------------------
  // Constructor
  //------------------------------------------------------
  public NotifyFirewallProxy(Frame owner, Locale locale, String iconFile, boolean bType, String sIp) {
    // Any exception thrown while the layout is built is printed and swallowed, leaving a partly
    // built dialog instead of failing the caller.
    super(owner);

    currentLocale = locale;
    m_IconFile    = iconFile;
    setLocale(locale);
    bMessageType = bType;
    sRtrIp       = sIp;
    
  	// The bundle must be loaded before the title and before jbInit, since both read keys from it.
  	Messages = MyBundle.get();

  	setTitle(Messages.getString("FW_POPUP_NEED_PROXY_TITLE"));
  	setResizable(false);
  	// Sizing comes before positioning because the centering reads getWidth and getHeight; on a
  	// 1920 by 1080 screen the corner lands at 760, 450.
  	this.setSize(400,180);
  	Dimension objDimScreen = Toolkit.getDefaultToolkit().getScreenSize();
  	setLocation(objDimScreen.width/2 - getWidth()/2, objDimScreen.height/2 - getHeight()/2);
  	// The window close control does nothing, so the OK button is the way this class offers to
  	// dismiss the dialog.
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
    // With a null layout each component needs explicit bounds: the 125 wide button at x 137 spans
    // 137 to 262, centered on the 400 wide dialog below the text pane.
    getContentPane().setLayout(null);
  
    //--- Define the border shown around the text pane --
    PanelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.lightGray,Color.white,
                                               new Color(124, 124, 124),new Color(178, 178, 178) );
  
    //---------- jConfirmButton --------------------------------------
    jConfirmButton = new MyButton(new Rectangle(137,120,125,25), false,
                              Messages.getString("FW_POPUP_NEED_PROXY_ok"),
                              new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                              skin.getButtonForegroundColor(),
                              skin.getButtonBackgroundColorWhenEnabled(),
                              skin.getButtonBackgroundColorWhenDisabled(), true);
    jConfirmButton.setNextFocusableComponent(jLaterButton);
    // The mnemonic comes from its own accelerator key rather than the label, so translators choose
    // it separately; an empty value would throw here.
    jConfirmButton.setMnemonic(Messages.getString("FW_POPUP_NEED_PROXY_ok_accelerator").charAt(0));
    jConfirmButton.addKeyListener(new KeyAdapter()
        {
          public void keyPressed(KeyEvent e)
          {
            // Enter on the focused button runs the same action as a click.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) jConfirmButton_action();
          }
        });
    jConfirmButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){jConfirmButton_action();}
      });
    //---------- jInfoTextPane1 ----------------------------------------------
    jInfoTextPane1.setBounds(new Rectangle(10, 10, 380, 100));
  
    jInfoTextPane1.setBackground(skin.getPopupInstructionPanelBackground());
    jInfoTextPane1.setForeground( skin.getPopupInstructionPanelForeground());
  
    // Disabled and not editable, the pane only displays the message.
    jInfoTextPane1.setEnabled(false);
    jInfoTextPane1.setBorder(PanelBorder);
    jInfoTextPane1.setEditable(false);
    jInfoTextPane1.setFont(new java.awt.Font("SansSerif", Font.PLAIN,MyToolkit.getFontSz()));
    if( bMessageType == true){
    	// String concatenation turns a null address into the text null rather than throwing.
    	jInfoTextPane1.setText(Messages.getString("FW_POPUP_NEED_PROXY_ENABLED")+sRtrIp);
    }else{
    	jInfoTextPane1.setText(Messages.getString("FW_POPUP_NEED_PROXY_DISABLED"));
    }
 
    getContentPane().add(jInfoTextPane1, null);
    getContentPane().add(jConfirmButton, null);
  
    //-------------------------------------------------------------------
    // Define the image icon for the upper left corner
    //-------------------------------------------------------------------
    Set_ImagesIconFile(m_IconFile);
  }


  //------------------------------------------------------
  // Function jConfirmButton_action()
  //------------------------------------------------------
  void jConfirmButton_action()
  {
    // hide keeps the dialog object, so the same instance can be shown again.
    this.hide();
  }
}
