/*
 * Steers keyboard focus whenever the ISPSelection dialog is opened or activated, with both
 * handlers running the same steps. An enabled apply button takes focus first; otherwise, on
 * systems other than Mac OS, a newly built CSkinInfo picks the country choice, the ISP list, or
 * the window itself. The dialog is brought to the front in every case.
 */
package dorvonex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import dorvonex.Library.CSkinInfo;
import dorvonex.Library.MyToolkit;
import dorvonex.Library.SureConnectFrame;

class ISPSelectionClosure77 extends WindowAdapter {
    private final ISPSelection owner;

    ISPSelectionClosure77(ISPSelection isp) {
        this.owner = isp;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        if (this.owner.jApplyButton.isEnabled()) {
            this.owner.jApplyButton.requestFocus();
        } else if (MyToolkit.fetchOSVersion() != MyToolkit.MAC_OS) {
            CSkinInfo skinInfo = new CSkinInfo(SureConnectFrame.m_bFirewallSupport);
            // The flag list option is tested first, so when both options equal 1 the country
            // choice gets focus rather than the ISP list.
            if (skinInfo.GetFlagListOption() == 1) {
                this.owner.jChoiceCountry.requestFocus();
            } else if (skinInfo.GetISPandFlagListOption() == 1) {
                this.owner.jISPList.requestFocus();
            } else {
                this.owner.requestFocusInWindow();
            }
        }
        this.owner.toFront();
    }

    @Override
    public void windowActivated(WindowEvent e) {
        if (this.owner.jApplyButton.isEnabled()) {
            this.owner.jApplyButton.requestFocus();
        } else if (MyToolkit.fetchOSVersion() != MyToolkit.MAC_OS) {
            CSkinInfo skinInfo = new CSkinInfo(SureConnectFrame.m_bFirewallSupport);
            if (skinInfo.GetFlagListOption() == 1) {
                this.owner.jChoiceCountry.requestFocus();
            } else if (skinInfo.GetISPandFlagListOption() == 1) {
                this.owner.jISPList.requestFocus();
            } else {
                this.owner.requestFocusInWindow();
            }
        }
        this.owner.toFront();
    }
}
