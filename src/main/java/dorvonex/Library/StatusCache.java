/*
 * Holds a snapshot of router status strings and connection parameters, and saves them as key/value
 * pairs in section CURRENTSTATUS of an ini file. WriteCache encodes each string with String2Ini so
 * that characters significant to ini syntax survive. ReadCurrentCache reverses that encoding with
 * Ini2String. ResetCache clears every field and writes the empty state. File errors are printed,
 * not thrown, so ReadCurrentCache returns an object even when the file cannot be read.
 */
package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;

/** ***** */
/* */
/** Cache of the router status, stored in an ini file */
/* */
/** ***** */
public class StatusCache {
    /**
     * Static and mutable: changing it redirects every no-argument read, write and reset.
     */
    public static String strDefaultCache = "status.ini";

    public String strADSLState = "";
    public String strATMState = "";
    public String strConnState = "";
    public String strPPPoEState = "";
    public String strPPPoAState = "";
    public String strIPoABridgeState = "";
    public String strIPoARoutedState = "";
    public String strIPoAMERState = "";
    public String strIFState = "";
    public String strPingState = "";

    public String strVPI = "";
    public String strVCI = "";
    public String strEncapsulation = "";
    public String strProtocol = "";
    /**
     * Defaults to true and is stored as the literal text "true" or "false".
     */
    public boolean bPingProtocol = true;
    public String strInterfaceName = "";

    /**
     * ReadCurrentCache sets this on every return. WriteCache sets it only when strPingState is
     * non-empty, and ResetCache clears it.
     */
    public boolean bUsingCache = false;
    public boolean bApplyDone = false;

    /* ****** */
    /* Convert a string to a form that can be stored in the ini file */
    /* put '=', '[', ']', '\r' and '\n' into specific characters */
    /* ****** */
    public static String String2Ini(String x) {
        x = x.replace('=', '\u00fe');
        x = x.replace('[', '\u00fd');
        x = x.replace(']', '\u00fc');
        x = x.replace('\r', '\u00fb');
        x = x.replace('\n', '\u00fa');
        return x;
    }


    /* ****** */
    /* Convert information read from the ini file to real string */
    /* put '\r' and '\n' into normal lines */
    /* ****** */
    public static String Ini2String(String x) {
        x = x.replace('\u00fe', '=');
        x = x.replace('\u00fd', '[');
        x = x.replace('\u00fc', ']');
        x = x.replace('\u00fb', '\r');
        x = x.replace('\u00fa', '\n');
        return x;
    }


    /* ****** */
    /* Send the cache variables to the default ini file */
    /*  */
    /* ****** */
    public void WriteCache() {
        WriteCache(strDefaultCache);
    }

    /* ****** */
    /* Send the cache variables to the ini file */
    /*  */
    /* ****** */
    public void WriteCache(String strFile) {
        try {
            CFileIni cacheFile = new CFileIni(strFile, true);
            try {
                String strSection = "CURRENTSTATUS";
                // Each field goes under a fixed key that ReadCurrentCache matches exactly, so
                // renaming a key here needs the same change there.
                cacheFile.writeString(strSection, "ADSLState", String2Ini(strADSLState), true);
                cacheFile.writeString(strSection, "ATMState", String2Ini(strATMState), true);
                cacheFile.writeString(strSection, "ConnState", String2Ini(strConnState), true);
                cacheFile.writeString(strSection, "PPPoEState", String2Ini(strPPPoEState), true);
                cacheFile.writeString(strSection, "PPPoAState", String2Ini(strPPPoAState), true);
                cacheFile.writeString(strSection, "IPoABridgeState", String2Ini(strIPoABridgeState), true);
                cacheFile.writeString(strSection, "IPoARoutedState", String2Ini(strIPoARoutedState), true);
                cacheFile.writeString(strSection, "IPoAMERState", String2Ini(strIPoAMERState), true);
                cacheFile.writeString(strSection, "IFState", String2Ini(strIFState), true);
                cacheFile.writeString(strSection, "PingState", String2Ini(strPingState), true);

                cacheFile.writeString(strSection, "VPI", String2Ini(strVPI), true);
                cacheFile.writeString(strSection, "VCI", String2Ini(strVCI), true);
                cacheFile.writeString(strSection, "Encapsulation", String2Ini(strEncapsulation), true);
                cacheFile.writeString(strSection, "Protocol", String2Ini(strProtocol), true);
                // Written without encoding. When read back, any value other than "false" counts as
                // true.
                if (bPingProtocol) {
                    cacheFile.writeString(strSection, "PingProtocol", "true", true);
                } else {
                    cacheFile.writeString(strSection, "PingProtocol", "false", true);
                }
                cacheFile.writeString(strSection, "InterfaceName", String2Ini(strInterfaceName), true);
            } catch (IOException e) {
                System.out.println("WriteCurrentSettings an IOerror occurred: " + e.getMessage());
            }
        } catch (FileNotFoundException e) {
            System.out.println("WriteCurrentSettings a Fileerror occurred: " + e.getMessage());
        }
        // Checked even when writing failed.
        if (strPingState.length() > 0) {
            bUsingCache = true;
        }
    }


    /* ****** */
    /* Reset the cache variables in the default ini file */
    /*  */
    /* ****** */
    public void ResetCache() {
        ResetCache(strDefaultCache);
    }

    /* ****** */
    /* Reset the cache variables to the default one */
    /* ****** */
    public void ResetCache(String strFile) {
        System.out.println("StatusCache::ResetCache()");
        // Memory is cleared before writing, so the file receives empty strings and PingProtocol
        // true. bUsingCache stays false because strPingState is now empty.
        strADSLState = "";
        strATMState = "";
        strConnState = "";
        strPPPoEState = "";
        strPPPoAState = "";
        strIPoABridgeState = "";
        strIPoARoutedState = "";
        strIPoAMERState = "";
        strIFState = "";
        strPingState = "";

        strVPI = "";
        strVCI = "";
        strEncapsulation = "";
        strProtocol = "";
        bPingProtocol = true;
        strInterfaceName = "";

        bUsingCache = false;
        bApplyDone = false;
        WriteCache(strFile);
    }

    public static StatusCache ReadCurrentCache() {
        return ReadCurrentCache(strDefaultCache);
    }

    public static StatusCache ReadCurrentCache(String strFile) {
        System.out.println("StatusCache::ReadCurrentCache()");
        // Starts from the defaults, so keys absent from the file, or a missing file, leave the
        // fields empty and PingProtocol true.
        StatusCache cacheSettings = new StatusCache();
        try {
            CFileIni cacheFile = new CFileIni(strFile);
            try {
                String strSection = "CURRENTSTATUS";
                CStringList keys = cacheFile.readSection(strSection);
                String key = null;
                if (keys != null) {
					int i = 0;
					while (i < keys.GetCount()) {
						key = keys.Get(i);
						// Keys are trimmed, then compared case-sensitively. Unknown keys are
						// skipped.
						key = key.trim();
						String value = cacheFile.readString(strSection, key);

						if (key.compareTo("ADSLState")==0) {
							cacheSettings.strADSLState = Ini2String(value);
						} else if (key.compareTo("ATMState")==0) {
							cacheSettings.strATMState = Ini2String(value);
						} else if (key.compareTo("ConnState")==0) {
							cacheSettings.strConnState = Ini2String(value);
						} else if (key.compareTo("PPPoEState")==0) {
							cacheSettings.strPPPoEState = Ini2String(value);
						} else if (key.compareTo("PPPoAState")==0) {
							cacheSettings.strPPPoAState = Ini2String(value);
						} else if (key.compareTo("IPoABridgeState")==0) {
							cacheSettings.strIPoABridgeState = Ini2String(value);
						} else if (key.compareTo("IPoARoutedState")==0) {
							cacheSettings.strIPoARoutedState = Ini2String(value);
						} else if (key.compareTo("IPoAMERState")==0) {
							cacheSettings.strIPoAMERState = Ini2String(value);
						} else if (key.compareTo("IFState")==0) {
							cacheSettings.strIFState = Ini2String(value);
						} else if (key.compareTo("PingState")==0) {
							cacheSettings.strPingState = Ini2String(value);
						} else if (key.compareTo("VPI")==0) {
							cacheSettings.strVPI = Ini2String(value);
						} else if (key.compareTo("VCI")==0) {
							cacheSettings.strVCI = Ini2String(value);
						} else if (key.compareTo("Encapsulation")==0) {
							cacheSettings.strEncapsulation = Ini2String(value);
						} else if (key.compareTo("Protocol")==0) {
							cacheSettings.strProtocol = Ini2String(value);
						} else if (key.compareTo("PingProtocol")==0) {
							// Any value other than exactly "false", including an empty one, gives
							// true.
							cacheSettings.bPingProtocol = (Ini2String(value).compareTo("false")!=0);
						} else if (key.compareTo("InterfaceName")==0) {
							cacheSettings.strInterfaceName = Ini2String(value);
						}
						i++;
					}
                }
            } catch (IOException e) {
                System.out.println("StatusCache an IOerror occurred: " + e.getMessage());
            }
        } catch (FileNotFoundException e) {
            System.out.println("StatusCache a Fileerror occurred: " + e.getMessage());
            System.out.println("StatusCache recovered using default settings");
        }
        // Set even when the file could not be read, so this flag does not tell defaults apart from
        // cached data.
        cacheSettings.bUsingCache = true;
        return cacheSettings;
    }
}
