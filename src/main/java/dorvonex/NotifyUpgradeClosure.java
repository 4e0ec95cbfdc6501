/*
 * Makes Enter in the NotifyUpgrade dialog run jConfirmButton_action, the same action as its
 * confirm button.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NotifyUpgradeClosure extends KeyAdapter {

  private final NotifyUpgrade dialog;

  NotifyUpgradeClosure(NotifyUpgrade dialog) {
    this.dialog = dialog;
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      dialog.jConfirmButton_action();
    }
  }
}
