/*
 * Handles the status window closing by posting an "exit" message from m_nFrom to m_nTo through the
 * dialog's shared mailbox, once the mailbox accepts one.
 */
package dorvonex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StatusWindowListener extends WindowAdapter
{
	private Status _dialog;
		
	StatusWindowListener( Status dialog)
	{
		_dialog=dialog;
	}
		
	public void windowClosing(WindowEvent e)
	{
		try
		{
			synchronized( _dialog.mailBox) 
			{
				while(!_dialog.mailBox.canSend(_dialog.m_nTo))
					_dialog.mailBox.wait(250);
				_dialog.mailBox.sendMessage(_dialog.m_nTo, "exit", 0, _dialog.m_nFrom);
				// Wakes one thread waiting on the mailbox so it can pick up the exit message.
				_dialog.mailBox.notify();
			}
		}
		catch (InterruptedException ex)
		{
			System.out.println("Interruption error occurred:");
		}
	}
}
