/*
 * Focus listener for the repeat password handler; as with the old password listener, a set
 * bFocusSynchro flag swallows one focus gain and is reset.
 */
package dorvonex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AdvSetPasswordClosure9 extends FocusAdapter
{
	AdvSetPasswordClosure9(AdvSetPassword adaptee) {this.adaptee = adaptee;}

	private final AdvSetPassword adaptee;

	@Override
	public void focusGained(FocusEvent e)
	{
		if(adaptee.bFocusSynchro == true) {adaptee.bFocusSynchro = false; return;}
		adaptee.jRepeatPasswordField_focusGained(e);
	}
}
