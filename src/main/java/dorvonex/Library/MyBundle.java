package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

///////////////////////////////////////////////////////////////////////////////
//
//
//		MyBundle
//
//		This class extends ResourceBundle in order to provide a backup
//		functionality: two resource bundles are set up for each language, one
//		containing all the resources (Messages) and one containing
//		only some of these resources customized for the HarpLite skin (MessagesLite).
//		Then when MyBundle is asked for a resource ID, it will first try to get that
//		resource ID from the customized HarpLite bundle, and if is not found it will
//		go to the main Harp bundle.
//
//		To use:		resrc = MyBundle.get();
//		In place of:	resrc = ResourceBundle.getBundle("Messages");
//
//
//		The second purpose of this class is to allow a custom locale. If the
//		ini file defines a language and/or country in its CUSTOM section, these
//		override the default locale before the bundles are loaded:
//
//			[CUSTOM]
//			language=xx
//			country=yy
//
///////////////////////////////////////////////////////////////////////////////


public class MyBundle extends ResourceBundle
{
	protected static final String strResourceNameHarp = "Messages";
	protected static final String strResourceNameLite = "MessagesLite";
	protected static ResourceBundle _bundleHarp = null;
	protected static ResourceBundle _bundleLite = null;


	public static ResourceBundle get()
	{
		if (_bundleHarp == null)
		{
			loadBundles(true);	// always want to show diagnostic info
		}

		return new MyBundle();
	}


	public Enumeration getKeys()
	{
		return new StringTokenizer("dummy");
	}


	protected Object handleGetObject(String key)
	{
		if (_bundleHarp == null)
		{
			loadBundles(true);	// always want to show diagnostic info
		}

		try
		{
			if (_bundleLite != null)
			{
				return _bundleLite.getString(key);
			}
		}
		catch (MissingResourceException e)
		{
			System.out.println("Warning: No HarpLite resource entry: " + key );
		}

		try
		{
			return _bundleHarp.getString(key);
		}
		catch (MissingResourceException e)
		{
			System.out.println("Warning: No Harp resource entry: " + key );
		}

		return "";
	}


	protected static void loadBundles(boolean useVerboseMessages)
	{
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();

		if (useVerboseMessages)
		{
			System.out.println("MyBundle: default locale's " + "language(" + language + ") and country(" + country + ")." );
		}

		// now allow custom language and region to override if found
		try
		{
			CFileIni ini = new CFileIni("sureconnect.ini");
			String customLanguage = ini.readString("CUSTOM", "language");
			String customCountry = ini.readString("CUSTOM", "country");

			if (customLanguage.length() > 0 || customCountry.length() > 0)
			{
				if (customLanguage.length() > 0)
				{
					if (useVerboseMessages)
					{
						System.out.println("MyBundle: custom language (" + customLanguage + ")");
					}

					language = customLanguage;
				}

				if (useVerboseMessages)
				{
					System.out.println("MyBundle: custom country (" + customCountry + ")");
				}
				
				country = customCountry;
			}
		}
		catch (FileNotFoundException e)
		{
			System.out.println("MyBundle: unable to open ini file : "+e.getMessage() );
		}
		catch (IOException e)
		{
			System.out.println("MyBundle: unable to read ini file : "+e.getMessage() );
		}

		Locale newLocale = new Locale(language, country);

		// the default locale must be set because the getBundle method uses the default
		// locale to determine which bundle it will load
		Locale.setDefault(newLocale);

		if (useVerboseMessages)
		{
			System.out.println("MyBundle: loading " + strResourceNameHarp + " " + "bundle for language(" + newLocale.getLanguage() + ") "
					 + "and country(" + newLocale.getCountry() + ").");
		}

		_bundleHarp  = ResourceBundle.getBundle(strResourceNameHarp );

		// as an optimization, don't bother loading the HarpLite bundles unless this is HarpLite
		CSkinInfo skinInfo = new CSkinInfo(false);
		boolean isHarpLite = skinInfo.isHarpLite();

		if (isHarpLite)
		{
			if (useVerboseMessages)
			{
				System.out.println("MyBundle: loading " + strResourceNameLite + " " + "bundle for language(" + newLocale.getLanguage() + ") "
						 + "and country(" + newLocale.getCountry() + ").");
			}

			_bundleLite = ResourceBundle.getBundle(strResourceNameLite);
		}
	}


	// 
	// debug/test
	//
	public static void main(String[] args)
	{
		System.out.println();
		System.out.println("REQUESTED\t\tLOADED");
		System.out.println("Lang/Country\tMatch\tLang/Country");
		System.out.println("------------\t=====\t------------");

		testResources();
	}


	private static void testResources()
	{
		String[] strResources =
		{
			"  _  ",
			"en_  ", "de_  ", "es_  ", "fr_  ", "it_  ", "nl_  ", "pl_  ", "pt_  ", "tr_  ",
			"en_US", "de_DE", "es_ES", "fr_FR", "it_IT", "nl_NL", "pl_PL", "pt_PT", "tr_TR",
			"is_  ", "is_IS"	// custom locales
		};

		for (int i=0; i < strResources.length; ++i)
		{
			testLoadBundle(strResources[i].substring(0, 2).trim(), strResources[i].substring(3, 5).trim());
		}
	}


	private static void testLoadBundle(String language, String country)
	{
		Locale newLocale = new Locale(language, country);
		Locale.setDefault(newLocale);

		System.out.print( newLocale.toString() );

		loadBundles(false);	// never want to show diagnostic info

		System.out.print("\t\t");
		if (_bundleHarp == null)
		{
			System.out.print("x");
		}
		else
		{
			boolean isLanguageConfirmed = true;

			// if specific language was requested but language is different
			if (language.length() > 0 && ! _bundleHarp.getLocale().getLanguage().equals(language) )
			{
				isLanguageConfirmed = false;
			}

			System.out.print(isLanguageConfirmed ? "OK" : "--");
		}

		System.out.print(" ");

		if (_bundleLite == null)
		{
			System.out.print("x");
		}
		else
		{
			boolean isLanguageConfirmed = true;

			// if specific language was requested but language is different
			if (language.length() > 0 && ! _bundleLite.getLocale().getLanguage().equals(language) )
			{
				isLanguageConfirmed = false;
			}

			System.out.print(isLanguageConfirmed ? "OK" : "-");
		}

		System.out.print("\t" + _bundleHarp.getLocale().toString() + " / ");

		if (_bundleLite == null)
		{
			System.out.println("<none>");
		}
		else
		{
			System.out.println(_bundleLite.getLocale().toString());
		}
	}
}
