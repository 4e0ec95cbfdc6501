/*
 * A JLabel holding a URL that connectURL hands to the opener command matching the system reported
 * by MyToolkit.fetchOSVersion.
 */
package dorvonex.Library;

import java.io.IOException;

import javax.swing.JLabel;

/** A label that opens its URL in the browser */
public class HyperLink extends JLabel
{
	private String m_szURL = "";

	public HyperLink()
	{
		super();
	}

	public HyperLink(String url)
	{
		super();
		m_szURL = url;
	}

	public void setTextContent(String text)
	{
		setText(text);
	}

	public void setTextAlignment(int vertical, int horizontal, int verticalText, int horizontalText)
	{
		setVerticalAlignment(vertical);
		setHorizontalAlignment(horizontal);
		setVerticalTextPosition(verticalText);
		setHorizontalTextPosition(horizontalText);
	}

	public void setURL(String url)
	{
		m_szURL = url;
	}

	/** Hands the URL to the platform's opener */
	public void connectURL()
	{
		String[] cmd;
		switch (MyToolkit.fetchOSVersion())
		{
			case MyToolkit.WIN_OS:
				cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", m_szURL};
				break;
			case MyToolkit.MAC_OS:
			case MyToolkit.MAC_X:
				cmd = new String[] {"open", m_szURL};
				break;
			default:
				// Any system not matched above falls back to xdg-open.
				cmd = new String[] {"xdg-open", m_szURL};
				break;
		}
		try
		{
			// waitFor blocks the calling thread until the opener process exits; a failure to start
			// it, or an interruption, is only printed.
			Runtime.getRuntime().exec(cmd).waitFor();
		}
		catch (IOException e)
		{
			System.out.println("connectURL() error occurred: " + e.getMessage());
		}
		catch (InterruptedException e)
		{
			System.out.println("connectURL() interrupted");
		}
	}
}
