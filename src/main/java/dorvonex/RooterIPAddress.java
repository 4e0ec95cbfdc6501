/*
 * Builds a fixed-size Swing window where the user edits a dotted four-part address, prefilled by
 * splitting the address passed to the constructor, and sends the joined address to another mailbox
 * client on a login click or Enter. The constructor parses the address and registers with the
 * mailbox, then jbInit places every control with absolute bounds and wires the listeners. The four
 * fields share one set of key handlers that keep digits only, hold each part to three characters
 * and at most 255, and move focus between neighbouring fields. They also enable the login button
 * only while all four fields are filled. Sending locks the shared mailbox, polls until delivery to
 * the target id is allowed, posts the text, then notifies a waiting thread.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.SureConnectFrame;

public class RooterIPAddress extends SureConnectFrame
{
  /**
   * Width in pixels of each address field; with the gutter and dot width each field starts 50
   * pixels after the one before (35 + 5 + 10), so the fields sit at x = 160, 210, 260 and 310.
   */
  private static final int IPADDRESS_FIELD_CX = 35;
  /**
   * Width of the read-only dot placed between two fields.
   */
  private static final int CX_IPADDRESS_PERIOD = 10;
  /**
   * Gap between a field's right edge and the following dot; the next field starts right after the
   * dot with no gap.
   */
  private static final int CX_IPADDRESS_PERIOD_GUTTER = 5;

  private Border loweredbevel;
  private Border compound; 
    
  private JPanel jPanelRight = new JPanel();
  
  private JTextPane jRouternotlogedInfoTextPane1 = new JTextPane();
  private MyButton jLoginButton;
  private JTextField jIPAddressTextField1 = new JTextField();
  private JTextField jIPAddressTextField2 = new JTextField();
  private JTextField jIPAddressTextField3 = new JTextField();
  private JTextField jIPAddressTextField4 = new JTextField(); 
  private JTextArea jTextIPaddressSeparator1 = new JTextArea();
  private JTextArea jTextIPaddressSeparator2 = new JTextArea();
  private JTextArea jTextIPaddressSeparator3 = new JTextArea();
  

  private TitledBorder titledInstruction;
  private TitledBorder titledBorder3;
  
  /**
   * Address as given to the constructor; ip_1 to ip_4 hold its parts and are read only in jbInit
   * to prefill the four fields.
   */
  private String ip;
  private String ip_1;
  private String ip_2;
  private String ip_3;
  private String ip_4;
  
  
  /**
   * Stays null until jbInit runs; every color and the product-name check read from it, so no
   * control can be styled before jbInit creates it.
   */
  CSkinInfo skin = null;
        
public RooterIPAddress(CMailBox mailBox, int nTo, Locale currentLocale, int previousMenu, String currentIPAddress)
  {
    
    // Kept so it can go back with the address in the mailbox message.
    this.previousMenu = previousMenu;
    this.ip = currentIPAddress;
    System.out.println("Current IP Address: "+ip);

    int pos = ip.indexOf('.',0);
    if(pos > 0)
      ip_1 = ip.substring(0, pos);
    int pos1 = ip.indexOf('.',pos+1);
    if(pos1 > 0)
      ip_2 = ip.substring(pos+1, pos1);
    int pos2 = ip.indexOf('.',pos1+1);
    if(pos2 > 0)
      ip_3 = ip.substring(pos1+1, pos2);
  
    // The fourth part is everything after the third dot, so any extra dots stay in it.
    ip_4 = ip.substring(pos2+1);   

    
    // Save some things that we need to interact wih the other Dlg objects
    this.m_nTo = nTo;
    // The mailbox must be stored before addClient is called on it; the id it returns goes into
    // m_nFrom and is sent as the sender id with every message.
    this.mailBox = mailBox;
    m_nFrom = this.mailBox.addClient(this);
    this.currentLocale = currentLocale;

        

    try
    {
      // Any failure while building the controls is only printed, so the constructor still returns
      // a frame that may be partly built.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
     }
  } // end constructor


  /**
   * Gives keyboard focus to the login button; Tab from there moves to the first field through the
   * focus chain set up in jbInit.
   */
  public void Set_Focus()
  {
    jLoginButton.requestFocus(); 
  }

  private void jbInit() throws Exception
  {
    // The skin depends on m_bFirewallSupport, so that value has to be set before jbInit runs.
    skin = new CSkinInfo(m_bFirewallSupport);
  
    // Get the localized messages
    Messages = MyBundle.get();
  
    loweredbevel = BorderFactory.createLoweredBevelBorder();

    compound = BorderFactory.createCompoundBorder(
           BorderFactory.createBevelBorder(BevelBorder.RAISED,
           Color.white,new Color(255, 255, 218),
           new Color( 99, 99, 74),
           new Color(142, 142,107)), loweredbevel);
   
    // Window is 750 x 570 and cannot be resized, matching the absolute bounds used for every
    // control below.
    setSize(new Dimension(750, 570));

    // With a null layout each control shows only where its setBounds places it; a control added
    // without bounds has zero size and stays invisible.
    getContentPane().setLayout(null);
    getContentPane().setBackground(Color.red);
    // On close, the windowClosing listener added at the end of jbInit (Set_Exit) runs first, then
    // JFrame's exit-on-close ends the program.
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    this.setResizable(false);
    
    // Create the top banner
    UsrBanner = new JLabel();
    UsrBanner.setVerticalAlignment(SwingConstants.TOP);
    UsrBanner.setBackground(Color.red);
    UsrBanner.setDoubleBuffered(true);
    // The banner spans y 23 to 134, and the right panel starts exactly at y 134 beneath it.
    UsrBanner.setBounds(new Rectangle(13, 23, 720, 111));

    jPanelRight.setBackground(skin.getMainPanelBackgroundColor());
    jPanelRight.setBounds(new Rectangle(13, 134, 720, 389));
    jPanelRight.setLayout(null);

    //Title of this page
    jTitleTextPane1.setEnabled(true);
    jTitleTextPane1.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
    jTitleTextPane1.setForeground(Color.red);
    jTitleTextPane1.setBackground(skin.getMainPanelBackgroundColor());
    jTitleTextPane1.setHorizontalAlignment(SwingConstants.CENTER);
    jTitleTextPane1.setBounds(new Rectangle(160, 20, 400, 40));
    // The localized title is shown upper-cased.
    jTitleTextPane1.setText(Messages.getString("RouterWebServerCannotLoginMsg").toUpperCase());
    
    //Datail Title of this page
    jRouternotlogedInfoTextPane1.setEnabled(false);
    jRouternotlogedInfoTextPane1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
    jRouternotlogedInfoTextPane1.setEditable(false);
    jRouternotlogedInfoTextPane1.setBounds(160, 130, 400, 110);
    // compareTo == 0 is an exact, case-sensitive match on the skin's product name; that product
    // gets its own info text, and every other name gets the general one.
    if (skin.getProductName().compareTo("BASS") == 0) 
    	jRouternotlogedInfoTextPane1.setText(Messages.getString("RouterWebServerInfoMsg_BASS"));
    else
    	jRouternotlogedInfoTextPane1.setText(Messages.getString("RouterWebServerInfoMsg"));
    jRouternotlogedInfoTextPane1.setBackground(skin.getMainPanelBackgroundColor());
    jRouternotlogedInfoTextPane1.setForeground(skin.getMainPanelForegroundColor());

  
    //IP address field 1
    jIPAddressTextField1.setBounds(new Rectangle(160, 250, IPADDRESS_FIELD_CX, 20));
    jIPAddressTextField1.setText(ip_1);
    jIPAddressTextField1.setBackground(skin.getTextFieldBackground());
    jIPAddressTextField1.setForeground(skin.getTextFieldForeground());
    // Every field passes itself, its left neighbour and its right neighbour to the shared
    // handlers; field 1 passes itself as the left neighbour, so moving left from it keeps focus
    // there.
    jIPAddressTextField1.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
        Check_IP_Field_On_KeyPressed(jIPAddressTextField1, jIPAddressTextField1, jIPAddressTextField2, e);
      }
      public void keyReleased(KeyEvent e)
      {
        Check_IP_Field_On_KeyReleased(jIPAddressTextField1, jIPAddressTextField1, jIPAddressTextField2, e);
      }
      public void keyTyped(KeyEvent e)
      {
        
        Check_IP_Field_On_KeyTyped(jIPAddressTextField1,e);
      }
      });

    jIPAddressTextField1.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
    // Focus order runs field 1, 2, 3, 4, then the login button, then back to field 1.
    jIPAddressTextField1.setNextFocusableComponent(jIPAddressTextField2);
    jIPAddressTextField1.setHorizontalAlignment(SwingConstants.CENTER);

    // Dot 1 sits at x = 160 + 35 + 5 = 200 and 5 pixels lower than the fields, so it lines up with
    // the digits' baseline.
    jTextIPaddressSeparator1.setBounds(new Rectangle(160+IPADDRESS_FIELD_CX+CX_IPADDRESS_PERIOD_GUTTER, 250+5, CX_IPADDRESS_PERIOD, 20));
    jTextIPaddressSeparator1.setText(".");
    jTextIPaddressSeparator1.setBackground(skin.getMainPanelBackgroundColor());
    jTextIPaddressSeparator1.setForeground(skin.getMainPanelForegroundColor());
    jTextIPaddressSeparator1.setEditable(false);
    jTextIPaddressSeparator1.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));

    
    //IP address field 2
    jIPAddressTextField2.setBounds(new Rectangle(160+IPADDRESS_FIELD_CX+CX_IPADDRESS_PERIOD_GUTTER+CX_IPADDRESS_PERIOD, 250, IPADDRESS_FIELD_CX, 20));
    jIPAddressTextField2.setBackground(skin.getTextFieldBackground());
    jIPAddressTextField2.setForeground(skin.getTextFieldForeground());
    jIPAddressTextField2.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
        Check_IP_Field_On_KeyPressed(jIPAddressTextField2, jIPAddressTextField1, jIPAddressTextField3, e);
      }
      public void keyReleased(KeyEvent e)
      {
        Check_IP_Field_On_KeyReleased(jIPAddressTextField2, jIPAddressTextField1, jIPAddressTextField3, e);
      }
      public void keyTyped(KeyEvent e)
      {
        Check_IP_Field_On_KeyTyped(jIPAddressTextField2,e);
      }
      });
    
    jIPAddressTextField2.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
    jIPAddressTextField2.setNextFocusableComponent(jIPAddressTextField3);
    jIPAddressTextField2.setText(ip_2);
    jIPAddressTextField2.setHorizontalAlignment(SwingConstants.CENTER);


    // Dot 2 at x = 160 + 70 + 10 + 10 = 250.
    jTextIPaddressSeparator2.setBounds(new Rectangle(160+2*IPADDRESS_FIELD_CX+2*CX_IPADDRESS_PERIOD_GUTTER+CX_IPADDRESS_PERIOD, 250+5, CX_IPADDRESS_PERIOD, 20));
    jTextIPaddressSeparator2.setText(".");
    jTextIPaddressSeparator2.setBackground(skin.getMainPanelBackgroundColor());
    jTextIPaddressSeparator2.setForeground(skin.getMainPanelForegroundColor());
    jTextIPaddressSeparator2.setEditable(false);
    jTextIPaddressSeparator2.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));

    
    //IP address field 3
    jIPAddressTextField3.setBounds(new Rectangle(160+2*IPADDRESS_FIELD_CX+2*CX_IPADDRESS_PERIOD_GUTTER+2*CX_IPADDRESS_PERIOD, 250, IPADDRESS_FIELD_CX, 20));
    jIPAddressTextField3.setBackground(skin.getTextFieldBackground());
    jIPAddressTextField3.setForeground(skin.getTextFieldForeground());
    jIPAddressTextField3.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
        Check_IP_Field_On_KeyPressed(jIPAddressTextField3, jIPAddressTextField2, jIPAddressTextField4, e);
      }
      public void keyReleased(KeyEvent e)
      {
        Check_IP_Field_On_KeyReleased(jIPAddressTextField3, jIPAddressTextField2, jIPAddressTextField4, e);
      }
      public void keyTyped(KeyEvent e)
      {
        Check_IP_Field_On_KeyTyped(jIPAddressTextField3,e);
      }
      });
    
    jIPAddressTextField3.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
    jIPAddressTextField3.setNextFocusableComponent(jIPAddressTextField4);
    jIPAddressTextField3.setText(ip_3);
    jIPAddressTextField3.setHorizontalAlignment(SwingConstants.CENTER);


    // Dot 3 at x = 160 + 105 + 15 + 20 = 300.
    jTextIPaddressSeparator3.setBounds(new Rectangle(160+3*IPADDRESS_FIELD_CX+3*CX_IPADDRESS_PERIOD_GUTTER+2*CX_IPADDRESS_PERIOD, 250+5, CX_IPADDRESS_PERIOD, 20));
    jTextIPaddressSeparator3.setText(".");
    jTextIPaddressSeparator3.setBackground(skin.getMainPanelBackgroundColor());
    jTextIPaddressSeparator3.setForeground(skin.getMainPanelForegroundColor());
    jTextIPaddressSeparator3.setEditable(false);
    jTextIPaddressSeparator3.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));

    
    //IP address field 4
    jIPAddressTextField4.setBounds(new Rectangle(160+3*IPADDRESS_FIELD_CX+3*CX_IPADDRESS_PERIOD_GUTTER+3*CX_IPADDRESS_PERIOD, 250, IPADDRESS_FIELD_CX, 20));
    jIPAddressTextField4.setBackground(skin.getTextFieldBackground());
    jIPAddressTextField4.setForeground(skin.getTextFieldForeground());
    jIPAddressTextField4.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
        // Field 4 passes itself as the right neighbour, so the right arrow, a typed '.' or a full
        // third digit keep focus in field 4.
        Check_IP_Field_On_KeyPressed(jIPAddressTextField4, jIPAddressTextField3, jIPAddressTextField4, e);
      }
      public void keyReleased(KeyEvent e)
      {
        Check_IP_Field_On_KeyReleased(jIPAddressTextField4, jIPAddressTextField3, jIPAddressTextField4, e);
      }
      public void keyTyped(KeyEvent e)
      {
        Check_IP_Field_On_KeyTyped(jIPAddressTextField4,e);
      }
      });
    
    jIPAddressTextField4.setFont(new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
    jIPAddressTextField4.setText(ip_4);
    jIPAddressTextField4.setHorizontalAlignment(SwingConstants.CENTER);

  
    
    //Login button
    jLoginButton = new MyButton(new Rectangle(408, 245, 152, 25),
      true, 
      Messages.getString("RouterWebServerLoginbuttonMsg"), 
      new java.awt.Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),  
      skin.getButtonForegroundColor(),
      skin.getButtonBackgroundColorWhenEnabled(),
      skin.getButtonBackgroundColorWhenDisabled(),
      true);
    jIPAddressTextField4.setNextFocusableComponent(jLoginButton);
        // Enter on the focused button sends, as a click would.
        jLoginButton.addKeyListener(new KeyAdapter()
          {
            public void keyPressed(KeyEvent e)
            {
              jLoginButton_keyPressed(e);
            }
          }
          );
  
    // The mnemonic is the first character of a localized string, so Alt plus that key clicks the
    // button in any language.
    jLoginButton.setMnemonic(Messages.getString("RouterWebServerLoginbuttonAcceleratorMsg").charAt(0));
    jLoginButton.setNextFocusableComponent(jIPAddressTextField1);
    jLoginButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jLoginButton_actionPerformed(e);
      }
    }
    );
    
    //Instruction
    jInfoTextPane1.setBackground(skin.getInstructionPanelBackground());
    jInfoTextPane1.setForeground(skin.getInstructionPanelForeground());
    jInfoTextPane1.setBounds(new Rectangle(160, 299, 400, 80));
    jInfoTextPane1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
    // LocalizedString is reused, first for the instruction body and then for its border title.
    LocalizedString = (Messages.getString("RouterWebServerInstructionContentMsg"));
    jInfoTextPane1.setText(LocalizedString);
    LocalizedString = (Messages.getString("RouterWebServerInstructionTitleMsg"));
    titledInstruction  = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(204,204,153)),LocalizedString);
    titledInstruction.setTitleColor(skin.getInstructionPanelForeground());
  
    jInfoTextPane1.setBorder(titledInstruction);
    jInfoTextPane1.setDoubleBuffered(true);
    jInfoTextPane1.setEditable(false);
    jInfoTextPane1.setEnabled(false);
    
    //Copyright Notice
    jCopyright.setText("© 2003-2004 U.S. Robotics Corporation");
    jCopyright.setBackground(skin.getBackgroundColor());
    jCopyright.setForeground(skin.getCopyrightForeGround());
    jCopyright.setFont(new java.awt.Font("SansSerif",Font.PLAIN, 10));
    jCopyright.setDoubleBuffered(true);
    jCopyright.setBounds(new Rectangle(13, 520, 200, 20));

    
    getContentPane().add(UsrBanner, null);
    getContentPane().add(jPanelRight, null);
    getContentPane().add(jCopyright, null);
  
   //Add the controls which in the jPanelRight Area
    jPanelRight.add(jIPAddressTextField1, null);
    jPanelRight.add(jTitleTextPane1, null);
    jPanelRight.add(jRouternotlogedInfoTextPane1, null);
    jPanelRight.add(jInfoTextPane1, null);
    jPanelRight.add(jLoginButton, null);
    jPanelRight.add(jIPAddressTextField2, null);
    jPanelRight.add(jIPAddressTextField3, null);
    jPanelRight.add(jIPAddressTextField4, null);
    jPanelRight.add(jTextIPaddressSeparator1, null);
    jPanelRight.add(jTextIPaddressSeparator2, null);
    jPanelRight.add(jTextIPaddressSeparator3, null);
    jPanelRight.add(jLoginButton, null);
    
  // Set_Exit runs here, before JFrame's exit-on-close default ends the program.
  addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        Set_Exit();
      }
    });
  } // end jbInit()




  void jLoginButton_actionPerformed(ActionEvent e)
  {
    jLoginButtonAction();  
  }

  /**
   * Only Enter sends; other keys on the button are ignored here.
   */
  void jLoginButton_keyPressed(KeyEvent e)
  {
    int keyCode = e.getKeyCode();

    if (keyCode == KeyEvent.VK_ENTER)
    {
      jLoginButtonAction();
    }
  }

  // Sends the entered IP address through the mailbox.
  void jLoginButtonAction()
  {
    // Repeats the all-fields-filled check so that no path can send a partial address.
    if(jIPAddressTextField1.getText().length() != 0 &&
       jIPAddressTextField2.getText().length() != 0 &&
       jIPAddressTextField3.getText().length() != 0 &&
       jIPAddressTextField4.getText().length() != 0)
    {
      try
      {
        // The lock is required for wait and notify on the mailbox, and it keeps the
        // check-then-send step atomic against other clients.
        synchronized(mailBox)   // Lock the mailbox so we can be sure to handle this transaction
        {
          // wait(250) releases the lock while it sleeps, so other clients can drain the mailbox;
          // this is called from key and action listeners, so the Swing event thread waits here and
          // the window does not repaint until the mailbox accepts.
          while(!mailBox.canSend(m_nTo))  // Wait for mailbox to be clear
            mailBox.wait(250);
 
          // Go ahead and send user IP address via the mailbox.
          mailBox.sendMessage(m_nTo, jIPAddressTextField1.getText()+"."+
                                      jIPAddressTextField2.getText()+"."+
                                      jIPAddressTextField3.getText()+"."+
                                      jIPAddressTextField4.getText(), 
                                      previousMenu, m_nFrom);

          // Wakes one thread waiting on the mailbox monitor.
          mailBox.notify();  // Tell the Hub that a message has been sent
        } // end synchronize lock
      } // end try
   
      catch(InterruptedException ie)
      {
        // If interrupted while waiting, the message is dropped and only this line is printed.
        System.out.println("Interruption error occurred:");
      }
    }
  }
  
  /**
   * Normalizes all four fields, then enables login only when every one holds text; it runs on each
   * key press and release in any field.
   */
  void AllFields_TextCheck()
  {
    Check_IP_Field(jIPAddressTextField1);
    Check_IP_Field(jIPAddressTextField2);
    Check_IP_Field(jIPAddressTextField3);
    Check_IP_Field(jIPAddressTextField4);
  
    if(( jIPAddressTextField1.getText().length() != 0) && 
       ( jIPAddressTextField2.getText().length() != 0) && 
       ( jIPAddressTextField3.getText().length() != 0) && 
       ( jIPAddressTextField4.getText().length() != 0))
    {
      jLoginButton.setEnabled(true);
    }
    else
    {
      jLoginButton.setEnabled(false);
    }



  }

 
  void Check_IP_Field(JTextField tf)
  {  
      
    // The caret is read before any truncation so it can be restored, clamped to 3, once the text
    // is at most three characters.
    int caretPos= tf.getCaretPosition();

    //Fix the length of the field value
    if(tf.getText().length()>3)
    {
      System.out.println("CHECK IP FIELD  len fixed "+tf.getText().length());
      tf.setText(tf.getText().substring(0,3)); 
    }

    //Fix the cursor position
    if(caretPos>3)
      caretPos=3;
    tf.setCaretPosition(caretPos);
    
    //Fix the value bad range
    String s = tf.getText();
    // A part above 255 loses the digit just left of the caret, e.g. "256" with the caret at 3
    // drops index 2 and becomes "25", and "300" with the caret at 1 drops the leading 3 and
    // becomes "00".
    if(s.length()>0 &&
      ((s.length()>3)||(new Integer(s).intValue() > 255)))
    {
      if(new Integer(s).intValue() > 255)
      System.out.println("CHECK IP FIELD bad value fixed = "+(new Integer(s).intValue() ));
     
      String strfixed = "";
      int pos=tf.getCaretPosition()-1;
      for(int i=0; i<s.length();i++)
      {
        if (i>3)
        {
          pos=2;
          break;
        }
        if(pos!=i)
          strfixed+=s.charAt(i);
      }
      tf.setCaretPosition(pos);
      System.out.println("KEY RELEASED strfixed len = "+strfixed.length());
      tf.setText(strfixed);
    }

  }
  /**
   * Key-typed events reach this listener before the field inserts the character, so consuming one
   * keeps it out of the text.
   */
  void Check_IP_Field_On_KeyTyped(JTextField tf, KeyEvent e)
  {
    //allow only digits and backspace
    if(!Character.isDigit(e.getKeyChar()) && e.getKeyChar()!=8)
    {
      e.consume();
    }

    //fix the length
    int caretPos= tf.getCaretPosition();
    // The text here does not yet include the key being typed, so a fourth digit can still get in;
    // the key-released checks trim it back to three.
    if(tf.getText().length()>3)
    {
      tf.setText(tf.getText().substring(0,3)); 
    }
    if(caretPos>3)
      caretPos=3;
     
    tf.setCaretPosition(caretPos);
  }



  /**
   * Handles arrow and backspace navigation between fields; the four field listeners call it on
   * every key press.
   */
  void Check_IP_Field_On_KeyPressed(JTextField tf, JTextField previousField, JTextField nextField, KeyEvent e)
  {
    // Runs before the pressed key changes the text, so it validates the state left by the previous
    // keystroke.
    AllFields_TextCheck();
    String s = tf.getText();

    // Right arrow with the caret at the end of the text moves focus to the next field.
    if(e.getKeyCode()==KeyEvent.VK_RIGHT)
    {
      if((tf.getCaretPosition()==s.length()))
        nextField.requestFocus();
    }

    // Left arrow at the start moves to the previous field and returns early, skipping the trim and
    // caret reset below.
    if(e.getKeyCode()==KeyEvent.VK_LEFT && tf.getCaretPosition()==0)
    {
      previousField.requestFocus();
      return;
    }

    // Backspace at the start moves to the end of the previous field, so the user can keep deleting
    // across the dot.
    if(e.getKeyChar()==8)
    {
      if((tf.getCaretPosition()==0))
      {
        previousField.requestFocus();
        previousField.setCaretPosition(previousField.getText().length());
      }
    }

    int caretPos= tf.getCaretPosition();
    if(tf.getText().length()>3)
    {
      tf.setText(tf.getText().substring(0,3)); 
    }
    if(caretPos>3)
      caretPos=3;
    tf.setCaretPosition(caretPos);
  }

  /**
   * Does most of the checking after the key has changed the text: cleanup, Enter to send, '.' and
   * three-digit auto-advance, and the 255 limit.
   */
  void Check_IP_Field_On_KeyReleased(JTextField tf, JTextField previousField, JTextField nextField, KeyEvent e)
  {
    // text pasted in passes the key filter: keep its digits only
    if(!tf.getText().matches("[0-9]*"))
      tf.setText(tf.getText().replaceAll("[^0-9]", ""));
    AllFields_TextCheck();
    String s = tf.getText();

    // Arrow keys are already handled on key press; returning here keeps their release from
    // auto-advancing.
    if((e.getKeyCode()==KeyEvent.VK_RIGHT)||(e.getKeyCode()==KeyEvent.VK_LEFT))
      return;

    // Enter in any field sends only when every field is filled, since AllFields_TextCheck has just
    // set the button state.
    if(e.getKeyCode()==KeyEvent.VK_ENTER)
    {
      if(this.jLoginButton.isEnabled())
        jLoginButtonAction();
      return;
    }

    if(s.length()>0)
    {
      
      // The '.' itself was blocked on key typed, so here it only moves focus to the next field.
      if(e.getKeyChar()=='.')
      {
        nextField.requestFocus();
        return;
      }

      //fix the length 
      //fix the value bad range
      if((s.length()>3)||(new Integer(s).intValue() > 255))
      {
        if(new Integer(s).intValue() > 255)
        System.out.println("KEY RELEASED bad value fixed = "+(new Integer(s).intValue() ));
      
        String strfixed = "";
        int pos=tf.getCaretPosition()-1;
        for(int i=0; i<s.length();i++)
        {
          if (i>3)
          {
            pos=2;
            break;
          }
          if(pos!=i)
            strfixed+=s.charAt(i);
        }
        tf.setCaretPosition(pos);
        System.out.println("KEY RELEASED strfixed len = "+strfixed.length());
        tf.setText(strfixed);
      }
    }
    // Auto-advance: typing the third digit, e.g. "19" then "2", moves focus to the next field;
    // Shift and Backspace are excluded so releasing them on a full field does not jump.
    if(tf.getText().length()==3)
    {
      if(e.getKeyCode()!=KeyEvent.VK_SHIFT && e.getKeyCode()!=KeyEvent.VK_BACK_SPACE)
        nextField.requestFocus();
    }
    

    // Final trim so the field never keeps more than three characters.
    if(tf.getText().length()>2)
      tf.setText(tf.getText().substring(0,3)); 
  }
}
