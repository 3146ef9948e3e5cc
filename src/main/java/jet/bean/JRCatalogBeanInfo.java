/*
 * Exposes only the reportHome and catName properties of JRCatalog to bean introspection, through
 * their default getter and setter names.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JRCatalogBeanInfo extends SimpleBeanInfo
{
   /**
    * cachedBeanClass is still null while beanClass initialises, so classForName runs once and
    * fills both fields. A missing class fails initialisation with NoClassDefFoundError.
    */
   private static final Class beanClass =
          (JRCatalogBeanInfo.cachedBeanClass != null) ? JRCatalogBeanInfo.cachedBeanClass
                 : (JRCatalogBeanInfo.cachedBeanClass = classForName("jet.bean.JRCatalog"));
   private static Class cachedBeanClass;

   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         PropertyDescriptor reportHome = new PropertyDescriptor("reportHome", beanClass);
         PropertyDescriptor catName = new PropertyDescriptor("catName", beanClass);
         PropertyDescriptor rv[] = {reportHome, catName };

         return rv;
      }
      catch (IntrospectionException e)
      {
         // A missing accessor surfaces as an unchecked Error instead of the checked
         // IntrospectionException.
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
