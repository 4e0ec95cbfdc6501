/*
 * Window listener that calls the firewall's SetAppropriateFocus both when the window first opens
 * and again each time it is activated.
 */
package dorvonex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FirewallClosure29 extends WindowAdapter {

  private final Firewall firewall;

  FirewallClosure29(Firewall firewall) {
    this.firewall = firewall;
  }

  public void windowOpened(WindowEvent e) {
    firewall.SetAppropriateFocus();
  }

  public void windowActivated(WindowEvent e) {
    firewall.SetAppropriateFocus();
  }
}
