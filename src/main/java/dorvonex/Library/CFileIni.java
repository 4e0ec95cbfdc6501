package dorvonex.Library;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**  The CFileIni class contains functions for reading/writing ints and strings from/to the file */

public class CFileIni
{
	/**
	 * Loaded once on first access. Sections start with "[name]\r\n", and every save rewrites the
	 * whole file from this string.
	 */
	private String m_sLine = null;	// holds the whole file content
	private XFileInputStream m_fileIn = null;

	private String m_strFileName = null;
	private XFileOutputStream m_fileOut = null;
	
	/**  Create the FileIni object and associate to fileName.
	 * This constructor is same than CFileIni(null, fileName)
	 * @param fileName the path where the file should be look into.
	 * @exception FileNotFoundException Unable to open input file
	 */
	public CFileIni( String fileName ) throws FileNotFoundException
	{
		this( null, fileName, false );
	}

	/**  Create the FileIni object and associate to fileName.
	 * This constructor is same than CFileIni(null, fileName, createIfNeeded)
	 * @param fileName the full path where the file should be look into.
	 * @param createIfNeeded true if the must be created if it does not exist.
	 * @exception FileNotFoundException Unable to open input file
	 */
	public CFileIni( String fileName, boolean createIfNeeded ) throws FileNotFoundException
	{
		this( null, fileName, createIfNeeded);
	}

	/**  Create the FileIni object and associate to fileName.
	 * This constructor is same than CFileIni(directory, fileName, false)
	 * @param directory the directory name where the file should be look into.
	 * @param fileName the file name where the file should be look into.
	 * @exception FileNotFoundException Unable to open input file
	 */
	public CFileIni( String directory, String fileName ) throws FileNotFoundException
	{
		this( directory, fileName, false );
	}

	/**  Create the FileIni object and associate to fileName.
	 * @param directory the directory where the file should be look into.
	 * @param fileName the file name where the file should be look into.
	 * @param createIfNeeded true if the must be created if it does not exist.
	 * @exception FileNotFoundException Unable to open input file
	 */
	public CFileIni( String directory, String fileName, boolean createIfNeeded ) throws FileNotFoundException
	{
		// Only the file name is lower-cased; the directory keeps its case.
		fileName = fileName.toLowerCase();
		if ( directory != null ) {
			// A separator is inserted only when the directory does not already end with one.
			if ( directory.lastIndexOf( File.separator ) == directory.length() - 1 ) {
				fileName = directory + fileName;
			} else {
				fileName = directory + File.separatorChar + fileName;
			}
		}
		
		// Without createIfNeeded, a missing file throws FileNotFoundException from the input
		// stream.
		if ( createIfNeeded != true ) {
			m_fileIn = new XFileInputStream( fileName );
			m_strFileName = fileName;
			return;
		}
		try {
			m_fileIn = new XFileInputStream( fileName );
		} catch ( FileNotFoundException e ) {
			// A missing file is created empty by opening and closing an output stream, then opened
			// again for reading.
			XFileOutputStream fileOut;
			try {
				//opens the file to output
				fileOut = new XFileOutputStream( fileName );
			} catch ( IOException ie ) {
				throw new FileNotFoundException( "Unable to create File " + fileName );
			}
			try {
				fileOut.close ();
			} catch ( IOException ie ) {
				throw new FileNotFoundException( "Unable to create File " + fileName );
			}

			m_fileIn = new XFileInputStream( fileName );
		}
		m_strFileName = fileName;
	}

	/**  Read a string from the file.
	 *   @param section      section to look into
	 *   @param field        the field to read in the section
	 *   @return a String with the field's content
	 *   @exception IOException Unable to read and parse the configuration file
	 */
	public String readString( String section, String field )
			throws IOException
	{
		String res = null;
		String line = null;
		String content = null;
		int n = 0;
		int e = 0;
		int p = 0;

		content = readFullSection( section );
		// it removes any comments
		content = removeComment( content, ';' );
		// Null means the section is missing or the file is empty; either way the result is "".
		if ( content == null ) {
			return "";
		}

		CStringList list = new CStringList( content, "\r\n" );
		for ( int i = list.GetCount(); i > 0; i -- ) {
			line = list.Get( list.GetCount() - i );
			// A line matches only if just blanks come before the name and just blanks lie between
			// it and '='; the first such line wins. For field "port", "  port = 80" gives "80",
			// while "myport=80" and "portal=1" are skipped.
			n = line.indexOf( field );
			if ( n != -1 ) {
				e = line.indexOf( '=' );
				if ( e != -1 ) {
					if ( n > 0 ) {
						p = n;
						while ( p > 0
								&& ( line.charAt( p - 1 ) == ' ' || line.charAt( p - 1 ) == '\t' ) ) {
							p --;
						}
					}
					if ( ! ( n == 0 || p == 0 || line.charAt( p - 1 ) == '\n' || line.charAt( p - 1 ) == '\r' ) ) {
						continue;
					}
					p = n + field.length();
					while ( p < e
							&& ( line.charAt( p ) == ' ' || line.charAt( p ) == '\t' ) ) {
						p ++;
					}
					if ( p < e ) {
						// something else than blanks between the field name and '='
						continue;
					}
					// Comments were stripped above, so a ';' inside a value cuts it off there.
					res = line.substring( e + 1 );
					res = res.trim();
					break;
				}
			}
		}
		if ( res == null ) {
			res = new String();
		}
		return res;
	}
	
	/**  Write a string to the file.
	 * If the section already exists the file is saved immediately,
	 * otherwise the new section is only saved when bForceSaving is true.
	 * @param section      section
	 * @param field        field in the section
	 * @param value        new value of field
	 * @return always false
	 * @exception IOException Unable to write into the configuration file
	 */
	public boolean writeString( String section, String field, String value )
			throws IOException
	{
		return writeString( section, field, value, false );
	}	
	
	/**  Write a string to the file.
	 * If the section already exists the file is saved immediately,
	 * otherwise the new section is only saved when bForceSaving is true.
	 * @param section      section
	 * @param field        field in the section
	 * @param value        new value of field
	 * @param bForceSaving true to force saving
	 * @return always false
	 * @exception IOException Unable to write into the configuration file
	 */
	public boolean writeString( String section, String field, String value,
			boolean bForceSaving ) throws IOException
	{

		String header = null;
		String line = new String();
		String content = null;
		String sect = null;
		int n = 0, m = 0, k = 0, d = 0, l = 0;
		String res = null;

		//Readen from the file
		content = readFullSection( section );

		// The section exists, so the field is updated or appended and the whole file is written at
		// once.
		if ( content != null ) {
			header = "[" + section + "]\r\n";
			n = m_sLine.indexOf( header );
			if ( n != -1 ) {
				// m is still 0 here, so the search starts at the header; k ends just past the
				// "\r\n" before the next "[".
				k = m_sLine.indexOf( "\r\n[", n + m );
				if ( k == -1 ) {
					k = m_sLine.length();
				} else {
					k += 2; // keep \r\n
				}
				// Unlike the result of readFullSection, this text includes the header. sect keeps
				// it unchanged so it can be swapped back into m_sLine below.
				content = m_sLine.substring( n, k );
				sect = content;
			}
			m = 0;
			do {
				n = content.indexOf( field, m );
				if ( n == -1 ) {
					break;
				}
				m = content.indexOf( "\r\n", n );
				if ( m == -1 ) {
					m = content.length();
				}
				// something between beginning of line and n ?
				l = content.lastIndexOf( "\r\n", n );
				if ( l != -1 ) {
					// only spaces ?
					k = l + 2;
					while ( ( k < n )
							&& ( content.charAt( k ) == ' ' || content.charAt( k ) == '\t' ) ) {
						k ++;
					}
					if ( k >= n ) {
						// A ';' after the name ends the value early, so a trailing comment
						// survives the rewrite.
						d = content.indexOf( ";", n );
						if ( d != -1 ) {
							if ( m > d ) {
								m = d;
							}
						}
						// search "="
						k = n + field.length();
						while ( ( k < m )
								&& ( content.charAt( k ) == ' ' || content.charAt( k ) == '\t' ) ) {
							k ++;
						}
						if ( content.charAt( k ) == '=' ) {
							// line starts at the preceding "\r\n" and stops before any comment or
							// line end.
							line = content.substring( l, m );
							break;
						}
					}
				}
			} while ( true );

			if ( n != -1 ) {
				res = line;
				k = line.indexOf( "=" );
				if ( k != -1 ) {
					// Everything from the first '=' on becomes "=" + value, so "\r\nport=80" with
					// value 90 becomes "\r\nport=90".
					line = replace( line, line.substring( k ), "=" + value );
				} else {
					line += "=" + value;
				}
				content = replace( content, res, line );
			} else {
				// When the field is not found, it is appended at the end of the section, after its
				// last "\r\n".
				content += field + "=" + value + "\r\n";
			}
			// Every occurrence of the old section text in the file content is replaced.
			m_sLine = replace( m_sLine, sect, content );

			char theCharArray[] = new char[ m_sLine.length() ];
			m_sLine.getChars( 0, m_sLine.length(), theCharArray, 0 );
			XFileOutputStream fOutput = new XFileOutputStream( m_strFileName );
			fOutput.write( theCharArray );
			fOutput.close ();

			return false;
		}
		// no, nothing found add it to the next line
		if ( m_sLine == null ) {
			m_sLine = "";
		}
		m_sLine += "\r\n[" + section + "]\r\n";
		m_sLine += field + "=" + value + "\r\n";

		if ( bForceSaving == true ) {
			XFileOutputStream fOutput = new XFileOutputStream( m_strFileName );

			char theCharArray[] = new char[ m_sLine.length() ];
			m_sLine.getChars( 0, m_sLine.length(), theCharArray, 0 );
			fOutput.write( theCharArray );
			fOutput.close ();
		}
		return false;
	}

	
	 
	
	private String replace( String source, String strRemove, String strAdd )
	{
		String strMyRes = new String();
		int n, l;

		n = -1;
		l = strRemove.length();
		do {
			n = source.indexOf( strRemove );
			if ( n != -1 ) {
				int m = source.length();
				strMyRes += source.substring( 0, n );
				strMyRes += strAdd;
				source = source.substring( n + l, m );
			}
		} while ( n != -1 );
		return strMyRes + source;
	}

	/**
	 * Removes comments
	 * @param content the string that contains comments
	 * @param comment the comment idicator
	 * @return the content without comments
	 */
	private String removeComment( String content, char comment )
	{
		// Each line is cut at the first comment character and the lines are rejoined with "\r\n",
		// so a non-null result always ends with one.
		if ( content == null ) {
			return null;
		}

		String line = null;
		CStringList list = new CStringList( content, "\r\n" );
		String res = new String();
		int n = -1;
		for ( int i = list.GetCount(); i > 0; i -- ) {
			line = list.Get( list.GetCount() - i );
			n = line.indexOf( comment );
			if ( n != -1 ) {
				line = line.substring( 0, n );
			}
			res += line;
			res += "\r\n"; // add \r\n
		}
		return res;
	}

	/**
	 * Reads the full section WITHOUT parsing
	 * @param section
	 * @return the section content, or null if not found
	 */
	private String readFullSection( String section )
			throws IOException
	{
		String res = null;
		String match = "[" + section + "]\r\n"; // add \r\n to discriminate a
		// variable which has the name of a section
		int n = 0, k = 0, l;

		l = match.length();
		if ( m_sLine == null ) {
			// An empty file returns null without caching anything, so the next call reads the
			// stream again.
			if ( m_fileIn.available() > 0 ) {
				m_sLine = m_fileIn.readStr();
			} else {
				return null;
			}
		}

		if ( m_sLine != null ) {
			// search section ....
			n = m_sLine.indexOf( match );
			if ( n != -1 ) {
				// The section ends where the next line starting with '[' begins. The result
				// excludes the header and keeps the trailing "\r\n": for "[a]\r\nx=1\r\n[b]\r\n",
				// section a is "x=1\r\n".
				k = m_sLine.indexOf( "\r\n[", n + l );
				if ( k == -1 ) {
					k = m_sLine.length();
				} else {
					k += 2; // skip \r\n
				}
				res = m_sLine.substring( n + l, k );
			}
		}
		return res;
	}

	/**
	 * Reads the full section and parses the section 
	 * @param section to read
	 * @return CStringList containing the section lines
	 * @exception IOException Unable to read the configuration file
	 */
	public CStringList readSection( String section )
			throws IOException
	{
		// Stays null when the section is missing or the file is empty.
		CStringList res = null;
		String content = null;

		content = readFullSection( section );

		if ( content != null ) {
			// it removes any comments
			content = removeComment( content, ';' );
			// it removes any comments for any variables
			// string1=string2 ; string1
			content = removeComment( content, '=' );

			res = new CStringList( content, "\r\n" );
		}

		return res;
	}

	/** Deletes the section content, keeping its header
	 * @param section
	 * @exception IOException Unable to write into the configuration file
	 */
	public void deleteSection( String section )
			throws IOException
	{
		String match = "[" + section + "]\r\n";
		int n = 0, k = 0, l;

		l = match.length();

		if ( m_sLine == null ) {
			if ( m_fileIn.available() > 0 ) {
				m_sLine = m_fileIn.readStr();
			} else {
				return;
			}
		}

		if ( m_sLine != null ) {
			// search section ....
			n = m_sLine.indexOf( match );
			if ( n != -1 ) {
				k = m_sLine.indexOf( "\r\n[", n + l );
				if ( k == -1 ) {
					k = m_sLine.length();
				} else {
					k += 2; // skip \r\n
				}

				// The header stays and its body is dropped. The file is rewritten at once, and a
				// missing section writes nothing.
				m_sLine = m_sLine.substring( 0, n + l ) + m_sLine.substring( k, m_sLine.length() );

				XFileOutputStream fOutput = new XFileOutputStream( m_strFileName );

				char theCharArray[] = new char[ m_sLine.length() ];
				m_sLine.getChars( 0, m_sLine.length(), theCharArray, 0 );
				fOutput.write( theCharArray );
				fOutput.close ();
			}
		}
	}

}
