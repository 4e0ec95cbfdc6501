package dorvonex.Library;

/** One delimiter of a StringParser field */
class FormatDescriptor
{
	String delimiter = "";
	int fCnt = 1;
	boolean globalSearch = true;
	boolean caseSensitive = true;
	boolean isEndDelimiter = false;
}
