/*
 * Swing panel, laid out by absolute coordinates, that edits firewall options: a master firewall
 * checkbox, a time-of-day restriction checkbox with a weekly from/to range picked as day, hour and
 * minute, and chat and peer-to-peer checkboxes. The edited values live in m_SetupFields; each
 * combo's action listener writes its selected index straight into WKDateFrom or WKDateTo, and the
 * checkbox handlers copy selection states into its boolean flags. Callers load values with
 * UpdateFromFirewallSettings or setSetUpFields and read them back with getSetUpFields. The
 * constructor must run jbInit before InitializeDateTimeFields, because the combo listeners have to
 * exist when the initial selections are made.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

import dorvonex.Library.CDateTime;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyToolkit;

public class CFWSetUpPanel extends JPanel
{

/**
 * Combo box that swaps in myComboUI on every platform except the two Mac values reported by
 * MyToolkit, where the look-and-feel's own UI stays in place.
 */
static class myCombo extends JComboBox
{

private final CFWSetUpPanel panel;

public myCombo(CFWSetUpPanel panel) {
    this.panel = panel;
    int os = MyToolkit.fetchOSVersion();
    if (os != MyToolkit.MAC_X && os != MyToolkit.MAC_OS)
    	setUI(new myComboUI(this));
}

public static class myComboUI extends MetalComboBoxUI
{

	private final myCombo combo;
      
	public myComboUI(myCombo combo) {
	  this.combo = combo;
	}
	
	@Override
      protected ComboPopup createPopup()
      {
        // Popup whose scroller lets the list scroll both vertically and horizontally as needed, on
        // a grey background, so entries wider than the combo can still be reached.
        return new BasicComboPopup(comboBox) {
			
          protected JScrollPane createScroller() {
		    JScrollPane p = new JScrollPane(list,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		    p.setBackground(new Color(192,192,192));
		    return p;
          }
        };
      }
}
}

/**
 * Renders combo items as left-aligned, vertically centred labels, coloured from the owning panel's
 * skin according to whether the item is selected.
 */
static class ComboBoxRenderer extends JLabel implements ListCellRenderer
{

private final CFWSetUpPanel panel;

public ComboBoxRenderer(CFWSetUpPanel panel) {
    this.panel = panel;
    // The label must be opaque, or the background colours set below would not be painted.
    setOpaque(true);
	setHorizontalAlignment(SwingConstants.LEFT);
	setVerticalAlignment(SwingConstants.CENTER);
}

public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
{
        // The skin is read at paint time, so panel.skin must already be set by jbInit before any
        // combo is shown.
        if (isSelected) {
            setBackground(panel.skin.getComboBoxSelectionBackGround());
            setForeground(panel.skin.getComboBoxSelectionForeGround());
        } else {
            setBackground(panel.skin.getComboBoxBackGround());
            setForeground(panel.skin.getComboBoxForeGround());
        }
        setText(value.toString());
        return this;
}
}

	/**
	 * A value of 1 makes setFetchMethod hide the whole time-range group; the constructor only
	 * stores it and does not apply it.
	 */
	private int 				nFetchByCmd = 0;
	/**
	 * Model that the controls edit; created in the constructor before jbInit so the listeners
	 * always have a target.
	 */
	private CFWSetUpFields 		m_SetupFields = null;
	private ResourceBundle 		Messages;
	private Locale				currentLocale;
      private String            m_szCfgFile = "firewall.ini";

    public JCheckBox jEnableFirewall = new JCheckBox();
	private myCombo jWKDayFrom = new myCombo(this);
	private myCombo jWKHourFrom = new myCombo(this);
      private JLabel jLabel1 = new JLabel();
      private JLabel jWKFromLabel = new JLabel();
	private myCombo jWKMinFrom = new myCombo(this);
	private myCombo jWKDayTo = new myCombo(this);
    private myCombo jWKMinTo = new myCombo(this);
      private JLabel jLabel2 = new JLabel();
	private myCombo jWKHourTo = new myCombo(this);
      private JLabel jWKToLabel = new JLabel();
      private JCheckBox jEnableTAD = new JCheckBox();

	public JCheckBox jAllowCHAT = new JCheckBox();
    public JCheckBox jAllowPeer_to_Peer = new JCheckBox();
    private CSkinInfo  skin;
      
	/**
	 * Field initialisers have already created every control, so Set_Language can label them before
	 * m_SetupFields exists.
	 */
	public CFWSetUpPanel(Locale loc, int nFetchByCmd)
	{
	        this.nFetchByCmd = nFetchByCmd;
		Set_Language(loc);
		m_SetupFields = new CFWSetUpFields(loc);

		try
		{
			// An exception from jbInit is only printed, and construction continues with whatever
			// setup was completed.
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// Runs after jbInit so the closing setSelectedIndex calls reach the installed listeners
		// and write the default range into m_SetupFields.
		InitializeDateTimeFields();
	}

    /**
     * Switches the whole panel on or off; updateInternetAccess is passed the same flag, so
     * enabling also enables the time combos whatever the stored TAD flag is.
     */
    public void EnableAll(boolean bEnable) {
        jEnableFirewall.setEnabled(bEnable);
        jEnableTAD.setEnabled(bEnable);
	    updateInternetAccess(bEnable);
        jAllowCHAT.setEnabled(bEnable);
        jAllowPeer_to_Peer.setEnabled(bEnable);
    }
      
    public void Set_ImagesIconFile(String szImagePath) {
    }
      
	private void jbInit() throws Exception 
	{
          skin = new CSkinInfo(true);
          // With a null layout, every control's position comes only from the setBounds rectangles
          // below.
          this.setLayout(null);
          jEnableFirewall.setBackground(skin.getMainPanelBackgroundColor());
          jEnableFirewall.setForeground(skin.getMainPanelForegroundColor());
          jEnableFirewall.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
          jEnableFirewall.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 14));
          jEnableFirewall.setDoubleBuffered(true);
          jEnableFirewall.setBounds(new Rectangle(280, 99, 298, 25));
          jEnableFirewall.setEnabled(false);
          jEnableTAD.setBackground(skin.getMainPanelBackgroundColor());
          jEnableTAD.setForeground(skin.getMainPanelForegroundColor());
          jEnableTAD.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
          jEnableTAD.setDoubleBuffered(true);
          jEnableTAD.setBounds(new Rectangle(100, 73, 298, 25));
          // A mouse click fires both this item listener and the mouse listener, so
          // jEnableTAD_action can run twice; this is harmless because it only copies the current
          // selection.
          jEnableTAD.addItemListener(new java.awt.event.ItemListener() {
              public void itemStateChanged(ItemEvent e)
              {
    		    jEnableTAD_action();
              }
          });
          // Enter is handled separately in jEnableTAD_keyReleased, which toggles the box itself.
          jEnableTAD.addKeyListener(new java.awt.event.KeyAdapter() {
              public void keyReleased(KeyEvent e) {
			jEnableTAD_keyReleased(e);
              }
          });
          jEnableTAD.addMouseListener(new java.awt.event.MouseAdapter() {
              public void mouseClicked(MouseEvent e)
              {
			jEnableTAD_action();
              }
          });
          jEnableTAD.setEnabled(false);
          jWKFromLabel.setBackground(skin.getMainPanelBackgroundColor());
          jWKFromLabel.setForeground(skin.getMainPanelForegroundColor());
          jWKFromLabel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
          jWKFromLabel.setDoubleBuffered(true);
          jWKFromLabel.setBounds(new Rectangle(180, 103, 71, 25));
          jWKFromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
          jWKFromLabel.setEnabled(false);
          jWKDayFrom.setDoubleBuffered(true);
          jWKDayFrom.setBounds(new Rectangle(273, 104, 84, 21));
		  jWKDayFrom.setBackground(skin.getComboBoxBackGround());
          jWKDayFrom.setForeground(skin.getComboBoxForeGround());
          jWKDayFrom.setRenderer(new ComboBoxRenderer(this));
          // Combo items are inserted so that index equals value, so the index is stored directly:
          // index 3 means the fourth weekday name, hour 3 or minute 3.
          jWKDayFrom.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e)
              {
    			m_SetupFields.WKDateFrom.setDayInt(jWKDayFrom.getSelectedIndex());
              }
          });
          jWKDayFrom.setEnabled(false);
          jWKHourFrom.setDoubleBuffered(true);
          jWKHourFrom.setBounds(new Rectangle(357, 104, 43, 21));
		  jWKHourFrom.setBackground(skin.getComboBoxBackGround());
          jWKHourFrom.setForeground(skin.getComboBoxForeGround());
          jWKHourFrom.setRenderer(new ComboBoxRenderer(this));
          jWKHourFrom.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e)
              {
    			m_SetupFields.WKDateFrom.setHours(jWKHourFrom.getSelectedIndex());
              }
          });
          jWKHourFrom.setEnabled(false);
          jLabel1.setBackground(skin.getMainPanelBackgroundColor());
          jLabel1.setForeground(skin.getMainPanelForegroundColor());
          jLabel1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
          jLabel1.setText(":");
          jLabel1.setBounds(new Rectangle(402, 105, 12, 17));
          jLabel1.setEnabled(false);
          jWKMinFrom.setDoubleBuffered(true);
          jWKMinFrom.setBounds(new Rectangle(408, 104, 43, 21));
		  jWKMinFrom.setBackground(skin.getComboBoxBackGround());
          jWKMinFrom.setForeground(skin.getComboBoxForeGround());
          jWKMinFrom.setRenderer(new ComboBoxRenderer(this));
          jWKMinFrom.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e)
              {
    			m_SetupFields.WKDateFrom.setMinutes(jWKMinFrom.getSelectedIndex());
              }
          });
          jWKMinFrom.setEnabled(false);
          jWKToLabel.setBackground(skin.getMainPanelBackgroundColor());
          jWKToLabel.setForeground(skin.getMainPanelForegroundColor());
          jWKToLabel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
          jWKToLabel.setBounds(new Rectangle(180, 129, 71, 25));
          jWKToLabel.setHorizontalAlignment(SwingConstants.RIGHT);
          jWKToLabel.setEnabled(false);
          jWKDayTo.setDoubleBuffered(true);
          jWKDayTo.setBounds(new Rectangle(273, 127, 83, 21));
		  jWKDayTo.setBackground(skin.getComboBoxBackGround());
          jWKDayTo.setForeground(skin.getComboBoxForeGround());
          jWKDayTo.setRenderer(new ComboBoxRenderer(this));
          jWKDayTo.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e)
              {
			m_SetupFields.WKDateTo.setDayInt(jWKDayTo.getSelectedIndex());
              }
          });
          jWKDayTo.setEnabled(false);
          jWKHourTo.setDoubleBuffered(true);
          jWKHourTo.setBounds(new Rectangle(357, 127, 43, 21));
		  jWKHourTo.setBackground(skin.getComboBoxBackGround());
          jWKHourTo.setForeground(skin.getComboBoxForeGround());
          jWKHourTo.setRenderer(new ComboBoxRenderer(this));
          jWKHourTo.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e)
              {
			m_SetupFields.WKDateTo.setHours(jWKHourTo.getSelectedIndex());
              }
          });
          jWKHourTo.setEnabled(false);
          jLabel2.setBackground(skin.getMainPanelBackgroundColor());
          jLabel2.setForeground(skin.getMainPanelForegroundColor());
          jLabel2.setBounds(new Rectangle(402, 130, 12, 17));
          jLabel2.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
          jLabel2.setText(":");
          jLabel2.setEnabled(false);
          jWKMinTo.setDoubleBuffered(true);
          jWKMinTo.setBounds(new Rectangle(408, 127, 43, 21));
		  jWKMinTo.setBackground(skin.getComboBoxBackGround());
          jWKMinTo.setForeground(skin.getComboBoxForeGround());
          jWKMinTo.setRenderer(new ComboBoxRenderer(this));
          jWKMinTo.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e)
              {
    			m_SetupFields.WKDateTo.setMinutes(jWKMinTo.getSelectedIndex());
              }
          });
          jWKMinTo.setEnabled(false);
          jAllowCHAT.setBackground(skin.getMainPanelBackgroundColor());
          jAllowCHAT.setForeground(skin.getMainPanelForegroundColor());
          jAllowCHAT.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
          jAllowCHAT.setDoubleBuffered(true);
          jAllowCHAT.setBounds(new Rectangle(260, 121, 298, 25));
          jAllowCHAT.setEnabled(false);
          jAllowPeer_to_Peer.setBackground(skin.getMainPanelBackgroundColor());
          jAllowPeer_to_Peer.setForeground(skin.getMainPanelForegroundColor());
          jAllowPeer_to_Peer.setFont(new java.awt.Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
          jAllowPeer_to_Peer.setDoubleBuffered(true);
          jAllowPeer_to_Peer.setBounds(new Rectangle(260, 183, 278, 25));
          jAllowPeer_to_Peer.setEnabled(false);
          this.setBackground(skin.getMainPanelBackgroundColor());
          // These three checkboxes are the controls this method places on the panel.
          this.add(jEnableFirewall, null);
          this.add(jAllowCHAT, null);
          this.add(jAllowPeer_to_Peer, null);
	}


	/**
	 * With bToggle true, the checkbox is first flipped against the stored flag, not against its
	 * own state. The model is only updated while the checkbox is enabled, so a disabled box never
	 * changes m_SetupFields.
	 */
	public void jAllowCHAT_action(boolean bToggle)
	{
    	if(bToggle)
    		jAllowCHAT.setSelected(!m_SetupFields.m_bEnableCHAT);
    	if(jAllowCHAT.isEnabled())
    	{
    		m_SetupFields.m_bEnableCHAT = jAllowCHAT.isSelected();
    	}
	}


	/**
	 * Copies a full settings object into the controls and into m_SetupFields. The firewall flag
	 * only sets the checkbox here; m_SetupFields.m_bEnableFirewall changes through
	 * jEnableFirewall_Action or enableFirewallCheckboxField.
	 */
	public void UpdateFromFirewallSettings(CFWSetUpFields setupFields)
	{

		jEnableFirewall.setEnabled(true);
		jEnableFirewall.setSelected(setupFields.m_bEnableFirewall);
		
		jEnableTAD.setEnabled(true);
		jEnableTAD.setSelected(setupFields.m_bEnableTAD);
		m_SetupFields.m_bEnableTAD = setupFields.m_bEnableTAD;
		// Only when TAD is on are the time combos enabled and set; each setSelectedIndex fires
		// that combo's action listener, which copies the index into m_SetupFields. With TAD off,
		// the combos keep their earlier selections and enabled state.
		if(setupFields.m_bEnableTAD == true)
		{
			jWKFromLabel.setEnabled(true);
			jWKDayFrom.setEnabled(true);
			jWKDayFrom.setSelectedIndex(setupFields.WKDateFrom.getDayInt());
			jWKHourFrom.setEnabled(true);
			jWKHourFrom.setSelectedIndex(setupFields.WKDateFrom.getHours());
			jLabel1.setEnabled(true);
			jWKMinFrom.setEnabled(true);
			jWKMinFrom.setSelectedIndex(setupFields.WKDateFrom.getMinutes());
			jWKToLabel.setEnabled(true);
			jWKDayTo.setEnabled(true);
			jWKDayTo.setSelectedIndex(setupFields.WKDateTo.getDayInt());
			jWKHourTo.setEnabled(true);
			jWKHourTo.setSelectedIndex(setupFields.WKDateTo.getHours());
			jLabel2.setEnabled(true);
			jWKMinTo.setEnabled(true);
			jWKMinTo.setSelectedIndex(setupFields.WKDateTo.getMinutes());
		}

		jAllowCHAT.setEnabled(true);
		jAllowCHAT.setSelected(setupFields.m_bEnableCHAT);
		m_SetupFields.m_bEnableCHAT = setupFields.m_bEnableCHAT;


        jAllowPeer_to_Peer.setEnabled(true);
		jAllowPeer_to_Peer.setSelected(setupFields.m_bEnablePeer_to_Peer);
		m_SetupFields.m_bEnablePeer_to_Peer = setupFields.m_bEnablePeer_to_Peer;

	}

	/**
	 * Turning the firewall on re-enables its dependent checkboxes and lets the time range follow
	 * the stored TAD flag; turning it off disables them all and greys out the range.
	 */
	void jEnableFirewall_Action()
	{
		m_SetupFields.m_bEnableFirewall = jEnableFirewall.isSelected();
		if(jEnableFirewall.isSelected())
		{
			jEnableTAD.setEnabled(true);
        	jAllowCHAT.setEnabled(true);
        	jAllowPeer_to_Peer.setEnabled(true);
			updateInternetAccess(m_SetupFields.m_bEnableTAD);
		}
		else
		{
			jEnableTAD.setEnabled(false);
			jAllowCHAT.setEnabled(false);
            jAllowPeer_to_Peer.setEnabled(false);
			updateInternetAccess(false);
		}
	}

	/**
	 * Enter toggles TAD against the stored flag. setSelected also fires the item listener, so
	 * jEnableTAD_action runs again; it only recopies the same state.
	 */
	void jEnableTAD_keyReleased(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_ENTER && jEnableTAD.isEnabled())
		{
			jEnableTAD.setSelected(!m_SetupFields.m_bEnableTAD);
			jEnableTAD_action();
		}
	}


	/**
	 * Ignored while the checkbox is disabled, so programmatic selection changes on a disabled box
	 * do not reach the model.
	 */
	void jEnableTAD_action()
	{
		if(jEnableTAD.isEnabled())
		{
			m_SetupFields.m_bEnableTAD = jEnableTAD.isSelected();
			updateInternetAccess(m_SetupFields.m_bEnableTAD);
		}
	}

	private void InitializeDateTimeFields()
	{
		// Fills the combos so that index equals value: indices 0 to 6 hold weekday names from
		// CDateTime, 0 to 23 the hours and 0 to 59 the minutes.
		for(int i = 0; i <= 6; i++)
		{
			String szDay = CDateTime.getWeekDatebyInt(i);
			jWKDayFrom.insertItemAt(szDay, i);
			jWKDayTo.insertItemAt(szDay, i);
		}
		for(int i = 0; i < 24; i++)
		{
			String szHour = Integer.toString(i);
			// Single digits are zero-padded, so 7 becomes "07" and the two combos read as a clock
			// time.
			if(i < 10)
				szHour = "0" + szHour;
			jWKHourFrom.insertItemAt(szHour, i);
			jWKHourTo.insertItemAt(szHour, i);
		}
		for(int i = 0; i < 60; i++)
		{
			String szMin = Integer.toString(i);
			if(i < 10)
				szMin = "0" + szMin;
			jWKMinFrom.insertItemAt(szMin, i);
			jWKMinTo.insertItemAt(szMin, i);
		}
		// The default range spans the whole week: day 0 at 00:00 through day 6 at 23:59. Each call
		// fires its listener, so these defaults also land in m_SetupFields.
		jWKDayFrom.setSelectedIndex(0);
		jWKHourFrom.setSelectedIndex(0);
		jWKMinFrom.setSelectedIndex(0);
		jWKDayTo.setSelectedIndex(6);
		jWKHourTo.setSelectedIndex(23);
		jWKMinTo.setSelectedIndex(59);
	}


	/**
	 * The texts come from MyBundle.get(); loc is only stored in currentLocale and is not passed to
	 * the bundle lookup.
	 */
	public void Set_Language(Locale loc) 
	{
		currentLocale = loc;
		Messages = MyBundle.get();
		jEnableFirewall.setText(Messages.getString("FW_S_EnableFirewall"));
		jEnableTAD.setText(Messages.getString("FW_S_DisableInternet"));
		jWKFromLabel.setText(Messages.getString("FW_S_From"));
		jWKToLabel.setText(Messages.getString("FW_S_To"));
    	jAllowCHAT.setText(Messages.getString("FW_S_Chat"));
        jAllowPeer_to_Peer.setText(Messages.getString("FW_S_Peer_to_Peer"));
	}
 
        // Set Fetch Mode
        public void setFetchMethod(int nMode)
        {
            nFetchByCmd = nMode;
            // Only mode 1 acts: it hides the TAD checkbox and the whole time-range group. Any
            // other value leaves visibility as it is, so controls hidden earlier stay hidden.
            if(nFetchByCmd == 1)	// CMD Mode
            {
                jEnableTAD.setVisible(false);
                jWKFromLabel.setVisible(false);
                jWKDayFrom.setVisible(false);
                jWKHourFrom.setVisible(false);
                jWKMinFrom.setVisible(false);
                jLabel1.setVisible(false);
                jWKDayTo.setVisible(false);
                jWKHourTo.setVisible(false);
                jWKMinTo.setVisible(false);
                jLabel2.setVisible(false);
                jWKToLabel.setVisible(false);
            }
        }
        
	/**
	 * Sets both the checkbox and the model flag, with no change to the enabled state of the
	 * dependent controls.
	 */
	public void enableFirewallCheckboxField(boolean bEnable)
	{
	jEnableFirewall.setSelected(bEnable);
	m_SetupFields.m_bEnableFirewall = bEnable;

	}

	public void enableTADCheckboxField(boolean bEnable)
	{
		jEnableTAD.setSelected(bEnable);
		m_SetupFields.m_bEnableTAD = bEnable;
	}

	/**
	 * Only the checkbox changes here; m_SetupFields.m_bEnableCHAT is updated when
	 * jAllowCHAT_action runs.
	 */
	public void enableCHATCheckboxField(boolean bEnable)
	{
		jAllowCHAT.setSelected(bEnable);
	}

      /**
       * Like the chat variant, this touches only the checkbox; the model flag changes in
       * jAllowPeer_to_Peer_action.
       */
      public void enablePeer_to_PeerCheckboxField(boolean bEnable)
      {
          jAllowPeer_to_Peer.setSelected(bEnable);
      }

	/**
	 * Copies the panel's model into the caller's object and returns that same object. The dates
	 * are given as new CDateTime instances built from the panel's, rather than as the panel's own
	 * references.
	 */
	public CFWSetUpFields getSetUpFields(CFWSetUpFields setUpFields)
	{
		setUpFields.m_bEnableFirewall = m_SetupFields.m_bEnableFirewall;
		setUpFields.m_bEnableTAD = m_SetupFields.m_bEnableTAD;
		setUpFields.WKDateFrom = new CDateTime(m_SetupFields.WKDateFrom);
		setUpFields.WKDateTo = new CDateTime(m_SetupFields.WKDateTo);
		setUpFields.m_bEnableCHAT = m_SetupFields.m_bEnableCHAT;
		setUpFields.m_bEnablePeer_to_Peer = m_SetupFields.m_bEnablePeer_to_Peer;
		return setUpFields;
	}
	
	/**
	 * Unlike getSetUpFields, the date objects are taken by reference, so later combo changes write
	 * into the caller's CDateTime instances. Chat and peer-to-peer flags are not read here.
	 */
	public void setSetUpFields(CFWSetUpFields setUpFields)
	{
		m_SetupFields.m_bEnableFirewall = setUpFields.m_bEnableFirewall;
		jEnableFirewall.setSelected(m_SetupFields.m_bEnableFirewall);
		m_SetupFields.m_bEnableTAD = setUpFields.m_bEnableTAD;
		jEnableTAD.setSelected(m_SetupFields.m_bEnableTAD);
		m_SetupFields.WKDateFrom = setUpFields.WKDateFrom;
		m_SetupFields.WKDateTo = setUpFields.WKDateTo;
		jWKFromLabel.setEnabled(true);
		// Each setSelectedIndex fires its listener, which writes the same value back into the
		// shared date objects. The combos' enabled state is left as it was; only the from-label is
		// enabled.
		jWKDayFrom.setSelectedIndex(m_SetupFields.WKDateFrom.getDayInt());
		jWKHourFrom.setSelectedIndex(m_SetupFields.WKDateFrom.getHours());
		jWKMinFrom.setSelectedIndex(m_SetupFields.WKDateFrom.getMinutes());
		jWKDayTo.setSelectedIndex(m_SetupFields.WKDateTo.getDayInt());
		jWKHourTo.setSelectedIndex(m_SetupFields.WKDateTo.getHours());
		jWKMinTo.setSelectedIndex(m_SetupFields.WKDateTo.getMinutes());
	}
	
	/**
	 * Enables or disables the two labels and six combos of the time range as one group, repainting
	 * each combo so the change shows at once.
	 */
	public void updateInternetAccess(boolean bEnable)
	{
		if(bEnable)
		{
			jWKFromLabel.setEnabled(true);
			jWKDayFrom.enable();
			jWKDayFrom.repaint();
			jWKHourFrom.enable();
			jWKHourFrom.repaint();
			jWKMinFrom.enable();
			jWKMinFrom.repaint();
			jWKDayTo.enable();
			jWKDayTo.repaint();
			jWKHourTo.enable();
			jWKHourTo.repaint();
			jWKMinTo.enable();
			jWKMinTo.repaint();
			jWKToLabel.setEnabled(true);
		}
		else
		{
			jWKFromLabel.setEnabled(false);
			jWKDayFrom.disable();
			jWKDayFrom.repaint();
			jWKHourFrom.disable();
			jWKHourFrom.repaint();
			jWKMinFrom.disable();
			jWKMinFrom.repaint();
			jWKDayTo.disable();
			jWKDayTo.repaint();
			jWKHourTo.disable();
			jWKHourTo.repaint();
			jWKMinTo.disable();
			jWKMinTo.repaint();
			jWKToLabel.setEnabled(false);
		}
	}

	/**
	 * Same flow as jAllowCHAT_action: with bToggle true the box is flipped against the stored
	 * flag, and the model is only updated while the checkbox is enabled.
	 */
	void jAllowPeer_to_Peer_action(boolean bToggle)
	{
    	if(bToggle)
    		jAllowPeer_to_Peer.setSelected(!m_SetupFields.m_bEnablePeer_to_Peer);
    	if(jAllowPeer_to_Peer.isEnabled())
    	{
    		m_SetupFields.m_bEnablePeer_to_Peer = jAllowPeer_to_Peer.isSelected();
    	}
	}
}
