package jet.connect;

/**
 * Gives the parts of a query's SQL that its joins make.
 */
public interface JoinsIntf {
    public String getSelectedColumns();

    public String getJoinedTables();

    public String getNon_JoinedTables();

    public String getSelfJoinConditions();
}
