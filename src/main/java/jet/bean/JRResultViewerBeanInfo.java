/*
 * Describes JRResultViewer to bean tools as three properties, reportName, showButton and
 * loadReport, and gives loadReport the jet.bean.BooleanEditor editor.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JRResultViewerBeanInfo extends SimpleBeanInfo {
    /**
     * Static fields start in textual order, so viewerClass is still null here and the viewer class
     * is looked up by name and cached.
     */
    private static final Class beanClass = JRResultViewerBeanInfo.viewerClass != null ? JRResultViewerBeanInfo.viewerClass
            : (JRResultViewerBeanInfo.viewerClass = classForName("jet.bean.JRResultViewer"));
    private static Class viewerClass;
    private static Class booleanEditorClass;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor reportName = new PropertyDescriptor("reportName", beanClass);
            PropertyDescriptor showButton = new PropertyDescriptor("showButton", beanClass);
            PropertyDescriptor loadReport = new PropertyDescriptor("loadReport", beanClass);
            // The editor class is looked up on the first call and then reused.
            loadReport.setPropertyEditorClass(booleanEditorClass != null ? booleanEditorClass : (booleanEditorClass = classForName("jet.bean.BooleanEditor")));
            return new PropertyDescriptor[]{reportName, showButton, loadReport};
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked exception.
     */
    private static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
