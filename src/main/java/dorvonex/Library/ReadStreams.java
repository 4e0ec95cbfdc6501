/*
 * Runs a scripted Telnet session on its own thread. The run loop polls the input stream every 100
 * ms and collects bytes into a growing buffer. When the current command's timeouts expire, it
 * answers and strips Telnet option negotiation and passes the remaining text to
 * HandleResponseAndProceed. That method returns the next command index: -3, -2 and -1 are login
 * stages, and 0 upward index the parallel script lists of commands, expected replies, timeouts,
 * retry counts and option flags. SendCommand substitutes values captured from earlier replies, and
 * ProcessResponse can append further commands to the same lists while the script runs. The result
 * is posted to the mailbox given by setParent, so setParent must be called before any outcome is
 * reached.
 */
package dorvonex.Library;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.NumberFormat;

/**
 * Each instance drives one session; start() runs the whole script once, and shutdownThread is the
 * only way to stop it from outside before it ends.
 */
class ReadStreams extends Thread
{
// Telnet Commands and and values
	private final byte SE 			= (byte)240;     /* end subnegotiation */
	private final byte NOP 			= (byte)241;     /* nop */
	private final byte DM			= (byte)242;     /* data mark */
	private final byte BRK			= (byte)243;     /* break */
	private final byte IP			= (byte)244;     /* interrupt process */
	private final byte AO			= (byte)245;     /* abort output */
	private final byte AYT			= (byte)246;     /* are you there */
	private final byte EC			= (byte)247;     /* erase character */
	private final byte EL			= (byte)248;     /* erase line */
	private final byte GA			= (byte)249;     /* go ahead */
	private final byte SB			= (byte)250;     /* start subnegotiation */
	/**
	 * Values above 127 are held as negative bytes, so comparing them with raw received bytes, or
	 * switching on a byte widened to int, matches because both sides are sign-extended the same
	 * way.
	 */
	private final byte WILL			= (byte)251;     /* 			will */
	private final byte WONT 		= (byte)252;     /* 			wont */
	private final byte DO			= (byte)253;     /* 			do */
	private final byte DONT			= (byte)254;     /* 			dont */
	private final byte IAC			= (byte)255;     /* interpret as command: */


	private BufferedReader in;
	private BufferedInputStream is;
	private BufferedOutputStream os = null;
	private BufferedOutputStream auxOutput = null;
	private byte[] m_bBufferResponse = new byte[32];
	/**
	 * Set by exitTelnet and forced to true when a send fails.
	 */
	public boolean m_bShutdownSock = true;
	private String m_szReponse =  new String();;
	private int m_nCount = 0;
	private int m_SendCmdIncrement = 250;
	private int m_nCommande = 0;
	/**
	 * Index run() begins at: -3 waits for the device to speak first, while 0 or more sends that
	 * script command at once.
	 */
	private int m_StartCommand = -3;
	private String m_szRouterLogin;
	private String m_szRouterPassword;
	/**
	 * Index i across the command, reply, first-timeout, full-timeout, retry and option lists
	 * describes command i, so each list needs at least as many entries as the command list.
	 */
	private CStringList m_strlistCmd = new CStringList();
	private CStringList m_strlistRep = new CStringList();
	private CStringList m_strlistFirstT = new CStringList();
	private CStringList m_strlistFullT = new CStringList();
	private CStringList m_strlistRetry = new CStringList();
	private CStringList m_strlistOpt = new CStringList();
	/**
	 * Kept aligned: entry i of the variable list names the %NAME% whose captured value is entry i
	 * of the response list. Both are cleared only when run() starts, so captures from every
	 * earlier command stay available.
	 */
	private CStringList m_strlistParseVar = new CStringList();
	private CStringList m_strlistParseResp = new CStringList();
	/**
	 * When false, SendCommand resets m_strAccumulated before each script command, so a success
	 * message carries only the replies received since the last command was sent.
	 */
	private boolean m_bAccumulateResp = false;
	private String m_strAccumulated = null;
	/**
	 * State of the ProcessResponse machine; reset to 0 at the start of run().
	 */
	private int m_ProcessingStep = 0;
	private CStringList m_ProfileList = null;
	private int m_CurrentProfile = 0;
	private CMailBox mailBox = null;
	/**
	 * Addressing used for every mailbox message; nAnswer is the base result code, and a value of 0
	 * or less is sent as 0.
	 */
	private int nParent = 0;
	private int nBehalf = 0;
	private int nAnswer = -1;
	private int nFromWhere = -1;
	/**
	 * Volatile so that a shutdownThread call from another thread is seen by the loop condition in
	 * run().
	 */
	private volatile boolean bShutdown = false;

	/**
	 * Stores the lists by reference, so commands appended later by ProcessResponse land in the
	 * caller's lists and are counted by run() as they appear.
	 */
	public boolean updateScript(
				CStringList strlistCmd,
				CStringList strlistRep,
				CStringList strlistFirstT,
				CStringList strlistFullT,
				CStringList strlistRetry,
				CStringList strlistOpt,
				boolean     bAccumulateResp)
	{
		m_strlistCmd = strlistCmd;
		m_strlistRep = strlistRep;
		m_strlistFirstT = strlistFirstT;
		m_strlistFullT = strlistFullT;
		m_strlistRetry = strlistRetry;
		m_strlistOpt = strlistOpt; 
		m_bAccumulateResp = bAccumulateResp;
		return true;
	}

	/**
	 * Same as the other overload, but also records nFromWhere.
	 */
	public boolean updateScript(
				CStringList strlistCmd,
				CStringList strlistRep,
				CStringList strlistFirstT,
				CStringList strlistFullT,
				CStringList strlistRetry,
				CStringList strlistOpt,
				boolean     bAccumulateResp,
				int			nFromWhere)
	{
		m_strlistCmd = strlistCmd;
		m_strlistRep = strlistRep;
		m_strlistFirstT = strlistFirstT;
		m_strlistFullT = strlistFullT;
		m_strlistRetry = strlistRetry;
		m_strlistOpt = strlistOpt;
		m_bAccumulateResp = bAccumulateResp;
		this.nFromWhere = nFromWhere;
		return true;
	}

	/**
	 * Builds a new reply list with every "<root>" replaced by userName, so it must be called after
	 * updateScript; a later updateScript discards the result. A null or empty reply list leaves
	 * everything unchanged.
	 */
	public void setUserName(String userName)
	{
		if (m_strlistRep == null || m_strlistRep.GetCount() == 0)
			return;
			
		CStringList newRep = new CStringList();

		newRep.RemoveAll();
		for (int i = 0; i < m_strlistRep.GetCount(); i++)
		{
			String str = m_strlistRep.Get(i);
			
			str = RtrConfigurateur.replace(str, "<root>", userName);
			
			newRep.AddTail(str);
		}
		
		m_strlistRep = newRep;
		
		return;
	}

	/**
	 * The loop notices the flag after its current sleep of up to 100 ms and then ends without
	 * sending "exit" and without posting any mailbox message.
	 */
	public void shutdownThread()
	{
		bShutdown = true;
	}
	
	public void setParent(int parent, int behalf, CMailBox mailbox)
	{
		nParent = parent;
		nBehalf = behalf;
		mailBox = mailbox;
		
		return;
	}
	
	/**
	 * The outcome codes posted by AbortNoResponse and AbortWithSuccess are offsets added to this
	 * value.
	 */
	public void setSuccessAnswer(int answer)
	{
		nAnswer = answer;
	}
		
	public ReadStreams(InputStream input, OutputStream output, int startcmd, String szRouterLogin, String szRouterPassword)
	{
		in = new BufferedReader(new InputStreamReader(input));
		is = new BufferedInputStream(input);
		os = new BufferedOutputStream(output);
		// Only this index is stored; the script lists stay empty until updateScript supplies them.
		m_StartCommand = startcmd;

		m_szRouterLogin = szRouterLogin;
		m_szRouterPassword = szRouterPassword;
	}

	public ReadStreams(InputStream input, OutputStream output, int startcmd, String szRouterLogin, String szRouterPassword, int cmdIncrement)
	{
		in = new BufferedReader(new InputStreamReader(input));
		is = new BufferedInputStream(input);
		os = new BufferedOutputStream(output);
		m_StartCommand = startcmd;

		m_szRouterLogin = szRouterLogin;
		m_szRouterPassword = szRouterPassword;

		m_SendCmdIncrement = cmdIncrement;
	}
	
	/**
	 * Grows the script as it runs. Each call appends exactly one command, and every appended
	 * command expects ">" and carries the '$' option, so its reply triggers the next call. Example
	 * with two WAN entries: step 1 parses and falls into step 2, which queues delete #0; the
	 * decrement and the final increment leave the step at 2. The next reply queues delete #1 and
	 * the one after that queues the ATM listing (step 3). The ATM entries are deleted the same
	 * way, then "save" is queued, after which the default case adds nothing.
	 */
	private void ProcessResponse(String szResponse)
	{
		switch(m_ProcessingStep)
		{
			case 0:
				m_strlistCmd.AddTail("wan show");
				m_strlistRep.AddTail(">");
				m_strlistFirstT.AddTail("0");
				m_strlistFullT.AddTail("0");
				m_strlistRetry.AddTail("0");
				m_strlistOpt.AddTail("$");
			break;
			case 1:
				// A parse failure returns an empty list, so step 2 moves straight on to the ATM
				// listing.
				m_ProfileList = ParseWanPVCList(szResponse);
				m_CurrentProfile = 0;
				
				// Go on to the next case
				m_ProcessingStep++;
				// DO NOT put a break here, it's normal
				
			case 2:
				// Parsed profile list
				if(m_CurrentProfile < m_ProfileList.GetCount() )
				{
					// Fill the (global) Command to send
					m_strlistCmd.AddTail("wan delete " + m_ProfileList.Get(m_CurrentProfile++) );
					
					m_strlistRep.AddTail(">");
					
					m_strlistFirstT.AddTail("0");
					
					m_strlistFullT.AddTail("0");
					
					m_strlistRetry.AddTail("0");
					
					m_strlistOpt.AddTail("$");

					// Cancels the increment at the end of the method so the next reply returns to
					// this step for the next profile.
					m_ProcessingStep--;
				}
				else
				{
					// Show ATM PVC :
					m_strlistCmd.AddTail("atm operate vcc --show");

					m_strlistRep.AddTail(">");

					m_strlistFirstT.AddTail("0");

					m_strlistFullT.AddTail("0");

					m_strlistRetry.AddTail("0");

					m_strlistOpt.AddTail("$");
				}
			// Timeout strings of "0" become 500 ms and retry "0" becomes 5 in the getter methods
			// below.
			break;	
			case 3:
				m_ProfileList = ParseAtmPVCList(szResponse);
				m_CurrentProfile = 0;

				// Go on to the next case
				m_ProcessingStep++;
				// DO NOT put a break here, it's normal

			case 4:
				// Parsed Atm profile list
				if(m_CurrentProfile < m_ProfileList.GetCount() )
				{
					// Fill the (global) Command to send
					m_strlistCmd.AddTail("atm operate vcc --delete " + m_ProfileList.Get(m_CurrentProfile++) );

					m_strlistRep.AddTail(">");

					m_strlistFirstT.AddTail("0");

					m_strlistFullT.AddTail("0");

					m_strlistRetry.AddTail("0");

					m_strlistOpt.AddTail("$");

					m_ProcessingStep--;
				}
				else
				{
					// Save configuration
					m_strlistCmd.AddTail("save");

					m_strlistRep.AddTail(">");

					m_strlistFirstT.AddTail("0");

					m_strlistFullT.AddTail("0");

					m_strlistRetry.AddTail("0");

					m_strlistOpt.AddTail("$");
				}
				break;	
				
			default:
			break;
		}

		m_ProcessingStep ++;
		
		return;
	}

	/**
	 * Locates the table between the two separator rules, then reads up to 16 rows. The first two
	 * numbers of each row are joined as "0.<a>.<b>", so strs[1] = 8 and strs[2] = 35 gives
	 * "0.8.35". '/' and '.' are turned into spaces before each row is parsed. Parsing stops when
	 * strs[5] is empty, when the remainder in strs[8] is empty, or when that remainder starts with
	 * '='. On a parse or number error it returns the rows collected so far.
	 */
	private CStringList ParseWanPVCList(String szResponse)
	{
		CStringList profileList = new CStringList();
		StringParser sp = new StringParser();
		
		String remainderstring = null;
		int i = 0;
		int n = 0;
		
		String headformat = "%s'===============================================================================\r\n'%S-'===============================================================================\r\n'";
		String itemformat = "%d%d-%s-%s-%s-%s-%s-%s-%S'\r\n'";
		
		try
		{
			sp.setString(szResponse);
			System.out.println("WAN status : " + szResponse);
			String[] strs = sp.parseStr(headformat);
			// Display result
			for(i = 0; i<strs.length; i++)
				System.out.println("[" + strs[i] + "]");
			
			// Get table position
			if (strs[1].length() == 0)
				return profileList;
	
			remainderstring = strs[1];
	
			// Remove '/'
			remainderstring = remainderstring.replace('/', ' ');
			// Remove '.'
			remainderstring = remainderstring.replace('.', ' ');
	
			// Parse table
			for(n = 0; n < 16; n++)
			{
				sp.setString(remainderstring);
				strs = sp.parseStr(itemformat);
				for(i = 0; i<strs.length; i++)
					System.out.println("->[" + strs[i] + "]");

				// Add the Profile Name entry and go to next lines...
				if (strs[5].length() == 0)
					return profileList;

				String strAux = "0.";
				strAux += strs[1];
				strAux += ".";
				strAux += strs[2];
				profileList.AddTail(strAux);

				// Remove '/'
				remainderstring = strs[8].replace('/', ' ');
				// Remove '.'
				remainderstring = remainderstring.replace('.', ' ');

				if (remainderstring.length() == 0 || remainderstring.charAt(0) == '=')
					return profileList;

			}

			// Limit of 16 items reached
			return profileList;
		} 
		catch (ParseFormatException pfe)
		{
			System.out.println("Invalid format string");
			return profileList;
		}
		
		catch (NumberFormatException nfe)
		{
			System.out.println("Invalid format string");
			return profileList;
		}
	}
	
	/**
	 * Same row-by-row scheme as ParseWanPVCList, but everything after the header line is the
	 * table, strs[10] carries the unparsed remainder, and the loop stops on an empty strs[1], on
	 * an empty remainder, or after 16 rows.
	 */
	public CStringList ParseAtmPVCList(String szResponse)
	{
		CStringList profileList = new CStringList();
		StringParser sp = new StringParser();
		String remainderstring = null;
		int i = 0;
		int n = 0;
		String atmheadformat = "%S'encapslation\r\n'";
		String atmitemformat = "%d%d-'.'%d-'.'%d-%s-%s-%d-%d-%d-%s-%S'\r\n'";
		
		try
		{
			sp.setString(szResponse);
			System.out.println("Atm Status : " + szResponse);
			String[] strs = sp.parseStr(atmheadformat);
			// Display result
			for(i = 0; i<strs.length; i++)
				System.out.println("[" + strs[i] + "]");

			remainderstring = strs[0];

			// Parse table
			for(n = 0; n < 16; n++)
			{
				sp.setString(remainderstring);
				strs = sp.parseStr(atmitemformat);
				for(i = 0; i<strs.length; i++)
					System.out.println("->[" + strs[i] + "]");

				// Add the Profile Name entry and go to next lines...
				if (strs[1].length() == 0)
					return profileList;

				String strAux = "0.";
				strAux += strs[1];
				strAux += ".";
				strAux += strs[2];
				profileList.AddTail(strAux);

				remainderstring = strs[10];

				if(remainderstring.length() == 0)
					return profileList;
			}
			
			// Limit of 16 items reached
			return profileList;

		}

		catch (ParseFormatException pfe)
		{
			System.out.println("Invalid format string");
			return profileList;
		}
		
		catch (NumberFormatException nfe)
		{
			System.out.println("Invalid format string");
			return profileList;
		}
	}

	/**
	 * Records whether the socket should be shut down. Only when that is true does it write the
	 * four bytes of "exit" and flush. It returns true when nothing was needed or the write
	 * succeeded, and false on an IOException.
	 */
	private boolean exitTelnet(boolean bShutdownSock)
	{
		System.out.println("Enter exitTelnet function");

		m_bShutdownSock = bShutdownSock; 
		
		if (bShutdownSock == false)
			return true;
		
		boolean bReturn = false;
		
		try
		{
			String szExit = "exit";
			byte bytesToSend[] = szExit.getBytes();
			int SizeToSend = szExit.length();
			
			if (SizeToSend > 0)
			{
				os.write(bytesToSend, 0, SizeToSend);
				os.flush();
				bReturn = true;
			}
		}
		catch (IOException ioe)
		{
			System.out.println("exitTelnet() Error occurred: " + ioe.getMessage());
		}

		return bReturn;
	}
	
	/**
	 * Sends "exit", then posts an empty failure message. With nAnswer = 3 the code is 3 +
	 * 0x040000; with nAnswer = -1 it is 0x040000. If the wait is interrupted, no message is
	 * posted.
	 */
	private void AbortNoResponse()
	{
		exitTelnet(true);
		try
		{
			synchronized (this.mailBox)
			{
				// message ready
				boolean bBoxIsFull = !this.mailBox.canSend(nParent); // !! We need to wait until mailbox is ready to send a message
				while(bBoxIsFull)
				{
					this.mailBox.wait(500);
					bBoxIsFull = !this.mailBox.canSend(nParent);
				}
				int nRequest = nAnswer > 0 ? nAnswer : 0;
				this.mailBox.sendMessage(nParent, "", nRequest + 0x040000, nBehalf);
				this.mailBox.notify();
			}
		}
		
		catch (InterruptedException ie)
		{
			System.out.println("Interruption error occurred:");
		}
	}

	/**
	 * Posts the accumulated reply text with code base + 0x20, so nAnswer = -1 gives 0x20. The flag
	 * passed in decides whether "exit" is sent first.
	 */
	private void AbortWithSuccess(boolean bShutdownSock)
	{
		exitTelnet(bShutdownSock);
		try
		{
			synchronized (this.mailBox)
			{
				// message ready
				boolean bBoxIsFull = !this.mailBox.canSend(nParent); // !! We need to wait until mailbox is ready to send a message
				while(bBoxIsFull)
				{
					this.mailBox.wait(500);
					bBoxIsFull = !this.mailBox.canSend(nParent);
				}
				int nRequest = nAnswer > 0 ? nAnswer : 0;
				this.mailBox.sendMessage(nParent, m_strAccumulated, nRequest + 0x20, nBehalf);
				this.mailBox.notify();
			}
		}
		
		catch (InterruptedException ie)
		{
			System.out.println("Interruption error occurred:");
		}
	}
	
	/**
	 * A non-numeric entry counts as 0, and anything under 500 is raised to 500 ms: "0" gives 500
	 * and "3000" gives 3000.
	 */
	private int GetCommandFirstTimeout(int iCmd)
	{
		Integer I = null;
		
		String strResult = m_strlistFirstT.Get(iCmd);
		
		try
		{
				I = Integer.valueOf(strResult);
		}
		
		catch(NumberFormatException e)
		{
			I = new Integer(0);
		}
		
		if (I.intValue() < 500)
			return 500;
		return I.intValue();
	}

	/**
	 * Same clamping as the first timeout: a missing number or a value under 500 gives 500 ms.
	 */
	private int GetCommandFullTimeout(int iCmd)
	{
		Integer I = null;

		String strResult = m_strlistFullT.Get(iCmd);
		
		try
		{
				I = Integer.valueOf(strResult);
		}
		
		catch(NumberFormatException e)
		{
			I = new Integer(0);
		}
		
		if (I.intValue() < 500)
			return 500;
		return I.intValue();
	}

	/**
	 * A non-numeric entry, or a value of 0 or less, gives 5 attempts.
	 */
	private int GetRetryCount(int iCmd)
	{
		Integer I = null;
		String strResult = m_strlistRetry.Get(iCmd);
		
		try
		{
				I = Integer.valueOf(strResult);
		}
		
		catch(NumberFormatException e)
		{
			I = new Integer(0);
		}
		
		if (I.intValue() <= 0)
			return 5;
		return I.intValue();
	}

	/**
	 * Option flags are single characters anywhere in the option string, so "*%" marks a command as
	 * both optional and parsed.
	 */
	private boolean IsCommandOptional(int iCmd)
	{
		int nPos = m_strlistOpt.Get(iCmd).indexOf('*');
		return (nPos != -1);
	}
	
	private boolean IsParsingRequested(int iCmd)
	{
		int nPos = m_strlistOpt.Get(iCmd).indexOf('%');
		return (nPos != -1);
	}
	
	private boolean IsProcessingRequested(int iCmd)
	{
		int nPos = m_strlistOpt.Get(iCmd).indexOf('$');
		return (nPos != -1);
	}

	private boolean IsResponseCaseInsensitive(int iCmd)
	{
		int nPos = m_strlistOpt.Get(iCmd).indexOf('&');
		return (nPos != -1);
	}

	private void AccumulateResponse(String szResponse)
	{
		m_strAccumulated += szResponse;
	}
	
	/**
	 * Returns the next index for run(). A larger index means advance, the same index means retry,
	 * and -3, -2 or -1 select a login stage. The command count means stop, and run() turns that
	 * into success or failure. Reply bytes are decoded with the platform default charset.
	 */
	private int HandleResponseAndProceed(int iCmd, byte[] responseBytes)
	{
		int i = 0;
		String strResponse = null;
		String strTemplate = null;
		String strUTemplate = null;
		String strUResponse = null;
		
		int iCommandCount = m_strlistCmd.GetCount();

		boolean bIsOptional = true;
		boolean bIsParsingRequested = false;
		boolean bIsProcessingRequested = false;
		boolean bIsResponseCI = false;
		
		if (responseBytes.length > 0)
			strResponse = new String(responseBytes, 0, responseBytes.length);
		else
			strResponse = "";
			
		switch(iCmd)
		{
			case -3:		// Wait Password -> Router direct
				System.out.println("Received (-3): {" + strResponse + "}");

				// Both a password prompt and the banner string keep the stage at -3, for which
				// run() sends a bare carriage return; any unrecognised text returns the command
				// count, and run() reports that as a failure.
				if ( strResponse.indexOf("Password:") != -1 )	// "Password:" => direct to router...
				{
					return -3;
				}
				else if ( strResponse.indexOf("Login: ") != -1 ) // "Login: " => direct to router...
				{
					return -2;
				}
				else if ( strResponse.indexOf("USR ADSL Gateway") != -1 )
				{
					return -3;
				}
				else if ( strResponse.indexOf("Login incorrect. Try again.") != -1 )
				{
					return -2;
				}
				else
				{
					return iCommandCount;
				}

			case -2:		// Wait Login
				
				System.out.println("Received (-2): {" + strResponse + "}");

				// The login name echoed back, compared ignoring case, returns -2, which makes
				// run() send the login again.
				if ((StringUtil.compareToIgnoreCase(strResponse, m_szRouterLogin) == 0))
				{
					return -2;
				}
				else if ( strResponse.indexOf("Password: ") != -1 ) // "Password: " => direct to router...
				{
					return -1;
				}
				else
				{
					return iCommandCount;
				}

			case -1:		// Wait Password
				System.out.println("Received (-1): {" + strResponse + "}");

				// Any '>' in the reply is taken as the device prompt, and the script proper starts
				// at command 0.
				if ( strResponse.indexOf(">") != -1 )				// ">" => Got the prompt, Now send the first command !
				{
					return 0;
				}
				else if ((StringUtil.compareToIgnoreCase(strResponse, "login: ") == 0))	// Login via a password !
				{
					return -2;
				}
				else if ((StringUtil.compareToIgnoreCase(strResponse, "password: ") == 0))
				{
					return -1;
				}
				else
				{
					return iCommandCount;
				}

			default:
			
				// An index with no expected reply ends the script.
				if ((iCmd < 0) || iCmd >= m_strlistRep.GetCount())
					return iCommandCount;

				strTemplate = m_strlistRep.Get(iCmd);
				bIsOptional = IsCommandOptional(iCmd);
				bIsParsingRequested = IsParsingRequested(iCmd);
				bIsProcessingRequested = IsProcessingRequested(iCmd);
				bIsResponseCI = IsResponseCaseInsensitive(iCmd);

				if (strTemplate.length() == 0 &&
					strResponse.length() == 0)
				{
					System.out.println("Received empty response (success)");
					return iCmd+1;
				}
								
				strUResponse = strResponse.toUpperCase();

				strUTemplate = strTemplate.toUpperCase(); 
				
				// A reply is accepted when both it and the template are non-empty and the command
				// is optional, the reply contains the template, or the '&' flag allows a
				// case-insensitive match. Template ">" matches "router>".
				if ((strTemplate.length() > 0) &&
					(strResponse.length() > 0) &&
					(bIsOptional ||
					 strResponse.indexOf(strTemplate) != -1 ||
					 (bIsResponseCI && strUResponse.indexOf(strUTemplate) != -1)))
				{
					System.out.println("Received: {" + strResponse + "}");
					if (bIsParsingRequested)
					{
						StringParser sp = new StringParser();
						String szParseFormat = new String();
						int nParseOffset = 0;
						String strVarName = null;
						String strLiteral = null;
						int nEndParseOffset = 0;
						int nVariableCount = 0;
						
						// Turns the template into a parser format. For "IP=%ADDR%", this loop
						// records ADDR and builds %s'IP='. Text after the last variable is not
						// added to the format, and a "%%" pair stops the scan.
						for(nParseOffset = 0; nParseOffset < strTemplate.length(); )
						{
							nParseOffset = strTemplate.indexOf('%', nEndParseOffset);
							if (nParseOffset == -1)
								break;
							int nVarEnd = strTemplate.indexOf('%', nParseOffset + 1);
							if (nVarEnd <= nParseOffset + 1)
								break;
							
							strVarName = strTemplate.substring(nParseOffset + 1, nVarEnd);
							// Literal text between the previous variable and this one
							strLiteral = strTemplate.substring(nEndParseOffset, nParseOffset);

							m_strlistParseVar.AddTail(strVarName);

							szParseFormat += "%s'" + strLiteral + "'";
							nEndParseOffset = nVarEnd + 1;
							nVariableCount++;
						}
						
						try
						{
							sp.setString(strResponse);
							String[] strs = sp.parseStr(szParseFormat);
							for(i = 0; i < nVariableCount; i++)
							{
								m_strlistParseResp.AddTail(strs[i]);
							}
						}
				
						catch (ParseFormatException pfe)
						{
							System.out.println("Invalid format string");
							for(i = 0; i < nVariableCount; i++)
								m_strlistParseResp.AddTail("");
						}
				
						catch (NumberFormatException nfe)
						{
							System.out.println("Invalid format string");
							for(i = 0; i < nVariableCount; i++)
								m_strlistParseResp.AddTail("");
						}
					}

					AccumulateResponse(strResponse);
					
					if (bIsProcessingRequested)
					{
						ProcessResponse(strResponse);
					}
					
					// we received a predefined response, so we jump to next command
					return iCmd+1;
				}
				else
				{
					// An empty reply still advances an optional command. Anything else that failed
					// to match returns the same index, so run() resends the command until its
					// retry limit is reached.
					if (strResponse.length() == 0)
					{
						if (bIsOptional)
						{
							System.out.println("Received empty response, ignored due to optional command");
							return iCmd+1;
						}

						System.out.println("Received empty response (FAILURE)");
						return iCmd;
					}
					
					System.out.println("Received: {" + strResponse + "} (FAILURE) iCommand = " + iCmd);

					return iCmd;
				}
		}
	}
	
	/**
	 * The return value becomes bOptionalCommand in run(). True means no data by the first timeout
	 * triggers a resend: this holds for the login stages and for commands with a non-empty reply
	 * and no '*'. False means the buffer is evaluated after the first timeout even if it is empty.
	 * An index outside the command list sends nothing and returns true.
	 */
	private boolean SendCommand(int iCmd, byte[] bCmd)
	{
		String szToSend = null;
		boolean bIsOptional = true;
		
		switch (iCmd)
		{
			case -2:		// Wait Login
				szToSend = m_szRouterLogin;
				bIsOptional = true;
			break;
			case -1:		// Wait Password
				szToSend = m_szRouterPassword;
				bIsOptional = true;
			break;
			default:
				if ((iCmd < 0) || (iCmd >= m_strlistCmd.GetCount()))
					return true;

				szToSend = m_strlistCmd.Get(iCmd);

				// Expected reply ">" with options "$" gives true; options "*" or an empty expected
				// reply give false.
				bIsOptional = (m_strlistRep.Get(iCmd).length() > 0);
				bIsOptional = IsCommandOptional(iCmd) == true ? false : bIsOptional;

				if (m_bAccumulateResp == false)
					m_strAccumulated = new String();

				// replace parsed values here (but don't take anything special about it !)
				for (int i = 0; i < m_strlistParseVar.GetCount(); i++)
				{
					String strV = "%" + m_strlistParseVar.Get(i) + "%";
					String strR = m_strlistParseResp.Get(i);

					if (strR.length() > 0)
					{
						szToSend = RtrConfigurateur.replace(szToSend, strV, strR);
					}
					else
					{
						szToSend = RtrConfigurateur.replace(szToSend, strV, "(null)");
					}
				}

			break;
		}
				
		// The newline is added to every send, including the login name and the password.
		szToSend += "\n";

		byte bytesToSend[] = null;
		int SizeToSend;
		
		try
		{
			// The pending negotiation reply is written ahead of the command and goes out in the
			// same flush.
			if (bCmd != null && bCmd.length > 0)
			{
				os.write(bCmd, 0, bCmd.length);
			}

			String szTime = NumberFormat.getInstance().format(System.currentTimeMillis() / 1000.0);
			// The password is never written to the log
			System.out.println("[" + szTime + "s]: send {" + (iCmd == -1 ? "********\n" : szToSend) + "}");
			
			bytesToSend = szToSend.getBytes();
			SizeToSend = bytesToSend.length;
			
			os.write(bytesToSend, 0, SizeToSend);

			os.flush();		
		}
		
		catch (IOException ioe)
		{
			// A failed write only marks the socket for shutdown; run() keeps waiting and later
			// retries or aborts through its timeouts.
			System.out.println("1- IOException: Error occurred: " + ioe.getMessage());
			m_bShutdownSock = true;
		}
		
		return bIsOptional;
	}
	
	/**
	 * Refuses every option the peer offers or requests. IAC WILL/WONT x becomes IAC DONT x, IAC
	 * DO/DONT x becomes IAC WONT x, and all other bytes are ignored. The first pass counts the
	 * output size and the second allocates and fills it. The size check at the top also lets run()
	 * pass a null buffer before any data has arrived.
	 */
	private byte[] ParseTelnetResponseNegotiation(byte[] data, int size)
	{
		if (size == 0)
			return new byte[0];

		byte[] output = null;
		int o = 0;
		int i = 0;

		final int maxn = 2;
		
		for(int n = 0; n < maxn; n++)
		{
			if (n == 1)
			{
				output = new byte[o];
				o = 0;
			}
			
			i = 0;
			while(i < size && o < 32)
			{
				if (data[i] == IAC)
				{
					i++;
					if (i >= size)
						break;
					int cmd = data[i];
					i++;

					switch(cmd)
					{
						case WILL:
						case WONT:
							if (i < size)
							{
								if (n == 0)
									o += 3;
								else
								{
									output[o] = IAC;
									o++;
									output[o] = DONT;
									o++;
									output[o] = data[i];
									o++;
								}
								i++;
							}
							break;
	
						case DO:
						case DONT:
							if (i < size)
							{
								if (n == 0)
									o += 3;
								else
								{
									output[o] = IAC;
									o++;
									output[o] = WONT;
									o++;
									output[o] = data[i];
									o++;
								}
								i++;
							}
							break;
					}
				}
				else
				{
					i++;
				}
			}
		}
	
		return (output);
	}
	
	/**
	 * Returns the data with Telnet commands removed. Each IAC drops itself and the command byte,
	 * plus one option byte after WILL, WONT, DO or DONT. All other bytes are copied. Like the
	 * negotiation parser, it counts in one pass and fills in the second.
	 */
	private byte[] ParseTelnetResponse(byte[] data, int size)
	{
		if (size == 0)
			return new byte[0];

		byte[] output = null;
		int o = 0;
		int i = 0;
		
		final int maxn = 2;
		
		for(int n = 0; n < maxn; n++)
		{
			if (n == 1)
			{
				output = new byte[o];
				o = 0;
			}
			
			i = 0;
			while(i < size)
			{
				if (data[i] == IAC)
				{
					i++;
					if (i >= size)
						break;
					int cmd = data[i];
					i++;

					switch(cmd)
					{
						case WILL:
						case WONT:
						case DO:
						case DONT:
							i++;
							break;
					}
				}
				else
				{
					if (n == 1)
					{
						output[o] = data[i];
					}
					i++;
					o++;
				}
			}
		}
	
		return (output);
	}

	/**
	 * Time is counted in 100 ms polling ticks. nResponseWaitTime counts ticks while the buffer is
	 * empty, and nResponseBusyTime counts ticks since data last arrived. A 500 ms first timeout is
	 * 5 empty ticks, and a 2000 ms full timeout is 20 quiet ticks after data. The defaults of 4000
	 * and 2000 ms apply to the login stages.
	 */
	public void run()
	{
		boolean bAccumulateOutput = false;
		
		byte[] buffer = null;
		byte[] oBackBuffer = null;
		boolean bRunning = true;

		int nBufferSize = 0;
		int nBufferCapacity = 0;
		int nPollingDelay = 100;
		int nResponseWaitTime = 0;
		int nResponseBusyTime = 0;
		int nFirstTimeout = 4000;
		int nFullTimeout = 2000;
		int nLastCommand = 0;
		int nPreviousCommand = 0;
		
		int iCommand = m_StartCommand;
		int nAttemptCount = 0;
		int nAttemptMax = 5;
		byte[] oCmd = null;
		boolean bOptionalCommand = true;
		
		m_strAccumulated = new String();
		m_ProcessingStep = 0;
		
		m_strlistParseVar.RemoveAll();
		m_strlistParseResp.RemoveAll();

		this.setPriority(Thread.MIN_PRIORITY);
		
		// A negative start index sends nothing, so the loop waits for the device's banner or
		// prompt.
		if (iCommand >= 0)
		{
			// First Command, configure delays
			nFirstTimeout = GetCommandFirstTimeout(iCommand);
			nFullTimeout = GetCommandFullTimeout(iCommand);
			bOptionalCommand = SendCommand(iCommand, oCmd);
			oCmd = null;

			nBufferSize = 0;
			nResponseWaitTime = 0;
			nResponseBusyTime = 0;
			nLastCommand = 0;
			nAttemptCount = 0;
		}
				
		try
		{
			while(bRunning == true && bShutdown == false)
			{
				// Waiting for first data to arrive
				if ((nResponseWaitTime * nPollingDelay) >= nFirstTimeout && bOptionalCommand)
				{
					if (iCommand >= 0 && iCommand < m_strlistCmd.GetCount() && (nAttemptCount + 1) < nAttemptMax)
					{
						nFirstTimeout = GetCommandFirstTimeout(iCommand);
						nFullTimeout = GetCommandFullTimeout(iCommand);
						bOptionalCommand = SendCommand(iCommand, oCmd);
						oCmd = null;
						nAttemptCount++;
						nBufferSize = 0;
						nResponseWaitTime = 0;
						nResponseBusyTime = 0;
						nLastCommand = 0;
					}
					else
					{
						AbortNoResponse();
						bRunning = false;
					}
				}
				else
				{
					// Waiting for full data to arrive
					if ((nResponseBusyTime * nPollingDelay) >= nFullTimeout || ((nResponseWaitTime * nPollingDelay) >= nFirstTimeout && !bOptionalCommand))
					{
						nPreviousCommand = iCommand;
						byte[] oNegotiate = ParseTelnetResponseNegotiation(buffer, nBufferSize);
						byte[] oData = ParseTelnetResponse(buffer, nBufferSize);
						
						// A buffer holding only negotiation gets its answer and restarts the
						// timers without changing the command index.
						if (nBufferSize > 0 && oData.length == 0)
						{
							if (oNegotiate != null && oNegotiate.length > 0)
							{
								try
								{
									System.out.println("Negotiation frame acknowledged");
									os.write(oNegotiate, 0, oNegotiate.length);
									os.flush();						
								}
								catch (IOException ioe)
								{
									System.out.println("IOException: Error occurred: " + ioe.getMessage());
								}
							}
							
							// Nothing of interest but negotiation commands, skip this step...
							nBufferSize = 0;
							nResponseWaitTime = 0;
							nResponseBusyTime = 0;
							nLastCommand = 0;
							oCmd = null;
						}
						else
						{
							iCommand = HandleResponseAndProceed(iCommand, oData);

							// After an advance resets the count to 0, each failed reply increments
							// it and resends, so with a maximum of 5 the sixth consecutive failed
							// reply aborts.
							if (iCommand <= nPreviousCommand && nAttemptCount >= nAttemptMax)
							{
								AbortNoResponse();
								bRunning = false;
							}
							else if(iCommand == -3)
							{
								nBufferSize = 0;
								nResponseWaitTime = 0;
								nResponseBusyTime = 0;
								nLastCommand = 0;
								oCmd = null;

								try
								{
									byte[] bCmd = new byte[1];
									bCmd[0] = '\r';						// Send CR for further processing

									os.write(bCmd, 0, bCmd.length);
									os.flush();
								}
								
								catch (IOException ioe)
								{
									System.out.println("IOException: Error occurred: " + ioe.getMessage());
								}
							}
							else if(iCommand == -2)
							{
								// Login stages use fixed timeouts and 5 attempts, and the
								// negotiation reply is sent just before the login name or
								// password.
								nFirstTimeout = 4000;
								nFullTimeout = 2000;
								nAttemptMax = 5;
								bOptionalCommand = SendCommand(iCommand, oNegotiate);
								oCmd = null;

								nBufferSize = 0;
								nResponseWaitTime = 0;
								nResponseBusyTime = 0;
								nLastCommand = 0;
							}
							else if(iCommand == -1)
							{
								nFirstTimeout = 4000;
								nFullTimeout = 2000;
								nAttemptMax = 5;
								bOptionalCommand = SendCommand(iCommand, oNegotiate);
								oCmd = null;

								nBufferSize = 0;
								nResponseWaitTime = 0;
								nResponseBusyTime = 0;
								nLastCommand = 0;
							}
							else if(iCommand >= 0 && iCommand < m_strlistCmd.GetCount())
							{
								// Moving forward resets the attempt count, while repeating the
								// same index uses one more attempt.
								if (iCommand > nPreviousCommand)
									nAttemptCount = 0;
								else
									nAttemptCount++;

								// The new command's own timeouts and retry limit replace the
								// current ones before it is sent.
								nFirstTimeout = GetCommandFirstTimeout(iCommand);
								nFullTimeout = GetCommandFullTimeout(iCommand);
								nAttemptMax = GetRetryCount(iCommand);
								bOptionalCommand = SendCommand(iCommand, oNegotiate);
								oCmd = null;

								nBufferSize = 0;
								nResponseWaitTime = 0;
								nResponseBusyTime = 0;
								nLastCommand = 0;
							}
							else
							{
								// Only reaching exactly the command count from a script command
								// posts success, and the last command's '*' flag decides whether
								// "exit" is sent. Ending from a login stage, including reaching
								// the prompt with an empty script, posts failure. Any other
								// combination ends the loop without posting.
								if (nPreviousCommand < iCommand)
								{
									if (iCommand == m_strlistCmd.GetCount())
									{
										if (nPreviousCommand >= 0)
											AbortWithSuccess(IsCommandOptional(nPreviousCommand));
										else
											AbortNoResponse();
									}
								}
								bRunning = false;
							}
						}
					}
					else
					{
						try
						{
							this.sleep(nPollingDelay);		// 100 ms between checks
						}
						
						catch (InterruptedException ie)
						{
							System.out.println("Exception : sleep interrupted : " + ie.getMessage());
							bRunning = false;
							break;
						}
						
						// Empty ticks feed the first timeout and ticks with data feed the full
						// timeout, so the two never advance together.
						if (nBufferSize == 0)
							nResponseWaitTime++;
						else
							nResponseBusyTime++;

						int nAvail = 0;
						boolean bDataReceived = false;

						// available() does not block, and reading exactly that many bytes returns
						// at once, so the loop never blocks on the socket.
						nAvail = is.available();

						if (nAvail > 0)
						{
							bDataReceived = true;
							// re-allocate space as needed
							if ((nBufferSize + nAvail) > nBufferCapacity)
							{
								nBufferCapacity = nBufferSize + nAvail;
	
								byte[] input = new byte[nBufferCapacity];
								for(int i = 0; i < nBufferSize; i++)
								{
									input[i] = buffer[i];
								}
								buffer = input;
							}
							
							for(int i = 0; i < nAvail; i++)
							{
								buffer[nBufferSize + i] = (byte)is.read();
							}

							nBufferSize += nAvail;
						}
							
						// Any new data restarts the quiet-time count, so the full timeout measures
						// silence after the last chunk.
						if (bDataReceived)
							nResponseBusyTime = 0;
					}
				}
			}
		}
		
		catch (IOException ioe)
		{
			// A read error ends the thread without posting any mailbox message.
			System.out.println("IOException: Error occurred: " + ioe.getMessage());
		}
		
		return;
	}
}
