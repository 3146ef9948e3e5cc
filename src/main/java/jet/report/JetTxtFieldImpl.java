package jet.report;

import java.util.Vector;

import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.NormalFieldImpl;
import jet.textobj.RtfDest;

/**
 * Field maker for the rich text of report text objects. A field whose instruction names a report
 * field ("JetField_" plus its RTF id) becomes that JetRptField, found among the children vectors
 * given as field options; any other field stays a plain field.
 */
public class JetTxtFieldImpl extends NormalFieldImpl
{
    public Field parseFieldDest(FieldDest fieldDest, RtfDest rtf, Vector fieldOptions)
    {
        String inst = getContentChr(fieldDest, "fldinst").getText().toString();
        if (inst.indexOf(JetRptField.JET_FIELD_INST_HEADER) != -1 && fieldOptions != null)
        {
            int id = JetRptField.getJetRtfId(inst);
            for (int i = 0; i < fieldOptions.size(); i++)
            {
                Vector children = (Vector) fieldOptions.elementAt(i);
                for (int j = 0; j < children.size(); j++)
                {
                    Object child = children.elementAt(j);
                    if (child instanceof JetRptField && ((JetRptField) child).rtfId.get() == id)
                    {
                        ((JetRptField) child).setRtf(rtf);
                        return (JetRptField) child;
                    }
                }
            }
        }
        return super.parseFieldDest(fieldDest, rtf, fieldOptions);
    }
}
