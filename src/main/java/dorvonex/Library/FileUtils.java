package dorvonex.Library;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/** Checks a firmware image before it is sent to the router.
 *  The image starts with one ASCII header line, then the firmware itself:
 *  <pre>USRFW &lt;product&gt; &lt;yyyymmdd&gt; &lt;A|B&gt;\n</pre>
 *  product is BASS, or HARPLITE for the Harp Lite; the date is the firmware version,
 *  the letter its ADSL annex. */
public class FileUtils
{
	private File m_File;
	private boolean m_bHarpLite;
	private String[] m_szHeader = null;

	public FileUtils(String file, boolean harpLite)
	{
		m_File = new File(file);
		m_bHarpLite = harpLite;
		if (getLen() > 0)
		{
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(m_File), "US-ASCII"));
				char[] line = new char[64];
				int n = in.read(line);
				in.close();
				String header = n > 0 ? new String(line, 0, n) : "";
				int end = header.indexOf('\n');
				if (end > 0)
					m_szHeader = header.substring(0, end).split(" ");
			}
			catch (IOException e)
			{
				System.out.println("FileUtils: " + e.getMessage());
			}
		}
	}

	/** The file's length, 0 when it doesn't exist */
	public int getLen()
	{
		return m_File.isFile() ? (int)m_File.length() : 0;
	}

	/** A header of this product with a version date, and a firmware after it */
	public boolean isValidFile()
	{
		return m_szHeader != null && m_szHeader.length == 4 && m_szHeader[0].equals("USRFW")
			&& m_szHeader[1].equals(m_bHarpLite ? "HARPLITE" : "BASS")
			&& m_szHeader[2].matches("[0-9]{8}") && (m_szHeader[3].equals("A") || m_szHeader[3].equals("B"))
			&& getLen() > String.join(" ", m_szHeader).length() + 1;
	}

	public boolean isAnnexAFile()
	{
		return m_szHeader != null && m_szHeader.length == 4 && m_szHeader[3].equals("A");
	}
}
