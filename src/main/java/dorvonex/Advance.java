/*
 * Drives a fixed-layout Swing window that lets the user pick a binary file, check it and send it
 * to another mailbox client for an upgrade, and opens a password dialog. The Browse button or
 * typing in the path field enables Upgrade. reflashing() validates the file, swaps the path field
 * for a progress panel, locks the controls and the close button, then posts the filename to the
 * mailbox. While the job runs, setProgressValue is fed byte counts and updates the bar and time
 * estimate. do_EndJob restores the controls and reports success or failure. Every mailbox send
 * follows the same pattern: lock the mailbox, wait in 250 ms steps until canSend allows it, send,
 * then notify.
 */
package dorvonex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import dorvonex.Library.CMailBox;
import dorvonex.Library.CSkinInfo;
import dorvonex.Library.FileUtils;
import dorvonex.Library.MyBundle;
import dorvonex.Library.MyButton;
import dorvonex.Library.MyMenuBar;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.SureConnectFrame;

/**
 * mailBox, m_nTo, m_nFrom, currentLocale, Messages, UsrBanner and m_FullVersion are not declared
 * here, so they come from SureConnectFrame or its supertypes.
 */
public class Advance extends SureConnectFrame
{
	/**
	 * Created in jbInit with this window's mailbox ids; ShowButton enables and disables it
	 * together with the buttons.
	 */
	protected	MyMenuBar	_menubar;

	private	static final int COORD_LEFT	= 40;

	private	JLabel	jCopyright = new JLabel();
	private	JPanel	jPanelRight = new JPanel();
	private	JLabel	AdvancedTitleMsg = new JLabel();
	private	JTextArea RouterCodeUpgradeMsg = new JTextArea();
	private	JTextArea NewBinaryFileMsg = new JTextArea();
	private	JTextArea PasswordChangeMsg = new JTextArea();
	
	MyButton UpgradeButton ;
	private	MyButton BrowseButton;
	private	MyButton PasswordButton ;

	private	JTextPane jInstructionPane = new JTextPane();
	private	TitledBorder titledInstruction ;

	/**
	 * Login and password stay null until the setters run; PasswordButton_actionPerformed hands
	 * their current values to the dialog each time it opens.
	 */
	private String	strPass = null;
	private	String	strLog = null;

	/**
	 * Holds the chosen file path and sits at almost the same bounds as the progress bar, so
	 * ProgressVisible shows only one of the two.
	 */
	JTextField BinaryFileField = new JTextField();
    
    private JProgressBar jProgressBar1 = new JProgressBar();
    private JLabel jProgressLabel = new JLabel();
    private JPanel jProgressPanel = new JPanel();

    /**
     * Start time in milliseconds, set when reflashing starts and again whenever setProgressValue
     * gets a count of 0; used for the transfer rate and the total time printed in do_EndJob.
     */
    private	long	reflashTimer;
    /**
     * Byte length reported by FileUtils; it is the denominator of the percentage and of the
     * remaining-time estimate.
     */
    private	int	reflashFileSize;
	public	AdvSetPassword	m_PasswordPanel;

	private	String	CustomizedIcon = null;
	
	/**
	 * Counts progress calls made before 30000 bytes have been reported, and is reset to 0 once
	 * real progress is shown.
	 */
	private int fakeProgress = 0;
	
	/**
	 * Above 30000 bytes the bar shows real progress. Example: Count 60000 after 10 s of a
	 * 300000-byte file gives 6000 B/s, (300000-60000)/6000 = 40 s left, a label ending "0:40" and
	 * a bar at 20. At or below 30000 bytes each call adds one to fakeProgress and the bar shows
	 * fakeProgress/5, capped at 10, so it reaches 10 after 50 calls.
	 */
	protected void setProgressValue( long Count )
	{
		// Count should not be -1 !!!
		if( Count < 0L )
			return;
			
		long	newTimer = System.currentTimeMillis();

		// A count of 0 marks the start of a transfer, so the clock restarts there.
		if( Count == 0L )
			reflashTimer = newTimer;

		int	secElapsed;

		secElapsed = (int)(newTimer - reflashTimer) / 1000;

		System.out.println("time elapsed = " + secElapsed + "; Count = " + Count );

		// Clamped to 1 so the bytes-per-second division below has a non-zero divisor during the
		// first second.
		if( secElapsed <= 0 )
			secElapsed = 1;
		
		String strTime = Messages.getString("AdvanceReflashProgressMessage");
		
		int progressValue = 0;
		if(Count > 30000)
		{
			fakeProgress = 0;
			//real progress
			//Bytes per second		
			long bps = Count / secElapsed;
			//seconds to complete
			long seconds = (reflashFileSize - Count) / bps;
			//minutes
			long minutes = seconds / 60;
			// Seconds are shown modulo 60 next to whole minutes; 125 s becomes 2 and "05" after
			// padding.
			String strSec = String.valueOf(seconds % 60);

			//pad with a zero if 1 digit
			if(strSec.length() == 1)
			{
				strSec = "0" + strSec;
			}//endif
		
			jProgressLabel.setText(strTime + " " + minutes + ":" + strSec);
			// Computed in double so the ratio is not truncated to 0 before it is scaled to a
			// percentage.
			progressValue = (int) (Count / (double)reflashFileSize * 100);
		}//endif
		else
		{
			// fake progress
			fakeProgress++;
			jProgressLabel.setText(strTime + " ??:??");
			progressValue = fakeProgress / 5;
			if (progressValue > 10)
				progressValue = 10;
		}//endif
		
		// The bar only moves forward; a lower value is ignored, for example a real estimate of 3
		// after the fake value reached 10.
		if(progressValue > this.jProgressBar1.getValue())
		this.jProgressBar1.setValue(progressValue);
	}
	
	/**
	 * The bar, label and panel cover the path field's area, so showing one group hides the other.
	 */
	private void ProgressVisible(boolean bVisible)
	{
		jProgressBar1.setVisible(bVisible);
		jProgressLabel.setVisible(bVisible);
		jProgressPanel.setVisible(bVisible);
		BinaryFileField.setVisible(!bVisible);
	}


	//Construct the frame
	public Advance(CMailBox argMailBox,int nto,Locale argLocale) 
	{
		m_nTo = nto;
		mailBox = argMailBox;
		m_nFrom = mailBox.addClient(this);
		currentLocale = argLocale;
		jbInit();
	}
	
	
	/**
	 * The icon name is kept so the password dialog can be given the same icon when it is created.
	 */
	public void Set_ImagesIconFile(String a_ImagesIconName)
	{
		ImageIcon img = new ImageIcon(SureConnectFrame.imagesFolderPath+a_ImagesIconName);
		setIconImage(img.getImage());
		CustomizedIcon = a_ImagesIconName;
	}
	
	/**
	 * a_Mesg is a resource key, not the text shown; the font and colour are reset first in case an
	 * error style is still applied.
	 */
	public void Set_Instruction_Content(String a_Mesg)
	{
		this.ResetInstructionBoxFontStyle();
		jInstructionPane.setText(Messages.getString(a_Mesg));
	}

	public void Set_UserName(String a_UserName)
	{
		strLog = a_UserName;
	}

	public String Get_UserName()
	{
		return strLog;
	}

	public void Set_Password(String a_Password)
	{
		strPass = a_Password;
	}

	public String Get_Password()
	{
		return strPass;
	}

	/**
	 * Only re-enables the controls; no address is read or stored here.
	 */
	public void Set_Ip()
	{
		this.ShowButton(true);
	}
	
	/**
	 * Upgrade is always disabled here, whatever a_bShow is. It is enabled again only by a file
	 * choice, by typing in the path field, or by a failed result in do_EndJob.
	 */
	private void ShowButton(boolean a_bShow)
	{
		UpgradeButton.setEnabled(false);
		BrowseButton.setEnabled(a_bShow);
		PasswordButton.setEnabled(a_bShow);
		
		if(a_bShow)
		{
			_menubar.enable();
		}
		else
		{
			_menubar.disable();
		}//endif
		
		BinaryFileField.setEnabled(a_bShow);
		BinaryFileField.setEditable(a_bShow);
	}
	
	/**
	 * Called at the end of an upgrade. It prints the elapsed time rounded to the nearest second:
	 * 12700 ms plus 500 gives 13 s. Results below 0x40000 show the OK message and clear the path.
	 * Any other result shows the error message, keeps the path and re-enables Upgrade so the same
	 * file can be retried.
	 */
	public void do_EndJob(int a_nResult)
	{
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Restoring EXIT_ON_CLOSE also tells this_windowClosing that no upgrade is running any
		// more.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		long newTimer = System.currentTimeMillis();
		System.out.println("Time to reflash : " + ((newTimer - reflashTimer + 500) / 1000) + " s");
		this.ShowButton(true);
		this.BrowseButton.requestFocus();

		CSkinInfo skin =new CSkinInfo(SureConnectFrame.m_bFirewallSupport);
		this.ProgressVisible(false);

		System.out.println("Result = " + a_nResult + ", file size = " + reflashFileSize  );
		
		if( a_nResult < 0x40000 )
		{
			jInstructionPane.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
			jInstructionPane.setForeground(skin.getInstructionPanelForeground());
			jInstructionPane.setText(Messages.getString("AdvanceOKMsg"));
			BinaryFileField.setText("");
		}
		else
		{
			jInstructionPane.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
			jInstructionPane.setForeground(skin.getInstructionPanelForegroundERROR());
			jInstructionPane.setText(Messages.getString("AdvanceERRMsg"));
			UpgradeButton.setEnabled(true);
		}
	}
	
	private void jbInit() 
	{
		CSkinInfo skin =new CSkinInfo(SureConnectFrame.m_bFirewallSupport);

		Messages = MyBundle.get();

	    Border loweredBorder = BorderFactory.createLoweredBevelBorder();
	    Border raisedBorder = BorderFactory.createBevelBorder(
	             BevelBorder.RAISED,Color.white,new Color(255, 255, 218), new Color(99, 99, 74),new Color(142, 142, 107));
	    Border compoundBorder = BorderFactory.createCompoundBorder(raisedBorder, loweredBorder);

		this.setSize(new Dimension(750, 570));
		// A null layout means every component's position and size come only from its setBounds
		// call.
		this.getContentPane().setLayout(null);
		this.getContentPane().setBackground(skin.getBackgroundColor());
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.setResizable(false);

		this.setBackground(skin.getBackgroundColor());

		UsrBanner.setVerticalAlignment(JLabel.TOP);
		UsrBanner.setBackground(skin.getBackgroundColor());
		UsrBanner.setDoubleBuffered(true);
		UsrBanner.setBounds(new Rectangle(13, 23, 720, 111));
		
		jPanelRight.setBackground(skin.getMainPanelBackgroundColor());
		jPanelRight.setBounds(new Rectangle(13, 134, 720, 389));
		jPanelRight.setLayout(null);

		AdvancedTitleMsg.setText(Messages.getString("AdvancedMsg").toUpperCase());
		AdvancedTitleMsg.setBackground(skin.getMainPanelBackgroundColor());
		AdvancedTitleMsg.setForeground(skin.getMainTitleFrame());
		AdvancedTitleMsg.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
		AdvancedTitleMsg.setBounds(new Rectangle(COORD_LEFT, 5, 200, 20));

		AdvancedTitleMsg.setHorizontalAlignment(SwingConstants.LEFT);

//==============================================================================================
		init_jTextArea(RouterCodeUpgradeMsg, COORD_LEFT, 50, 350, 15);
		RouterCodeUpgradeMsg.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
		RouterCodeUpgradeMsg.setText(Messages.getString("RouterCodeUpgradeMsg"));
		
		init_jTextArea(NewBinaryFileMsg, COORD_LEFT, 85, 130, 15);
		NewBinaryFileMsg.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
		NewBinaryFileMsg.setText(Messages.getString("NewBinaryFileMsg"));
//==============================================================================================

		BinaryFileField.setBounds(new Rectangle(240, 80, 195, 25));

		BinaryFileField.addKeyListener(new BinaryFileFieldKeyListener(this));
		

		BrowseButton = new MyButton(new Rectangle(540,80,140,25),false,Messages.getString("BrowseButtonMsg"),
								new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),skin.getButtonForegroundColor(),
								skin.getButtonBackgroundColorWhenEnabled(), skin.getButtonBackgroundColorWhenDisabled(), true);
		// Tab order runs from the path field to Browse, then Upgrade, then Password.
		BinaryFileField.setNextFocusableComponent(BrowseButton);
		BrowseButton.addKeyListener(new BrowseButtonKeyListener(this));
		
		// The mnemonic is the first character of the localized string, so that resource value must
		// not be empty or charAt(0) throws.
		BrowseButton.setMnemonic(Messages.getString("BrowseButtonAcceleratorMsg").charAt(0));
		BrowseButton.addActionListener(new java.awt.event.ActionListener() 
		    {         
		      public void actionPerformed(ActionEvent e) {            
			        // The repeated enabled check means a click on a disabled Browse button never
			        // opens the file chooser.
			        if(BrowseButton.isEnabled())  BrowseButton_actionPerformed();
		      }
		    });

		
		UpgradeButton = new MyButton(new Rectangle(540,105,140,25),false,Messages.getString("UpgradeButtonMsg"),
								new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),skin.getButtonForegroundColor(),
								skin.getButtonBackgroundColorWhenEnabled(), skin.getButtonBackgroundColorWhenDisabled(),false);
		BrowseButton.setNextFocusableComponent(UpgradeButton);	
		UpgradeButton.setMnemonic(Messages.getString("UpgradeButtonAcceleratorMsg").charAt(0));
		
		
	    			    	
		UpgradeButton.addActionListener(new java.awt.event.ActionListener() 
		    {         
		      public void actionPerformed(ActionEvent e) 
		      {            
		        // Checking isEnabled keeps a click from starting a second upgrade while controls
		        // are locked.
		        if(UpgradeButton.isEnabled()) UpgradeButton_actionPerformed(e);
		      }
		    });


		UpgradeButton.addKeyListener(new UpgradeButtonKeyListener(this));
		

//==============================================================================================
        init_jTextArea(PasswordChangeMsg, COORD_LEFT, 175-8, 370, 15);
        PasswordChangeMsg.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
        PasswordChangeMsg.setText(Messages.getString("PasswordChangeMsg"));
        PasswordChangeMsg.setVisible(false);
        PasswordChangeMsg.setVisible(true);
//==============================================================================================

		PasswordButton = new MyButton(new Rectangle(540,167,140,25),false,Messages.getString("PasswordButtonMsg"),
								new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()),skin.getButtonForegroundColor(),
								skin.getButtonBackgroundColorWhenEnabled(), skin.getButtonBackgroundColorWhenDisabled(),true);
		UpgradeButton.setNextFocusableComponent(PasswordButton);


		PasswordButton.addKeyListener(new PasswordButtonKeyListener(this));

		
		PasswordButton.setMnemonic(Messages.getString("PasswordButtonAcceleratorMsg").charAt(0));
		PasswordButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					PasswordButton_actionPerformed();
				}
			});

		
		PasswordButton.setVisible(true);
		
		// The extra 8 pixels move the pane down by the same amount as the password row above it.
		jInstructionPane.setBounds(new Rectangle(40, 261+8, 638, 111));
		jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));

		titledInstruction = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(204, 204, 153)),
				Messages.getString("InstructionTitle"));
		titledInstruction.setTitleColor(skin.getInstructionPanelForeground());
		
		jInstructionPane.setBorder(titledInstruction);
		jInstructionPane.setDoubleBuffered(true);
		jInstructionPane.setEditable(false);

		// A disabled pane is painted with the disabled text colour, which is why that colour is
		// set to the normal instruction colour below.
		jInstructionPane.setEnabled(false);

		jInstructionPane.setText(Messages.getString("AdvanceSettingInstructionContentMsg"));
		jInstructionPane.setDisabledTextColor(skin.getInstructionPanelForeground());
		jInstructionPane.setBackground(skin.getInstructionPanelBackground());
		jInstructionPane.setForeground(skin.getInstructionPanelForeground());

//======= bottom
		_menubar = new MyMenuBar(mailBox,m_nTo,m_nFrom);
		JPanel BottomPanel = _menubar.build(skin, '5');
		
		jCopyright.setText( "\u00A9 2003-2004 Example Modem Company");
		jCopyright.setBackground(skin.getBackgroundColor());
		jCopyright.setForeground( skin.getCopyrightForeGround());
		jCopyright.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 10));
		jCopyright.setDoubleBuffered(true);
		jCopyright.setBounds(new Rectangle(13, 520, 200, 20));
		
		//My progress bar

		jProgressBar1.setBackground(skin.getreflashProgressBarBackground());
	    jProgressBar1.setForeground(skin.getreflashProgressBarProgressForeBackground());
		jProgressBar1.setBorder(compoundBorder);
		
		jProgressBar1.setValue(0);
		jProgressBar1.setStringPainted(true);
		jProgressBar1.setBounds(new Rectangle(239, 80 , 196, 25));

		jProgressLabel.setBackground(skin.getreflashPanelBackground());
		jProgressLabel.setForeground(skin.getreflashPanelForeground());
		jProgressLabel.setBorder(compoundBorder);
		jProgressLabel.setOpaque(true);
		jProgressLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jProgressLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		jProgressLabel.setBounds(new Rectangle(239, 80+30, 196, 25));
		
		jProgressPanel.setBackground(skin.getreflashPanelBackground());
		jProgressPanel.setBorder(compoundBorder);
		// A 5-pixel margin around both progress widgets: x 234, y 75, 206 wide and 65 high, which
		// covers the bar at y 80 and the label ending at y 135.
		jProgressPanel.setBounds(new Rectangle(239 - 5, 80 - 5, 196 + 10, 65));

		this.getContentPane().add(UsrBanner, null);
		this.getContentPane().add(jPanelRight, null);
		this.getContentPane().add(jCopyright, null);
		this.getContentPane().add(BottomPanel, null);
			
		jPanelRight.add(AdvancedTitleMsg, null);
		jPanelRight.add(RouterCodeUpgradeMsg, null);
		jPanelRight.add(NewBinaryFileMsg, null);
		jPanelRight.add(PasswordChangeMsg, null);
		jPanelRight.add(jInstructionPane, null);
		

		jPanelRight.add(BinaryFileField, null);
		jPanelRight.add(BrowseButton, null);
		jPanelRight.add(UpgradeButton, null);
		jPanelRight.add(PasswordButton, null);
	
		// The bar and label are added before the panel; in a null-layout container earlier
		// children are painted on top, so the panel stays behind them.
		jPanelRight.add(jProgressBar1, null);
		jPanelRight.add(jProgressLabel, null);
		jPanelRight.add(jProgressPanel, null);
	
		// The progress widgets stay hidden until reflashing starts a transfer.
		ProgressVisible(false);

		this.addWindowListener(new AdvanceWindowListener(this));
	}
	
	
	/**
	 * Waits under the mailbox lock until the mailbox can accept a message for m_nTo and
	 * isWaitingCMD is false. It then sends with the given type and wakes one waiting thread. If
	 * interrupted, it only logs, and the message is not sent.
	 */
	void SendMessageToMailBox(int type, String a_Message)
	{	
		try
        { 
           	synchronized (this.mailBox)
           	{
				while(!(mailBox.canSend(m_nTo) && !isWaitingCMD() ))
					{mailBox.wait(250);}
				mailBox.sendMessage (m_nTo,a_Message,type,m_nFrom);
				mailBox.notify ();
           	}
        }
        catch (InterruptedException e) 
        { 
           System.out.println("Interruption error occurred:"); 
        }
	}

	/**
	 * Makes a read-only, disabled text area look like a label in the skin colours; callers may set
	 * a different font afterwards.
	 */
	void init_jTextArea(JTextArea a_TextArea, int x, int y, int len_x, int len_y)
	{
		CSkinInfo skin =new CSkinInfo(SureConnectFrame.m_bFirewallSupport);

		a_TextArea.setBackground(skin.getMainPanelBackgroundColor());
		a_TextArea.setForeground(skin.getMainPanelForegroundColor());
		a_TextArea.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
		a_TextArea.setDisabledTextColor(skin.getMainPanelForegroundColor());
		a_TextArea.setEditable(false);
		a_TextArea.setEnabled(false);
		a_TextArea.setBounds(new Rectangle(x, y, len_x, len_y));
	}
	
	
	void UpgradeButton_actionPerformed(ActionEvent e) {
		this.reflashing();
	}


	void UpgradeButton_keyPressed(KeyEvent e) 
	{
		if(UpgradeButton.isEnabled() && (e.getKeyCode() == KeyEvent.VK_ENTER) )
			{
				this.reflashing();
			}
	}
	
	/**
	 * An empty path shows the no-file message. Otherwise the file must have a positive size, the
	 * same annex flag as m_FullVersion, and pass isValidFile before anything is sent. On failure a
	 * size of 0 selects the file-not-found message; any other failure selects the invalid-file
	 * message.
	 */
	void reflashing()
	{
System.out.println("Advance::reflashing()");
		
		CSkinInfo skin =new CSkinInfo(SureConnectFrame.m_bFirewallSupport);

		String filename = BinaryFileField.getText();

		if( filename.length() <= 0 )
		{
System.out.println("   Error: invalid filename.");
			jInstructionPane.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
			jInstructionPane.setForeground(skin.getInstructionPanelForegroundERROR());
			jInstructionPane.setText(Messages.getString("AdvanceSettingReflashingMsgErrNoFile"));
		}
		else
		{
			FileUtils f = new FileUtils(filename, skin.isHarpLite());

			reflashFileSize = f.getLen();

			if( reflashFileSize > 0 && f.isAnnexAFile() == m_FullVersion.IsAnnexA() && f.isValidFile() )
			{
System.out.println("   Valid file.");
				// The bar is set to 0 after setProgressValue(0) because setProgressValue never
				// lowers the bar, so a value left from an earlier run would otherwise remain.
				reflashTimer = System.currentTimeMillis();
				this.ProgressVisible(true);
				setProgressValue( 0L );
				jProgressBar1.setValue(0);

				// DO_NOTHING_ON_CLOSE marks an upgrade as running; this_windowClosing checks it
				// and ignores close requests until do_EndJob resets it.
				this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

				this.ResetInstructionBoxFontStyle();
				jInstructionPane.setText(Messages.getString("AdvanceSettingReflashingMsg"));
				this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				ShowButton(false);
				try
				{
					synchronized (this.mailBox)
					{ 
System.out.println("   Trying to send message.");
						// Unlike SendMessageToMailBox, this loop waits only for canSend and does
						// not check isWaitingCMD.
						while(!mailBox.canSend(m_nTo))
							{mailBox.wait(250);}
System.out.println("   Message sent.");
						// Message type 2048 carries the selected file path as its payload.
						mailBox.sendMessage (m_nTo,filename,2048,m_nFrom);
						mailBox.notify ();
					}
				}
				catch (InterruptedException e) 
				{ 
					System.out.println("Interruption error occurred:"); 
				}
			}
			else
			{
System.out.println("   Error: invalid file length or type.");
				jInstructionPane.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
				jInstructionPane.setForeground(skin.getInstructionPanelForegroundERROR());
				if( reflashFileSize == 0 )
					jInstructionPane.setText(Messages.getString("AdvanceSettingReflashingMsgErrFileNotExist"));
				else
					jInstructionPane.setText(Messages.getString("AdvanceSettingReflashingMsgInvalidFile"));
			}
		}
	}

	
	void BrowseButton_keyPressed(KeyEvent e)
	{
		if(BrowseButton.isEnabled() && (e.getKeyCode() == KeyEvent.VK_ENTER))
		{
			BrowseButton_actionPerformed();
		}
	}


	void BrowseButton_actionPerformed() 
	{
	    JFileChooser chooser = new JFileChooser();
	    
	    // Only files matching the "bin" filter are offered by default. Cancelling the dialog
	    // leaves the path field and the Upgrade button unchanged.
	    chooser.setFileFilter(new CustomFileFilter("bin", Messages.getString("AdvanceSettingImageName")));
	    int UserOption = chooser.showOpenDialog(this);
	    
	    if(UserOption == JFileChooser.APPROVE_OPTION )
	    {	
	    	System.out.println("Selected file: " + chooser.getSelectedFile().getName());
		    UpgradeButton.setEnabled(true);
			this.ResetInstructionBoxFontStyle();
	    	jInstructionPane.setText(Messages.getString("AdvanceSettingInstructionReflashMsg"));
	    	
	    	// The absolute path is stored so reflashing does not depend on the working directory.
	    	BinaryFileField.setText(chooser.getSelectedFile().getAbsolutePath());
		}

	}
	
	
	
	void PasswordButton_keyPressed(KeyEvent e)
	{
		if( PasswordButton.isEnabled() && ( e.getKeyCode() == KeyEvent.VK_ENTER ))
		{
			this.PasswordButton_actionPerformed();
		}
	}

		
	/**
	 * The dialog is created once with this window's mailbox ids and then reused. The stored login
	 * and password are passed to it again before every show.
	 */
	void PasswordButton_actionPerformed() 
	{
		if(m_PasswordPanel== null)
		{
			m_PasswordPanel = new AdvSetPassword(this,this.mailBox,this.m_nTo,this.m_nFrom,this.currentLocale);
			m_PasswordPanel.Set_ImagesIconFile(CustomizedIcon);
		}
		if(m_PasswordPanel!= null)
		{
			m_PasswordPanel.Set_Password(this.strPass);
			m_PasswordPanel.Set_UserName(this.strLog);		
			m_PasswordPanel.show();
		}
	}//PasswordButton_actionPerformed


	/**
	 * m_PasswordPanel must already exist, which means the Password button has been used at least
	 * once; this method only forwards the result to the dialog.
	 */
	void confirmSetPassword(boolean a_bResult)
	{
		if(a_bResult)
		{
			m_PasswordPanel.confirmSuccess();
		}else
		{
			m_PasswordPanel.confirmFailure();
		}
	}

	/**
	 * Ignored while Browse is disabled, which includes a running upgrade. Otherwise Upgrade is
	 * enabled exactly when the field is not empty; the file itself is checked later in reflashing.
	 */
	void BinaryFileField_keyReleased(KeyEvent e) 
	{
		if(!BrowseButton.isEnabled())
		{
			return;
		}
		System.out.println("Got a KEY event");

		UpgradeButton.setEnabled(  (0 < BinaryFileField.getText().length()) );
		
	}

	//Sends the exit command when the window is closed, unless a reflash is running
	void this_windowClosing(WindowEvent e) 
	{
		// The close operation doubles as the "upgrade running" flag set in reflashing.
		if(( (Advance)e.getWindow() ).getDefaultCloseOperation() == JFrame.DO_NOTHING_ON_CLOSE)
		{
			System.out.println("Windows listener doing nothing while FTP running .... ");
			return;
		}

		try
		{
			synchronized (this.mailBox)
			{
				while(!mailBox.canSend(m_nTo))
					{mailBox.wait(250);}
				// Type 0 with the text "exit" is sent only when no upgrade is in progress.
				mailBox.sendMessage (m_nTo,"exit",0,m_nFrom);
				mailBox.notify ();
			}
		}
		catch (InterruptedException ee) 
		{ 
			System.out.println("Interruption error occurred:"); 
		}
	}

	
	/**
	 * Undoes the bold font and error colour that error messages apply, before normal instructions
	 * are shown.
	 */
	void ResetInstructionBoxFontStyle()
	{
		CSkinInfo skin =new CSkinInfo(SureConnectFrame.m_bFirewallSupport);
		
    	jInstructionPane.setFont(new Font("SansSerif", Font.PLAIN, MyToolkit.getFontSz()));
    	jInstructionPane.setForeground(skin.getInstructionPanelForeground());
   }
}
