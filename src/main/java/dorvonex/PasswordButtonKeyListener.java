/*
 * Passes each key press on the password button to the Advance dialog, with no key filtering here.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordButtonKeyListener extends KeyAdapter {

  private final Advance advance;


  PasswordButtonKeyListener(Advance advance) {
    this.advance = advance;
  }


  public void keyPressed(KeyEvent e) {
    advance.PasswordButton_keyPressed(e);
  }

}//End class PasswordButtonKeyListener
