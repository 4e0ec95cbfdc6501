/*
 * Holds firewall setup state: enable flags for firewall, TAD, CHAT and peer-to-peer, matching
 * checked flags plus a save flag, and a date range built for the given locale.
 */
package dorvonex;

import java.util.Locale;

import dorvonex.Library.CDateTime;

public class CFWSetUpFields {

    public boolean m_bEnableFirewall, m_bEnableTAD, m_bEnableCHAT, m_bEnablePeer_to_Peer;
    public CDateTime	WKDateFrom, WKDateTo;
    public boolean bFirewall_checked, bTAD_checked, bCHAT_checked, bP2P_checked, bSave_checked;

    CFWSetUpFields(Locale locale){
        m_bEnableFirewall = false;
        m_bEnableTAD = false;
        WKDateFrom=null;
        WKDateTo=null;

        m_bEnableCHAT=false;
        m_bEnablePeer_to_Peer=false;

        bFirewall_checked = false;
        bSave_checked = false;

        bCHAT_checked=false;
        // Only the TAD checked flag starts true; every other flag starts false.
        bTAD_checked = true;
        bP2P_checked = false;

        // Replaces the nulls set above, so both dates are non-null once the constructor returns.
        WKDateFrom = new CDateTime(locale);
        WKDateTo = new CDateTime(locale);
    }
}
