/*
 * Edits a list of filtered URL entries: a JList shows them, four buttons add, edit, remove or
 * clear them, and a checkbox holds the filtering flag. Entries stay in m_URLOption.m_URLFields
 * even after removal, which only sets m_nURLChanged to 3. An appended entry is marked 1, and a
 * changed or revived one is marked 2. setURLFields rebuilds the list from the entries that are
 * non-null and not marked 3, so list rows and array slots differ, and each edit counts visible
 * entries to map the selected row to its slot. setURLOption must run before anything reads
 * m_URLOption.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CURLFields;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyToolkit;

public class CFWURLFilterPanel extends JPanel {

  private Frame m_owner = null;
  private ResourceBundle Messages;
  private Locale currentLocale;

  public JCheckBox jEnableURLFilter = new JCheckBox();
  private JLabel jFilteredURLLabel = new JLabel();
  private Border border1;
  private TitledBorder titledBorder1;
  private Border border2;
  public MyButton jRemoveAllButton;
  public MyButton jRemoveButton;
  public MyButton jEditButton;
  public MyButton jAddButton;
  private String[] URLListdata;
  private Border loweredbevel;
  private Border compound;
  private int NumberOfUrlFiltered = 0;
  private Border border3;
  private JList jUrlList = new JList();
  /**
   * This stays null until setURLOption runs, and every edit and checkbox handler dereferences it.
   */
  private CURLOption m_URLOption = null;
  /**
   * This shift is added to the checkbox and label x positions; for example, 23+128 puts the
   * checkbox at x 151, next to the list at x 150.
   */
  private int offset = 128;
  private String strIconFile;

  public CFWURLFilterPanel(Frame owner, Locale locale) {

    m_owner = owner;
    Set_Language(locale);

    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void EnableAll(boolean bEnable) {

    jRemoveAllButton.setEnabled(bEnable);
    jRemoveButton.setEnabled(bEnable);
    jEditButton.setEnabled(bEnable);
    jAddButton.setEnabled(bEnable);
    jUrlList.setEnabled(bEnable);
    jEnableURLFilter.setEnabled(bEnable);

  }  // end of EnableAll ()

  public boolean GetURL_Filtering_State() {

    return jEnableURLFilter.isSelected();

  }  // end of GetURL_Filtering_State ()

  /**
   * Replaces the selected row's text with szURL. If a visible entry already has exactly that text,
   * nothing changes. If a matching entry is marked 3, the selected entry is marked 3 and the
   * matching entry is revived as 2 instead. Otherwise the selected entry's text is changed in
   * place.
   */
  public void replaced_URL_selected(String szURL) {

    int nIndexSel = jUrlList.getSelectedIndex();
    if(nIndexSel < 0) {
      return;
    }

    int nSize = m_URLOption.m_URLFields.length;
    CURLFields [] fields = new CURLFields[nSize];
    int nIndex = nSize;
    int nNewSel = 0;

    for(int i=0; i<nSize; i++) {
      if(m_URLOption.m_URLFields[i] != null &&
         m_URLOption.m_URLFields[i].m_szURL.compareTo(szURL) == 0) {
        if(m_URLOption.m_URLFields[i].m_nURLChanged == 3) {
          nIndex = i;
          break;
        }
        else {
          return;
        }
      }
    }

    // For example, take entries a, b(3) and c, shown as rows a and c. Selecting c and entering b
    // finds b at slot 1: a is counted as row 0, b is revived to 2 and not counted, and c matches
    // row 1 and is marked 3. The rows become a and b, with b selected.
    if(nIndex < nSize) {
      int nNewIndexSel = 0;
      for(int i=0; i<nSize; i++) {
        fields[i] = m_URLOption.m_URLFields[i];
        if(fields[i] == null) {
          continue;
        }
        if(fields[i].m_nURLChanged != 3 && nNewIndexSel == nIndexSel) {
          fields[i].m_nURLChanged = 3;
          // Because the marked entry is not counted, the count stays equal to nIndexSel and the
          // next visible entry would also match. Moving nIndexSel to nSize prevents that.
          nIndexSel = nSize;
        }
        if(i == nIndex) {
          fields[i].m_nURLChanged = 2;
          nNewSel = i;
        }
        // The revived entry was hidden from the list, so it is not counted as a row even though it
        // is no longer marked 3.
        if(fields[i].m_nURLChanged != 3 && i != nIndex) {
          nNewIndexSel++;
        }
      }
    }
    else {
      int nNewIndexSel = 0;
      for(int i=0; i<nSize; i++) {
        fields[i] = m_URLOption.m_URLFields[i];
        if(fields[i] == null) {
          continue;
        }
        if(fields[i].m_nURLChanged != 3 && nNewIndexSel == nIndexSel) {
          // An entry still marked 1 was appended since loading and keeps that mark; any other
          // edited entry becomes 2.
          if(fields[i].m_nURLChanged != 1) {
            fields[i].m_nURLChanged = 2;
          }
          fields[i].m_szURL = szURL;
          nNewSel = i;
        }
        if(fields[i].m_nURLChanged != 3) {
          nNewIndexSel++;
        }
      }
    }
    setURLFields(fields, nNewSel, true);
  }  // end of replaced_URL_selected ()

  /**
   * Returns without change if a visible entry has the same text. A matching entry marked 3 is
   * replaced in its own slot by a new entry marked 2, so the array keeps its length. With no
   * match, a copy one slot longer gets a new entry marked 1 at the end. The new or revived entry
   * becomes the selected row.
   */
  public void addNewURL(String szURL) {

    int nSize = m_URLOption.m_URLFields.length;
    int nIndex = 0;
    CURLFields [] fields;

    int nFound;
    for(nFound=0; nFound<nSize; nFound++) {
      if(m_URLOption.m_URLFields[nFound] != null &&
         m_URLOption.m_URLFields[nFound].m_szURL.compareTo(szURL) == 0) {
        if(m_URLOption.m_URLFields[nFound].m_nURLChanged == 3) {
          // This writes straight into the current array, before the copy below is made.
          m_URLOption.m_URLFields[nFound] = new CURLFields();
          m_URLOption.m_URLFields[nFound].m_szURL = szURL;
          m_URLOption.m_URLFields[nFound].m_nURLChanged = 2;
          nIndex = nFound;
          break;
        }
        else {
          return;
        }
      }
    }

    // nFound reaches nSize only when the loop finished without a break, meaning no entry had this
    // text.
    if(nFound >= nSize) {
      fields = new CURLFields[nSize + 1];
      for(int i=0; i<nSize; i++) {
        fields[i] = m_URLOption.m_URLFields[i];
      }
      fields[nSize] = new CURLFields();
      fields[nSize].m_szURL = szURL;
      fields[nSize].m_nURLChanged = 1;

      nIndex = nSize;
    }
    else {
      fields = new CURLFields[nSize];
      for(int i=0; i<nSize; i++) {
        fields[i] = m_URLOption.m_URLFields[i];
      }
    }
    setURLFields(fields, nIndex, true);

  }  // end of addNewURL ()

  public void Set_Language(Locale locale) {

    currentLocale = locale;
    Messages = MyBundle.get();
    jEnableURLFilter.setText(Messages.getString("FW_UF_EnableURLFilter"));
    jFilteredURLLabel.setText(Messages.getString("FW_UF_FilteredURL"));

  }  // end of Set_Language ()

  public void Set_ImagesIconFile(String strIconFile) {

    this.strIconFile = strIconFile;

  }  // end of Set_ImagesIconFile ()

  private void jbInit() throws Exception {
    CSkinInfo skinInfo = new CSkinInfo(true);

    border3 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
          Color.lightGray,Color.white,new Color(103, 101, 98),new Color(148, 145, 140));

    this.setBackground(skinInfo.getMainPanelBackgroundColor());
    this.setLayout(null);

    //
    // Prepare combined border
    //
    loweredbevel = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,
                         Color.white,new Color(103, 101, 98),new Color(148, 145, 140));
    compound = BorderFactory.createCompoundBorder(
                                      BorderFactory.createBevelBorder(
                                          BevelBorder.RAISED,
                                          Color.white,
                                          new Color(255, 255, 218),
                                          new Color(99, 99, 74),
                                          new Color(142, 142, 107)
                                      ),
                                      loweredbevel
                                    );

    jEnableURLFilter.setBackground(skinInfo.getMainPanelBackgroundColor());
    jEnableURLFilter.setForeground(skinInfo.getMainPanelForegroundColor());
    jEnableURLFilter.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
    jEnableURLFilter.setBorder(null);
    jEnableURLFilter.setBounds(new Rectangle(23+offset, 2, 328, 25));
    jFilteredURLLabel.setBackground(skinInfo.getMainPanelBackgroundColor());
    jFilteredURLLabel.setForeground(skinInfo.getMainPanelForegroundColor());
    jFilteredURLLabel.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
    jFilteredURLLabel.setBounds(new Rectangle(24+offset, 43, 220, 17));
    JScrollPane scrollPane = new JScrollPane(jUrlList);
    scrollPane.getVerticalScrollBar().setUnitIncrement(75);
    scrollPane.getVerticalScrollBar().setBackground(new Color(204, 204, 153));
    scrollPane.setBorder(border3);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBounds(new Rectangle(150, 66, 400, 174));
    // This replaces border3, which was set a few lines above, with the compound border.
    scrollPane.setBorder(compound);
    scrollPane.setDoubleBuffered(true);
    scrollPane.setOpaque(true);
    scrollPane.setBackground(skinInfo.getURLFilteringListBackground());
    scrollPane.enable();
    // Single selection keeps exactly one selected row, which is all the row-to-slot mapping in the
    // edit methods handles.
    jUrlList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jUrlList.setBackground(skinInfo.getURLFilteringListBackground());


    // The buttons stack at x 570 from top to bottom as Add, Edit, Remove and Remove All. Remove is
    // created after Remove All but sits above it at y 163.
    jAddButton = new MyButton(new Rectangle(570, 66, 123, 25),
                              false, 
                              Messages.getString("FW_UF_Add"),
                              new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                              skinInfo.getButtonForegroundColor(),
                              skinInfo.getButtonBackgroundColorWhenEnabled(),
                              skinInfo.getButtonBackgroundColorWhenDisabled(),
                              true
                             );
    jEditButton = new MyButton(new Rectangle(570, 115, 123, 25),
                              false, 
                              Messages.getString("FW_UF_Edit"),
                              new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                              skinInfo.getButtonForegroundColor(),
                              skinInfo.getButtonBackgroundColorWhenEnabled(),
                              skinInfo.getButtonBackgroundColorWhenDisabled(),
                              true
                             );
    jRemoveAllButton = new MyButton(new Rectangle(570, 212, 123, 25),
                              false, 
                              Messages.getString("FW_UF_RemoveAll"),
                              new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                              skinInfo.getButtonForegroundColor(),
                              skinInfo.getButtonBackgroundColorWhenEnabled(),
                              skinInfo.getButtonBackgroundColorWhenDisabled(),
                              true
                             );
    jRemoveButton = new MyButton(new Rectangle(570, 163, 123, 25),
                              false, 
                              Messages.getString("FW_UF_Remove"),
                              new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),
                              skinInfo.getButtonForegroundColor(),
                              skinInfo.getButtonBackgroundColorWhenEnabled(),
                              skinInfo.getButtonBackgroundColorWhenDisabled(),
                              true
                             );
    this.add(jAddButton, null);
    this.add(jEditButton, null);
    this.add(jRemoveButton, null);
    this.add(jRemoveAllButton, null);
    this.add(jEnableURLFilter, null);
    this.add(scrollPane, null);
    this.add(jFilteredURLLabel, null);
    scrollPane.getViewport().add(jUrlList, null);

  }  // end of jbInit ()

  void jAddButton_actionPerformed(ActionEvent e) {

    AddButtonAction();

  }  // end of jAddButton_actionPerformed ()

  /**
   * Add and Edit react to space or Enter, while the Remove, Remove All and checkbox key handlers
   * react only to Enter.
   */
  void jAddButton_keyPressed(KeyEvent e) {

    if(e.getKeyCode() == KeyEvent.VK_SPACE || 
       e.getKeyCode() == KeyEvent.VK_ENTER) {
      AddButtonAction();
    }

  }  // end of jAddButton_keyPressed ()

  /**
   * Opens the URL popup with this panel and no preset URL. Any exception while setting up or
   * showing it is only printed.
   */
  void AddButtonAction() {

    // Use "Filtered URL" frame.
    FilterUrlPopup filterurl = new FilterUrlPopup(m_owner, this, currentLocale);
    filterurl.setLocale(currentLocale);
    try {
      filterurl.Set_ImagesIconFile(strIconFile);
      filterurl.show();
    }
    catch(Exception ex) {
      System.out.println("Child window exception: " + ex.getMessage());
    }

  }  // end of AddButtonAction ()

  boolean jEditButton_actionPerformed(ActionEvent e) {

    return jEditButtonAction();

  }  // end of jEditButton_actionPerformed ()

  boolean jEditButton_keyPressed(KeyEvent e) {

    if(e.getKeyCode() == KeyEvent.VK_SPACE ||
       e.getKeyCode() == KeyEvent.VK_ENTER) {
      return jEditButtonAction();
    }
    return false;

  }  // end of jEditButton_keyPressed ()

  /**
   * Returns false without opening anything when no row is selected. Otherwise it passes the
   * selected row's text to the popup and returns true, even if showing it threw.
   */
  boolean jEditButtonAction() {

    if(!jUrlList.isSelectionEmpty()) {
      FilterUrlPopup filterurl = new FilterUrlPopup(m_owner, this, currentLocale);
      try {
        filterurl.Set_ImagesIconFile(strIconFile);
        filterurl.Set_URL((String)jUrlList.getSelectedValue());
        filterurl.show();
      }
      catch(Exception ex) {
        System.out.println("Child window exception: " + ex.getMessage());
      }
      return true;
    }
    return false;
  }  // end of jEditButtonAction ()

  void jEnableURLFilter_actionPerformed(ActionEvent e) {

    m_URLOption.m_bEnableURLFilter = jEnableURLFilter.isSelected();

  }  // end of jEnableURLFilter_actionPerformed ()

  /**
   * Enter toggles from the stored flag rather than from the checkbox, then copies the checkbox
   * back into the flag.
   */
  void jEnableURLFilter_keyPressed(KeyEvent e) {

    if(e.getKeyCode() == KeyEvent.VK_ENTER) {
      jEnableURLFilter.setSelected(!m_URLOption.m_bEnableURLFilter);
      m_URLOption.m_bEnableURLFilter = jEnableURLFilter.isSelected();
    }

  }  // end of jEnableURLFilter_keyPressed ()

  void jEnableURLFilter_itemStateChanged(ItemEvent e) {

    m_URLOption.m_bEnableURLFilter = jEnableURLFilter.isSelected();

  }  // end of jEnableURLFilter_itemStateChanged ()

  boolean jRemoveButton_actionPerformed(ActionEvent e) {

    return jRemoveButtonAction();

  }  // end of jRemoveButton_actionPerformed ()

  boolean jRemoveButton_keyPressed(KeyEvent e) {

    if(e.getKeyCode() == KeyEvent.VK_ENTER) {
      return jRemoveButtonAction();
    }
    return false;

  }  // end of jRemoveButton_keyPressed ()

  /**
   * Marks the selected row's entry 3 by counting visible entries until the count equals the row.
   * For example, with entries a, b and c and row 1 selected, a raises the count to 1, b matches
   * and is marked, and c does not match. setURLFields then shows rows a and c and selects row 1,
   * which is c, the entry after the removed one.
   */
  boolean jRemoveButtonAction() {

    if(jUrlList.isSelectionEmpty()) {
      return false;
    }

    int nIndexSel = jUrlList.getSelectedIndex();
    if(nIndexSel < 0) {
      return false;
    }

    int nSize = m_URLOption.m_URLFields.length;
    CURLFields [] fields = new CURLFields[nSize];
    int nNewIndexSel = 0;
    int nNewSel = 0;
    for(int i=0; i<nSize; i++) {
      fields[i] = m_URLOption.m_URLFields[i];
      if(fields[i] != null && fields[i].m_nURLChanged != 3) {
        if(nNewIndexSel == nIndexSel) {
          fields[i].m_nURLChanged = 3;
          nNewSel = i;
        }
        nNewIndexSel++;
      }
    }

    setURLFields(fields, nNewSel, true);

    return true;

  }  // end of jRemoveButtonAction ()

  boolean jRemoveAllButton_actionPerformed(ActionEvent e) {

    return jRemoveAllButtonAction();

  }  // end of jRemoveAllButton_actionPerformed ()

  boolean jRemoveAllButton_keyPressed(KeyEvent e) {

    if(e.getKeyCode() == KeyEvent.VK_ENTER) {
      return jRemoveAllButtonAction();
    }
    return false;

  }  // end of jRemoveAllButton_keyPressed ()

  /**
   * Returns false only for an empty array. Otherwise it marks every non-null entry 3, which
   * empties the list, and returns true even when all entries were already removed.
   */
  boolean jRemoveAllButtonAction() {

    int nSize = m_URLOption.m_URLFields.length;
    if(nSize == 0) {
      return false;
    }

    CURLFields [] fields = new CURLFields[nSize];
    for(int i=0; i<nSize; i++) {
      fields[i] = m_URLOption.m_URLFields[i];
      if(fields[i] != null) {
        fields[i].m_nURLChanged = 3;
      }
    }
    setURLFields(fields, 0, true);

    return true;
  }  // end of jRemoveAllButtonAction ()

  /**
   * Sets the checkbox and the stored flag together so the two agree.
   */
  public void enableURLFilterCheckboxField (boolean bEnable) {

    jEnableURLFilter.setSelected(bEnable);
    m_URLOption.m_bEnableURLFilter = bEnable;

  }  // end of enableURLFilterCheckboxField ()

  /**
   * Unlike setURLFields, this lists every slot, including those marked 3, and dereferences each
   * one, so the array must hold no null slots. An empty array skips setListData and leaves the
   * previous rows shown; otherwise the first row is selected and scrolled into view.
   */
  public void UpdateURLFieldsDisplay() {

    if(m_URLOption.m_URLFields.length > 0) {
      URLListdata = new String[m_URLOption.m_URLFields.length];
      int nIndex = 0;
      for(int i=0; i<m_URLOption.m_URLFields.length; i++) {
        URLListdata[nIndex++] = m_URLOption.m_URLFields[i].m_szURL;
      }
      jUrlList.setListData(URLListdata);
      jUrlList.setSelectedIndex(0);
      jUrlList.ensureIndexIsVisible(0);
    }

  }  // end of UpdateURLFieldsDisplay ()

  /**
   * Stores the given array itself. nNewSel is an array slot, and nIndexSel becomes the number of
   * visible entries before it: its own row when it is visible, or the next visible entry's row
   * when it is marked 3.
   */
  public void setURLFields(CURLFields [] URLFields, int nNewSel, boolean bUpdateGUI) {

    int nSize = 0;
    int nIndexSel = 0;
    m_URLOption.m_URLFields = URLFields;

    if(bUpdateGUI) {
      for(int i=0; i<URLFields.length; i++) {
        if(URLFields[i] != null) {
          if(i == nNewSel) {
            nIndexSel = nSize;
          }
          if(URLFields[i].m_nURLChanged != 3) {
            nSize++;
          }
        }
      }
      URLListdata = new String[nSize];
      int nIndex = 0;
      for(int i=0; i<URLFields.length; i++) {
        if(URLFields[i] != null && URLFields[i].m_nURLChanged != 3) {
          URLListdata[nIndex++] = URLFields[i].m_szURL;
        }
      }

      jUrlList.setListData(URLListdata);
      // When the chosen slot was the last visible entry and is now marked 3, nIndexSel equals
      // nSize, which JList.setSelectedIndex ignores, so no row ends up selected.
      if(nSize > 0) {
        jUrlList.setSelectedIndex(nIndexSel);
        jUrlList.ensureIndexIsVisible(nIndexSel);
      }
    }

  }  // end of setURLFields ()

  /**
   * Returns its argument unchanged; this panel adds nothing to the setup fields.
   */
  public CFWSetUpFields getSetUpFields(CFWSetUpFields SetUpFields) {

    return SetUpFields;

  }  // end of getSetUpFields ()

  public CURLFields [] getURLFields() {

    return m_URLOption.m_URLFields;

  }  // end of getURLFields ()

  /**
   * Builds a new CURLOption from the given flag and array rather than keeping the caller's object,
   * and getURLOption does the same on the way out.
   */
  public void setURLOption(CURLOption option) {

    m_URLOption = new CURLOption(option.m_bEnableURLFilter, option.m_URLFields);

  }  // end of setURLOption ()

  public CURLOption getURLOption() {

    return new CURLOption(m_URLOption.m_bEnableURLFilter, m_URLOption.m_URLFields);

  }  // end of getURLOption ()

}
