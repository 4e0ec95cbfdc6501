package dorvonex.Library;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** The table of the firewall's application lists */
public class JTableEx extends JTable
{
	public JTableEx()
	{
		super();
	}

	public JTableEx(TableModel model)
	{
		super(model);
	}
}
