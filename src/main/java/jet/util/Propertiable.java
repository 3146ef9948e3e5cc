package jet.util;

/**
 * A property value of a report object or of a result template.
 */
public interface Propertiable {
    public Object getObject();

    public Object getNormalObject();

    public void setObject(Object value);

    public void setChangeByObject(Object value);

    public boolean isChangeByOther();

    public void set(String str);

    public int getPropType();
}
