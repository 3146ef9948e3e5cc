/*
 * Describes the built-in report object classes. Three name tables, one per category, map each
 * class name to its Java class, and the static block merges them into hashClassName.
 * getAllBuildInClasses builds one node per table row on its first call and caches the category
 * lists along with the combined list. A node's template object is a new instance of its Java
 * class, made on the first getObjectInfo call and kept afterwards.
 */
package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;

/**
 * A report object class built into the product. Its template object is a fresh instance of the
 * Java class behind it, and it has no class file.
 */
public class JetUBuildInClassNode extends JetUClassTreeNode
{
    public static final String drawsTag = JResource.getLabel("DrawsTag");
    public static final String containersTag = JResource.getLabel("ContainersTag");
    public static final String specialFieldsTag = JResource.getLabel("SpecialFieldsTag");

    /**
     * Built-in class name to the Java class of its objects.
     */
    public static final Hashtable hashClassName = new Hashtable();

    /**
     * Each row is {built-in class name, Java class name}; the first entry becomes the node's name
     * and its key in hashClassName.
     */
    private static final String[][] draws = {
        { "Standard_DBField", "jet.report.JetRptDBField" },
        { "Standard_ParamField", "jet.report.JetRptParameterField" },
        { "Standard_TextField", "jet.report.JetRptTextField" },
        { "Standard_MediaField", "jet.report.JetRptMediaField" },
        { "Standard_Picture", "jet.report.JetRptPicture" },
        { "Standard_Line", "jet.report.JetRptLine" },
        { "Standard_Box", "jet.report.JetRptGTBox" },
        { "Standard_RoundBox", "jet.report.JetRptRoundBoxShape" },
        { "Standard_Oval", "jet.report.JetRptOvalShape" },
        { "Standard_Arc", "jet.report.JetRptArcShape" } };
    private static final String[][] containers = {
        { "Standard_SubReport", "jet.report.JetRptSubReport" },
        { "Standard_CrossTab", "jet.report.JetRptCTCrossTab" },
        { "Standard_Chart", "jet.report.JetRptChartPlatform" },
        { "Standard_TextObject", "jet.report.JetRptTextObject" } };
    private static final String[][] specialFields = {
        { "Standard_SystemField", "jet.report.JetRptSystemField" } };

    /**
     * Static initializers run in textual order, so all three tables exist here, and hashClassName
     * is full before any constructor looks up a Java class.
     */
    static
    {
        String[][][] all = { draws, containers, specialFields };
        for (int i = 0; i < all.length; i++)
            for (int j = 0; j < all[i].length; j++)
                hashClassName.put(all[i][j][0], all[i][j][1]);
    }

    /**
     * The built-in class nodes of each category and of all of them; getAllBuildInClasses makes
     * new ones when vAllBuildIn is null.
     */
    public static Vector vDraws = null;
    public static Vector vContainers = null;
    public static Vector vSpecialFields = null;
    public static Vector vAllBuildIn = null;

    /**
     * Set only by the two-argument constructor; the no-argument constructor, used for the copies
     * in buildAllUserClassTree, leaves both null.
     */
    transient String tag = null;
    transient String javaClassName = null;

    public JetUBuildInClassNode()
    {
    }

    public JetUBuildInClassNode(String strName, String tag)
    {
        super(strName, "");
        this.tag = tag;
        this.javaClassName = (String) hashClassName.get(strName);
    }

    public static Vector getAllBuildInClasses()
    {
        // The cache test looks at vAllBuildIn alone, and the three category vectors are rebuilt
        // with it, so setting it to null rebuilds all four.
        if (vAllBuildIn == null)
        {
            vDraws = createNodes(draws, drawsTag);
            vContainers = createNodes(containers, containersTag);
            vSpecialFields = createNodes(specialFields, specialFieldsTag);
            vAllBuildIn = new Vector();
            Vector[] all = { vDraws, vContainers, vSpecialFields };
            for (int i = 0; i < all.length; i++)
                for (int j = 0; j < all[i].size(); j++)
                    vAllBuildIn.addElement(all[i].elementAt(j));
        }
        return vAllBuildIn;
    }

    private static Vector createNodes(String[][] classes, String tag)
    {
        Vector v = new Vector(classes.length);
        for (int i = 0; i < classes.length; i++)
            v.addElement(new JetUBuildInClassNode(classes[i][0], tag));
        return v;
    }

    /**
     * Takes over the user classes of the node of the same name read from a catalog.
     */
    public void changeNode(JetUBuildInClassNode oldNode)
    {
        // A clone is walked instead of oldNode's own list, so the loop is not disturbed if adding
        // a child changes that list.
        Vector children = (Vector) oldNode.getChildren().clone();
        for (int i = 0; i < children.size(); i++)
            add((JetUClassTreeNode) children.elementAt(i));
    }

    /**
     * Overrides the parent walk, because a built-in node is itself the top of its category.
     */
    public String getBuildSuperType()
    {
        return tag;
    }

    /**
     * Built-in classes have no class file.
     */
    public String getFullJetcFile()
    {
        return null;
    }

    public ObjectInfo getObjectInfo(StringBuffer sb)
    {
        // On failure objInfo stays null, sb gets the CAT_22 message with the class name, and the
        // next call tries again; a null javaClassName, as on a no-argument node, fails here too.
        if (objInfo == null)
        {
            try
            {
                objInfo = new ObjectInfo((jet.controls.JetObject) Class.forName(javaClassName).newInstance(), null);
            }
            catch (Exception e)
            {
                sb.append(JResource.getMessage("CAT_22", getName()));
            }
        }
        return objInfo;
    }
}
