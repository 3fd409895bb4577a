/*
 * Backs a web page that grants privileges on one schema object to chosen users or roles. The
 * object's schema, name and type come from the sname, oname and otype request parameters. A
 * GrantObjectPrivs bean is built on the grantPrivilege event and cached under "objectBean"; later
 * requests reuse it, copying form fields and table selections into it, validating it and running
 * grantee searches. On doneGrantPriv every selected privilege is paired with every selected
 * grantee, and the rows are cached for the objectPrivs page. The browser is then forwarded there
 * with event addNewPriv.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.schema.GrantObjectPrivs;
import oracle.sysman.emo.adm.schema.OneObjPrivsRowAttributes;

public class GrantObjPrivsController extends DBController
{
  public final static String GRANTOBJPRIVS_CLASS =
    GrantObjectPrivs.class.getName();

  public final static String DBSEARCH_SUCCESS = "operation_successful";

  /**
   * Makes the superclass work with the cached or newly built grant bean instead of its default
   * lookup.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    return getGrantObjPrivsBean(pageInfo);
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    // The same bean instance is exposed under two attribute names, so pages using either name see
    // one object.
    request.setAttribute("objectBean", getGrantObjPrivsBean(pageInfo));
    request.setAttribute("mainEmoBean", getGrantObjPrivsBean(pageInfo));
    request.setAttribute("DBObjectBundle", DBObjectMsg.class.getName());
  }

  protected String getSchemaName(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    return request.getParameter("sname");
  }

  protected String getObjectName(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    return request.getParameter("oname");
  }

  protected String getObjectType(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    return request.getParameter("otype");
  }

  /**
   * Returns null whenever the request has no event parameter, even if a bean is already cached.
   * Otherwise a cached bean always wins. A new bean is built only for grantPrivilege, and any
   * other event falls back to the superclass bean.
   */
  protected GrantObjectPrivs getGrantObjPrivsBean(PageInfo pageInfo)
  {
    GrantObjectPrivs grantPrivBean;
    HttpServletRequest request = pageInfo.getServletRequest();

    grantPrivBean = (GrantObjectPrivs) getCachedObject(pageInfo, "objectBean");
    // Refreshed on every call, so a cancelURL parameter from any request replaces the cached one.
    setCachedObject(pageInfo, "cancelURL", getCancelURL(pageInfo));
    request.setAttribute("cancelURL", getCancelURL(pageInfo));

    // Called before the event check, so it runs even when null is returned; its result is not used
    // here.
    getEMConnection(pageInfo);

    String event = request.getParameter("event");
    if (event == null)
      return null;

    if (grantPrivBean != null)
      return grantPrivBean;

    try {
      if (event.equals("grantPrivilege")) {
        grantPrivBean = (GrantObjectPrivs) oracle.sysman.emSDK.admObj.AdminObjectFactory.getObjectForCreate(GRANTOBJPRIVS_CLASS);
        grantPrivBean.setEMConnection(getEMConnection(pageInfo));
        grantPrivBean.setSchemaName(getSchemaName(pageInfo));
        grantPrivBean.setName(getObjectName(pageInfo));
        grantPrivBean.setObjectType(getObjectType(pageInfo));
        grantPrivBean.setLocale(oracle.sysman.emSDK.util.jdk.NLSUtil.getClientLocale(request));
      } else
        grantPrivBean = (GrantObjectPrivs) super.getBean(pageInfo);
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
    setCachedObject(pageInfo, "cancelURL", getCancelURL(pageInfo));
    setCachedObject(pageInfo, "objectBean", grantPrivBean);
    return grantPrivBean;
  }

  /**
   * Step order matters: plain fields first, then table selections, then the grantOption checkbox.
   * Validation runs last and only when pageName is present. Returns null when there is no bean;
   * otherwise returns the error table, which is empty on success.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String          pageName   = request.getParameter("pageName");
    Hashtable       errors     = new Hashtable();
    GrantObjectPrivs bean       = getGrantObjPrivsBean(pageInfo);

    if (bean == null)
      return null;

    // set properties for all non checkbox input and select fields.
    oracle.sysman.db.adm.util.BeanUtils.setPropertiesFromRequest(bean, request, errors);

    // availPrivsTableUI
    String sRows = request.getParameter("availPrivsTableUI:length");
    // The length parameter gives the number of rows on the current table page. The page's earlier
    // selections are cleared first, so rows unchecked since then are dropped. Example: length "3"
    // with only selected:0="5" and selected:2="7" sent calls addSelectedPriv(5) and
    // addSelectedPriv(7). A non-numeric value makes parseInt throw NumberFormatException, which is
    // not caught here.
    if (sRows != null) {
      bean.clearSelPrivOnPage (Integer.parseInt(sRows));
      for (int i=0; i<Integer.parseInt(sRows); i++) {
        String name = "availPrivsTableUI:selected:" + i;
        String value = request.getParameter(name);
        if (value != null)
          bean.addSelectedPriv(Integer.parseInt(value));
      }
    }

    // availGranteesTableUI
    sRows = request.getParameter("availGranteesTableUI:length");
    // Same clear-then-add pattern as the privilege table, applied to the grantee rows on the
    // current page.
    if (sRows != null) {
      bean.clearSelGranteeOnPage (Integer.parseInt(sRows));
      for (int i=0; i<Integer.parseInt(sRows); i++) {
        String name = "availGranteesTableUI:selected:" + i;
        String value = request.getParameter(name);
        if (value != null)
          bean.addSelectedGrantee(Integer.parseInt(value));
      }
    }

    // Capture checkbox properties
    Vector checkboxNames = new Vector();    /* checkboxNames list */
    // An unchecked HTML checkbox sends no parameter at all, so grantOption is named explicitly in
    // this second pass.
    checkboxNames.addElement("grantOption");

    oracle.sysman.db.adm.util.BeanUtils.setPropertiesFromRequest(bean, request, errors, checkboxNames);

    if (pageName != null) {
      bean.validate(errors);
    }

    ResourceBundle rb=oracle.sysman.emSDK.util.jdk.NLSUtil.getBundle(
       DBObjectMsg.class.getName(),
       request);
    // errors is never null here; the two added keys give the page a localized title and summary
    // for the field errors.
    if (errors != null && !errors.isEmpty()) {
      errors.put("titleText", rb.getString("VALIDATION_ERROR"));
      errors.put("mainText", rb.getString("CORRECT_ERROR"));
    }

    return errors;
  }

  protected String handleShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    String page = super.handleShowSql(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    // Remembers the page the SQL view was opened from; onEvent returns it on finishShowSql.
    setCachedObject(pageInfo, "prevPage", request.getParameter("pageName"));

    return page != null ? page : null;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    pageInfo.getServletRequest();
    GrantObjectPrivs bean = getGrantObjPrivsBean(pageInfo);

    // Without a bean, for example when the request has no event parameter, no event is handled.
    if ((bean == null) || (event == null) || event.equals(""))
      return null;

    // If show sql
    if (event.equals("finishShowSql"))
      return (String) getCachedObject(pageInfo,"prevPage");
    else if (event.equals("searchUserRole"))
      return handleSearchUserRole(pageInfo);
    else if (event.equals("doneGrantPriv")) {
      // Returns null afterwards, because onDoneGrantPriv sets a page forward instead of naming a
      // page.
      onDoneGrantPriv(pageInfo);
    }
    return null;
  }

  private String handleSearchUserRole(PageInfo pageInfo)
  {
    // submit the form first, so the current page is saved.
    onSubmitForm(pageInfo);
    // The form is submitted first so selections on the current page are stored before the search
    // replaces the table contents.
    GrantObjectPrivs priv = getGrantObjPrivsBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    if (priv != null) {
      try {
        priv.setRequest(request);
        priv.doSearch();
      }
      catch (SQLException e) {
        throw new IllegalStateException(e);
      }
    }

    return request.getParameter("pageName");
  }

  /**
   * Builds the cross product of selected privileges and grantees. Example: 2 privileges and 3
   * grantees give 6 rows, each carrying the logged-in user name in upper case and the same grant
   * option. The bean is not null-checked here; onEvent reaches this only after its own null check.
   */
  protected void onDoneGrantPriv(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    Vector resultValues = new Vector();

    GrantObjectPrivs bean = getGrantObjPrivsBean(pageInfo);

    Vector selPrivs = bean.getSelectedPrivs();
    Vector selGrantees = bean.getSelectedGrantees();
    int privSize = selPrivs.size();
    int granteeSize = selGrantees.size();
    boolean grantOpt = bean.getGrantOption();

    for (int i = 0; i < privSize; i++) {
      String priv = (String)selPrivs.elementAt(i);
      for (int j = 0; j < granteeSize; j++) {
        String grantee = (String)selGrantees.elementAt(j);

        OneObjPrivsRowAttributes oneRow = new OneObjPrivsRowAttributes(priv,
                                                                       grantee,
                                                                       getLoggedInUserName(pageInfo).
                                                                       toUpperCase(),
                                                                       grantOpt);

        resultValues.add(oneRow);
      }
    }

    // The key combines the object type with a fixed suffix: type "TABLE" gives "TABLE@@newPrivs",
    // stored with an empty page name.
    setCachedObject(pageInfo, "",
                    bean.getObjectType() + "@@newPrivs",
                    resultValues);

    PageForward pageFwd;

    HashMap props = new HashMap();
    props.put("event", "addNewPriv");
    props.put("sname", bean.getSchemaName());
    props.put("oname", bean.getObjectName());
    props.put("otype", bean.getObjectType());

    String url = request.getContextPath() + "/console/database/schema/objectPrivs";
    url = oracle.sysman.emSDK.util.jdk.URLUtil.getURL(url, props);

    // target and type are copied from the current request so the objectPrivs page stays on the
    // same database target.
    pageFwd = new PageForward(oracle.sysman.db.util.ParamUtil.appendParams(url,"target,type", request),
        true);
    setPageForward(pageInfo, pageFwd);
  }

  /**
   * The source parameter must be present. Only paging in the grantee table is handled: the
   * superclass moves the table, and the grant page is shown again. Any other source returns null.
   */
  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String source = request.getParameter("source");
    if (source.equals("availGranteesTableUI")) {
      super.handleGoto(pageInfo);
      return "/database/schema/grantPrivileges";
    }

    return null;
  }

  private String getCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    String cancelURL = request.getParameter("cancelURL");
    // A non-empty request parameter wins; otherwise the cached value is used, which may itself be
    // null.
    if (cancelURL == null || cancelURL.equals("")) {
      cancelURL = (String) getCachedObject(pageInfo, "cancelURL");
    }
    return cancelURL;
  }

  /**
   * The breadcrumb ends with a plain text entry built from GRANT_PRIVS_ON. The object type is
   * itself looked up as a bundle key for a localized label, and the object is shown as
   * schema.object; for example, schema "HR" and object "EMP" give "HR.EMP".
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest  request = pageInfo.getServletRequest();
    Vector              links   = new Vector();

    DBObjectLinkFactory.addTargetLinks(pageInfo, links);
    DBObjectLinkFactory.addSearchResultLink(pageInfo, links);

    ResourceBundle rb=oracle.sysman.emSDK.util.jdk.NLSUtil.getBundle(
        DBObjectMsg.class.getName(),
        request);

    GrantObjectPrivs bean = getGrantObjPrivsBean( pageInfo );
    // Without a bean, the object is the one the request names.
    String oType = bean != null ? bean.getObjectType() : getObjectType(pageInfo);
    String sName = bean != null ? bean.getSchemaName() : getSchemaName(pageInfo);
    String oName = bean != null ? bean.getObjectName() : getObjectName(pageInfo);
    MessageFormat msgFmt = new MessageFormat(rb.getString("GRANT_PRIVS_ON"));
    Object[] args = { rb.getString(oType), sName + "." + oName };

    DBObjectLinkFactory.addPlainLink(links, msgFmt.format(args));

    // The array is sized to the vector, so copyInto fills it exactly.
    Link[] path = new Link[links.size()];
    links.copyInto(path);

    return path;
  }

  protected String getNewPage(PageInfo pageInfo)
  {
    String event;
    HttpServletRequest request = pageInfo.getServletRequest();

    event = request.getParameter("event");
    if (event == null)
      event = "";

    String pageName = request.getParameter("pageName");
    // A pageName containing CR or LF leads to a forward to the session timeout page, carrying
    // target and type, and null is returned instead of a page.
    if (pageName != null) {
      try {
        pageName = validateHTTPHeaderValue(pageName);
      } catch(Exception e) {
        String errorURL = request.getContextPath() + "/console/database/sessionTimeout";
        errorURL = oracle.sysman.db.util.ParamUtil.appendParams(errorURL,"target,type", request);
        setPageForward(pageInfo, new PageForward(errorURL, true));
        return null;
      }
    }

    return pageName;
  }

  /**
   * Returns the value unchanged when it has no line feed or carriage return. A value such as
   * "p1\r\nx" throws, and the catch rethrows the same exception.
   */
  private String validateHTTPHeaderValue(String headerValue) throws Exception
  {
    try {
      if (headerValue.indexOf('\n') >= 0 || headerValue.indexOf('\r') >= 0)
        throw new Exception("Invalid HTTP Header value: CR or LF characters not allowed");
      return headerValue;
    }
    catch (Exception e) {
      throw e;
    }
  }

  protected String getHelpTopic(PageInfo pageInfo)
  {
    return "oemdba_consens_grant_privileges_page";
  }

  private String getFullUrl(String url, PageInfo pageInfo)
  {
    // Copies target, type, cancelURL, sname and oname from the current request onto the given URL.
    url = oracle.sysman.db.util.ParamUtil.appendParams(url,"target,type,cancelURL,sname,oname",pageInfo.getServletRequest());
    return url;
  }

}  // GrantObjPrivsController
