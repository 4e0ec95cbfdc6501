/*
 * Logs each mouse click to standard output and passes the event on to the firewall's setup click
 * handler.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirewallClosure2 extends MouseAdapter {

    private final Firewall firewall;

    FirewallClosure2(Firewall firewall) {
        this.firewall = firewall;
    }

    public void mouseClicked(MouseEvent e) {
        System.out.println("FIREWALL: jSubMenu.jSetupBullet mouseClicked");
        firewall.jSetup_mouseClicked(e);
    }
}
