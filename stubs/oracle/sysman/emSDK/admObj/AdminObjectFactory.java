/* Stand-in for the console SDK's AdminObjectFactory: builds a new model object of a named class. */
package oracle.sysman.emSDK.admObj;

public class AdminObjectFactory
{
  public static Object getObjectForCreate(String className) throws Exception
  {
    return Class.forName(className).getDeclaredConstructor().newInstance();
  }
}
