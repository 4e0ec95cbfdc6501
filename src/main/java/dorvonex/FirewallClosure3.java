/*
 * Mouse listener that forwards each click, unchanged, to the firewall's jURLFilter_mouseClicked
 * handler.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirewallClosure3 extends MouseAdapter {

  private final Firewall firewall;

  FirewallClosure3(Firewall firewall) {
    this.firewall = firewall;
  }

  public void mouseClicked(MouseEvent e) {
    firewall.jURLFilter_mouseClicked(e);
  }
}
