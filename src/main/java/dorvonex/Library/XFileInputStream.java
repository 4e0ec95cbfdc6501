/*
 * Reads a whole text file as one String decoded as Cp1252, falling back to the platform default
 * charset, and rewrites every line break as "\r\n"; readStr makes one read into a buffer sized by
 * available().
 */
package dorvonex.Library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * This class reads a text into a String variable. 
 * When a line ends, it is always terminated with "\r\n".
 * Lines lengths are not limited.
 */
public class XFileInputStream 
{
	private FileInputStream fis;
	private InputStreamReader ir;
	
	XFileInputStream(String name) throws FileNotFoundException
	{
		try
		{
			fis = new FileInputStream(name);
			ir = new InputStreamReader(fis, "Cp1252");
		}
		catch (UnsupportedEncodingException e)
		{
			ir = new InputStreamReader(fis);			
		}
	}
	
    protected void finalize() throws IOException 
    {
        if(ir != null) ir.close();
     }	
	
	XFileInputStream(File file) throws FileNotFoundException
	{
		try
		{
			fis = new FileInputStream(file);
			ir = new InputStreamReader(fis, "Cp1252");
		}
		catch (UnsupportedEncodingException e)
		{
			ir = new InputStreamReader(fis);			
		}
	}    
    
	public int available() throws IOException
    {
        // Twice the byte count sizes the char buffer that readStr reads into.
        return 2*fis.available();
    }
	
	public String readStr() throws IOException
	{
		char[] b = new char[available()];
		int n = ir.read(b);
		String text = new String(b, 0, n);		
		String lines = new String("");
		int beg = 0;
	    for( ; ; )
	    {
	    	int nextCr = text.indexOf('\r', beg);
	        if(nextCr < 0)
	        	nextCr = Integer.MAX_VALUE;
	        int nextLf = text.indexOf('\n', beg);
	        if(nextLf < 0)
	        	nextLf = Integer.MAX_VALUE;
	        // The earlier of the next CR or LF ends the line; MAX_VALUE means neither remains.
	        int eol = (nextCr < nextLf ? nextCr : nextLf);
	        if(eol == Integer.MAX_VALUE)
	        {
	        	// A final line without a terminator still gets "\r\n" appended.
	        	if(text.length() > beg)
	        		lines += text.substring(beg) + "\r\n";	        	
	        	return lines;
	        }
	        if(eol != beg)
	        	lines += text.substring(beg, eol);
	        lines += "\r\n";
	        beg = eol;
	        // Skips one break char, then a second only if it differs, so "\r\n" or "\n\r" is one
	        // break but "\n\n" yields an empty line; "a\r\nb" becomes "a\r\nb\r\n".
	        if(text.length() > beg)
	        {
		        char c = text.charAt(beg);
		        if(c == '\r' || c == '\n')
		        	beg++;
		        if(text.length() > beg)
		        {
			        char d = text.charAt(beg);
			        if((d == '\r' || d == '\n')  && c != d)
			        	beg++;
		        }
	        }
	    }		
	}	
}
