/*
 * Mouse listener that prints a log line for each click, then runs the firewall's
 * jEnableFirewall_Action and only afterwards calls enableApply.
 */
package dorvonex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirewallClosure9 extends MouseAdapter {

    private final Firewall firewall;

    FirewallClosure9(Firewall firewall) {
        this.firewall = firewall;
    }

    public void mouseClicked(MouseEvent e) {
        System.out.println("FIREWALL: jEnableFirewall mouseClicked");
        firewall.jEnableFirewall_Action();
        firewall.enableApply();
    }
}
