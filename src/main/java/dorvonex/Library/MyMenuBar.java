/*
 * Builds a row of menu buttons for the skin and turns each button click into a one-character
 * mailbox message naming the panel to show. build must run first: it fills _btns, which disable
 * and enable later walk, and it marks the button for the current panel as selected and disabled.
 * Clicks go through SendMessageToMailBox, which waits until the mailbox can accept a message for
 * receiver _nTo and then posts the panel code with sender _nFrom.
 */
package dorvonex.Library;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class MyMenuBar
{
	private static final int MENUBAR_CY = 20; // height of the menu bar in pixels

	private CMailBox _mailbox;
	private int _nTo, _nFrom;
	/**
	 * Shown buttons in left-to-right order; the last is the Exit button, whose entry is always
	 * shown and comes last.
	 */
	private Vector _btns;


	public MyMenuBar(CMailBox mailbox, int nTo, int nFrom)
	{
		_btns = new Vector();
		_mailbox = mailbox;
		_nTo = nTo;
		_nFrom = nFrom;
	}


	/**
	 * Buttons get absolute bounds, each starting where the previous one ended, so hidden entries
	 * leave no gap; with every entry shown the width is 120+80+80+100+100+80+80 = 640 pixels.
	 */
	public JPanel build( CSkinInfo skinInfo, char cSelectedPanelCode )
	{
		System.out.println("MyMenuBar.build: Firewall(" + (skinInfo.GetFirewallMenuOption() == 1) + ") " +
			"Wireless(" + (skinInfo.GetWirelessMenuOption() == 1) + ") " +
			"Support(" + (skinInfo.GetSupportMenuOption() == 1) + ")");

		ResourceBundle resrc = MyBundle.get();

		int x;

		JPanel menuBarPanel = new JPanel();

		// one entry per menu button, processed in the same order they're added to the panel

		class ButtonInfo
		{
			public char _cPanel;
			public String _idText;
			public String _idAccelerator;
			public int _iWidth;
			public boolean _bShow;
			
			public ButtonInfo(char cPanel, String idText, String idAccelerator, int iWidth, boolean bShow)
			{
				_cPanel = cPanel;
				_idText = idText;
				_idAccelerator = idAccelerator;
				_iWidth = iWidth;
				_bShow = bShow;
			}
		}

		// ADSL configuration, Status, Firewall, Wireless, Advanced, Support, Exit
		// (panel code, label resource, accelerator resource, width, shown)
		ButtonInfo[] buttons =
		{
			new ButtonInfo('1',	"ADSLConfigurationMsg",			"ADSLConfigurationAcceleratorMsg",	120, true),
			new ButtonInfo('2',		"StatusMsg",					"StatusAcceleratorMsg",					80, true),
			new ButtonInfo('3',		"FirewallMsg",					"FirewallAcceleratorMsg",				80, skinInfo.GetFirewallMenuOption() == 1),
			new ButtonInfo('6',		"WirelessMsg",					"WirelessAcceleratorMsg",				100, skinInfo.GetWirelessMenuOption() == 1),
			new ButtonInfo('5',	"AdvancedMsg",					"AdvancedAcceleratorMsg",				100, true),
			new ButtonInfo('4',			"SupportMsg",					"SupportAcceleratorMsg",				80, skinInfo.GetSupportMenuOption() == 1),
			new ButtonInfo('7',			"ExitMsg",						"ExitAcceleratorMsg",					80, true)
		};

		JButton btn;
		
		x = 0;

		// Array order, not panel code, sets the position: Wireless ('6') appears before Advanced
		// ('5').
		for(int i = 0; i < buttons.length; ++i)
		{
			if(buttons[i]._bShow)
			{
				btn = initializeButton(resrc, skinInfo, buttons[i]._idText, buttons[i]._idAccelerator, x, buttons[i]._iWidth, buttons[i]._cPanel);

				_btns.addElement(btn);

				menuBarPanel.add(btn, null);

				// The current panel's button stays selected, so setEnabledButton skips it and
				// enable() never reactivates it.
				if(buttons[i]._cPanel == cSelectedPanelCode)
				{
					btn.setSelected(true);
					btn.setEnabled(false);

					btn.setBorder(new LineBorder(skinInfo.getMenuButtonBorderBackground()));
					btn.setBackground(skinInfo.getMenuButtonSelectionBackground());
					btn.setForeground(skinInfo.getMenuButtonSelectionForeground());
				}

				x += buttons[i]._iWidth;
			}
		}

		((JButton)_btns.lastElement()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		// With Firewall, Wireless and Support hidden the width is 120+80+100+80 = 380.
		menuBarPanel.setBounds(13, 3, x, MENUBAR_CY);
		// With no layout manager the panel keeps the bounds set in initializeButton.
		menuBarPanel.setLayout(null);

		return menuBarPanel;
	}


	/**
	 * cMenuCode is final so the click listener can post it later.
	 */
	private JButton initializeButton(ResourceBundle rb, CSkinInfo si, String strLabelId, String strAcceleratorId, int x, int width, final char cMenuCode)
	{
		JButton btn = new JButton();

		// on non-Windows systems use bold text
		if(MyToolkit.fetchOSVersion() != MyToolkit.WIN_OS ) 
		{
			btn.setFont(new Font("SansSerif", Font.BOLD, MyToolkit.getFontSz()));
		}

		btn.setText(rb.getString(strLabelId));
		btn.setBorder(new LineBorder(si.getMenuButtonBackground()));
		btn.setBackground(si.getMenuButtonBackground());
		btn.setForeground(si.getMenuButtonForeground());
		btn.setBounds(x, 0, width, MENUBAR_CY);
		btn.setHorizontalAlignment(SwingConstants.CENTER);
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Code 128 carries the panel code as the message text.
				SendMessageToMailBox(128, cMenuCode);
			}
		});

		// the first character of the accelerator resource is used as the mnemonic
		btn.setMnemonic((rb.getString(strAcceleratorId)).charAt(0));

		btn.addKeyListener(new MyMenuBarClosure2(this, cMenuCode));

		return btn;
	}


	// waits until the mailbox can accept a message for the receiver,
	// then posts the menu code as the message text
	protected void SendMessageToMailBox(int nMessageCode, final char cMenuCode)
	{
		try
		{
			final CMailBox mailbox = _mailbox;

			synchronized(mailbox)
			{
				while ( ! mailbox.canSend(_nTo) )
				{
					// Waiting releases the mailbox monitor so other threads can use it; the 250 ms
					// timeout rechecks canSend even without a notify.
					mailbox.wait(250L);
				}

				// send the message
				char[] c = new char[1];
				c[0] = cMenuCode;

				mailbox.sendMessage(_nTo, new String(c), nMessageCode, _nFrom);
				mailbox.notify();	// notify mailbox that it has one more message to process
			}
		}
		catch(InterruptedException ex)
		{
			// On interruption the message is not sent.
			System.out.println("Interruption error occurred:");
		}
	}


	public void disable()
	{
		// Stops one short of the end, so the Exit button stays usable.
		for (int i=0; i < _btns.size()-1; ++i)
		{
			setEnabledButton( (JButton)( _btns.elementAt(i) ), false);
		}
	}


	public void enable()
	{
		for (int i=0; i < _btns.size(); ++i)
		{
			setEnabledButton( (JButton)(_btns.elementAt(i) ), true);
		}
	}


	protected void setEnabledButton(JButton btn, boolean fEnabled)
	{
		if ( btn.isSelected() )
		{
			return;
		}

		btn.setEnabled(fEnabled);
	}
}
