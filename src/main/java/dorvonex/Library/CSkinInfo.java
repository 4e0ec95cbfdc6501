package dorvonex.Library;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * Skin settings (images, names, colors and menu options) read from sureconnect.ini.
 */
public class CSkinInfo
{
	//Ini file holding the skin settings
	private CFileIni file = null;
	/**
	 * Stays empty if sureconnect.ini cannot be opened. Otherwise it is replaced by STRING/version
	 * even when that entry is empty.
	 */
	private String _strAppVersion = "";
	
	/**
	 * Prefix for the country image path built in GetCountryImageName. It is replaced only by a
	 * non-empty imagefolder entry.
	 */
	private String imagesFolder = "images";
	/**
	 * banner image Value.
	 */
	private String bannerBitmap = "";
	/**
	 * Read from Icon or Icon_YACOM depending on the customer name. It stays empty when the chosen
	 * key is empty.
	 */
	private String IconBitmap = "";
	
	/**
	 * support Logo file
	 **/
	private String SupportLogoFile = ""; 
	
	/**
	 * The key depends on the product name: StatusProductPicture_BASS,
	 * StatusProductPicture_HARPLITE or StatusProductPicture.
	 */
	private String StatusProductPicture = "";
	/**
	 * product name
	 **/
	private String ProductName = ""; 
	
	/**
	 * product customer name
	 **/
	private String CustomerName = ""; 
	
	/**
	 * Local language.
	 */
	private Locale localLanguage = null;
	
	/**
	 * menu option
	 **/
	private int FirewallMenuOption = 0;
	private int WirelessMenuOption = 0;
	/**
	 * Loaded only when the constructor gets bHardwareInfo true, like FirewallMenuOption.
	 */
	private int UseFirewallCmd = 0;
	private int SupportMenuOption = 0;
	/**
	 * Kept as text and returned as is. It stays at this value unless STATUS_MENU gives a non-empty
	 * Firmware_Update_Version.
	 */
	private String FirmwareUpdateVersion = "00000000";
	private int ISPandFlagListOption = 0;
	private int FlagListOption = 0;
	private String sHelpOptionLink = "";
	
	/**
	 * background color.
	 */
	private Color backgroundColor = new Color(204, 204, 153);

	/**
	 * main panel background color
	 */
	private Color MainPanelBackgroundColor = Color.white;
	/**
	 * main panel Foreground color
	 */
	private Color MainPanelForegroundColor = Color.black;
	/**
	 * button background color
	 */
	private Color ButtonBackgroundColorWhenEnabled = new Color(212, 208, 200);
	/**
	 * button background color
	 */
	private Color ButtonBackgroundColorWhenDisabled = new Color(212, 208, 200);
	/**
	 * button Foreground color
	 */
	private Color ButtonForegroundColor = Color.black;
	/**
	 * Instruction panel background color
	 */
	private Color InstructionPanelBackground = Color.white;
	private Color InstructionPanelForeground = Color.black;
	private Color InstructionPanelForegroundERROR = Color.red;

	/**
	 * Child panel background color
	 */
	private Color ChildPanelBackground = new Color(204, 204, 153);
	private Color ChildPanelForeground = Color.black;
	
	private Color ChildPanelADSLConfigbackground = Color.white;
	private Color ChildPanelADSLConfigforeground = Color.black;
	
	/**
	 * TextField background color
	 */
	private Color TextFieldBackground = Color.white;
	private Color TextFieldForeground = Color.black;
	/**
	 * reflashPanelBackground background color
	 */
	private Color reflashPanelBackground = new Color(204, 204, 153);
	/**
	 * reflashPanel Foreground color
	 */
	private Color reflashPanelForeground = Color.black;
	/**
	 * reflashProgressBar background color
	 */
	private Color reflashProgressBarBackground = Color.white;
	/**
	 * reflashProgressBarTextForeBackground color
	 */
	private Color reflashProgressBarTextForeBackground = new Color(0, 0, 255);
	/**
	 * reflashProgressBarProgressForeBackground color
	 */
	private Color reflashProgressBarProgressForeBackground = new Color(0, 0, 128);//Dark Blue
	
	/**
	 * WebLinkForeground color
	 */
	private Color WebLinkForeground = Color.red;
	
	/**
	 * MainTitleFrame color
	 */
	private Color MainTitleFrame = Color.red;
	
	/**
	 * CopyrightForeGround color
	 */
	private Color CopyrightForeGround = Color.black;
	
	/**
	 * Popup Box background color
	 */
	private Color PopupBoxBackground = Color.white;
	/**
	 * Popup Box Foreground color
	 */
	private Color PopupBoxForeground = Color.black;
	/**
	 * Popup Instruction panel background color
	 */
	private Color PopupInstructionPanelBackground = Color.white;
	private Color PopupInstructionPanelForeground = Color.black;
	private Color PopupInstructionPanelForegroundERROR = Color.red;
	/**
	 * Popup TextField background color
	 */
	private Color PopupTextFieldBackground = Color.white;
	private Color PopupTextFieldForeground = Color.black;

	/**
	 * ComboBox background color
	 */
	private Color ComboBoxBackGround = Color.white;
	private Color ComboBoxForeGround = Color.black;

	/**
	 * ComboBox selection background color
	 */
	private Color ComboBoxSelectionBackGround = new Color(192, 192, 192);//GRAY
	private Color ComboBoxSelectionForeGround = Color.black;
	/**
	 * menu button border background color
	 */
	private Color MenuButtonBorderBackground = Color.white;
	/**
	 * menu button background color
	 */
	private Color MenuButtonBackground = Color.white;
	/**
	 * menu button Foreground color
	 */
	private Color MenuButtonForeground = Color.black;
	/**
	 * menu button Selection background color
	 */
	private Color MenuButtonSelectionBackground =  new Color(204, 204, 153);
	/**
	 * menu button Selection Foreground color
	 */
	private Color MenuButtonSelectionForeground = Color.black;
	
	/**
	 * URLFilteringList background color
	 */
	private Color URLFilteringListBackground = Color.white;
	
	/**
	 * ScrollBarBackground background color
	 */
	private Color ScrollBarBackground = new Color(192, 192, 192);//GRAY
	/**
	 * ScrollBarCornerBackground background color
	 */
	private Color ScrollBarCornerBackground = new Color(192, 192, 192);//GRAY
	/**
	 * ScrollBarTumb background color
	 */
	private Color ScrollBarTumb = new Color(192, 192, 192);//GRAY
	
	
	/**
	 * Constructor.
	 */
	public CSkinInfo(boolean bHardwareInfo)
	{
		// When sureconnect.ini cannot be opened, only a message is printed, file stays null and
		// updateApplicationData is not run. Every field then keeps its initializer value, and the
		// object still serves those built-in defaults.
		try
		{
			//Load data from file
			file = new CFileIni("sureconnect.ini");
			//Update all information from file
			updateApplicationData(bHardwareInfo);
		}
		catch (FileNotFoundException e)
		{
			System.out.println("SkinInfo an Fileerror occurred: "+
				e.getMessage());
		}
	}

	/**
	 * This method reads all skin settings from the ini file.
	 * Firewall options are only read when bHardwareInfo is set.
	 */
	private void updateApplicationData(boolean bHardwareInfo)
	{
   		String strValue = null;

		if(file != null)
		{
			// One IOException from any readString ends the whole load. Settings read before it
			// keep their new values, and all later ones keep their field defaults. Number parsing
			// below goes through new Integer and new Color, whose unchecked exceptions are not
			// IOExceptions, so numeric entries must be well-formed for the load to complete.
			try
			{
				//Folder
				strValue = file.readString("STRING", "imagefolder");
				if(strValue.length()>0)
				{
					// An empty entry keeps "images", so imagesFolder is never set to an empty
					// string.
					imagesFolder = strValue;
				}
				
				//Support Logo
				strValue = file.readString("BITMAP", "SupportLogo");
				if(strValue.length()>0)
				{
					SupportLogoFile = strValue;
				}
				
				//Product Name
				strValue = file.readString("CUSTOM", "Product");
				if(strValue.length()>0)
				{
					ProductName = strValue;
				}
				//BASS
				if(getProductName().compareTo("BASS")==0)
				{
					strValue = file.readString("BITMAP", "StatusProductPicture_BASS");
				}
				//HARPLITE
				else if(isHarpLite())
				{
					strValue = file.readString("BITMAP", "StatusProductPicture_HARPLITE"); 
				}
				//Default
				else
				{
					strValue = file.readString("BITMAP", "StatusProductPicture");
				}
				// An empty value under the chosen key keeps the empty default. There is no
				// fallback to the plain StatusProductPicture key when the BASS or HARPLITE key is
				// empty.
				if(strValue.length()>0)
				{
					StatusProductPicture = strValue;
				}
				
				//Customer Name
				strValue = file.readString("CUSTOM", "Customer");
				if(strValue.length()>0)
				{
					CustomerName = strValue;
				}
				
			
				//Version
				_strAppVersion = file.readString("STRING", "version");
				
				
				//Get Banner Image
				if(getCustomerName().compareTo("YACOM")==0)
				{
					strValue = file.readString("BITMAP", "banner_YACOM");
				}
				else
				{
					strValue = file.readString("BITMAP", "banner");
				}
				// No fallback here either: an empty banner_YACOM leaves bannerBitmap empty even if
				// "banner" is set.
				if(strValue.length()>0)
				{
					bannerBitmap = strValue;
				}

				//Get Icon Image
				if(getCustomerName().compareTo("YACOM")==0)
				{
					strValue = file.readString("BITMAP", "Icon_YACOM");
				}
				else
				{
					strValue = file.readString("BITMAP", "Icon");
				}
				if(strValue.length()>0)
				{
					IconBitmap = strValue;
				}
				
				//Get data from section Main.
				//1.background color
				strValue = file.readString("MAIN", "backgroundcolor");
				// Each MAIN color key is independent. Several fields share the default
				// 204,204,153, but setting backgroundcolor changes only this field, not
				// ChildPanelBackground, reflashPanelBackground or MenuButtonSelectionBackground.
				// An empty value keeps the default.
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					// Only a value of exactly three comma-separated parts is used. "255,255,255"
					// gives white, while "255,255" or "1,2,3,4" leaves the default in place. Each
					// part must be a decimal integer from 0 to 255, otherwise new Integer or the
					// Color constructor throws.
					if(listRgbColor.GetCount()==3)
					{
						backgroundColor = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - MainPanelBackgroundColor
				strValue = file.readString("MAIN", "MainPanelBackgroundcolor");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						MainPanelBackgroundColor = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - MainPanelForegroundColor
				strValue = file.readString("MAIN", "MainPanelForegroundcolor");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						MainPanelForegroundColor = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ButtonBackgroundColor
				strValue = file.readString("MAIN", "ButtonBackgroundcolorWhenEnabled");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						// Enabled and disabled button colors share the default 212,208,200 but
						// come from separate keys, so setting one leaves the other unchanged.
						ButtonBackgroundColorWhenEnabled = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ButtonBackgroundColor
				strValue = file.readString("MAIN", "ButtonBackgroundcolorWhenDisabled");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ButtonBackgroundColorWhenDisabled = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ButtonForegroundColor
				strValue = file.readString("MAIN", "ButtonForegroundcolor");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ButtonForegroundColor = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - InstructionPanelBackground
				strValue = file.readString("MAIN", "InstructionPanelBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						InstructionPanelBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - InstructionPanelForeground
				strValue = file.readString("MAIN", "InstructionPanelForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						InstructionPanelForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - InstructionPanelForegroundERROR
				strValue = file.readString("MAIN", "InstructionPanelForegroundERROR");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						InstructionPanelForegroundERROR = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ChildPanelBackground
				strValue = file.readString("MAIN", "ChildPanelBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ChildPanelBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ChildPanelForeground
				strValue = file.readString("MAIN", "ChildPanelForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ChildPanelForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ChildPanelADSLConfigbackground
				strValue = file.readString("MAIN", "ChildPanelADSLConfigbackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ChildPanelADSLConfigbackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ChildPanelADSLConfigforeground
				strValue = file.readString("MAIN", "ChildPanelADSLConfigforeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ChildPanelADSLConfigforeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - TextFieldBackground
				strValue = file.readString("MAIN", "TextFieldBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						TextFieldBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - TextFieldForeground
				strValue = file.readString("MAIN", "TextFieldForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						TextFieldForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - reflashPanelBackground
				strValue = file.readString("MAIN", "reflashPanelBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						reflashPanelBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - reflashPanelForeground
				strValue = file.readString("MAIN", "reflashPanelForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						reflashPanelForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - reflashProgressBarBackground
				strValue = file.readString("MAIN", "reflashProgressBarBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						reflashProgressBarBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - reflashProgressBarTextForeBackground
				strValue = file.readString("MAIN", "reflashProgressBarTextForeBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						reflashProgressBarTextForeBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - reflashProgressBarProgressForeBackground
				strValue = file.readString("MAIN", "reflashProgressBarProgressForeBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						reflashProgressBarProgressForeBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - WebLinkForeground
				strValue = file.readString("MAIN", "WebLinkForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						WebLinkForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - MainTitleFrame
				strValue = file.readString("MAIN", "MainTitleFrame");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						MainTitleFrame = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}

				//Get data from section Main. - CopyrightForeGround
				strValue = file.readString("MAIN", "CopyrightForeGround");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						CopyrightForeGround = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				//Get data from section Main. - PopupBoxBackground
				strValue = file.readString("MAIN", "PopupBoxBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						PopupBoxBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - PopupBoxForeground
				strValue = file.readString("MAIN", "PopupBoxForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						PopupBoxForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - PopupInstructionPanelBackground
				strValue = file.readString("MAIN", "PopupInstructionPanelBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						PopupInstructionPanelBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - PopupInstructionPanelForeground
				strValue = file.readString("MAIN", "PopupInstructionPanelForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						PopupInstructionPanelForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - PopupInstructionPanelForegroundERROR
				strValue = file.readString("MAIN", "PopupInstructionPanelForegroundERROR");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						PopupInstructionPanelForegroundERROR = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - PopupTextFieldBackground
				strValue = file.readString("MAIN", "PopupTextFieldBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						PopupTextFieldBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - PopupTextFieldForeground
				strValue = file.readString("MAIN", "PopupTextFieldForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						PopupTextFieldForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ComboBox background
				strValue = file.readString("MAIN", "ComboBoxBackGround");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ComboBoxBackGround = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}

				//Get data from section Main. - ComboBox fore ground
				strValue = file.readString("MAIN", "ComboBoxForeGround");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ComboBoxForeGround = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}

				//Get data from section Main. - ComboBox Selection background
				strValue = file.readString("MAIN", "ComboBoxSelectionBackGround");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ComboBoxSelectionBackGround = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}

				//Get data from section Main. - ComboBox Selection fore ground
				strValue = file.readString("MAIN", "ComboBoxSelectionForeGround");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ComboBoxSelectionForeGround = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - menu button border background
				strValue = file.readString("MAIN", "MenuButtonBorderBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						MenuButtonBorderBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - menu button background
				strValue = file.readString("MAIN", "MenuButtonBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						MenuButtonBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}

				//Get data from section Main. - menu button fore ground
				strValue = file.readString("MAIN", "MenuButtonForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						MenuButtonForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - menu button Selection background
				strValue = file.readString("MAIN", "MenuButtonSelectionBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						MenuButtonSelectionBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}

				//Get data from section Main. - menu button Selection fore ground
				strValue = file.readString("MAIN", "MenuButtonSelectionForeground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						MenuButtonSelectionForeground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - URLFilteringListBackground
				strValue = file.readString("MAIN", "URLFilteringListBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						URLFilteringListBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ScrollBarBackground
				strValue = file.readString("MAIN", "ScrollBarBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ScrollBarBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ScrollBarCornerBackground
				strValue = file.readString("MAIN", "ScrollBarCornerBackground");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ScrollBarCornerBackground = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Main. - ScrollBarTumb
				strValue = file.readString("MAIN", "ScrollBarTumb");
				if(strValue.length()>0)
				{
					CStringList listRgbColor = new CStringList(strValue,",");
					if(listRgbColor.GetCount()==3)
					{
						ScrollBarTumb = new Color(new Integer(listRgbColor.Get(0)).intValue(),
																				new Integer(listRgbColor.Get(1)).intValue(),
																				new Integer(listRgbColor.Get(2)).intValue());
					}
				}
				
				//Get data from section Firewall menu.
				strValue = file.readString("FIREWALL_MENU", "Firewall_menu");
				if(strValue.length()>0)
				{
					// The key is read and tested even without hardware info, but its value is
					// applied only when bHardwareInfo is true. Otherwise FirewallMenuOption stays
					// 0 whatever the file says.
					if(bHardwareInfo)
					{
						// The entry must be a plain decimal integer such as "1". Text like "yes"
						// makes new Integer throw.
						FirewallMenuOption = new Integer(strValue).intValue();
					}
				}

				//Get data from section Wireless menu.
				strValue = file.readString("WIRELESS_MENU", "Wireless_menu");
				if(strValue.length()>0)
				{
					// Unlike the firewall options, the wireless and support menu options are
					// applied whether or not bHardwareInfo is set.
					WirelessMenuOption = new Integer(strValue).intValue();
				}

				// Same gating as Firewall_menu: UseFirewallCmd stays 0 unless the constructor was
				// given bHardwareInfo true.
				strValue = file.readString("FIREWALL_MENU", "UseFirewallCmd");
				if(strValue.length()>0)
				{
					if(bHardwareInfo)
					{
						UseFirewallCmd = new Integer(strValue).intValue();
					}
				}
				
				//Get data from section Support menu.
				strValue = file.readString("SUPPORT_MENU", "Support_menu");
				if(strValue.length()>0)
				{
					SupportMenuOption = new Integer(strValue).intValue();
				}

				//Get data from section Status menu.
				strValue = file.readString("STATUS_MENU", "Firmware_Update_Version");
				if(strValue.length()>0)
				{
					FirmwareUpdateVersion = strValue;
				}
				
				//Get data from section Hide ISP selection.
				strValue = file.readString("HIDE_ISP_SELECTION", "Hide_ISP_Selection");
				if(strValue.length()>0)
				{
					// Both this option and FlagListOption come from section HIDE_ISP_SELECTION
					// under different keys. Each stays 0 when its own entry is empty.
					ISPandFlagListOption = new Integer(strValue).intValue();
				}
				
				//Get data from section FlagListOption.
				strValue = file.readString("HIDE_ISP_SELECTION", "Hide_Flag_Selection");
				if(strValue.length()>0)
				{
					FlagListOption = new Integer(strValue).intValue();
				}
				
				//Get data from section Help option link.
				strValue = file.readString("HELP_OPTION_LINK", "HelpOptionLink");
				if(strValue.length()>0)
				{
					sHelpOptionLink = strValue;
				}
				
			}
			catch (IOException e)
			{
				System.out.println("IspInfo an Fileerror occurred: "+
					e.getMessage());
			}
		}
	}

	/**
	 * Empty when the ini file could not be opened. Otherwise it is exactly the text under
	 * STRING/version, which may itself be empty.
	 */
	public String getApplicationVersion()
	{
		return _strAppVersion;
	}
	
	/*
	 * method return images folder path
	 * 
	 * return string
	 */
	public String getImagesFolderPath()
	{
		return imagesFolder;
	}
	
	/**
	 * method return the banner bitmap file name.
	 * 
	 * return String
	 */
	public String getBannerBitmap()
	{
		return bannerBitmap;
	}

	public String getIconBitmap()
	{
		return IconBitmap;
	}

	public String getSupportLogoFile()
	{
		return SupportLogoFile;
	}
	public String getStatusProductPicture()
	{
		return StatusProductPicture;
	}
	public String getProductName()
	{
		return ProductName;
	}
	/**
	 * True only for the exact, case-sensitive product name "HARPLITE". The empty default product
	 * name gives false.
	 */
	public boolean isHarpLite(){
		
		if(ProductName.compareTo("HARPLITE")==0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public String getCustomerName()
	{
		return CustomerName;
	}
	
	/**
	 * This method returns the background color.
	 * 
	 * The background color of type Color
	 */
	public Color getBackgroundColor()
	{
		// java.awt.Color is immutable, so handing out the stored instance lets callers share it
		// without being able to alter the skin's color.
		return backgroundColor;
	}
	
	/**
	 * This method returns MainPanelBackgroundColor.
	 * 
	 * The background color of type Color
	 */
	public Color getMainPanelBackgroundColor()
	{
		return MainPanelBackgroundColor;
	}
	
	/**
	 * This method returns MainPanelForegroundColor.
	 * 
	 * The foreground color of type Color
	 */
	public Color getMainPanelForegroundColor()
	{
		return MainPanelForegroundColor;
	}
	
	/**
	 * This method returns getButtonBackgroundColor.
	 * 
	 * The background color of type Color
	 */
	public Color getButtonBackgroundColorWhenEnabled()
	{
		return ButtonBackgroundColorWhenEnabled;
	}
	public Color getButtonBackgroundColorWhenDisabled()
	{
		return ButtonBackgroundColorWhenDisabled;
	}
	
	/**
	 * This method returns getButtonForegroundColor.
	 * 
	 * The foreground color of type Color
	 */
	public Color getButtonForegroundColor()
	{
		return ButtonForegroundColor;
	}
	/**
	 * This method returns getInstructionPanelBackground.
	 * 
	 * The background color of type Color
	 */
	public Color getInstructionPanelBackground()
	{
		return InstructionPanelBackground;
	}
	public Color getInstructionPanelForeground()
	{
		return InstructionPanelForeground;
	}
	public Color getInstructionPanelForegroundERROR()
	{
		return InstructionPanelForegroundERROR;
	}
	
	/**
	 * This method returns getChildPanelBackground.
	 * 
	 * The background color of type Color
	 */
	public Color getChildPanelBackground()
	{
		return ChildPanelBackground;
	}
	public Color getChildPanelForeground()
	{
		return ChildPanelForeground;
	}
	public Color getChildPanelADSLConfigbackground()
	{
		return ChildPanelADSLConfigbackground;
	}
	public Color getChildPanelADSLConfigforeground()
	{
		return ChildPanelADSLConfigforeground;
	}
	
	
	/**
	 * This method returns getTextFieldBackground.
	 * 
	 * The background color of type Color
	 */
	public Color getTextFieldBackground()
	{
		return TextFieldBackground;
	}
	public Color getTextFieldForeground()
	{
		return TextFieldForeground;
	}
	
	/**
	 * This method returns getreflashPanelBackground.
	 * 
	 * The background color of type Color
	 */
	public Color getreflashPanelBackground()
	{
		return reflashPanelBackground;
	}
	public Color getreflashPanelForeground()
	{
		return reflashPanelForeground;
	}
	public Color getreflashProgressBarBackground()
	{
		return reflashProgressBarBackground;
	}
	public Color getreflashProgressBarTextForeBackground()
	{
		return reflashProgressBarTextForeBackground;
	}
	public Color getreflashProgressBarProgressForeBackground()
	{
		return reflashProgressBarProgressForeBackground;
	}
	
	/**
	 * This method returns getWebLinkForeground.
	 * 
	 * The foreground color of type Color
	 */
	public Color getWebLinkForeground()
	{
		return WebLinkForeground;
	}

	/**
	 * This method returns getMainTitleFrame.
	 * 
	 * The color of type Color
	 */
	public Color getMainTitleFrame()
	{
		return MainTitleFrame;
	}
	
	/**
	 * This method returns getCopyrightForeGround.
	 * 
	 * The foreground color of type Color
	 */
	public Color getCopyrightForeGround()
	{
		return CopyrightForeGround;
	}

	public Color getPopupBoxBackground()
	{
		return PopupBoxBackground;
	}
	public Color getPopupBoxForeground()
	{
		return PopupBoxForeground;
	}
	public Color getPopupInstructionPanelBackground()
	{
		return PopupInstructionPanelBackground;
	}
	public Color getPopupInstructionPanelForeground()
	{
		return PopupInstructionPanelForeground;
	}
	public Color getPopupInstructionPanelForegroundERROR()
	{
		return PopupInstructionPanelForegroundERROR;
	}
	public Color getPopupTextFieldBackground()
	{
		return PopupTextFieldBackground;
	}
	public Color getPopupTextFieldForeground()
	{
		return PopupTextFieldForeground;
	}

	public Color getComboBoxBackGround()
	{
		return ComboBoxBackGround;
	}
	public Color getComboBoxForeGround()
	{
		return ComboBoxForeGround;
	}

	public Color getComboBoxSelectionBackGround()
	{
		return ComboBoxSelectionBackGround;
	}
	public Color getComboBoxSelectionForeGround()
	{
		return ComboBoxSelectionForeGround;
	}
	
	public Color getMenuButtonBorderBackground()
	{
		return MenuButtonBorderBackground;
	}
	
	public Color getMenuButtonBackground()
	{
		return MenuButtonBackground;
	}
	public Color getMenuButtonForeground()
	{
		return MenuButtonForeground;
	}
	
	public Color getMenuButtonSelectionBackground()
	{
		return MenuButtonSelectionBackground;
	}
	public Color getMenuButtonSelectionForeground()
	{
		return MenuButtonSelectionForeground;
	}
	
	/**
	 * This method returns URLFilteringListBackground.
	 * 
	 * The background color of type Color
	 */
	public Color getURLFilteringListBackground()
	{
		return URLFilteringListBackground;
	}
	
	/**
	 * This method returns ScrollBarBackground.
	 * 
	 * The background color of type Color
	 */
	public Color getScrollBarBackground()
	{
		return ScrollBarBackground;
	}
	
	/**
	 * This method returns getScrollBarCornerBackground.
	 * 
	 * The background color of type Color
	 */
	public Color getScrollBarCornerBackground()
	{
		return ScrollBarCornerBackground;
	}
	
	/**
	 * This method returns ScrollBarTumb.
	 * 
	 * The background color of type Color
	 */
	public Color getScrollBarTumb()
	{
		return ScrollBarTumb;
	}
	
	/**
	 * Always 0 when the object was built with bHardwareInfo false or the ini file could not be
	 * opened.
	 */
	public int GetFirewallMenuOption()
	{
		return FirewallMenuOption;
	} 
	
	/**
	 * 0 when the Wireless_menu entry is empty or the file could not be opened.
	 */
	public int GetWirelessMenuOption()
	{
		return WirelessMenuOption;
	}
	
	/**
	 * Always 0 when the object was built with bHardwareInfo false or the ini file could not be
	 * opened.
	 */
	public int GetUseFirewallCmd()
	{
		return UseFirewallCmd;
	} 
	
	/**
	 * 0 when the Support_menu entry is empty or the file could not be opened.
	 */
	public int GetSupportMenuOption()
	{
		return SupportMenuOption;
	} 
	
	/**
	 * Kept as text, not parsed. It is "00000000" unless STATUS_MENU holds a non-empty
	 * Firmware_Update_Version.
	 */
	public String GetFirmwareUpdateVersion()
	{
		return FirmwareUpdateVersion;
	} 
	
	/**
	 * Taken from key Hide_ISP_Selection; 0 when that entry is empty.
	 */
	public int GetISPandFlagListOption()
	{
		return ISPandFlagListOption;
	} 
	
	/**
	 * Taken from key Hide_Flag_Selection in the same section as the ISP option; 0 when that entry
	 * is empty.
	 */
	public int GetFlagListOption()
	{
		return FlagListOption;
	}
	
	/**
	 * Empty unless HELP_OPTION_LINK holds a non-empty HelpOptionLink entry.
	 */
	public String GetHelpOptionLink()
	{
		return sHelpOptionLink;
	}
	
	/**
	 * Get default country name; "notlisted" when no image exists for it.
	 */
	public String GetCountryImageName()
	{
		String strDefaultCountry;
		
		// Country code of the JVM default locale, lowercased to match image file names. For
		// example, "US" from en_US becomes "us", giving images/us.gif where '/' is the separator.
		strDefaultCountry = Locale.getDefault().getCountry();

		// convert all to lower case
		strDefaultCountry = strDefaultCountry.toLowerCase();
		
		try
		{
			String sCountryPathFileName = "";
			
			if(imagesFolder.length()>0)
			{
				// File.separator gives the platform separator, "\" on Windows and "/" elsewhere.
				sCountryPathFileName = imagesFolder+File.separator+strDefaultCountry+".gif";
			}
			else
			{
				sCountryPathFileName = strDefaultCountry+".gif";
			}
			//Check if country image exists
			File countryImage = new File(sCountryPathFileName);
			// The path is relative, so java.io.File resolves it against the process working
			// directory. A missing file makes the method return "notlisted" instead of the country
			// code.
			if (!countryImage.exists())
			{
				strDefaultCountry = "notlisted";
			}
		}
		catch(Exception e)
		{
			System.out.println("strDefaultCountry error: " + e.getMessage());
		}
		
		// Printed on every call, including the "notlisted" result.
		System.out.println("Default: country = " + strDefaultCountry);

		return strDefaultCountry;
	}
}
