/*
 * Draws a one-row menu of three text items on a white, absolutely positioned panel and tracks
 * which one is selected. The selected item gets red text and the red bullet icon, and the others
 * get black text and the black icon. refreshSubMenu paints the old pair black before storing and
 * painting the new pair. All items start disabled until UpdateFromFirewallSettings runs, and
 * bullets show no image until Set_ImagesFolderPath loads the icons.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import dorvonex.Library.MyBundle;

public class CFWSubMenu extends JPanel {

  private ResourceBundle Messages;

  private String imagesFolderPath;
  private Icon BlackBullet;
  private Icon RedBullet;

  /**
   * These are index values for m_nIndex. refreshSubMenu stores whatever index it receives, so the
   * caller must keep the index and the label pair in step.
   */
  public static final int SETUP_MENU_ITEM = 1;
  public static final int URL_FILTER_MENU_ITEM = 2;
  public static final int SPEC_APP_MENU_ITEM = 3;

  public JLabel jSetup = new JLabel();
  public JLabel jURLFilter = new JLabel();
  public JLabel jSpecificApplication = new JLabel();
  public JLabel jSetupBullet = new JLabel();
  public JLabel jURLFilterBullet = new JLabel();
  public JLabel jSpecificApplicationBullet = new JLabel();
  /**
   * This is the label and bullet pair painted as selected. paintSelectedSubMenu works only on this
   * pair, so both must be non-null when it runs.
   */
  public JLabel currentSelect;
  public JLabel currentSelectBullet;
  public int m_nIndex = 0;

  public CFWSubMenu() {

    currentSelect = jSetup;
    currentSelectBullet = jSetupBullet;

    Set_Language();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    this.setBackground(Color.white);
    // With a null layout, every child is placed by the setBounds rectangles below, so a long
    // translated text is clipped to its 100 or 150 pixel width.
    this.setLayout(null);

    jSetup.setBackground(Color.white);
    jSetup.setForeground(Color.black);
    jSetup.setBorder(BorderFactory.createLineBorder(Color.white));
    jSetup.setOpaque(true);
    jSetup.setHorizontalAlignment(SwingConstants.LEFT);
    jSetup.setHorizontalTextPosition(SwingConstants.LEFT);
    // Each item is a 15-pixel bullet followed by its text, with bullets at x 0, 115 and 230 and
    // texts at 15, 130 and 245.
    jSetup.setBounds(new Rectangle(15, 0, 100, 17));

    jSetupBullet.setBounds(new Rectangle(0, 0, 15, 17));
    jSetupBullet.setBackground(Color.red);
    jSetupBullet.setVerticalAlignment(SwingConstants.TOP);
    jSetupBullet.setDoubleBuffered(true);

    jURLFilter.setBackground(Color.white);
    jURLFilter.setForeground(Color.black);
    jURLFilter.setBorder(BorderFactory.createLineBorder(Color.white));
    jURLFilter.setOpaque(true);
    jURLFilter.setHorizontalAlignment(SwingConstants.LEFT);
    jURLFilter.setHorizontalTextPosition(SwingConstants.LEFT);
    jURLFilter.setBounds(new Rectangle(130, 0, 100, 17));

    jURLFilterBullet.setBounds(new Rectangle(115, 0, 15, 17));

    jSpecificApplication.setBackground(Color.white);
    jSpecificApplication.setForeground(Color.black);
    jSpecificApplication.setBorder(BorderFactory.createLineBorder(Color.white));
    jSpecificApplication.setOpaque(true);
    jSpecificApplication.setHorizontalAlignment(SwingConstants.LEFT);
    jSpecificApplication.setHorizontalTextPosition(SwingConstants.LEFT);
    jSpecificApplication.setBounds(new Rectangle(245, 0, 150, 17));

    jSpecificApplicationBullet.setBounds(new Rectangle(230, 0, 15, 17));

    this.add(jSetup, null);
    this.add(jURLFilter, null);
    this.add(jSetupBullet, null);
    this.add(jURLFilterBullet, null);
    this.add(jSpecificApplication, null);
    this.add(jSpecificApplicationBullet, null);
    
    // All items stay disabled until firewall settings are loaded
    jSetup.setEnabled(false);
    jURLFilter.setEnabled(false);
    jSpecificApplication.setEnabled(false);
    this.currentSelect = jSetup;
    this.currentSelectBullet = jSetupBullet;
    m_nIndex = SETUP_MENU_ITEM;
    // The bullet icon fields are still null here because only Set_ImagesFolderPath loads them, so
    // only the red text shows at this point.
    paintSelectedSubMenu(true);
  }  // end of jbInit ()

  /**
   * The index is stored first, then the old pair is painted black and the new pair red. Passing
   * the current pair again simply leaves it red.
   */
  public void refreshSubMenu(int nIndex, JLabel currentSelect, JLabel currentSelectBullet) {
    if(this.currentSelect != null) {
      m_nIndex = nIndex;
      paintSelectedSubMenu(false);
      this.currentSelect = currentSelect;
      this.currentSelectBullet = currentSelectBullet;
      paintSelectedSubMenu(true);
    }
  }  // end of refreshSubMenu ()

  public int getSelectedIndex() {
    return m_nIndex;
  }  // end of getSelectedIndex ()

  public void paintSelectedSubMenu(boolean bSelected) {
    if(bSelected) {
      currentSelect.setForeground(Color.red);
      currentSelectBullet.setIcon(RedBullet);
    }
    else  {
      currentSelect.setForeground(Color.black);
      currentSelectBullet.setIcon(BlackBullet);
    }

  }  // end of paintSelectedSubMenu ()

  public void Set_Language() {

    Messages = MyBundle.get();
    jSetup.setText(Messages.getString("FW_M_Setup"));
    jURLFilter.setText(Messages.getString("FW_M_URLFilter"));
    jSpecificApplication.setText(Messages.getString("FW_M_SpecApp"));

  }  // end of Set_Language ()

  /**
   * The path is joined to the file names by plain concatenation, so it needs its trailing
   * separator; for example, a path ending in /img/ gives /img/bred.gif. The bullets are reset to
   * show the first item as selected.
   */
  public void Set_ImagesFolderPath(String imagesLocalPath) {

    this.imagesFolderPath = imagesLocalPath;

    BlackBullet = new ImageIcon(this.imagesFolderPath + "bblack.gif");
    RedBullet = new ImageIcon(this.imagesFolderPath + "bred.gif");

    jSetupBullet.setIcon(RedBullet);
    jURLFilterBullet.setIcon(BlackBullet);
    jSpecificApplicationBullet.setIcon(BlackBullet);

  }  // end of Set_ImagesFolderPath ()

  /**
   * This method only enables items: Setup always, and the other two only when the firewall flag is
   * on. Nothing here disables them again.
   */
  public void UpdateFromFirewallSettings(CFWSetUpFields SetUpFields) {

    jSetup.setEnabled(true);

    if(SetUpFields.m_bEnableFirewall) {
      jURLFilter.setEnabled(true);
      jSpecificApplication.setEnabled(true);
    }

  }  // end of UpdateFromFirewallSettings ()

}
