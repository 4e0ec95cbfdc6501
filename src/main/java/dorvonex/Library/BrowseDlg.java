/*
 * Opens a file-open dialog during construction, waits until the user closes it, and keeps the
 * chosen directory and file name for the two getters.
 */
package dorvonex.Library;

import java.awt.FileDialog;
import java.awt.Frame;

public class BrowseDlg extends Frame
{
	String m_szPath;
	String m_szBrowser;
	
	public BrowseDlg()
	{
		FileDialog fd = new FileDialog(this);
		fd.setMode( FileDialog.LOAD );
		fd.setTitle("Choose the browser to use:");
		fd.setVisible(true);
		m_szPath = fd.getDirectory();
		m_szBrowser = fd.getFile();
		System.out.println("Path="+m_szPath);
		System.out.println("File="+m_szBrowser);
	}
	
	public String getDirectory()
	{
		return m_szPath;
	}
	
	public String getFile()
	{
		return m_szBrowser;
	}
}
