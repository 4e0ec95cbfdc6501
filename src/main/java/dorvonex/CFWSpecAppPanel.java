/*
 * Swing panel that shows a three-column table of per-application firewall entries (status, name,
 * ports) beside six buttons that add, enable, disable, edit, remove one and remove all entries.
 * Row data lives in the nested AppTableModel, a string grid that grows when a row past its end is
 * written and drops trailing all-empty rows. Enable, disable, remove and remove-all change the
 * model through setValueAt and then rewrite the SPECIFICAPPLIST section of firewall.ini from the
 * whole table; add and edit open a SpecificApp dialog given this panel and a row index.
 * Set_Language must run before jbInit, because button labels and column headers read Messages, and
 * jbInit ends by loading rows back from the ini file.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

import dorvonex.Library.CFileIni;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.CStringList;
import dorvonex.Library.JTableEx;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyToolkit;

//*******************************************************************************
public class CFWSpecAppPanel extends JPanel{

	/**
	 * Localized strings for labels, headers and the enabled/disabled status text; the model's
	 * getColumnName reads them through its panel reference.
	 */
	private ResourceBundle	Messages = null;
	/**
	 * Only stored here and handed to each SpecificApp dialog.
	 */
	private Locale			currentLocale = null;

	private Border  PanelBorder;
	/**
	 * Replaced in jbInit by a table backed by AppTableModel; this first instance is discarded.
	 */
	public	JTableEx	jAppTable = new JTableEx();
	private	MyButton 	jAddButton;
	private	MyButton 	jEnableButton;
	private	MyButton 	jDisableButton;
	private	MyButton 	jEditButton;
	private	MyButton 	jRemoveButton;
	private	MyButton 	jRemoveAllButton;

	/**
	 * Path of the image used as the icon of every SpecificApp dialog opened from this panel.
	 */
	private String		strIconFile=null;

	private CSkinInfo skin=null;

	/**
	 * Table model holding every cell as a String; m_RowCount, not the array length, decides how
	 * many rows are visible.
	 */
	public static class AppTableModel extends AbstractTableModel {

		/**
		 * Can be smaller than m_Data.length after trimming; rows past it are never read.
		 */
		private int		m_RowCount;
		private	final	int			m_ColCount	=	3;
		private	String[][]		m_Data;

		/**
		 * Kept only so column headers can be looked up in the panel's Messages.
		 */
		private final CFWSpecAppPanel	panel;

		AppTableModel(CFWSpecAppPanel pnl)
		{
			panel = pnl;

			m_RowCount	=	0;
			m_Data		=	new String[m_RowCount][m_ColCount];
		}
		public int getRowCount()
		{
			return m_RowCount;
		}
		public int getColumnCount()
		{
			return m_ColCount;
		}
		public String getColumnName(int col)
		{
			switch(col)
			{
				case 0:return panel.Messages.getString("FW_SA_Status");
				case 1:return panel.Messages.getString("FW_SA_Name");
				case 2:return panel.Messages.getString("FW_SA_Ports");
				default:
			}
			return "";
		}
		/**
		 * Out-of-range or negative indices yield "" instead of throwing, so callers may probe past
		 * the last row.
		 */
		public Object getValueAt(int row,int col)
		{
			if (row< 0) return "";

			if(row<m_RowCount && col<m_ColCount && col>=0 && row>=0)
			{
				return m_Data[row][col];
			}
			else
				return "";
		}

		/**
		 * Writing past the end grows the grid: with 2 rows, setValueAt("x",4,1) yields 5 rows
		 * where rows 2 and 3 are all "" and row 4 is "", "x", "". Writing inside the grid instead
		 * trims trailing rows whose cells are all empty.
		 */
		public void setValueAt (Object aValue,int row,int col)
		{
			int i,j;
			String[][]tmpData;

			// Bad column or negative row is ignored silently, with no change event.
			if(col>=m_ColCount || col<0 || row<0) return;

			if(row>=m_RowCount)
			{
				tmpData = new String[row+1][m_ColCount];
				for(i=0;i<m_RowCount;i++)
				{
					for(j=0;j<m_ColCount;j++)
						tmpData[i][j] = m_Data[i][j];
				}
				// Gap rows get "" rather than null so the trimming loop can call length() on every
				// cell.
				for(;i<row;i++)
				for(j=0;j<m_ColCount;j++)
					tmpData[i][j] = "";
				for(j=0;j<m_ColCount;j++)
					if(j==col)
						tmpData[row][j] = (String)aValue;
					else
						tmpData[row][j] = "";

				m_RowCount	= row+1;
				m_Data		= tmpData;
			}
			else
			{
				// The value is cast to String, so only String values can be stored.
				m_Data[row][col]	= (String)aValue;

				// drop trailing rows whose cells are all empty
				for(i=m_RowCount-1;i>=0;i--)
				{
					for(j=0;j<m_ColCount;j++)
						if(m_Data[i][j].length()>0) break;
					// j stopped short of m_ColCount, meaning row i has a non-empty cell and every
					// row up to it is kept. Only trailing rows go: clearing a middle row leaves it
					// in place.
					if(j<m_ColCount) break;
				}
				// If every row is empty, i ends at -1 and the count becomes 0. The array is not
				// shrunk.
				m_RowCount = i+1;
			}

			// A full data-changed event makes JTable clear its selection, which is why the button
			// actions reselect the row afterwards.
			fireTableDataChanged();
		}
	}

//-------------------------------------------------------------------------
	public CFWSpecAppPanel(Locale currLoc){

		// Must come first: jbInit reads Messages for every button label.
		Set_Language(currLoc);

	    //Setup Event Handling.
		try {
			// Any setup failure is only printed, leaving the panel partly built.
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void Set_ImagesIconFile(String filename)
	{
		strIconFile = filename;
	}

//-------------------------------------------------------------------------
	private void jbInit() throws Exception
	{
		skin = new CSkinInfo(true);
		PanelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.lightGray,Color.white,new Color(124, 124, 124),new Color(178, 178, 178));

		// Null layout: every child is placed by the absolute bounds given below.
		this.setLayout(null);

		jAppTable = new  JTableEx(new AppTableModel(this));

		JScrollPane jAppTableScroll = new JScrollPane();
		jAppTableScroll.getVerticalScrollBar().setUnitIncrement(75);
		jAppTableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jAppTableScroll.setVerticalScrollBarPolicy  (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Table occupies x 150 to 550 and y 20 to 217; the button column starts at x 570.
		jAppTableScroll.setBounds(new Rectangle(150, 20, 400, 197));
		jAppTableScroll.setDoubleBuffered(true);
        jAppTableScroll.setOpaque(false);
		jAppTableScroll.setRequestFocusEnabled(false);
		jAppTableScroll.setBackground(Color.white);
		jAppTableScroll.enable();

		jAppTable.setFont(new java.awt.Font("SansSerif",Font.PLAIN,MyToolkit.getFontSz()));
		jAppTable.setDoubleBuffered(true);
		jAppTable.setRequestFocusEnabled(false);

		// Buttons are stacked 34 px apart at y 20, 54, 88, 122, 156 and 190, so the last one ends
		// at 217, level with the table's bottom.
		jAddButton = new MyButton(
			new Rectangle(570, 20, 123, 27),
			false,
			Messages.getString("FW_SA_Add"),
			new Font("SansSerif",Font.BOLD,MyToolkit.getFontSz()),
			skin.getButtonForegroundColor(),
			skin.getButtonBackgroundColorWhenEnabled(),
			skin.getButtonBackgroundColorWhenDisabled(),
			true
			);
		// Enter on a focused button runs the same action as a click.
		jAddButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {jAddButton_keyPressed(e);}
		});
		jEnableButton = new MyButton(
			new Rectangle(570, 54, 123, 27),
			false,
			Messages.getString("FW_SA_Enable"),
			new Font("SansSerif",Font.BOLD,MyToolkit.getFontSz()),
			skin.getButtonForegroundColor(),
			skin.getButtonBackgroundColorWhenEnabled(),
			skin.getButtonBackgroundColorWhenDisabled(),
			true
			);
		jEnableButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {jEnableButton_keyPressed(e);}
		});

		jDisableButton = new MyButton(
			new Rectangle(570, 88, 123, 27),
			false,
			Messages.getString("FW_SA_Disable"),
			new Font("SansSerif",Font.BOLD,MyToolkit.getFontSz()),
			skin.getButtonForegroundColor(),
			skin.getButtonBackgroundColorWhenEnabled(),
			skin.getButtonBackgroundColorWhenDisabled(),
			true
			);
		jDisableButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {jDisableButton_keyPressed(e);}
		});

		jEditButton = new MyButton(
			new Rectangle(570, 122, 123, 27),
			false,
			Messages.getString("FW_SA_Edit"),
			new Font("SansSerif",Font.BOLD,MyToolkit.getFontSz()),
			skin.getButtonForegroundColor(),
			skin.getButtonBackgroundColorWhenEnabled(),
			skin.getButtonBackgroundColorWhenDisabled(),
			true
			);
		jEditButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {jEditButton_keyPressed(e);}
		});

		jRemoveButton = new MyButton(
			new Rectangle(570, 156, 123, 27),
			false,
			Messages.getString("FW_SA_Remove"),
			new Font("SansSerif",Font.BOLD,MyToolkit.getFontSz()),
			skin.getButtonForegroundColor(),
			skin.getButtonBackgroundColorWhenEnabled(),
			skin.getButtonBackgroundColorWhenDisabled(),
			true
			);
		jRemoveButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {jRemoveButton_keyPressed(e);}
		});

		jRemoveAllButton = new MyButton(
			new Rectangle(570, 190, 123, 27),
			false,
			Messages.getString("FW_SA_RemoveAll"),
			new Font("SansSerif",Font.BOLD,MyToolkit.getFontSz()),
			skin.getButtonForegroundColor(),
			skin.getButtonBackgroundColorWhenEnabled(),
			skin.getButtonBackgroundColorWhenDisabled(),
			true
			);
		jRemoveAllButton.addKeyListener( new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {jRemoveAllButton_keyPressed(e);}
		});

		// Each click handler runs its action only while the button is enabled.
		jAddButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(jAddButton.isEnabled())
					jAddButton_actionPerformed(e);
			}
		});
		jEnableButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(jEnableButton.isEnabled())
					jEnableButton_actionPerformed(e);
			}
		});
		jDisableButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(jDisableButton.isEnabled())
					jDisableButton_actionPerformed(e);
			}
		});
		jEditButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(jEditButton.isEnabled())
					jEditButton_actionPerformed(e);
			}
		});
		jRemoveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(jRemoveButton.isEnabled())
					jRemoveButton_actionPerformed(e);
			}
		});
		jRemoveAllButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(jRemoveAllButton.isEnabled())
					jRemoveAllButton_actionPerformed(e);
			}
		});

		setBackground(Color.white);
		// The table is added to the panel first, but adding it to the viewport below moves it
		// there, since a Swing component has only one parent.
		this.add(jAppTable, null);
		this.add(jAppTableScroll, null);

		this.add(jAddButton, null);
		this.add(jRemoveAllButton, null);
		this.add(jRemoveButton, null);
		this.add(jEditButton, null);
		this.add(jDisableButton, null);
		this.add(jEnableButton, null);

		jAppTableScroll.getViewport().add(jAppTable, null);

		// Runs last, once the table and its model exist, to fill rows from firewall.ini.
		ReadSpecificAppSettings();
	}
//-------------------------------------------------------------------------
	public void Set_Language(Locale currLoc) {
		currentLocale = currLoc;
		// Messages comes from MyBundle whatever currLoc is.
		Messages = MyBundle.get();
	}

//-------------------------------------------------------------------------
	void jAddButton_actionPerformed(ActionEvent e) {
		AddButtonAction();
	}
	void jAddButton_keyPressed(KeyEvent e) {
		if (e.getKeyCode()==KeyEvent.VK_ENTER)
			AddButtonAction();
	}
	void AddButtonAction()
	{
		// Row index -1 tells SpecificApp this is a new entry, not an edit.
		SpecificApp	pApp = new SpecificApp(currentLocale,this,-1);
		pApp.setIconImage((new ImageIcon(strIconFile)).getImage());
		pApp.show();
	}
//-------------------------------------------------------------------------
	void jEnableButton_actionPerformed(ActionEvent e) {
		EnableButtonAction();
	}
	void jEnableButton_keyPressed(KeyEvent e) {
		if (e.getKeyCode()==KeyEvent.VK_ENTER)
			EnableButtonAction();
	}
	void EnableButtonAction()
	{
		int		rowIdx;

		rowIdx = jAppTable.getSelectedRow();
		if (rowIdx >=0 && rowIdx<jAppTable.getRowCount())
		{
			// The stored status is the localized text itself, and ReadSpecificAppSettings matches
			// against the same strings, so status text saved under another language reads back as
			// enabled.
			jAppTable.setValueAt(Messages.getString("FW_SA_Enabled"),rowIdx,0);
			// The first call selects cell (row, 0) alone; the second extends the selection to
			// column 2, highlighting the whole row again after the model's change event cleared
			// it.
			jAppTable.changeSelection(rowIdx,0,false,false);
			jAppTable.changeSelection(rowIdx,2,true,true);
			WriteSpecificAppSettings();
		}
	}
//-------------------------------------------------------------------------
	void jDisableButton_actionPerformed(ActionEvent e) {
		DisableButtonAction();
	}
	void jDisableButton_keyPressed(KeyEvent e) {
		if (e.getKeyCode()==KeyEvent.VK_ENTER)
			DisableButtonAction();
	}
	void DisableButtonAction()
	{
		int		rowIdx;

		rowIdx = jAppTable.getSelectedRow();
		if (rowIdx >=0 && rowIdx<jAppTable.getRowCount())
		{
			jAppTable.setValueAt(Messages.getString("FW_SA_Disabled"),rowIdx,0);
			jAppTable.changeSelection(rowIdx,0,false,false);
			jAppTable.changeSelection(rowIdx,2,true,true);
			WriteSpecificAppSettings();
		}
	}
//-------------------------------------------------------------------------
	void jEditButton_actionPerformed(ActionEvent e) {
		EditButtonAction();
	}
	void jEditButton_keyPressed(KeyEvent e) {
		if (e.getKeyCode()==KeyEvent.VK_ENTER)
			EditButtonAction();
	}
	void EditButtonAction()
	{
		int		rowIdx;
		rowIdx = jAppTable.getSelectedRow();
		if (rowIdx >=0 && rowIdx<jAppTable.getRowCount())
		{
			// Passing the selected index lets the dialog edit that existing row.
			SpecificApp	pApp = new SpecificApp(currentLocale,this,rowIdx);
			pApp.setIconImage((new ImageIcon(strIconFile)).getImage());
			pApp.show();
		}
	}
//-------------------------------------------------------------------------
	void jRemoveButton_actionPerformed(ActionEvent e) {
		RemoveButtonAction();
	}
	void jRemoveButton_keyPressed(KeyEvent e) {
		if (e.getKeyCode()==KeyEvent.VK_ENTER)
			RemoveButtonAction();
	}
	/**
	 * Shifts every row below the selection up one, then blanks the last row. With rows A, B, C and
	 * row 0 selected: row 0 becomes B, row 1 becomes C, and clearing the third cell of row 2 trims
	 * the count to 2.
	 */
	void RemoveButtonAction()
	{
		int rowcnt,rowidx;
		int i,j;

		rowcnt = jAppTable.getRowCount();
		rowidx = jAppTable.getSelectedRow();
		if(rowidx >=0 && rowidx < rowcnt)
		{
			for(i=rowidx;i+1<rowcnt;i++)
			{
				for(j=0;j<jAppTable.getColumnCount();j++)
				{
					jAppTable.setValueAt(jAppTable.getValueAt(i+1,j),i,j);
				}
			}
			jAppTable.setValueAt("",rowcnt-1,0);
			jAppTable.setValueAt("",rowcnt-1,1);
			jAppTable.setValueAt("",rowcnt-1,2);

			// Keeps the selection at the same index, or on the new last row if the removed row was
			// last.
			if (rowidx<jAppTable.getRowCount())
			{
				jAppTable.changeSelection(rowidx,0,false,false);
				jAppTable.changeSelection(rowidx,2,true,true);
			}
			else if (jAppTable.getRowCount()>0)
			{
				jAppTable.changeSelection(jAppTable.getRowCount()-1,0,false,false);
				jAppTable.changeSelection(jAppTable.getRowCount()-1,2,true,true);
			}

			WriteSpecificAppSettings();
		}
	}
//-------------------------------------------------------------------------
	void jRemoveAllButton_actionPerformed(ActionEvent e) {
		RemoveAllButtonAction();
	}
	void jRemoveAllButton_keyPressed(KeyEvent e) {
		if (e.getKeyCode()==KeyEvent.VK_ENTER)
			RemoveAllButtonAction();
	}
	/**
	 * Each pass clears the current last row; once its third cell is emptied the model trims it and
	 * any empty rows above it, so the count strictly falls and the loop ends.
	 */
	void RemoveAllButtonAction()
	{
		int i,col;
		col = jAppTable.getColumnCount();
		while(jAppTable.getRowCount()>0)
		{
			for(i=0;i<col;i++)
			{
				jAppTable.setValueAt("",jAppTable.getRowCount()-1,i);
			}
		}

		WriteSpecificAppSettings();
	}
//-------------------------------------------------------------------------
    //Write Names,Ports and State of the Specific AppList to configuration file
    //(firewall.ini => [SPECIFICAPPLIST]
	public void WriteSpecificAppSettings()
	{
	    try
	    {
			// File-open failures land in the outer catch; read and write errors land in the inner
			// one. Both are only printed and the table is not rolled back.
			CFileIni	pIni = new CFileIni("firewall.ini");
			try
	        {
		        String	section="SPECIFICAPPLIST";
				String	key;

				// The section is deleted and rebuilt, so the file mirrors the table: removed rows
				// disappear and rows with an empty name are not written.
				pIni.deleteSection(section);
				for(int i=0; i<jAppTable.getRowCount(); i++)
				{
					// Name is the key; the value is the ports, then " # ", then the status text,
					// e.g. ports 80-90 on an enabled row give "80-90 # " followed by the enabled
					// string.
					key = (String)jAppTable.getValueAt(i,1);
					if(key.length()>0)
					    pIni.writeString(section,key,
					    	((String)jAppTable.getValueAt(i,2)+" # "+(String)jAppTable.getValueAt(i,0)));
				}
			}
			catch(IOException ex) {
				System.out.println("fetchInfos IOerror occurred: "+ex.getMessage());
			}
	    }
	    catch(FileNotFoundException ex)
	    {
			System.out.println("fetchInfos Fileerror occurred: " + ex.getMessage());
	    }
	}
//-------------------------------------------------------------------------
    //Read Names,Ports and State of the Specific AppList from configuration file
    //(firewall.ini => [SPECIFICAPPLIST]
	public void ReadSpecificAppSettings()
	{
		try
		{
			CFileIni	pIni = new CFileIni("firewall.ini");

			try {
	        	String	section="SPECIFICAPPLIST";
				// Returns the section's keys; null means the section is absent and the table stays
				// empty.
				CStringList KeyArr = pIni.readSection(section);
				String		key,val,state,ports;

				if(KeyArr != null)
				{
					val = null;
					key = null;
					state = null;
					int i,rowIdx;

					for(i=0; i<KeyArr.GetCount(); i++) {

					    key = KeyArr.Get(i);
					    val	= pIni.readString(section,key);

					    //split value => ports # enabled/disabled
		//-------------------------------------------------------------
						state = Messages.getString("FW_SA_Enabled");

						// Splits at the first '#': "80 # x" gives ports "80" and status "x".
						// Without a '#' the value is used untrimmed.
						int nPos=val.indexOf('#');
						if (nPos != -1)
						{
							state = val.substring(nPos+1,val.length()).trim();
							val   = val.substring(0,nPos).trim();
						}
						// Any status other than the two localized strings is replaced by enabled.
						if(state.compareTo(Messages.getString("FW_SA_Enabled"))!=0	&&
						   state.compareTo(Messages.getString("FW_SA_Disabled"))!=0	)
						   state=Messages.getString("FW_SA_Enabled");
		//--------------------------------------------------------------

					    if (SpecificApp.IsValidPortsList(val))
					        ports = SpecificApp.CheckPortIntervals(val);
					    else
					        ports = "";

					    // An invalid name drops the whole entry, whereas an invalid ports list
					    // above only empties the ports cell.
					    if (SpecificApp.IsValidAppName(key))
					    {
							// Writing at index getRowCount() makes the model append one row; the
							// status write creates it and the next two fill it.
							rowIdx = jAppTable.getRowCount();
							jAppTable.setValueAt(state,rowIdx,0);
							jAppTable.setValueAt(key,rowIdx,1);
							jAppTable.setValueAt(ports,rowIdx,2);
					    }
					}
				}
			}
			catch(IOException ex) {
				System.out.println("fetchInfos IOerror occurred: "+ex.getMessage());
			}
		}
	    catch(FileNotFoundException ex) {
			System.out.println("fetchInfos Fileerror occurred: " + ex.getMessage());
	    }
	}
//-------------------------------------------------------------------------
	public CFWSetUpFields getSetUpFields(CFWSetUpFields pFd)
	{
		return pFd;
	}

}
