/*
 * A Swing button that keeps two background colours and swaps between them whenever its enabled
 * state changes, so callers only toggle the state and the colour follows.
 */
package dorvonex.Library;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JButton;

public class MyButton extends JButton
{
	private Color _backgroundColorWhenEnabled;
	private Color _backgroundColorWhenDisabled;

	
	public MyButton(Rectangle bounds, boolean isbuffered, String text,
		Font font, Color foreground, Color backgroundColorWhenDisabled,
			Color backgroundColorWhenEnabled, boolean enabled)
	{
		super();

		setBounds(bounds);
		setDoubleBuffered(isbuffered);
		setText(text);
		setFont(font);
		setForeground(foreground);

		// Both colours must be stored before the setEnabled call below, because that call reads
		// them to pick the starting background.
		_backgroundColorWhenEnabled = backgroundColorWhenEnabled;
		_backgroundColorWhenDisabled = backgroundColorWhenDisabled;

		// this will set the background accordingly
		setEnabled(enabled);

		setMargin( new Insets(2,2,2,2) );

	}


	/**
	 * Overrides the inherited toggle so every state change also repaints the matching background.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		if (enabled)
		{
			setBackground(_backgroundColorWhenEnabled);
		}
		else
		{
			setBackground(_backgroundColorWhenDisabled);
		}
	}
}
