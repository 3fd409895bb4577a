/* One object privilege row: a privilege given to a grantee by a grantor. */
package oracle.sysman.emo.adm.schema;

public class OneObjPrivsRowAttributes
{
  private String privilege;
  private String grantee;
  private String grantor;
  private boolean grantOption;

  public OneObjPrivsRowAttributes(String privilege, String grantee, String grantor, boolean grantOption)
  {
    this.privilege = privilege;
    this.grantee = grantee;
    this.grantor = grantor;
    this.grantOption = grantOption;
  }

  public String getPrivilege() { return privilege; }
  public String getGrantee() { return grantee; }
  public String getGrantor() { return grantor; }
  public boolean getGrantOption() { return grantOption; }
}
