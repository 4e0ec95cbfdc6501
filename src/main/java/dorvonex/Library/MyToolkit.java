/*
 * Detects the host OS once from system properties and derives a default font size from it, caching
 * both in static fields.
 */
package dorvonex.Library;

public class MyToolkit {

public static final int UNKNOWN_OS = 0;
public static final int WIN_OS = 1;
public static final int LINUX_OS = 2;
public static final int MAC_OS = 3;
public static final int MAC_X = 4 ;

public static int FontSz = 0; //cached font size, 0 until computed

private static int current_OS = UNKNOWN_OS;
private static boolean os_Known = false;

public static int fetchOSVersion()
{
	// The result is cached only when os.name is present; otherwise UNKNOWN_OS is returned and the
	// lookup repeats next call.
	if (os_Known == false)
	{
		String str = System.getProperty("os.name");
		System.out.println("OS name: "+str);


		if (str != null)
		{
			os_Known = true;

			if (str.startsWith("Windows"))
			{
				// Windows
				current_OS = WIN_OS;
			}
			else if (str.startsWith("Linux"))
			{
				current_OS = LINUX_OS;
				// Linux
			}
			else if (str.startsWith("Mac"))
			{
				str = System.getProperty("os.version");
				System.out.println("OS version: " +str);
				// Keeps the digits before the first dot: "10.4" gives 10 and MAC_X, "9.2" gives 9
				// and MAC_OS.
				if (Integer.parseInt(str.replaceAll("\\..*", "")) >= 10)
				{
					current_OS = MAC_X;
					// Mac OS X
				}
				else
				{
					current_OS = MAC_OS;
				}
			
			}
		}
	}

	return current_OS;
}

/**
 * Offset 2 gives 14 on Windows, 12 elsewhere.
 */
public static int getFontSz(int offset)
{
	return getFontSz() + offset;
}
public static int getFontSz()
{
	if (FontSz == 0)
	{//JVMs handle fonts differently and present different sz
		if (fetchOSVersion() == WIN_OS)
		{
			FontSz = 12;
		}
		else//other systems use a smaller size
		{	
			FontSz = 10;	
		}
	
	}
	return  FontSz;
}
}
