/*
 * Loads every KPI definition, with any matching values, into five public parallel Vectors; each
 * result row fills the same index in each of them. getKpiData takes a connection through
 * KpiConnectionEx and runs one query through KpiSqlca. It then refills the vectors from the
 * cursor. Callers read the fields after it returns true.
 */
package metadata;

import java.util.Vector;

public class KpiData {
    // 日期
    public Vector vDate = null;
    // 分支编号
    public Vector vBranch = null;
    // 指标编号
    public Vector vNo = null;
    // 指标名称
    public Vector vName = null;
    // 指标值
    public Vector vValue = null;
    /**
     * 缺省构造函数
     */
    public KpiData() {
        vDate = new Vector();
        vBranch = new Vector();
        vNo = new Vector();
        vName = new Vector();
        vValue = new Vector();
    }

    public boolean getKpiData() {
        // 建立连接
        KpiConnectionEx dbConn = null;
        KpiSqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try {
            dbConn = new KpiConnectionEx();
            dbOper = new KpiSqlca(dbConn);

            // The outer joins keep each definition even without values, leaving branch, value and
            // date null. A value row matches a definition numbered as itself or with M or D
            // appended. A process_date whose last two of eight characters are 00 shows year and
            // month only, otherwise year, month and day. Rows are ordered by pi_no.
            strSQL = "select a.branch_no, pi_value, d.pi_no, pi_name, " +
                     "case when a.process_date like '______00' " +
                     "then substring(a.process_date from 1 for 4)||'年'||" +
                     "substring(a.process_date from 5 for 2)||'月' " +
                     "else substring(a.process_date from 1 for 4)||'年'||" +
                     "substring(a.process_date from 5 for 2)||'月'||" +
                     "substring(a.process_date from 7 for 2)||'日' end " +
                     "as pdate " +
                     "from dwpmm.v_metadata_pi_def d " +
                     "left outer join dwpmm.v_metadata_pi_value v on d.pi_no=v.pi_no " +
                     "left outer join dwpmm.pi_value a on (a.pi_no=d.pi_no " +
                     "or a.pi_no||'M'=d.pi_no or a.pi_no||'D'=d.pi_no) " +
                     "and a.process_date=v.process_date " +
                     "and a.branch_no=v.branch_no " +
                     "order by 3";
            dbOper.setSql(strSQL);
            dbOper.execute();
            
            // Cleared only after execute succeeded, so a failing query keeps the previous rows; a
            // failure inside the loop leaves a partial list.
            vDate.clear();
            vBranch.clear();
            vNo.clear();
            vName.clear();
            vValue.clear();
            while (dbOper.next()) {
            	// Columns arrive in select order, branch first, so column 1 goes to vBranch and
            	// column 5 to vDate.
            	vBranch.addElement(dbOper.getString(1));
            	vValue.addElement(dbOper.getString(2));
            	vNo.addElement(dbOper.getString(3));
            	vName.addElement(dbOper.getString(4));
            	vDate.addElement(dbOper.getString(5));
            }
            
        } catch (Exception e) {
            System.out.println("-----KpiInfo.getKpiData-----");
            success = false;
        }
        // dbOper is still null when the connection or KpiSqlca could not be built, so only one
        // that exists is closed.
        if (dbOper != null) dbOper.closeAll();
        return success;
    }


  /**
   * Standalone check that prints what String.indexOf returns for an empty search string; it does
   * not touch the KPI vectors.
   */
  public static void  main(String[] arg){
    String s="123";
    System.out.println(s.indexOf(""));


  }
}
