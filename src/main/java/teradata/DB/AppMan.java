/*
 * Manages application modules stored in appman_module_define and their role links in
 * appman_module_role. Every SQL text is assembled by concatenation, with single quotes doubled by
 * escapeSql. getApp fills the public parallel vectors with one page of modules and sets
 * totalPages. insert, delete and update each open their own connection, run their statements in
 * sequence and return false if any statement throws. A role list is a string of "_id;" entries:
 * getApp writes it in that form, and insert and update parse it by dropping the first character of
 * each ";"-separated token.
 */
package teradata.DB;

import java.util.StringTokenizer;
import java.util.Vector;

public class AppMan{
	/**
	 * Index i refers to the same module in all five vectors; only getApp fills them.
	 */
	public Vector	vAppID		= null;
	public Vector	vAppName	= null;
	public Vector	vAppDesc	= null;
	public Vector	vRoleID		= null;
	public Vector	vRoleName	= null;
	/**
	 * Remains 1 until getApp completes its count.
	 */
	public int		totalPages	= 1;
	
	// 转义SQL字符串字面量中的单引号
	private static String escapeSql( String value ){
		return value == null ? null : value.replace( "'", "''" );
	}
	
	////查询////
	public boolean getApp( int pageNo, int numPerPage ){
		ConnectionEx	dbConn		= null;
		Sqlca			dbOper		= null;
		String			strSQL		= "";
		boolean			success		= true;
		Vector			vMID		= new Vector();
		Vector			vRID		= new Vector();
		Vector			vRName		= new Vector();
		String			roleID		= "";
		String			roleName	= "";
		String			moduleID	= "";
		int				totalNum	= 0;
		
		vAppID		= new Vector();
		vAppName	= new Vector();
		vAppDesc	= new Vector();
		vRoleID		= new Vector();
		vRoleName	= new Vector();		
		
		try{
			try{
			dbConn	= new ConnectionEx();
			dbOper	= new Sqlca( dbConn );
			
			// Every role–module link is read before paging, so roles can be matched to each module
			// on the page in memory rather than by one query per module.
			strSQL 	= "SELECT role_id, module_id, user_group_name " +
					  "FROM user_group, appman_module_role " +
					  "WHERE appman_module_role.role_id=user_group.user_group_id " +
					  "ORDER BY CAST(role_id AS INT)";
			dbOper.setSql( strSQL );
			dbOper.execute();
			
			while( dbOper.next() ){
				vRID.addElement( dbOper.getString( "role_id" ) );
				vMID.addElement( dbOper.getString( "module_id" ) );
				vRName.addElement( dbOper.getString( "user_group_name" ) );
			} 
			strSQL	= "SELECT module_id, module_name, module_desc " +
					  "FROM appman_module_define " +
					  "ORDER BY CAST(module_id AS INT)";
			dbOper.setSql( strSQL );
			dbOper.execute();
			
			totalNum	= 0;
			while( dbOper.next() ){
				//按分页条件将结果存入Vecetor
				totalNum++;
				// Keeps rows (pageNo-1)*numPerPage+1 through pageNo*numPerPage; for example,
				// pageNo 2 and numPerPage 10 keep rows 11 to 20. Rows that fall outside the page
				// are still counted for totalPages.
				if( totalNum>((pageNo-1)*numPerPage) && totalNum<(pageNo*numPerPage+1) ){
					moduleID	= dbOper.getString( "module_id" );
					vAppID.addElement( moduleID );
					vAppName.addElement( dbOper.getString( "module_name" ) );
					vAppDesc.addElement( dbOper.getString( "module_desc" ) );
					
					roleID		= "";
					roleName	= "";
					for( int i=0; i<vMID.size(); i++ ){
						if( vMID.get( i ).toString().equals( moduleID ) ){
							// Matches module_id by string equality. A module linked to roles 3 and
							// 7 gets roleID "_3;_7;" and roleName with the two group names, each
							// followed by ";".
							roleID	= roleID + "_" + vRID.get( i ).toString() + ";";
							roleName= roleName + vRName.get( i ).toString() + ";";
						}
					}
					vRoleID.addElement( roleID );
					vRoleName.addElement( roleName );
				}
			} 
			// Rounds up: 25 modules at 10 per page gives 24/10+1 = 3, and 0 modules gives 1. A
			// numPerPage of 0 throws an ArithmeticException here, which is caught below, so the
			// method returns false.
			totalPages	= ((totalNum-1)/numPerPage+1);
			}
			catch( Exception e ){
				System.out.println( "-----AppMan.getApp-----" );
				success	= false;
			}
		}
		catch( Throwable e ){
		}
		// Runs after both catch blocks, so the statement and connection are closed on success and
		// on failure. dbOper stays null if ConnectionEx could not be created.
		if( dbOper != null ) dbOper.closeAll();
		
		return success;
	}
	
	public boolean insert( String appID, String appName, String appDesc,
						   String roleID ){
		ConnectionEx	dbConn		= null;
		Sqlca			dbOper		= null;
		String			strSQL		= "";	
		Vector			vRoleID		= new Vector();
		StringTokenizer	st			= null;
		boolean			success		= true;
		
		try{
			try{
			dbConn		= new ConnectionEx();
			dbOper		= new Sqlca( dbConn );
			// The module row is inserted first. Its role links follow as one INSERT per role.
			strSQL		= new StringBuffer( "INSERT INTO appman_module_define(module_id, module_name, module_desc)" )
						  .append( " VALUES('" )
						  .append( escapeSql( appID ) )
						  .append( "','" )
						  .append( escapeSql( appName ) )
						  .append( "','" )
						  .append( escapeSql( appDesc ) )
						  .append( "')" ).toString();
			dbOper.setSql( strSQL );
			dbOper.execute();
			
			// A null roleID inserts the module with no role links.
			if( roleID != null ){
				st			= new StringTokenizer( roleID, ";" );
				int num		= st.countTokens();
				for( int i=0; i<num; i++ ){
					// Each token such as "_5" becomes "5". The leading character is dropped
					// whatever it is.
					vRoleID.addElement( st.nextToken().substring( 1 ) );
				}
			}
			for( int i=0; i<vRoleID.size(); i++ ){
				strSQL	= new StringBuffer( "INSERT INTO appman_module_role(module_id, role_id)" )
						  .append( " VALUES('" )
						  .append( escapeSql( appID ) )
						  .append( "','" )
						  .append( escapeSql( vRoleID.get( i ).toString() ) )
						  .append( "')" ).toString();
				dbOper.setSql( strSQL ); 
				dbOper.execute();
			}
			}
			catch( Exception e ){
				System.out.println( "-----AppMan.insert-----" );
				success	= false;
			}
		}
		catch( Throwable e ){
		}
		if( dbOper != null ) dbOper.closeAll();
		
		return success;
	}
	
	public boolean delete( String appID ){
		ConnectionEx	dbConn		= null;
		Sqlca			dbOper		= null;
		String			strSQL		= "";	
		boolean			success		= true;
		
		try{
			try{
			dbConn		= new ConnectionEx();
			dbOper		= new Sqlca( dbConn );	
			// The module row is removed before its role links. Both statements match on the same
			// escaped appID.
			strSQL		= new StringBuffer( "DELETE appman_module_define WHERE module_id='" )
						  .append( escapeSql( appID ) )
						  .append( "'" ).toString();
			dbOper.setSql( strSQL );
			dbOper.execute();
			
			strSQL		= new StringBuffer( "DELETE appman_module_role WHERE module_id='" )
						  .append( escapeSql( appID ) )
						  .append( "'" ).toString();
			dbOper.setSql( strSQL );
			dbOper.execute();
			}
			catch( Exception e ){
				System.out.println( "-----AppMan.delete-----" );
				success	= false;
			}
		}
		catch( Throwable e ){
		}
		if( dbOper != null ) dbOper.closeAll();
		
		return success;
	}
	
	/**
	 * appID selects the existing module and newAppID becomes its id. Links are deleted after the
	 * module update and reinserted under newAppID, so they follow a renamed id and a failed update
	 * keeps them; a null roleID leaves the module with no roles.
	 */
	public boolean update( String newAppID, String appName, String appDesc,
						   String roleID, String appID ){
		ConnectionEx	dbConn		= null;
		Sqlca			dbOper		= null;
		String			strSQL		= "";	
		Vector			vRoleID		= new Vector();
		StringTokenizer	st			= null;
		boolean			success		= true;
		
		try{
			try{
			dbConn		= new ConnectionEx();
			dbOper		= new Sqlca( dbConn );
			
			// When newAppID equals appID, the module only has its name and description changed.
			strSQL		= new StringBuffer( "UPDATE appman_module_define SET module_id='" )
						  .append( escapeSql( newAppID ) )
						  .append( "', " )
						  .append( "module_name='" )
						  .append( escapeSql( appName ) )
						  .append( "', " )
						  .append( "module_desc='" )
						  .append( escapeSql( appDesc ) )
						  .append( "' " )
						  .append( "WHERE module_id='" )
						  .append( escapeSql( appID ) )
						  .append( "'" ).toString();
			dbOper.setSql( strSQL );
			dbOper.execute();
			
			strSQL		= new StringBuffer( "DELETE appman_module_role WHERE module_id='" )
						  .append( escapeSql( appID ) )
						  .append( "'" ).toString();
			dbOper.setSql( strSQL );
			dbOper.execute();
 
			if( roleID != null ){
				st			= new StringTokenizer( roleID, ";" );
				int num		= st.countTokens();
				for( int i=0; i<num; i++ ){
					// Parsed the same way as in insert: "_2;_9;" yields role ids 2 and 9.
					vRoleID.addElement( st.nextToken().substring( 1 ) );
				}
			}
			for( int i=0; i<vRoleID.size(); i++ ){
				strSQL	= new StringBuffer( "INSERT INTO appman_module_role(module_id, role_id)" )
						  .append( " VALUES('" )
						  .append( escapeSql( newAppID ) )
						  .append( "','" )
						  .append( escapeSql( vRoleID.get( i ).toString() ) )
						  .append( "')" ).toString();
				dbOper.setSql( strSQL ); 
				dbOper.execute();
			}
			}
			catch( Exception e ){
				System.out.println( "-----AppMan.update-----" );
				success	= false;
			}
		}
		catch( Throwable e ){
		}
		if( dbOper != null ) dbOper.closeAll();
		
		return success;
	}
}
