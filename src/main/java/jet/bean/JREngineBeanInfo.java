/*
 * Describes the JREngine bean to JavaBeans introspection by exposing seven named properties of
 * that class and attaching a custom editor to loadReport. Both classes are resolved by name.
 * Failures to find a class or accessor become Errors rather than checked exceptions.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Explicit bean description for jet.bean.JREngine.
 */
public class JREngineBeanInfo extends SimpleBeanInfo {
        /**
         * Runs during class initialization, before engineClassCache is assigned, so the cache is
         * still null and the class is loaded by name. A missing class makes initialization of this
         * BeanInfo fail with NoClassDefFoundError.
         */
        private static final Class engineClass = JREngineBeanInfo.engineClassCache != null ? JREngineBeanInfo.engineClassCache : (JREngineBeanInfo.engineClassCache = classForName("jet.bean.JREngine"));
        private static Class engineClassCache;
        /**
         * Resolved on the first getPropertyDescriptors call and reused after that.
         */
        private static Class booleanEditorClass;

        /**
         * Lists the properties this bean exposes.
         * @return a list of properties for this bean
         */
        public PropertyDescriptor[] getPropertyDescriptors() {
                try {
                        // Each descriptor needs engineClass to have accessors for that name (isX
                        // or getX, plus setX); otherwise IntrospectionException is thrown.
                        PropertyDescriptor reportHome = new PropertyDescriptor("reportHome", engineClass);
                        PropertyDescriptor reportName = new PropertyDescriptor("reportName", engineClass);
                        PropertyDescriptor catName = new PropertyDescriptor("catName", engineClass);
                        PropertyDescriptor paramValues = new PropertyDescriptor("paramValues", engineClass);
                        PropertyDescriptor paramFile = new PropertyDescriptor("paramFile", engineClass);
                        PropertyDescriptor resultFile = new PropertyDescriptor("resultFile", engineClass);
                        PropertyDescriptor loadReport = new PropertyDescriptor("loadReport", engineClass);

                        loadReport.setPropertyEditorClass(booleanEditorClass != null ? booleanEditorClass : (booleanEditorClass = classForName("jet.bean.BooleanEditor")));

                        PropertyDescriptor rv[] = { reportHome, reportName, catName, paramValues, paramFile, resultFile, loadReport };
                        return rv;
                } catch(IntrospectionException ex) {
                        // Rethrown unchecked because getPropertyDescriptors cannot declare the
                        // checked IntrospectionException.
                        throw new Error(ex.toString());
                }
        }

        /**
         * Turns the checked ClassNotFoundException into an unchecked error, so the lookup can run
         * inside field initializers and expressions.
         */
        private static Class classForName(String name) {
                try {
                        return Class.forName(name);
                } catch(ClassNotFoundException ex) {
                        throw new NoClassDefFoundError(ex.getMessage());
                }
        }
}
