package dorvonex.Library;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CFirewallSession extends Thread {
	private String          m_szCfgFile = null; //configuration file
	private CMailBox        m_ParentMailBx = null; //mailbox for messages to the parent
	private int             m_nParent = 0; //message target
	private boolean         m_bQuit = false; //thread quit flag
	private boolean         m_bInitialized = false; //default initialization
	private String []       resp = null; //command response from remote host
	private CStringList     m_szRepList = new CStringList(); //response from command
	private CStringList     m_szCmdList = new CStringList(); //command
	private String          m_szHost; //remote host ip address
	private String          m_szLogin; //login
	private String          m_szPwd; //password
	private StringParser    m_Parser = new StringParser(); //parser
	private String          m_szFWCurrentSetting = null; //firewall current setting
	private String          m_szFWDeviceSetting = null; //firewall setting from remote host
	private CDateTime       m_DayFrom = null; //start of internet access period
	private CDateTime       m_DayTo = null; //end of internet access period
	String                  m_szURLCurrentSetting = null; //URL current setting
	String                  m_szURLDeviceSetting = null; //URL Setting from remote host
	CURLFields []           m_URLs = null; //URLs list
	CURLFields []           m_DeviceURLs = null; //URLs list from remote host
	String                  m_szWANInterface = null; //WAN interface alias
	String                  m_szWANIPAddress = null; //WAN interface IP Address
	String                  m_szSamePort = null; //WAN same port setting
	/** write URLs list into remote host
	 *  @param: CURLFields []
	 *          URLs list for writing into remote host
	 */
	private void setURLSetting( CURLFields[] l_URLs ){
		if ( (l_URLs != null) && (l_URLs.length > 0) ) {
			for( int i=0; i < l_URLs.length; i++ ){
				if( (l_URLs[i] != null)  && (l_URLs[i].m_nURLChanged != 0) ) {
					switch( l_URLs[i].m_nURLChanged) {
					case 1 :
						PrepareAddAndUpdateURL(i, l_URLs);
						l_URLs[i].m_nURLChanged = 0;
						break;
					case 2:
						modifyAndUpdateURL(i, l_URLs);
						l_URLs[i].m_nURLChanged = 0;
						break;
					case 3:
						if( l_URLs[i].m_nRuleId != 0 ){
							PrepareDeleteAndUpdateURL(i, l_URLs);
							l_URLs[i].m_nRuleId = 0;
						}
						break;
					}
	            }
			}
			fetchURLDeviceSetting();
	        if( m_DeviceURLs != null ){
				m_URLs = new CURLFields[ m_DeviceURLs.length ];
	            for( int i=0; i < m_DeviceURLs.length; i++ ){
	                m_URLs[i] = new CURLFields();

	                m_URLs[i].m_nRuleId = m_DeviceURLs[i].m_nRuleId;
	                m_URLs[i].m_szModule = m_DeviceURLs[i].m_szModule;
	                m_URLs[i].m_nPriority = m_DeviceURLs[i].m_nPriority;
	                m_URLs[i].m_nUId = m_DeviceURLs[i].m_nUId;
	                m_URLs[i].m_szAction = m_DeviceURLs[i].m_szAction;
	                m_URLs[i].m_szURL = m_DeviceURLs[i].m_szURL;
	                m_URLs[i].m_Start = m_DeviceURLs[i].m_Start;
	                m_URLs[i].m_End = m_DeviceURLs[i].m_End;
	                m_URLs[i].m_nURLChanged = 0;
	            }
	        }  
	        try{
				synchronized(m_ParentMailBx) {
					while( m_ParentMailBx.canSend(m_nParent) == false ) {
						if( m_bQuit == true )
	                        return;
	                        m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, resp[1], 36, 128, hashCode() );
					m_ParentMailBx.notify();
				}
	        }catch(InterruptedException ie){
				System.out.println("Interruption error occurred:");
	        }
		} 
    }
	
	/** Process URL information to URL Class
	 *  @param: String
	 *         URL 
	 *  @return: CURLFields
	 *           CURLFields URL Class
	 *           
	 * */
    private CURLFields assignURLToClass( String l_szURL ) {
               
    	CURLFields l_URLFields = null;;
        
    	if( l_szURL.length()>0 ) {
            m_Parser.setString( l_szURL );
            				
            String l_szTempURL[] = m_Parser.parseStr("%d%s-%d-%s-%s-%D-%D-");
		        if( l_szTempURL.length == 7 ) {
                
					l_URLFields = new CURLFields();
				    l_URLFields.m_nRuleId       = Integer.parseInt(l_szTempURL[0]);
					System.out.println("Id: " + l_URLFields.m_nRuleId);	
                    l_URLFields.m_szModule      = new String( l_szTempURL[1]);
                    System.out.println("Module: " + l_URLFields.m_szModule);
                    l_URLFields.m_nPriority     = Integer.parseInt(l_szTempURL[2]);
                    System.out.println("Priority: " + l_URLFields.m_nPriority);
                    l_URLFields.m_szAction      = new String( l_szTempURL[3]);
                    System.out.println("Action: " + l_URLFields.m_szAction);
                    l_URLFields.m_szURL         = new String( l_szTempURL[4]);
                    System.out.println("URL: " + l_URLFields.m_szURL);
                    l_URLFields.m_Start         = new String( l_szTempURL[5]);
                    System.out.println("Start: " + l_URLFields.m_Start);
                    l_URLFields.m_End           = new String( l_szTempURL[6]);
                    System.out.println("End: " + l_URLFields.m_End);
                    l_URLFields.m_nURLChanged   = 0;

                    return l_URLFields;
		        }
	    } 
                    
	    System.out.println("assignURLToClass : " + l_szURL );
	    return null;     
    }
    /** read URL filter state and URLs list from the configuration file
	 *  @return: boolean
	 *           success or failure
     * */
    private boolean fetchURLSaveSetting() {
        boolean retval = true;
        
	    
        try{
			CFileIni l_FileIni = new CFileIni(m_szCfgFile);
				
			CStringList l_szList = null;
			//fetch state
			try{
				m_szURLCurrentSetting = l_FileIni.readString( "URLFILTERSETTING", 
                                                        "EnableURLFilter");
			    if( m_szURLCurrentSetting == null ||  m_szURLCurrentSetting.length() == 0 ) {
                        m_szURLCurrentSetting = "UnknowState";
			    }
                System.out.println("m_szURLCurrentSetting=" + m_szURLCurrentSetting);

			    //get all current url	
			    l_szList = l_FileIni.readSection("URLLIST");
				if( l_szList != null ) {	
					int nIndex = 0;
					m_URLs = new CURLFields[ l_szList.GetCount() ];
					for( int i=0; i<l_szList.GetCount(); i++ ) {
						String l_szURL = l_FileIni.readString("URLLIST", l_szList.Get(i));

						if( (l_szURL != null) && (l_szURL.length() > 0) ) {
                            System.out.println("**=" + l_szURL + "**");
			                m_URLs[nIndex++] = assignURLToClass( l_szURL );
						}	
					}
				}
			}catch(IOException ioe){
                System.out.println("fetchURLSaveSetting() IOerror occurred: " + ioe.getMessage());
				retval = false;
			}
        }catch(FileNotFoundException fnfe){
            System.out.println("fetchURLSaveSetting() Fileerror occurred: " + fnfe.getMessage());
			retval = false;
		}
       
		return retval;
    }

    /** fetch URL information from remote host 
	 *  @return: boolean
	 *           success or failure
     * */
	private boolean fetchURLDeviceSetting(){
		int nSize = 0;
		String l_szWorkingString = null;
		boolean bRetval = false;
		boolean bIsCommandSuccess = false;
		boolean bURLFound = false;

	   	m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();
        bIsCommandSuccess = false;
	    
        m_szCmdList.AddTail( "home" );
        m_szRepList.AddTail( ">" );
    
        m_szCmdList.AddTail( "httpproxy -o -display" );
        m_szRepList.AddTail( ">" );
	    
		bRetval = SendCmd_with_Check_Success( hashCode(),m_szCmdList, m_szRepList, 1<<20, 8, bIsCommandSuccess );
		if( bRetval==true ) {
	        if( (resp[1].indexOf("HTTP proxy enabled on port 8080")) >= 0 ){
	            //URL filter enabled
	            m_szURLDeviceSetting = "Enable";
	        } else {
	            //URL filter disabled
		        m_szURLDeviceSetting = "Disable";
		    }
		}	
		try{
			Thread.sleep(500);
		}catch( InterruptedException ie ){
			System.out.println("Error occurred: " + ie.getMessage());
		}
	
	    //get URL list
	    m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();
	    bIsCommandSuccess = false;
	    
        m_szCmdList.AddTail( "home" );
        m_szRepList.AddTail( ">" );
    
        m_szCmdList.AddTail( "listacls httpproxy" );
        m_szRepList.AddTail( ">" );

		bRetval = SendCmd_with_Check_Success( hashCode(), m_szCmdList, m_szRepList, 
                                              1<<20, 8, bIsCommandSuccess );

		if( bRetval==true ) {
			m_Parser.setString( resp[1] );
			String l_szSearchKeyString = null;
			l_szSearchKeyString = "%T." + "'[" + m_szLogin + " " + "@" + "'";
		    String []str = m_Parser.parseStr( l_szSearchKeyString );
		    if( (str != null) && (str[0].length()>0) ) {

		        System.out.println("*****************\r\n" + str[0] +"*****************\r\n" );
				l_szWorkingString = str[0];

		        nSize =  m_Parser.preProcess( l_szWorkingString ,null,"\r\n\r\n",false);
				m_DeviceURLs = new CURLFields[nSize];
	            for( int i=0; i < nSize; i++ ){
	                String[] l_szTotalField = m_Parser.parseStr( "%d!'RULE'':'" +
		                                     "%s!'MODULE'':'" +
		                                     "%d!'PRIORITY'':'" +
		                                     "%s!'ACTION'':'" +
		                                     "%s!'DOMAIN'':'" +
		                                     "%D!'TIME1'':'" +
		                                     "%D!'TIME2'':'", i);
		            System.out.println("After calling parser" + l_szTotalField + " l: " + l_szTotalField.length);
		            if( (l_szTotalField != null) && (l_szTotalField.length==7) ) {
			            System.out.println("in " + i);
			            CURLFields l_URLFields = new CURLFields();
			            l_URLFields.m_nRuleId = Integer.parseInt(l_szTotalField[0]);
			            System.out.println("" + l_URLFields.m_nRuleId);
			            l_URLFields.m_szModule = l_szTotalField[1];
			            System.out.println(l_URLFields.m_szModule);
			            l_URLFields.m_nPriority = Integer.parseInt(l_szTotalField[2]);
			            System.out.println("" + l_URLFields.m_nPriority);
			            l_URLFields.m_szAction = l_szTotalField[3];
			            System.out.println(l_URLFields.m_szAction);
			            l_URLFields.m_szURL = l_szTotalField[4];
			            System.out.println(l_URLFields.m_szURL);
			            l_URLFields.m_Start = l_szTotalField[5];
			            System.out.println(l_URLFields.m_Start);
			            l_URLFields.m_End = l_szTotalField[6];
			            System.out.println(l_URLFields.m_End);
			            m_DeviceURLs[i] = l_URLFields;

			            bURLFound = true;
		            }
                }
            }
        }	     	        
		  
        if( (m_DeviceURLs!=null) && (m_DeviceURLs.length > 0) && (bURLFound==true) ){
			
			m_URLs = new CURLFields[ m_DeviceURLs.length ];
            for( int i=0; i < m_DeviceURLs.length; i++ ){
				m_URLs[i] = new CURLFields();

                m_URLs[i].m_nRuleId = m_DeviceURLs[i].m_nRuleId;
                m_URLs[i].m_szModule = m_DeviceURLs[i].m_szModule;
                m_URLs[i].m_nPriority = m_DeviceURLs[i].m_nPriority;
                m_URLs[i].m_nUId = m_DeviceURLs[i].m_nUId;
                m_URLs[i].m_szAction = m_DeviceURLs[i].m_szAction;
                m_URLs[i].m_szURL = m_DeviceURLs[i].m_szURL;
                m_URLs[i].m_Start = m_DeviceURLs[i].m_Start;
                m_URLs[i].m_End = m_DeviceURLs[i].m_End;
                m_URLs[i].m_nURLChanged = 0;
            }
        } else {
			nSize = 0;
			m_URLs = new CURLFields[nSize];
			m_DeviceURLs = null;
		}
        try{
			synchronized(m_ParentMailBx) {
				while( m_ParentMailBx.canSend(m_nParent) == false ) {
					if( m_bQuit == true )
                        return bRetval;
                        m_ParentMailBx.wait(500);
				}
				m_ParentMailBx.sendMessage(m_nParent, m_szURLDeviceSetting ,36, 8, hashCode() );
				m_ParentMailBx.notify();
			}
        }catch(InterruptedException ie){
			System.out.println("Interruption error occurred:");
        }		
	    
		return bRetval;	    
    }
	
    private boolean fetchURLCurrentSetting(){
		boolean bRetval = false;
		bRetval = fetchURLDeviceSetting();
        if(  bRetval == true ) {
            try{
				synchronized(m_ParentMailBx) {
					while( m_ParentMailBx.canSend(m_nParent) == false ) {
						if( m_bQuit == true )
	                        return false;
	                        m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, m_szURLDeviceSetting ,36, 8, hashCode() );
					m_ParentMailBx.notify();
				}
            }catch(InterruptedException ie){
				System.out.println("fetchCurrentSetting() Sync error occurred:");
            }
		}
		
		return bRetval;    
	}
	
	//thread
	public void quit(){ 
		m_bQuit = true; 
	}

	public String getCurrentSettingString() {
		return m_szFWCurrentSetting;
	}
    
	public int getCurrentSettingInt() {
	    if (m_szFWCurrentSetting.compareTo("DenyAll") == 0) {     
	        return 1;
	    }else if (m_szFWCurrentSetting.compareTo("AllowAll") == 0) {
	        return 2;
	    }else if (m_szFWCurrentSetting.compareTo("UnknowState") == 0 ) {
	        return 4; 
	    }else if (m_szFWCurrentSetting.compareTo("FirmewareOK") == 0 ) {
	        return 65536;
		} else if( m_szFWCurrentSetting.compareTo("FirmewareFalse")==0 ){
			return 131072;
		}
	    return 4;
	}
	public int checkDeviceRules() {
        if(checkFirmewareSetting() == true ) {
			if( m_szFWCurrentSetting == null ) {
            	//enable firewall by default
            	enableFirewall();
         	} else {
            	if(checkAllowRule()) {
                	if(checkAllowAction()) {
            			return 2;
                	}
            	}
            	if(checkDenyRule()) {
                	if(checkDenyAction()) {
            			return 1;
                	} 
            	}
			}
		} else {
			return 4;
		}
		
		return 131072;
	}
   
	public boolean enableFirewall() {
		m_szFWCurrentSetting = "DenyAll";
		writeFWSettingIntoDevice();
		return true;
	}
	
	public boolean disableFirewall() {
		m_szFWCurrentSetting = "AllowAll";
		writeFWSettingIntoDevice();
		return true;
	}
    
	public void enableFirewallByCmd() {
		insertCmd(536870912);
	}

	public void disableFirewallByCmd(){
		insertCmd(1073741824);
	}

	public void saveConfigurationByCmd(){
		insertCmd(1073741825);
	}

    //queues enabling internet access for the given period; always returns true
	public boolean enableInternetAccess( CDateTime DayFrom, CDateTime DayTo ) {
		m_DayFrom = DayFrom;
		m_DayTo = DayTo;
		insertCmd(67108870);
		return true;
	}
	
    //queues disabling internet access; always returns true
	public boolean disableInternetAccess() {
		insertCmd(67108871);
		return true;
	}
	//view
	public void startFetchFWCurrentSetting() {
		insertCmd(16);
	}
	
	public void startFetchFWDeviceSetting() {
        insertCmd(256);
	}

	public void startFetchFWFirmewareSetting() {
		insertCmd(4);
	}
    
	public void startCheckFirewallrules() {
		insertCmd(65536);
	}

	public void startFetchURLCurrentSetting(){
		insertCmd(1048576 );
	}
	
    public CURLFields[] getURLList() {
		if( m_URLs != null ){
			CURLFields[] l_URLs = new CURLFields[m_URLs.length];
            for(int i=0; i < m_URLs.length; i++ ){
				if( m_URLs[i] != null )
					m_URLs[i].m_nURLChanged = 0;
				l_URLs[i] = m_URLs[i];
            }                    
            return l_URLs;
		}
		return new CURLFields[0];
                                
	}
	
	public void updateEnableURL( boolean SetFlag ){
		if( SetFlag == true ) {
			insertCmd(2097152);
		}else{
			insertCmd(4194304);
		}
	}
	
	public void updateURLList(CURLFields []urlList){
		insertCmd(8388608, urlList);
	}

	public void write_URL_Change(){
		insertCmd(8388609);
	}
	//Application
	private boolean fetchAppDeviceSetting(){
		boolean bRetval = false;
		boolean bIsCommandSuccess = false;
		int l_nSize = 0;

		m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();
        m_szCmdList.AddTail( "home" );
        m_szRepList.AddTail( ">" );
    
        m_szCmdList.AddTail( "qosc" );
        m_szRepList.AddTail( ">" );
		
		m_szCmdList.AddTail( "nat -o -status" );
        m_szRepList.AddTail( ">" );

		bRetval = SendCmd_with_Check_Success( hashCode(), m_szCmdList, m_szRepList, 
                                              16777216, 2048, bIsCommandSuccess );

		if( bRetval == true ){

			//fetch WAN setting
		    l_nSize =  m_Parser.preProcess(resp[1], null, "\r\n\r\n", false);

			for( int i=0; i < l_nSize; i++ ){
		    	String []str = m_Parser.parseStr("%s!'Nat'':'%s!'Alias'':'%s!'same'':'%s!'unregistered'':'",i );
		    	if( (str!=null) && (str.length == 4) ) {
					m_szWANInterface = str[0]; 
		    		m_szWANIPAddress = str[1];
		        	m_szSamePort = str[2];	
		    	}
			}	
		}	

		try{
			Thread.sleep(500);
		}catch( InterruptedException ie ){
			System.out.println("Error occurred: " + ie.getMessage());
		}

		m_szRepList.RemoveAll();
        m_szCmdList.RemoveAll();
	    bIsCommandSuccess = false;
	    
        m_szCmdList.AddTail( "home" );
        m_szRepList.AddTail( ">" );

        m_szCmdList.AddTail( "qosc" );
        m_szRepList.AddTail( ">" );

        m_szCmdList.AddTail( "maplist" );
        m_szRepList.AddTail( ">" );

		bRetval = SendCmd_with_Check_Success( hashCode(), m_szCmdList, m_szRepList, 
                                              1<<20, 8, bIsCommandSuccess );

		if( bRetval == true ){
			m_Parser.setString( resp[1] );
			String l_szSearchKeyString = null;
			l_szSearchKeyString = "%S!'Alias address''------------------------------------------'.'-----'" +
	        	                  "%S!'Protocol''------------------------------------------------------------------------'.'-----'";
		    String []str = m_Parser.parseStr( l_szSearchKeyString );
			System.out.println("Parse mapping : " + str.length );
			System.out.println("Parse Address mapping : " + str[0].length() );
			System.out.println("Parse Port mapping : " + str[1].length() );
		    if( (str != null) && (str[0].length()>0) ) {

		        String l_szWorkingString = str[0];
				System.out.println(str[0]);
		        l_nSize =  m_Parser.preProcess( l_szWorkingString ,"%S",true);
				System.out.println("lines : " + l_nSize);
	            for( int i=0; i < l_nSize; i++ ){

				    String[] l_szTotalField = m_Parser.parseStr( "%s" + "-" +
		                                        		                 "%s" + "-" +
	    	                    		                 "%s" + "-", i );
		            if( (l_szTotalField != null) && (l_szTotalField.length==3) ) {
						System.out.println(l_szTotalField[0]);	
						System.out.println(l_szTotalField[1]);	
						System.out.println(l_szTotalField[2]);	
		            }
	            }
   			}
			
			if( (str != null) && (str[1].length()>0) ) {
				
				String l_szWorkingString_2 = str[1];
		        l_nSize =  m_Parser.preProcess(l_szWorkingString_2,"%S");	
	            for( int i=0; i < l_nSize; i++ ){

				    String[] l_szTotalField_2 = m_Parser.parseStr( "%s" + "-" +
		                                        		                 "%s" + "-" +
	    	                    		                 "%s" + "-" + "%s" + "-" +
		                                         		 "%s" + "-" + "%s" + "-" +
		                                         		 "%s" + "-", i );
		            if( (l_szTotalField_2 != null) && (l_szTotalField_2.length==7) ) {
						System.out.println(l_szTotalField_2[0]);	
						System.out.println(l_szTotalField_2[1]);	
						System.out.println(l_szTotalField_2[2]);	
						System.out.println(l_szTotalField_2[3]);	
						System.out.println(l_szTotalField_2[4]);	
						System.out.println(l_szTotalField_2[5]);	
						System.out.println(l_szTotalField_2[6]);	
		            }
   				}
			}
		}
	    
		return bRetval; 
	}

	private boolean fetchAppCurrentSetting(){
        boolean bRetval = false;
		bRetval = fetchAppDeviceSetting();
        if(  bRetval == true ) {
            try{
				synchronized(m_ParentMailBx) {
					while( m_ParentMailBx.canSend(m_nParent) == false ) {
						if( m_bQuit == true )
	                        return false;
	                        m_ParentMailBx.wait(500);
					}
					m_ParentMailBx.sendMessage(m_nParent, m_szURLDeviceSetting ,36, 2048, hashCode() );
					m_ParentMailBx.notify();
				}
            }catch(InterruptedException ie){
				System.out.println("fetchAppCurrentSetting() Sync error occurred:");
            }
		} 
		return bRetval;
	}
	
	public void startFetchAppCurrentSetting(){
		insertCmd(16777216);
	}		
	//Other

	public void setHost( String host )   {
		m_szHost     = host;
	}

	public void setPwd( String login, String pwd )  {
		m_szLogin    = login;
		m_szPwd      = pwd;
	}

	public void initialize( String host, String login, String pwd ){
		m_szHost     = host;
		m_szLogin    = login;
		m_szPwd      = pwd;
		m_bInitialized = true;
	}
		 
	public void startFetchFirmewareSettingbyCmd(){
		insertCmd(268435456);
	}

	public String []getFirewallSettingbyCmd(){
		if( (m_szFWCurrentSetting != null) && (m_szFWDeviceSetting != null) ) {
			String[] l_szSetting = new String[2];
			
			l_szSetting[0] = m_szFWCurrentSetting;
			l_szSetting[1] = m_szFWDeviceSetting;
			return l_szSetting;
		}
		return null;
	}

	public void enableCHATByCmd(){
		insertCmd(67108864);
	}

	public void disableCHATByCmd(){
		insertCmd(67108865);
	}
	
	public void enableP2PByCmd(){
		insertCmd(67108867);
	}
	
	
	public void disableP2PByCmd(){
		insertCmd(67108868);
	}
}
