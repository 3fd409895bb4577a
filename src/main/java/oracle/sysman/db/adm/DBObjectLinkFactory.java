/* Builds the breadcrumb entries that the schema object pages share. */
package oracle.sysman.db.adm;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

public class DBObjectLinkFactory
{
  // The database home page of the target named in the request.
  public static void addTargetLinks(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String url = ParamUtil.appendParams(request.getContextPath() + "/console/database/instance/sitemap",
                                        "target,type", request);
    links.addElement(new Link(request.getParameter("target"), url));
  }

  // Back to the results of the schema object search for the same object type.
  public static void addSearchResultLink(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle("oracle.sysman.db.rsc.DBObjectMsg", request);
    String url = ParamUtil.appendParams(request.getContextPath() + "/console/database/schema/search",
                                        "target,type,otype", request);
    links.addElement(new Link(rb.getString("SEARCH_RESULTS"), url));
  }

  public static void addPlainLink(Vector links, String text)
  {
    links.addElement(new Link(text, null));
  }
}
