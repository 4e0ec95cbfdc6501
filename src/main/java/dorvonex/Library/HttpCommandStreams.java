/*
 * Uploads a file to the router's web server over a socket opened in the constructor, then reports
 * the outcome through the shared CMailBox. Callers construct it, call setParent and setFileName,
 * and then start(). run writes a POST header with Basic credentials and streams the file in
 * 4096-byte chunks, counting them in _nTotalWritten. It then reads the reply's status line and
 * posts a success or failure message to the parent.
 */
package dorvonex.Library;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Base64;

/** Sends a firmware image to the router's web server (port 80) with the router user's credentials:
 *  POST /upgrade.cgi, Basic authorization, the image as the body. */
public class HttpCommandStreams extends Thread
{
	public static boolean _bConfigRestored = false;
	/**
	 * Static, so it is shared by all instances and reset by each constructor; it counts only the
	 * body bytes written, not the header.
	 */
	public static long _nTotalWritten = 0;

	private Socket m_Sock;
	private String m_szLogin;
	private String m_szPwd;
	private String m_szHost;
	private String m_szFile = null;
	private int m_nLength = 0;
	private CMailBox mailBox = null;
	private int nParent = 0;
	private int nBehalf = 0;

	public HttpCommandStreams(String login, String pwd, String host) throws IOException
	{
		m_szLogin = login;
		m_szPwd = pwd;
		m_szHost = host;
		_nTotalWritten = 0;
		// The connection is opened here, so an unreachable host fails the constructor with an
		// IOException before any thread starts.
		m_Sock = new Socket(host, 80);
	}

	public void setParent(int parent, int behalf, CMailBox mailbox)
	{
		nParent = parent;
		nBehalf = behalf;
		mailBox = mailbox;
	}

	public void setFileName(String file, int length)
	{
		m_szFile = file;
		m_nLength = length;
	}

	public void run()
	{
		String szStatus = "";
		// The try-with-resources closes the socket when run ends, on success or on an IOException.
		try (Socket sock = m_Sock)
		{
			OutputStream os = m_Sock.getOutputStream();
			String auth = Base64.getEncoder().encodeToString((m_szLogin + ":" + m_szPwd).getBytes("UTF-8"));
			// Content-Length is the length given to setFileName, not measured here, so the caller
			// must pass the file's true size.
			os.write(("POST /upgrade.cgi HTTP/1.0\r\nHost: " + m_szHost + "\r\nAuthorization: Basic " + auth
				+ "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + m_nLength + "\r\n\r\n").getBytes("US-ASCII"));
			try (InputStream in = new FileInputStream(m_szFile))
			{
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0)
				{
					os.write(buf, 0, n);
					_nTotalWritten += n;
				}
			}
			os.flush();
			BufferedReader reply = new BufferedReader(new InputStreamReader(m_Sock.getInputStream()));
			szStatus = reply.readLine();
		}
		catch (IOException e)
		{
			System.out.println("HttpCommandStreams error occurred: " + e.getMessage());
		}
		System.out.println("HttpCommandStreams: " + szStatus);
		// A status line of "HTTP/1.0 200 OK" succeeds, while null, the "" left by an early
		// IOException, or any other code fails.
		boolean bOk = szStatus != null && szStatus.startsWith("HTTP/") && szStatus.indexOf(" 200 ") > 0;
		try
		{
			synchronized (mailBox)
			{
				// The mailbox holds one message per receiver, so this waits until the parent's
				// slot is empty rather than overwrite a message still pending.
				while (!mailBox.canSend(nParent))
					mailBox.wait(500);
				// nBehalf is sent as the sender id.
				mailBox.sendMessage(nParent, szStatus == null ? "" : szStatus, bOk ? 16 + 0x20 : 16 + 0x40000, nBehalf);
				mailBox.notify();
			}
		}
		catch (InterruptedException e)
		{
			System.out.println("Interruption error occurred:");
		}
	}
}
