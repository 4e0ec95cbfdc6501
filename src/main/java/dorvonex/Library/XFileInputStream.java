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
        return 2*fis.available();
    }
	
	public String readStr() throws IOException
	{
		char[] b = new char[available()];
		int n = ir.read(b);
		String stmp = new String(b, 0, n);		
		String s = new String("");
		int beg = 0;
	    for( ; ; )
	    {
	    	int i1 = stmp.indexOf('\r', beg);
	        if(i1 < 0)
	        	i1 = Integer.MAX_VALUE;
	        int i2 = stmp.indexOf('\n', beg);
	        if(i2 < 0)
	        	i2 = Integer.MAX_VALUE;
	        int i = (i1 < i2 ? i1 : i2);
	        if(i == Integer.MAX_VALUE)
	        {
	        	if(stmp.length() > beg)
	        		s += stmp.substring(beg) + "\r\n";	        	
	        	return s;
	        }
	        if(i != beg)
	        	s += stmp.substring(beg, i);
	        s += "\r\n";
	        beg = i;
	        if(stmp.length() > beg)
	        {
		        char c = stmp.charAt(beg);
		        if(c == '\r' || c == '\n')
		        	beg++;
		        if(stmp.length() > beg)
		        {
			        char d = stmp.charAt(beg);
			        if((d == '\r' || d == '\n')  && c != d)
			        	beg++;
		        }
	        }
	    }		
	}	
}
