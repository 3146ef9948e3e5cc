/*
 * Holds one object type and a table of named properties, filled by readProperties from a binary
 * stream. makeTemplate returns a DSFieldTemplate for types with the FIELD bit and a DSTemplate for
 * the rest. Lookups by short id go through PropertyMapTable to the same name-keyed table, so both
 * forms of addProperty share one set of entries. Adding a name again replaces the earlier value.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 *
 * 注意数据存储的时候属性为空时只存放Flag和一boolean标记(noValue),为字符串时存放UTF(或者索引)和一boolean(changeByObject)标记
 */
public class DSTemplate implements DSTemplatible {
    private int objectType;
    Hashtable properties = new Hashtable();

    /**
     * Reads a short count, then a short type flag for each entry; a flag of 0 ends that entry at
     * once. Otherwise come the name, as an index into strTab when one is given or as UTF, then the
     * changeByObject and noValue flags, and then the value.
     */
    public void readProperties(DataInput input, String[] strTab) throws IOException {
        short length = input.readShort();
        short flag;
        boolean changeByObject;
        boolean noValue;
        PropertyValue propValue;
        String str;
        for (int i = 0; i < length; i++) {
            flag = input.readShort();
            if (flag == 0)
                continue;
            str = strTab != null ? strTab[input.readShort()] : input.readUTF();
            changeByObject = input.readBoolean();
            noValue = input.readBoolean();
            propValue = new PropertyValue();
            propValue.propType = flag;

            // With noValue set the property is stored with only its type, and a changeByObject
            // entry holds a UTF string instead of a typed value.
            if (!noValue) {
                if (changeByObject) {
                    propValue.setChangeByObject(input.readUTF());
                } else {
                    switch (flag) {
                        // Flag 1 reads a boolean, 2 an int taken as an RGB color, 3 to 5 an int, 6
                        // a UTF string, and 9 an int count followed by that many UTF strings.
                        // Other flags read nothing more and keep just the type.
                        case 1:
                            propValue.setObject(new Boolean(input.readBoolean()));
                            break;
                        case 2:
                            propValue.setObject(new Color(input.readInt()));
                            break;
                        case 3:
                        case 4:
                        case 5:
                            int value = input.readInt();
                            // For input below version 5, the listed size and width properties are
                            // converted from pixels to units; other names keep the raw int.
                            if (input instanceof VersionControlable && ((VersionControlable) input).getVersion() < 5 && (str.equals("FontSize") || str.equals("BorderSize") || str.equals("LabelWidth") || str.equals("LineWidth") || str.equals("BorderWidth"))) {
                                value = Unit.convertPixelToUnit(value);
                            }

                            propValue.setObject(new Integer(value));
                            break;
                        case 6:
                            propValue.setObject(input.readUTF());
                            break;
                        case 7:
                            Image image = null;
                            // A length of 0 stores a null image. Otherwise the bytes are decoded
                            // and the MediaTracker wait holds until loading finishes, and an
                            // interrupt simply ends the wait.
                            int imageLength = input.readInt();
                            if (imageLength != 0) {
                                byte[] data = new byte[imageLength];
                                input.readFully(data);
                                MediaTracker tracker = new MediaTracker(new Canvas());
                                image = Toolkit.getDefaultToolkit().createImage(data);
                                tracker.addImage(image, 0);
                                try {
                                    tracker.waitForID(0);
                                } catch (InterruptedException ie) {
                                }
                            }
                            propValue.setObject(image);
                            break;
                        case 8:
                            // A length-prefixed block of Java serialization holding a UTF string
                            // that is discarded, a null marker and then the object. On any failure
                            // the trace is printed and the property keeps no object. The outer
                            // stream stays aligned because the bytes were already read.
                            int oLength = input.readInt();
                            if (oLength != 0) {
                                byte[] data = new byte[oLength];
                                input.readFully(data);
                                try {
                                    ByteArrayInputStream bs = new ByteArrayInputStream(data);
                                    ObjectInputStream os = new ObjectInputStream(bs);
                                    os.readUTF();
                                    boolean isNull = os.readBoolean();
                                    if (!isNull) {
                                        propValue.setObject(os.readObject());
                                    }
                                    os.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 9:
                            int size = input.readInt();
                            Vector vector = new Vector(size);

                            for (int j = 0; j < size; j++) {
                                vector.addElement(input.readUTF());
                            }

                            propValue.setObject(vector);

                            break;
                    }
                }
            }
            addProperty(str, propValue);
        }
    }

    public Propertiable getProperty(short propName) {
        return getPropertyByName(PropertyMapTable.getPropertyName(propName));
    }

    public final static DSTemplate makeTemplate(int objectType) {
        if ((objectType & DSTemplatible.FIELD) == DSTemplatible.FIELD) {
            return new DSFieldTemplate(objectType);
        } else
            return new DSTemplate(objectType);
    }

    public DSTemplate(int objectType) {
        this.objectType = objectType;
    }

	public int getObjectType() {
		return objectType;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public Propertiable getPropertyByName(String name) {
		return (Propertiable) (properties.get(name));
	}

	public void addProperty(String name, Propertiable value) {
		properties.put(name, value);
	}

	public void addProperty(short propName, Propertiable value) {
		properties.put(PropertyMapTable.getPropertyName(propName), value);
	}

}
