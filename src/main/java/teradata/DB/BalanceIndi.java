/*
 * Builds a menu tree from role menus only, then marks which of those menus the user has personally
 * selected, for display as checkboxes. setMenu replaces that selection with rows copied from
 * balance_default_menu.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class BalanceIndi{
	
	public Vector	vMenuID		= null;
	public Vector	vMenuName	= null;
	public Vector	vMenuSel	= null;
	public Vector	vModuleID	= null;
	public Vector	vLevel		= null;
	public Vector	vLayer		= null;
	
	// 转义SQL字符串字面量中的单引号
	private static String escapeSql( String value ){
		return value == null ? null : value.replace( "'", "''" );
	}
	
	public boolean getMenu( String roleID, String userID ){
		ConnectionEx	dbConn		= null;
		Sqlca			dbOper		= null;
		String			strSQL		= "";
		group			gMenu		= null;
		int				roleNum		= 0;
		StringTokenizer	st			= null;
		boolean			success		= true;

		// Reset on each call. After a successful run it is parallel to vMenuID, holding "checked"
		// or "" for each entry.
		vMenuSel	= new Vector();
		
		try{
			dbConn	= new ConnectionEx();
			dbOper	= new Sqlca( dbConn );

			// menu_name is aliased as module_name and MURL, so the result has the same column
			// names as the query in Balance.
			strSQL	= "SELECT DISTINCT menu_parent_id, menu_name, menu_id, " +
					  "module_id AS MID, menu_desc, menu_name AS module_name, menu_name AS MURL " +
					  "FROM balance_role_menu " +
					  "WHERE (role_id='' ";
			// Builds the same role_id='' OR ... condition as Balance. "_2;" contributes role_id
			// ='2'.
			st		= new StringTokenizer( roleID, ";" );
			roleNum = st.countTokens();
			for( int i=0; i<roleNum; i++ ){
				strSQL	= strSQL + "OR role_id ='" +escapeSql( st.nextToken().substring( 1 ) )+ "' ";
			}
			strSQL	= strSQL + ") ORDER BY menu_id DESC";

			gMenu	= new group( strSQL );
			gMenu.searchMenu( strSQL );
			gMenu.createMenu0( "00", "0" );
			vMenuID		= new Vector( gMenu.vMenu_id );
			vMenuName	= new Vector( gMenu.vMenu );
			vModuleID	= new Vector( gMenu.vModule_id );
			vLayer		= new Vector( gMenu.vLayer );
			vLevel		= new Vector( gMenu.vLevel );
			
			strSQL	= new StringBuffer( "SELECT menu_id FROM balance_user_menu " )
					  .append( "WHERE user_id='" )
					  .append( escapeSql( userID ) )
					  .append( "' " )
					  .append( "ORDER BY menu_id ASC" ).toString();
			dbOper.setSql( strSQL );
			dbOper.execute();

			String	temp	= "";
			while( dbOper.next() ){
				// The ids are joined as "_3;_12;". The delimiters keep menu 1 from matching: "_1;"
				// is not found in "_12;".
				temp		= temp + "_" + dbOper.getString( "menu_id" ) + ";";
			}
			for( int i=0; i<vMenuID.size(); i++ ){
				if( temp.indexOf( "_" + vMenuID.get( i ).toString() + ";" )>= 0 )
					vMenuSel.addElement( "checked" ); 
				else
					vMenuSel.addElement( "" );
			} 
		}
		catch( Exception e ){
			System.out.println( "-----BalanceIndi.getMenu-----" );
			success	= false;
		}
		if (dbOper != null) dbOper.closeAll();
		
		return success;
	}
	
	/**
	 * Replaces all of the user's menu rows: deletes them, then copies the chosen menus from
	 * balance_default_menu. An empty or null menuID leaves only rows with an empty menu_id.
	 */
	public boolean setMenu( String userID, String[] menuID ){
		ConnectionEx	dbConn		= null;
		Sqlca			dbOper		= null;
		String			strSQL		= "";
		boolean			success		= true;
		
		try{
			dbConn		= new ConnectionEx();
			dbOper		= new Sqlca( dbConn );
			if( menuID == null ) menuID = new String[0];
				
			// The user's existing rows are deleted before the insert, so earlier selections do not
			// remain.
			strSQL		=  new StringBuffer( "DELETE FROM balance_user_menu " )
						   .append( "WHERE user_id='" )
						   .append( escapeSql( userID ) )
						   .append( "'" ).toString();
			dbOper.setSql( strSQL );
			dbOper.execute();

			// INSERT ... SELECT with menu_id='' as the seed term, so each chosen id can be
			// appended as an OR term. DISTINCT removes duplicate source rows; the user id is
			// written as a literal first column.
			strSQL		=  new StringBuffer( "INSERT INTO balance_user_menu " )
						   .append( "SELECT DISTINCT '" )
						   .append( escapeSql( userID ) )
						   .append( "', module_id, menu_id, " )
						   .append( "menu_name, menu_desc, menu_parent_id " )
						   .append( "FROM balance_default_menu WHERE menu_id='' " ).toString();
			for( int i=0; i<menuID.length; i++ ){
				strSQL	= strSQL + "OR menu_id='" + escapeSql( menuID[ i ] ) + "' ";
			}			
			dbOper.setSql( strSQL );
			dbOper.execute();
		}
		catch( Exception e ){
			System.out.println( "-----BalanceIndi.setMenu-----" );
			success	= false;
		}
		// Closed after the catch block on both paths; dbOper is null only if the connection could
		// not be opened.
		if (dbOper != null) dbOper.closeAll();
		
		return success;
	}
}
