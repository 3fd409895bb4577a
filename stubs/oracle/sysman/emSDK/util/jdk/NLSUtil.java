/* Stand-in for the console SDK's NLSUtil: the client's locale and bundles in that locale. */
package oracle.sysman.emSDK.util.jdk;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class NLSUtil
{
  public static Locale getClientLocale(HttpServletRequest request)
  {
    return request.getLocale();
  }

  public static ResourceBundle getBundle(String name, HttpServletRequest request)
  {
    return ResourceBundle.getBundle(name, getClientLocale(request));
  }
}
