package dorvonex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import stubs.RouterStandIn;

/** Job 14: the Telnet program logs in to the router */
public class TelnetTest
{
	private String run(String password)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try
		{
			// Output is captured and System.out restored in finally.
			Telnet.main(new String[] {"127.0.0.7", "admin", password});
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void logsInWithTheRightPasswordOnly() throws Exception
	{
		RouterStandIn router = new RouterStandIn("127.0.0.7", "admin", "secret");
		router.start();
		try
		{
			assertTrue(run("secret").contains("Logged in successfully."));
			// Each run opens a new connection to the same router.
			assertTrue(run("wrong").contains("Error: unable to log in."));
		}
		finally
		{
			router.stop();
		}
	}

	@Test
	public void anotherGreetingIsNoLogin() throws Exception
	{
		// Port 23 is below 1024, which needs privileges on most Unix-like systems. The
		// RouterStandIn of the other test must have released the address.
		try (ServerSocket server = new ServerSocket(23, 1, InetAddress.getByName("127.0.0.7")))
		{
			new Thread(() -> {
				try (Socket s = server.accept())
				{
					// Sends another greeting and keeps the connection open for 3 s, so the error
					// cannot come from the connection closing at once.
					s.getOutputStream().write("Welcome\r\nLogin: ".getBytes());
					Thread.sleep(3000);
				}
				catch (Exception e)
				{
				}
			}).start();
			assertTrue(run("secret").contains("Error: unable to log in."));
		}
	}
}
