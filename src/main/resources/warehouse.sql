-- Schema of the portal's and the warehouse's tables that the beans use: the tables, columns and
-- column order that their SQL needs. Each Teradata database is a schema; the default database
-- of a connection is set by its URL (see connectionParam.xml).
CREATE SCHEMA IF NOT EXISTS dwportal;
CREATE SCHEMA IF NOT EXISTS dwPDATA;
CREATE SCHEMA IF NOT EXISTS dwDMMart;
CREATE SCHEMA IF NOT EXISTS dwbview;
CREATE SCHEMA IF NOT EXISTS DWQDATA;
CREATE SCHEMA IF NOT EXISTS dwpmm;
CREATE SCHEMA IF NOT EXISTS dwnewpmm;
CREATE SCHEMA IF NOT EXISTS dwpmart;
CREATE SCHEMA IF NOT EXISTS dwetl;
CREATE SCHEMA IF NOT EXISTS dwppara;

-- == users and roles (issue 2: A1, A4) ==
CREATE TABLE dwportal.user_unit (
    user_id VARCHAR(20),
    user_name VARCHAR(50),
    user_real_name VARCHAR(100),
    user_password VARCHAR(100),
    user_desc VARCHAR(200),
    end_flag CHAR(1),
    user_stat INTEGER,
    update_date DATE
);
CREATE TABLE dwportal.user_role (
    user_id VARCHAR(20),
    user_group_id VARCHAR(20)
);
CREATE TABLE dwportal.user_group (
    user_group_id VARCHAR(20),
    user_group_name VARCHAR(100),
    user_group_desc VARCHAR(200),
    user_group_admin CHAR(1),
    user_group_stat INTEGER
);
CREATE TABLE dwportal.user_unit_x (
    user_id VARCHAR(20),
    user_real_name VARCHAR(100),
    user_desc VARCHAR(200)
);
-- == end of issue 2 ==

-- == issue 3 (A2, A5-A11) ==
-- == end of issue 3 ==

-- == issue 4 (A12-A17) ==
-- == end of issue 4 ==

-- == issue 5 (B1-B6) ==
-- == end of issue 5 ==

-- == issue 6 (C1-C6, A3) ==
-- The boards (Bulletin, SysHome, SysProvHome, SysInfo, SysMain, SysIdea). Only SysInfo writes
-- is_prov and only SysIdea blnLevel, and SysMain and Bulletin write no blnType: the defaults let
-- SysHome (is_prov 0 or -1) and SysProvHome (1 or -1) both list their own posts, and SysMain list
-- its own on the board of type '3' (the type the home boards and SysIdea write) at level '4'.
CREATE TABLE dwportal.bln_define (
    bulletin_id INTEGER,
    user_group_id VARCHAR(20),
    user_group_name VARCHAR(100),
    user_id VARCHAR(20),
    user_name VARCHAR(50),
    bulletin_topic VARCHAR(200),
    bulletin_content VARCHAR(4000),
    issue_date VARCHAR(10),
    issue_time VARCHAR(8),
    status CHAR(1),
    blnType VARCHAR(10) DEFAULT '3',
    is_prov SMALLINT DEFAULT -1,
    blnLevel VARCHAR(10) DEFAULT '4'
);
CREATE TABLE dwportal.bln_level (
    level_id VARCHAR(10),
    level_name VARCHAR(100)
);
-- SysBalance; blnType is only read (getContent)
CREATE TABLE dwportal.balance_remark (
    bulletin_id INTEGER,
    olap_id VARCHAR(20),
    user_group_id VARCHAR(20),
    user_group_name VARCHAR(100),
    user_id VARCHAR(20),
    user_name VARCHAR(50),
    bulletin_topic VARCHAR(200),
    bulletin_content VARCHAR(4000),
    issue_date VARCHAR(10),
    issue_time VARCHAR(8),
    status CHAR(1),
    file_list VARCHAR(1000),
    blnType VARCHAR(10)
);
-- SysProvHome.getProvDQInfo (DM), read by position: 3 branch name, 5 KPI name, 2 and 4 sort keys
CREATE TABLE dwbview.day_kpi_inter_fnsh (
    txdate DATE,
    branch_id VARCHAR(10),
    branch_name VARCHAR(100),
    kpi_no VARCHAR(20),
    kpi_nm VARCHAR(100)
);
CREATE TABLE dwbview.day_kpi_inter_notfnsh (
    txdate DATE,
    branch_id VARCHAR(10),
    branch_name VARCHAR(100),
    kpi_no VARCHAR(20),
    kpi_nm VARCHAR(100)
);
CREATE TABLE dwbview.month_kpi_inter_fnsh (
    txdate DATE,
    branch_id VARCHAR(10),
    branch_name VARCHAR(100),
    kpi_no VARCHAR(20),
    kpi_nm VARCHAR(100)
);
CREATE TABLE dwbview.month_kpi_inter_notfnsh (
    txdate DATE,
    branch_id VARCHAR(10),
    branch_name VARCHAR(100),
    kpi_no VARCHAR(20),
    kpi_nm VARCHAR(100)
);
-- Portal.getAppDqInfo
CREATE TABLE dwportal.sys_module_dq_info (
    branch_id VARCHAR(10),
    sys_id VARCHAR(20),
    module_id VARCHAR(20),
    module_dq_desc VARCHAR(400)
);
-- also used by issue 3
CREATE TABLE dwpmm.branch (
    branch_id VARCHAR(10),
    Branch_Name VARCHAR(100)
);
CREATE TABLE dwbview.dm_kpi_job_map (
    kpi_no VARCHAR(20),
    kpi_nm VARCHAR(100),
    kpi_job VARCHAR(100),
    open_flag CHAR(1),
    job_type CHAR(1)
);
CREATE TABLE dwbview.etl_job (
    etl_system VARCHAR(20),
    etl_job VARCHAR(100),
    jobtype CHAR(1)
);
CREATE TABLE dwbview.etl_job_status (
    etl_system VARCHAR(20),
    etl_job VARCHAR(100),
    TXDate DATE,
    jobstatus VARCHAR(20)
);
CREATE TABLE dwbview.branch (
    branch_id VARCHAR(10),
    branch_name VARCHAR(100)
);
-- == end of issue 6 ==

-- == issue 7 (D1-D5) ==
-- == end of issue 7 ==

-- == issue 8 (E1-E5) ==
-- == end of issue 8 ==

-- == issue 9 (F1-F8) ==
-- == end of issue 9 ==
