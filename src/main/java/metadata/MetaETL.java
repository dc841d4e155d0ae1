/*
 * Loads ETL metadata into public parallel Vectors for a caller to read: the branch list, job run
 * status, and the columns and rows of one parameter table. Each loader opens its own
 * ETLConnectionEx and ETLSqlca, runs its query, refills its vectors row by row and closes through
 * closeAll. Failure is reported only as a false return. Row i of a query lands at index i of each
 * vector that loader fills.
 */
package metadata;

import java.util.Vector;

public class MetaETL {
    public Vector vProvID; //所有的省
    public Vector vProvName;
    public Vector vJobName; //JOB参数的传入
    public Vector vTxtDate;
    public Vector vStartDate;
    public Vector vEndDate;
    public Vector vJobStatus;
    public Vector vParaColName; //参数表的字段名
    public Vector vParaColTitle;
    /**
     * One Vector per column of the parameter table, fixed at 15, so vParaInfo[j] holds column j+1
     * of every row.
     */
    public Vector[] vParaInfo;  //参数值
    public MetaETL() {
        vProvID = new Vector();
        vProvName = new Vector();
        vJobName = new Vector();
        vTxtDate = new Vector();
        vStartDate = new Vector();
        vEndDate = new Vector();
        vJobStatus = new Vector();
        vParaColName = new Vector();
        vParaColTitle = new Vector();
        vParaInfo = new Vector[15];
        for (int i = 0; i < vParaInfo.length; i++)
            vParaInfo[i] = new Vector();
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // Doubles single quotes so a value can sit inside a '...' literal: O'Neil becomes O''Neil,
        // and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    // 将标识符用双引号括起，并转义其中的双引号
    private static String quoteIdentifier(String name) {
        // Wraps a name in double quotes and doubles any quotes inside it, so a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public boolean getProv() {
        ETLConnectionEx dbConn = null;
        ETLSqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try {
            dbConn = new ETLConnectionEx();
            dbOper = new ETLSqlca(dbConn);
            strSQL = "select Branch_ID,Branch_Name from dwpmart.Branch";
            dbOper.setSql(strSQL);
            dbOper.execute();
            //向Vector中填充数据
            vProvID.clear();
            vProvName.clear();
            while (dbOper.next()) {
                vProvID.addElement(dbOper.getString(1));
                vProvName.addElement(dbOper.getString(2));
            }
        } catch (Exception e) {
            System.out.println("-----metaETL.getProv-----");
            success = false;
        }
        // Runs on success and failure alike; it is skipped only when the ETLSqlca constructor
        // itself failed.
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    public boolean getETLJob(String jobName) {
        ETLConnectionEx dbConn = null;
        ETLSqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try {
            dbConn = new ETLConnectionEx();
            dbOper = new ETLSqlca(dbConn);
            // The pattern '%' + jobName matches jobs whose names end with jobName, so "load"
            // matches "x_load". escapeSql doubles quotes only, so % or _ inside jobName still act
            // as wildcards.
            strSQL = "select etl_job,last_txdate,last_starttime,last_endtime,last_jobstatus "
                    + "from dwetl.etl_job where etl_job like '%"+escapeSql(jobName)+"' "
                    +"and etl_system not in ('sam','rew','rel','dq2') order by etl_job";
            dbOper.setSql(strSQL);
            dbOper.execute();
            //向Vector中填充数据
            vJobName.clear();
            vTxtDate.clear();
            vStartDate.clear();
            vEndDate.clear();
            vJobStatus.clear();
            while (dbOper.next()) {
                vJobName.addElement(dbOper.getString(1));
                vTxtDate.addElement(dbOper.getString(2));
                vStartDate.addElement(dbOper.getString(3));
                vEndDate.addElement(dbOper.getString(4));
                vJobStatus.addElement(dbOper.getString(5));
            }
        } catch (Exception e) {
            System.out.println("-----metadata.getPara-----");
            success = false;
        }
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    public boolean getParaInfo(String tbName) {
        ETLConnectionEx dbConn = null;
        ETLSqlca dbOper = null;
        String strSQL = "";
        String temp = "";
        boolean success = true;
        try {
            dbConn = new ETLConnectionEx();
            dbOper = new ETLSqlca(dbConn);
            strSQL = "select columnname,columntitle from dbc.columns "
                    + "where databasename='dwppara' and tablename='" + escapeSql(tbName)
                    + "' order by columnid";
            dbOper.setSql(strSQL);
            dbOper.execute();
            //向Vector中填充数据
            vParaColName.clear();
            vParaColTitle.clear();
            while (dbOper.next()) {
                vParaColName.addElement(dbOper.getString(1));
                vParaColTitle.addElement(dbOper.getString(2));
            }
            //读第二个表中数据
            for (int i = 0; i < vParaColName.size(); i++) {
                // Builds the select list from the stored column names, which go in unquoted: names
                // A and B give "A,B,", and the substring below trims it to "A,B".
                temp += vParaColName.get(i).toString() + ",";
            }
            // When no columns are found, temp is empty, substring(0, -1) throws, and the method
            // returns false.
            temp = temp.substring(0, temp.length() - 1);
            strSQL = "select " + temp + " from dwppara." + quoteIdentifier(tbName)
                     + " order by 1";
            dbOper.setSql(strSQL);
            dbOper.execute();
            // vParaInfo is cleared first, as vParaColName is.
            for (int j = 0; j < vParaInfo.length; j++) vParaInfo[j].clear();
            while (dbOper.next()) {
                for (int j = 0; j < vParaColName.size(); j++) {
                    // A table with more than 15 columns throws ArrayIndexOutOfBoundsException at
                    // the sixteenth, which the catch turns into false.
                    vParaInfo[j].addElement(dbOper.getString(j + 1));
                }
            }
        } catch (Exception e) {
            System.out.println("-----metadata.getJob-----");
            success = false;
        }
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    public static void main(String[] args) {
        MetaETL m = new MetaETL();
        // Loads one parameter table, then prints its column count and the number of rows read into
        // the first column.
        m.getParaInfo("tb_intcm_dim_define");
        System.out.println(m.vParaColName.size());
        System.out.println(m.vParaInfo[0].size());

    }

}
