/*
 * On Enter, sends the menu code this listener was built with to the mailbox with type 128, the
 * type SureConnect.dispatch hands to menu().
 */
package dorvonex.Library;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MyMenuBarClosure2 extends KeyAdapter
{
	private final MyMenuBar _menuBar;
	private final char _cMenuCode;

	MyMenuBarClosure2(MyMenuBar menuBar, char cMenuCode)
	{
		_menuBar = menuBar;
		_cMenuCode = cMenuCode;
	}

	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			_menuBar.SendMessageToMailBox(128, _cMenuCode);
		}
	}
}
