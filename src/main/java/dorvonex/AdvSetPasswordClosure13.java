/*
 * Stops a closing window from just closing: the close routes to AdvSetPassword's
 * jApplyButton_cancel, the same path as cancelling.
 */
package dorvonex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AdvSetPasswordClosure13 extends WindowAdapter
{
	AdvSetPasswordClosure13(AdvSetPassword adaptee) {this.adaptee = adaptee;}

	private final AdvSetPassword adaptee;

	@Override
	public void windowClosing(WindowEvent e)
	{
		adaptee.jApplyButton_cancel();
	}
}
