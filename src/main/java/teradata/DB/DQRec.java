/*
 * Loads data-quality report data from the "DQ" connection into public Vector fields, which a
 * caller reads once a call returns. The constructor creates every Vector empty. getItems fills the
 * lookup lists for subareas, provinces, exceptions and interface units. getBriefInfo and
 * getSearchInfo both append rows to vInfo1 onward, so calling both on one instance mixes their
 * rows in the same Vectors. Each method opens its own connection, runs SQL with caller values
 * spliced in as quoted literals, appends each row column by column, and returns false after
 * printing a marker line when an exception is raised.
 */
package teradata.DB;

import java.util.Vector;

/**
 * <p>Description: 整数据质量巡检</p>
 */

public class DQRec {
  /**
   * Generic result columns: the nth vInfo Vector holds column n of every row, so index i across
   * them is row i. getBriefInfo fills only the first three; getSearchInfo fills all seven.
   */
  public Vector vInfo1 = null;
  public Vector vInfo2 = null;
  public Vector vInfo3 = null;
  public Vector vInfo4 = null;
  public Vector vInfo5 = null;
  public Vector vInfo6 = null;
  public Vector vInfo7 = null;

  /**
   * Lookup lists filled by getItems. Each ID Vector is parallel to the Name Vector after it, so
   * one index gives an id and its description.
   */
  public Vector vSubareaID = null;
  public Vector vSubareaName = null;
  public Vector vProvinceID = null;
  public Vector vProvinceName = null;
  public Vector vExceptID = null;
  public Vector vExceptName = null; //异常定义id和name
  /**
   * vIntSubID runs parallel to vIntunitID and vIntunitName, so the same index gives a unit's id,
   * its name and its subarea.
   */
  public Vector vIntunitID = null;
  public Vector vIntunitName = null;
  public Vector vIntSubID = null; //接口单元定义id name和从属的主题域id

  /**
   * Every Vector starts empty rather than null, so the get methods can append without checks and
   * callers can read sizes even after a failed query.
   */
  public DQRec() {
    vSubareaID = new Vector();
    vSubareaName = new Vector();
    vProvinceID = new Vector();
    vProvinceName = new Vector();
    vExceptID = new Vector();
    vExceptName = new Vector();
    vIntunitID = new Vector();
    vIntunitName = new Vector();
    vIntSubID = new Vector();

    vInfo1 = new Vector();
    vInfo2 = new Vector();
    vInfo3 = new Vector();
    vInfo4 = new Vector();
    vInfo5 = new Vector();
    vInfo6 = new Vector();
    vInfo7 = new Vector();
  }

  // doubles single quotes so a value stays inside its SQL literal
  private static String quote(String value) {
    // A null value passes through unchanged, and string concatenation then writes it as the text
    // null between the quotes.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * For each province, counts the ETL rows whose endtime falls on sDate. Subquery x counts rows
   * with jobstatus Done, and subquery y counts rows with isempty=0; both skip three reserved
   * intunit ids. Each subquery is right-outer-joined to the province table so every province
   * appears, and coalesce turns a missing count into 0. Results go to vInfo1 (province
   * description), vInfo2 (x count) and vInfo3 (y count), ordered by province id.
   */
  public boolean getBriefInfo(String sDate) { //每天的接口加载情况
    ConnectionEx oConnection = null;
    Sqlca oSqlca = null;
    String strSQL = "";
    boolean bRet = true;
    try {
      oConnection = new ConnectionEx("DQ");
      oSqlca = new Sqlca(oConnection);
      strSQL = "select x.CMCC_Prov_Prvd_DESC,coalesce(x.cnt,0),coalesce(y.cnt,0) "+
          "from ( "+
          "select b.CMCC_Prov_Prvd_ID,b.CMCC_Prov_Prvd_DESC,a.cnt from "+
          "          ( "+
          "select branch_id,count(*) cnt from "+
          "                                   (SEL a.* FROM DWQDATA.TB_ETL_INFO a "+
          "                                  ";
      // The same filter is repeated in both subqueries, so sDate must match the exact 10-character
      // text that casting endtime to char(10) yields.
      strSQL += "WHERE CAST(endtime AS char(10))='" +
          quote(sDate) + "'";
      // x groups by branch_id and jobstatus, but jobstatus is already fixed to Done, so each
      // branch still gives one count row.
      strSQL +=
          "and jobstatus='Done' "+
          "                                                 and intunit_id not in ('88888','99998','99999')) a "+
          "                   group by branch_id,jobstatus "+
          "                       ) a "+
          "                                                                  right outer join" +
          "                                                     dwqdata.TB_REF_CMCC_PROV_PROVIDER b" +
          "                                  on  branch_id=CMCC_Prov_Prvd_ID) x" +
          "                                    ," +
          "                                                                     (select b.CMCC_Prov_Prvd_ID,b.CMCC_Prov_Prvd_DESC,a.cnt from" +
          "          ( " +
          "                                                                     select branch_id,count(*) cnt from" +
          "                                   (SEL a.* FROM DWQDATA.TB_ETL_INFO a " +
          "                                  ";
      strSQL += "WHERE CAST(endtime AS char(10))='" +
          quote(sDate) + "'";
      // y applies the same date and id exclusions as x but filters on isempty instead of
      // jobstatus; the closing where clause pairs x and y rows by province id.
      strSQL += "and isempty=0 " +
          "                                                         and intunit_id not in ('88888','99998','99999')) a " +
          "                   group by branch_id " +
          "                       ) a " +
          "                                                                  right outer join " +
          "                                                     dwqdata.TB_REF_CMCC_PROV_PROVIDER b" +
          "                                  on  branch_id=CMCC_Prov_Prvd_ID) y" +
          "                        where x.CMCC_Prov_Prvd_ID=y.CMCC_Prov_Prvd_ID" +
          "                        order by x.CMCC_Prov_Prvd_ID" +
          "                        ";
      oSqlca.setSql(strSQL);
      oSqlca.execute();
      // Columns are read by position, so the select order (description, x count, y count) decides
      // which Vector gets which value.
      while (oSqlca.next()) {
        vInfo1.addElement(oSqlca.getString(1));
        vInfo2.addElement(oSqlca.getString(2));
        vInfo3.addElement(oSqlca.getString(3));
      }
    }
    catch (Exception e) {
      // Any failure, including opening the connection, keeps the rows already appended and prints
      // only a marker line, not the exception.
      System.out.println("-----DQRec.getBriefInfo-----");
      bRet = false;
    }
    finally {}
    // closeAll sits outside the try so it runs on both success and failure; it is skipped only
    // when the Sqlca was never built.
    if (oSqlca != null) oSqlca.closeAll();
    return bRet;
  }

  /**
   * Runs four independent lookup queries on one Sqlca, resetting its SQL before each execute. If
   * one query throws, the later lookups do not run, and the lists already filled keep their rows.
   */
  public boolean getItems() {
    ConnectionEx oConnection = null;
    Sqlca oSqlca = null;
    String strSQL = "";
    boolean bRet = true;
    try {
      oConnection = new ConnectionEx("DQ");
      oSqlca = new Sqlca(oConnection);
      // 所有主题域
      strSQL =
          "SELECT subarea_id, subarea_desc FROM DWQDATA.TB_DQC_REF_SUBAREA ORDER BY SUBAREA_ID";
      oSqlca.setSql(strSQL);
      oSqlca.execute();
      while (oSqlca.next()) {
        vSubareaID.addElement(oSqlca.getString("subarea_id"));
        vSubareaName.addElement(oSqlca.getString("subarea_desc"));
      }
      // 所有运营点
      strSQL =
          "SELECT cmcc_prov_prvd_id, cmcc_prov_prvd_desc FROM DWQDATA.TB_REF_CMCC_PROV_PROVIDER ORDER BY cmcc_prov_prvd_id";
      oSqlca.setSql(strSQL);
      oSqlca.execute();
      while (oSqlca.next()) {
        vProvinceID.addElement(oSqlca.getString("cmcc_prov_prvd_id"));
        vProvinceName.addElement(oSqlca.getString("cmcc_prov_prvd_desc"));
      }
      // 所有异常状态
      strSQL =
          "SELECT excpt_id, excpt_desc FROM DWQDATA.TB_DQC_RC_REF_EXCPT ORDER BY excpt_id";
      oSqlca.setSql(strSQL);
      oSqlca.execute();
      while (oSqlca.next()) {
        vExceptID.addElement(oSqlca.getString("excpt_id"));
        vExceptName.addElement(oSqlca.getString("excpt_desc"));
      }
      // 所有接口单元定义
      strSQL =
          "SELECT intunit_id, intunit_name, subarea_id FROM DWQDATA.TB_DQC_REF_INT_UNIT_DEF ORDER BY subarea_id";
      // Interface units are sorted by subarea_id rather than by their own id, so units of one
      // subarea sit next to each other in the three parallel Vectors.
      oSqlca.setSql(strSQL);
      oSqlca.execute();
      while (oSqlca.next()) {
        vIntunitID.addElement(oSqlca.getString("intunit_id"));
        vIntunitName.addElement(oSqlca.getString("intunit_name"));
        vIntSubID.addElement(oSqlca.getString("subarea_id"));
      }
    }
    catch (Exception e) {
      System.out.println("-----DQRec.getItems-----");
      bRet = false;
    }
    finally {}
    if (oSqlca != null) oSqlca.closeAll();
    return bRet;
  }

  /**
   * Lists check failures that match every filter. The inner X unions rows with a non-null
   * exception from the statistics table and rows with exception '1' from the result table, each
   * carrying province, file, times and a built error text. X is then joined to the interface-unit,
   * exception and subarea definitions and narrowed by two date ranges and four IN lists. Columns 1
   * to 7 land in vInfo1 to vInfo7 in select order.
   */
  public boolean getSearchInfo(String[] subarea, String[] intunit,
                               String[] exception, String[] province,
                               String timeFrom1, String timeTo1, String timeFrom2,
                               String timeTo2) { //timeFrom1 是数据开始时间，timeto1是数据结束时间，timefrom2是检索开始时间，timeto2是检索结束时间
    ConnectionEx oConnection = null;
    Sqlca oSqlca = null;
    String strSQL = "";
    boolean bRet = true;
    try {
      oConnection = new ConnectionEx("DQ");
      oSqlca = new Sqlca(oConnection);
      // TITLE phrases only set Teradata column headings. ERROR_DESC joins the field id, the field
      // description and the exception description; after the left joins, a missing rule or
      // exception row makes the whole concatenation null.
      strSQL =
          "SELECT CMCC_PROV_PRVD_DESC,                                                   INTUNIT_NAME (TITLE '未通过测试的接口单元'),                                     DFILE_NAME (TITLE '涉及到的接口文件名称'),                                       "+
    "CREATE_TIME (TITLE '错误发生日期'),                                             data_time (TITLE '数据时间'),                                                "+
    "EXCPT_desc,                                                                   ERROR_DESC (TITLE '错误问题描述')                                                "+
    "FROM ( "+
    "SELECT DISTINCT C.CMCC_PROV_PRVD_DESC, "+
    "A.BRANCH_ID, "+
    "A.INTUNIT_ID , "+
    "DFILE_NAME , "+
    "CREATE_TIME , "+
    "data_time, "+
    "A.EXCPT_ID, "+
    "('第'||A.FLD_ID||'字段'||trim(D.FLD_DESC)||''||trim(B.EXCPT_DESC)) ERROR_DESC  FROM DWQDATA.TB_DQC_RC_CHK_STATIS A "+
                // 接口文件格式校验
    "          LEFT OUTER JOIN DWQDATA.TB_DQC_RC_REF_EXCPT B "+
    "          ON A.EXCPT_ID=B.EXCPT_ID "+
    "LEFT OUTER JOIN DWQDATA.TB_REF_CMCC_PROV_PROVIDER C "+
    "ON A.BRANCH_ID=C.CMCC_Prov_Prvd_ID "+
              // 接口单元关联字段
    "LEFT OUTER JOIN DWQDATA.TB_DQC_RC_CHKRULE D "+
    "ON A.INTUNIT_ID=D.INTUNIT_ID "+
    "AND A.FLD_ID=D.FLD_ID "+
    "AND A.CHKITM_ID=D.CHKITM_ID "+
    "WHERE A.EXCPT_ID IS NOT NULL "+
    "UNION ALL "+
    "SELECT "+
    "DISTINCT C.CMCC_PROV_PRVD_DESC , "+
    "A.BRANCH_ID, "+
    "A.INTUNIT_ID , "+
    "DFILE_NAME , "+
    "CREATE_TIME , "+
    "data_time, "+
    "A.EXCPT_ID, "+
    "('第'||A.FLD_ID||'字段'||trim(D.FLD_DESC)||''||trim(B.EXCPT_DESC)) ERROR_DESC  FROM DWQDATA.TB_DQC_RC_CHKRESULT A "+
    "LEFT OUTER JOIN DWQDATA.TB_DQC_RC_REF_EXCPT B "+
    "ON A.EXCPT_ID=B.EXCPT_ID "+
    "LEFT OUTER JOIN DWQDATA.TB_REF_CMCC_PROV_PROVIDER C "+
    "ON A.BRANCH_ID=C.CMCC_Prov_Prvd_ID "+
    "LEFT OUTER JOIN DWQDATA.TB_DQC_RC_CHKRULE D "+
    "ON A.INTUNIT_ID=D.INTUNIT_ID "+
    "AND A.FLD_ID=D.FLD_ID "+
    "AND A.CHKITM_ID=D.CHKITM_ID "+
    "WHERE A.EXCPT_ID ='1'  ) X, "+
    "DWQDATA.TB_DQC_REF_INT_UNIT_DEF Y, "+
    "dwqdata.tb_dqc_rc_ref_excpt z, "+
    "dwqdata.tb_dqc_ref_subarea W "+
    "WHERE X.INTUNIT_ID=Y.INTUNIT_ID "+
    "and x.excpt_id=z.excpt_id "+
    "AND W.SUBAREA_ID=Y.SUBAREA_ID "+
    //限定轮询范围
    "";
      // Both ranges are inclusive and compare 10-character text, so the bounds must use the same
      // text format for text order to follow date order. The first pair bounds data_time and the
      // second bounds create_time.
      strSQL += "AND CAST(data_time AS char(10))  >='" + quote(timeFrom1) + "' ";
      strSQL += "AND CAST(data_time AS char(10))  <='" + quote(timeTo1) + "' ";
      strSQL += "AND CAST(create_time AS char(10))>='" + quote(timeFrom2) + "' ";
      strSQL += "AND CAST(create_time AS char(10))<='" + quote(timeTo2) + "' ";
      //限定main subareas
      strSQL += "AND Y.subarea_id IN (";
      // Each value is quoted and followed by a comma, and the substring call then drops the last
      // character. Example: subarea {"A","B"} builds IN ('A','B', and trimming leaves IN ('A','B'
      // before the closing parenthesis.
      for (int i = 0; i < subarea.length; i++) {
        strSQL += "'" + quote(subarea[i]) + "',";
      }
      strSQL = strSQL.substring(0, strSQL.length() - 1);
      strSQL += ") ";
      //限定省份
      strSQL += "AND X.branch_id IN (";
      for (int i = 0; i < province.length; i++) {
        strSQL += "'" + quote(province[i]) + "',";
      }
      strSQL = strSQL.substring(0, strSQL.length() - 1);
      strSQL += ") ";
      //限定exception
      strSQL += "AND X.excpt_id IN (";
      for (int i = 0; i < exception.length; i++) {
        strSQL += "'" + quote(exception[i]) + "',";
      }
      strSQL = strSQL.substring(0, strSQL.length() - 1);
      strSQL += ") ";
      //限定intunit
      strSQL += "AND X.intunit_id IN (";
      for (int i = 0; i < intunit.length; i++) {
        strSQL += "'" + quote(intunit[i]) + "',";
      }
      strSQL = strSQL.substring(0, strSQL.length() - 1);
      strSQL += ") ";
      // Positions 1, 2 and 4 sort by province description, then interface-unit name, then create
      // time.
      strSQL += "order by 1,2,4";

      oSqlca.setSql(strSQL);
      oSqlca.execute();
      // Each fetched row appends one value to each of the seven Vectors, keeping them the same
      // length.
      while (oSqlca.next()) {
        vInfo1.addElement(oSqlca.getString(1));
        vInfo2.addElement(oSqlca.getString(2));
        vInfo3.addElement(oSqlca.getString(3));
        vInfo4.addElement(oSqlca.getString(4));
        vInfo5.addElement(oSqlca.getString(5));
        vInfo6.addElement(oSqlca.getString(6));
        vInfo7.addElement(oSqlca.getString(7));
      }
    }
    catch (Exception e) {
      System.out.println("-----DQRec.getSearchInfo-----");
      bRet = false;
    }
    finally {}
    if (oSqlca != null) oSqlca.closeAll();
    return bRet;
  }

}
