/*
 * Stores an expression tree whose nodes carry either an operator with up to two children or a
 * constant, field or database parameter as text. The low byte of attr holds the operator code, bit
 * 9 flags a left child and bit 8 a right child. toByteArray writes each node as a short and a UTF
 * string, followed by its left and then its right subtree. setByteArray reads that order back and
 * uses the flag bits to know which subtrees follow.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SqlwNode
{

  public static final short ADD 	    = 0x0000;
  public static final short MIN         = 0x0001;
  public static final short MUL         = 0x0002;
  public static final short DIV         = 0x0003;
  public static final short PER         = 0x0004;
  public static final short ASN         = 0X0005;
  public static final short CMPL		= 0X0006;
  public static final short CMPG        = 0X0007;
  public static final short CMPE        = 0X0008;
  public static final short CMPLE       = 0X0009;
  public static final short CMPGE       = 0X000A;
  public static final short CMPNE       = 0X000B;
  public static final short AND			= 0X000C;
  public static final short OR		    = 0X000D;
  public static final short NOT		    = 0X000E;
  public static final short ARY         = 0x000F;
  public static final short RNG         = 0x0010;
  public static final short IDX         = 0x0011;
  public static final short SUBSET 	    = 0x0012;
  public static final short IN          = 0x0013;
  public static final short CONST		= 0X0014;  // 常量或字段
  public static final short DBPARA		= 0X0015;  // 数据库参数
  
  private SqlwNode leftChild;
  private SqlwNode rightChild;
  private String   value;
  private short    attr;

  public SqlwNode getLchild( ) { return ( leftChild ); }

  public SqlwNode getRchild( ) { return ( rightChild ); }

  public String getValue( ) { return ( value ); }

  public SqlwNode( ) { attr = CONST; } // 默认为常量

  /**
   * Example: ADD with both children gives 0x0000 | 0x0200 | 0x0100 = 0x0300; a null child leaves
   * its bit clear.
   */
  public SqlwNode(SqlwNode first, short op, SqlwNode second)
  {
    leftChild = first;
    rightChild = second;
    attr = ( first == null ) ? op : (short)(op | (0x0001 << 9));
    attr = ( second == null ) ? attr : (short)(attr | (0x0001 << 8));
  }

  // 只有常量或字段有value
  public SqlwNode(String t, short op)
  {
    // No child bits are set, so the stream form of this node ends after its text.
    value = t;
    attr = op;
  }

  /**
   * Masks off the child bits, so 0x0300 reads back as ADD.
   */
  public short getAttr()
  {
    return ((short)(attr & 0x00ff));
  }

  public void toByteArray( DataOutputStream os ) throws IOException
  {
    os.writeShort( attr );
    // A null value is written as an empty string and comes back as that empty string after
    // setByteArray.
    os.writeUTF((value == null) ? "" : value);
    if( leftChild != null )
      leftChild.toByteArray( os );
    if( rightChild != null )
      rightChild.toByteArray( os );
  }

  public SqlwNode setByteArray( DataInputStream is ) throws IOException
  {
    attr = is.readShort();
    value = is.readUTF();
    // Example: 0x0300 >> 8 is 3, so the left subtree is read before the right, matching the write
    // order.
    switch (attr >> 8)
    {
    case 0x0001: 
      rightChild = new SqlwNode().setByteArray( is );
      break;
    case 0x0002:
      leftChild = new SqlwNode().setByteArray( is );
      break;
    case 0x0003:
      leftChild = new SqlwNode().setByteArray( is );
      rightChild = new SqlwNode().setByteArray( is );
    default:
    }
    return this;
  }

}
