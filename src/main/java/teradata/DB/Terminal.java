/*
 * Reads and edits two kinds of data: a device attribute catalogue (attributes and their enumerated
 * values) through the connection named "DM", and per-user column layouts in dwportal.user_terminal
 * through the default connection. Every public method follows the same pattern: it opens a
 * ConnectionEx, wraps it in a Sqlca, runs SQL text built by concatenation with each outside value
 * passed through escapeSql, copies rows into public fields or a returned list, and calls closeAll
 * in finally. Callers are expected to call a loader and then read the fields it filled. No method
 * reads another's fields, but getQueryDefaultProp and getQueryProp write the same ones, so
 * whichever ran last wins. In user_terminal, way_id '1' and '2' hold query layouts and '11' and
 * '12' hold display layouts; rows with user_id '-1' and way_id '0' or '10' hold the default
 * columns.
 */
package teradata.DB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Loads terminal attribute lists and per-user column layouts and keeps the results in public
 * fields for callers to read. On an exception a loader prints a banner and may leave its fields
 * partly filled; the boolean ones return false, and getEnumVal returns what it has read.
 */
public class Terminal implements Serializable
{

    //所有手机型号集合
    public Vector vPropID   = null;
    /**
     * Filled by getAllProp in step with vPropID, so index i of both vectors comes from the same
     * result row.
     */
    public Vector vPropName = null;

    //定制手机型号集合
    public Vector vWayPropID   = null;
    /**
     * Filled by getProp in step with vWayPropID. addProp and delProp change the table but not
     * these vectors, so getProp must run again before the change shows here.
     */
    public Vector vWayPropName = null;
    /**
     * Filled by getWayInfo; vWayID and vWayName are index-aligned pairs of way_id and way_name.
     */
    public Vector vWayID = null;
    public Vector vWayName = null;
    /**
     * getProp replaces this with a new Vector on every call, before any query runs, so it is empty
     * rather than stale if the first query fails.
     */
    public Vector _vWayName = null;

    //查询、显示列集合
    public Vector queryModeID = null;
    /**
     * Rebuilt by getQueryTabInfo; index 0 is always the synthetic "0" default entry, followed by
     * the user's own query ways.
     */
    public Vector queryModeName = null;
    /**
     * Rebuilt by getDispTabInfo; index 0 is always the synthetic "10" default entry.
     */
    public Vector dispModeID = null;
    public Vector dispModeName = null;

    //查询缺省列
    public Vector   qDefaultPropID   = null;
    /**
     * Written by both getQueryDefaultProp and getQueryProp, so it holds the columns of whichever
     * of the two ran last.
     */
    public Vector   qDefaultPropName = null;
    //查询默认列对应的枚举值名称及内容
    public ArrayList   qDPropInfo   = null;
    /**
     * After a load this refers only to the last row's map; the full result is qDPropInfo, whose
     * maps are keyed ATTRID, ATTRCD and ATTRVAL.
     */
    public HashMap   qDPropMap   = null;
    //全部属性信息集合
    public ArrayList attrList = null;
    /**
     * Like qDPropMap, this ends up as the last row's map; the complete result of getAllAttrInfo is
     * attrList.
     */
    public HashMap attrMap = null;
    //显示缺省列
    public Vector   dDefaultPropID   = null;
    /**
     * Filled by getDispDefaultProp from the rows with user_id '-1' and way_id '10'.
     */
    public Vector   dDefaultPropName = null;
    //显示方式1列表定制
    public Vector disp1PropID  = null;
    /**
     * Columns of the user's way '11', filled by getDispProp.
     */
    public Vector disp1PropName = null;
    //显示方式2列表定制
    public Vector disp2PropID  = null;
    /**
     * Columns of the user's way '12', filled by getDispProp in the same call as disp1PropID.
     */
    public Vector disp2PropName = null;
    //终端频段集合
    public ArrayList  termBandInfo = null;
    /**
     * getTermRelInfo adds one map per row to termBandInfo, keyed BAND_ID and BAND_NAME; this field
     * is left pointing at the last of them. The net-mode and customised pairs below work the same
     * way.
     */
    public HashMap termBand = null;
    //终端制式集合
    public ArrayList  termNetModeInfo = null;
    public HashMap termNetMode = null;
    //终端是否定制集合
    public ArrayList  termisCustInfo = null;
    public HashMap termisCust=null;

    //属性分类族表集合
    public Vector   vAttrID   = null;
    /**
     * Filled by getAttrInfo, and reset to empty vectors by setAttrVal.
     */
    public Vector   vAttrName = null;

    //属性分类列表集合
    public ArrayList attrConList = null;

    // 构造方法
    public Terminal()
    {
        // 初始化各属性集合
        vPropID      = new Vector();
        // Only these seven collections are created up front. getAllProp, getProp and getWayInfo
        // call clear() on theirs rather than assigning new ones, so they depend on this. Every
        // other field stays null until its loader assigns it.
        vPropName    = new Vector();
        vWayPropID   = new Vector();
        vWayPropName = new Vector();
        vWayID       = new Vector();
        vWayName     = new Vector();
        attrConList = new ArrayList();

    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value)
    {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b
        // becomes a''b. null passes through, and StringBuffer.append then writes the text "null"
        // into the SQL.
        return value == null ? null : value.replace("'", "''");
    }

    // 获得所有手机型号信息
    public boolean getAllProp()
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        boolean     success = true;

        try
        {
            dbConn = new ConnectionEx("DM");
            dbOper = new Sqlca(dbConn);

            // Only attributes whose val_typ_cd is 1, 2, 3 or 4 are listed. getAllAttrInfo uses the
            // wider filter val_typ_cd <> '0'.
            strSQL = "SELECT attrid, attr_nm FROM dwPData.tb_imei_device_attrb_info WHERE val_typ_cd IN (1,2,3,4) order by attrid ";
            dbOper.setSql(strSQL);
            dbOper.execute();

            // The vectors are cleared only after execute succeeds, so a failing query keeps the
            // previous contents. A failure while reading rows leaves them partly filled.
            vPropID.clear();
            vPropName.clear();//所有终端型号
            while (dbOper.next())
            {
                vPropID.addElement(dbOper.getString(1));
                vPropName.addElement(dbOper.getString(2));
            }
            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getAllProp-----");
            success = false;
        }
        finally
        {
            // This runs on every exit, including after an exception, so closeAll is reached twice
            // on the normal path: once in try and once here.
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    //获取终端相关频段,高低制式和是否定制信息。
    public boolean getTermRelInfo()
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        boolean     success = true;

        try
        {
            //对终端频段、网络高低制式和是否定制的信息进行装载
            termBandInfo = new ArrayList();
            termNetModeInfo = new ArrayList();
            termisCustInfo = new ArrayList();

            dbConn = new ConnectionEx("DM");
            dbOper = new Sqlca(dbConn);

            //查找频段信息
            strSQL = "SELECT attr_enum_val_cd,attr_enum_val "
                + "FROM dwPDATA.tb_imei_enum_value_code "
                + "WHERE attrid='006010' "
                + "ORDER BY attr_enum_val_cd";
            // The first lookup uses setSql then execute(); the next two pass the SQL straight to
            // execute(String). All three share one Sqlca, and each cursor is read to the end
            // before the next execute replaces it.
            dbOper.setSql(strSQL);
            dbOper.execute();

            while(dbOper.next())
            {
                // A fresh map is made for each row so every list entry is a separate object;
                // reusing one map would leave every entry equal to the last row.
                termBand = new HashMap();
                termBand.put("BAND_ID",dbOper.getString(1));
                termBand.put("BAND_NAME",dbOper.getString(2));
                termBandInfo.add(termBand);
            }

            //查找网络制式信息
            strSQL="SELECT attr_enum_val_cd,attr_enum_val " +
                "FROM dwPDATA.tb_imei_enum_value_code " +
                "WHERE attrid='001012' "+
                "ORDER BY attr_enum_val_cd";
            dbOper.execute(strSQL);
            while(dbOper.next())
            {
                termNetMode = new HashMap();
                termNetMode.put("NETMODE_ID",dbOper.getString(1));
                termNetMode.put("NETMODE_NAME",dbOper.getString(2));
                termNetModeInfo.add(termNetMode);
            }
            //查找定制信息
            strSQL="SELECT attr_enum_val_cd,attr_enum_val " +
                "FROM dwPDATA.tb_imei_enum_value_code " +
                "WHERE attrid='001008' "+
                "ORDER BY attr_enum_val_cd";
            dbOper.execute(strSQL);
            while(dbOper.next())
            {
                termisCust=new HashMap();
                termisCust.put("ISCUST_ID",dbOper.getString(1));
                termisCust.put("ISCUST_NAME",dbOper.getString(2));
                termisCustInfo.add(termisCust);
            }

            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getTermRelInfo-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    //获得该用户定制的所有手机型号信息
    public boolean getProp(String userID,String wayID)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        boolean     success = true;
        _vWayName = new Vector();
        try
        {
            // The no-argument ConnectionEx is used for dwportal tables; the attribute catalogue
            // methods pass "DM".
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);
            //获得方式名称
            strSQL = new StringBuffer("SELECT way_name,count(*) ")
                .append("FROM dwportal.user_terminal ")
                .append("WHERE user_id='").append(escapeSql(userID)).append("' ")
                .append("AND way_id='").append(escapeSql(wayID)).append("' ")
                .append("GROUP BY way_name")
                .toString();
            dbOper.execute(strSQL);
            while(dbOper.next())
            {
                _vWayName.addElement(dbOper.getString(1));
            }
            //获得定制内容
            strSQL = new StringBuffer("SELECT prop_id, prop_name ")
                     .append("FROM dwportal.user_terminal ")
                     .append("WHERE user_id='").append(escapeSql(userID)).append("' ")
                     .append("AND way_id='").append(escapeSql(wayID)).append("'")
                     .append("ORDER BY prop_id")
                     .toString();

            dbOper.execute(strSQL);

            // Cleared only after the content query has executed, so a failure in either query
            // keeps the earlier contents.
            vWayPropID.clear();
            vWayPropName.clear();

            while (dbOper.next())
            {
                vWayPropID.addElement (dbOper.getString (1));
                vWayPropName.addElement (dbOper.getString (2));
            }
            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getProp-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    // 增加该用户定制手机型号
    public boolean addProp(String userID,String wayID, String propID,
                           String propName)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        // count starts at 1, so if the count query returns no row the method takes the "already
        // set" branch and returns false without inserting.
        int         count = 1;
        boolean     success = true;
        int         nNum = 0;
        String      wayName = "";

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);
            //判断该终端型号是否已设置
            strSQL = new StringBuffer("SELECT count(*) ")
                .append ("FROM dwportal.user_terminal ")
                .append ("WHERE user_id = '").append (escapeSql(userID)).append ("' ")
                .append ("AND way_id = '").append (escapeSql(wayID)).append ("' ")
                .append ("AND prop_id = '").append (escapeSql(propID)).append ("'")
                .toString();
            dbOper.execute(strSQL);
            if (dbOper.next())
            {
              count = dbOper.getInt (1);
            }

            // Only a count of exactly 1 blocks the insert. A count of 0 proceeds, e.g. a new
            // prop_id under an existing way.
            if (count != 1)
            {
              //判断该方式中是否已有元素
              strSQL = new StringBuffer("SELECT  way_name,")
                  .append("COUNT(way_name) ")
                  .append("FROM dwportal.user_terminal ")
                  .append("WHERE user_id='").append(escapeSql(userID)).append("' ")
                  .append("AND way_id='").append(escapeSql(wayID)).append("' ")
                  .append("GROUP BY way_name")
                  .toString();
              dbOper.execute(strSQL);

              // If several way_name groups exist the loop keeps the last one read, so wayName and
              // nNum come from the same group.
              while (dbOper.next())
              {
                  wayName = dbOper.getString(1);
                  nNum = dbOper.getInt(2);
              }

              // When the user already has rows in this way, the stored name is reused so every row
              // of one way carries the same way_name.
              if (nNum > 0)
              {
                strSQL = new StringBuffer("INSERT INTO dwportal.user_terminal(")
                    .append("user_id, ")
                    .append("way_id, ")
                    .append("way_name, ")
                    .append("prop_id, ")
                    .append("prop_name) ")
                    .append("VALUES('")
                    .append(escapeSql(userID)).append("','")
                    .append(escapeSql(wayID)).append("','")
                    .append(escapeSql(wayName)).append("','")
                    .append(escapeSql(propID)).append("','")
                    .append(escapeSql(propName)).append("')")
                    .toString();
              }
              else
              {
                // With no existing rows a default name is chosen: "11" gets 显示方式1 and every other
                // wayID gets 显示方式2, query ways '1' and '2' included. A null wayID reaching this
                // line throws, and the catch returns false.
                if (wayID.equals("11"))
                {
                    wayName = "显示方式1";
                }
                else
                {
                    wayName = "显示方式2";
                }
                strSQL = new StringBuffer("INSERT INTO dwportal.user_terminal(")
                    .append("user_id, ")
                    .append("way_id, ")
                    .append("way_name, ")
                    .append("prop_id, ")
                    .append("prop_name) ")
                    .append("VALUES('")
                    .append(escapeSql(userID)).append("','")
                    .append(escapeSql(wayID)).append("','")
                    .append(wayName).append("','")
                    .append(escapeSql(propID)).append("','")
                    .append(escapeSql(propName)).append("')")
                    .toString();
              }

              dbOper.execute(strSQL);
            }
            else
            {
              // A false return therefore means either that the row already exists or that a
              // database call failed; the return value alone does not tell them apart.
              success = false;
            }
            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----addProp-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    // 删除该用户定制手机型号
    public boolean delProp(String userID,String wayID, String propID)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        boolean     success = true;

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // Removes every row matching all three keys. A delete that matches nothing still
            // returns true.
            strSQL = new StringBuffer("DELETE FROM dwportal.user_terminal ")
                .append("WHERE user_id='").append(escapeSql(userID)).append("' ")
                .append("AND way_id='").append(escapeSql(wayID)).append("' ")
                .append("AND prop_id='").append(escapeSql(propID)).append("'")
                .toString();
            dbOper.setSql(strSQL);
            dbOper.execute();
            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----delProp-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    // 取出终端显示方式对应名称信息
    public boolean getWayInfo(String inUserID, String inWayID)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        boolean     success = true;
        String wayID = "";

        // "1" selects the two query ways and "2" the two display ways. For any other value wayID
        // stays empty and the IN list in the SQL is empty.
        if ("1".equals(inWayID))
        {
            wayID = "'1','2'";
        }
        else if ("2".equals(inWayID))
        {
            wayID = "'11','12'";
        }

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // wayID is appended without escapeSql because it only ever holds one of the two
            // literal lists built above.
            strSQL = new StringBuffer("SELECT distinct way_id,way_name ")
                .append("FROM dwportal.user_terminal ")
                .append("WHERE way_id in (").append(wayID).append(") ")
                .append("AND user_id='").append(escapeSql(inUserID)).append("' ")
                .append("ORDER BY way_id")
                .toString();
            dbOper.setSql(strSQL);
            dbOper.execute();

            // As in getAllProp, the vectors are cleared only after execute succeeds.
            vWayID.clear();
            vWayName.clear();

            while (dbOper.next())
            {
                vWayID.addElement (dbOper.getString (1));
                vWayName.addElement (dbOper.getString (2));
            }

            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getWayInfo-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    // 修改终端显示方式对应名称信息
    public boolean updateWayInfo(String inUserID, String inWayName1, String inWayName2,String inWayID)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        boolean     success = true;
        String wayID = "";

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // A null or blank name skips its UPDATE, so a caller can rename just one of the pair.
            if (inWayName1 != null && inWayName1.trim().length() > 0)
            {
                // inWayID "1" targets query ways '1' and '2'; anything else, null included,
                // targets display ways '11' and '12'. Both name arguments always go to the same
                // pair.
                if (inWayID != null && inWayID.equals("1"))
                {
                    strSQL = new StringBuffer("UPDATE dwportal.user_terminal ")
                        .append("SET way_name = '").append(escapeSql(inWayName1)).append("' ")
                        .append("WHERE user_id = '").append(escapeSql(inUserID)).append("' ")
                        .append("AND way_id = '1'")
                        .toString();
                }
                else
                {
                    strSQL = new StringBuffer("UPDATE dwportal.user_terminal ")
                       .append("SET way_name = '").append(escapeSql(inWayName1)).append("' ")
                       .append("WHERE user_id = '").append(escapeSql(inUserID)).append("' ")
                       .append("AND way_id = '11'")
                       .toString();
                }
                // Each UPDATE is executed as soon as it is built, so when the second one fails the
                // first has already been sent.
                dbOper.setSql(strSQL);
                dbOper.execute();
            }

            if (inWayName2 != null && inWayName2.trim().length() > 0)
            {
                if (inWayID != null && inWayID.equals("1"))
                {
                    strSQL = new StringBuffer("UPDATE dwportal.user_terminal ")
                        .append("SET way_name = '").append(escapeSql(inWayName2)).append("' ")
                        .append("WHERE user_id = '").append(escapeSql(inUserID)).append("' ")
                        .append("AND way_id = '2'")
                        .toString();
                }
                else
                {
                    strSQL = new StringBuffer("UPDATE dwportal.user_terminal ")
                       .append("SET way_name = '").append(escapeSql(inWayName2)).append("' ")
                       .append("WHERE user_id = '").append(escapeSql(inUserID)).append("' ")
                       .append("AND way_id = '12'")
                       .toString();
                }
                dbOper.setSql(strSQL);
                dbOper.execute();
            }

            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getWayInfo-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    // 获得用户的所有查询方式信息
    public boolean getQueryTabInfo(String inUserID)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        boolean     success = true;

        // Replaced before the try, so after a failure these are empty or partial, never stale.
        queryModeID = new Vector();
        queryModeName = new Vector();
        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            strSQL = new StringBuffer("SELECT DISTINCT way_id,way_name ")
                .append("FROM user_terminal ")
                .append("WHERE way_id in ('1','2') and user_id='")
                .append(escapeSql(inUserID)).append("'")
                .toString();
            // No ORDER BY is given, so the order of the user's entries after index 0 is whatever
            // the database returns.
            dbOper.execute(strSQL);

            // The default entry is added before reading rows, so it stays at index 0 even when the
            // user has no query ways.
            queryModeID.add("0");
            queryModeName.addElement("默认查询方式");
            while (dbOper.next())
            {
                queryModeID.addElement(dbOper.getString(1));
                queryModeName.addElement(dbOper.getString(2));
            }

            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getQueryTabInfo-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    // 获得用户的所有显示方式信息
    public boolean getDispTabInfo(String inUserID)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        boolean     success = true;

        dispModeID = new Vector();
        dispModeName = new Vector();

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            strSQL = new StringBuffer("SELECT DISTINCT way_id,way_name ")
                .append("FROM dwportal.user_terminal ")
                .append("WHERE way_id in ('11','12') and user_id='")
                .append(escapeSql(inUserID)).append("'")
                .toString();
            dbOper.execute(strSQL);

            // "10" is the display counterpart of the "0" query default above.
            dispModeID.add("10");
            dispModeName.addElement("默认显示方式");
            while (dbOper.next())
            {
                dispModeID.addElement(dbOper.getString(1));
                dispModeName.addElement(dbOper.getString(2));
            }

            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getDispTabInfo-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    // 获得查询缺省列
    public boolean getQueryDefaultProp()
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        String      propID  = "";
        String      propName  = "";
        String      subStr  = "";
        boolean     success = true;

        qDefaultPropID   = new Vector();
        qDefaultPropName = new Vector();
        ConnectionEx mdbConn = null;
        Sqlca mdbOper = null;

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // user_id '-1' with way_id '0' holds the default query columns shared by all users.
            strSQL = "SELECT prop_id,prop_name FROM dwportal.user_terminal "
                     + "WHERE user_id='-1' AND way_id='0' ORDER BY prop_id";

            dbOper.execute(strSQL);

            while (dbOper.next())
            {
                propID = dbOper.getString (1);
                propName = dbOper.getString (2);

                // Builds a quoted, comma-separated list for the IN clause below, e.g. prop IDs a
                // and b'c give 'a','b''c'. With no default rows the list stays empty.
                if (subStr.length()  ==  0)
                {
                    subStr = new StringBuffer("'").append(escapeSql(propID)).append("'").toString();
                }
                else
                {
                    subStr += ",'" + escapeSql(propID) + "'";
                }

                qDefaultPropID.addElement(propID);
                qDefaultPropName.addElement(propName);
            }
            dbOper.closeAll();

            // A second connection is needed because the enum values live in the "DM" catalogue,
            // while the column list came from the default connection.
            mdbConn = new ConnectionEx("DM");
            mdbOper = new Sqlca(mdbConn);
            qDPropInfo = new ArrayList();
            // SELECT * is read by position as attrid, code and value. That is the same column
            // order setAttrVal uses when it inserts without a column list.
            strSQL= new StringBuffer("SELECT * FROM dwPDATA.tb_imei_enum_value_code WHERE attrid IN(")
                .append(subStr).append(") ORDER BY attrid,attr_enum_val_cd").toString();

            mdbOper.execute(strSQL);
            while(mdbOper.next())
            {
                qDPropMap = new HashMap();
                qDPropMap.put("ATTRID",mdbOper.getString(1));
                qDPropMap.put("ATTRCD",mdbOper.getString(2));
                qDPropMap.put("ATTRVAL",mdbOper.getString(3));
                qDPropInfo.add(qDPropMap);
            }
            mdbOper.closeAll();

        }
        catch (Exception e)
        {
            System.out.println("-----getQueryDefaultProp Error-----");
            success = false;
        }
        finally
        {
            // Both statements are closed here because either query can be the one that failed.
            if (dbOper != null) dbOper.closeAll();
            if (mdbOper != null) mdbOper.closeAll();
        }

        return success;
    }

    // 获得某种查询方式的查询列信息
    public boolean getQueryProp(String inUserID, String inWayID)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        String      propID  = "";
        String      propName  = "";
        String      subStr  = "";
        boolean     success = true;

        // These are the same fields getQueryDefaultProp fills. This method loads one user's way
        // instead of the shared defaults, with the same two-step lookup.
        qDefaultPropID   = new Vector();
        qDefaultPropName = new Vector();
        ConnectionEx mdbConn = null;
        Sqlca mdbOper = null;
        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            strSQL = new StringBuffer("SELECT prop_id,prop_name ")
                .append("FROM dwportal.user_terminal ")
                .append("WHERE user_id='")
                .append(escapeSql(inUserID)).append("' AND way_id='")
                .append(escapeSql(inWayID)).append("' ")
                .append("ORDER BY prop_id")
                .toString();

            dbOper.execute(strSQL);

            while (dbOper.next())
            {
                propID = dbOper.getString (1);
                propName = dbOper.getString (2);

                if (subStr.length() == 0)
                {
                    subStr = new StringBuffer("'").append(escapeSql(propID)).append("'").toString();
                }
                else
                {
                    subStr += ",'" + escapeSql(propID) + "'";
                }
                qDefaultPropID.addElement(propID);
                qDefaultPropName.addElement(propName);
            }

            dbOper.closeAll();
            //存获得属性标示信息序列
            mdbConn = new ConnectionEx("DM");
            mdbOper = new Sqlca(mdbConn);
            qDPropInfo = new ArrayList();
            strSQL= new StringBuffer("SELECT * FROM dwPDATA.tb_imei_enum_value_code WHERE attrid IN(")
                .append(subStr).append(") ORDER BY attrid,attr_enum_val_cd").toString();
            // Rows come back ordered by attrid and then code, so the values of one attribute sit
            // together in qDPropInfo.
            mdbOper.execute(strSQL);
            while(mdbOper.next())
            {
                qDPropMap = new HashMap();
                qDPropMap.put("ATTRID",mdbOper.getString(1));
                qDPropMap.put("ATTRCD",mdbOper.getString(2));
                qDPropMap.put("ATTRVAL",mdbOper.getString(3));
                qDPropInfo.add(qDPropMap);
            }
            mdbOper.closeAll();

        }
        catch (Exception e)
        {
            System.out.println("-----getQueryProp Error-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
            if (mdbOper != null) mdbOper.closeAll();
        }

        return success;
    }

    // 获得显示缺省列
    public boolean getDispDefaultProp()
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        String      propID  = "";
        String      propName  = "";
        String      subStr  = "";
        boolean     success = true;

        dDefaultPropID   = new Vector();
        dDefaultPropName = new Vector();

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            // way_id '10' with user_id '-1' is the display counterpart of the default query
            // columns.
            strSQL = "SELECT prop_id,prop_name FROM dwportal.user_terminal "
                     + "WHERE user_id='-1' AND way_id='10' ORDER BY prop_id";
            dbOper.execute(strSQL);

            while (dbOper.next())
            {
                propID = dbOper.getString (1);
                propName = dbOper.getString (2);

                dDefaultPropID.addElement(propID);
                dDefaultPropName.addElement(propName);
            }

            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getDispDefaultProp-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    // 获得显示方式1和显示方式2的显示列信息
    public boolean getDispProp(String inUserID)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        String      subStr  = "";
        boolean     success = true;

        // All four vectors are replaced up front, so a failure in the second query leaves disp1
        // filled and disp2 empty or partial.
        disp1PropID = new Vector();
        disp1PropName = new Vector();
        disp2PropID = new Vector();
        disp2PropName = new Vector();

        try
        {
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);

            strSQL = new StringBuffer("SELECT prop_id,prop_name ")
                .append("FROM dwportal.user_terminal ")
                .append("WHERE user_id='")
                .append(escapeSql(inUserID)).append("' AND way_id='11' ")
                .append("ORDER BY prop_id")
                .toString();
            dbOper.execute(strSQL);

            while (dbOper.next())
            {
                disp1PropID.addElement(dbOper.getString (1));
                disp1PropName.addElement(dbOper.getString (2));
            }

            strSQL = new StringBuffer("SELECT prop_id,prop_name ")
                .append("FROM dwportal.user_terminal ")
                .append("WHERE user_id='")
                .append(escapeSql(inUserID)).append("' AND way_id='12' ")
                .append("ORDER BY prop_id")
                .toString();
            // The way '11' cursor has been fully read at this point, so reusing dbOper for way
            // '12' loses nothing.
            dbOper.execute(strSQL);

            while (dbOper.next())
            {
                disp2PropID.addElement(dbOper.getString (1));
                disp2PropName.addElement(dbOper.getString (2));
            }

            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getDispDefaultProp-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    // 把浮点数转换成保留两位小数的字符串
    public static String floatToStr(float f)
    {
      // Positive values are split into integer and hundredths parts, with rounding decided by the
      // thousandths digit alone, e.g. 7.0625 gives intPart 7, fracPart 6 and a thousandths digit
      // of 2, so the result is "7.06".
      if(f>0)
      {
        int intPart = (int) f;                      //整数部分
        // The cast truncates, so this is the hundredths value without rounding. Values above
        // Integer.MAX_VALUE clamp in the int cast.
        int fracPart = (int) (((f*100)) % 100);     //小数部分
        // A thousandths digit of 5 or more rounds up, e.g. 3.996: fracPart 99, thousandths digit
        // 6, so fracPart becomes 100.
        if (((f *1000) %10) >=5) fracPart++;        //小数的千分位进位
        // A carry of 100 moves into the integer part, so 3.996 becomes 4 and 0, giving "4.00".
        if (fracPart == 100){intPart++;fracPart = 0;} //小数进位
        // A single-digit fracPart needs a leading zero, or 7.06 would print as "7.6".
        if (fracPart<10)                            //小数十分位为0
          return Integer.toString(intPart)+ ".0" + Integer.toString(fracPart);
        else
          return Integer.toString(intPart)+ "." + Integer.toString(fracPart);
      }
      else
      {
        // Negatives are formatted by their absolute value with a minus sign, e.g. -7.0625 gives
        // "-7.06". Zero, and NaN (which fails both comparisons), give "0.00".
        if(f<0) return ("-"+floatToStr(-1*f));
        else    return ("0.00");
      }
    }

    //获得每个终端属性ID对应的属性说明
    public boolean getAttrInfo()
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        boolean     success = true;

        vAttrID = new Vector();
        vAttrName = new Vector();

        try
        {
            dbConn = new ConnectionEx("DM");
            dbOper = new Sqlca(dbConn);

            // The join limits the list to attributes that have at least one enum value, and
            // DISTINCT collapses their many value rows into one entry each.
            strSQL = "SELECT DISTINCT A.attrid,B.attr_nm "
                     + "FROM dwPDATA.tb_imei_enum_value_code A JOIN dwPDATA.tb_imei_device_attrb_info B ON A.attrid=B.attrid ORDER BY A.attrid ";
            dbOper.execute(strSQL);

            while (dbOper.next())
            {
                vAttrID.addElement(dbOper.getString (1));
                vAttrName.addElement(dbOper.getString (2));
            }

            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----getAttrInfo Error-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    //为某种属性新增一个枚举值
    public boolean setAttrVal(String inAttrID,String inAttrName)
    {
        ConnectionEx    dbConn  = null;
        Sqlca        dbOper  = null;
        String      strSQL  = "";
        String      nAttrValID = "";
        String      tempStr = "";
        boolean     success = true;

        // Calling this empties the vAttrID and vAttrName that getAttrInfo filled, so callers must
        // reload them afterwards.
        vAttrID = new Vector();
        vAttrName = new Vector();

        try
        {
            dbConn = new ConnectionEx("DM");
            dbOper = new Sqlca(dbConn);

            strSQL = new StringBuffer("SELECT max(attr_enum_val_cd) ")
                .append("FROM dwPDATA.tb_imei_enum_value_code ")
                .append("WHERE attrid='")
                .append(escapeSql(inAttrID)).append("'")
                .toString();

            dbOper.execute(strSQL);
            // An aggregate query returns a single row, so the loop keeps that row's max value.
            while (dbOper.next())
            {
                nAttrValID = dbOper.getString(1);
            }

            //取最大编码加1后的末三位作为新序号
            if (!nAttrValID.equals(""))
            {
                // parseInt drops leading zeros, so the sum has fewer digits than the stored code.
                // Taking only the last three digits recovers the sequence part. A sum shorter than
                // three digits makes substring throw, and the catch returns false.
                tempStr = String.valueOf(Integer.parseInt(nAttrValID)+1);
                tempStr = tempStr.substring(tempStr.length()-3);
            }

            // The new code is the attribute ID plus the three-digit sequence, e.g. 001001 + 006 =
            // 001001006. When the attribute has no value yet (max comes back ""), tempStr stays
            // empty and the code is the bare attribute ID.
            nAttrValID = inAttrID + tempStr;

            //写入新的枚举值
            strSQL = new StringBuffer("INSERT INTO dwPDATA.tb_imei_enum_value_code ")
                .append("VALUES('").append(escapeSql(inAttrID)).append("','")
                .append(escapeSql(nAttrValID)).append("','")
                .append(escapeSql(inAttrName)).append("')")
                .toString();

            // The INSERT gives no column list, so it relies on the table's column order being
            // attrid, code, value.
            dbOper.execute(strSQL);
            dbOper.closeAll();
        }
        catch (Exception e)
        {
            System.out.println("-----setAttrVal Error-----");
            success = false;
        }
        finally
        {
            if (dbOper != null) dbOper.closeAll();
        }

        return success;
    }

    //得到全部属性的信息
    //通过列表的形式存放起来
    public boolean getAllAttrInfo()
    {
      ConnectionEx    dbConn  = null;
      Sqlca        dbOper  = null;
      String      strSQL  = "";
      boolean     success = true;

      attrList = new ArrayList();

      try
      {
        dbConn = new ConnectionEx("DM");
        dbOper = new Sqlca(dbConn);

        // val_typ_cd <> '0' includes every non-zero type, wider than the 1–4 filter in getAllProp.
        // ORDER BY 1 sorts by attrid.
        strSQL = "SELECT attrid,attr_nm,val_typ_cd FROM dwPDATA.tb_imei_device_attrb_info WHERE val_typ_cd<>'0' ORDER BY 1 ";
        dbOper.execute(strSQL);

        while (dbOper.next())
        {
          attrMap = new HashMap();
          attrMap.put("ATTRID",dbOper.getString(1));
          attrMap.put("ATTR_NM",dbOper.getString(2));
          attrMap.put("VAL_TYP_CD",dbOper.getString(3));
          attrList.add(attrMap);
        }
        dbOper.closeAll();
      }
      catch (Exception e)
      {
        System.out.println("-----getAttrInfo Error-----");
        success = false;
      }
      finally
      {
        if (dbOper != null) dbOper.closeAll();
      }

      return success;
    }

    /**
     * Returns a new list on every call, never null. Each element is a map keyed ATTR_ENUM_VAL_CD
     * and ATTR_ENUM_VAL, ordered by code.
     */
    public ArrayList getEnumVal(String attrid)
    {
      ConnectionEx    dbConn  = null;
      Sqlca        dbOper  = null;
      String      strSQL  = "";

      ArrayList    attrEnumList = new ArrayList();
      HashMap    attrEnumMap = null;
      try
      {
        dbConn = new ConnectionEx("DM");
        dbOper = new Sqlca(dbConn);

        strSQL = new StringBuffer("SELECT attr_enum_val_cd,attr_enum_val ")
            .append("FROM dwPDATA.tb_imei_enum_value_code ")
            .append("WHERE attrid = '").append(escapeSql(attrid)).append("' ")
            .append("ORDER BY 1 ")
            .toString();

        dbOper.execute(strSQL);

        while (dbOper.next())
        {
          attrEnumMap = new HashMap();
          attrEnumMap.put("ATTR_ENUM_VAL_CD",dbOper.getString(1));
          attrEnumMap.put("ATTR_ENUM_VAL",dbOper.getString(2));
          attrEnumList.add(attrEnumMap);
        }
        dbOper.closeAll();
      }
      catch (Exception e)
      {
        System.out.println("-----getEnumVal Error-----");
        // On failure the rows read so far are returned, so an empty list can mean either no values
        // or a failed query.
        return attrEnumList;
      }
      finally
      {
        if (dbOper != null) dbOper.closeAll();
      }

    return attrEnumList;
    }

    public static void main(String[] args)
    {
        Terminal term = new Terminal();

        // Running main inserts a real enum value into the catalogue table through setAttrVal. It
        // is not a read-only check.
        term.setAttrVal("001001","2400");

    }
}
