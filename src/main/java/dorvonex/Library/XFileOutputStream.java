/*
 * Writes character arrays to a named file encoded as Cp1252, or in the platform default charset
 * when Cp1252 is unsupported; close releases the writer before the file stream.
 */
package dorvonex.Library;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * This class writes text into a file using the Cp1252 encoding. 
 */
public class XFileOutputStream 
{
	private FileOutputStream fos;
	private OutputStreamWriter ow;
	
	XFileOutputStream(String name) throws IOException
	{
		try
		{
			fos = new FileOutputStream(name);
			ow = new OutputStreamWriter(fos, "Cp1252");
		}
		catch (UnsupportedEncodingException e)
		{
			// Only the writer constructor throws this, so fos is already open and gets reused.
			ow = new OutputStreamWriter(fos);			
		}		
	}

	public void write(char[] b) throws IOException
	{
		ow.write(b);
	}
	
	public void close() throws IOException
	{
		if(ow != null)
			ow.close();
		// Nulling both fields makes a repeated close do nothing.
		ow = null;
		if(fos != null)
			fos.close();
		fos = null;
	}
	
}
