/*
 * Builds a login form with a user-name field, a password field, a save-context check box, a login
 * button and an instruction pane, and places them on the parent container passed in rather than on
 * this panel. Callers fill the fields through Set_UserName and Set_Password, and Set_Password also
 * reveals the form, which starts hidden. Key listeners keep the button enabled only while both
 * fields hold text, and they roll the password back to its last valid value. Accepting posts the
 * credentials through a shared CMailBox and locks the form under a wait cursor until
 * Set_Instruction_Content reopens it with an error message.
 */
package dorvonex.Library;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import dorvonex.AdvSetPassword;

public class jLogin extends JPanel
{
	private ResourceBundle      Messages;

	private javax.swing.border.Border loweredbevel, compound;

	private JPanel             jLoginPanel;
	private JLabel             jUserNameLabel;
	private JLabel             jPasswordLabel;
	private JPasswordField     jPasswordField;
	private JTextField         jUserNameField;

	MyButton              jLoginButton;
	private JCheckBox          jSaveContext;
	private TitledBorder titledInstruction;
	private TitledBorder titledBorder3;
	private JTextPane          jInstructionPane;

	private java.util.Locale currentLocale;
	/**
	 * Holds the last password that Password_CheckTextLimit accepted; an invalid edit puts this
	 * text back in the field.
	 */
	private String m_sUserNameBackup = "", m_sPasswordBackup = "";

	/**
	 * Hold the first values given to Set_UserName and Set_Password, which never change afterwards
	 * and are sent along with the current ones. A single space stands for an empty first value, so
	 * null here means the setter has not been called yet.
	 */
	private String m_InitUserName = null;
	private String m_InitPassword = null;

	/**
	 * Static, so each constructor call overwrites it for every instance; jbInit passes it to
	 * CSkinInfo to pick the colours.
	 */
	protected static boolean  m_bFirewallSupport = true;

	/**
	 * Shared with the receiving side: jLoginAccept locks on it, sends to m_nTo and gives m_nFrom
	 * as the sender.
	 */
	private  CMailBox        mailBox;
	private  int            m_nTo;
	private  int            m_nFrom;
	/**
	 * The parent that receives jLoginPanel and the instruction pane; its cursor shows when a login
	 * is waiting.
	 */
	private Container	   Context = null;

	CSkinInfo skin = null;

    /**
     * The fields must be stored before jbInit runs, because jbInit reads the firewall flag and
     * adds components to Context. Any exception while building is only printed, which can leave
     * the form partly built.
     */
    public jLogin(Container parent, CMailBox amailBox, int ato, int afrom, java.util.Locale aCurLoc, boolean aSupport)
    {
    	 try {
    		Context = parent;

    		mailBox  = amailBox;
    		m_nTo   = ato;
    		m_nFrom = afrom;
    		currentLocale = aCurLoc;

    		m_bFirewallSupport = aSupport;

			jbInit();
        } catch (Exception e) {
    		e.printStackTrace();
        }
    }

    /**
     * The user-name field stays disabled, so this setter is the only way a name gets in, and name
     * must not be null because its length is read. When both fields already hold text, focus goes
     * to the login button and the save box is ticked; otherwise the box is cleared and focus goes
     * to the password field.
     */
    public void   Set_UserName(String  name)
    {
    	jUserNameField.setText(name);
    	if(m_InitUserName == null)
    	{
    		if(name.length() > 0)
    			 m_InitUserName = new String(name);
    		else m_InitUserName = new String(" ");
    	}

   	    if ((new String(jPasswordField.getPassword()).length() > 0) && (jUserNameField.getText().length() > 0))
   	    {
		    jLoginButton.requestFocus();
		    jSaveContext.setSelected(true);
	    }
   	    else
   	    {
   	    	jSaveContext.setSelected(false);
		    jPasswordField.requestFocus();
	    }
   	    AllFields_TextCheck();
    }


    /**
     * Example: Set_Password("") stores " " as the initial password, puts the caret at 0, focuses
     * the empty field and clears the save box because the password is empty.
     */
    public void   Set_Password(String pass)
    {
   	    jLoginPanel.setVisible(true);
  	    jPasswordField.setText(pass);

  	    if(m_InitPassword == null)
    	{
    		if(pass.length() > 0)
    			 m_InitPassword = new String(pass);
    		else m_InitPassword = new String(" ");
    	}

  	   if (new String(jPasswordField.getPassword()).length() == 0)
  	   {
  		  jPasswordField.setCaretPosition(0);
	 	  jPasswordField.requestFocus();
	   }

  	   jSaveContext.setSelected((jUserNameField.getText().length() != 0) &&
		                        (new String(jPasswordField.getPassword()).length() != 0));
  	   AllFields_TextCheck();
   }


    /**
     * Reopens input after a failed attempt: the name stays locked while the other controls are
     * enabled again. AllFields_TextCheck then disables the button again if either field is empty.
     * Focus ends on the password field because its request comes last. The text is shown in bold
     * in the skin's error colour, and the wait cursor set by jLoginAccept is cleared.
     */
    public void    Set_Instruction_Content(String instruction)
    {
    	jUserNameField.setEnabled(false);
    	jPasswordField.setEnabled(true);
		jPasswordField.setCaretPosition(0);
		jLoginButton.setEnabled(true);
		jSaveContext.setEnabled(true);
		jSaveContext.requestFocus();
		jPasswordField.requestFocus();
        AllFields_TextCheck();

		 jInstructionPane.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
		 jInstructionPane.setForeground(skin.getInstructionPanelForegroundERROR());
		 jInstructionPane.setText(instruction);
	 	 Context.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }

    /**
     * Places every widget at fixed pixel bounds because the panel uses a null layout. Texts come
     * from the bundle, colours from the skin, and font sizes from MyToolkit.
     */
    private void jbInit()
    {
    	skin = new CSkinInfo(m_bFirewallSupport);

        Messages  = MyBundle.get();
        loweredbevel = BorderFactory.createLoweredBevelBorder();
        // Wraps a raised bevel with fixed colours around a lowered bevel to frame the login panel.
        compound = BorderFactory.createCompoundBorder(
                        BorderFactory.createBevelBorder(EtchedBorder.RAISED,
					                                    Color.white, new Color(255,255,218),
							                          new Color(99,99,74),
							                          new Color(142,142,107)),
							loweredbevel);
        jLoginPanel = new JPanel();
        jLoginPanel.setBackground(skin.getChildPanelBackground());
        jLoginPanel.setForeground(skin.getChildPanelForeground());
        jLoginPanel.setBounds(new Rectangle(175, 250, 400, 100));
        jLoginPanel.setLayout(null);
        jLoginPanel.setBorder(compound);
        jLoginPanel.setDoubleBuffered(true);
        jLoginPanel.setVisible(false);

        jUserNameLabel = new JLabel();
        jUserNameLabel.setBackground(skin.getChildPanelBackground());
        jUserNameLabel.setForeground(skin.getChildPanelForeground());
        jUserNameLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        jUserNameLabel.setBounds(new Rectangle(5, 5, 390, 30));
        jUserNameLabel.setDoubleBuffered(true);
        jUserNameLabel.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
        jUserNameLabel.setText("  " + Messages.getString("UserNameMsg") + ": ");

        jPasswordLabel = new JLabel();
        jPasswordLabel.setBackground(skin.getChildPanelBackground());
        jPasswordLabel.setForeground(skin.getChildPanelForeground());
        jPasswordLabel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        jPasswordLabel.setBounds(new Rectangle(5, 35, 390, 30));
        jPasswordLabel.setDoubleBuffered(true);
        jPasswordLabel.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
        jPasswordLabel.setText("  " + Messages.getString("PasswordMsg") + ": ");

        jLoginButton = new MyButton(new Rectangle(250, 70, 145, 25), false,
         				        Messages.getString("LoginButtonMsg"), new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
         				        skin.getButtonForegroundColor(), skin.getButtonBackgroundColorWhenEnabled(), skin.getButtonBackgroundColorWhenDisabled(), true);
        // Enter on the button accepts the login; jLoginAccept itself ignores the call while the
        // button is disabled.
        jLoginButton.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER)
                        	 jLoginAccept();
                      }
             });
        // Takes the first character of the localized string as the mnemonic; an empty string would
        // make charAt(0) throw.
        jLoginButton.setMnemonic(Messages.getString("LoginButtonAcceleratorMsg").charAt(0));
        jLoginButton.addActionListener(new ActionListener()
                       {
                          public void actionPerformed(ActionEvent e) {
                         	jLoginAccept();

                          }
                       }
                     );

        jSaveContext = new JCheckBox();
        jSaveContext.setBackground(skin.getChildPanelBackground());
        jSaveContext.setForeground(skin.getChildPanelForeground());
        // The focus cycle runs save box, then button, then password, then back to the save box,
        // and leaves the user-name field out.
        jSaveContext.setNextFocusableComponent(jLoginButton);
        jSaveContext.setBounds(new Rectangle(5, 70, 190, 25));
        jSaveContext.setDoubleBuffered(true);
        jSaveContext.setText(Messages.getString("SaveContextMsg"));

        jUserNameField = new JTextField();
        jUserNameField.setNextFocusableComponent(null);
        jUserNameField.setBounds(new Rectangle(200, 10, 190, 20));
        jUserNameField.setDoubleBuffered(true);
        jUserNameField.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jUserNameField.setBackground(skin.getTextFieldBackground());
        jUserNameField.setForeground(skin.getTextFieldForeground());
        // Disabled from the start; only Set_UserName fills it.
        jUserNameField.setEnabled(false);

        jPasswordField = new JPasswordField();
        jLoginButton.setNextFocusableComponent(jPasswordField);
        jPasswordField.setNextFocusableComponent(jSaveContext);
        jPasswordField.setBounds(new Rectangle(200, 40, 190, 20));
        jPasswordField.setDoubleBuffered(true);
        jPasswordField.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jPasswordField.setBackground(skin.getTextFieldBackground());
        jPasswordField.setForeground(skin.getTextFieldForeground());
        // Runs both checks on key press, key type and key release, so the button state and the
        // validation follow every keystroke. Enter can reach jLoginAccept on both press and
        // release; after a successful press the button is disabled, so the release does nothing.
        jPasswordField.addKeyListener(new KeyAdapter() {
                           public void keyPressed(KeyEvent e) {
                               AllFields_TextCheck();
                               Password_CheckTextLimit();
                               if (e.getKeyCode() == KeyEvent.VK_ENTER)
                                  jLoginAccept();
                           }
                           public void keyReleased(KeyEvent e) {
                               AllFields_TextCheck();
                               Password_CheckTextLimit();
                               if (e.getKeyCode() == KeyEvent.VK_ENTER)
                               {
                                  if (jLoginButton.isEnabled()) jLoginAccept();
                               }
                           }
                           public void keyTyped(KeyEvent e) {
                               AllFields_TextCheck();
                               Password_CheckTextLimit();
                           }
                       });
        jInstructionPane = new JTextPane();
        jInstructionPane.setBackground(skin.getInstructionPanelBackground());
        jInstructionPane.setForeground(skin.getInstructionPanelForeground());
        jInstructionPane.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jInstructionPane.setText(Messages.getString("RouterAccesInstructMsg"));
        jInstructionPane.setBounds(new Rectangle(135, 410, 480, 100));
        titledInstruction = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
                                                           Color.white, new Color(204,204,153)),
                                                           Messages.getString("InstructionTitle"));
        titledInstruction.setTitleColor(skin.getInstructionPanelForeground());
        jInstructionPane.setBorder(titledInstruction);
        jInstructionPane.setDoubleBuffered(true);
        jInstructionPane.setEditable(false);
        // Read-only display whose text changes only through jLoginAccept and
        // Set_Instruction_Content.
        jInstructionPane.setEnabled(false);

        // The login panel and the instruction pane go on the parent, not on this JPanel.
        Context.add(jLoginPanel, null);
        jLoginPanel.add(jPasswordLabel, null);
        jLoginPanel.add(jUserNameLabel, null);
        jLoginPanel.add(jUserNameField, null);
        jLoginPanel.add(jPasswordField, null);
        jLoginPanel.add(jSaveContext, null);
        jLoginPanel.add(jLoginButton, null);
        Context.add(jInstructionPane, null);
    }

    /**
     * Does nothing unless the button is enabled and both fields hold text. Otherwise it focuses
     * the button, shows the wait cursor and the wait message, and disables every control, so
     * nothing can change until Set_Instruction_Content runs.
     */
    void  jLoginAccept()
    {
    	 if ( ! jLoginButton.isEnabled()) return;

    	 if ((jUserNameField.getText().length() == 0) ||
    	     (new String(jPasswordField.getPassword()).length() == 0))
    	 {
    		  return;
    	 }

 	     jLoginButton.requestFocus();

 	     Context.setCursor(new Cursor(Cursor.WAIT_CURSOR));

 	     jInstructionPane.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
 	     jInstructionPane.setForeground(skin.getInstructionPanelForeground());
 		 jInstructionPane.setText(Messages.getString("RouterAccesInstructWaitMsg"));

		 jUserNameField.setEnabled(false);
		 jPasswordField.setEnabled(false);
		 jLoginButton.setEnabled(false);
		 jSaveContext.setEnabled(false);

		// The body is four CRLF-separated lines: current name, current password, initial name,
		// initial password. Example: after Set_UserName("admin") and Set_Password(""), typing "p"
		// sends "admin\r\np\r\nadmin\r\n " with flag 1, or 65 if the save box is ticked.
		try {
				// Holding the mailbox lock makes the poll, the send and the notify one step.
				// wait(250) releases the lock while sleeping and checks again every quarter
				// second. When triggered by a key or a click, this blocks the event thread until
				// the receiver can take a message.
				synchronized (mailBox)
				{
	      	  	    // Wait until the receiver is ready to accept a message
	      	 	    while (mailBox.canSend(m_nTo) == false)
		      	  	mailBox.wait(250);

	      	  	    // Message flags: 1 always, plus 64 when the login context is to be saved
	      	  	    mailBox.sendMessage(
	      	  	        m_nTo,
	      	  	        jUserNameField.getText() + "\r\n" + new String(jPasswordField.getPassword()) + "\r\n" + m_InitUserName + "\r\n" + m_InitPassword,
	      	  	        jSaveContext.isSelected() ? (1 + 64) : (1),
	      	  	        m_nFrom);

	      	 	    // Wakes one thread waiting on the mailbox monitor once the message is posted.
	      	 	    mailBox.notify();

				}
            }
            catch (InterruptedException ie)
            {
	            // After an interruption only this line is printed; the controls stay disabled and
	            // the wait cursor stays in place.
	            System.out.println("Interruption error occurred:");
            }
    }

    /**
     * Keeps the button enabled exactly when both fields are non-empty, calling setEnabled only
     * when that state has to change.
     */
    void    AllFields_TextCheck()
    {
  	  String userName = new String(jUserNameField.getText());
  	  String password = new String(jPasswordField.getPassword());

 	  if (jLoginButton.isEnabled())
 	  {
 		  if ((userName.length() == 0) || (password.length() == 0))
 	             jLoginButton.setEnabled(false);
 	  }
 	  else
 	  {
         if ((userName.length() > 0) && (password.length() > 0)) jLoginButton.setEnabled(true);
 	  }
    }

    /**
     * Checks the password text with AdvSetPassword.IsValidIdPwd. Rejected text is replaced with
     * the last accepted text, and accepted text becomes the new backup. Example: if the backup is
     * "ab" and a keystroke makes text the check rejects, the field goes back to "ab".
     */
    final  void     Password_CheckTextLimit()
    {
  	  String password = new String(jPasswordField.getPassword());

  	  if (password == m_sPasswordBackup) return;

      if ( ! AdvSetPassword.IsValidIdPwd(password))
      {
 		  jPasswordField.setText(m_sPasswordBackup);
      }
      else m_sPasswordBackup = password;
    }
}
