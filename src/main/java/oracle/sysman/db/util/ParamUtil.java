/* Carries request parameters over to another URL. */
package oracle.sysman.db.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.URLUtil;

public class ParamUtil
{
  // Appends each of the comma separated parameters that the request has.
  public static String appendParams(String url, String names, HttpServletRequest request)
  {
    Hashtable props = new Hashtable();
    for (StringTokenizer st = new StringTokenizer(names, ","); st.hasMoreTokens(); ) {
      String name = st.nextToken();
      if (request.getParameter(name) != null)
        props.put(name, request.getParameter(name));
    }
    return URLUtil.getURL(url, props);
  }
}
