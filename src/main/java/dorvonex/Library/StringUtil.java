package dorvonex.Library;

/**
 * Util class containing assistant string compare functions
 * 
 */
public class StringUtil {

	public static int compareToIgnoreCase(String str1,String str2)
	{
		// Get the length of both Strings
	    int len1 = str1.length();
	    int len2 = str2.length();

	    // Define the char's to test each

	    char ch1,ch2;

	    // Loop through Strings

	    for (int i = 0, j = 0; (i < len1) && (j < len2); i++, j++) {

	    	// Get characters in both Strings
		    ch1 = str1.charAt(i);
		    ch2 = str2.charAt(j);

	        // If characters don't match
		    if (ch1 != ch2) {

		        ch1 = Character.toUpperCase(ch1);
		        ch2 = Character.toUpperCase(ch2);
		        if (ch1 != ch2) {
		           ch1 = Character.toLowerCase(ch1);
		           ch2 = Character.toLowerCase(ch2);
		           if (ch1 != ch2) {
		        	   return ch1 - ch2;
		           }
		        }	        	
		    }	        
		}
	    
	    return len1 - len2;
	}	

}
