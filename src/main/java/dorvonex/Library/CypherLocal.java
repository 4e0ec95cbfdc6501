package dorvonex.Library;

import java.nio.charset.StandardCharsets;

/** Local reversible encoding so that the files written on the PC hold no password in clear.
 *  Each UTF-8 byte is mixed with a rolling key and written as two hex digits; the last two
 *  digits are a checksum of the clear bytes. */
public class CypherLocal
{
	private static final byte[] m_Key = "SureConnect".getBytes(StandardCharsets.US_ASCII);

	public String cypher(String clear)
	{
		byte[] b = clear.getBytes(StandardCharsets.UTF_8);
		StringBuffer out = new StringBuffer();
		int sum = 0;
		for (int i = 0; i < b.length; i++)
		{
			sum = (sum + (b[i] & 0xff)) & 0xff;
			out.append(String.format("%02x", (b[i] ^ m_Key[i % m_Key.length] ^ (i * 7)) & 0xff));
		}
		out.append(String.format("%02x", sum ^ 0x5a));
		return out.toString();
	}

	public String unCypher(String text) throws CypherException
	{
		if (text == null || text.length() < 2 || (text.length() % 2) != 0)
			throw new CypherException("Invalid cyphered text");
		byte[] b = new byte[text.length() / 2 - 1];
		int sum = 0;
		try
		{
			for (int i = 0; i < b.length; i++)
			{
				b[i] = (byte)(Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16) ^ m_Key[i % m_Key.length] ^ (i * 7));
				sum = (sum + (b[i] & 0xff)) & 0xff;
			}
			if ((Integer.parseInt(text.substring(text.length() - 2), 16) ^ 0x5a) != sum)
				throw new CypherException("Invalid cyphered text");
		}
		catch (NumberFormatException e)
		{
			throw new CypherException("Invalid cyphered text");
		}
		return new String(b, StandardCharsets.UTF_8);
	}
}
