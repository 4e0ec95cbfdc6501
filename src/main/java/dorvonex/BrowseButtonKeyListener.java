/*
 * Passes each key press on the browse button to the Advance dialog, with no key filtering here.
 */
package dorvonex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BrowseButtonKeyListener extends KeyAdapter {

  private final Advance advance;


  BrowseButtonKeyListener(Advance advance) {
    this.advance = advance;
  }


  public void keyPressed(KeyEvent e) {
    advance.BrowseButton_keyPressed(e);
  }

}//End class BrowseButtonKeyListener
