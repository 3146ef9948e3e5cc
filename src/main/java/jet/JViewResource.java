/*
 * Binds lookups to the viewer bundles: dialogs to JRViewer, messages to JRViewerMsg, dialog text
 * to JRViewerAdd and menu labels to JRViewerMisc. The array form of getMessage passes a null
 * lookup through unformatted.
 */
package jet;

import dalvania.JGUIReg;

import java.awt.Container;
import java.text.MessageFormat;

public class JViewResource extends Resource {
    
    
    public static JGUIReg readComponent(Class loader,String dialogName,Container bd) {
        return readComponent("resource/JRViewer",loader,dialogName,bd);
    }
    
    public static String getMessage(String messageKey){
        return getMessage( messageKey, "resource/JRViewerMsg" );
    }
    
    public static String getMessage(String messageKey, Object obj){
        return getMessage( messageKey, new Object[]{obj} , "resource/JRViewerMsg" );
    }
    
    public static String getMessage(String messageKey, Object[] args){
        String msg = getMessage( messageKey );
        if (msg != null) {
            msg = MessageFormat.format( msg, args );
        }
        return msg;
    }
    
    public static String getDlgText( String dlgPfx, String objId ){
        return getDlgText( dlgPfx, objId, "resource/JRViewerAdd" );
    }
    
    public static String getMenuLabel(String mid){
        return getLabel(mid,"resource/JRViewerMisc");
    }
}
