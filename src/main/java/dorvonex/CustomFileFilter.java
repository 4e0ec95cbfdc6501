package dorvonex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Shows the folders and the files of one extension in a file chooser */
public class CustomFileFilter extends FileFilter
{
	private String m_szExtension;
	private String m_szDescription;

	public CustomFileFilter(String extension, String description)
	{
		m_szExtension = extension.toLowerCase();
		m_szDescription = description;
	}

	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + m_szExtension);
	}

	public String getDescription()
	{
		return m_szDescription;
	}
}
