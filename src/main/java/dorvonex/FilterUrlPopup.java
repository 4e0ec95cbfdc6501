/*
 * Shows a small fixed-size dialog with one text field and two buttons that collects a URL for the
 * filter panel passed in as context and hands the result back to it. The constructor centres the
 * window and builds the absolute-positioned widgets through jbInit. Calling Set_URL before showing
 * the dialog switches it into edit mode. Pressing OK or Enter in the field runs OK_action, which
 * adds, replaces or removes a URL on the panel and then hides the dialog; Cancel only hides it.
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CStringList;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.SureConnectDialog;

public class FilterUrlPopup extends SureConnectDialog
{
    private JPanel jDataPanel = new JPanel();
    private JTextField jURLField = new JTextField();
    private String m_sPortsOld = null;


    private MyButton jOKButton;
    private MyButton jCancelButton;

      private CStringList AppList = null;
	  private CStringList PortsList = null;
	  private CFWURLFilterPanel Context = null;
	  /**
	   * Starts false, so the dialog adds URLs; Set_URL turns it on, and nothing in this class
	   * turns it off again.
	   */
	  private boolean Mode_edit = false;

    public FilterUrlPopup (Frame owner, CFWURLFilterPanel context, Locale locale)
	{
		super (owner);
		this.setLocale (locale);
 	    // The message bundle has to be loaded before the title is set and before jbInit reads the
 	    // button labels.
 	    Messages = MyBundle.get();
        Context = context;
        this.setTitle (Messages.getString("FW_UF_URLTitleEditBox"));
        this.setResizable (false);
        this.setSize (360 ,160);
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on the screen; on a 1920x1080 screen this gives 960-180=780 and
        // 540-80=460 for the 360x160 window.
        this.setLocation (dimScreen.width/2 - this.getWidth()/2, dimScreen.height/2 - this.getHeight()/2);
        // The window's close control does nothing, so the dialog can only be dismissed through OK,
        // Enter or Cancel, which each call hide.
        this.setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);

        // If jbInit throws, the stack trace is printed and the constructor still returns, leaving
        // the dialog with whatever widgets were added before the failure.
        try  {
            jbInit();
        }
        catch (Exception ex) 
		{
            ex.printStackTrace();
        }


	}
    /**
     * Fills the field with the current URL and switches OK_action from adding to editing.
     */
    public void Set_URL (String szURL)
	{
      Mode_edit = true;
	  jURLField.setText (szURL);
   }

    private void jbInit() throws Exception
	{

		CSkinInfo SkinInfo = new CSkinInfo(m_bFirewallSupport);

        jDataPanel.setBackground (Color.white);
        jDataPanel.setBounds (new Rectangle (8, 9, 344, 137));
        // The panel uses a null layout, so every child needs the explicit bounds set below.
        jDataPanel.setLayout (null);
        jURLField.setBounds (new Rectangle (13, 22, 316, 28));
        jURLField.addMouseListener (new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
            }
        }
        );
        jURLField.addKeyListener (new KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {
            }

            public void keyPressed(KeyEvent e)
            {
                jURLField_keyPressed(e);
            }

            public void keyReleased(KeyEvent e)
            {
            }
        }
        );

    jOKButton = new MyButton(new Rectangle(228, 59, 100, 25),
                               false,
                               Messages.getString("FW_UF_URLEditBoxOKButton"),
                               new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                               SkinInfo.getButtonForegroundColor(), /*Foreground*/
                               SkinInfo.getButtonBackgroundColorWhenEnabled(), /*Background Enabled*/
                               SkinInfo.getButtonBackgroundColorWhenDisabled(), /*Background Disabled*/
                               true);
    jOKButton.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
                        // Clicks are forwarded only while the button reports itself enabled.
                        if (jOKButton.isEnabled())
            jOKButton_actionPerformed(e);
        }
    }
    );


    jCancelButton = new MyButton(new Rectangle(228, 96, 100, 25),
                                  false,
                                  Messages.getString("FW_UF_URLEditBoxOKCancel"),
                                  new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                                  SkinInfo.getButtonForegroundColor(), /*Foreground*/
                                  SkinInfo.getButtonBackgroundColorWhenEnabled(), /*Background Enabled*/
                                  SkinInfo.getButtonBackgroundColorWhenDisabled(), /*Background Disabled*/
                                  true);
    jCancelButton.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
                        if(jCancelButton.isEnabled())
            jCancelButton_actionPerformed(e);
        }
    }
    );


        this.getContentPane().setBackground (Color.white);
        this.getContentPane().setLayout (null);
        this.getContentPane().add (jDataPanel, null);
        jDataPanel.add (jURLField, null);
        jDataPanel.add (jOKButton,null);
        jDataPanel.add (jCancelButton,null);
    }
    void jOKButton_actionPerformed(ActionEvent e)
    {
      OK_action();
    }

    void jCancelButton_actionPerformed(ActionEvent e)
    {
	      this.hide();
	}
    /**
     * Pressing Enter in the text field gives the same result as clicking OK.
     */
    void jURLField_keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          OK_action();
        }
    }

	/**
	 * In edit mode an empty field removes the selected URL, and any other text replaces it. In add
	 * mode, text such as "a.com" is added and an empty field adds nothing. The dialog is hidden in
	 * every case.
	 */
	void OK_action ()
	{
	    if (Mode_edit)
		{
			if (jURLField.getText().length()==0)
			  Context.jRemoveButtonAction();
			else
			  Context.replaced_URL_selected (jURLField.getText());
		} else
		{
		    if (jURLField.getText().length() >0)
			   Context.addNewURL (jURLField.getText());
		}
		this.hide();
	}

}
