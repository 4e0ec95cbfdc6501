/*
 * Window for adding or editing one row (status, application name, incoming ports) of the parent's
 * application table. Known names and their ports are read from the APPLICATIONLIST section of
 * firewall.ini into the combo box and a parallel ports list, so picking a name fills in its ports.
 * Each keystroke in the ports field is checked by IsValidPortsList and reverted if it breaks the
 * format. On OK the name is checked, the ports are normalised by CheckPortIntervals, duplicate
 * names are rejected, and the row is written into the shared table before the parent saves its
 * settings and the window hides.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import dorvonex.Library.CFileIni;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CStringList;
import dorvonex.Library.JTableEx;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.MyjFrame;

public class SpecificApp extends MyjFrame{
  ////////////////////////////////////
  // Misc global variable data
  ////////////////////////////////////
  private Locale currentLocale;
  private ResourceBundle Messages;
  private String   LocalizedString;
  private CFWSpecAppPanel m_Parent   = null;
  private JTableEx        m_jTable   = null;
  /**
   * -1 means a new row; jOKButton_action replaces it with the row count when the row is appended.
   */
  private int             m_EditIndex = -1;

  private JPanel                  jDataPanel          = new JPanel();
  private JLabel                  jApplicationLabel   = new JLabel();
  private JComboBox               jApplicationComboBox= new JComboBox(  );
  private JLabel                  jPortsLabel         = new JLabel();
  private JTextField              jPortsField         = new JTextField();
  /**
   * Last ports text accepted by jPortsField_TextCheck, restored when an edit is rejected.
   */
  private String                  m_sPortsOld         = null;
  private MyButton                jOKButton;
  private MyButton                jCancelButton;
  private Border                  PanelBorder;

  /**
   * Filled in the same order as the combo box items, so combo index i matches PortsList entry i;
   * both stay null if the ini file or section cannot be read.
   */
  private CStringList AppList = null;
  private CStringList PortsList = null;
  private JTextPane jInstructionPane = new JTextPane();
  private String m_AppName = null;
  private String m_PortsList=null;

  ///////////////////////////////
  // Set the dialog title and
  // workspace
  ///////////////////////////////
  public SpecificApp(Locale currentLocale, CFWSpecAppPanel Parent, int EditIndex) {
    this.currentLocale = currentLocale;
    this.setLocale( currentLocale );
    m_Parent        = Parent;
    // The parent's table is shared: OK writes straight into it.
    m_jTable        = Parent.jAppTable;
    m_EditIndex     = EditIndex;
    Messages        = MyBundle.get();
    setTitle( Messages.getString("FW_SA_SpecificApplications"));
    setResizable(false);
	  setSize(400,350);
    Dimension sc = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window once setSize has fixed its size; on a 1024x768 screen the 400x350
		// window lands at (312, 209).
		setLocation(sc.width/2-getWidth()/2,sc.height/2-getHeight()/2);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  ////////////////////////////////////////////////////////////////////////////////////
  // Initialization of the dialog box components
  ////////////////////////////////////////////////////////////////////////////////////
  private void jbInit() throws Exception
  {
                        CSkinInfo   skinInfo = new CSkinInfo( true );
    getContentPane().setBackground( Color.white );
    getContentPane().setLayout( null );
    PanelBorder =
            BorderFactory.createBevelBorder(
                    BevelBorder.LOWERED,
                    Color.lightGray,
                    Color.white,
                    new Color(124, 124, 124),
                    new Color(178, 178, 178));
    jDataPanel.setBounds(new Rectangle(8,9,344,125));
    jDataPanel.setBackground( Color.white );
    jDataPanel.setLayout( null );
    jDataPanel.setBorder(PanelBorder);
    jApplicationLabel.    setBounds(new Rectangle( 17, 15, 162, 22));
    jApplicationLabel.    setPreferredSize(new Dimension( 40, 12 ));
    jApplicationLabel.    setText  (Messages.getString("FW_SA_EnableTheApplication"));
    jApplicationComboBox. setBounds(new Rectangle(186, 12,146, 28));
    jApplicationComboBox. setDoubleBuffered(true);
    jApplicationComboBox. setEditable(true);
    // The item listener is added only at the end of jbInit, so this fill and the selection below
    // trigger no listener.
    FillApplicationComboBox();
    if (m_EditIndex != -1){
      // Column 1 holds the application name of the edited row.
      jApplicationComboBox.setSelectedItem(m_jTable.getValueAt(m_EditIndex,1));
    } else if (jApplicationComboBox.getItemCount() > 0){
      jApplicationComboBox.setSelectedIndex(0);
    }

    jPortsLabel.          setBounds(new Rectangle( 15, 65, 162, 25));
    jPortsLabel.          setText  (Messages.getString("FW_SA_IncomingPorts"));
    jPortsField.          setBounds(new Rectangle(184, 64, 146, 28));
    if (m_EditIndex != -1){
      jPortsField.setText((String)m_jTable.getValueAt(m_EditIndex,2));
    } else {
      // A new entry starts with the ports of row 0, so the table must have at least one row here.
      jPortsField.setText((String)m_jTable.getValueAt(0,2));
    }
    // Called explicitly because the item listener is not yet attached; when the selected name is
    // in the ini list, its ini ports replace the table text just set.
    UpdatePortsList();

    jOKButton        = new MyButton(new Rectangle(228, 167, 100, 25), false,
            Messages.getString("FW_SA_OK"),     new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz( )), skinInfo.getButtonForegroundColor( ), skinInfo.getButtonBackgroundColorWhenEnabled( ), skinInfo.getButtonBackgroundColorWhenDisabled( ),true);
    // Lets Enter on the focused button act like a click.
    jOKButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jOKButton_keyPressed(e);
      }
    });
    jCancelButton    = new MyButton(new Rectangle(228, 218, 100, 25), false,
            Messages.getString("FW_SA_Cancel"), new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz( )), skinInfo.getButtonForegroundColor( ), skinInfo.getButtonBackgroundColorWhenEnabled( ), skinInfo.getButtonBackgroundColorWhenDisabled( ),true);
    jCancelButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        jCancelButton_keyPressed(e);
      }
    });
    jInstructionPane. setBounds(new Rectangle(10, 170, 203, 106));
    // Disabled and read-only: the pane only shows hints and error messages.
    jInstructionPane.setEnabled(false);
    jInstructionPane.setBorder(PanelBorder);
    jInstructionPane.setEditable(false);
    jInstructionPane.setText(Messages.getString("FW_SA_EnterAppPorts"));

    getContentPane().add(jDataPanel,  null);
    jDataPanel.add(jApplicationLabel,    null);
    jDataPanel.add(jApplicationComboBox, null);
    jDataPanel.add(jPortsLabel,          null);
    jDataPanel.add(jPortsField,          null);
    getContentPane().add(jInstructionPane,null);
    getContentPane().add(jOKButton,      null);
    getContentPane().add(jCancelButton,  null);

    jApplicationComboBox.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jApplicationComboBox_mouseClicked(e);
      }
    });
    jApplicationComboBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jApplicationComboBox_valueChanged(e);
      }
    });
    jApplicationComboBox.addKeyListener(new java.awt.event.KeyListener() {
      public void keyPressed(KeyEvent e) {
        jApplicationComboBox_TextCheck(e);
      }
      public void keyReleased(KeyEvent e) {
        jApplicationComboBox_TextCheck(e);
      }
      public void keyTyped(KeyEvent e) {
        jApplicationComboBox_TextCheck(e);
      }
    });
    // Each entry control swaps the hint shown in the instruction pane.
    jPortsField.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        jPortsField_mouseClicked(e);
      }
    });
    // Key listeners run before the field inserts the character, so it is usually the keyReleased
    // call that sees the new text and can revert it.
    jPortsField.addKeyListener(new java.awt.event.KeyListener() {
      public void keyPressed(KeyEvent e) {
        jPortsField_TextCheck(e);
      }
      public void keyReleased(KeyEvent e) {
        jPortsField_TextCheck(e);
      }
      public void keyTyped(KeyEvent e) {
        jPortsField_TextCheck(e);
      }
    });
    jOKButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if(jOKButton.isEnabled()){
          jOKButton_actionPerformed(e);
        }
      }
    });
    jCancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if(jCancelButton.isEnabled()){
          jCancelButton_actionPerformed(e);
        }
      }
    });
  }

  ///////////////////////////////////////
  // Mouse was clicked in the
  // Application name entry box
  ///////////////////////////////////////
  void jApplicationComboBox_mouseClicked(MouseEvent e) {
    jInstructionPane.setText( Messages.getString("FW_SA_EnterApp") );
  }

  ///////////////////////////////////////
  // Text is being entered through
  // the keyboard
  ///////////////////////////////////////
  private void jApplicationComboBox_TextCheck(KeyEvent e) {
    jInstructionPane.setText( Messages.getString("FW_SA_EnterApp") );
  }

  ///////////////////////////////////////
  // Mouse was clicked in the
  // Ports entry box
  ///////////////////////////////////////
  void jPortsField_mouseClicked(MouseEvent e) {
    jInstructionPane.setText( Messages.getString("FW_SA_EnterPorts") );
  }

  ////////////////////////////////////////
  // Check if the ports list is valid
  ////////////////////////////////////////
  public static boolean IsValidPortsList(String Ports){
    int             c;
    int             Idx = 0;
    boolean         valid = false;

    while(Idx < Ports.length()){
      c = Ports.charAt( Idx++ );
      if ((c >= '0') && (c <= '9') ){
        valid = true;
      } else if ((c == ',') || (c == '-')) {
        if(valid){
          valid = false;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    return true;
  }

  ////////////////////////////////////////
  // Check for disordered ports ranges
  // and put them in ascending order
  ////////////////////////////////////////
  public static String CheckPortIntervals(String Ports){
    int             c;
    int             Idx = 0;
    int             val;
    boolean         valid = false;
    String          newPorts = "";
    int             before = -1;
    int             after  = -1;

    val = 0;
    while(Idx < Ports.length()){
      c = Ports.charAt( Idx++ );
      if ((c >= '0') && (c <= '9') ){
        valid = true;
        // Builds the decimal value digit by digit; "443" gives 4, then 44, then 443.
        val = val * 10 + c - '0';
      } else if ((c == ',') || (c == '-')) {
        if(valid){
          valid = false;
        } else {
          return "";
        }
        valid = false;
        // A dash ends a range start; a comma ends either a range end or a single port, in which
        // case start and end are the same value.
        if(c=='-'){
          before = val;
        } else {
          after  = val;
          if(before ==-1){
            before = val;
          }
        }
        if(c==','){
          if(before == after){
            newPorts = newPorts + String.valueOf( before ) + ",";
          } else if (before < after) {
            newPorts = newPorts + String.valueOf( before ) + "-" + String.valueOf( after ) + ",";
          } else {
            newPorts = newPorts + String.valueOf( after ) + "-" + String.valueOf( before ) + ",";
          }
          // Resets the pair so the next token starts a fresh entry.
          before = -1;
          after  = -1;
        }
        val = 0;
      } else {
        return "";
      }
    }

    // nothing, or a separator, ends the list: no port follows it
    if(!valid && before == -1){
      return newPorts;
    }
    // If the string ended in a dash, the dangling start is used as its own end, so "80-" becomes
    // "80".
    after = valid ? val : before;
    if(before ==-1){
      before = val;
    }
    if(before == after){
      newPorts = newPorts + String.valueOf( before );
    } else if (before < after) {
      newPorts = newPorts + String.valueOf( before ) + "-" + String.valueOf( after );
    } else {
      newPorts = newPorts + String.valueOf( after ) + "-" + String.valueOf( before );
    }

    return newPorts;
  }

  ////////////////////////////////////////
  // Check if the Application name
  // is a valid ini parameter name
  ////////////////////////////////////////
  public static boolean IsValidAppName(String AppName){
    if( ( AppName.indexOf('=')!=-1)||
            ( AppName.indexOf('[')!=-1)||
            ( AppName.indexOf(']')!=-1)||
            ( AppName.indexOf('#')!=-1)||
            ( AppName.indexOf(';')!=-1) ){
      return false;
    }

    return true;
  }

  ////////////////////////////////////////
  // Reject invalid characters in the
  // ports list
  ////////////////////////////////////////
  private void jPortsField_TextCheck(KeyEvent e) {
    String  NewPorts = jPortsField.getText();

    if(NewPorts==m_sPortsOld){
      return;
    }

    // Until a keystroke has been accepted, m_sPortsOld is null, so a rejected edit empties the
    // field.
    if(!IsValidPortsList(NewPorts)){
      jPortsField.setText( m_sPortsOld );
    } else {
      m_sPortsOld = NewPorts;
    }
  }

  ////////////////////////////////////////
  // Event that triggers of the OK button
  ////////////////////////////////////////
  private void jOKButton_actionPerformed(ActionEvent e) {
    jOKButton_action();
  }

  ////////////////////////////////////////
  // Event that triggers of the OK button
  ////////////////////////////////////////
  void jOKButton_keyPressed(KeyEvent e) {
    if (e.getKeyCode () == KeyEvent.VK_ENTER) {
      jOKButton_action();
    }
  }

  /**
   * Validates the name, normalises the ports, checks for duplicates, then writes the row and
   * persists; any failed check leaves a message in the instruction pane and keeps the window open.
   */
  void jOKButton_action() {
  int Index;
    // With an editable combo box this can be text typed by the user rather than a listed item.
    m_AppName = ( String )jApplicationComboBox.getSelectedItem();
    if(!IsValidAppName(m_AppName)){
      jInstructionPane.setText(Messages.getString("FW_SA_InvalidAppName"));
      return;
    }
    m_PortsList = CheckPortIntervals(jPortsField.getText());
    if(m_PortsList.length() > 0){
      // CheckPortIntervals keeps a trailing comma, so "80,443," arrives here as "80,443," and
      // leaves as "80,443".
      char c = m_PortsList.charAt(m_PortsList.length() - 1);
      if((c==',')||(c=='-')){
        m_PortsList = m_PortsList.substring( 0, m_PortsList.length() - 1) ;
      }
    }
    // Exact, case-sensitive search of column 1; Index equals the row count when no row matches.
    for(Index = 0; Index < m_jTable.getRowCount(); Index++){
      if(m_AppName.compareTo((String)m_jTable.getValueAt(Index,1)) == 0)
      break;
    }
    // A matching name is allowed only when it is the row being edited, so renaming a row to its
    // own name passes.
    if((Index <  m_jTable.getRowCount())&&(Index != m_EditIndex)){
      jInstructionPane.setText(Messages.getString("FW_SA_AppAlreadyExists"));
      return;
    }
    if(m_EditIndex == -1){
      // Points one past the last row, so the three writes below target a new row.
      m_EditIndex = m_jTable.getRowCount();
    }
    m_jTable.setValueAt( Messages.getString("FW_SA_Enabled" ), m_EditIndex, 0 );
    m_jTable.setValueAt( m_AppName,                            m_EditIndex, 1 );
    m_jTable.setValueAt( m_PortsList,                          m_EditIndex, 2 );
    // The first call selects only column 0 of the row; the second, with toggle and extend both
    // true, stretches the selection to column 2.
    m_jTable.changeSelection( m_EditIndex, 0, false, false);
    m_jTable.changeSelection( m_EditIndex, 2, true,  true );
    // Runs after the three cells are written.
    m_Parent.WriteSpecificAppSettings();

    // Hides the window without disposing of it.
    this.hide();
  }

  ////////////////////////////////////////
  // Event that triggers of the Cancel button
  ////////////////////////////////////////
  void jCancelButton_keyPressed(KeyEvent e) {
    // Cancel leaves the table untouched and only hides the window.
    if (e.getKeyCode () == KeyEvent.VK_ENTER)
      this.hide();
  }

  ////////////////////////////////////////
  // Event that triggers of the Cancel button
  ////////////////////////////////////////
  private void jCancelButton_actionPerformed(ActionEvent e) {
    this.hide();
  }

  ////////////////////////////////////////
  // Event that triggers the Application
  // choice if validated
  ////////////////////////////////////////
  private void jApplicationComboBox_valueChanged(ItemEvent e) {
    UpdatePortsList();
    jInstructionPane.setText( Messages.getString("FW_SA_EnterApp") );
  }

  /**
   * Each key of the APPLICATIONLIST section is an application name and its value is its ports
   * string. On a missing file or read error the message is printed and whatever was loaded so far
   * stays, with PortsList possibly null.
   */
  private void FillApplicationComboBox(){
  CFileIni          CurrIni;
  String            Section = "";
  String            AppName = "";
  String            Ports   = "";

    try   {
      CurrIni = new CFileIni( "firewall.ini");
      try   {
        Section = "APPLICATIONLIST";
        AppList = CurrIni.readSection( Section );
        if(AppList != null){
          PortsList = new CStringList();
          for(int i=0; i<AppList.GetCount(); i++)    {
            AppName = AppList .Get(i );
            Ports   = CurrIni .readString(Section,  AppName);
            jApplicationComboBox.addItem(AppName);
            PortsList.AddTail(Ports);
          }
        }
      }
      catch(IOException e)
      {
        System.out.println("fetchInfos IOerror occurred: " + e.getMessage());
      }
    }
    catch(FileNotFoundException e)
    {
      System.out.println("fetchInfos Fileerror occurred: " + e.getMessage());
    }

  }

  /**
   * getSelectedIndex is -1 for text not in the list, and the bounds check then leaves the field as
   * it is.
   */
  private void UpdatePortsList(){
  int Index;

    if(PortsList != null){
      Index = jApplicationComboBox.getSelectedIndex();
      if((Index>=0)&&(Index<PortsList.GetCount())){
        jPortsField.setText( PortsList.Get(Index) );
      }
    }
  }

}
