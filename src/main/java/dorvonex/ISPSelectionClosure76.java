/*
 * On a window-closing request, logs to standard output and then calls the owner's Set_Exit, unless
 * the closing window's default close operation is DO_NOTHING_ON_CLOSE.
 */
package dorvonex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

class ISPSelectionClosure76 extends WindowAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure76(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        System.out.println("Windows listener invoked .... ");
        // The event's window is cast to ISPSelection, so a window of any other type here throws
        // ClassCastException.
        ISPSelection ISP_dialog = (ISPSelection)e.getWindow();
        if (ISP_dialog.getDefaultCloseOperation() == WindowConstants.DO_NOTHING_ON_CLOSE) {
            System.out.println("Windows listener doing nothing .... ");
        } else {
            this.owner.Set_Exit();
        }
    }
}
