/*
 * Makes Enter in the NotifyPPPoE dialog run jConfirmButton_action, the same action as its confirm
 * button.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NotifyPPPoEClosure extends KeyAdapter {

  private final NotifyPPPoE dialog;

  NotifyPPPoEClosure(NotifyPPPoE dialog) {
    this.dialog = dialog;
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      dialog.jConfirmButton_action();
    }
  }
}
