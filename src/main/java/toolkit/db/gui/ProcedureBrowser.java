/*
 * Shows the stored procedures of a database as a tree whose levels depend on what the database
 * supports. With catalogs supported, the tree groups procedures by catalog and then, if schemas
 * are supported, by schema. With only schemas supported, the roots are schema nodes under the
 * current catalog. With neither, the roots are the procedure leaves themselves, filtered by the
 * current catalog and schema. The procedure list comes either from a supplied vector or from
 * ProcInfo.getProcedures on a connection. Setting the connection, catalog or schema rebuilds the
 * whole tree through buildItems.
 */
package toolkit.db.gui;

import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;

import java.awt.Image;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.JResource;

import toolkit.db.ProcInfo;

/**
 *  Browser for procedures.
 */
public class ProcedureBrowser extends Tree {

  //images
  public static Image imgProcedure    = JResource.getImage("Procedure");
  public static Image imgCatalog      = JResource.getImage("Catalog");
  public static Image imgSchema     = JResource.getImage("Schema");

  /**
   * The ProcInfo list that every build method reads; it must be set before buildItems runs.
   */
  Vector  procedures;
  /**
   * Both flags stay true unless a connection is present, so a browser built from a vector always
   * groups by catalog and then by schema.
   */
  boolean catalogSupported  = true;
  boolean schemaSupported   = true;
  /**
   * strCatalog filters only when catalogs are unsupported. strSchema filters only when schemas are
   * unsupported, at the root or under each catalog node.
   */
  protected String strCatalog     = null;
  protected String strSchema     = null;
  Connection connection           = null;

  public ProcedureBrowser(Vector procedures) throws SQLException {
    this();
    this.procedures = procedures;
    buildItems();
  }

  public ProcedureBrowser(Connection con) throws SQLException {
    this();
    connection = con;
    procedures =ProcInfo.getProcedures(con);
    buildItems();
  }

  public ProcedureBrowser() {
    super(null, null);
  }

  /**
   * build tree items from procedures list.
   *
   */
  public void buildItems() throws SQLException {
    if (connection!=null) {
      DatabaseMetaData dbMetaData = connection.getMetaData();
      catalogSupported = dbMetaData.supportsCatalogsInProcedureCalls();
      schemaSupported = dbMetaData.supportsSchemasInProcedureCalls();
    }
    Vector v = null;
    // Picks the top level of the tree: catalog nodes first, then schema nodes, then plain
    // procedure leaves.
    if (catalogSupported)
      v = buildCatalogItems();
    else if (schemaSupported)
      v = buildSchemaItems(strCatalog);
    else
      v=buildProcItems(strCatalog, strSchema);
    setRootNodes(v, false, true);
  }

  /**
   * build list of tree items for catalog.
   *
   */
  public Vector buildCatalogItems() {
    Vector vCats = new Vector();
    int c = procedures.size();
    for (int i=0; i<c; i++) {
      ProcInfo proc = (ProcInfo)procedures.elementAt(i);
      // Collects distinct catalog names in first-seen order. A null catalog becomes a node whose
      // children use no catalog filter.
      if (!vCats.contains(proc.getCatalog()))
        vCats.addElement(proc.getCatalog());
    }

    Vector vNodes = new Vector();
    c = vCats.size();
    for (int i=0; i<c; i++) {
      String  cat = (String)vCats.elementAt(i);
      SimpleTreeNode node = new SimpleTreeNode(imgCatalog, cat, null);
      // Grouping nodes cannot be selected; only the procedure leaves carry a ProcInfo.
      node.setSelectable(false);
      if (schemaSupported)
        node.AddSubNodes(buildSchemaItems(cat));
      else
        node.AddSubNodes(buildProcItems(cat, strSchema));
      vNodes.addElement(node);
    }
    return vNodes;
  }

  /**
   * build list of tree items for schema.
   *
   */
  public Vector buildSchemaItems(String catalog) {
    Vector vSchemas = new Vector();
    int c = procedures.size();
    for (int i=0; i<c; i++) {
      ProcInfo proc = (ProcInfo)procedures.elementAt(i);
      // A null catalog matches every procedure, so the schema list then spans all catalogs.
      if (catalog==null || catalog.equals(proc.getCatalog())) {
        if (!vSchemas.contains(proc.getSchema()))
          vSchemas.addElement(proc.getSchema());
      }
    }

    Vector vNodes = new Vector();
    c = vSchemas.size();
    for (int i=0; i<c; i++) {
      String  cat = (String)vSchemas.elementAt(i);
      SimpleTreeNode node = new SimpleTreeNode(imgSchema, cat, null);
      node.setSelectable(false);
      node.AddSubNodes(buildProcItems(catalog, cat));
      vNodes.addElement(node);
    }
    return vNodes;
  }

  /**
   * set connection for the browser.
   *
   */
  public void setConnection(Connection con) throws SQLException {
    connection = con;
    // Fetches the procedures again from the new connection before rebuilding, which also refreshes
    // the support flags.
    procedures =ProcInfo.getProcedures(connection);
    buildItems();
  }

  /**
   * set current catalog for the browser.
   *
   */
  public void setCatalog(String catalog) throws SQLException {
    strCatalog = catalog;
    buildItems();
  }

  /**
   * build list of tree items for procedures, catalog and schema.
   *
   */
  public Vector buildProcItems(String catalog, String schema) {
    Vector vNodes = new Vector();
    int c = procedures.size();
    for (int i=0; i<c; i++) {
      ProcInfo proc = (ProcInfo)procedures.elementAt(i);
      // A null filter matches everything. For example, catalog "A" with a null schema yields every
      // procedure in catalog A, whatever its schema.
      if ((catalog==null || catalog.equals(proc.getCatalog()))
       && (schema==null || schema.equals(proc.getSchema())))
        vNodes.addElement(new SimpleTreeNode(imgProcedure, proc.getName(), proc));
    }
    return vNodes;
  }

  /**
   * set schema for the browser.
   *
   */
  public void setSchema(String schema) throws SQLException {
    strSchema = schema;
    buildItems();
  }

}
