/* Stand-in for the console SDK's PageForward: where to send the browser instead of a page. */
package oracle.sysman.emSDK.svlt;

public class PageForward
{
  private String url;
  private boolean redirect;

  public PageForward(String url, boolean redirect)
  {
    this.url = url;
    this.redirect = redirect;
  }

  public String getURL()
  {
    return url;
  }

  public boolean isRedirect()
  {
    return redirect;
  }
}
