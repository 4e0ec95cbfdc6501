/*
 * Holds an application's name, UDP port list and change state, which starts at UNCHANGE.
 */
package dorvonex.Library;

public class CAppFields
{
	public final static int UNCHANGE = 0;
	public final static int ENABLE = 1;
	public final static int DISABLE = 2;
	public final static int DELETE = 3;
	
	public int m_nAppChanged = UNCHANGE;
	public String m_szAppName = null;
	public CStringList szUDPPort = null;
	
	public CAppFields(String szAppName, String szUDPPort)
	{
	}
}
