package jet.universe;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;

/**
 * A node of the class tree of a catalog. The built-in report object classes sit under the root;
 * below them are the classes users derive from them, each kept as a template object in its own
 * &lt;name&gt;.jcls file beside the catalog.
 */
public abstract class JetUClassTreeNode extends JetUTree
{
    public JetString name = new JetString(this, "Name");
    public JetString desc = new JetString(this, "Description");

    /**
     * The template object of the class; not serialized.
     */
    protected transient ObjectInfo objInfo = null;

    public JetUClassTreeNode()
    {
    }

    public JetUClassTreeNode(String strName, String strDesc)
    {
        name.set(strName);
        desc.set(strDesc);
    }

    public String getName()
    {
        return name.get();
    }

    public void setName(String value)
    {
        name.set(value);
    }

    public String getDesc()
    {
        return desc.get();
    }

    public void setDesc(String value)
    {
        desc.set(value);
    }

    public String toString()
    {
        return getName();
    }

    /**
     * The category tag (draws, containers or special fields) of the built-in class this class
     * comes from, or null above the built-in classes.
     */
    public String getBuildSuperType()
    {
        JetObject node = this;
        while (node != null)
        {
            if (node instanceof JetUBuildInClassNode)
                return ((JetUBuildInClassNode) node).tag;
            node = (JetObject) node.getParent();
        }
        return null;
    }

    public Image getImg()
    {
        String type = getBuildSuperType();
        if (JetUBuildInClassNode.containersTag.equals(type))
            return JResource.getImage("Container");
        else if (JetUBuildInClassNode.specialFieldsTag.equals(type))
            return JResource.getImage("SpecialField");
        return JResource.getImage("Draw");
    }

    /**
     * The directory of the catalog, ending with a separator, or null when the node is not in a
     * catalog.
     */
    public String getUnvPath()
    {
        JetUUniverse universe = getUniverse();
        return universe != null ? universe.getFilePath() : null;
    }

    /**
     * The directory the class file is kept in.
     */
    public String getPath()
    {
        return getUnvPath();
    }

    /**
     * The full name of the class file, or null when there is no catalog directory.
     */
    public String getFullJetcFile()
    {
        String path = getPath();
        if (path == null)
            return null;
        return path + getName() + ".jcls";
    }

    /**
     * The template object of the class: read from its class file, or, for a class whose file is
     * not written yet, copied from the class it derives from. Errors go into sb and give null.
     */
    public ObjectInfo getObjectInfo(StringBuffer sb)
    {
        if (objInfo != null)
            return objInfo;

        String file = getFullJetcFile();
        if (file != null && new File(file).exists())
        {
            try
            {
                objInfo = new ObjectInfo(new ReportLoader(file).loadObject(), null);
                return objInfo;
            }
            catch (ReadFailureException e)
            {
                sb.append(e.getMessage());
                return null;
            }
        }

        if (getParent() instanceof JetUClassTreeNode)
        {
            ObjectInfo superInfo = ((JetUClassTreeNode) getParent()).getObjectInfo(sb);
            if (superInfo != null)
            {
                objInfo = new ObjectInfo(superInfo.getObject().deepDup(), null);
                return objInfo;
            }
            return null;
        }

        sb.append(JResource.getMessage("CAT_22", getName()));
        return null;
    }

    /**
     * Derives a new user class from this class, with a copy of this class's template object, and
     * writes its class file. Returns null, with the reason in err, when that fails.
     */
    public JetUUserDefinedClassNode addDerivedClass(String className, String description, StringBuffer err)
    {
        ObjectInfo superInfo = getObjectInfo(err);
        if (superInfo == null)
            return null;

        JetUUserDefinedClassNode node = new JetUUserDefinedClassNode(className, description);
        node.setInstance(superInfo.getObject().deepDup());
        add(node);
        if (!node.saveClass(err))
        {
            remove(node);
            return null;
        }
        return node;
    }

    public void removeClass(JetUUserDefinedClassNode node)
    {
        remove(node);
    }

    /**
     * The user class of the given name anywhere below this node, or null.
     */
    public JetUUserDefinedClassNode getClassByName(String className)
    {
        Vector v = new Vector();
        collectUserGUINodes(this, v);
        for (int i = 0; i < v.size(); i++)
        {
            JetUUserDefinedClassNode node = (JetUUserDefinedClassNode) v.elementAt(i);
            if (node.getName().equals(className))
                return node;
        }
        return null;
    }

    /**
     * All class nodes below this node, parents before their children.
     */
    public Vector getClasses()
    {
        Vector v = new Vector();
        collectClasses(this, v);
        return v;
    }

    private static void collectClasses(JetUClassTreeNode node, Vector v)
    {
        Vector children = node.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JetUClassTreeNode child = (JetUClassTreeNode) children.elementAt(i);
            v.addElement(child);
            collectClasses(child, v);
        }
    }

    /**
     * Adds every user class below node (node itself excluded) to v.
     */
    public static void collectUserGUINodes(JetUClassTreeNode node, Vector v)
    {
        Vector children = node.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JetUClassTreeNode child = (JetUClassTreeNode) children.elementAt(i);
            if (child instanceof JetUUserDefinedClassNode)
                v.addElement(child);
            collectUserGUINodes(child, v);
        }
    }

    /**
     * A tree of copies holding only the user classes, under copies of the built-in classes they
     * derive from; this is the part of the class tree a catalog file keeps.
     */
    public JetUClassTreeNode buildAllUserClassTree()
    {
        JetUUserDefinedClassNode root = new JetUUserDefinedClassNode();
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JetUClassTreeNode child = (JetUClassTreeNode) children.elementAt(i);
            if (child.getChildren().size() > 0)
            {
                JetUBuildInClassNode copy = new JetUBuildInClassNode();
                copy.setName(child.getName());
                copyUserClasses(child, copy);
                root.add(copy);
            }
        }
        return root;
    }

    private static void copyUserClasses(JetUClassTreeNode from, JetUClassTreeNode to)
    {
        Vector children = from.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JetUClassTreeNode child = (JetUClassTreeNode) children.elementAt(i);
            JetUUserDefinedClassNode copy = new JetUUserDefinedClassNode(child.getName(), child.getDesc());
            copyUserClasses(child, copy);
            to.add(copy);
        }
    }

    /**
     * A class name is also a file name, so it must be a plain identifier.
     */
    public static boolean isValidClassName(String className)
    {
        if (className == null || className.length() == 0
                || !Character.isJavaIdentifierStart(className.charAt(0)))
            return false;
        for (int i = 1; i < className.length(); i++)
        {
            if (!Character.isJavaIdentifierPart(className.charAt(i)))
                return false;
        }
        return true;
    }
}
