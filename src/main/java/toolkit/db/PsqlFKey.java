/*
 * Names the referenced table of one foreign key by qualifier, owner and name, and holds that key's
 * column pairs in a mutable keycols vector.
 */
package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

public class PsqlFKey implements Serializable
{
  public String pkqlf = null;
  public String pkowner = null;
  public String pkname = null;

  public Vector  keycols = new Vector();

  public PsqlFKey(String pkqlf, String pkowner, String pkname)
  {
    this.pkqlf = pkqlf;
    this.pkowner = pkowner;
    this.pkname = pkname;
  }

  public Vector getKeyColsVector()
  {
    return keycols;
  }
}
