package dorvonex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.MyBundle;
import dorvonex.Library.SureConnectFrame;
import dorvonex.Library.jLogin;

//////////////////////////////////////////////////////////////////
// Start of the login/passwords entry screen for a routers
//////////////////////////////////////////////////////////////////
public class RooterLogin extends SureConnectFrame {
    private Border
            compound,
            loweredbevel;

    /**
     * Created in jbInit; every public setter of this frame delegates to it.
     */
    private jLogin jLoginPanel;

    private TitledBorder titledInstruction;
    private JPanel jPanelRight;

    /**
     * nTo is the mailbox id messages are sent to; the frame's own id comes back from addClient. An
     * exception from jbInit is printed and swallowed, so the constructor still returns a frame,
     * possibly half built.
     */
    public RooterLogin(CMailBox mailBox, int nTo, Locale currentLocale) {
        this.m_nTo = nTo;
        this.mailBox = mailBox;
        // Must run before jbInit, because jLogin is constructed with m_nFrom.
        m_nFrom = mailBox.addClient(this);
        this.currentLocale = currentLocale;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////
    // Set the active instruction
    ///////////////////////////////////////////
    public void Set_Instruction_Content(String Pid){
        // Pid is a resource key, not display text; it is resolved through the shared bundle, whose
        // getString throws MissingResourceException for an unknown key.
        jLoginPanel.Set_Instruction_Content(MyBundle.get().getString( Pid ));
    }

    ///////////////////////////////////////////
    // Set the current user name
    ///////////////////////////////////////////
    public void Set_UserName(String Name){
        jLoginPanel.Set_UserName(Name);
    }

    ///////////////////////////////////////////
    // Set the current  password
    ///////////////////////////////////////////
    public void Set_Password(String Password){
        jLoginPanel.Set_Password(Password);
    }

    private void jbInit() {
        CSkinInfo skin = new CSkinInfo( m_bFirewallSupport );
        ////////////////////////////////
        // Constructing the borders
        ////////////////////////////////
        loweredbevel = BorderFactory.createLoweredBevelBorder();
        // A raised bevel with explicit highlight and shadow colours, wrapped around a lowered
        // bevel as the inner border.
        compound = BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED,
                        Color.white,
                        new Color(255,255,218),
                        new Color(99,99,74),
                        new Color(142,142,107)),loweredbevel);
        this.setSize(new Dimension(750, 570));
        // With a null layout, every component's setBounds is its final position: the banner spans
        // y 23 to 134 and the login panel starts at 134 directly below it.
        this.getContentPane().setLayout( null );
        // JFrame notifies window listeners before applying this default, so Set_Exit from the
        // listener below runs before the JVM exits.
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.setResizable(false);
        this.setBackground(new Color(255,255,255));


        ////////////////////////////////
        // Create the banner container
        ////////////////////////////////
        UsrBanner = new JLabel();
        UsrBanner.setVerticalAlignment(SwingConstants.TOP );
        UsrBanner.setDoubleBuffered(true);
        UsrBanner.setBounds(new Rectangle(13, 23, 720, 111));

        //////////////////////////////////
        // Create the login container
        //////////////////////////////////
        jPanelRight = new JPanel();
        jPanelRight.setBackground( skin.getMainPanelBackgroundColor() );
        jPanelRight.setBounds(new Rectangle(13, 134, 720, 389));
        jPanelRight.setLayout( null );
        jPanelRight.setDoubleBuffered(true);
        ////////////////////////////
        // Create the Copyright
        ////////////////////////////
        jCopyright = new JLabel();
        jCopyright.setText( "©"+ " " +  "2003-2004 Example Networks Ltd." );
        jCopyright.setBackground( skin.getBackgroundColor());
        jCopyright.setForeground( skin.getCopyrightForeGround() );
        jCopyright.setFont(new Font("SansSerif", Font.PLAIN, 10));
        jCopyright.setDoubleBuffered(true);
        jCopyright.setBounds(new Rectangle(13, 520, 200, 20));

        //////////////////////////////////
        // Create the login widget set
        //////////////////////////////////
        jLoginPanel = new jLogin( this.getContentPane(), mailBox, m_nTo, m_nFrom, currentLocale, m_bFirewallSupport );
        ////////////////////////////////
        // Add the main panels
        ////////////////////////////////
        this.getContentPane().add(jPanelRight, null);
        this.getContentPane().add(UsrBanner, null);
        this.getContentPane().add(jCopyright, null);
        ///////////////////////////////
        // Request closure
        ///////////////////////////////
        this.addWindowListener(new WindowAdapter() {
            // Routes the close request through Set_Exit.
            public void windowClosing(WindowEvent e) {
                Set_Exit();
            }
        });
    }
}
