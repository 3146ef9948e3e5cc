/*
 * Describes a value property whose setting is either a plain integer with an adjustment factor, or
 * one entry of a ValuePropTbl. The table constructors copy each entry's mapping name into the
 * inherited listItems, and getOrgValue turns a chosen name back into its integer.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

public class ValueProp  extends  Prop{
    ValuePropTbl valuePropTbl = null;
    /**
     * Only the two constructors without a table set this; the table constructors leave it at 1.
     */
    int adjFactor = 1;

    public
    final ValuePropTbl getValuePropTbl() {
        return valuePropTbl;
    }


    public
    int getOrgValue(String val) {                                                                            // this function return value based on item.mappingName
        int index = indexOfListItems(val);
        if (index == -1) return -1;
        // The index found in listItems is reused as a position in the table, because
        // buildMappingNames filled listItems from objAt(0) up to size-1 in that order.
        return ((ValuePropTblItem)valuePropTbl.getValues().objAt(index)).getValue();
    }


    public
    ValueProp(String name, String desc, int wsize, int type, int adjFactor){
        super(name, desc, tValue, wsize, type);
        this.adjFactor = adjFactor;

    }


    public
    ValueProp(String name, String desc, int wsize, int type, int value, int adjFactor){
        super(name, desc, tValue, wsize, type, new Integer(value));
        this.adjFactor = adjFactor;
    }


    public
    ValueProp(String name, String desc, int wsize, int type, ValuePropTbl valueTbl) {
        super(name,  desc, tValue,  wsize,  type);
        this.valuePropTbl = valueTbl;
        buildMappingNames();
    }


    public
    ValueProp(String name, String desc, int wsize, int type, ValuePropTbl valueTbl, int value) {
        super(name, desc, tValue,  wsize,  type, new Integer(value));
        this.valuePropTbl = valueTbl;
        buildMappingNames();
    }


    // fills the list items with the mapping names of the table's values
    void buildMappingNames() {
        // A fresh Vector is built on each call, so the list reflects the table only as it was when
        // the constructor ran.
        listItems = new Vector();
        HashVector hv = valuePropTbl.getValues();
        for (int i = 0; i < hv.size(); i++)
            listItems.addElement(((ValuePropTblItem)hv.objAt(i)).getMappingName());
    }


    public
    int getAdjFactor() {
        return adjFactor;
    }
}
