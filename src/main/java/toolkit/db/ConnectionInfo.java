/*
 * Holds the URL, user id and password given at construction; the fields have no setters, so they
 * stay fixed.
 */
package toolkit.db;

public class	ConnectionInfo
{
    private	String	url = null;
    private	String	uid = null;
    private	String	password = null;

    public String getUid()    {   return uid; }

    //
    //	URL, UID, PWD
    //

    public	ConnectionInfo(String	url,
			       String	uid,
			       String	password)
    {
	this.url	= url;
	this.uid	= uid;
	this.password	= password;
    }

    public String getPassword()    {   return password; }

    public String getUrl()      {   return url;}

}
