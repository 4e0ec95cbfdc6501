/*
 * Runs a modal-style dialog where the user types the current password and a new password twice,
 * for the login held in strLog, and sends the change as a text message through a shared CMailBox.
 * Key listeners filter each password field against IsValidIdPwd and the m_s…Backup strings, and
 * AllFields_TextCheck turns Apply on or off as fields fill or empty. jApplyButton_action compares
 * the typed old password with strPass and the two new entries with each other, then disables the
 * form and waits on the mailbox monitor until it may send. confirmSuccess and confirmFailure reset
 * the form after a send, and jApplyButton_cancel and jExitButton_action hide it for the next
 * showing.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.SureConnectDialog;
import dorvonex.Library.SureConnectFrame;

/**
 * Boîte de dialogue représentant l'utilitaire <i>SetPassword</i> modifiant le nom d'utilisateur et le mot de passe de l'administrateur du serveur.
 * <P>
 * Cette classe a pour rôles de :
 * <UL>
 * <LI>Editer l'interface du jeu de propriétés associé à cet utilitaire</LI>
 * <LI>Effectuer de rigoureuses vérifications de saisie dans le cas d'utilisateur saisissant un identifiant ou un mot de passe</LI>
 * <LI>Soumettre tout jeu de propriétés valides de mot de passe et d'identifiant au serveur Sure Connect Server et le déléguer pour traitement et d'enregistrement</LI>
 * </UL>
 */
public class AdvSetPassword extends SureConnectDialog {
    //propriétés
    private String strPass = null;
    /**
     * Login shown in the disabled user field; Set_UserName fills it, and it stands for both the
     * old and the new user name in the message, because no field lets the user type a name.
     */
    private String strLog = null;
    /**
     * One bevel border shared by both field panels and the help pane, so all three framed areas
     * look the same.
     */
    private Border PanelBorder;
   

    //objets graphiques
    private JPanel jOldUserPassword = new JPanel();
    private JTextArea jOldUser = new JTextArea();
    private JTextField jOldUserField = new JTextField();
    private JTextArea jOldPassword = new JTextArea();
    JPasswordField jOldPasswordField = new JPasswordField();
    
    private JPanel jNewUserPassword = new JPanel();
    private JTextArea jNewPassword = new JTextArea();
    JPasswordField  jNewPasswordField = new JPasswordField();
    private JTextArea jRepeatPassword = new JTextArea();
    JPasswordField jRepeatPasswordField = new JPasswordField();
    
    /**
     * Enabled only while the login and all three password fields hold text; AllFields_TextCheck
     * and enableControls(false) are the only code paths that change it.
     */
    MyButton jApplyButton;
    private MyButton jCancelButton;
    
    private CSkinInfo skin;
    
    /**
     * Hidden at start; confirmSuccess shows it in place of Apply and Cancel, and
     * jExitButton_action swaps them back.
     */
    MyButton jExitButton;
    /**
     * Set to true just before each focus request made by this class, in the apply, success and
     * failure paths.
     */
    boolean bFocusSynchro = false;
    
    /**
     * Shared mailbox; its monitor is held while waiting for a free slot and while sending, so wait
     * and notify on it are legal.
     */
    private CMailBox mailBox;
	/**
	 * Kept so the send loop can also wait while parent.isWaitingCMD() reports true.
	 */
	private SureConnectFrame parent;
	/**
	 * Destination id passed to canSend and sendMessage.
	 */
	private int m_nTo;
	/**
	 * Sender id passed as the last argument of sendMessage.
	 */
	private int m_nFrom;

    /**
     * Crée l'interface et la boîte de dialogue associée à ce jeu de propriétés
     *
     * @param owner   La fenêtre propriétaire ayant déclenchée la création de cette boîte de dialogue
     */
    public AdvSetPassword(SureConnectFrame owner,CMailBox mailBox,int  nTo,int  nFrom,Locale currentLocale) {
        //fenêtre parente
        super(owner);
      
        // Keep the owner frame and the mailbox ids; the send in jApplyButton_action needs all of
        // them.
        parent = owner;
        this.m_nTo = nTo;
        this.mailBox = mailBox;
        this.m_nFrom=nFrom;
       // currentLocale and Messages are inherited from SureConnectDialog; every label and help
       // text is read from Messages, so it must be loaded before jbInit runs.
       this.currentLocale=currentLocale;
       this.setLocale(currentLocale);
        //charge le texte approprié pour cet utilitaire
        Messages = MyBundle.get();
        
        setTitle(Messages.getString("PasswordSettingsMsg"));

        //désactive le redimensionnement
        setResizable(false);

        //définit la taille et la position appropriée de la fenêtre
        setSize(450, 405);

        // Centre the 450x405 window: on a 1920x1080 screen x = 960 - 225 = 735 and y = 540 - 202 =
        // 338, since 405 / 2 is 202 in integer division.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2 - getHeight() / 2);

        //construit l'interface
        try {
            // A failure while building is only printed, so the dialog can still open with the
            // controls built before the exception.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//fin du constructeur

    /**
     * Builds every control with absolute pixel bounds, wires the listeners and leaves the form
     * empty with Apply disabled.
     */
    private void jbInit() throws Exception {
     	// Colours come from a skin chosen by the inherited m_bFirewallSupport flag.
     	skin = new CSkinInfo(m_bFirewallSupport);
     	
        getContentPane().setBackground(skin.getPopupBoxBackground());
        // Null layout: each setBounds below gives fixed pixel positions, and the two panels also
        // use null layout, so their children's bounds are relative to the panel.
        getContentPane().setLayout(null);

        PanelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.white, new Color(124, 124, 124), new Color(178, 178, 178));
        
        // Top panel holds the login and current password, the lower panel at y=136 holds the new
        // password and its repetition.
        jOldUserPassword.setBounds(new Rectangle(8, 9, 431, 108));
        jOldUserPassword.setBackground(skin.getPopupBoxBackground());
        jOldUserPassword.setForeground(skin.getPopupBoxForeground());
        jOldUserPassword.setLayout(null);
        jOldUserPassword.setBorder(PanelBorder);
        
        // Labels are disabled, non-editable text areas; setDisabledTextColor keeps their text in
        // the skin colour instead of the greyed default.
        jOldUser.setBounds(new Rectangle(17, 19, 212, 22));
        jOldUser.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jOldUser.setText(Messages.getString("Adv_UP_OldUser"));
        jOldUser.setBackground(skin.getPopupBoxBackground());
        jOldUser.setDisabledTextColor(skin.getPopupBoxForeground());
        jOldUser.setEditable(false);
        jOldUser.setEnabled(false);
      
        // Disabled field that only displays strLog; it is never edited, so it drops out of the
        // focus chain.
        jOldUserField.setBounds(new Rectangle(300, 15, 96, 28));
        jOldUserField.setBackground(skin.getPopupTextFieldBackground());
        jOldUserField.setForeground(skin.getPopupTextFieldForeground());
        jOldUserField.setNextFocusableComponent(null);
        jOldUserField.setEnabled(false);
       
        jOldPassword.setBounds(new Rectangle(17, 64, 212, 22));
        jOldPassword.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jOldPassword.setText(Messages.getString("Adv_UP_OldPassword"));
        jOldPassword.setBackground(skin.getPopupBoxBackground());
        jOldPassword.setDisabledTextColor(skin.getPopupBoxForeground());
        jOldPassword.setEditable(false);
        jOldPassword.setEnabled(false);

        jOldPasswordField.setBounds(new Rectangle(300, 60, 96, 28));
        jOldPasswordField.setBackground(skin.getPopupTextFieldBackground());
        jOldPasswordField.setForeground(skin.getPopupTextFieldForeground());
        // Focus chain: old password, new, repeat, Apply, Cancel, then back to the old password.
        jOldPasswordField.setNextFocusableComponent(jNewPasswordField);
        jOldPasswordField.addKeyListener(new AdvSetPasswordClosure(this));

       
        jNewUserPassword.setBounds(new Rectangle(8, 136, 432, 100));
        jNewUserPassword.setBackground(skin.getPopupBoxBackground());
        jNewUserPassword.setForeground(skin.getPopupBoxForeground());
        jNewUserPassword.setLayout(null);
        jNewUserPassword.setBorder(PanelBorder);
        
        jNewPassword.setBounds(new Rectangle(17, 19, 212, 22));
        jNewPassword.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jNewPassword.setText(Messages.getString("Adv_UP_NewPassword"));
        jNewPassword.setBackground(skin.getPopupBoxBackground());
        jNewPassword.setDisabledTextColor(skin.getPopupBoxForeground());
        jNewPassword.setEditable(false);
        jNewPassword.setEnabled(false);

        jNewPasswordField.setBounds(new Rectangle(300, 13, 96, 28));
        jNewPasswordField.setBackground(skin.getPopupTextFieldBackground());
        jNewPasswordField.setForeground(skin.getPopupTextFieldForeground());
        jNewPasswordField.setNextFocusableComponent(jRepeatPasswordField);
        // Runs on all three key events so filtering and the Apply state follow each keystroke,
        // including held and repeated keys.
        jNewPasswordField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                AllFields_TextCheck();
                NewPassword_CheckTextLimit();
            }

            public void keyReleased(KeyEvent e) {
                AllFields_TextCheck();
                NewPassword_CheckTextLimit();

                // Enter on key release submits, but only once Apply has been enabled by the field
                // check.
                if (e.getKeyCode() == KeyEvent.VK_ENTER &&
                        jApplyButton.isEnabled()) {
                    jApplyButton_action();
                }
            }

            public void keyTyped(KeyEvent e) {
                AllFields_TextCheck();
                NewPassword_CheckTextLimit();
            }
        });

       
        jRepeatPassword.setBounds(new Rectangle(17, 64, 212, 22));
        jRepeatPassword.setText(Messages.getString("Adv_UP_RepeatPassword"));
        jRepeatPassword.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jRepeatPassword.setBackground(skin.getPopupBoxBackground());
        jRepeatPassword.setDisabledTextColor(skin.getPopupBoxForeground());
        jRepeatPassword.setEditable(false);
        jRepeatPassword.setEnabled(false);

        jRepeatPasswordField.setBounds(new Rectangle(300, 60, 96, 28));
        jRepeatPasswordField.setBackground(skin.getPopupTextFieldBackground());
        jRepeatPasswordField.setForeground(skin.getPopupTextFieldForeground());
        jRepeatPasswordField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                // Refresh the help text on every key press as well as on focus; the handler
                // ignores its event argument, so null is accepted.
                jRepeatPasswordField_focusGained(null);
                AllFields_TextCheck();
                RepeatPassword_CheckTextLimit();
            }

            public void keyReleased(KeyEvent e) {
                AllFields_TextCheck();
                RepeatPassword_CheckTextLimit();

                if (e.getKeyCode() == KeyEvent.VK_ENTER &&
                        jApplyButton.isEnabled()) {
                    jApplyButton_action();
                }
            }

            public void keyTyped(KeyEvent e) {
                AllFields_TextCheck();
                RepeatPassword_CheckTextLimit();
            }
        });

     
        jApplyButton = new
            MyButton(new Rectangle(285, 263, 120, 25),
                     false,
                     Messages.getString(
                             "Adv_UP_Apply"),
                     new Font ("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                     skin.getButtonForegroundColor(),
                     skin.getButtonBackgroundColorWhenEnabled(),
                     skin.getButtonBackgroundColorWhenDisabled(),
                     false);
        // Set here rather than with the other links because jApplyButton only exists from this
        // point.
        jRepeatPasswordField.setNextFocusableComponent(jApplyButton);
        // Mnemonic is the first character of the localized accelerator string.
        jApplyButton.setMnemonic(Messages.getString("Adv_UP_ApplyAccelerator").charAt(0));
        // Starts disabled; the first AllFields_TextCheck run that finds all fields filled enables
        // it.
        jApplyButton.setEnabled(false);
        jApplyButton.addKeyListener(new AdvSetPasswordClosure4(this));

        
        jCancelButton = new
            MyButton(new Rectangle(285, 309, 120, 25),
                     false,
                     Messages.getString("Adv_UP_Cancel"),
                     new Font ("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                     skin.getButtonForegroundColor(),
                     skin.getButtonBackgroundColorWhenEnabled(),
                     skin.getButtonBackgroundColorWhenDisabled(),
                     true);
        jApplyButton.setNextFocusableComponent(jCancelButton);
        jCancelButton.setNextFocusableComponent(jOldPasswordField);
        jCancelButton.addKeyListener(new AdvSetPasswordClosure5(this));

       
        // Placed between the Apply (y 263) and Cancel (y 309) boxes; it is only visible while both
        // of those are hidden.
        jExitButton = new
            MyButton(new Rectangle(285, 286, 120, 25),
                     false,
                     Messages.getString("Adv_UP_Exit"),
                     new Font ("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                     skin.getButtonForegroundColor(),
                     skin.getButtonBackgroundColorWhenEnabled(),
                     skin.getButtonBackgroundColorWhenDisabled(),
                     true);
        jExitButton.setMnemonic(Messages.getString("Adv_UP_ExitAccelerator").charAt(0));
        jExitButton.setVisible(false);
        jExitButton.addKeyListener(new AdvSetPasswordClosure6(this));

    
        // jInfoTextPane1 is the inherited help and status area; the code switches its foreground
        // between the normal and the ERROR skin colour for prompts and errors.
        jInfoTextPane1.setBackground(skin.getPopupInstructionPanelBackground());
        jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForeground());
        jInfoTextPane1.setBounds(new Rectangle(9, 255, 203, 106));
        jInfoTextPane1.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
        jInfoTextPane1.setEnabled(false);

        jInfoTextPane1.setBorder(PanelBorder);
        jInfoTextPane1.setEditable(false);

        // Initial prompt; jExitButton_action restores the same text when the dialog is dismissed.
        jInfoTextPane1.setText(Messages.getString("Adv_UP_EnterOldUser"));

        // Labels and fields go into their panels; Apply and Cancel go onto the content pane
        // itself.
        getContentPane().add(jOldUserPassword, null);
        jOldUserPassword.add(jOldUser, null);
        jOldUserPassword.add(jOldPassword, null);
        jOldUserPassword.add(jOldUserField, null);
		jOldUserPassword.add(jOldPasswordField, null);
        jNewUserPassword.add(jRepeatPassword, null);
        jNewUserPassword.add(jNewPassword, null);
        jNewUserPassword.add(jNewPasswordField, null);
        jNewUserPassword.add(jRepeatPasswordField, null);

        getContentPane().add(jApplyButton, null);
        getContentPane().add(jCancelButton, null);
        getContentPane().add(jExitButton, null);
        getContentPane().add(jInfoTextPane1, null);
        getContentPane().add(jNewUserPassword, null);

        jOldPasswordField.addFocusListener(new AdvSetPasswordClosure7(this));
        jNewPasswordField.addFocusListener(new AdvSetPasswordClosure8(this));
        jRepeatPasswordField.addFocusListener(new AdvSetPasswordClosure9(this));

        // Each action handler re-checks isEnabled before acting.
        jApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (jApplyButton.isEnabled()) {
                    jApplyButton_action();
                }
            }
        });
        jCancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (jCancelButton.isEnabled()) {
                    jApplyButton_cancel();
                }
            }
        });
        jExitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (jExitButton.isEnabled()) {
                    jExitButton_action();
                }
            }
        });

      
        // Empty backups match the empty fields set below, so the first valid keystroke is compared
        // against empty text.
        m_sOldPasswordBackup = "";

   
        m_sNewPasswordBackup = "";

       
        m_sRepeatPasswordBackup = "";

    
        // Set_UserName fills this field later, once a login is known.
        jOldUserField.setText(strLog);

     
        jOldPasswordField.setText("");

       
        jNewPasswordField.setText("");

        jRepeatPasswordField.setText("");

        // Enables the fields and Cancel; the nested AllFields_TextCheck keeps Apply off because
        // the password fields are empty.
        enableControls(true);

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        
        // Window events go to a separate listener object that receives this dialog.
        addWindowListener(new AdvSetPasswordClosure13(this));

    }

    /*Lorsque le champ mot de passe prend le focus, on presente une boîte d'aide*/
    final void jOldPasswordField_focusGained(FocusEvent e) {
        // The check keeps the help text unchanged while the fields are disabled during a send.
        if (jOldPasswordField.isEnabled()) {
            jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForeground());
            jInfoTextPane1.setText(
                    Messages.getString("Adv_UP_EnterOldPassword"));
        }
    }

    /*Lorsque le champ mot de passe prend le focus, on presente une boîte d'aide*/
    final void jNewPasswordField_focusGained(FocusEvent e) {
        if (jNewPasswordField.isEnabled()) {
            jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForeground());
            jInfoTextPane1.setText( Messages.getString("Adv_UP_EnterNewPassword"));
 
        }
    }

    /*Lorsque le champ mot de passe prend le focus, on presente une boîte d'aide*/
    final void jRepeatPasswordField_focusGained(FocusEvent e) {
        if (jRepeatPasswordField.isEnabled()) {
            jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForeground());
            jInfoTextPane1.setText(
                    Messages.getString("Adv_UP_EnterRepeatPassword"));
        }
    }

    /*vérifie la validité d'une chaine de caractères*/
    public static boolean IsValidIdPwd(String str) {
        // Null is rejected; an empty string passes, because the length check and the loop both
        // accept it.
        if (str == null) {
            return false;
        }

        // At most 15 characters: a 16-character entry is rejected as a whole.
        if (str.length() > 15) {
            return false;
        }

        //all characters must be : 0-9 || a-z || A-Z

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            // A character passes only if it is an ASCII letter or digit; "abc12" returns true,
            // "abc-1" returns false at '-'.
            if ((c < 'a' || c > 'z') &&
                (c < 'A' || c > 'Z') &&
                (c < '0' || c > '9')) {
                return false;
            }
        }

        return true;
    }

    /**
     * Last accepted text of each password field; an invalid edit restores the field to this value.
     */
    private String m_sOldPasswordBackup = "";
    private String m_sNewPasswordBackup = "";
    private String m_sRepeatPasswordBackup = "";

    /*Ancien mot de passe non valide*/
    final void OldPassword_CheckTextLimit() {
  
      
        String sOldPassword = new String(jOldPasswordField.getPassword()); //converti

        if (sOldPassword == m_sOldPasswordBackup) {
            return;
        }

        // Rejected text is replaced by the last valid text, so typing '!' after "ab" leaves "ab",
        // and a 16th character is dropped, leaving the 15 accepted ones.
        if (!IsValidIdPwd(sOldPassword)) {
            jOldPasswordField.setText(m_sOldPasswordBackup);
        }
        else {
            m_sOldPasswordBackup = sOldPassword; //faut sauvegarder le texte OK
        }
    }

    /*Nouveau mot de passe non valide*/
    private void NewPassword_CheckTextLimit() {
       

      
        String sNewPassword = new String(jNewPasswordField.getPassword()); //converti

        if (sNewPassword == m_sNewPasswordBackup) {
            return;
        }

        // Same filtering as the old password field, using the new password backup.
        if (!IsValidIdPwd(sNewPassword)) {
            jNewPasswordField.setText(m_sNewPasswordBackup);
        }
        else {
            m_sNewPasswordBackup = sNewPassword; //faut sauvegarder le texte OK
        }
    }

    /*mot de passe de verification non valide*/
    private void RepeatPassword_CheckTextLimit() {
        

     
        String sRepeatPassword = new String(jRepeatPasswordField.getPassword()); //converti

        if (sRepeatPassword == m_sRepeatPasswordBackup) {
            return;
        }

        // Same filtering for the repeat field, using its own backup.
        if (!IsValidIdPwd(sRepeatPassword)) {
            jRepeatPasswordField.setText(m_sRepeatPasswordBackup);
        }
        else {
            m_sRepeatPasswordBackup = sRepeatPassword; //faut sauvegarder le texte OK
        }
    }

    /*charge le nom d'utilisateur si besoin*/
    public void Set_UserName(String sLogin) {
        // Stores the login and shows it at once in the disabled user field.
        strLog = sLogin;
        jOldUserField.setText(strLog);
    }

    /*enregistre le mot de passe*/
    public void Set_Password(String sPassword) {
        // Stores the current password that jApplyButton_action checks the typed old password
        // against.
        strPass = sPassword;
    }

    /*obtient le nom d'utilisateur*/
    public String Get_UserName() {
        return strLog;
    }

    /*obtient le mot de passe*/
    public String Get_Password() {
        return strPass;
    }

    /*Bouton appliquer, transmets le nouveau mot de passe au serveur*/
    void jApplyButton_action() {
        // Guard because Enter in the key listeners calls this directly, not only the button.
        if (!jApplyButton.isEnabled()) {
            return;
        }
        String sOldUser;
        String sOldPassword;
        String sNewUser;
        String sRepeatPassword;
        String sNewPassword;

        //vérifier la concordance des champ nouveaux mot de passe (3 champs)
        sOldUser = this.strLog;
        sOldPassword = new String(jOldPasswordField.getPassword());

        sNewUser = this.strLog;
        sNewPassword = new String(jNewPasswordField.getPassword());
        sRepeatPassword = new String(jRepeatPasswordField.getPassword());

        int i;

        // Stops with an error when no login has been set as an empty string.
        if (sNewUser.length() == 0) {
            jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForegroundERROR());
            jInfoTextPane1.setText(
                    Messages.getString("Adv_UP_UserEmpty"));

            return;
        }

        // Empty new password: clear the repeat field and its backup too, so the user retypes both,
        // and let AllFields_TextCheck disable Apply.
        if (sNewPassword.length() == 0) {
            jRepeatPasswordField.setText("");
            jRepeatPasswordField.setCaretPosition(0);
            m_sRepeatPasswordBackup = "";
            AllFields_TextCheck();
            jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForegroundERROR());
            jInfoTextPane1.setText(
                    Messages.getString("Adv_UP_PasswordEmpty"));

            return;
        }
      

        // The stored credentials are checked only when both strLog and strPass are non-empty.
        if (strLog.length() > 0 &&
            strPass.length() > 0) {
            // Each loop finds the length of the common prefix of two strings; the test below
            // treats any prefix shorter than either string as a mismatch.
            for (i = 0; i < strLog.length(); i++) {
                if (i >= sOldUser.length()) {
                    break;
                }

                if (strLog.charAt(i) != sOldUser.charAt(i)) {
                    break;
                }
            }

          
            int j;

            for (j = 0; j < strPass.length(); j++) {
                if (j >= sOldPassword.length()) {
                    break;
                }

                if (strPass.charAt(j) != sOldPassword.charAt(j)) {
                    break;
                }
            }

            
            // Example: strPass "abc" and typed "abd" stop j at 2 < 3; typed "abcd" ends with j =
            // 3, which is below 4, so it also fails; only identical strings pass.
            if (j < strPass.length() ||
                j < sOldPassword.length()
                ||
                i < strLog.length() ||
                i < sOldUser.length()
                ) {
                // Clear the old password and its backup so the filter starts again from empty,
                // update Apply, and focus the field for retyping.
                jOldPasswordField.setText("");
                jOldPasswordField.setCaretPosition(0);
                m_sOldPasswordBackup = "";
                AllFields_TextCheck();
                bFocusSynchro = true;
                jOldPasswordField.requestFocus();
                jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForegroundERROR());

                jInfoTextPane1.setText(
                        Messages.getString("Adv_UP_InvalidUserPassword"));

                return;
            }
        }

        // Same prefix comparison between the new password and its repetition.
        for (i = 0; i < sNewPassword.length(); i++) {
            if (i >= sRepeatPassword.length()) {
                break;
            }

            if (sNewPassword.charAt(i) != sRepeatPassword.charAt(i)) {
                break;
            }
        }

       

       
        if (i < sNewPassword.length() ||
            i < sRepeatPassword.length()
            ) {
            // On mismatch only the repeat field is cleared; the new password stays so the user
            // retypes just the confirmation.
            jRepeatPasswordField.setText("");
            jRepeatPasswordField.setCaretPosition(0);
            m_sRepeatPasswordBackup = "";
            AllFields_TextCheck();
            jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForegroundERROR());
            bFocusSynchro = true;
            jRepeatPasswordField.requestFocus();
            jInfoTextPane1.setText(
                    Messages.getString("Adv_UP_PasswordNotConfirmed"));
            
            return;
        }

       
        // Focus moves to Apply before enableControls disables the fields.
        jApplyButton.requestFocus();

        // Disables the three fields, Apply and Cancel until confirmSuccess or confirmFailure
        // re-enables the form.
        enableControls(false);

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Closing the window does nothing while the request is pending; confirmSuccess and
        // confirmFailure change the close operation again.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
        jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForeground());
        jInfoTextPane1.setText(
                Messages.getString("RouterAccesInstructWait20Msg"));

        //prépare le message
		StringBuffer buf = new StringBuffer();

		// Message is four CRLF-separated lines: login, old password, login, repeated new password;
		// login "admin", old "a1", new "b2" gives "admin\r\na1\r\nadmin\r\nb2".
		buf.append(sOldUser);
		buf.append("\r\n");
		buf.append(sOldPassword);
		buf.append("\r\n");
		buf.append(sNewUser);
		buf.append("\r\n");
		buf.append(sRepeatPassword);

		String msgContent = new String(buf);

		 try {
				// Holding the monitor lets wait release it every 250 ms while the slot for m_nTo
				// is busy or the parent is waiting on a command, then retest both conditions.
				synchronized(mailBox) {
	    			while (!mailBox.canSend(m_nTo) || parent.isWaitingCMD()) {
	    				mailBox.wait(250);
	    			}
	    			mailBox.sendMessage(m_nTo, msgContent, 512 + 1024, m_nFrom);
	    			// Wakes one thread waiting on the mailbox monitor once the message has been
	    			// placed.
	    			mailBox.notify();
	    		}
    		} catch(InterruptedException e) {
    			// An interrupted wait restores the form through confirmFailure.
    			System.out.println("Interruption error occurred:");
    			confirmFailure();
    		}
	}

    /*Bouton annulation, rétablit les param. par défaut*/
    void jApplyButton_cancel() {

        // Same guard as Apply: a disabled Cancel, as during a send, does nothing.
        if (!jCancelButton.isEnabled()) {
            return;
        }
		
        // Hide first, then clear the fields, their caret positions and backups so the next showing
        // starts empty.
        hide();

        jOldPasswordField.setText("");
        jNewPasswordField.setText("");
        jRepeatPasswordField.setText("");
       
        jOldPasswordField.setCaretPosition(0);
        jNewPasswordField.setCaretPosition(0);
        jRepeatPasswordField.setCaretPosition(0);
        m_sOldPasswordBackup = "";
        m_sNewPasswordBackup = "";
        m_sRepeatPasswordBackup = "";
     

        // Re-enables the fields and Cancel; Apply stays off because the fields are now empty.
        enableControls(true);
    }

    /*Activation / désactivation les entrées / boutons*/
    private void enableControls(boolean bEnable) {
        
        // Enabling leaves Apply to AllFields_TextCheck so it only turns on when all fields are
        // filled; disabling forces it off; Cancel follows the flag.
        jOldPasswordField.setEnabled(bEnable);
        jNewPasswordField.setEnabled(bEnable);
        jRepeatPasswordField.setEnabled(bEnable);
        if (bEnable) {
            AllFields_TextCheck();
        }
        else {
            jApplyButton.setEnabled(bEnable);
        }

        jCancelButton.setEnabled(bEnable);
    }

    /*vérification du nombre de caractère*/
    final void AllFields_TextCheck() {
        // A null login is treated as empty, so Apply stays disabled until Set_UserName gives a
        // non-empty one.
        String strValUser = strLog;
        char[] strValOldPass = jOldPasswordField.getPassword();

        String strValNewUser = strLog;
        char[] strValNewPass = jNewPasswordField.getPassword();
        char[] strValRepeatPass = jRepeatPasswordField.getPassword();

        if (strValUser == null) {
            strValUser = "";
        }

        if (strValNewUser == null) {
            strValNewUser = "";
        }

        // Apply changes only when its state is wrong: it is turned off when any value is empty and
        // turned on when none is.
        if (jApplyButton.isEnabled()) {
            if ((strValUser.length() == 0) ||
                (strValOldPass.length == 0) ||
                (strValNewUser.length() == 0) ||
                (strValNewPass.length == 0) ||
                (strValRepeatPass.length == 0)) {
                jApplyButton.setEnabled(false);
            }
        }

        else {
            if ((strValUser.length() > 0) &&
                (strValOldPass.length > 0) &&
                (strValNewUser.length() > 0) &&
                (strValNewPass.length > 0) &&
                (strValRepeatPass.length > 0)) {
                jApplyButton.setEnabled(true);
            }
        }
    }

    /*confirmation lors du remplacement du mot de passe*/
    void confirmSuccess() {
        // Closing the window is allowed again and the wait cursor is removed now that the reply
        // has arrived.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        //enregistre le nouveau mot de passe
        strPass = new String(jNewPasswordField.getPassword());
   
        // Fields and backups are cleared only after the new password has been copied into strPass,
        // so a later change in the same session checks against it.
        jOldPasswordField.setText("");
        jNewPasswordField.setText("");
        jRepeatPasswordField.setText("");
       
        jOldPasswordField.setCaretPosition(0);
        jNewPasswordField.setCaretPosition(0);
        jRepeatPasswordField.setCaretPosition(0);
        m_sOldPasswordBackup = "";
        m_sNewPasswordBackup = "";
        m_sRepeatPasswordBackup = "";
      
     

        bFocusSynchro = true;
        jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForeground());
        jInfoTextPane1.setText(
                Messages.getString("Adv_UP_ExitBox"));

        // Only Exit stays visible, so the finished dialog offers no second submit until
        // jExitButton_action restores the buttons.
        jApplyButton.setVisible(false);
        jCancelButton.setVisible(false);
        jExitButton.setVisible(true);
        jExitButton.requestFocus();
    }

    /*En cas d'échec lors du chargement de mot de passe*/
    void confirmFailure() {
        // Failure leaves strPass unchanged and returns the form to editing, with the message shown
        // in the error colour.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        jInfoTextPane1.setText(
                Messages.getString("Adv_UP_Failure"));
       
        jOldPasswordField.setText("");
        jNewPasswordField.setText("");
        jRepeatPasswordField.setText("");
       
        jOldPasswordField.setCaretPosition(0);
        jNewPasswordField.setCaretPosition(0);
        jRepeatPasswordField.setCaretPosition(0);
        jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForegroundERROR());
        m_sOldPasswordBackup = "";
        m_sNewPasswordBackup = "";
        m_sRepeatPasswordBackup = "";
       

        // Re-enables fields and Cancel; Apply stays off until the user fills the fields again.
        enableControls(true);

        bFocusSynchro = true;
        // Focus goes to the old password field so a retry starts from the top.
        jOldPasswordField.requestFocus();
    }

    /*Bouton quitter*/
    void jExitButton_action() {
        // Hide, then put Apply and Cancel back, re-enable the form and reset the prompt so the
        // next showing looks like a fresh dialog.
        hide();
        jExitButton.setVisible(false);
        jApplyButton.setVisible(true);
        jCancelButton.setVisible(true);
        enableControls(true);
        jInfoTextPane1.setForeground(skin.getPopupInstructionPanelForeground());
        jInfoTextPane1.setText(Messages.getString("Adv_UP_EnterOldUser"));
    }
}
