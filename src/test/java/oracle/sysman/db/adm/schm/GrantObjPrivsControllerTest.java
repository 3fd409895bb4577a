/*
 * Drives the servlet that web.xml maps through Spring's mock servlet objects, posting the grant
 * privileges page's forms as a browser would. All posts of a test share one MockHttpSession, so
 * the page cache, bean and connection that DBController keeps in the session carry over between
 * posts. setUp loads the context settings and creates the servlet, and post builds each request
 * and returns the bean it exposed. Expected names come from the users and roles of the database
 * the settings point to.
 */
package oracle.sysman.db.adm.schm;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.*;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emo.adm.schema.GrantObjectPrivs;
import oracle.sysman.emo.adm.schema.OneObjPrivsRowAttributes;

// Runs the controller as web.xml maps it, with its context settings, in one browser session.
public class GrantObjPrivsControllerTest
{
  private static final String PAGE = "/database/schema/grantPrivileges";
  private MockServletContext context = new MockServletContext();
  private MockHttpSession session = new MockHttpSession();
  private HttpServlet servlet;
  private String path;
  private MockHttpServletRequest request;
  private MockHttpServletResponse response;

  @Before
  public void setUp() throws Exception
  {
    XPath xpath = XPathFactory.newInstance().newXPath();
    Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse("src/main/webapp/WEB-INF/web.xml");
    // Settings such as db.url, db.user and db.password reach getEMConnection through the mock
    // context.
    NodeList params = (NodeList) xpath.evaluate("//context-param", webXml, XPathConstants.NODESET);
    for (int i = 0; i < params.getLength(); i++)
      context.addInitParameter(xpath.evaluate("param-name", params.item(i)),
                               xpath.evaluate("param-value", params.item(i)));
    // Evaluating XPath to a string gives the first match's text, so the first servlet-class and
    // the first url-pattern are used.
    servlet = (HttpServlet) Class.forName(xpath.evaluate("//servlet-class", webXml))
      .getDeclaredConstructor().newInstance();
    servlet.init(new MockServletConfig(context));
    path = xpath.evaluate("//url-pattern", webXml);
  }

  // Posts the fields that every form of the page carries, and the given name, value pairs.
  private GrantObjectPrivs post(String... nameValues) throws Exception
  {
    request = new MockHttpServletRequest(context, "POST", path);
    // The servlet path equals the mapped pattern, and DBController derives the page's cache name
    // and JSP from it.
    request.setServletPath(path);
    request.setSession(session);
    String[] fields = {"sname", "HR", "oname", "EMP", "otype", "TABLE", "target", "db1", "type", "database"};
    for (int i = 0; i < fields.length; i += 2)
      request.addParameter(fields[i], fields[i + 1]);
    for (int i = 0; i < nameValues.length; i += 2)
      request.addParameter(nameValues[i], nameValues[i + 1]);
    response = new MockHttpServletResponse();
    servlet.service(request, response);
    // Null when the controller set no objectBean attribute on this request.
    return (GrantObjectPrivs) request.getAttribute("objectBean");
  }

  private GrantObjectPrivs search(String text) throws Exception
  {
    // The first post has no pageName, so it drops the page's cache and starts a fresh bean; the
    // second keeps that bean.
    post("event", "grantPrivilege");
    return post("pageName", PAGE, "event", "searchUserRole", "searchText", text);
  }

  @Test
  public void grantPrivilegeBuildsTheBeanAndShowsTheGrantPage() throws Exception
  {
    GrantObjectPrivs bean = post("event", "grantPrivilege");
    assertEquals(PAGE + ".jsp", response.getForwardedUrl());
    assertSame(bean, request.getAttribute("mainEmoBean"));
    assertEquals("HR.EMP TABLE", bean.getSchemaName() + "." + bean.getObjectName() + " " + bean.getObjectType());
  }

  @Test
  public void searchListsMatchingUsersAndRoles() throws Exception
  {
    // Search text is upper-cased, so hr finds names starting with HR.
    assertEquals("[HR, HR_CLERK, HR_MANAGER]", search("hr").getAvailableGrantees().toString());
    // The % is escaped and matches only a literal percent sign, which no name has.
    assertTrue(search("HR%").getAvailableGrantees().isEmpty());
  }

  @Test
  public void gotoKeepsTheGranteesTickedOnThePageLeft() throws Exception
  {
    Vector grantees = search("").getAvailableGrantees();
    GrantObjectPrivs bean = post("pageName", PAGE, "event", "goto", "source", "availGranteesTableUI", "value", "10",
      "granteeStart", "0", "availGranteesTableUI:length", "10", "availGranteesTableUI:selected:1", "1");
    assertEquals(PAGE + ".jsp", response.getForwardedUrl());
    assertEquals(10, request.getAttribute("availGranteesTableUI:start"));
    // Row 1 was ticked on the page starting at 0, so the name at index 1 is selected, while value
    // 10 moves the table to row 10.
    assertEquals("[" + grantees.elementAt(1) + "]", bean.getSelectedGrantees().toString());
    // leaving the second page, unticked, clears its rows only
    post("pageName", PAGE, "event", "goto", "source", "availGranteesTableUI", "value", "0",
      "granteeStart", "10", "availGranteesTableUI:length", "3");
    // The bean from the first goto is still the cached one, so it reflects the second post.
    assertEquals("[" + grantees.elementAt(1) + "]", bean.getSelectedGrantees().toString());
  }

  @Test
  public void showSqlNeedsSelectionsAndReturnsToTheGrantPage() throws Exception
  {
    search("");
    // No rows are ticked, so the page comes back with errors whose titleText is the
    // VALIDATION_ERROR text.
    post("pageName", PAGE, "event", "showSql", "availPrivsTableUI:length", "7");
    assertEquals(PAGE + ".jsp", response.getForwardedUrl());
    assertEquals("Validation Error", ((Hashtable) request.getAttribute("errors")).get("titleText"));

    GrantObjectPrivs bean = post("pageName", PAGE, "event", "showSql", "granteeStart", "0",
      "availPrivsTableUI:length", "7", "availPrivsTableUI:selected:5", "5",
      "availGranteesTableUI:length", "10", "availGranteesTableUI:selected:0", "0");
    assertEquals("/database/showSql.jsp", response.getForwardedUrl());
    // Index 5 of the TABLE privileges is SELECT; row 0 of the unfiltered, sorted search is
    // expected to be CONNECT.
    assertEquals("GRANT SELECT ON HR.EMP TO CONNECT", bean.getSQL());
    post("pageName", "/database/showSql", "event", "finishShowSql");
    assertEquals(PAGE + ".jsp", response.getForwardedUrl());
  }

  @Test
  public void doneGrantPrivHandsEveryPrivilegeGranteePairToObjectPrivs() throws Exception
  {
    search("HR");
    post("pageName", PAGE, "event", "doneGrantPriv", "granteeStart", "0", "grantOption", "on",
      "availPrivsTableUI:length", "7", "availPrivsTableUI:selected:1", "1", "availPrivsTableUI:selected:5", "5",
      "availGranteesTableUI:length", "3", "availGranteesTableUI:selected:0", "0",
      "availGranteesTableUI:selected:2", "2");
    // The rows are stored in the shared cache, session attribute cache:, under the object type
    // followed by @@newPrivs.
    Vector rows = (Vector) ((Hashtable) session.getAttribute("cache:")).get("TABLE@@newPrivs");
    // Privileges 1 and 5 are DELETE and SELECT, and grantees 0 and 2 of HR, HR_CLERK, HR_MANAGER
    // are HR and HR_MANAGER, so 2 times 2 gives 4 rows.
    assertEquals(4, rows.size());
    OneObjPrivsRowAttributes last = (OneObjPrivsRowAttributes) rows.lastElement();
    assertEquals("SELECT HR_MANAGER SYSTEM true",
      last.getPrivilege() + " " + last.getGrantee() + " " + last.getGrantor() + " " + last.getGrantOption());
    String url = response.getRedirectedUrl();
    assertTrue(url, url.startsWith("/console/database/schema/objectPrivs?"));
    // Only each parameter's presence is checked, not the order of the query string.
    for (String param : "event=addNewPriv sname=HR oname=EMP otype=TABLE target=db1 type=database".split(" "))
      assertTrue(url, url.contains(param));
  }

  @Test
  public void pageNameWithLineBreakEndsInSessionTimeout() throws Exception
  {
    // A pageName holding CR LF is expected to end in a redirect to the session timeout page
    // instead of a forward to that name.
    post("pageName", PAGE + "\r\nX");
    assertTrue(response.getRedirectedUrl().startsWith("/console/database/sessionTimeout?"));
  }

  @Test
  public void breadcrumbEndsWithTheGrantTitle() throws Exception
  {
    // A first entry and a post with a null event must both end the breadcrumb with the grant
    // title, which fits GRANT_PRIVS_ON with Table and HR.EMP.
    for (String event : new String[] {"grantPrivilege", null}) {
      post("event", event);
      Link[] path = (Link[]) request.getAttribute("navigatorPath");
      assertEquals("Grant Privileges on Table HR.EMP", path[path.length - 1].getText());
    }
  }
}
