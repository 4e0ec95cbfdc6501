/*
 * Logs into a router over a plain telnet connection on TCP port 23 and reports whether the login
 * succeeded, with main as a command-line driver. The constructor opens the socket and wraps its
 * streams. login then reads the greeting, strips the leading telnet negotiation commands with
 * ParseNegotiationData, checks for the expected gateway banner and a "Login:" prompt, and sends
 * the user name and password as lines. Reads are timed rather than framed: each one sleeps and
 * then takes only what the stream reports as ready.
 */
package dorvonex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Telnet
{
    // Protected Constants
    protected static final int TELNET_IAC              = 255;
    protected static final int TELNET_DO               = 253;
    protected static final int TELNET_WILL             = 251;
    protected static final int TELNET_ECHO             =   1;
    protected static final int TELNET_SUPPRESS_GO_AHEAD=   3;

    // Protected Data
    protected Socket _sock;
    protected BufferedReader _irdr;
    protected PrintWriter _outstr;

    // Single instance of test program
    public static void main (String args[])
    {
        // Expects exactly three arguments: host, user name and password. The UnknownHostException
        // and ConnectException handlers must come before the IOException one, since both are
        // subclasses of it.
        final Telnet telnet;
        if (args.length != 3)
        {
            System.out.println();
            System.out.println("usage: {router IP address} {username} {password}");
            return;
        }

        try {
            telnet = new Telnet(args[0]);
            if (telnet.login (args[1], args[2]))
            {
                System.out.println("Logged in successfully.");
            }
            else
            {
                System.out.println("Error: unable to log in.");
            }
            telnet.close();
        }
        catch (java.net.UnknownHostException ex)
        {
            System.out.println("Error: unknown host " + args[0] + ".");
        }
        catch (java.net.ConnectException ex)
        {
            System.out.println("Error: unable to connect (" + ex.getMessage() + ").");
        }
        catch (IOException ex)
        {
            System.out.println("I/O exception: " + ex);
        }
    }

    public Telnet(String host) throws ConnectException, UnknownHostException, IOException
    {
        final InetAddress  inet;

        inet = InetAddress.getByName(host);
        // 23 is the standard telnet port.
        _sock= new Socket(inet, 23);

        // Autoflush is on, so each println in SendCommand reaches the socket at once without an
        // explicit flush.
        _outstr = new PrintWriter(_sock.getOutputStream(), true);

        // ISO-8859-1 maps each byte from 0 to 255 to the char of the same value, so the IAC byte
        // reads as char 255 and matches TELNET_IAC in ParseNegotiationData.
        _irdr = new BufferedReader(new InputStreamReader(_sock.getInputStream(), "ISO-8859-1"));
        System.out.println("Connected to " + inet.getHostAddress() + " (" + inet.toString() + ")");
    }

    public void close()
    {
        // Closes the reader, writer and socket in turn and swallows any IOException, so close
        // never throws.
        try
        {
            if (_irdr != null)
            {
                _irdr.close();
            }
            if (_outstr != null)
            {
                _outstr.close();
            }
            if (_sock != null)
            {
                _sock.close();
            }
        }
        catch (IOException ex)
        {
        }
    }

    public boolean login(String username, String password)
    {
        final String response, prompt;

        System.out.println("Starting session...");
        // The negotiation bytes carry no carriage return, so the first read returns them joined
        // with the greeting line. That is why they are stripped here before the banner check.
        response = ParseNegotiationData(ReadResponseChars());
        System.out.println(response);

        if (response.indexOf("USR ADSL Gateway") >= 0) {
            System.out.println("Router acknowledged.");
            try {
            // The pause gives the router time to send the login prompt, and an interruption only
            // cuts it short.
            Thread.sleep(1000);
          }
          catch (InterruptedException ex) {
            }

            prompt=ReadResponseChars();
            if (!prompt.startsWith("Login:"))
            {
                System.out.println("Error: invalid login prompt (" + prompt + ").");
                return false;
            }
            // The reads after the user name and after the password each consume one line without
            // checking it. The next read decides the result, and only a line starting with "Login
            // incorrect." counts as a failure.
            SendCommand(username);
            ReadResponseChars();
            SendCommand(password);
            ReadResponseChars();
            if (ReadResponseChars ().startsWith("Login incorrect."))
            	return false;
        }
        else
        {
            // not the router's greeting: no login was made
            return false;
        }

        return true;
    }

    protected void SendCommand()
    {
        _outstr.println();
    }

    protected void SendCommand(String cmd)
    {
        _outstr.println(cmd);
    }

    protected String ReadResponse()
    {
        // Unlike ReadResponseChars, this reads whole lines, and it returns an empty string if
        // nothing is ready after the pause.
        String response= "";

        try
        {
            Thread.sleep(500);

            // keeps only the last line read
            while (_irdr.ready())
            {
                response = _irdr.readLine();
                System.out.println("Received: {" + response + "}");
            }
        }
        catch (java.io.IOException ex)
        {
            System.out.println("I/O exception: " + ex);
        }
        catch (InterruptedException ex)
        {
            System.out.println("Interrupted: " + ex);
        }
        return response;
    }

    /**
     * Reads one line per call. After a 500 ms pause it appends characters while the reader reports
     * them ready, stops at a carriage return and discards the character after it, which is assumed
     * to be the line feed. For example, "Login: " with no line end is returned as "Login: " once
     * no more input is ready. Text not yet read stays for the next call, and an exception yields
     * an empty string.
     */
    protected String ReadResponseChars()
    {
        final StringBuffer buf= new StringBuffer();
        int i= 0;

        try
        {
            Thread.sleep(500);

            while (_irdr.ready())
            {
                if ((i = _irdr.read()) == -1)
                {
                    System.out.println("ASSERT failed: (i == -1)");
                    break;
                }
                else if (i == '\r') // carriage return ends the line
                {
                    _irdr.read(); // consume \n
                    break;
                }
                else
                {
                    buf.append((char)i);
                }
            }

            if (buf.length() > 0)
            {
                System.out.println ("Received: {" + buf.toString() + "}");
            }

            return new String(buf);
        }
        catch (java.io.IOException ex)
        {
            System.out.println("I/O exception: " + ex);
        }
        catch (InterruptedException ex)
        {
            System.out.println("Interrupted: " + ex);
        }

        return "";
    }

    /**
     * Removes leading telnet commands and returns the rest. Each pass drops IAC and reads the
     * command; for WILL or DO it also removes and prints the option that follows, then drops the
     * command, while other commands lose only IAC and the command byte. For example, 255 251 1
     * followed by "Hi" prints Will(Echo) and returns "Hi". The requests are only printed, and no
     * reply is sent.
     */
    protected String ParseNegotiationData(String text)
    {
        final StringBuffer buf;

        buf=  new StringBuffer (text);
        while (buf.length() > 0 && buf.charAt(0) == TELNET_IAC)
        {
            buf.deleteCharAt(0);
            switch (buf.charAt(0))
            {
            case TELNET_WILL:
            {
                //destructive extraction
                char option = buf.charAt(1);
                buf.deleteCharAt(1);
                System.out.print ("Will(");
                switch (option)
                {
                case TELNET_ECHO:
                    System.out.print("Echo");
                    break;
                case TELNET_SUPPRESS_GO_AHEAD:
                    System.out.print("Suppress-Go-Ahead");
                    break;
                default:
                    System.out.print(new Integer((int)option));
                    break;
                }
                System.out.println(")");
                break;
            }
            case TELNET_DO:
            {
                //destructive extraction
                char option = buf.charAt(1);
                buf.deleteCharAt(1);
                System.out.print ("Do(");
                switch (option)
                {
                case TELNET_ECHO:
                    System.out.print("Echo");
                    break;
                case TELNET_SUPPRESS_GO_AHEAD:
                    System.out.print("Suppress-Go-Ahead");
                    break;
                default:
                    System.out.print(new Integer((int)option));
                    break;
                }
                System.out.println(")");
                break;
            }
            default:
                System.out.println("Unknown cmd(" + (int)buf.charAt(0) + ")");
                break;
            }
            buf.deleteCharAt(0);
        }
        return new String(buf);
    }
}
