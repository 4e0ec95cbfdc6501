/*
 * Forwards every key press, not only Enter, to Status.jRefreshButton_keyPressed.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class StatusClosure extends KeyAdapter
{
	private Status _dialog;
		
	StatusClosure( Status dialog)
	{
		_dialog=dialog;
	}
		
	public void keyPressed(KeyEvent e)
	{
		_dialog.jRefreshButton_keyPressed(e);
	}
}
