/* Stand-in for the console SDK's Link: a breadcrumb entry; a null url makes it plain text. */
package oracle.sysman.emSDK.nav;

public class Link
{
  private String text;
  private String url;

  public Link(String text, String url)
  {
    this.text = text;
    this.url = url;
  }

  public String getText()
  {
    return text;
  }

  public String getURL()
  {
    return url;
  }
}
