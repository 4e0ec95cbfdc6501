/*
 * Key listener that runs the apply action when Enter is released, but only while the apply button
 * is enabled; other keys are ignored.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AdvSetPasswordClosure4 extends KeyAdapter
{
	AdvSetPasswordClosure4(AdvSetPassword adaptee) {this.adaptee = adaptee;}

	private final AdvSetPassword adaptee;

	@Override	
	public void keyReleased(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			if(adaptee.jApplyButton.isEnabled()) adaptee.jApplyButton_action();
		}
	}
}
