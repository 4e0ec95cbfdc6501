package dorvonex.Library;

/** A format string that StringParser can't read */
public class ParseFormatException extends RuntimeException
{
	public ParseFormatException(String msg)
	{
		super(msg);
	}
}
