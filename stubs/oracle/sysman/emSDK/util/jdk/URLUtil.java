/* Stand-in for the console SDK's URLUtil: appends properties to a URL as query parameters. */
package oracle.sysman.emSDK.util.jdk;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

public class URLUtil
{
  public static String getURL(String url, Map props)
  {
    StringBuilder sb = new StringBuilder(url);
    char sep = url.indexOf('?') < 0 ? '?' : '&';
    for (Iterator it = props.entrySet().iterator(); it.hasNext(); sep = '&') {
      Map.Entry e = (Map.Entry) it.next();
      sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
    }
    return sb.toString();
  }

  private static String encode(Object value)
  {
    return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
  }
}
