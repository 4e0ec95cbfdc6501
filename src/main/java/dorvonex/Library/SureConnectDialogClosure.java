package dorvonex.Library;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards each activation of the window to SureConnectDialog.this_windowActivated, passing the
 * event unchanged.
 */
class SureConnectDialogClosure extends WindowAdapter
{
	private final SureConnectDialog _dialog;

	SureConnectDialogClosure(SureConnectDialog dialog)
	{
		_dialog = dialog;
	}

	public void windowActivated(WindowEvent e)
	{
		_dialog.this_windowActivated(e);
	}
}
