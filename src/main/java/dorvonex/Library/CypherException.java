package dorvonex.Library;

/** A text that CypherLocal could not have produced */
public class CypherException extends Exception
{
	public CypherException(String msg)
	{
		super(msg);
	}
}
