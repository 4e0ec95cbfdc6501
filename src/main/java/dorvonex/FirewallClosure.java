/*
 * Mouse listener that prints a log line to standard output for each click, then hands the event to
 * the firewall's jSetup_mouseClicked.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirewallClosure extends MouseAdapter {

    private final Firewall firewall;

    FirewallClosure(Firewall firewall) {
        this.firewall = firewall;
    }

    public void mouseClicked(MouseEvent e) {
        System.out.println("FIREWALL: jSubMenu.jSetup mouseClicked");
        firewall.jSetup_mouseClicked(e);
    }
}
