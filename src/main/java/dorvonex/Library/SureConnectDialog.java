package dorvonex.Library;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextPane;

/**
 * Dialog whose extra close mode, EXIT_ON_CLOSE, sends an "exit" message through mailBox to m_nTo
 * instead of hiding the window.
 */
public class SureConnectDialog extends JDialog  {

	protected static String imagesFolderPath = null;
	protected JLabel jTitleTextPane1 = new JLabel();
	protected JTextPane jInfoTextPane1 = new JTextPane();
	protected String LocalizedString;
	protected ResourceBundle Messages;
	protected Locale currentLocale;
	protected JLabel jCopyright=new JLabel();
	protected static boolean m_bFirewallSupport=true;

	protected JLabel UsrBanner=new JLabel();

	public CMailBox mailBox;
	public int m_nTo;
	public int m_nFrom;
	protected int previousMenu=1073741824;// last active menu, for reload
	
	public static final int EXIT_ON_CLOSE = 3;

	protected void processWindowEvent(WindowEvent e) {
		// Super runs first, so Swing's own close handling and any registered listeners act before
		// the exit message is sent.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			switch (defaultCloseOperation) {
			case EXIT_ON_CLOSE:
				Set_Exit();
			case DO_NOTHING_ON_CLOSE:
				break;
			}
		}
	}
	
	private int defaultCloseOperation = HIDE_ON_CLOSE;
	
	/**
	 * Sets the operation that will happen by default when
	 * the user initiates a "close" on this dialog.
	 * You must specify one of the following choices:
	 * <p>
	 *
	 * <ul>
	 * <li>
	 * <code>DO_NOTHING_ON_CLOSE</code>
	 * (defined in WindowConstants) :
	 * Don't do anything; require the
	 * program to handle the operation in the windowClosing
	 * method of a registered WindowListener object.
	 * <li>
	 * <code>HIDE_ON_CLOSE</code>
	 * (defined in WindowConstants) :
	 * Automatically hide the dialog after invoking any
	 * registered WindowListener objects.
	 * <li>
	 * <code>EXIT_ON_CLOSE</code> :
	 * Send an exit message through the mailbox.
	 * </ul>
	 * <p>
	 *
	 * The default value is HIDE_ON_CLOSE.
	 *
	 * @param operation  the operation which should be performed when the
	 *                   user closes the dialog
	 * @see #getDefaultCloseOperation
	 */
	public void setDefaultCloseOperation(int operation) {
		// JDialog accepts only its own close constants, so Swing is given DO_NOTHING_ON_CLOSE for
		// 3. The real choice stays in defaultCloseOperation for processWindowEvent.
		super.setDefaultCloseOperation(operation == EXIT_ON_CLOSE ? DO_NOTHING_ON_CLOSE : operation);
		defaultCloseOperation=operation;
	}
	
	public SureConnectDialog(Frame owner) {
		// Modal, with no title. Unlike the no-argument constructor, this one does not call jbInit,
		// so no window listener is added.
		super(owner,null,true);
	}

	public void Set_Firewall_Support(boolean b)
	{
		m_bFirewallSupport=b;		
	}


	public void Set_Language(Locale locale)
	{
		currentLocale=locale;
	}

	public void Set_Title(String Title)
	{
		setTitle(Title);
	}

	public void Set_BackgroundColor(Color color)
	{
		getContentPane().setBackground(color);
		getContentPane().setForeground(color);
		setBackground(color);
	}

	public void Set_ImagesFolderPath(String FolderPath)
	{
		// The folder is static, so only the first non-null call sets it, for every dialog. File
		// names are appended directly, so the folder needs its trailing separator.
		if (imagesFolderPath == null)
			imagesFolderPath=FolderPath;
	}

	public void Set_ImagesIconFile(String fileIcon)
	{
	}

	public void Set_ImagesBannerFile(String fileBanner)
	{
		UsrBanner.setIcon(new ImageIcon(imagesFolderPath + fileBanner));		
	}

	public void Set_Instruction_Content(String str)
	{
		jInfoTextPane1.setText(str);
	}

	public void Set_InstructionTitle(String str)
	{
		jTitleTextPane1.setText(str);
	}
	/*
	 * helper functions for getting dialog width & height 
	 */
	public int getWidth()
	{
		return super.getSize().width;
	}
	
	public int getHeight(){
		return super.getSize().height;
	}

	public void Set_Exit()
	{
		try{
			// Needs mailBox to be set. wait releases the lock and rechecks canSend at least every
			// 250 ms. If the thread is interrupted, no exit message is sent.
			synchronized (mailBox){
				while (!mailBox.canSend(m_nTo))
					mailBox.wait(250);                    
				mailBox.sendMessage(m_nTo, "exit", 0, m_nFrom); 
				mailBox.notify();
			}
		}
		catch(InterruptedException e1) {
			//somebody interrupted the waiting thread
			System.out.println("Interruption error occurred:");
		}
	}

	public SureConnectDialog() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		addWindowListener(new SureConnectDialogClosure(this));
	}

	void this_windowActivated(WindowEvent e)
	{
		System.out.println("Got focus");
		toFront();
		requestFocus();
	}

}
