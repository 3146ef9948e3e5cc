/*
 * Keeps an ordered Vector of child bands and nested group containers, and offers queries that pick
 * children out by type: headers and footers among direct children, details across all nested
 * levels. Removal calls beforeRemoved on the child before it is detached, and beforeRemoved on
 * this container cascades to every child.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.UserException;

/**
 * 组容器，其子对象可以是页眉、页脚、明细面板或嵌套的组容器。
 */
public class JetRptBreakContainer extends JetRptObject implements
		JetContainable
{
	Vector children=new Vector();
	
	
	/**
	 * 取得下一个组容器对象，如果先遇到明细面板或没有则返回null
	 */
	public JetRptBreakContainer nextBreakContainer( ){

	    // Scans children in order. Example: [header, container B, detail] returns B, but [header,
	    // detail, container B] returns null because the detail is met first.
	    JetRptBreakContainer nb=null;
	    for(int k=0, size=children.size();k<size;k++){
	      Object tmp=children.elementAt(k);
	      if(tmp instanceof JetRptDetailPanel){
	        break;
	      }else if(tmp instanceof JetRptBreakContainer){
	        nb=(JetRptBreakContainer)tmp;
	        break;
	      }
	    }
	    return nb;
	}
	
	public void broadcast(JetObject o,int type){
	}

	public JetObject add(JetObject o){
		return this.add(o,-1);
	}
	
	
	  /**
	   * 添加子对象
	   * @param o
	   * @param pos -1表示末尾
	   * @return 添加的对象
	   */
	  public JetObject add(JetObject o,int pos)
	  {
		  // After init, adding sets the report panel level to 1 (remove uses 2), if a panel is
		  // found. An error is only logged and the add goes on.
		  if(this.isAfterInit()){
			try{
		         JetRptReportPanel panel = JetRptReportPanel.getReportPanel(this);
		         if(panel!=null)
		           panel.setLevel(1);
			  } catch(UserException ex){
		         if( JDebug.DEBUG){
		        	 JDebug.WARNING( ex);
		         }
		  
			  }
		  }
		
	    // Detaching from the old parent first keeps an object in at most one container; when the
	    // old parent is this container, the removal shifts later indexes before pos is used.
	    if(o.getParent()!=null)
	      o.getParent().remove(o);
	    // Any other pos goes to insertElementAt, which throws ArrayIndexOutOfBoundsException when
	    // pos is negative or larger than the current size.
	    if(pos==-1)
	      children.addElement(o);
	    else
	      children.insertElementAt(o,pos);
	    o.setParent(this);
	    return o;
	  }

	  /**
	   * Returns the live Vector itself, so a caller that changes it changes this container's
	   * children.
	   */
	  public Vector getChildren()
	  {
	     return children;
	  }
	  

  public void beforeRemoved()
  {
    super.beforeRemoved();
    for(int i=0,max=children.size();i<max;i++){
      ( (JetObject) children.elementAt(i)).beforeRemoved();
    }
  }
  
  public Vector getHeaders(){
		Object o;
		Vector vt=new Vector();
		for(int i=0, max=children.size();i<max;i++){
			o=children.elementAt(i);
			if(o instanceof JetRptHeaderPanel){
				vt.addElement(o);
			}
		}
		return vt;
	}
	
	public  Vector getFooters(){
		Object o;
		Vector vt=new Vector();
		for(int i=0, max=children.size();i<max;i++){
			o=children.elementAt(i);
			if(o instanceof JetRptFooterPanel){
				vt.addElement(o);
			}
		}
		return vt;
	}
	
	/**
	 * Appends to the caller's vector instead of returning one, walking nested containers depth
	 * first, so details come out in child order.
	 */
	public void getDetails(Vector parent){
		Object o;
		Vector vt=parent;
		for(int i=0, max=children.size();i<max;i++){
			o=children.elementAt(i);
			if(o instanceof JetRptDetailPanel){
				vt.addElement(o);
			}else if(o instanceof JetRptBreakContainer){
				((JetRptBreakContainer)o).getDetails(parent);
			}
		}
	}

  public JetObject remove(JetObject o)
  {
    // An object not held by this container is returned unchanged, with no side effects.
    if(children.contains(o)){
      o.beforeRemoved();
      
      o.setParent(null);
      children.removeElement(o);
      try{
        JetRptReportPanel panel = JetRptReportPanel.getReportPanel(this);
        panel.setLevel(2);
      } catch(UserException ex){
          if( JDebug.DEBUG){
            JDebug.WARNING( ex);
          }
      }
    }
    return o;
  }  

}
