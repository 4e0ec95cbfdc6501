/*
 * A JFrame whose width and height getters return the matching part of getSize.
 */
package dorvonex.Library;

import javax.swing.JFrame;

public class MyjFrame extends JFrame {

	public MyjFrame(){
		super();
	}
	
	public int getWidth(){
		return super.getSize().width;
	}
	public int getHeight(){
		return super.getSize().height;
	
	}
}
