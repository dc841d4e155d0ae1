/*
 * Loads the branch list and the goal list from the database into public parallel vectors, where
 * index i of a code vector matches index i of the matching name vector. Each loader creates a
 * ConnectionEx and runs its query through Sqlca in the order setSql, then execute, then reads rows
 * with next and getString. Both loaders return false on any exception instead of throwing.
 */
package KPI;

import java.util.Vector;

public class KPI_2 {
       public Vector vBranchNo=null;       /*保存联社码*/
       public Vector vBranchName=null;     /*保存联社名*/
       public Vector vGoalNo=null;       /*保存考核目标码*/
       public Vector vGoalName=null;     /*保存考核目标名*/

	   public KPI_2() {
        vBranchNo=new Vector();
        vBranchName=new Vector();
        vGoalNo=new Vector();
        vGoalName=new Vector();

	}

	public boolean getBranch() {
        ConnectionEx dbConn   = null;
        Sqlca   dbOper   = null;
        String  strSQL   = "";
        boolean success  = true;

        try{
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);
            // Rows are ordered by branch code, so the vectors follow that order.
            strSQL = "select branch_no,branch_name from dwnewpmm.branch order by branch_no";
            dbOper.setSql(strSQL);
            dbOper.execute();
            // Cleared only after the query ran, so a failed query keeps the previous lists; a
            // failure while reading rows leaves them partly filled.
            vBranchNo.clear();
            vBranchName.clear();
            while(dbOper.next()){
                vBranchNo.addElement(dbOper.getString(1));
                vBranchName.addElement(dbOper.getString(2));
            }
        }catch(Exception e){
        	System.out.println("-----metadata.getBranch-----");
            success = false;
        }

        // Runs on success and failure alike; it is skipped only when creating the ConnectionEx or
        // the Sqlca threw.
        if (dbOper != null) dbOper.closeAll();
        return success;
    }

 	public boolean getGoal() {
        ConnectionEx dbConn   = null;
        Sqlca   dbOper   = null;
        String  strSQL   = "";
        boolean success  = true;

        try{
            dbConn = new ConnectionEx();
            dbOper = new Sqlca(dbConn);
            strSQL = "select goal_id,goal_name from dwnewpmm.goal order by goal_id";
            dbOper.setSql(strSQL);
            dbOper.execute();
            // Same clearing rule as in getBranch: the goal lists change only after execute
            // succeeds.
            vGoalNo.clear();
            vGoalName.clear();
            while(dbOper.next()){
                vGoalNo.addElement(dbOper.getString(1));
                vGoalName.addElement(dbOper.getString(2));
            }
        }catch(Exception e){
        	System.out.println("-----metadata.getGoal-----");
            success = false;
        }

        if (dbOper != null) dbOper.closeAll();
        return success;
    }
	public static void main(String[] args){
	}

}
