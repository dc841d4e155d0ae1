/*
 * Builds the menu list shown to a user. If the user has personal rows in balance_user_menu, those
 * rows are used. Otherwise the menus of every role in roleID are used, joined to module names and
 * URLs. The chosen SQL goes to group, and its result vectors are copied into the public parallel
 * fields.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class Balance{
	
	public Vector		vMenuID		= null;
	public Vector		vMenuName	= null;
	public Vector		vModuleID	= null;
	public Vector		vModuleName	= null;
	public Vector		vModuleURL	= null;
	public Vector		vLayer		= null;
	public Vector		vLevel		= null;
	
	// 转义SQL字符串字面量中的单引号
	private static String escapeSql( String value ){
		return value == null ? null : value.replace( "'", "''" );
	}
	
	public boolean getMenu( String roleID, String userID ){
		ConnectionEx	dbConn		= null;
		Sqlca			dbOper		= null;
		String			strSQL		= "";
		group			gMenu		= null;
		StringTokenizer st			= null;
		boolean			success		= true;
		int				roleNum		= 0;

		try{
			dbConn	= new ConnectionEx();
			dbOper	= new Sqlca( dbConn );
			
			strSQL	= new StringBuffer( "SELECT menu_id FROM balance_user_menu " )
					  .append( "WHERE user_id='" )
					  .append( escapeSql( userID ) ).append( "'" ).toString();
			dbOper.setSql( strSQL );
			dbOper.execute();

			// The first row is read only to test whether the user has any personal menu.
			if( !dbOper.next() ){

				// Opening the condition with role_id='' lets every role be appended as an OR term,
				// and it still gives valid SQL when there are no roles. For example, "_1;_4;"
				// produces (role_id='' OR role_id ='1' OR role_id ='4' ). A null roleID throws
				// here, and the method returns false.
				strSQL		= "SELECT DISTINCT menu_parent_id, menu_name, menu_id, " +
							  "balance_role_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL " +
							  "FROM balance_role_menu LEFT OUTER JOIN balance_module_define " +
							  "ON balance_role_menu.module_id=balance_module_define.module_id " +
							  "WHERE (role_id='' ";
				st			= new StringTokenizer( roleID, ";" );
				roleNum		= st.countTokens();
				for( int i=0; i<roleNum; i++ ){
					strSQL	= strSQL + "OR role_id ='" +escapeSql( st.nextToken().substring( 1 ) )+ "' ";
				}
				strSQL		= strSQL + ") ORDER BY menu_id DESC";
			}
			else{

				strSQL		=  new StringBuffer( "SELECT menu_parent_id, menu_name, menu_id, " )
							   .append( "balance_user_menu.module_id AS MID, menu_desc, module_name, module_url AS MURL " )
							   .append( "FROM balance_user_menu LEFT OUTER JOIN balance_module_define " )
							   .append( "ON balance_user_menu.module_id=balance_module_define.module_id " )
							   .append( "WHERE user_id='" )
							   .append( escapeSql( userID ) )
							   .append( "' " )
							   .append( "ORDER BY menu_id DESC" ).toString();
				
			}
			// The same SQL text is passed both to the constructor and to searchMenu before
			// createMenu0 is called.
			gMenu	= new group( strSQL );
			gMenu.searchMenu( strSQL );
			gMenu.createMenu0( "00", "0" );
			// Each field receives a new Vector holding group's elements, so each getMenu call
			// replaces the lists from the previous call.
			vMenuID		= new Vector( gMenu.vMenu_id );
			vMenuName	= new Vector( gMenu.vMenu );
			vModuleID	= new Vector( gMenu.vModule_id );
			vModuleName	= new Vector( gMenu.vModuleName );
			vModuleURL	= new Vector( gMenu.vModuleURL );
			vLayer		= new Vector( gMenu.vLayer );
			vLevel		= new Vector( gMenu.vLevel );
			
		}
		catch( Exception e ){
			System.out.println( "-----balance.getMenu-----" );
			success	= false;
		}
		if (dbOper != null) dbOper.closeAll();
				
		return success;
	}
}
