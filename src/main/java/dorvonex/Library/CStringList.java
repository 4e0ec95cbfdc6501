package dorvonex.Library;

import java.util.StringTokenizer;
import java.util.Vector;

/** An ordered list of strings */
public class CStringList
{
	private Vector<String> m_vItems = new Vector<String>();

	public CStringList()
	{
	}

	/** Copy of another list */
	public CStringList(CStringList list)
	{
		for (int i = 0; i < list.GetCount(); i++)
			m_vItems.add(list.Get(i));
	}

	/** Splits the text on any of the delimiters, empty tokens dropped */
	public CStringList(String text, String delims)
	{
		StringTokenizer st = new StringTokenizer(text, delims);
		while (st.hasMoreTokens())
			m_vItems.add(st.nextToken());
	}

	public void AddTail(String str)
	{
		m_vItems.add(str);
	}

	public String Get(int i)
	{
		return m_vItems.get(i);
	}

	public int GetCount()
	{
		return m_vItems.size();
	}

	public void RemoveAll()
	{
		m_vItems.clear();
	}
}
