/*
 * Fixes a resource bundle base name under "resource/" for each kind of lookup, so callers pass
 * only a key. Debug messages, dialogs, messages, property names, property groups, images, buttons
 * and labels each go to a named bundle through the inherited Resource methods.
 * getDebugMsg(String), getPropInspNm and getPropGrpInspNm return the key itself when no string is
 * found, and the single-argument and array forms fill placeholders in the text.
 */
package jet;

import dalvania.JGUIReg;

import java.awt.Container;
import java.awt.Image;
import java.text.MessageFormat;

public class JResource extends Resource {

    public static final String getDebugMsg(String key){
        String msg = getResourceString("resource/JRDebug",key);
        if (msg != null) {
            return msg;
        } else {
            return key;
        }
    }

    public static JGUIReg readComponent(Class loader,String dialogName,Container bd) {
        return readComponent("resource/JRDialog",loader,dialogName,bd);
    }

    public static final String getDebugMsg(String key, Object obj){
        return getMessage( key, new Object[]{obj}, "resource/JRDebug" );
    }

    public static String getMessage(String messageKey){
        return getMessage( messageKey, "resource/JRMessage" );
    }

    public static String getMessage(String messageKey, Object obj){
        return getMessage( messageKey, new Object[]{obj} , "resource/JRMessage" );
    }

    /**
     * Looks up JRMessage and then fills placeholders: a text of "Saved {0}" with args {"a"} gives
     * "Saved a". A null lookup is returned unformatted.
     */
    public static String getMessage(String messageKey, Object[] args){
        String msg = getMessage( messageKey );
        if (msg != null) {
            msg = MessageFormat.format( msg, args );
        }
        return msg;
    }

    /**
     * Spaces become dots before the lookup, so "font size" is looked up as "font.size", and that
     * dotted form is what comes back when nothing matches.
     */
    public static final String getPropInspNm(String key){
        key.indexOf( " " );
        key = key.replace( ' ', '.' );
        String msg = getResourceString("resource/JRobject",key);
        if (msg != null) {
            return msg;
        } else {
            return key;
        }

    }

    public static final String getPropGrpInspNm(String key){
        String msg = getResourceString("resource/JRObjGrp",key);
        if (msg != null) {
            return msg;
        } else {
            return key;
        }
    }

    public static String getDlgText( String dlgPfx, String objId ){
        return getDlgText( dlgPfx, objId, "resource/JRDialogAdd" );
    }

    public static String[] getButtonInfo(String bkey){
        return getButtonInfo(bkey,"resource/JRMisc");
    }

    public static Image getImage(String imgKey){
        return getImage(imgKey,"resource/JRImages");
    }

    /**
     * Menu labels and getLabel both read the JRMisc bundle, so they share one key space.
     */
    public static String getMenuLabel(String mid){
        return getLabel(mid,"resource/JRMisc");
    }

    public static String getLabel(String msg_id){
        return getLabel( msg_id, "resource/JRMisc" );
    }

    public static String getLabel(String msg_id,Object obj){
        return getMessage( msg_id, new Object[]{obj}, "resource/JRMisc" );
    }
}
