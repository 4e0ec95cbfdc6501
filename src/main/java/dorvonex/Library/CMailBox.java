package dorvonex.Library;

import java.util.HashMap;

/** The message box the frames and the controller talk through: one message slot per receiver.
 *  A client's id is its hashCode(); callers lock the box themselves. */
public class CMailBox
{
	private HashMap<Integer, String[]> m_Slots = new HashMap<Integer, String[]>();

	public int addClient(Object o)
	{
		return o.hashCode();
	}

	/** True while the slot of the receiver is empty */
	public synchronized boolean canSend(int to)
	{
		return !m_Slots.containsKey(to);
	}

	public synchronized void sendMessage(int to, String text, int type, int from)
	{
		sendMessage(to, text, type, 0, from);
	}

	public synchronized void sendMessage(int to, String text, int type, int subtype, int from)
	{
		m_Slots.put(to, new String[] {String.valueOf(from), text == null ? "" : text, String.valueOf(type), String.valueOf(subtype)});
	}

	/** True when a message waits for o */
	public synchronized boolean canGet(Object o)
	{
		return m_Slots.containsKey(o.hashCode());
	}

	/** Empties the slot of o and returns {from, text, type, subtype} */
	public synchronized String[] getMessage(Object o)
	{
		return m_Slots.remove(o.hashCode());
	}
}
