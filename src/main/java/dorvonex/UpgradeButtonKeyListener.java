/*
 * Turns key presses on the upgrade button into calls to the Advance dialog's handler.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class UpgradeButtonKeyListener extends KeyAdapter {

  private final Advance advance;


  UpgradeButtonKeyListener(Advance advance) {
    this.advance = advance;
  }


  public void keyPressed(KeyEvent e) {
    // Only Enter on an enabled button goes through, so a disabled button ignores every key.
    if (advance.UpgradeButton.isEnabled() && (e.getKeyCode() == KeyEvent.VK_ENTER)) {
      advance.UpgradeButton_keyPressed(e);
    }//end if
  }

}//End class UpgradeButtonKeyListener
