-- Stand-in for the target database's dictionary: the two views that the grantee search reads.
-- H2 runs it at every connection (INIT=RUNSCRIPT), so each statement replaces what it makes.
CREATE OR REPLACE VIEW DBA_USERS(USERNAME) AS
  VALUES ('SYS'), ('SYSTEM'), ('DBSNMP'), ('HR'), ('OE'), ('SCOTT'), ('SH');
CREATE OR REPLACE VIEW DBA_ROLES(ROLE) AS
  VALUES ('CONNECT'), ('RESOURCE'), ('DBA'), ('HR_CLERK'), ('HR_MANAGER'), ('SELECT_CATALOG_ROLE');
