/*
 * Models one folder in a tree of report documents, whose children are report docs and sub-folders
 * addressed by case-insensitive name. A folder's locator is a slash path from the top folder, such
 * as "/Sales/Q1". getChildByLocator and addFolder(String) walk such paths segment by segment, from
 * the top folder or from this one. Searching, listing and deleting recurse through sub-folders;
 * deletion first passes each report to its own delete(), then detaches the folder from its parent.
 * The name and description live in JetString properties owned by this object.
 */
package jet.universe;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

/**
 * An instance of JetUDocFolder represents a logical structure to categorize report items
 */
public class JetUDocFolder extends JetUTree implements JetUDocNode
{
      /**
       * Properties registered under "Name" and "Description"; the getters and setters read and
       * write through them.
       */
      public JetString name = new JetString(this, "Name");
      public JetString desc = new JetString(this, "Description");
      
      /**
       * Transient, so it is not serialized and is null after deserialization; getObjectInfo()
       * rebuilds it when it is null.
       */
      transient ObjectInfo objInfo = null;
      
      /**
       * default constructor
       */
      public JetUDocFolder()
      {
      }
      /**
       * constructor
       */
      public JetUDocFolder(String strName, String strDesc)
      {
            super();
            setName(strName);
            setDesc(strDesc);
      }

      public boolean isMatch(String pattern, boolean matchCase)
      {
            // Wildcard match against the folder name only; the description is not tested.
            return WildcardMatcher.matchWildcard(getName(), pattern, matchCase);
      }
      
      public Vector search(String pattern, boolean matchCase, boolean recursive, boolean includeFolder, boolean includeReport, 
                        boolean includeContent, boolean includeDesc)
      {
            Vector matchedNodes = new  Vector();
            search( matchedNodes, pattern, matchCase, recursive, includeFolder, includeReport, includeContent, includeDesc);
            return  matchedNodes;
      }
      
      public void search(Vector matchedNodes, String pattern, boolean matchCase, boolean recursive, boolean includeFolder, boolean includeReport, 
                  boolean includeContent, boolean includeDesc)
      {
               // Two passes: direct children are tested first, then sub-folders are searched, so
               // this folder's own matches come before any deeper ones in matchedNodes.
               Vector children = getChildren();
               int size = children.size();
               JetUDocNode currNode = null;
               boolean doMatch = false;
               for (int i = 0; i < size; i++) 
               {
                        currNode = (JetUDocNode)children.elementAt(i);
                        doMatch = false;
                        // includeContent and includeDesc only reach report docs; folders are
                        // matched on their name alone.
                        if( currNode instanceof JetUReportDoc && includeReport )
                        {
                              doMatch = ( (JetUReportDoc) currNode ).isMatch(pattern, matchCase, includeContent, includeDesc);
                        }
                        else if( currNode instanceof JetUDocFolder && includeFolder )
                        {
                              doMatch = ( (JetUDocFolder)currNode).isMatch(pattern, matchCase);
                        }
                        if( doMatch )
                        {
                              matchedNodes.addElement( currNode );
                        }
               }
               
               // Recursion into sub-folders happens even when includeFolder is false, so reports
               // nested at any depth can still be found.
               if( recursive )
               {
                        for (int i = 0; i < size; i++) 
                        {
                              currNode = (JetUDocNode)children.elementAt(i);
                              if( currNode instanceof JetUDocFolder )
                              {
                                    ( ( JetUDocFolder ) currNode).search( matchedNodes, pattern, matchCase, recursive, includeFolder, includeReport, includeContent, includeDesc);
                              }
                        }
               }         
      }
    
       public JetUDocFolder getRootFolder()
       {
            // Climbs while the parent is a folder. The first ancestor that is not a folder, or a
            // null parent, stops the climb, so a folder with no folder parent is its own root.
            JetUDocFolder rtn = this;
            JetUTree parent = (JetUTree)this.getParent();
            while( parent instanceof JetUDocFolder )
            {
                  rtn = (JetUDocFolder)parent;
                  parent = (JetUTree)parent.getParent();
            }
            return  rtn;
       }

      /**
       * Gets the String object for the 'Name' attribute.
       * Gets the names of the Reports folder.
       */
      public String getName()
      {
            return name.get();
      }
      /**
       * Sets the String object for the 'Name' attribute.
       */
      public void setName(String value)
      {
            name.set(value);
      }
      /**
       * Gets the String object for the 'Description' attribute.
       * Gets the description of the Reports folder.
       */
      public String getDesc()
      {
            return desc.get();
      }
      /**
       * Sets the String object for the 'Description' attribute.
       */
      public void setDesc(String newDesc)
      {
            desc.set(newDesc);
      }

      protected String getPath()
      {
              // The root folder has no folder parent and therefore an empty path.
              String prtLct = "";
              JetUDocFolder folder = null;
              JetUTree parent = (JetUTree)getParent();
              if( parent instanceof JetUDocFolder )
              {
                  folder = (JetUDocFolder)parent;
                  prtLct = folder.getLocator();             
              }      
              return prtLct;
      }
      
      public String getLocator()
      {
              // The root gets "/", and its direct children get "/" plus their name. Deeper folders
              // get the parent's locator plus "/" plus their name. Root > Sales > Q1 gives "/",
              // "/Sales" and "/Sales/Q1", and the root's own name never appears.
              String path = getPath();
              if( path.equals("") )
              {
                  return "/";
              }
              else  if( path.equals("/") )
              {
                 return path+ this.getName();
              }
              return path +"/" +this.getName();
      }
      
      public JetUReportDoc addReport(String name, String description, String folderPath, String fileName, String ownerInfo, String reportType, String version, long createdTime, long lastModifiedTime, long fileSize)
      {
          // Builds the report doc and attaches it with no check for a duplicate name.
          JetUReportDoc reportDoc = new JetUReportDoc( name, description, folderPath, fileName, ownerInfo, reportType, version, createdTime, lastModifiedTime, fileSize);
          return addReport(reportDoc);        
      }

        public JetUReportDoc addReport(JetUReportDoc reportDoc)
      {
          // An existing child of the same name is not detected, and getChildByName will then
          // return whichever of them comes first.
          add(reportDoc);
          return  reportDoc;
      }
      
    public JetUDocFolder addFolder(String name, String description)
    {
        return addFolder(new JetUDocFolder(name, description));
    }

    public JetUDocFolder addFolder(String path) throws DocException
    {
      // Paths are absolute and resolved from the root folder, not from this folder. "Sales/Q1"
      // fails with DocException code 1.
      if (!path.startsWith("/")) 
      {
    	  throw new DocException(1, path);
      }
      // StringTokenizer drops empty tokens, so "/Sales//Q1/" is walked as Sales then Q1, and "/"
      // alone returns the root folder.
      StringTokenizer st = new StringTokenizer(path, "/");
      JetUDocFolder folder = getRootFolder();
      JetUDocFolder newFolder = null;
      String currFolderName = "";
      JetUDocNode child = null;

      while (st.hasMoreTokens()) 
      {
        currFolderName = st.nextToken();
        child = folder.getChildByName(currFolderName);
        // A report occupying a segment name aborts with DocException, and folders already created
        // for earlier segments stay in place.
        if (child != null && (child instanceof JetUReportDoc))
        {
        	throw new DocException( 1, path );
        }
        // Missing segments are created with empty descriptions, and existing folders are reused,
        // matched ignoring case. For "/Sales/Q1" with only Sales present, Sales is reused, Q1 is
        // created under it, and Q1 is returned.
        if (child == null)
        {
          newFolder = folder.addFolder(currFolderName, "");
          folder = newFolder;
        }
        else
        {
          folder = (JetUDocFolder)child;
        }
      }

      return folder;
    }
      
	public JetUDocFolder addFolder(JetUDocFolder newFolder)
	{
		add(newFolder);
		return newFolder;
	}

      /**
       * Deletes the docfolder
	 * Returns true if success, otherwise false;
       */
      public boolean delete(boolean delReportFile)
      {
            // A folder whose parent is not a folder (the root) cannot delete itself and returns
            // false without touching anything.
            JetUTree parent = (JetUTree)getParent();
            boolean rtValue = parent instanceof JetUDocFolder;
            // The subtree is walked first so every report gets delete(delReportFile). Then this
            // folder is detached from its parent, and its sub-folders leave with it rather than
            // being removed one by one.
            if( rtValue )
            {
                  ((JetUDocFolder)parent).removeDocNode( this, delReportFile );
                  ((JetUDocFolder)parent).remove( this );
            }
            return  rtValue;
      }

      public void removeDocNode(JetUDocNode node, boolean delReportFile)
      {
            // Reports handle their own deletion. A folder's children are each visited recursively,
            // so reports at any depth are deleted while the folder structure itself is left for
            // the caller to remove.
            if( node instanceof JetUReportDoc )
            {
                  node.delete(delReportFile);
            }
            else if( node instanceof JetUDocFolder )
            {
                  Vector children = ( (JetUDocFolder)node ).getChildren();
                  int size = children.size();
                  JetUDocNode currNode = null;
                  for (int i = 0; i < size; i++) 
                  {
                        currNode = (JetUDocNode)children.elementAt(i);
                        ( (JetUDocFolder)node ).removeDocNode( currNode , delReportFile );
                  }                 
            }                  
      }
      
      public JetUDocNode removeDocNode(JetUDocNode node) throws SecurityException
      {
            // Detaches one direct child, without the recursive report deletion of the two-argument
            // removeDocNode, and returns what remove() returns.
            return  (JetUDocNode)remove((JetObject)node);
      }
      
      
      public JetUDocFolder getFolderByName(String name)
      {
            // Returns null when the name belongs to a report rather than a folder.
            JetUDocNode child = this.getChildByName(name);
            if( child  != null && ( child instanceof JetUDocFolder ))
            {
                  return  (JetUDocFolder)child;
            }
            return  null;
      }

      protected JetUDocNode getChildByName(String name)
      {
            // Returns the first child whose name equals the argument ignoring case, folder or
            // report alike.
            Vector children = getChildren();
            int size = children.size();
            JetUDocNode currNode = null;
            for (int i = 0; i < size; i++) 
            {
                  currNode = (JetUDocNode)children.elementAt(i);
                  if( currNode.getName().equalsIgnoreCase( name ) )
                  {
                        return  currNode;
                  }
            }
            return  null;
      }

      public JetUDocNode getChildByLocator(String locator)
      {
              JetUDocFolder rootFolder = getRootFolder();
              // Absolute locators start from the root: "/" is the root itself, and "/Sales/Q1"
              // becomes "Sales/Q1" resolved from the root. Anything else is relative to this
              // folder.
              if( locator.equals("/") )
              {
                  return  rootFolder;
              }
              else if( locator.startsWith("/") )
              {
                  String rl = locator.substring( "/".length() );
                  return  rootFolder.getChildByRelativeLocator( rl );
              }
              return getChildByRelativeLocator( locator );
      }

      
      public JetUDocNode getChildByRelativeLocator(String locator)
      {
            // Splits at the first slash: the part before it must name a sub-folder, and the rest
            // is resolved inside that folder. "Sales/Q1/rep" finds folder Sales, then folder Q1
            // inside it, then rep there. The final segment may be a folder or a report.
            int nextDivider = locator.indexOf("/");
            if( nextDivider == - 1 )
            {
                  return  this.getChildByName(locator);
            }
            
            JetUDocFolder currChild = this.getFolderByName( locator.substring( 0, nextDivider )  );
            if( currChild != null )
            {
                  int dl = "/".length();
                  return  currChild.getChildByRelativeLocator( locator.substring( nextDivider + dl ) );
            }

            // Reached when an intermediate segment is missing or names a report.
            return  null;
      }
      
    public boolean containsReports()
    {
    	// Collects every report in the subtree and checks the count, so a report nested at any
    	// depth counts.
    	Vector reports = getAllReports();
        return reports.size() > 0;
    }
    
    public JetUReportDoc getReportByName(String name)
    {
    	// Looks among direct children only; a folder with that name yields null.
    	JetUDocNode docNode = getChildByName(name);
        if( docNode != null && ( docNode instanceof JetUReportDoc ))
        {
            return  (JetUReportDoc)docNode;
        }
        return  null;
    }

    /**
     * recursively get all children of this object
     * @return	Vector
     */
    public Vector getAllChildren()
    {
    	Vector result = new Vector();
    	Vector children = getChildren();
    	if( children != null )
    	{
    		getAllChildren( children, result );
    	}
    	
    	return result;
    }
    
    /**
     * recursively get all children of this object, and put all children into the parameter result
     * @param	children A Vector contains current children of the object. 
     * Notes:  If this method be called outside the object, then this parameter is the return value of getChildren() method.
     * 			If this method be call recursively, then this parameter is the return value of the recursion's parent call.
     * @param	result A Vector for all children of parameter children, or children of children. If children has no 
     * children then the Vector will contain all the elements in the children. 	
     */
    protected void getAllChildren( Vector children, Vector result )
    {
    	// Pre-order: each child is appended before its descendants. For Sales containing Q1
    	// containing rep, the result is Sales, Q1, rep.
    	int size = children.size();
    	JetUDocNode child = null;
    	for( int i=0; i<size; i++ )
    	{
    		child = (JetUDocNode)children.elementAt(i);
    		result.addElement( child );
    		if( child instanceof JetUDocFolder )
    		{
    			getAllChildren( ( (JetUDocFolder)child ).getChildren(), result );
    		}
    	}
    }
    
    /**
     * search children with matched name recursively
     * @param   name     The name to search
     */
    public Vector getItemsByName(String name)
    {
    	Vector result = new Vector();
    	Vector allChildren = getAllChildren();
    	JetUDocNode child = null;
    	for( int i=0, size=allChildren.size(); i<size; i++ )
    	{
    		child = (JetUDocNode)allChildren.elementAt(i);
    		// Uses each node's own isMatch with case matching on; folders treat the argument as a
    		// wildcard pattern against their name.
    		if( child.isMatch( name, true ) )
    		{
    			result.addElement( child );
    		}
    	}
    	
    	return result;
    }
    
    /**
     * get all reports contained in this docfolder. the method searches recursively,
     * not only the first level of the children.
     * @return A Vector of all contained reports.
     */ 
    public Vector getAllReports()
    {
            Vector reports = new Vector();
            Vector children = getChildren();
            if( children != null )
            {
            	getReports( children, reports );
            }
            return reports;
    }
       
    public void getReports(Vector children, Vector reports)
    {
            // Depth-first: only reports are collected, and folders are descended into but not
            // added.
            int size = children.size();
            JetUDocNode currChild = null;
            for (int i = 0; i < size; i++)
            {
                  currChild = (JetUDocNode)children.elementAt(i);
                  if( currChild instanceof JetUReportDoc )
                  {
                        reports.addElement( currChild );
                  }
                  else if( currChild instanceof JetUDocFolder )
                  {
                        getReports(((JetUDocFolder)currChild).getChildren(), reports);
                  }
            }
      }
      
    public Vector getAllDocFiles()
    {
    	       Vector docFiles = new Vector();
    	       Vector docs = getAllReports();
                // Holds the getFile() result of each report, in the same order as getAllReports().
                for (int i=0, size=docs.size(); i < size; i++) 
                {
                      docFiles.addElement( ((JetUReportDoc)docs.elementAt(i)).getFile() );
                }
                return  docFiles;
    }
 
    public JetUUniverse getUniverse()
    {
          // Starts from the parent and walks up through any node kind until a JetUUniverse is
          // found, returning null when the chain ends first.
          JetUTreeNode node = (JetUTreeNode)this.getParent(); 
          while( node != null )
          {
                if( node instanceof JetUUniverse )
                {
                      return  (JetUUniverse)node;
                }
                node = (JetUTreeNode)node.getParent();
          }
          return  null;
    }
      
    protected void createObjectInfo()
    {
    	objInfo = new ObjectInfo(this,null);
    }
    public ObjectInfo getObjectInfo()
    {
    	// Created lazily on first use and reused afterwards.
    	if ( objInfo == null )
    		createObjectInfo();
    	return objInfo;
    }
    
    public String toString()
    {
    	// A folder prints as its locator, for example "/Sales/Q1".
    	return getLocator();
    }
}
