/* Texts of the schema object pages. */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

public class DBObjectMsg extends ListResourceBundle
{
  /**
   * SEARCH_RESULTS is read for the breadcrumb, and NO_PRIV_SELECTED and NO_GRANTEE_SELECTED in
   * GrantObjectPrivs.validate; the type keys match the type names in GrantObjectPrivs.
   */
  private static final Object[][] contents = {
    {"VALIDATION_ERROR", "Validation Error"},
    {"CORRECT_ERROR", "Correct the errors below and try again."},
    {"GRANT_PRIVS_ON", "Grant Privileges on {0} {1}"},
    {"SEARCH_RESULTS", "Schema Objects"},
    {"NO_PRIV_SELECTED", "Select at least one privilege."},
    {"NO_GRANTEE_SELECTED", "Select at least one user or role."},
    {"TABLE", "Table"},
    {"VIEW", "View"},
    {"SEQUENCE", "Sequence"},
    {"PROCEDURE", "Procedure"},
    {"FUNCTION", "Function"},
    {"PACKAGE", "Package"},
    {"TYPE", "Type"},
  };

  protected Object[][] getContents()
  {
    // Returns the shared array itself, from which ListResourceBundle builds its lookup table.
    return contents;
  }
}
