package dorvonex.Library;

import java.io.IOException;

/** The ISP database (ispinfo.ini): its countries, their ISPs and each ISP's ADSL parameters.
 *  [COUNTRIES] lists the countries, [country] its ISPs, [country.isp] the parameters;
 *  the ints are the indexes of ISPSelection's combo boxes. */
public class CIspInfo
{
	public static String m_szFileName = "ispinfo.ini";

	private CFileIni m_Ini = null;

	public CIspInfo()
	{
		try
		{
			m_Ini = new CFileIni(m_szFileName);
		}
		catch (IOException e)
		{
			System.out.println("CIspInfo: " + e.getMessage());
		}
	}

	private CStringList readSection(String section)
	{
		try
		{
			CStringList list = m_Ini == null ? null : m_Ini.readSection(section);
			if (list != null)
			{
				CStringList trimmed = new CStringList();
				for (int i = 0; i < list.GetCount(); i++)
					if (list.Get(i).trim().length() > 0)
						trimmed.AddTail(list.Get(i).trim());
				return trimmed;
			}
		}
		catch (IOException e)
		{
			System.out.println("CIspInfo: " + e.getMessage());
		}
		return new CStringList();
	}

	private String readString(String section, String field)
	{
		try
		{
			return m_Ini == null ? "" : m_Ini.readString(section, field);
		}
		catch (IOException e)
		{
			System.out.println("CIspInfo: " + e.getMessage());
			return "";
		}
	}

	private int readInt(String section, String field)
	{
		try
		{
			return Integer.parseInt(readString(section, field));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public CStringList getCountryList()
	{
		return readSection("COUNTRIES");
	}

	public CStringList getIspList(String country)
	{
		return readSection(country);
	}

	public boolean isNotListedSupported()
	{
		return readInt("GENERAL", "NotListed") != 0;
	}

	public String getISPPictureFileName(String country, String isp)
	{
		return readString(country + "." + isp, "Picture");
	}

	public String getIspVPI(String country, String isp)
	{
		return readString(country + "." + isp, "VPI");
	}

	public String getIspVCI(String country, String isp)
	{
		return readString(country + "." + isp, "VCI");
	}

	/** 0 gdmt, 1 ansi, 2 multi */
	public int getIspModulationInt(String country, String isp)
	{
		return readInt(country + "." + isp, "Modulation");
	}

	/** 0 chap, 1 pap */
	public int getIspAuthenticationInt(String country, String isp)
	{
		return readInt(country + "." + isp, "Authentication");
	}

	/** 0..11: protocol * 2 + encapsulation, as ISPSelection's ENCAPS list */
	public int getIspLayer3ProtocolInt(String country, String isp)
	{
		return readInt(country + "." + isp, "Protocol");
	}

	public boolean isRateMaxvisible(String country, String isp)
	{
		return readInt(country + "." + isp, "RateMaxvisible") != 0;
	}

	/** The i-th CMV override command of the ISP, "" past the last one */
	public String getIspCmvOverride(String country, String isp, int i)
	{
		return readString(country + "." + isp, "Cmv" + (i + 1));
	}
}
