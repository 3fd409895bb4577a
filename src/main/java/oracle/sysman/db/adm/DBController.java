/* Base of the console's page controllers; each page keeps a cache in the session, "" is shared. */
package oracle.sysman.db.adm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Base servlet for the console pages: service first drops a page's session cache when the request
 * has no pageName. It then lets showSql, goto or a subclass's onEvent choose the next page, and
 * forwards to that page's JSP. A forward stored with setPageForward overrides that JSP forward.
 */
public abstract class DBController extends HttpServlet
{
  /**
   * Request attribute through which a handler, via setPageForward, replaces the JSP forward;
   * service reads it only after the handler has run.
   */
  private final static String PAGE_FORWARD = "DBController.pageForward";
  /**
   * Session attribute holding the connection that getEMConnection opens once per session and then
   * reuses.
   */
  private final static String CONNECTION = "DBController.connection";

  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    PageInfo pageInfo = new PageInfo(request);

    // A request without pageName enters the page anew, so nothing of an earlier visit is reused.
    if (request.getParameter("pageName") == null)
      request.getSession().removeAttribute(cacheName(getOwnPage(pageInfo)));

    // showSql and goto are handled here for every page before a subclass sees them; any other
    // value, null included, goes to onEvent.
    String event = request.getParameter("event");
    String page;
    if ("showSql".equals(event))
      page = handleShowSql(pageInfo);
    else if ("goto".equals(event))
      page = handleGoto(pageInfo);
    else
      page = onEvent(event, pageInfo);
    // The handler's answer comes first, then the pageName parameter, then the servlet's own page.
    // So handleShowSql with errors returns null, and pageName /database/schema/grantPrivileges
    // shows that same page again.
    if (page == null)
      page = getNewPage(pageInfo);
    if (page == null)
      page = getOwnPage(pageInfo);

    // A forward set by a handler wins over the page chosen above, and setRequestAttributes is then
    // skipped, so no breadcrumb or help topic is set.
    PageForward forward = (PageForward) request.getAttribute(PAGE_FORWARD);
    if (forward != null && forward.isRedirect())
      response.sendRedirect(forward.getURL());
    else if (forward != null)
      request.getRequestDispatcher(forward.getURL()).forward(request, response);
    else {
      setRequestAttributes(pageInfo);
      request.getRequestDispatcher(page + ".jsp").forward(request, response);
    }
  }

  private String getOwnPage(PageInfo pageInfo)
  {
    // Drops the first eight characters, which suits paths under /console:
    // /console/database/schema/grantPrivileges gives /database/schema/grantPrivileges, used both
    // as cache name and JSP path; a shorter path makes substring throw.
    return pageInfo.getServletRequest().getServletPath().substring("/console".length());
  }

  protected Object getBean(PageInfo pageInfo)
  {
    // The model object sits in the page's own cache under objectBean, so it survives across
    // requests until a request without pageName drops that cache.
    return getCachedObject(pageInfo, "objectBean");
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("navigatorPath", getNavigatorPath(pageInfo));
    request.setAttribute("helpTopic", getHelpTopic(pageInfo));
  }

  /**
   * Subclasses read the posted form here and return errors keyed by field; an empty table means
   * none, and handleShowSql also takes null as none.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    return new Hashtable();
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    return null;
  }

  protected String getNewPage(PageInfo pageInfo)
  {
    return pageInfo.getServletRequest().getParameter("pageName");
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    return new Link[0];
  }

  protected String getHelpTopic(PageInfo pageInfo)
  {
    return null;
  }

  // With errors the same page is shown again with them; without, the page that shows the SQL.
  protected String handleShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    Hashtable errors = onSubmitForm(pageInfo);
    if (errors != null && !errors.isEmpty()) {
      pageInfo.getServletRequest().setAttribute("errors", errors);
      return null;
    }
    return "/database/showSql";
  }

  // Submits the page being left, so its selections are kept, then moves the table to a new row.
  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The errors of this submit are dropped, so moving to other rows goes ahead even when the form
    // does not validate.
    onSubmitForm(pageInfo);
    // value must be a decimal integer, else Integer.valueOf throws NumberFormatException; source
    // availGranteesTableUI with value 10 sets availGranteesTableUI:start to 10.
    request.setAttribute(request.getParameter("source") + ":start",
                         Integer.valueOf(request.getParameter("value")));
    return null;
  }

  protected Object getCachedObject(PageInfo pageInfo, String key)
  {
    return getCache(pageInfo, getOwnPage(pageInfo)).get(key);
  }

  protected void setCachedObject(PageInfo pageInfo, String key, Object value)
  {
    setCachedObject(pageInfo, getOwnPage(pageInfo), key, value);
  }

  /**
   * The page argument picks another page's cache; the empty page names the cache shared by all
   * pages, session attribute cache:.
   */
  protected void setCachedObject(PageInfo pageInfo, String page, String key, Object value)
  {
    // Hashtable takes no null values, so null turns into removal of the key.
    if (value == null)
      getCache(pageInfo, page).remove(key);
    else
      getCache(pageInfo, page).put(key, value);
  }

  private static String cacheName(String page)
  {
    return "cache:" + page;
  }

  private Hashtable getCache(PageInfo pageInfo, String page)
  {
    HttpSession session = pageInfo.getServletRequest().getSession();
    Hashtable cache = (Hashtable) session.getAttribute(cacheName(page));
    // Made on first use and stored in the session, so later requests for the same page see what
    // this one put there.
    if (cache == null) {
      cache = new Hashtable();
      session.setAttribute(cacheName(page), cache);
    }
    return cache;
  }

  // One connection a session to the target database named by the context settings.
  protected Connection getEMConnection(PageInfo pageInfo)
  {
    HttpSession session = pageInfo.getServletRequest().getSession();
    Connection conn = (Connection) session.getAttribute(CONNECTION);
    if (conn == null) {
      ServletContext context = getServletContext();
      try {
        conn = DriverManager.getConnection(context.getInitParameter("db.url"),
                                           getLoggedInUserName(pageInfo),
                                           context.getInitParameter("db.password"));
      }
      catch (SQLException e) {
        // Nothing is stored on failure, so the next call tries to connect again; the unchecked
        // wrapper needs no throws clause.
        throw new IllegalStateException(e);
      }
      session.setAttribute(CONNECTION, conn);
    }
    return conn;
  }

  protected String getLoggedInUserName(PageInfo pageInfo)
  {
    return getServletContext().getInitParameter("db.user");
  }

  protected void setPageForward(PageInfo pageInfo, PageForward forward)
  {
    // Takes effect only when called before service reaches its forward step, that is, while an
    // event is handled.
    pageInfo.getServletRequest().setAttribute(PAGE_FORWARD, forward);
  }
}
