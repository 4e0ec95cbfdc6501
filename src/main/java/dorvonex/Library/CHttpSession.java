/*
 * Starts an HTTP command stream for a host and reports back through a shared mailbox. Callers set
 * the parent, file path and length before beginSession, which copies them into a new
 * HttpCommandStreams, starts it and records the start time. The transfer count and duration read
 * that class's static counters. If creating the stream throws IOException, beginSession sends a
 * message to the parent slot and returns false.
 */
package dorvonex.Library;

import java.io.IOException;

/** This class is used to send/receive data to the http server  */
public class CHttpSession
{
	public static boolean getConfigRestored()
	{
		return HttpCommandStreams._bConfigRestored;
	}	
	
	private	 String host = null;
	private 	 String _pathFirmware = null;
	private 	 int		 _fileLength = 0;
	private 	int	port = 0;
	private HttpCommandStreams streamCommand = null;
	private CMailBox mailBoxParent = null;
	private int nParent = 0;
	private int nAnswer = -1;
	private long startTime = 0; //msec
	
	/**
	 * Returns the shared static total once any session on this instance has begun.
	 */
	public long getTransfCnt()
	{
		if(streamCommand==null)
			return 0;
		else
			return HttpCommandStreams._nTotalWritten;
	}
	
	/**
	 * Seconds since beginSession. Returns Integer.MAX_VALUE before a session exists or while the
	 * shared counter is negative.
	 */
	public int getDuration()
	{
		if(streamCommand==null || HttpCommandStreams._nTotalWritten<0)
			return Integer.MAX_VALUE;
		else
			return (int)((System.currentTimeMillis()-startTime)/1000);
	}

	/**
	 *  Constructor
	 */
	public CHttpSession( String host, CMailBox mb, int nParent )
	{
		this.host = host;
		mailBoxParent=mb;
		this.nParent=nParent;
		return;
	}
	
	public void setParent( int p )
	{
		nParent = p;
	}

		
	public void setSuccessAnswer( int ans )
	{
		nAnswer = ans;
	}
	public void setFileName( String strFwPath, int length )
	{
		_pathFirmware = strFwPath;
		_fileLength = length;
	}

	/**
		* Start session
		* @param login	user name
		* @param pwd	user password
		*/
	public boolean beginSession(String login, String pwd)
	{
		System.out.println("CHttpSession::beginSession()");

		startTime = System.currentTimeMillis();

		try{
			streamCommand = new HttpCommandStreams(login, pwd, host);
			// hashCode identifies this session in mailbox messages.
			streamCommand.setParent( nParent, hashCode(), mailBoxParent );
			streamCommand.setFileName( _pathFirmware, _fileLength);
			streamCommand.start();
		}
		catch(IOException e)
		{
			System.out.println("beginSession: error #1: "+e);
			try{
				synchronized(mailBoxParent)
				{
					// Waits in 250 ms slices, releasing the mailbox monitor, until the parent slot
					// accepts a message.
					while(!mailBoxParent.canSend(nParent))
					{
						mailBoxParent.wait(250);
					}
					mailBoxParent.sendMessage(nParent, "", 16 + 262144, hashCode()); 
					mailBoxParent.notify();
				}
			}
			catch (InterruptedException ie)
			{
				System.out.println("Interruption error occurred #2:" + ie);
			}
			return false;
		}
		return true;
	}
}
