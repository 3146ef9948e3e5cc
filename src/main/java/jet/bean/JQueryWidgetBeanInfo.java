/*
 * Describes the JQueryWidget bean properties to introspection. The wherePortion property maps to
 * getSQLWherePortion and setWherePortion, so a builder reads SQL text from it but writes a where
 * portion name.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JQueryWidgetBeanInfo extends SimpleBeanInfo
{
   /**
    * During class initialisation cachedBeanClass is still null, so classForName runs and its
    * result is stored in both fields. If the class cannot be found, class initialisation fails
    * with NoClassDefFoundError.
    */
   private static final Class beanClass =
          (JQueryWidgetBeanInfo.cachedBeanClass != null) ? JQueryWidgetBeanInfo.cachedBeanClass
                 : (JQueryWidgetBeanInfo.cachedBeanClass = classForName("jet.bean.JQueryWidget"));
   private static Class cachedBeanClass;

   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         PropertyDescriptor reportHome = new PropertyDescriptor("reportHome", beanClass);
         PropertyDescriptor catName = new PropertyDescriptor("catName", beanClass);
         PropertyDescriptor reportName = new PropertyDescriptor("reportName", beanClass);
         // The explicit accessor names override the default getWherePortion and setWherePortion
         // pair that introspection would otherwise pick.
         PropertyDescriptor wherePortion = new PropertyDescriptor("wherePortion", beanClass, "getSQLWherePortion", "setWherePortion");
         PropertyDescriptor rv[] = {reportHome, catName, reportName, wherePortion};
         
         return rv;
      }
      catch (IntrospectionException e)
      {
         // An IntrospectionException, raised when an accessor cannot be found, is rethrown as an
         // unchecked Error.
         throw new Error(e.toString());
      }
   }

   private static Class  classForName(String cls)
   {
      try
      { return Class.forName(cls); }
      catch (ClassNotFoundException e)
      { throw new NoClassDefFoundError(e.getMessage()); }
   }
}
