/*
 * Forwards each key release in the binary file field to the Advance dialog, which decides how to
 * react.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BinaryFileFieldKeyListener extends KeyAdapter {

  private final Advance advance;


  BinaryFileFieldKeyListener(Advance advance) {
    this.advance = advance;
  }


  public void keyReleased(KeyEvent e) {
    advance.BinaryFileField_keyReleased(e);
  }

}//End class BinaryFileFieldKeyListener
