/*
 * Holds one firmware version record: a version string, text, ADSL and annex strings, and integer
 * model and annex codes. Callers set the codes through the named setters or the three-argument
 * constructor, and test them with the Is methods, which compare against the private code fields.
 */
package dorvonex.Library;

public class CFirmwareVersion
{
	/**
	 * Model codes kept in m_Model; the three-argument constructor accepts any int, and a value
	 * outside these codes makes every model test return false.
	 */
	private int MODEL_UNKNOWN = 0;
	private int MODEL_GUINNESS_V1_F1 = 1;
	private int MODEL_BASS2 = 2;
	private int MODEL_GUINNESSV1_F1_1 = 3;
	private int MODEL_GUINNESSV1_F1_2P = 4;
	private int MODEL_HARP = 5;

	/**
	 * Annex codes kept in m_Annex; no method here assigns ANNEX_UNKNOWN, and the default
	 * constructor starts at ANNEX_A instead.
	 */
	private int ANNEX_UNKNOWN = 0;
	private int ANNEX_A = 1;
	private int ANNEX_B = 2;

	private String m_VersionDate;
	/**
	 * These three strings start as null under either constructor and stay null until their setters
	 * run.
	 */
	private String m_VersionAdsl;
	private String m_VersionAnnex;
	private String m_VersionText;

	private int m_Model;
	private int m_Annex;
	
	public CFirmwareVersion()
	{
		m_VersionDate = "";
		m_Model = MODEL_UNKNOWN;
		m_Annex = ANNEX_A;
	}
	
	public CFirmwareVersion( String Version, int Model, int Annex )
	{
		m_VersionDate = Version;
		m_Model = Model;
		m_Annex = Annex;
	}

	public String Version()
	{
		return m_VersionDate;
	}

	public String VersionText()
	{
		return m_VersionText;
	}

	public String VersionAdsl()
	{
		return m_VersionAdsl;
	}

	public String VersionAnnex()
	{
		return m_VersionAnnex;
	}

	public int Model()
	{
		return m_Model;
	}

	public int Annex()
	{
		return m_Annex;
	}

	public void SetVersion( String version )
	{
		m_VersionDate = version;
	}

	public void SetVersionText( String version )
	{
		m_VersionText = version;
	}
	
	public void SetVersionAdsl( String version )
	{
		m_VersionAdsl = version;
	}
	
	public void SetVersionAnnex( String version )
	{
		m_VersionAnnex = version;
	}
	
	public void SetModelGuinnessV1_F1()
	{
		m_Model = MODEL_GUINNESS_V1_F1;
	}	
	
	public void SetModelBass2()
	{
		m_Model = MODEL_BASS2;
	}	
	
	public void SetModelGuinnessV1_F1_1()
	{
		m_Model = MODEL_GUINNESSV1_F1_1;
	}
	
	public void SetModelGuinnessV1_F1_2P()
	{
		m_Model = MODEL_GUINNESSV1_F1_2P;
	}
	
	public void SetModelHarp(){
		m_Model = MODEL_HARP;
	}
	
	public void SetAnnexA()
	{
		m_Annex = ANNEX_A;
	}	
	
	public void SetAnnexB()
	{
		m_Annex = ANNEX_B;
	}
	
	public boolean IsGuinnessV1_F1()
	{
		return ( m_Model == MODEL_GUINNESS_V1_F1 );
	}
	
	public boolean IsBass2()
	{
		return ( m_Model == MODEL_BASS2 );
	}
	
	public boolean IsGuinnessV1_F1_1()
	{
		return ( m_Model == MODEL_GUINNESSV1_F1_1 );
	}
	
	public boolean IsGuinnessV1_F1_2P()
	{
		return ( m_Model == MODEL_GUINNESSV1_F1_2P );
	}

	public boolean IsAnnexA()
	{
		return ( m_Annex == ANNEX_A );
	}	
	
	public boolean IsAnnexB()
	{
		return ( m_Annex == ANNEX_B );
	}
}
