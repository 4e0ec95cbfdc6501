/*
 * Key listener that runs the exit action when Enter is released; other keys, and the press and
 * type phases, do nothing.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AdvSetPasswordClosure6 extends KeyAdapter
{
	AdvSetPasswordClosure6(AdvSetPassword adaptee) {this.adaptee = adaptee;}

	private final AdvSetPassword adaptee;

	@Override	
	public void keyReleased(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			adaptee.jExitButton_action();
		}
	}
}
