/*
 * Reads KPI metadata from pi_def and values from pi_value into public Vectors, and replaces all of
 * pi_value from given vectors. Each public method builds its own ConnectionEx and a Sqlca on it,
 * runs its statements and fills or reads one group of parallel vectors. In each group, one row
 * sits at the same index in every vector. The Sqlca is closed afterwards. Any exception prints a
 * marker line and makes the method return false. Text values spliced into SQL have single quotes
 * doubled, and numeric columns are checked with BigDecimal first.
 */
package metadata;

import java.math.BigDecimal;
import java.util.Vector;

public class KpiInfo {

    // 指标类型列表
    public Vector vTypeName = null;
    // 数据来源列表
    public Vector vSourceName = null;

    // 查询结果：指标类型
    public Vector vSTypeName = null;
    // 查询结果：数据来源
    public Vector vSSourceName = null;
    // 查询结果：指标名称
    public Vector vSKpiName = null;
    // 查询结果：指标描述
    public Vector vSKpiDesc = null;
    // 查询结果：指标单位
    public Vector vSKpiUnit = null;
    // 查询结果：指标编号
    public Vector vSKpiNo = null;

    // 指标数据：日期
    public Vector vDDate = null;
    // 指标数据：名称
    public Vector vDName = null;
    // 指标数据：值
    public Vector vDValue = null;
    /**
     * 缺省构造函数
     */
    public KpiInfo() {
        // All vectors start empty, so sizes can be read before any query has run.
        vTypeName = new Vector();
        vSourceName = new Vector();
        vSTypeName = new Vector();
        vSSourceName = new Vector();
        vSKpiName = new Vector();
        vSKpiDesc = new Vector();
        vSKpiUnit = new Vector();
        vSKpiNo = new Vector();
        vDDate = new Vector();
        vDName = new Vector();
        vDValue = new Vector();
    }

    /**
     * Fills vTypeName with each distinct pi_type once, in sort order; a failure before the clear
     * keeps the old entries.
     */
    public boolean getType() {
        // 建立连接
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            strSQL = "select distinct pi_type from pi_def order by pi_type";
            dbOper.setSql(strSQL);
            dbOper.execute();
            vTypeName.clear();
            while (dbOper.next()) {
                vTypeName.addElement(dbOper.getString(1));
            }
        } catch (Exception e) {
            System.out.println("-----KpiInfo.getType-----");
            success = false;
        }
        // dbOper is null when building ConnectionEx or Sqlca threw, so only an existing Sqlca is
        // closed.
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    /**
     * Same steps as getType, for the distinct data_source values into vSourceName.
     */
    public boolean getSource() {
        // 建立连接
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            strSQL = "select distinct data_source from pi_def order by data_source";
            dbOper.setSql(strSQL);
            dbOper.execute();
            vSourceName.clear();
            while (dbOper.next()) {
                vSourceName.addElement(dbOper.getString(1));
            }
        } catch (Exception e) {
            System.out.println("-----KpiInfo.getSource-----");
            success = false;
        }
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    /**
     * An empty argument drops its condition; a null argument throws and the method returns false.
     * Type and source must match exactly, while name and description match as substrings. For
     * example, typeName A and kpiName x'y with the rest empty give where 1=1 and pi_type='A' and
     * pi_name like '%x''y%' followed by the order by.
     */
    public boolean getKpiInfo(String typeName, String sourceName, String kpiName,
                              String kpiDesc) {
        // 建立连接
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // The always-true 1=1 lets every optional condition begin with and.
            strSQL =
                    "select pi_type,data_source,pi_name,pi_desc,pi_unit,pi_no_bass1 from pi_def where 1=1 ";

            // 条件值中的单引号需转义
            if (!typeName.equals(""))
                strSQL += "and pi_type='" + typeName.replace("'", "''") + "' ";
            if (!sourceName.equals(""))
                strSQL += "and data_source='" + sourceName.replace("'", "''") + "' ";
            if (!kpiName.equals(""))
                strSQL += "and pi_name like '%" + kpiName.replace("'", "''") + "%' ";
            if (!kpiDesc.equals(""))
                strSQL += "and pi_desc like '%" + kpiDesc.replace("'", "''") + "%' ";
            strSQL += "order by pi_type, data_source, pi_name";
            dbOper.setSql(strSQL);
            dbOper.execute();
            vSTypeName.clear();
            vSSourceName.clear();
            vSKpiName.clear();
            vSKpiDesc.clear();
            vSKpiUnit.clear();
            vSKpiNo.clear();
            // The six vectors grow together, one entry per row; vSKpiNo receives pi_no_bass1.
            while (dbOper.next()) {
                vSTypeName.addElement(dbOper.getString(1));
                vSSourceName.addElement(dbOper.getString(2));
                vSKpiName.addElement(dbOper.getString(3));
                vSKpiDesc.addElement(dbOper.getString(4));
                vSKpiUnit.addElement(dbOper.getString(5));
                vSKpiNo.addElement(dbOper.getString(6));
            }
        } catch (Exception e) {
            System.out.println("-----KpiInfo.get-----");
            success = false;
        }
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    /**
     * Loads every pi_value row, ordered by pi_no, into the three vD vectors; pi_no itself is used
     * only for the order and is not kept.
     */
    public boolean getKpiData() {
        // 建立连接
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            strSQL = "select Process_Date,pi_name,pi_value from pi_value order by pi_no";
            dbOper.setSql(strSQL);
            dbOper.execute();
            vDDate.clear();
            vDName.clear();
            vDValue.clear();
            while (dbOper.next()) {
                vDDate.addElement(dbOper.getString(1));
                vDName.addElement(dbOper.getString(2));
                vDValue.addElement(dbOper.getString(3));
            }
        } catch (Exception e) {
            System.out.println("-----KpiInfo.getKpiData-----");
            success = false;
        }
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    /**
     * Deletes every pi_value row, then inserts one row per index of vDate. The other vectors must
     * be at least as long. The delete and the inserts are separate statements. A value that is not
     * a number is found before the delete, and the method returns false with the rows kept.
     */
    public boolean setKpiData(Vector vDate, Vector vNo, Vector vName,
                              Vector vValue) {
        // 建立连接
        ConnectionEx dbConn = null;
        Sqlca dbOper = null;
        String strSQL = "";
        boolean success = true;
        try {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // 删除前先检查所有数值
            for (int i = 0; i < vDate.size(); i++) {
                // The first bad entry throws here, before any statement runs; a vNo or vValue
                // shorter than vDate also throws here.
                toNumericLiteral(vNo.get(i));
                toNumericLiteral(vValue.get(i));
            }
            // From this point each statement runs on its own, so an insert that throws ends the
            // loop after the delete and the earlier inserts have already run.
            strSQL = "delete from pi_value";
            dbOper.setSql(strSQL);
            dbOper.execute();

            for (int i = 0; i < vDate.size(); i++) {
                // Date and name go in as quoted text with quotes doubled, number and value
                // unquoted. For example a name a'b becomes 'a''b' and a value " 7 " becomes 7.
                strSQL =
                        "insert into pi_value(process_date,pi_no,pi_name,pi_value)"
                        + " values('" + vDate.get(i).toString().replace("'", "''") + "',"
                        + toNumericLiteral(vNo.get(i)) + ",'"
                        + vName.get(i).toString().replace("'", "''") + "',"
                        + toNumericLiteral(vValue.get(i)) + ")";

                dbOper.setSql(strSQL);
                dbOper.execute();
            }
        } catch (Exception e) {
            System.out.println("-----KpiInfo.setKpiData-----");
            success = false;
        }
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

    // 数值列的值必须是数字
    private static String toNumericLiteral(Object value) {
        // Trimmed and checked with BigDecimal: " 12.5 " becomes "12.5". Text that is not a number
        // throws NumberFormatException, and null throws NullPointerException. Either one stops
        // setKpiData before its delete.
        String s = value.toString().trim();
        // The BigDecimal is built only so bad text throws; the trimmed text itself is returned, so
        // 1e3 stays 1e3 in the SQL.
        new BigDecimal(s);
        return s;
    }

}
