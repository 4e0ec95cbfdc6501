package dorvonex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import dorvonex.Library.CIspInfo;
import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CStringList;
import dorvonex.Library.HyperLink;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyMenuBar;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.SureConnectFrame;

public class Support extends SureConnectFrame {
  protected MyMenuBar _menubar;
  /**
   * Created when the field is initialized, so Set_SupportLogo may set its icon either before or
   * after jbInit positions it.
   */
  private JLabel SupportLogo = new JLabel();
  /**
   * All six link labels exist and are added to the panel, but jbInit only sizes and fills those
   * whose title text is non-empty.
   */
  private HyperLink jUrl1title = new HyperLink();
  private HyperLink jUrl2title = new HyperLink();
  private HyperLink jUrl3title = new HyperLink();
  private HyperLink jUrl4title = new HyperLink();
  private HyperLink jUrl5title = new HyperLink();
  private HyperLink jUrl6title = new HyperLink();
  private JPanel jPanelRight = new JPanel();
  private Border loweredbevel, compound;
  private CIspInfo ispInfo;
  private CStringList listCountry;
  private String CountryFlagCurrent;
  private JLabel jSupportField = new JLabel();
  private JLabel jSupportFrameMsg = new JLabel();

  private CSkinInfo skin;
  
  /**
   * mailBox and m_nTo are set before jbInit because the menu bar and the close listener built
   * there read them. An exception from jbInit is only printed, which leaves the window partly
   * built.
   */
  public Support(CMailBox mailbox, int to, Locale localeCurrent) {
    super();
    m_nTo = to;
    mailBox = mailbox;
    m_nFrom = mailBox.addClient(this);   
    currentLocale = localeCurrent;
    ispInfo = new CIspInfo();
    listCountry = ispInfo.getCountryList();
     
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void Set_SupportLogo(String graphFileName){
    // The folder path and file name are joined by plain concatenation with no separator added, so
    // the name must fit directly after imagesFolderPath.
    SupportLogo.setIcon(new ImageIcon(SureConnectFrame.imagesFolderPath + graphFileName));
    }

  private void jbInit() throws Exception {
    // The skin is created first because every color below is read from it, and Messages must be
    // set before the first getString call.
    skin = new CSkinInfo(SureConnectFrame.m_bFirewallSupport);
    this.Messages = MyBundle.get();

    loweredbevel = BorderFactory.createLoweredBevelBorder();
    // The compound border wraps a raised bevel, with fixed highlight and shadow colors, around the
    // lowered bevel made just above.
    compound = BorderFactory.createCompoundBorder(BorderFactory.
        createBevelBorder(BevelBorder.RAISED, Color.white,
                          new Color(255, 255, 218),
                          new Color(99, 99, 74),
                          new Color(142, 142, 107)
        ), loweredbevel);

    this.setSize(new Dimension(750, 570));
    // With a null layout, each component below is placed only by its own setBounds, and a
    // component never given bounds keeps a zero size.
    getContentPane().setLayout(null);
    getContentPane().setBackground(skin.getMainPanelBackgroundColor());
    this.setDefaultCloseOperation(EXIT_ON_CLOSE);
    this.setResizable(false);
    this.setBackground(skin.getMainPanelBackgroundColor());

    UsrBanner = new JLabel();
    UsrBanner.setVerticalAlignment(SwingConstants.TOP);
    UsrBanner.setDoubleBuffered(true);
    // The banner spans y 23 to 134 (23 + 111) and ends exactly where jPanelRight begins at y 134.
    UsrBanner.setBounds(new Rectangle(13, 23, 720, 111));

//###########################
    // PANNELLO CENTRALE      //
    //###########################
    jPanelRight.setBackground( this.skin.getMainPanelBackgroundColor() );
    jPanelRight.setBounds(13, 134, 720, 389);
    jPanelRight.setLayout(null);
    
    //-----------------Etichetta INTRO
    jSupportField.setText(Messages.getString("SupportMsg").toUpperCase());
    jSupportField.setBackground( this.skin.getMainPanelBackgroundColor() );
    jSupportField.setForeground(this.skin.getMainTitleFrame());
    jSupportField.setFont(new Font("SansSerif", Font.BOLD, 14));
    jSupportField.setBounds(new Rectangle(160, 5, 200, 20));
    jSupportField.setHorizontalAlignment(SwingConstants.LEFT); 
    
    //-----------------Etichetta INTRO SOTTOFRAME
    jSupportFrameMsg.setText(Messages.getString("SupportFrameMsg"));
    jSupportFrameMsg.setForeground(this.skin.getMainPanelForegroundColor());
    jSupportFrameMsg.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
    // Placed at y 350, below the lowest link slot (300 + 15) and inside the 389-pixel-high panel.
    jSupportFrameMsg.setBounds(new Rectangle(125, 350, 500, 20));
    jSupportFrameMsg.setHorizontalAlignment(SwingConstants.CENTER);    
    
    //------------------IMMAGINE --------------------
    SupportLogo.setVerticalAlignment(SwingConstants.TOP);
    SupportLogo.setHorizontalAlignment(SwingConstants.LEFT);
    SupportLogo.setDoubleBuffered(true);
    SupportLogo.setBounds(new Rectangle(160, 48, 300, 81));
    //SONO LINK

    if (Messages.getString("url1title").length() > 0) {
      init_JLabel(jUrl1title, 160, 150, 400, 15);
      jUrl1title.setTextContent(Messages.getString("url1title"));
      jUrl1title.setTextAlignment(SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,SwingConstants.RIGHT);
      jUrl1title.setURL(Messages.getString("url1value"));
    }
    if (Messages.getString("url2title").length() > 0) {
      init_JLabel(jUrl2title, 160, 180, 400, 15);
      jUrl2title.setTextContent(Messages.getString("url2title"));
      jUrl2title.setTextAlignment(SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,SwingConstants.RIGHT);
      jUrl2title.setURL(Messages.getString("url2value"));
    }
    if (Messages.getString("url3title").length() > 0) {
      init_JLabel(jUrl3title, 160, 210, 400, 15);
      jUrl3title.setTextContent(Messages.getString("url3title"));
      jUrl3title.setTextAlignment(SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,SwingConstants.RIGHT);
      jUrl3title.setURL(Messages.getString("url3value"));
    }
    if (Messages.getString("url4title").length() > 0) {
      init_JLabel(jUrl4title, 160, 240, 400, 15);
      jUrl4title.setTextContent(Messages.getString("url4title"));
      jUrl4title.setTextAlignment(SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,SwingConstants.RIGHT);
      jUrl4title.setURL(Messages.getString("url4value"));
    }
    if (Messages.getString("url5title").length() > 0) {
      init_JLabel(jUrl5title, 160, 270, 400, 15);
      jUrl5title.setTextContent(Messages.getString("url5title"));
      jUrl5title.setTextAlignment(SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,SwingConstants.RIGHT);
      jUrl5title.setURL(Messages.getString("url5value"));
      
      System.out.println(Messages.getString("url5value"));
    }
    if (Messages.getString("url6title").length() > 0) {
      init_JLabel(jUrl6title, 160, 300, 400, 15);
      jUrl6title.setTextContent(Messages.getString("url6title"));
      jUrl6title.setTextAlignment(SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,SwingConstants.RIGHT);
      jUrl6title.setURL(Messages.getString("url6value"));
      System.out.println(Messages.getString("url6value"));
    }
 
    // LEFT Menu
    _menubar = new MyMenuBar(mailBox, m_nTo, m_nFrom);
    JPanel p_menuleft = _menubar.build(this.skin, '4');

    // HyperLink mouse listeners
    jUrl1title.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jUrl1title_mouseClicked(e);
      }
    });
    jUrl2title.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jUrl2title_mouseClicked(e);
      }
    });
    jUrl3title.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jUrl3title_mouseClicked(e);
      }
    });
    jUrl4title.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jUrl4title_mouseClicked(e);
      }
    });
    jUrl5title.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jUrl5title_mouseClicked(e);
      }
    });
    jUrl6title.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jUrl6title_mouseClicked(e);
      }
    });
    //##########Centro e parte bassa della schermata#############
    jCopyright.setText("© 2003-2004 U.S. Robotics Corporation");
    jCopyright.setBackground(this.skin.getBackgroundColor());
    jCopyright.setForeground(this.skin.getCopyrightForeGround());
    jCopyright.setFont(new Font("SansSerif", Font.PLAIN, 10));
    jCopyright.setDoubleBuffered(true);
    jCopyright.setBounds(new Rectangle(13, 520, 200, 20));

    //-----------------------INIZIO  AGGIUNTA OGGETTI AL PANNELLO--------------------//
    getContentPane().add(UsrBanner, null);
    getContentPane().add(jPanelRight, null);

    getContentPane().add(jCopyright, null);
    //##########Centro di jPanelRight
    jPanelRight.add(jSupportField, null);
    jPanelRight.add(jSupportFrameMsg, null);
    jPanelRight.add(SupportLogo, null);
    jPanelRight.add(jUrl1title, null);
    jPanelRight.add(jUrl2title, null);
    jPanelRight.add(jUrl3title, null);
    jPanelRight.add(jUrl4title, null);
    jPanelRight.add(jUrl5title, null);
    jPanelRight.add(jUrl6title, null);
   
    getContentPane().add(p_menuleft, null);

    // wait and notify must run while holding the mailBox monitor, hence the synchronized block.
    // wait(250) releases the monitor while it sleeps so other clients can change the mailbox, and
    // the loop rechecks canSend after each wake-up or timeout. If the thread is interrupted, the
    // exit message is not sent.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        try {
          synchronized (mailBox) {
            while (mailBox.canSend(m_nTo) == false) {
              mailBox.wait(250);
            }
            // The exit message goes out with type 0, and notify then wakes one thread waiting on
            // the mailbox.
            mailBox.sendMessage(m_nTo, "exit", 0, m_nFrom);
            mailBox.notify();
          }
        }
        catch (InterruptedException ex) {
          System.out.println("Interruption error occurred:");
        }
      }
    });
  }

  /**
   * Uses the same wait-until-canSend loop as the close listener, but sends a caller-chosen type
   * and text from m_nFrom to m_nTo. If the thread is interrupted while waiting, the message is
   * dropped after a line is printed.
   */
  void SendMessageToMailBox(int nType, String message) {
    try {

      synchronized (mailBox) {
        while (! (mailBox.canSend(m_nTo))) {
          mailBox.wait(250);
        }
        mailBox.sendMessage(this.m_nTo, message,nType, this.m_nFrom);
        mailBox.notify();
      }
    }
    catch (InterruptedException ex) {
      System.out.println("Interruption error occurred:");
    }
  }

  
  /**
   * Gives a link its font, skin link color and bounds. boundx and boundy are width and height, not
   * a second corner, so (160, 150, 400, 15) covers x 160 to 560 and y 150 to 165.
   */
  void init_JLabel(JLabel jName, int x, int y, int boundx, int boundy) {
    jName.setVerticalAlignment(SwingConstants.TOP);
    jName.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
    jName.setForeground(this.skin.getWebLinkForeground());
    jName.setDoubleBuffered(true);
    jName.setBounds(new Rectangle(x, y, boundx, boundy));
    jName.setHorizontalAlignment(SwingConstants.LEFT);

  }
  
  //*****hyperLink******
  void jUrl1title_mouseClicked(MouseEvent e) {
    jUrl1title.connectURL();
  }

  void jUrl2title_mouseClicked(MouseEvent e) {
    jUrl2title.connectURL();
  }

  void jUrl3title_mouseClicked(MouseEvent e) {
    jUrl3title.connectURL();
  }
  void jUrl4title_mouseClicked(MouseEvent e) {
    jUrl4title.connectURL();
  }
  void jUrl5title_mouseClicked(MouseEvent e) {
    jUrl5title.connectURL();
  }
  void jUrl6title_mouseClicked(MouseEvent e) {
    jUrl6title.connectURL();
  }
  
}
