/*
 * Focus listener that passes every focus gain, with its event, to the new password handler,
 * without checking bFocusSynchro.
 */
package dorvonex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AdvSetPasswordClosure8 extends FocusAdapter
{
	AdvSetPasswordClosure8(AdvSetPassword adaptee) {this.adaptee = adaptee;}

	private final AdvSetPassword adaptee;

	@Override
	public void focusGained(FocusEvent e)
	{
		adaptee.jNewPasswordField_focusGained(e);
	}
}
