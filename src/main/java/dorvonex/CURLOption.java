/*
 * Stores a URL-filter flag and copies of the non-null CURLFields entries given to the constructor.
 */
package dorvonex;

import dorvonex.Library.CURLFields;

class CURLOption {

  public boolean m_bEnableURLFilter = false;
  public CURLFields [] m_URLFields = null;
  int index = 0;

  CURLOption(boolean bEnableURLFilter, CURLFields [] URLFields) {

    m_bEnableURLFilter = bEnableURLFilter;

    if(URLFields != null && URLFields.length > 0) {
      m_URLFields = new CURLFields[URLFields.length];
      for(int i=0; i<URLFields.length; i++) {
        if(URLFields[i] != null) {
          // Null entries are skipped, so index ends as the number of stored copies and any slots
          // after it stay null.
          m_URLFields[index++] = new CURLFields(URLFields[i]);
        }
      }
    }

  }  // end of constructor ()

}
