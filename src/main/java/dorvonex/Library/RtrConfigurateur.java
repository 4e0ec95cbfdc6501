/*
 * Builds a script of router commands and runs it over a socket session. Each script step is held
 * across six lists at the same index: command, expected reply, first timeout, full timeout, retry
 * count and option flags. The init methods, the dialRooter overloads, setUserPassword and
 * setRestore fill these lists, mostly through FillCmdList, which reads a section of an ini file
 * and substitutes placeholders. beginSession opens or reuses the socket, hands the lists to a
 * ReadStreams thread and reports to the parent through the mailbox. closeSession stops that
 * thread, closes the socket only when asked to, and empties the lists so the next script starts
 * fresh.
 */
package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;

/** ***** */
/*  */
/** Methods that are used */
/** to configure the router */
/* */
/** ***** */
public class RtrConfigurateur {
    /**
     * Shared by all instances. The first beginSession in the process sleeps 2000 ms before
     * connecting, and every later one sleeps only 200 ms.
     */
    private static boolean bStarted = false;
    private String host;
    private String hostAddress;
    /**
     * FillCmdList reopens this ini file on every call, so setConfigFileName must be called before
     * the script is filled.
     */
    private String configFile = "config.dat";
    /**
     * Kept across sessions. beginSession reuses it while it is non-null, and closeSession nulls it
     * only when it actually closes it.
     */
    private Socket sock;
    /**
     * Passed to ReadStreams as its start value. It is reset to -3 when a socket is opened or
     * closed, and set to 0 when closeSession leaves the socket open for the next session.
     */
    private int m_StartCommand = -3;
    private ReadStreams readStream;
    /**
     * The six script lists must grow together: the entries for one step share the same index in
     * every list. Timeouts and retry counts are stored as decimal text.
     */
    private CStringList m_strlistRep = new CStringList();
    private CStringList m_strlistCmd = new CStringList();
    private CStringList m_strlistFirstT = new CStringList();
    private CStringList m_strlistFullT = new CStringList();
    private CStringList m_strlistRetry = new CStringList();
    /**
     * Option flags come from the leading '*', '%', '$' and '&' characters of an ini key. A single
     * space is stored when there are none; dialRooter(CStringList, CStringList) stores "" instead.
     */
    private CStringList m_strlistOpt = new CStringList();
    private CMailBox mailBox = null;
    /**
     * Mailbox slot of the recipient of status messages; it stays 0 until setParent is called.
     */
    private int nParent = 0;
    /**
     * Forwarded to ReadStreams.setSuccessAnswer; the default is -1.
     */
    private int nAnswer = -1;
    /**
     * Only dialRooter(String) updates this; the other fill methods leave it unchanged.
     */
    private String m_strSection = new String("");

    /**
     * No connection is made here. The host is used only when beginSession opens the socket.
     */
    public RtrConfigurateur(String host, CMailBox mailBox) {
        this.host = host;
        this.mailBox = mailBox;
    }

    /** ***** */
    /*  */
    /** Set the object to notify of static run on the configuration */
    /*  */
    /** ***** */
    public void setParent(int n) {
        nParent = n;
    }

    /** ***** */
    /*  */
    /** get the configuration file section name of the latest commands */
    /*  */
    /** ***** */
    public String getSectionName() {
        return m_strSection;
    }


    /** ***** */
    /*  */
    /** Set the name of the file with commands inside */
    /*  */
    /** ***** */
    public void setConfigFileName(String s) {
        configFile = s;
    }

    /** ***** */
    /*  */
    /** Set the code to notify at the end of the run */
    /* of configuration */
    /*  */
    /** ***** */
    public void setSuccessAnswer(int n) {
        nAnswer = n;
    }

    /** ***** */
    /*  */
    /** Replace a string into another one for all */
    /*  */
    /** ***** */
    public static String replace(String line, String strKey, String strValue) {
        // Builds the result from left to right. Each pass copies the text before the next match,
        // appends strValue, then goes on after the match, so inserted text is never rescanned.
        // Example: replace("a<x>b<x>", "<x>", "1") gives "a1b1". strKey must be non-empty, because
        // an empty key matches at index 0 on every pass.
        String strReturn = new String();
        int index = -1;
        int nSizeKey = strKey.length();
        while (true) {
            index = line.indexOf(strKey);
            if (index != -1) {
                int nSizeLine = line.length();
                strReturn += line.substring(0, index);
                strReturn += strValue;
                line = line.substring(index + nSizeKey, nSizeLine);
            } else {
                break;
            }
        }
        strReturn += line;
        return strReturn;
    }

    /** ***** */
    /*  */
    /** Get the commands to send from one config. bloc */
    /*  */
    /** ***** */
    private void FillCmdList(boolean bReset, String strSection, CStringList strlistKey, CStringList strlistValue) {
        // Each key in section strSection is a command. Its value has the form
        // reply[,firstTimeout[,fullTimeout[,retry]]]. With bReset the six lists are emptied first;
        // otherwise the steps are appended to the current script. File and IO errors are only
        // printed, and any steps already added stay in the lists.
        try {
            CFileIni commandsFile = new CFileIni(configFile);
            String strCmd = null;
            try {
                // The reset happens only after the file has opened, so a missing file leaves the
                // previous script in place.
                if (bReset) {
                    m_strlistRep.RemoveAll();
                    m_strlistCmd.RemoveAll();
                    m_strlistFirstT.RemoveAll();
                    m_strlistFullT.RemoveAll();
                    m_strlistRetry.RemoveAll();
                    m_strlistOpt.RemoveAll();
                }
                System.out.println("Dialing section [" + strSection + "]");
                CStringList keys = commandsFile.readSection(strSection);
                // A section that does not exist yields null, and nothing is added.
                if (keys != null) {
                    int i = 0;
                    while (i < keys.GetCount()) {
                        strCmd = keys.Get(i);
                        String strValue = commandsFile.readString(strSection, strCmd);
                        String strRep = null;
                        String sTime1 = "0";
                        String sTime2 = "0";
                        String sRetry = "0";
                        String strOpt = new String();
                        // The option prefixes are checked once each, in the fixed order *, %, $,
                        // &. So "*$cmd" gives options "*$" and command "cmd". But "$*cmd" gives
                        // options "$" and command "*cmd".
                        if ((strCmd.length() > 0) && (strCmd.charAt(0) == '*')) {
                            strCmd = strCmd.substring(1);
                            strOpt += "*";
                        }
                        if ((strCmd.length() > 0) && (strCmd.charAt(0) == '%')) {
                            strCmd = strCmd.substring(1);
                            strOpt += "%";
                        }
                        if ((strCmd.length() > 0) && (strCmd.charAt(0) == '$')) {
                            strCmd = strCmd.substring(1);
                            strOpt += "$";
                        }
                        if ((strCmd.length() > 0) && (strCmd.charAt(0) == '&')) {
                            strCmd = strCmd.substring(1);
                            strOpt += "&";
                        }
                        int first = -1;
                        int second = -1;
                        int third = -1;
                        // Example: the value "> , 500, 2000, 1" splits into reply ">", first
                        // "500", full "2000" and retry "1" once trimmed. Missing trailing fields
                        // keep "0". Any commas after the third one stay inside the retry text.
                        first = strValue.indexOf(',');
                        if (first == -1) {
                            strRep = strValue;
                        } else {
                            strRep = strValue.substring(0, first);
                            second = strValue.indexOf(',', first + 1);
                            if (second == -1) {
                                sTime1 = strValue.substring(first + 1);
                            } else {
                                sTime1 = strValue.substring(first + 1, second);
                                third = strValue.indexOf(',', second + 1);
                                if (third == -1) {
                                    sTime2 = strValue.substring(second + 1);
                                } else {
                                    sTime2 = strValue.substring(second + 1, third);
                                    sRetry = strValue.substring(third + 1);
                                }
                            }
                        }
                        strRep = strRep.trim();
                        sTime1 = sTime1.trim();
                        sTime2 = sTime2.trim();
                        sRetry = sRetry.trim();
                        // Each key is applied in list order to both the command and the reply. A
                        // substituted value that contains a later key is therefore replaced again
                        // by that later pass.
                        int j = 0;
                        while (j < strlistKey.GetCount()) {
                            String sKey = strlistKey.Get(j);
                            String sValue = strlistValue.Get(j);
                            strCmd = RtrConfigurateur.replace(strCmd, sKey, sValue);
                            strRep = RtrConfigurateur.replace(strRep, sKey, sValue);
                            j++;
                        }
                        j = 0;
                        // Turns the two-character escapes backslash-r, backslash-n and backslash-t
                        // into real CR, LF and tab characters. This applies only to the reply, and
                        // only after substitution, so substituted values are unescaped too. Each
                        // hit shortens the string by one, and the inserted character is never a
                        // backslash.
                        while ((j + 1) < strRep.length()) {
                            if ((strRep.charAt(j) == '\\') && (strRep.charAt(j + 1) == 'r')) {
                                strRep = strRep.substring(0, j) + "\r" + strRep.substring(j + 2);
                            } else {
                                if ((strRep.charAt(j) == '\\') && (strRep.charAt(j + 1) == 'n')) {
                                    strRep = strRep.substring(0, j) + "\n" + strRep.substring(j + 2);
                                } else {
                                    if ((strRep.charAt(j) == '\\') && (strRep.charAt(j + 1) == 't')) {
                                        strRep = strRep.substring(0, j) + "\t" + strRep.substring(j + 2);
                                    }
                                }
                            }
                            j++;
                        }
                        // Exactly one entry per key goes into each of the six lists, which keeps
                        // their indices aligned.
                        m_strlistCmd.AddTail(strCmd);
                        m_strlistRep.AddTail(strRep);
                        m_strlistFirstT.AddTail(sTime1);
                        m_strlistFullT.AddTail(sTime2);
                        m_strlistRetry.AddTail(sRetry);
                        if (strOpt.length() > 0) {
                            m_strlistOpt.AddTail(strOpt);
                        } else {
                            m_strlistOpt.AddTail(" ");
                        }
                        i++;
                    }
                }
            } catch (IOException e) {
                System.out.println("initADSL an IOerror occurred: " + e.getMessage());
            }
        } catch (FileNotFoundException e) {
            System.out.println("initADSL an Fileerror occurred: " + e.getMessage());
        }
    }

    /** ***** */
    /*  */
    /** Get the commands to send from Auto-configure */
    /*  */
    /** ***** */
    public void initADSL(String vpi, String vci, String strFirstResponse, String auth, String loop, String mode, String user, String password, String ipaddr, String mask, String dns1, String dns2, String strRoute, String nb) {
        // Maps each placeholder to its argument, then builds the script from two sections. RESET
        // is read first and clears the lists. The section named strFirstResponse followed directly
        // by loop is appended after it. Example: "PPPOE" and "1" would read section "PPPOE1".
        CStringList strlistKey = new CStringList();
        CStringList strlistValue = new CStringList();
        strlistKey.AddTail("<vpi>");
        strlistValue.AddTail(vpi);
        strlistKey.AddTail("<vci>");
        strlistValue.AddTail(vci);
        strlistKey.AddTail("<auth>");
        strlistValue.AddTail(auth);
        strlistKey.AddTail("<mode>");
        strlistValue.AddTail(mode);
        strlistKey.AddTail("<user>");
        strlistValue.AddTail(user);
        strlistKey.AddTail("<pass>");
        // An empty password substitutes nothing for <pass>. Otherwise the whole option text
        // "--password value" is inserted, so the section puts <pass> where that option belongs.
        if (password.length() == 0) {
            strlistValue.AddTail("");
        } else {
            strlistValue.AddTail("--password " + password);
        }
        strlistKey.AddTail("<ipaddr>");
        strlistValue.AddTail(ipaddr);
        strlistKey.AddTail("<mask>");
        strlistValue.AddTail(mask);
        strlistKey.AddTail("<nb>");
        strlistValue.AddTail(nb);
        strlistKey.AddTail("<dns1>");
        strlistValue.AddTail(dns1);
        strlistKey.AddTail("<dns2>");
        strlistValue.AddTail(dns2);
        strlistKey.AddTail("<gateway>");
        strlistValue.AddTail(strRoute);
        FillCmdList(true, "RESET", strlistKey, strlistValue);
        FillCmdList(false, strFirstResponse + loop, strlistKey, strlistValue);
    }


    /** ***** */
    /*  */
    /** Fill the commands as advanced commands */
    /*  */
    /** ***** */
    public void initExtra(String strKey, CStringList strlistCmd, int nStart, boolean bSaved) {
        // Appends to the current script without resetting it. First an "echo" step is added, then
        // each entry of strlistCmd from nStart up to the first empty string or the end of the
        // list. Every one of these steps expects ">". bSaved is a local copy and becomes true
        // whenever at least one command is added.
        if ((nStart < strlistCmd.GetCount()) && (strlistCmd.Get(nStart).length() > 0)) {
            m_strlistCmd.AddTail("echo");
            m_strlistRep.AddTail(">");
            m_strlistFirstT.AddTail("0");
            m_strlistFullT.AddTail("0");
            m_strlistRetry.AddTail("0");
            m_strlistOpt.AddTail(" ");
            bSaved = true;
        }
        while ((nStart < strlistCmd.GetCount()) && (strlistCmd.Get(nStart).length() > 0)) {
            m_strlistCmd.AddTail(strlistCmd.Get(nStart));
            m_strlistRep.AddTail(">");
            m_strlistFirstT.AddTail("0");
            m_strlistFullT.AddTail("0");
            m_strlistRetry.AddTail("0");
            m_strlistOpt.AddTail(" ");
            nStart++;
        }

        // "save" gets a full timeout of 3000. "reboot" waits for "being reset" with a full timeout
        // of 60000, one retry and option '*'.
        if (bSaved) {
            m_strlistCmd.AddTail("save");
            m_strlistRep.AddTail(">");
            m_strlistFirstT.AddTail("0");
            m_strlistFullT.AddTail("3000");
            m_strlistRetry.AddTail("0");
            m_strlistOpt.AddTail(" ");

            m_strlistCmd.AddTail("reboot");
            m_strlistRep.AddTail("being reset");
            m_strlistFirstT.AddTail("0");
            m_strlistFullT.AddTail("60000");
            m_strlistRetry.AddTail("1");
            m_strlistOpt.AddTail("*");
        }
    }

    /** ***** */
    /*  */
    /** Fill the commands as advanced commands */
    /*  */
    /** ***** */
    public void initRouterExtra(String strRoute, String strInter) {
        // Unlike initExtra, this replaces the script with section ROUTED_EXTRA, filled with
        // <gateway> and <interface>. It always ends with the same save and reboot steps.
        CStringList strlistKey = new CStringList();
        CStringList strlistValue = new CStringList();
        strlistKey.AddTail("<gateway>");
        strlistValue.AddTail(strRoute);
        strlistKey.AddTail("<interface>");
        strlistValue.AddTail(strInter);
        FillCmdList(true, "ROUTED_EXTRA", strlistKey, strlistValue);
        m_strlistCmd.AddTail("save");
        m_strlistRep.AddTail(">");
        m_strlistFirstT.AddTail("0");
        m_strlistFullT.AddTail("3000");
        m_strlistRetry.AddTail("0");
        m_strlistOpt.AddTail(" ");

        m_strlistCmd.AddTail("reboot");
        m_strlistRep.AddTail("being reset");
        m_strlistFirstT.AddTail("0");
        m_strlistFullT.AddTail("60000");
        m_strlistRetry.AddTail("1");
        m_strlistOpt.AddTail("*");
    }

    /** ***** */
    /*  */
    /** Fill the commands for user management */
    /*  */
    /** ***** */
    public void setUserPassword(String strOldUser, String strOldPassword, String strNewUser, String strNewPassword) {
        CStringList strlistKey = new CStringList();
        CStringList strlistValue = new CStringList();
        strlistKey.AddTail("<old_u>");
        strlistValue.AddTail(strOldUser);
        strlistKey.AddTail("<old_p>");
        strlistValue.AddTail(strOldPassword);
        strlistKey.AddTail("<new_u>");
        strlistValue.AddTail(strNewUser);
        strlistKey.AddTail("<new_p>");
        strlistValue.AddTail(strNewPassword);
        // <new_cp> gets the new password as well, so any confirmation field in the section
        // receives the same value.
        strlistKey.AddTail("<new_cp>");
        strlistValue.AddTail(strNewPassword);
        // The user names are compared case-insensitively. If the user is unchanged, only PASSWORD
        // is used. Otherwise USERPASSWORD is used, and unless the old user is "admin", DELETEUSER
        // is appended after it with <old_u> still mapped.
        if (StringUtil.compareToIgnoreCase(strOldUser, strNewUser) == 0) {
            FillCmdList(true, "PASSWORD", strlistKey, strlistValue);
        } else {
            if (StringUtil.compareToIgnoreCase(strOldUser, "admin") == 0) {
                FillCmdList(true, "USERPASSWORD", strlistKey, strlistValue);
            } else {
                FillCmdList(true, "USERPASSWORD", strlistKey, strlistValue);
                FillCmdList(false, "DELETEUSER", strlistKey, strlistValue);
            }
        }

    }

    /** ***** */
    /*  */
    /** Get the commands */
    /* of restores */
    /*  */
    /** ***** */
    public void setRestore() {
        // RESTORE has no placeholders, so its commands are sent as written.
        FillCmdList(true, "RESTORE", new CStringList(), new CStringList());
    }


    /** ***** */
    /*  */
    /** Get the commands from static parameters */
    /* Root commands with items separated */
    /*  */
    /** ***** */
    public boolean dialRooter(CStringList strlistCmd, CStringList strlistRep) {
        // The caller's two lists become the script by reference, so closeSession's RemoveAll also
        // empties the caller's lists. The other four lists are appended to, so they should be
        // empty beforehand, as they are after closeSession. Returns false and changes nothing when
        // the list is empty or the sizes differ.
        boolean dialRooter = false;
        if (strlistCmd.GetCount() > 0) {
            if (strlistRep.GetCount() == strlistCmd.GetCount()) {
                m_strlistCmd = strlistCmd;
                m_strlistRep = strlistRep;

                int i = 0;
                while (i < strlistRep.GetCount()) {
                    m_strlistFirstT.AddTail("0");
                    m_strlistFullT.AddTail("0");
                    m_strlistRetry.AddTail("0");
                    m_strlistOpt.AddTail("");
                    i++;
                }
                dialRooter = true;
            }
        }
        return dialRooter;
    }

    /** ***** */
    /*  */
    /** Get the commands from a config. section */
    /*  */
    /** ***** */
    public void dialRooter(String strSection) {
        // Records the section name for getSectionName, then replaces the script with that section
        // without any substitution.
        m_strSection = strSection;
        FillCmdList(true, strSection, new CStringList(), new CStringList());
    }

    /** ***** */
    /*  */
    /** Fill the commands of a section with VPI, VCI and interface */
    /*  */
    /** ***** */
    public void dialRooter(String strSection, String strVpi, String strVci, String strInterface) {
        CStringList strlistKey = new CStringList();
        CStringList strlistValue = new CStringList();
        // An empty argument adds no mapping, so its placeholder stays literally in the commands.
        if (strVpi.length() > 0) {
            strlistKey.AddTail("<vpi>");
            strlistValue.AddTail(strVpi);
        }
        if (strVci.length() > 0) {
            strlistKey.AddTail("<vci>");
            strlistValue.AddTail(strVci);
        }
        if (strInterface.length() > 0) {
            strlistKey.AddTail("<if>");
            strlistValue.AddTail(strInterface);
        }

        FillCmdList(true, strSection, strlistKey, strlistValue);
    }

    /** ***** */
    /*  */
    /** Fill the commands for cleanup */
    /*  */
    /** ***** */
    public void initCleanup() {
        FillCmdList(true, "CLEANUP_INIT", new CStringList(), new CStringList());
    }

    /** ***** */
    /*  */
    /** Fill the commands for wireless status */
    /*  */
    /** ***** */
    public void initWirelessStatus() {
        FillCmdList(true, "WIRELESS_STATUS", new CStringList(), new CStringList());
    }

    /** ***** */
    /*  */
    /** Fill the commands for wireless configuration */
    /*  */
    /** ***** */
    public void initWireless(boolean bOn) {
        CStringList strlistKey = new CStringList();
        CStringList strlistValue = new CStringList();
        // <on/off> becomes the word "on" or "off".
        strlistKey.AddTail("<on/off>");
        if (bOn) {
            strlistValue.AddTail("on");
        } else {
            strlistValue.AddTail("off");
        }
        FillCmdList(true, "WIRELESS_APPLY", strlistKey, strlistValue);
    }


    /** ***** */
    /*  */
    /** Lancement du thread de lecture de ligne de commande */
    /* and get all the command to send from the memory for an automatic launch */
    /*  */
    /** ***** */
    public boolean beginSession(String username, String password, boolean bResume) {
        // Starts a ReadStreams thread that plays the current script and returns true once it has
        // started. Any exception, such as a refused connection, an interrupted sleep or a stream
        // error, is printed. A failure message is then posted to the parent and false is returned.
        boolean bReturn = false;
        try {
            System.out.println("Enter beginSession(" + username + ",****)");
            if (!bStarted) {
                bStarted = true;
                Thread.sleep(2000L);
            } else {
                Thread.sleep(200L);
            }

            // A socket that closeSession left open is reused, and m_StartCommand keeps the value
            // closeSession gave it.
            if (sock == null) {
                System.out.println("   new Socket(...)");
                sock = new Socket(host, 23);
                // Linger enabled with a zero timeout makes close reset the connection at once
                // instead of draining it.
                sock.setSoLinger(true, 0);
                // The local address is reported to the parent only when it differs from the last
                // one seen.
                if ((hostAddress == null) || (StringUtil.compareToIgnoreCase(hostAddress, sock.getLocalAddress().getHostAddress()) != 0)) {
                    hostAddress = sock.getLocalAddress().getHostAddress();
                    try {
                        // Waits on the mailbox monitor in 500 ms steps until the parent slot can
                        // take a message, posts it, then wakes one waiter. Any exception here is
                        // only printed, and the session still starts.
                        synchronized (mailBox) {
                            while (!mailBox.canSend(nParent)) {
                                mailBox.wait(500);
                            }
                            mailBox.sendMessage(nParent, hostAddress, 131072 + 16, hashCode());
                            mailBox.notify();
                        }
                    } catch (Exception e) {
                        System.out.println("Interruption error occurred:");
                    }
                }
                m_StartCommand = -3;
            }
            // A new reader thread is created on every call, even when the socket is reused.
            readStream = new ReadStreams(sock.getInputStream(), sock.getOutputStream(), m_StartCommand, username, password);
            readStream.updateScript(m_strlistCmd, m_strlistRep, m_strlistFirstT, m_strlistFullT, m_strlistRetry, m_strlistOpt, bResume);
            // hashCode identifies this instance to the parent, the same value used with the
            // address message.
            readStream.setParent(nParent, hashCode(), mailBox);
            readStream.setSuccessAnswer(nAnswer);
            readStream.setUserName(username);
            readStream.start();
            bReturn = true;
        } catch (Exception e) {
            System.out.println("beginSession() an error occurred: " + e.getMessage());
            try {
                synchronized (mailBox) {
                    while (!mailBox.canSend(nParent)) {
                        mailBox.wait(500);
                    }
                    // The failure message carries empty text and a code different from the one on
                    // the address message.
                    mailBox.sendMessage(nParent, "", 16 + 262144, hashCode());
                    mailBox.notify();
                }
            } catch (Exception ej) {
                System.out.println("Interruption error occurred:");
            }
        }
        return bReturn;
    }

    /** ***** */
    /*  */
    /** Mark the socket to be shut down when the session is closed */
    /*  */
    /** ***** */
    public void setShutdownSocket() {
        // readStream must already exist, so beginSession has to run first. closeSession reads this
        // flag.
        readStream.m_bShutdownSock = true;
    }

    /** ***** */
    /*  */
    /** Stop the reading thread and close the socket if requested */
    /*  */
    /** ***** */
    public void closeSession() {
        // Stops the reader thread and gives it 300 ms. The socket is closed only when there is no
        // reader or the reader's shutdown flag is set. Otherwise the socket is kept for the next
        // beginSession and the start value becomes 0.
        System.out.println("closeSession() entered");
        try {
            if ((readStream != null) && (readStream.isAlive())) {
                System.out.println("Shutdown thread.");
                readStream.shutdownThread();
                Thread.sleep(300L);
            }
            if ((sock != null) && (readStream == null || readStream.m_bShutdownSock)) {
                // On systems other than Mac OS, both directions are shut down before closing. Any
                // exception from these calls is ignored, and the close still happens.
                if (MyToolkit.fetchOSVersion() != MyToolkit.MAC_OS) {
                    // shutdownOutput/shutdownInput are called by reflection
                    try {
                        // getMethod with an empty parameter-type array finds the no-argument
                        // methods, and invoke receives that empty array as the argument list.
                        Class socketClass = Class.forName("java.net.Socket");
                        Class[] parameterTypes = new Class[]{};
                        java.lang.reflect.Method method = socketClass.getMethod("shutdownOutput", parameterTypes);
                        method.invoke(sock, parameterTypes);

                        parameterTypes = new Class[]{};
                        method = socketClass.getMethod("shutdownInput", parameterTypes);
                        method.invoke(sock, parameterTypes);
                    } catch (Exception e) {
                    }
                }
                System.out.println("   closing socket...");
                sock.close();
                sock = null;
                m_StartCommand = -3;
            } else {
                m_StartCommand = 0;
            }
            System.out.println("m_StartCommand = " + m_StartCommand);
        } catch (IOException e) {
            System.out.println("IO Error occurred: " + e.getMessage());
        } catch (InterruptedException e) {
            System.out.println("IO Error occurred: " + e.getMessage());
        }
        // Runs after the try, so the lists are emptied even when closing failed.
        m_strlistCmd.RemoveAll();
        m_strlistRep.RemoveAll();
        m_strlistFirstT.RemoveAll();
        m_strlistFullT.RemoveAll();
        m_strlistRetry.RemoveAll();
        m_strlistOpt.RemoveAll();
    }
}
