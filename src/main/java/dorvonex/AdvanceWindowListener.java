/*
 * On opening and on each activation, puts the binary file field's caret at the start, focuses that
 * field and raises the Advance window.
 */
package dorvonex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AdvanceWindowListener extends WindowAdapter {

  private final Advance advance;


  AdvanceWindowListener(Advance advance) {
    this.advance = advance;
  }


  public void windowOpened(WindowEvent e) {
    advance.BinaryFileField.setCaretPosition(0);
    advance.BinaryFileField.requestFocus();
    advance.toFront();
  }


  public void windowActivated(WindowEvent e) {
    advance.BinaryFileField.setCaretPosition(0);
    advance.BinaryFileField.requestFocus();
    advance.toFront();
  }


  /**
   * Closing is left to the dialog's own handler.
   */
  public void windowClosing(WindowEvent e) {
    advance.this_windowClosing(e);
  }

}//End class AdvanceWindowListener
