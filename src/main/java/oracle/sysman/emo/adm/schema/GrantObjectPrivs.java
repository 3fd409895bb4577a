/* The grant of privileges on one schema object; selections are kept by name, so they outlive paging. */
package oracle.sysman.emo.adm.schema;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class GrantObjectPrivs
{
  /**
   * Grantable privileges by object type, as comma lists that setObjectType splits; the order fixes
   * the row indexes the page posts, so for TABLE index 5 is SELECT.
   */
  private final static Hashtable TYPE_PRIVS = new Hashtable();
  static {
    TYPE_PRIVS.put("TABLE", "ALTER,DELETE,INDEX,INSERT,REFERENCES,SELECT,UPDATE");
    TYPE_PRIVS.put("VIEW", "DELETE,INSERT,REFERENCES,SELECT,UPDATE");
    TYPE_PRIVS.put("SEQUENCE", "ALTER,SELECT");
    TYPE_PRIVS.put("PROCEDURE", "EXECUTE");
    TYPE_PRIVS.put("FUNCTION", "EXECUTE");
    TYPE_PRIVS.put("PACKAGE", "EXECUTE");
    TYPE_PRIVS.put("TYPE", "EXECUTE");
  }

  private Connection conn;
  private String schemaName;
  private String objectName;
  private String objectType;
  private Locale locale;
  private HttpServletRequest request;
  private String searchText = "";
  /**
   * Index in availGrantees of the first grantee row the page shows; clearSelGranteeOnPage counts
   * its rows from here.
   */
  private int granteeStart;
  private boolean grantOption;
  private Vector availPrivs = new Vector();
  private Vector availGrantees = new Vector();
  /**
   * Selections hold names, not row indexes, so they stay right when a new search or another page
   * changes availGrantees.
   */
  private Vector selPrivs = new Vector();
  private Vector selGrantees = new Vector();

  public void setEMConnection(Connection conn) { this.conn = conn; }
  public void setSchemaName(String schemaName) { this.schemaName = schemaName; }
  public String getSchemaName() { return schemaName; }
  public void setName(String objectName) { this.objectName = objectName; }
  public String getObjectName() { return objectName; }
  public String getObjectType() { return objectType; }
  public void setLocale(Locale locale) { this.locale = locale; }
  public void setRequest(HttpServletRequest request) { this.request = request; }
  public String getSearchText() { return searchText; }
  public void setGrantOption(boolean grantOption) { this.grantOption = grantOption; }
  public boolean getGrantOption() { return grantOption; }
  public Vector getAvailablePrivs() { return availPrivs; }
  public Vector getAvailableGrantees() { return availGrantees; }
  public Vector getSelectedPrivs() { return selPrivs; }
  public Vector getSelectedGrantees() { return selGrantees; }
  public int getGranteeStart() { return granteeStart; }

  // The page posts the first grantee row it shows as a plain field.
  public void setGranteeStart(String granteeStart)
  {
    // A value that is not a decimal integer makes parseInt throw; through BeanUtils that failure
    // becomes an error under granteeStart.
    this.granteeStart = Integer.parseInt(granteeStart);
  }

  public void setObjectType(String objectType)
  {
    this.objectType = objectType;
    String privs = (String) TYPE_PRIVS.get(objectType);
    // An unknown or null type leaves no privileges to choose; selPrivs is not cleared here.
    availPrivs = privs == null ? new Vector() : new Vector(Arrays.asList(privs.split(",")));
  }

  public void addSelectedPriv(int i)
  {
    // i must be below the list size or elementAt throws; ticking the same row twice adds its name
    // once.
    addOnce(selPrivs, availPrivs.elementAt(i));
  }

  public void addSelectedGrantee(int i)
  {
    addOnce(selGrantees, availGrantees.elementAt(i));
  }

  private static void addOnce(Vector selected, Object name)
  {
    if (!selected.contains(name))
      selected.addElement(name);
  }

  public void clearSelPrivOnPage(int rows)
  {
    // All privileges sit on one page starting at index 0; rows is the count shown, capped at the
    // list size.
    for (int i = 0; i < rows && i < availPrivs.size(); i++)
      selPrivs.removeElement(availPrivs.elementAt(i));
  }

  public void clearSelGranteeOnPage(int rows)
  {
    // Only the rows of the page being left are cleared, so ticks on other pages remain:
    // granteeStart 10 with rows 3 removes the names at 10 to 12.
    for (int i = granteeStart; i < granteeStart + rows && i < availGrantees.size(); i++)
      selGrantees.removeElement(availGrantees.elementAt(i));
  }

  // Lists the users and roles whose names begin with the searchText parameter.
  public void doSearch() throws SQLException
  {
    String text = request.getParameter("searchText");
    searchText = text == null ? "" : text;
    // Backslashes are doubled first so the escapes added for % and _ are not doubled again; hr
    // gives HR% and HR% gives HR\%%, which matches only names starting with HR%.
    String prefix = searchText.toUpperCase().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
    Vector found = new Vector();
    PreparedStatement stmt = conn.prepareStatement(
      "SELECT USERNAME FROM DBA_USERS WHERE USERNAME LIKE ? ESCAPE '\\' " +
      "UNION SELECT ROLE FROM DBA_ROLES WHERE ROLE LIKE ? ESCAPE '\\' ORDER BY 1");
    try {
      stmt.setString(1, prefix);
      stmt.setString(2, prefix);
      // UNION keeps a name that is both user and role once and ORDER BY 1 sorts by it; closing the
      // statement in finally also closes its result set.
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
        found.addElement(rs.getString(1));
    }
    finally {
      stmt.close();
    }
    // A new list restarts paging at row 0, while names already selected stay in selGrantees.
    availGrantees = found;
    granteeStart = 0;
  }

  public void validate(Hashtable errors)
  {
    ResourceBundle rb = ResourceBundle.getBundle("oracle.sysman.db.rsc.DBObjectMsg", locale);
    if (selPrivs.isEmpty())
      errors.put("privileges", rb.getString("NO_PRIV_SELECTED"));
    if (selGrantees.isEmpty())
      errors.put("grantees", rb.getString("NO_GRANTEE_SELECTED"));
  }

  public String getSQL()
  {
    // Names are joined in selection order: SELECT on HR.EMP to CONNECT gives GRANT SELECT ON
    // HR.EMP TO CONNECT, with WITH GRANT OPTION appended when grantOption is set.
    return "GRANT " + String.join(", ", selPrivs) + " ON " + schemaName + "." + objectName +
      " TO " + String.join(", ", selGrantees) + (grantOption ? " WITH GRANT OPTION" : "");
  }
}
