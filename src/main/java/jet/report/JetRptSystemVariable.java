/*
 * Mutable holder for a user name and the fetch and modified dates; every field starts null, so
 * each getter returns null until its setter has run.
 */
package jet.report;

import java.util.Date;

public class JetRptSystemVariable
{

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public Date getModifiedDate()
	{
		return modifiedDate;
	}

	public void setModifiedDate(Date date)
	{
		modifiedDate = date;
	}

	public Date getFetchDate()
	{
		return fetchDate;
	}

	public void setFetchDate(Date date)
	{
		fetchDate = date;
	}

	public String getUserName()
	{
		return userName;
	}

	private String userName;
	private Date printDate;
	private Date fetchDate;
	private Date modifiedDate;

	public JetRptSystemVariable()
	{
		userName = null;
		printDate = null;
		fetchDate = null;
		modifiedDate = null;
	}
}
