package dorvonex.Library;

/** One URL of the URL filter, as the router's ACL list holds it */
public class CURLFields
{
	public int m_nRuleId = 0;
	public String m_szModule = "";
	public int m_nPriority = 0;
	public String m_szAction = "";
	public String m_szURL = "";
	public String m_Start = "";
	public String m_End = "";
	public int m_nUId = 0;
	/** 0 unchanged, 1 new, 2 modified, 3 deleted */
	public int m_nURLChanged = 0;

	public CURLFields()
	{
	}

	public CURLFields(CURLFields f)
	{
		m_nRuleId = f.m_nRuleId;
		m_szModule = f.m_szModule;
		m_nPriority = f.m_nPriority;
		m_szAction = f.m_szAction;
		m_szURL = f.m_szURL;
		m_Start = f.m_Start;
		m_End = f.m_End;
		m_nUId = f.m_nUId;
		m_nURLChanged = f.m_nURLChanged;
	}
}
