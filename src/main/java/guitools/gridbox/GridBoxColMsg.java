/*
 * Carries a short id with a sender and a data object, the message type GridBoxCol.gotMessage
 * accepts.
 */
package guitools.gridbox;

public class GridBoxColMsg
{
	short id;
	Object sender, data;

	public short getID()
	{
		return id;
	}

	public GridBoxColMsg(short id, Object sender, Object data)
	{
		this.id = id;
		this.sender = sender;
		this.data = data;
	}
	public Object getData()
	{
		return data;
	}
	public Object getSender()
	{
		return sender;
	}
}
