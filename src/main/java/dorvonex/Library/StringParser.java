/*
 * Extracts typed fields from a text string using a printf-like format, and can split the text into
 * lines for parsing one line at a time. parseStr walks the format one % specifier at a time:
 * parseFormat turns each specifier into a FormatDescriptorList of options, repeat counts and
 * quoted delimiters. findField then uses those delimiters to cut the raw field out of str from
 * currentIndex, and a per-specifier formatter picks the value out of that field and moves
 * currentIndex past it. str, currentIndex and bEndDelimiterUsed are shared by these calls, so
 * fields are found strictly in format order. preProcess runs a format over the whole text and
 * splits the result into ppStr, which parseStr(format, line) then parses.
 */
package dorvonex.Library;

public class StringParser {
  /**
   * Text being parsed; parseStr(format, line) swaps a single preprocessed line in here and puts
   * the previous value back afterwards.
   */
  private String str;
/*-- Contains the preprocessed lines --*/
  private String[] ppStr;

  /**
   * Position in str where a continued (non-global) field search begins; parseStr and setString
   * reset it to 0, and findField and the formatters move it forward.
   */
  private int currentIndex = 0;
  /**
   * True when the last findField ended its field at an end delimiter and already set currentIndex
   * past that delimiter, so the formatter must not advance currentIndex again.
   */
  private boolean bEndDelimiterUsed = false;
  /**
   * Number of entries stored in ppStr by the last preProcess call.
   */
  private int lineCnt = 0;
  private boolean isPreParsed = false;
  /**
   * Holds str while parseStr(format, line) parses one line of ppStr.
   */
  private String saveStr;

/**
 * Demo that parses a sample block of "label value" lines and prints one entry per % specifier in
 * the format.
 */
public static void main ( String [ ] args )
{
/*  A test  */
   StringParser sp =
	new StringParser (
"tssi: CCK 21, OFDM 246\r\nclose is 0\r\nessid is USR space\r\nwepstatus is 0 (off)\r\nauth is optional\r\n"

);
  // Each specifier skips to its label; '-' continues from where the previous field stopped, and
  // the %T field ends at the CRLF end delimiter marked by '.', so its value may contain spaces.
  String [] out = sp.parseStr ( "%s'tssi: CCK'%s-'close is'%T-'essid is'.'\r\n'%s-'wepstatus is'%s-'auth is'" );

  for ( int i=0; i<out.length; i++ )
  {
   System.out.println ( "out[" + i + "] = '" + out[i] + "'" );
  }
}

	public int getLineCnt ()
	{
	  // -1 signals that preProcess has not run since construction or the last setString.
	  if ( isPreParsed ) return lineCnt;
	  else return -1;
	}

	public StringParser ()
	{
	 this ("");
	}

	public StringParser ( String s )
	{
	  str = new String ( s );
	  isPreParsed = false;
	}

	public void setString ( String s )
	{
	  // A new text invalidates any earlier line split and restarts continued searches from the
	  // beginning.
	  str = new String ( s );
	  isPreParsed = false;
	  currentIndex = 0;
	}

	public String getString ()
	{
	  return str;
	}

	// Locates the raw text of the next field using the delimiter descriptors
	private String findField ( FormatDescriptor [] fd, boolean lastFieldEmpty )
	{
  	  int a, len = 0;
	  // Without an end delimiter the field runs to the last character of str.
	  int endDelimiter = str.length() - 1;
    	  boolean bEndDelFound = false;

	  boolean isICase;
	  // Uppercased copy for case-insensitive searches; the indexes found in it are applied
	  // directly to str.
	  String u_str = new String ( str.toUpperCase() );
	  String uDelimiter = null;
	  
	  // Only the first descriptor decides where the search starts: a global search restarts at 0,
	  // otherwise it continues from the previous field.
	  if ( fd[0].globalSearch )
	  {
	       currentIndex = 0;
	       bEndDelimiterUsed = false;
	  }
	  else
	  {
	       // A continued search after an empty field returns empty at once, so one missing field
	       // also empties each following non-global field.
	       if (lastFieldEmpty) return "";
	  }
	  int workIndex = currentIndex;

	  int i;

	  for ( i=0; i<fd.length; i++ )
	  {
	    int  cnt = fd[i].fCnt;
	    String delimiter = fd[i].delimiter;
	    // An empty delimiter makes the field the rest of str from currentIndex; currentIndex and
	    // bEndDelimiterUsed keep their earlier values, so whether the formatter advances depends
	    // on the previous field.
	    if ( delimiter.equals ( "" ) )
	    {
		return str.substring ( currentIndex );
	    }
	    isICase = ( fd[i].caseSensitive==false )?true:false;
	    if ( isICase )
	    {
		uDelimiter = delimiter.toUpperCase();
	    }
	    // An end delimiter stops the skipping; descriptors after it are not used.
	    if ( fd [ i ].isEndDelimiter )
	    {
	      bEndDelFound = true;
	      break;
	    }
	    // Skips past the cnt-th occurrence; e.g. fCnt 2 with delimiter "," on "a,b,c" finds commas
	    // at 1 and 3 and leaves workIndex at 4, just before "c". If any occurrence is missing, the
	    // field is "" and currentIndex does not change.
	    for ( int k=0; k<cnt; k++ )
	    {
	       if ( isICase )
	       {
	         len = u_str.indexOf ( uDelimiter, workIndex );
	       }
	       else
	       {
	         len = str.indexOf ( delimiter, workIndex );
	       }
	       if ( len < 0 ) return "";
	       workIndex = len + delimiter.length(); 
	       if ( k == cnt - 1 ) 
	       {
		 break;
	       } 
	    }
	  }

	  // The field ends just before the next occurrence of the end delimiter; uDelimiter was set
	  // for this same descriptor before the loop broke.
	  if ( bEndDelFound )
	  {
	    int cnt = fd[i].fCnt;
	    String delimiter = fd[i].delimiter;
	    if ( fd[i].caseSensitive==false ) 
	    {
	       len = u_str.indexOf ( uDelimiter, workIndex );
	    }
	    else
	    {
		len = str.indexOf ( delimiter, workIndex );
	    }
	    if ( len < 0 ) return "";
	    endDelimiter = len;
	    // The next field starts after the end delimiter, and the flag tells the formatter not to
	    // move currentIndex again.
	    currentIndex = len + delimiter.length();
	    bEndDelimiterUsed = true;
	    // Together with the +1 below, this makes the field the half-open range from workIndex to
	    // the start of the end delimiter.
	    endDelimiter--;
	  }
	  else
	  {
	    // currentIndex now points at the start of the field; the formatter adds the length it
	    // consumes.
	    currentIndex = workIndex;
	    bEndDelimiterUsed = false;
	  }

	  return str.substring ( workIndex, endDelimiter + 1 );
	}

	private static boolean isdigitEx ( int character )
	{
	  // A leading minus is allowed so that signed numbers are accepted as a first character.
	  if ( (character >= (int) '0' && character <= (int) '9') ||
		   (character == (int) '-') 
	)
  	return true;
	else
  	return false;
	}

    	private static boolean isspace ( int character )
	{
	  // Only space, tab, CR and LF count as whitespace.
	  return ( (character == (int) ' ') || (character == (int) '\t')
	||
		   (character == (int) '\r') || (character == (int) '\n')
	);
	}

    	private static boolean isoption ( int character )
	{
	  // The four option characters that may precede a repeat count or delimiter in a format
	  // descriptor.
	  switch ( character )
 	  {
	    case (int) '-':
	    case (int) '.':
	    case (int) '!':
	    case (int) '*':
		return true;
	    default:
		return false;
	  }
	}

	private static boolean isxdigit ( int character )
	{
	  if ( character >= (int)'0' && character <= (int)'9' )
	  {
	    return true;
	  }
	  else if ( character >= (int)'a' && character <= (int)'f' )
	  {
	    return true;
	  }
	  else if ( character >= (int)'A' && character <= (int)'F' )
	  {
	    return true;
	  }
	  else return false;
	}

	private static int indexOfLastDigitEx ( String str, int start )
	{
	  return indexOfLastDigitEx ( str, start, str.length() - 1 );
	}

	/**
	 * Returns the index just past a run of digits that starts at start, where the first character
	 * may also be '-'; end is the last index examined, inclusive. Returns -1 if the first
	 * character is neither; e.g. on "%12s" from 1 it returns 3.
	 */
	private static int indexOfLastDigitEx ( String str, int start, int end )
	{

	  if ( end > str.length() ) return -1;
	  if ( start > end ) return -1;
	  if ( start == end )
	  {
	    if ( Character.isDigit ( str.charAt ( start ) ) ) return start + 1;
	    else return -1;
	  }
	  if ( isdigitEx ( str.charAt ( start ) ) == false ) return -1;
	  int j = start + 1;
	  for (; j<end; j++ )
	  {
	    if ( Character.isDigit ( str.charAt ( j ) ) ) continue;
	    else return j;
	  }
	  // The loop stops before end, so the character at end is checked here.
	  if ( Character.isDigit ( str.charAt ( j ) ) )
	  {
	    return j+1;
	  }
	  else
	  {
	    if ( j > start && Character.isDigit ( str.charAt ( j - 1) ) )
	    {
	      return j;
	    }
	    else
	    {
	      return -1;
	    }
	  }
	}

	private static int indexOfLastDigit ( String str, int start )
	{
	  return indexOfLastDigit ( str, start, str.length() - 1 );
	}

	/**
	 * Like indexOfLastDigitEx but without a sign, and a non-digit first character returns start
	 * itself (an empty run) rather than -1, unless start equals end.
	 */
	private static int indexOfLastDigit ( String str, int start, int end )
	{

	  if ( end > str.length() ) return -1;
	  if ( start > end ) return -1;
	  if ( start == end )
	  {
	    if ( Character.isDigit ( str.charAt ( start ) ) ) return start + 1;
	    else return -1;
	  }
	  int j = start;
	  for (; j<end; j++ )
	  {
	    if ( Character.isDigit ( str.charAt ( j ) ) ) continue;
	    else return j;
	  }
	  if ( Character.isDigit ( str.charAt ( j ) ) )
	  {
	    return j+1;
	  }
	  else
	  {
	    if ( j > start && Character.isDigit ( str.charAt ( j - 1) ) )
	    {
	      return j;
	    }
	    else
	    {
	      return -1;
	    }
	  }
	}

	private static int indexOfLastXDigit ( String str, int start )
	{
	  return indexOfLastXDigit ( str, start, str.length() - 1 );
	}

	/**
	 * Hex-digit version of indexOfLastDigit; a non-hex first character likewise returns start.
	 */
	private static int indexOfLastXDigit ( String str, int start, int end )
	{

	  if ( end > str.length() ) return -1;
	  if ( start > end ) return -1;
	  if ( start == end )
	  {
	    if ( isxdigit ( str.charAt ( start ) ) ) return start + 1;
	    else return -1;
	  }
	  int j = start;
	  for (; j<end; j++ )
	  {
	    if ( isxdigit ( str.charAt ( j ) ) ) continue;
	    else return j;
	  }
	  if ( isxdigit ( str.charAt ( j ) ) )
	  {
	    return j+1;
	  }
	  else
	  {
	    if ( j > start && isxdigit ( str.charAt ( j - 1) ) )
	    {
	      return j;
	    }
	    else
	    {
	      return -1;
	    }
	  }
	}

	private static int indexOfLastXDigitEx ( String str, int start )
	{
	  return indexOfLastXDigitEx ( str, start, str.length() - 1 );
	}

	/**
	 * Hex run that may begin with a 0x or 0X prefix, accepted only when a hex digit follows it,
	 * otherwise -1; e.g. "0x1F " from 0 returns 4. A non-hex first character returns start.
	 */
	private static int indexOfLastXDigitEx ( String str, int start, int end )
	{

	  if ( end > str.length() ) return -1;
	  if ( start > end ) return -1;
	  int j = start;
	  for (; j<end; j++ )
	  {
	    char c = str.charAt ( j );
	    if ( (j == start + 1) && ( c == 'x' || c == 'X' )
	         && str.charAt ( start ) == '0')
	    {
	      if ( isxdigit ( str.charAt ( start+2 ) ) )
	      {
		continue;
	      }
	      else
	      {
		return -1;
	      } 
	    }
	    if ( isxdigit ( c ) )
	    {
	      continue;
	    }
	    else
	    {
	      return j;
	    }
	  }
	  if ( isxdigit ( str.charAt ( j ) ) )
	  {
	    return j+1;
	  }
	  else
	  {
	    if ( j > start && isxdigit ( str.charAt ( j - 1) ) )
	    {
	      return j;
	    }
	    else
	    {
	      return -1;
	    }
	  }
	}

	private static int indexOfQuotedString ( String str, int start )
	{
	  return indexOfQuotedString ( str, start, str.length() - 1 );
	}

	/**
	 * Returns the index of the closing quote of a quoted string that must open at start, or -1;
	 * there is no escape, so a delimiter cannot contain a single quote.
	 */
	private static int indexOfQuotedString ( String str, int start, int end )
	{

	  if ( end > str.length() ) return -1;
	  if ( start > end ) return -1;
	  if ( str.charAt ( start ) != '\'' ) return -1;

	  for ( int j=start+1;j<=end; j++ )
	  {
	    if ( str.charAt ( j ) == '\'' )
	    {
	      return j;
	    }
	  }
	  return -1;
	}
	
	public int preProcess ()
		throws ParseFormatException
	{
	  // "%S" passes the whole text through unchanged before it is split into lines.
	  return preProcess ( str, "%S" );
	}

	public int preProcess ( String format )
		throws ParseFormatException
	{
	  return preProcess ( str, format );
	}

	public int preProcess ( String s, String format )
		throws ParseFormatException
	{
	  return preProcess ( s, format, false ); 
	}

	public int preProcess ( String s, String format, boolean oneLineOnly )
		throws ParseFormatException
	{
 	  // The text passes through the format first, and only the first resulting field is split.
 	  str = s;

	  String out[] = new String[1];
	  out = parseStr ( format );
	  str = out[0];

 	  lineCnt = 0;
	  int i = 0;
	  int len = 0;
	  int endDelimiter = 0;
	  int cr;

	  cr = i;
	  // First pass counts lines to size ppStr: a line ends at CR or CRLF, a lone LF is not a
	  // terminator, text after the last CR is not counted, and a CR at index 0 is skipped without
	  // counting a line. E.g. "a\r\nb\r\nc" gives 2.
	  while ( i<str.length() )
	  {
	    cr = str.indexOf ( '\r', i );
	    if ( cr < 0 ) break;
	    int x_cr = cr;
	    if ( cr + 1 < str.length() && str.charAt ( cr+1 ) == '\n' )
	    {
	      cr++;
	    }
	    if ( x_cr == 0 )
	    {
		i = cr+1; continue;
	    }
	    i = cr + 1;
	    lineCnt++;
	  }

	  // With no terminator at all, oneLineOnly keeps non-blank text as the single line; otherwise
	  // ppStr ends up empty.
	  if ( lineCnt == 0 && oneLineOnly )
	  {
 	    if ( str.trim().length() > 0 )
	    {
	      ppStr = new String[1];
	      ppStr[lineCnt++] = str;
	      isPreParsed = true;
	      return lineCnt;
	    }
	  }

	  ppStr = new String[lineCnt];

	  i = 0;
	  len = 0;
	  endDelimiter = 0;

	  lineCnt = 0;
	  cr = i;
	  // Second pass applies the same rules, so the stored lines match the count; empty lines after
	  // index 0 are stored as empty strings.
	  while ( i<str.length() )
	  {
	    cr = str.indexOf ( '\r', i );
	    if ( cr < 0 ) break;
	    int x_cr = cr;
	    if ( cr + 1 < str.length() && str.charAt ( cr+1 ) == '\n' )
	    {
	      cr++;
	    }
	    if ( x_cr == 0 )
	    {
	      i = cr + 1; continue;
	    }
	    String s1 = str.substring ( i, x_cr );
	    ppStr[lineCnt++] = s1;
	    i = cr + 1;
	  }

  	  isPreParsed = true; 
	  return lineCnt;
	}

	public int preProcess ( String s, String format, String end_delimiter, 
		boolean preserve_delimiter )
		throws ParseFormatException
	{
 	  str = s;

	  String out[] = new String[1];
	  // A null or empty format falls back to "%S", which keeps the text as is.
	  if ( format == null || format.length() == 0 )
	  {
		format = "%S";
	  }
	  out = parseStr ( format );
	  str = out[0];

 	  lineCnt = 0;
	  int i = 0;
	  int len = 0;
	  int endDelimiter = 0;
	  int cr;

	  cr = i;

	  int delim_len = end_delimiter.length();
	  i = 0;
	  // Each delimiter found ends one piece, and text after the last delimiter is one more piece;
	  // text ending exactly at a delimiter adds none. E.g. "a;b" and "a;b;" with ";" both give 2,
	  // and ";a" gives 2 with an empty first piece.
	  while ( i<str.length() )
	  {
	    cr = str.indexOf ( end_delimiter, i );
	    if ( cr < 0 ) 
	    {
		lineCnt++;
		break;
	    }
	    i = cr + delim_len;
	    lineCnt++;
	  }

	  ppStr = new String[lineCnt];

	  i = 0;
	  len = 0;
	  endDelimiter = 0;

	  lineCnt = 0;
	  cr = i;

	  int cnt = 0;
	  // With preserve_delimiter, each piece that ended at a delimiter keeps it; e.g. "a;b" gives
	  // "a;" and "b".
	  if ( preserve_delimiter ) { cnt = delim_len; }
	  while ( i<str.length() )
	  {
	    cr = str.indexOf ( end_delimiter, i );
	    if ( cr < 0 ) 
	    {
	      String s1 = str.substring ( i );
	      ppStr[lineCnt++] = s1;
	      break;
	    }
	    String s1 = str.substring ( i, cr+cnt );
	    ppStr[lineCnt++] = s1;
	    i = cr + delim_len;
	  }

  	  isPreParsed = true; 
	  return lineCnt;
	}

	public String [] parseStr ( String format ) 
				throws ParseFormatException
	{
	  String result [] = null;
	  String unmodifiedField;
	  String formatedField;
	  int count = 0;
	  // Each parse starts from the beginning of str.
	  int fIndex = currentIndex = 0;
	  FormatDescriptorList f_list;
	  int fAlloc = 0;

	  // One slot per '%' in the format; a '%' inside a quoted delimiter also counts, so the array
	  // may be trimmed at the end.
	  fAlloc = countPC ( format );
	  result = new String[fAlloc];

	  boolean lastFieldEmpty = false;
	  do
	  {
	    f_list = parseFormat ( format, fIndex );
	    fIndex = f_list.findex;

	    FormatDescriptor fDesc [] = new FormatDescriptor[f_list.dscCount];
	    for ( int i=0; i<fDesc.length; i++ )
	    {
	      fDesc[i] =  f_list.fd[i];
	    }

	    // Whether this field is empty controls the next field, since a continued search after an
	    // empty field returns empty.
	    unmodifiedField = findField ( fDesc, lastFieldEmpty );

	    if ( unmodifiedField.equals ( "" ) )
	    {
	      lastFieldEmpty = true;
	    }
	    else
	    {
	      lastFieldEmpty = false;
	    }

	    switch ( f_list.fSpecifier )
 	    {
	      case 'd':
		formatedField = formatfd 
			( unmodifiedField, f_list );
		break;
	      case 'D':
		formatedField = formatfD
			( unmodifiedField, f_list );
		break;
	      case 's':
		formatedField = formatfs 
			( unmodifiedField, f_list );
		break;
	      case 'S':
		formatedField = formatfS
			( unmodifiedField, f_list );
		break;
	      case 'P':
		formatedField = formatfP
			( unmodifiedField, f_list );
		break;
	      case 'I':
		formatedField = formatfI
			( unmodifiedField, f_list );
		break;
	      case 'T':
		formatedField = formatfT
			( unmodifiedField, f_list );
		break;
	      case 'E':
		formatedField = formatfE
			( unmodifiedField, f_list );
	        break;
	      case 'x':
		formatedField = formatfX
			( unmodifiedField, f_list );
	        break;
	      default:
		throw new NumberFormatException ( "Invalid format specifier :" +
			(char) f_list.fSpecifier ); 
	    }
	    result [count++] = new String ( formatedField );
	  }
	  while ( fIndex < format.length() );

	  if ( fAlloc == count ) 
	  {
	    return result;
	  }
 
	  String [] resultTrim = new String[count];
	  for ( int i=0; i<count; i++ )
	  {
	    resultTrim[i] = result[i];
	  }
	  return resultTrim;
	}

	public String [] parseStr ( String format, int preParsedLine ) 
				throws ParseFormatException
	{
 	  // Parsing by line needs ppStr from a preProcess call.
 	  if ( isPreParsed == false )
	  {
	    throw new ParseFormatException ( 
		"Trying to parse in line more before pre-processing"
	    );
	  }
	  
	  if ( preParsedLine < 0 || preParsedLine >= ppStr.length )
	  {
	    throw new ParseFormatException ( 
		"Trying to parse a non existent line: Attempt line=" +
		preParsedLine + " number of lines=" + ppStr.length 
	    );
	  }
	  else
	  {
	    String parsedLine[] = null;
	    // parseStr reads str, so the line is swapped in and the full text restored after parsing.
	    saveStr = str;
 	    str = ppStr [ preParsedLine ];

	    parsedLine = parseStr ( format );
	    str = saveStr;
 	    return parsedLine;
	  }
 	}

	private static int countQuotes ( String str )
	{
	  // Counts single quotes; parseFormat requires an even number and sizes its descriptor array
	  // from it.
	  int len = -1;
	  int i=0;
	  int count = 0;

 	  while ( i >= 0 )
	  {
	    len = str.indexOf ( '\'', i );
	    if ( len >= 0 )
	    {
	      i = len + 1;
	      count++;
	    }
 	    else break;
	  }
	  return count;
	}
 
	private static int countPC ( String str )
	{
	  int len = -1;
	  int i=0;
	  int count = 0;

 	  while ( i >= 0 )
	  {
	    len = str.indexOf ( '%', i );
	    if ( len >= 0 )
	    {
	      i = len + 1;
	      count++;
	    }
 	    else break;
	  }
	  return count;
	}
 
	/**
	 * Parses one specifier starting at index: '%', an optional width, a specifier letter, then
	 * descriptors made of options, an optional repeat count and a quoted delimiter. findex is left
	 * at the next '%' or the end of format. E.g. "%T-'essid is'.'\r\n'" gives specifier T, a
	 * descriptor with global search off and delimiter "essid is", and an end-delimiter descriptor
	 * for CRLF.
	 */
	private static FormatDescriptorList parseFormat ( String format, int index )
	    throws ParseFormatException
	{
	  int start, len = 0;
	  int opCnt = 0;

	  start = index;

	  // Quotes are counted over the whole format, not only this specifier, so there is room for
	  // every quoted delimiter plus one empty one.
	  int fAlloc = countQuotes ( format );

 	  if ( ( fAlloc % 2 ) != 0 )
	  {
	    throw new ParseFormatException ( "Invalid format specifier :" +
			format.substring ( start ) + " Non balanced single quotes" );
	  }
	  fAlloc = fAlloc / ( 2 ) + 1;

 	  FormatDescriptorList fdList =  new FormatDescriptorList ();
	  fdList.dscCount = 0;
	  fdList.fd = new FormatDescriptor[fAlloc];
	  if ( format.charAt ( start ) != '%' )
	  {
	    throw new ParseFormatException ( "Invalid format specifier :" +
			format.substring ( start ) + " Should begin with %" );
	  }
	  int i = start + 1;
	  char optionC;

	  // Parse the integer in the format string
	  //
	  int len2 = indexOfLastDigitEx ( format, i );
	  // A width, e.g. 12 in "%12s", caps the characters a formatter keeps; 0 means no cap.
	  int input_length = 0;
	  if ( len2 <= 0 ) input_length = 0;
	  else
	  {
	    input_length = Integer.parseInt 
			( format.substring ( i, len2 ), 10 );
	    i = len2;
	  }
	  fdList.charsToExtract = input_length;

	  optionC = format.charAt ( i );

	  switch ( optionC )
	  {
		case 'D':
		case 'd':
		case 's':
		case 'S':
		case 'P':
		case 'I':
		case 'T':
		case 'E':
		case 'x':
		 fdList.fSpecifier = (int) optionC;
		 break;
		default:
		 throw new ParseFormatException ( "Invalid format specifier :" +
			format.substring ( start ) );
	  }
	  
          // Parse the options and the delimiters
          //
          do
	  { 
	    fdList.fd [ fdList.dscCount ] = new FormatDescriptor ();
	    int len1 = -1;
	    // A specifier at the end of the format with no descriptor gets one with an empty
	    // delimiter, meaning the rest of the string.
	    if ( i == format.length()-1 )
	    {
	      if ( fdList.dscCount == 0 )
	      {
		 fdList.fd [fdList.dscCount].delimiter = "";
		 fdList.dscCount++;
	      }
	      fdList.findex = i+1;
	      return fdList;
	    }
	    // A following '%' ends this specifier once it has a descriptor; with none yet, the code
	    // below gives it an empty delimiter.
	    if ( format.charAt ( i+1 ) == '%' && fdList.dscCount != 0 )
	    {
	      fdList.findex = i+1;
	      return fdList;
            }
            // Reads option characters into the descriptor being built: '.' marks an end delimiter,
            // '*' and '-' turn global search on and off, '!' makes the search case-insensitive.
            while ( true )
	    {
	      if ( ( i + 1 ) == format.length() )
	      {
		fdList.fd[fdList.dscCount].delimiter = "";
		fdList.dscCount++;
		fdList.findex = i+1;
		return fdList;
	      }
	      char c = format.charAt ( ++i );
	      if ( isoption ( c ) )
	      {
		switch ( c )
		{
	      	  case '.':
		    fdList.fd[fdList.dscCount].isEndDelimiter = true;
		    break;
		  case '*':
		    fdList.fd[fdList.dscCount].globalSearch = true;
		    break;
		  case '-':
		    fdList.fd[fdList.dscCount].globalSearch = false;
		    break;
	      	  case '!':
		    fdList.fd[fdList.dscCount].caseSensitive = false;
		    break;
		}
		continue;
	      }
	      else
	      {
		break;
	      }
	    }

	    // Parse the repeat factor
	    //
 	    len2 = indexOfLastDigitEx ( format, i );
	    // The repeat count defaults to 1 when no number precedes the delimiter.
	    if ( len2 < 0 )
	    {
	      fdList.fd[fdList.dscCount].fCnt = 1;
	    }
	    else
	    {
	      String str1;
	      str1 = format.substring ( i, len2 ); 
	      try
	      {
	        input_length = Integer.parseInt ( str1, 10 );
	      }
	      catch ( NumberFormatException e )
	      {
		throw new ParseFormatException ( "Invalid format specifier :" +
			str1 + " Bad integer number" );
	      }
	      i = len2;
	      fdList.fd[fdList.dscCount].fCnt = input_length;
	    }

	    // Options or a count with no quoted delimiter leave an empty delimiter, so the field is
	    // the rest of the string.
	    if ( i == format.length() || format.charAt(i) == '%' )
    	    {
	      fdList.fd[fdList.dscCount].delimiter = "";
	      fdList.dscCount++;
	      fdList.findex = i;
	      return fdList;
	    }

	    // Parse the delimiter
	    //
	    len1 = indexOfQuotedString ( format, i );
	    // Anything else at this point must be a quoted delimiter.
	    if ( len1 < 0 )
	    {
	      throw new ParseFormatException ( "Invalid format specifier :" +
			format.substring ( start ) + " Bad delimiter" );
	    }
	    else
	    {
	      fdList.fd[fdList.dscCount].delimiter = new String ( 
	        format.substring ( i+1, len1 ) );
	      i = len1;
	    }
	    fdList.dscCount++;
	  }
	  while ( true );
	}

	/**
	 * Returns the possibly negative integer at the start of the field after whitespace, cut to the
	 * width if one is set; e.g. " -42x" gives "-42". A lone "-" or no digit gives "".
	 */
	private String formatfd ( String un_str, FormatDescriptorList fList )
	{
	  int start, len = 0;

	  start = indexOfNotSpace ( un_str );

	  if ( start == -1 ) return "";

	  len = indexOfLastDigitEx ( un_str, start );
	  if ( len < 0 ) return "";
 	  if ( ( len - start ) > fList.charsToExtract 
		&& fList.charsToExtract != 0 )
	  {
	    len = start + fList.charsToExtract;
	  }

	  if ( un_str.charAt ( start ) == '-' )
	  {
	    if ( start + 1 == len )
	    {
	      return "";
	    }
	  }
	  if ( bEndDelimiterUsed == false )
	  {
	    // un_str starts at currentIndex, so adding len puts currentIndex just after the returned
	    // text; the "" results above leave it unchanged.
	    currentIndex = currentIndex + len;
	  }

	  return un_str.substring ( start, len );
	}

	/**
	 * Returns text from the first non-space through the digits after the first colon; e.g. "
	 * 12:34 rest" gives "12:34". The text before the colon is not checked.
	 */
	private String formatfD ( String un_str, FormatDescriptorList fList )
	{
	  int start, len = 0;

	  start = indexOfNotSpace ( un_str );

	  if ( start == -1 ) return "";

	  int colon = un_str.indexOf ( (int) ':', start );

	  if ( colon < 0 ) return "";

	  len = indexOfLastDigitEx ( un_str, colon + 1 );
	  if ( len < 0 ) return "";
 	  if ( ( len - start ) > fList.charsToExtract 
		&& fList.charsToExtract != 0 )
	  {
	    len = start + fList.charsToExtract;
	  }

	  if ( bEndDelimiterUsed == false )
	  {
	    currentIndex = currentIndex + len;
	  }

	  return un_str.substring ( start, len );
	}
 
	/**
	 * Returns the token from the first non-space to the next whitespace; e.g. " 21, OFDM" gives
	 * "21,".
	 */
	private String formatfs ( String un_str, FormatDescriptorList fList )
	{
	  int start, len = 0;

	  start = indexOfNotSpace ( un_str );
	  if ( start == -1 ) return "";

	  len = indexOfSpace ( un_str, start+1 );
	  if ( len < 0 ) len = un_str.length();
 	  if ( ( len - start ) > fList.charsToExtract 
		&& fList.charsToExtract != 0 )
	  {
	    len = start + fList.charsToExtract;
	  }
	  if ( bEndDelimiterUsed == false )
	  {
	    currentIndex = currentIndex + len;
	  }

	  return un_str.substring ( start, len );
	}
 
	/**
	 * Returns the field with leading and trailing whitespace removed, so inner spaces are kept.
	 */
	private String formatfT ( String un_str, FormatDescriptorList fList )
	{
	  int start, len = 0;

	  start = indexOfNotSpace ( un_str );
	  if ( start == -1 ) return "";

	  len = indexOfLastNotSpace ( un_str, start );
	  if ( len < 0 ) len = un_str.length();
 	  else len++;
 	  if ( ( len - start ) > fList.charsToExtract 
		&& fList.charsToExtract != 0 )
	  {
	    len = start + fList.charsToExtract;
	  }
	  if ( bEndDelimiterUsed == false )
	  {
	    currentIndex = currentIndex + len;
	  }

	  return un_str.substring ( start, len );
	}
 
	/**
	 * Returns the raw field untrimmed, cut to its first charsToExtract characters if a width is
	 * set.
	 */
	private String formatfS ( String un_str, FormatDescriptorList fList )
	{
	  int len = un_str.length();;
	  int start = 0;

 	  if ( len > fList.charsToExtract 
		&& fList.charsToExtract != 0 )
	  {
	    len = fList.charsToExtract;
	  }
	  if ( bEndDelimiterUsed == false )
	  {
	    currentIndex = currentIndex + len;
	  }

	  return un_str.substring ( start, len );
	}

	private String formatfI ( String un_str, FormatDescriptorList fList )
	{
	  int start, len = 0;
	  int count, input_length;

	  start = indexOfNotSpace ( un_str );
	  if ( start == -1 ) return "";

	  int pos = start;
	  for ( count=0; count<3; count++ )
	  {
	    len = indexOfLastDigit ( un_str, pos );
	    if ( len < 0 ) return "";
	    input_length = len - pos;
	    if ( input_length > 3 ) return "";
	    // Each of the first three groups must be followed by a dot.
	    if ( len >= un_str.length() || un_str.charAt ( len ) != '.' ) return ""; 
	    try
	    {
	      input_length = Integer.parseInt 
		( un_str.substring ( pos, len ), 10 ); 
	    }
	    catch ( NumberFormatException e )
	    {
	      return "";
	    }
	    
	    if ( input_length > 255 ) return "";
	    pos = len+1;
	  }
	  len = indexOfLastDigit ( un_str, pos );
	  if ( len < 0 ) return "";
 	  input_length = len - pos;
 	  if ( input_length > 3 ) return "";
	  try
	  {
	    input_length = Integer.parseInt ( un_str.substring ( pos, len ), 10 ); 
	  }
	  catch ( NumberFormatException e )
	  {
	    return "";
	  }
	  if ( input_length > 255 ) return "";

	  // A width that is too small rejects the address rather than cutting it.
	  if ( ( len - start ) > fList.charsToExtract 
		&& fList.charsToExtract != 0 )
	  {
	    return "";
	  }
	  if ( bEndDelimiterUsed == false )
	  {
	    currentIndex = currentIndex + len;
	  }
	  return un_str.substring ( start, len );
	}
 
	/**
	 * Returns a comparison sign '<', '>' or '=' followed by digits; e.g. ">100 " gives ">100".
	 */
	private String formatfP ( String un_str, FormatDescriptorList fList )
	{
	  int start, len = 0;

	  start = indexOfNotSpace ( un_str );
	  if ( start == -1 ) return "";

	  char c = un_str.charAt ( start );
	  if ( c == '<' || c == '>' || c == '=' );
	  else
	    return "";

	  len = indexOfLastDigit ( un_str, start+1 );
	  if ( len < 0 ) return "";
 	  if ( ( len - start ) > fList.charsToExtract 
		&& fList.charsToExtract != 0 )
	  {
	    len = start + fList.charsToExtract;
	  }
	  if ( bEndDelimiterUsed == false )
	  {
	    currentIndex = currentIndex + len;
	  }

	  return un_str.substring ( start, len );
	}
	  
	/**
	 * Accepts five colon-ended groups of at most 2 characters each, then 1 or 2 hex digits; e.g.
	 * "00:1a:2B:3c:4d:5e" is returned whole. The first five groups are only length-checked.
	 */
	private String formatfE ( String un_str, FormatDescriptorList fList )
	{
	  int start, temp, len = 0;
	  int count, input_length;

	  start = indexOfNotSpace ( un_str );
	  if ( start == -1 ) return "";

	  int pos = start;

	  for ( count=0; count<5; count++ )
	  {
	    len = un_str.indexOf ( (int) ':', pos );
	    if ( len < 0 ) return "";
	    input_length = len - pos;
	    if ( input_length > 2 ) return "";
	    pos = len + 1;
	  }
	  len = indexOfLastXDigit ( un_str, pos );
	  if ( len < 0 ) return "";
 	  if ( ( len - pos ) > 2 ) return "";

	  // As with formatfI, a width that is too small rejects the value.
	  if ( ( len - start ) > fList.charsToExtract
		&& fList.charsToExtract != 0 )
	  {
	    return "";
	  }
	  if ( bEndDelimiterUsed == false )
	  {
	    currentIndex = currentIndex + len;
	  }
	  return un_str.substring ( start, len );
	}
 
	/**
	 * Returns a hex number with an optional 0x prefix, cut to the width if one is set.
	 */
	private String formatfX ( String un_str, FormatDescriptorList fList )
	{
	  int start, len = 0;

	  start = indexOfNotSpace ( un_str );
	  if ( start == -1 ) return "";

	  len = indexOfLastXDigitEx ( un_str, start );
	  if ( len < 0 ) return "";
 	  if ( ( len - start ) > fList.charsToExtract 
		&& fList.charsToExtract != 0 )
	  {
	    len = start + fList.charsToExtract;
	  }
	  if ( bEndDelimiterUsed == false )
	  {
	    currentIndex = currentIndex + len;
	  }

	  return un_str.substring ( start, len );
	}
	  
	/**
	 * First index that is not space, tab, CR or LF, or -1 for an empty or blank string.
	 */
	private static int indexOfNotSpace ( String s )
	{
	  for ( int i=0; i<s.length(); i++ )
	  {
	    if ( isspace ( s.charAt ( i ) ) ) ;
	    else
	    {
	      return i;
	    }
	  }
	  return -1;
	}

	private static int indexOfLastNotSpace ( String s, int start )
	{
	  int len = 0;

	  // Scans backward and stops at start, so -1 means every character from start on is
	  // whitespace.
	  for ( int i=s.length()-1; i>=start; i-- )
	  {
	    if ( isspace ( s.charAt ( i ) ) ) ;
	    else
	    {
	      return i;
	    }
	  }
	  return -1;
	}

	private static int indexOfSpace ( String str, int start )
	{

	  for ( int j = start; j<str.length(); j++ )
	  {
	    if ( isspace ( str.charAt ( j ) ) ) return j;
	    else continue;
	  }

	  return -1;
	}

	private static int indexOfSpace ( String str )
	{

	  return indexOfSpace ( str, 0 );
	}

	private static int indexOfNotSpace ( String str, int start )
	{
	  // The index found in the substring is shifted back into str; -1 is kept as is.
	  int len = indexOfNotSpace ( str.substring ( start ) );

	  if ( len >= 0 ) len += start;
	  return len;
	}

    /**
     * Reads ppStr directly, so lines exist only after a preProcess call.
     */
    public String getInternalLine ( int lineNo ) { return ppStr[lineNo]; } 
}
