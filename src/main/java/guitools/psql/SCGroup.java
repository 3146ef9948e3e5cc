package guitools.psql;

import java.util.Vector;

/**
 * One group of an SCPanel: its SCRows in order. The conditions of a group are bracketed together.
 */
class SCGroup
{
    Vector rows = new Vector();
}
