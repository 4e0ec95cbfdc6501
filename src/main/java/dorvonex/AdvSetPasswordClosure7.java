/*
 * Focus listener that forwards focus gains to the old password handler, except that a set
 * bFocusSynchro flag swallows one gain and is cleared.
 */
package dorvonex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AdvSetPasswordClosure7 extends FocusAdapter
{
	AdvSetPasswordClosure7(AdvSetPassword adaptee) {this.adaptee = adaptee;}

	private final AdvSetPassword adaptee;

	@Override
	public void focusGained(FocusEvent e)
	{
		if(adaptee.bFocusSynchro == true) {adaptee.bFocusSynchro = false; return;}
		adaptee.jOldPasswordField_focusGained(e);
	}
}
