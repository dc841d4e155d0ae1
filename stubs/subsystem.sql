-- STAND-IN: the tables of a subsystem database (another program's) that SubsysOper writes to,
-- loaded by the stand-in driver (tdstub.StandInDriver) for config/portal.xml's subsystem.
CREATE TABLE user_def (
    user_id VARCHAR(20),
    user_name VARCHAR(50),
    user_pw VARCHAR(100)
);
CREATE TABLE user_role (
    user_id VARCHAR(20),
    role_id VARCHAR(20)
);
CREATE TABLE role_def (
    role_id VARCHAR(20),
    role_name VARCHAR(100),
    role_desc VARCHAR(200),
    start_date CHAR(8),
    end_date CHAR(8),
    role_type CHAR(1)
);
CREATE TABLE role_auth (
    role_id VARCHAR(20)
);
CREATE TABLE role_branch_auth (
    role_id VARCHAR(20)
);
CREATE TABLE role_pi_auth (
    role_id VARCHAR(20)
);
