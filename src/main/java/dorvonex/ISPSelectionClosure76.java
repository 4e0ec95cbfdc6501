package dorvonex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ISPSelectionClosure76 extends WindowAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure76(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        System.out.println("Windows listener invoked .... ");
        ISPSelection ISP_dialog = (ISPSelection)((Object)e.getWindow());
        // 0 is DO_NOTHING_ON_CLOSE
        if (ISP_dialog.getDefaultCloseOperation() == 0) {
            System.out.println("Windows listener doing nothing .... ");
        } else {
            this.owner.Set_Exit();
        }
    }
}
