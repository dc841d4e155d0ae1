/*
 * Builds a numbered menu tree from SQL rows. The constructor runs its query once through getCount
 * to size strGroup. searchMenu copies each row of a second query into strGroup, and that query
 * must return the same number of rows. createMenu0 reads column 1 of every strGroup row, so
 * searchMenu has to fill all of them first. It then appends each descendant of one menu ID, with a
 * dotted level number, to the public Vectors.
 */
package teradata.DB;

import java.util.Vector;

public class group {
	public Vector vMenu = new Vector(), //菜单名称
				  vMenu_id = new Vector(), //菜单ID
				  vModule_id = new Vector(), //模块ID
				  vParentMenu_id = new Vector(), //父菜单ID 
				  vMenu_desc = new Vector(), //菜单描述
				  vModuleURL = new Vector(),
				  vModuleName = new Vector(), 				 
				  vLayer	= new Vector(),
				  vLevel	= new Vector(), 	
				  vURL = new Vector();
	public int iCount = 0;
	public String [][] strGroup = null;					  
	public int iTempCount = 0;
	String sqlStr = null;
	String nowID = "";
	
/*====================================
构造函数
======================================*/	
	public group(String sqlStr){
		this.sqlStr= sqlStr;
		// Each row has 10 columns, and searchMenu fills columns 0 to 6.
		strGroup = new String[getCount(this.sqlStr)][10];
	}
	/*-----------------------------------
	查询菜单条数
	-------------------------------------*/
	public int getCount(String sqlStr){
		try{
			ConnectionEx connect = new ConnectionEx();
			Sqlca sqlca = new Sqlca(connect);
			sqlca.setSql(sqlStr);
			sqlca.execute();
			// If the query fails, iCount keeps its previous value, which is 0 for a new object,
			// and strGroup is then empty.
			iCount = sqlca.rowCount();
			sqlca.closeAll();
			connect.close();
		}catch(Exception sqle){
			InfoLog.writeLog("group类：getCount查询记录行数失败");	
		}			
		
		return iCount;
	}
	/*----------------------------------
	查询菜单
	-----------------------------------*/
	public void searchMenu(String strSQL){
		String strMenuId = "" ;
		String strParentId = "" ;
		String strModuleId = "" ;
		String strMenuName = "" ;
		String strMenuDesc = "" ;
		String strModuleName = "" ;
		String strModuleURL = "" ;
		try{
			int rowCount = iCount;			
			
			ConnectionEx dbConn = new ConnectionEx();
			Sqlca dbOper = new Sqlca(dbConn);		
			dbOper.setSql(strSQL);
			dbOper.execute();
			// The query must supply the columns menu_parent_id, menu_name, menu_id, MID,
			// menu_desc, module_name and MURL.
			while(dbOper.next()){
					strParentId = dbOper.getString("menu_parent_id");
					strMenuName = dbOper.getString("menu_name");
					strMenuId   = dbOper.getString("menu_id");
					strModuleId = dbOper.getString("MID");
					strMenuDesc = dbOper.getString("menu_desc") ;
					strModuleName = dbOper.getString("module_name") ;
					strModuleURL = dbOper.getString("MURL") ;
					// Rows are stored from the end backward. With iCount 3, the first result row
					// goes to index 2 and the last to index 0, so strGroup holds the results in
					// reverse order.
					rowCount = rowCount -1;
					strGroup[rowCount][0] = strMenuName ;
					strGroup[rowCount][1] = strMenuId ;
					strGroup[rowCount][2] = strParentId ;
					strGroup[rowCount][3] = strModuleId ;
					strGroup[rowCount][4] = strMenuDesc ;
					strGroup[rowCount][5] = strModuleName ;
					strGroup[rowCount][6] = strModuleURL ;
			}
			dbOper.closeAll();
			dbConn.close();	
		}catch(Exception e){
			InfoLog.writeLog("group类：searchMenu查询菜单失败");			
		}	
	}
//===================================================================
// create menu
//===================================================================	
	public void createMenu0(String parentMenuID, String levelID){
	    int len = 0, i = 0, k = 0;
	    int[] deep = new int[27];
			
	    for(k=0;k<(strGroup.length);k++){
		// A row is a descendant if its menu ID starts with parentMenuID and is longer. With parent
		// 01, the rows 0101 and 010203 match, but 01 and 02 do not.
		if( strGroup[k][1].indexOf(parentMenuID) == 0 && (! strGroup[k][1].equals(parentMenuID)) ){
		    vMenu.addElement(strGroup[k][0]);   //菜单名称 
		    vMenu_id.addElement(strGroup[k][1]); //菜单ID
		    vParentMenu_id.addElement(strGroup[k][2]); //父菜单ID
		    vModule_id.addElement(strGroup[k][3]); //模块ID
		    vMenu_desc.addElement(strGroup[k][4]); //菜单说明
		    vLayer.addElement("0"); //初始化层号为0
		    // Each level adds two characters to the ID, so len is the depth below the parent: 0101
		    // under 01 gives 1, and 010203 gives 2. deep counts siblings at each depth, and
		    // clearing the deeper counters makes a new branch start again from 1. len must stay
		    // below 27, the size of deep.
		    len = (strGroup[k][1].length()-parentMenuID.length())/2;
		    deep[len]++;
		    for(i=len+1;i<deep.length;i++) deep[i]=0; //下级计数按父菜单重新开始
		    nowID = levelID;
		    for(i=0;i<len;i++){
			// With levelID 3, scanning 0101, then 010101, then 0102 yields the levels 3.1, 3.1.1
			// and 3.2.
			nowID += "."+Integer.toString(deep[i+1]);
		    }
			vLevel.addElement(nowID);
			 vModuleName.addElement(strGroup[k][5]); //组件名
			 vModuleURL.addElement(strGroup[k][6]); //组件地址
		    }
		}
	}	
}
