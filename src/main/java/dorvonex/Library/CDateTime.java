/*
 * Holds a weekday, hour, minute and second, with the weekday both as an index from 0 (Sunday) to 6
 * (Saturday) and as text. Text for an index comes from the resource bundle returned by
 * MyBundle.get(), keyed by the English three-letter names. Values come from the current calendar,
 * are parsed from strings such as "Wed 14:30", are copied from another instance, or are set
 * directly. getDateFormated writes them back in that string form.
 */
package dorvonex.Library;

import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

public class CDateTime
{
	public static final int SUN=0;
	public static final int MON=1;
	public static final int TUE=2;
	public static final int WED=3;
	public static final int THU=4;
	public static final int FRI=5;
	public static final int SAT=6;
	
	/**
	 * Position matches the SUN..SAT constants, and each entry is also a bundle key.
	 */
	private static final String[] m_szDay = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	private Calendar today = Calendar.getInstance();

	private int m_nWeekDay;
	private int m_nHour;
	private int m_nMin;
	private int m_nSec;
	private Locale currentLocale = null;
	private ResourceBundle Messages;
	private String m_szWeekDay = null;
	
	/**
	 * Replaces every occurrence from left to right, for example ("a-b-c", "-", "+") gives "a+b+c".
	 */
	private String replace(String source, String strRemove, String strAdd)
	{
		String strMyRes = new String();
		int n, l;
		
		n = -1;
		l=strRemove.length();
		do{
			n = source.indexOf(strRemove);
			if(n!=-1)
			{
				String tmp;
				int m = source.length();
				tmp  = strMyRes + source.substring(0, n);
				strMyRes = tmp + strAdd;
				tmp = source.substring(n+l, m);
				source = tmp;
			}
		}while(n!=-1);
		return strMyRes+source;
	}
		
	/**
	 * Returns 7 when nothing matches, for example "Wed" gives 3 and "xyz" gives 7. Only lowercase
	 * "thr" is remapped.
	 */
	private int getWeekDayInt(String weekDay)
	{
		int i;
		
		// Thursday may be abbreviated as "thr"
		if(weekDay.compareTo("thr")==0)
			weekDay = "thu";
		
		for(i=0; i<7; i++)
			if(StringUtil.compareToIgnoreCase(m_szDay[i], weekDay)==0)
				break;
		
		return i;
	}

	private boolean setCurrentDateTime()
	{

		today.setFirstDayOfWeek(Calendar.SUNDAY);
		// Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives SUN..SAT.
		// Seconds are not read.
		m_nWeekDay = today.get(Calendar.DAY_OF_WEEK) - 1;
		m_szWeekDay = Messages.getString(m_szDay[m_nWeekDay]);
		m_nHour  = today.get(Calendar.HOUR_OF_DAY);
		m_nMin = today.get(Calendar.MINUTE);
		return true;
	}

	public CDateTime(Locale currentLocale)
	{
		this.currentLocale = currentLocale;
		Messages = MyBundle.get();
		setCurrentDateTime();
	}
	
	public CDateTime(String dateTime, Locale currentLocale)
	{
		this.currentLocale = currentLocale;
		Messages = MyBundle.get();
		setDateTime(dateTime);
	}
	
	public CDateTime(CDateTime t)
	{
		this.currentLocale = t.currentLocale;
		m_nWeekDay=t.m_nWeekDay;
		m_nHour=t.m_nHour;
		m_nMin=t.m_nMin;
		m_nSec=t.m_nSec;
		Messages = MyBundle.get();
		// The weekday text is looked up again rather than copied from t.
		m_szWeekDay = Messages.getString(m_szDay[m_nWeekDay]);
	}

	public void Set_Language(Locale currentLocale)
	{
		this.currentLocale = currentLocale;
		Messages = MyBundle.get();
	}
	
	public String getDateFormated()
	{
		String strMyRes;
		
		strMyRes = m_szWeekDay.toLowerCase();
		if(strMyRes.compareTo("thu")==0)
			strMyRes = "thr";
		// No zero padding, so "Thu" with 9:05 gives "thr 9:5".
		strMyRes += " "+m_nHour+":"+m_nMin;
		return strMyRes;
	}
	public String getDayString()
	{
		return m_szWeekDay;
	}
	
	public int getDayInt()
	{
		return m_nWeekDay;
	}

	public int getHours()
	{
		return m_nHour;
	}

	public int getMinutes()
	{
		return m_nMin;
	}

	public int getSeconds()
	{
		return m_nSec;
	}

	public void setDayInt(int d)
	{
		m_nWeekDay = d;
	}

	public void setHours(int t)
	{
		m_nHour = t;
	}

	public void setMinutes(int t)
	{
		m_nMin = t;
	}
	
	public void setSeconds(int t)
	{
		m_nSec = t;
	}
	
	/**
	 * "Wed 14:30" gives text "Wed", index 3, hour 14 and minute 30. The text is stored as typed,
	 * not localized. Without a colon it returns false with the text already set but the index
	 * unchanged. Parts that are not numbers throw NumberFormatException.
	 */
	public boolean setDateTime(String dateTime)
	{
		int n, m;
		
		m_szWeekDay = null;
		m_nHour = 0;
		m_nMin  = 0;
		dateTime = dateTime.trim();
		
		n = dateTime.indexOf(" ");
		if(n==-1)
			return false;
		m_szWeekDay = dateTime.substring(0, n);
		dateTime = dateTime.substring(n+1);
		m = dateTime.indexOf(":");
		if(m==-1)
			return false;
		m_nWeekDay = getWeekDayInt(m_szWeekDay);
		m_nHour = Integer.parseInt(dateTime.substring(0, m));
		m_nMin = Integer.parseInt(dateTime.substring(m+1));

		return true;
	}
	
	public boolean setDateTime(String w, String h, String m)
	{
		return setDateTime(w+" "+h+":"+m);
	}
	
	public boolean setDateTime(int w, int h, int m)
	{
		// An out-of-range day returns false and leaves every field as it was.
		if(w>=SUN && w<=SAT)
		{
			m_nWeekDay = w;
			m_nHour = h;
			m_nMin  = m;
			m_szWeekDay = Messages.getString(m_szDay[m_nWeekDay]);
			return true;
		}
		return false;
	}
	
	/**
	 * n must be 0..6, or the array lookup throws.
	 */
	public static String getWeekDatebyInt(int n)
	{
		return MyBundle.get().getString(m_szDay[n]);
	}
	
	
}
