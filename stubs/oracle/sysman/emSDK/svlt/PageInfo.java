/* Stand-in for the console SDK's PageInfo: the request of the page being run. */
package oracle.sysman.emSDK.svlt;

import javax.servlet.http.HttpServletRequest;

public class PageInfo
{
  private HttpServletRequest request;

  public PageInfo(HttpServletRequest request)
  {
    this.request = request;
  }

  public HttpServletRequest getServletRequest()
  {
    return request;
  }
}
