/*
 * Loads term categories and term search results from the term_def table into public Vector fields
 * that callers read after a call. getType fills one list with the distinct categories through the
 * Sqlca wrapper. getNounInfo builds a filtered query and runs it as a PreparedStatement on the
 * wrapper's connection, so user text is bound as parameters. Each call opens its own ConnectionEx,
 * refills its lists from scratch, returns false after any exception, and releases everything
 * through closeAll.
 */
package metadata;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class NounInfo {
  /**
   * Public result lists: vTypeName is written by getType, and the vS* lists are written by
   * getNounInfo. Callers read them directly after a successful call.
   */
  public Vector vTypeName  = null;
  public Vector vSourceName  = null;
  public Vector vSTypeName = null;
  public Vector vSSourceName = null;
  public Vector vSNounName = null;
  public Vector vSNounDesc = null;
  public Vector vSNounUnit = null;
  public Vector vSNounNo = null;
  public Vector vDDate = null;
  public Vector vDName = null;
  public Vector vDValue = null;
    /**
     * Allocates every list up front, so the getters can call clear() without null checks.
     */
    public NounInfo() {
    vTypeName = new Vector();
    vSourceName = new Vector();
    vSTypeName = new Vector();
    vSSourceName = new Vector();
    vSNounName = new Vector();
    vSNounDesc = new Vector();
    vSNounUnit = new Vector();
    vSNounNo = new Vector();
    vDDate = new Vector();
    vDName = new Vector();
    vDValue = new Vector();
  }

  /**
   * 取值为词语类别表中的值
   * @return boolean： true--表示成功false--失败
   */
  public boolean getType(){
    ConnectionEx dbConn=null;
    Sqlca dbOper=null;
    String strSQL="";
    boolean success=true;
    try{
      dbConn=new ConnectionEx();
      dbOper=new Sqlca(dbConn);
      strSQL="select distinct term_type from term_def order by term_type";
      dbOper.setSql(strSQL);
      dbOper.execute();
      // Cleared only after the query succeeds, so an earlier failure leaves the previous contents
      // in place.
      vTypeName.clear();
      while(dbOper.next()){
        vTypeName.addElement(dbOper.getString(1));
      }
    }catch(Exception e){
      System.out.println("-----NounInfo.getType-----");
      success=false;
    }
    if(dbOper!=null){
      dbOper.closeAll();
    }
    return success;
  }
  /**
   * 取值为词语街查询的结果
   * @param typeName String：词语类别中特定的值
   * @param nounName String：模糊查询的词语名称
   * @param nounDesc String：模糊查询的词语描述
   * @return boolean：true-是否成功
   */
  public boolean getNounInfo(String typeName, String nounName,String nounDesc){
    ConnectionEx dbConn=null;
    Sqlca dbOper=null;
    String strSQL="";
    boolean success=true;
    try{
      dbConn=new ConnectionEx();
      dbOper=new Sqlca(dbConn);
      // The always-true "1=1" lets each optional filter below start with "and", whatever the
      // combination.
      strSQL="select term_type,term_name,term_desc from term_def where 1=1 ";
      // 查询条件以绑定参数传入，不拼接到SQL语句中
      Vector params=new Vector();
      // An empty string skips that filter. A null argument throws here, is caught below, and
      // returns false.
      if(!typeName.equals("")){
        strSQL+="and term_type=? ";
        params.addElement(typeName);
      }
      if(!nounName.equals("")){
        strSQL+="and term_name like ? ";
        // The wildcards make a contains-match. For example, nounName "ab" adds "and term_name like
        // ?" and binds "%ab%".
        params.addElement("%"+nounName+"%");
      }
      if(!nounDesc.equals("")){
        strSQL+="and term_desc like ? ";
        params.addElement("%"+nounDesc+"%");
      }
      strSQL+="order by term_type, term_name";
      // The statement text and every bound value pass through unicodeToGB, so they reach the
      // driver in the same byte-per-char form that Sqlca.setSql uses.
      PreparedStatement pstmt=dbConn.getConnection().prepareStatement(dbOper.unicodeToGB(strSQL));
      ResultSet rs=null;
      try{
        for(int i=0;i<params.size();i++){
          // The params are in the same order as the "?" placeholders appended above. JDBC indexes
          // start at 1, hence i+1.
          pstmt.setString(i+1, dbOper.unicodeToGB((String)params.elementAt(i)));
        }
        rs=pstmt.executeQuery();
        vSTypeName.clear();
        vSSourceName.clear();
        vSNounName.clear();
        vSNounDesc.clear();
        vSNounUnit.clear();
        vSNounNo.clear();
        // Each row appends one element to each of these three lists, so the same index in each
        // list refers to the same row.
        while(rs.next()){
          vSTypeName.addElement(columnValue(dbOper, rs, 1));
          vSNounName.addElement(columnValue(dbOper, rs, 2));
          vSNounDesc.addElement(columnValue(dbOper, rs, 3));
        }
      }finally{
        if(rs!=null){
          rs.close();
        }
        pstmt.close();
      }
    }catch(Exception e){
      System.out.println("-----NounInfo.get-----");
      success=false;
    }
    if(dbOper!=null){
      dbOper.closeAll();
    }
    return success;
  }

  /**
   * Matches Sqlca.getString: SQL NULL becomes "", other values are trimmed, then converted back
   * from the GB byte form.
   */
  private String columnValue(Sqlca dbOper, ResultSet rs, int index) throws SQLException {
    String value=rs.getString(index);
    if(rs.wasNull()||value==null){
      value="";
    }else{
      value=value.trim();
    }
    return dbOper.GBToUnicode(value);
  }
}
