/* Copies request parameters into a bean through its public setters. */
package oracle.sysman.db.adm.util;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class BeanUtils
{
  // Sets each parameter that names a setter taking a String; a setter's failure becomes an error.
  public static void setPropertiesFromRequest(Object bean, HttpServletRequest request, Hashtable errors)
  {
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); ) {
      String name = (String) e.nextElement();
      setProperty(bean, name, String.class, request.getParameter(name), errors);
    }
  }

  // An unchecked checkbox sends nothing, so each named boolean property is set from presence.
  public static void setPropertiesFromRequest(Object bean, HttpServletRequest request, Hashtable errors,
                                              Vector checkboxNames)
  {
    for (int i = 0; i < checkboxNames.size(); i++) {
      String name = (String) checkboxNames.elementAt(i);
      setProperty(bean, name, boolean.class, Boolean.valueOf(request.getParameter(name) != null), errors);
    }
  }

  private static void setProperty(Object bean, String name, Class type, Object value, Hashtable errors)
  {
    if (name.length() == 0)
      return;
    String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    try {
      bean.getClass().getMethod(setter, type).invoke(bean, value);
    }
    catch (InvocationTargetException e) {
      errors.put(name, String.valueOf(e.getCause().getMessage()));
    }
    catch (ReflectiveOperationException e) {
      // no such property: the parameter is not the bean's
    }
  }
}
