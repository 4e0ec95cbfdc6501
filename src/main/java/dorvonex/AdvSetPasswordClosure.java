/*
 * Key listener that reruns the form's field checks and the old password limit check on each key
 * press, type and release. Releasing Enter runs the apply action, but only while the apply button
 * is enabled.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AdvSetPasswordClosure extends KeyAdapter
{
	AdvSetPasswordClosure(AdvSetPassword adaptee) {this.adaptee = adaptee;}

	private final AdvSetPassword adaptee;

	@Override	
	public void keyTyped(KeyEvent e)
	{
		adaptee.AllFields_TextCheck();
		adaptee.OldPassword_CheckTextLimit();
	}

	@Override	
	public void keyReleased(KeyEvent e)
	{
		adaptee.AllFields_TextCheck();
		adaptee.OldPassword_CheckTextLimit();
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			if(adaptee.jApplyButton.isEnabled()) adaptee.jApplyButton_action();
		}
	}

	@Override	
	public void keyPressed(KeyEvent e)
	{
		// A key press is handled as if the old password field gained focus, with null since there
		// is no focus event.
		adaptee.jOldPasswordField_focusGained(null);
		adaptee.AllFields_TextCheck();
		adaptee.OldPassword_CheckTextLimit();
	}
}
