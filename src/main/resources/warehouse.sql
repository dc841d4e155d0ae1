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

-- == users and roles ==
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
-- == portal menus, subsystems, rights ==
-- user_group_menu: RightsMan.setSubsys inserts without a column list, hence this column order
CREATE TABLE dwportal.user_group_menu (
    user_group_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(20),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(200),
    menu_parent_id VARCHAR(20)
);
CREATE TABLE dwportal.default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(20),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(200),
    menu_parent_id VARCHAR(20)
);
CREATE TABLE dwportal.module_define (
    module_id VARCHAR(20),
    module_url VARCHAR(200),
    module_name VARCHAR(100)
);
CREATE TABLE dwportal.indi_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(20),
    menu_name VARCHAR(100),
    menu_parent_id VARCHAR(20)
);
CREATE TABLE dwportal.indi_module_define (
    module_id VARCHAR(20),
    subsys_id VARCHAR(20),
    module_url VARCHAR(200),
    module_name VARCHAR(100)
);
-- == audit logs, favourites, application modules, indicators ==
CREATE TABLE dwportal.user_logon_log (
    user_id VARCHAR(20),
    user_name VARCHAR(50),
    user_real_name VARCHAR(100),
    user_group_id VARCHAR(400),
    user_group_name VARCHAR(1000),
    logon_date VARCHAR(10),
    logon_time VARCHAR(8),
    access_flag VARCHAR(1)
);
CREATE TABLE dwportal.user_online_log (
    user_id VARCHAR(20),
    user_name VARCHAR(50),
    user_real_name VARCHAR(100),
    role_id VARCHAR(400),
    role_name VARCHAR(1000),
    logon_date VARCHAR(10),
    logon_time VARCHAR(8),
    app_date VARCHAR(10),
    app_time VARCHAR(8),
    app_name VARCHAR(200),
    logoff_date VARCHAR(10),
    logoff_time VARCHAR(8)
);
CREATE TABLE dwportal.user_used_log (
    user_id VARCHAR(20),
    user_name VARCHAR(50),
    user_real_name VARCHAR(100),
    user_group_id VARCHAR(400),
    user_group_name VARCHAR(1000),
    run_date VARCHAR(10),
    run_time VARCHAR(8),
    point_num INTEGER,
    point_type INTEGER,
    module_id VARCHAR(20),
    module_name VARCHAR(200)
);
CREATE TABLE dwportal.user_app_log (
    user_id VARCHAR(20),
    user_name VARCHAR(50),
    user_real_name VARCHAR(100),
    role_id VARCHAR(400),
    role_name VARCHAR(1000),
    app_date VARCHAR(10),
    app_time VARCHAR(8),
    app_num INTEGER,
    sys_name VARCHAR(200),
    app_name VARCHAR(200)
);
CREATE TABLE dwportal.favorite (
    user_id VARCHAR(20),
    module_id VARCHAR(20),
    module_name VARCHAR(200),
    menu_id VARCHAR(100),
    menu_name VARCHAR(200),
    menu_desc VARCHAR(400),
    menu_parent_id VARCHAR(100),
    menu_url VARCHAR(400)
);
CREATE TABLE dwportal.appman_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(200),
    module_desc VARCHAR(400)
);
CREATE TABLE dwportal.appman_module_role (
    module_id VARCHAR(20),
    role_id VARCHAR(20)
);
CREATE TABLE dwportal.MdMan_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(200),
    module_desc VARCHAR(400)
);
CREATE TABLE dwportal.MdMan_module_role (
    module_id VARCHAR(20),
    role_id VARCHAR(20)
);
CREATE TABLE dwportal.sysIE_type_define (
    module_id VARCHAR(20),
    type_id VARCHAR(20),
    type_name VARCHAR(200),
    type_desc VARCHAR(400),
    create_user VARCHAR(20),
    create_date VARCHAR(10),
    create_time VARCHAR(8),
    update_user VARCHAR(20),
    update_date VARCHAR(10),
    update_time VARCHAR(8),
    delete_user VARCHAR(20),
    delete_date VARCHAR(10),
    delete_time VARCHAR(8),
    inuse VARCHAR(1)
);
CREATE TABLE dwportal.sysIE_indi_define (
    module_id VARCHAR(20),
    indi_id VARCHAR(20),
    type_module_id VARCHAR(20),
    indi_name VARCHAR(200),
    indi_desc VARCHAR(400),
    create_user VARCHAR(20),
    create_date VARCHAR(10),
    create_time VARCHAR(8),
    update_user VARCHAR(20),
    update_date VARCHAR(10),
    update_time VARCHAR(8),
    delete_user VARCHAR(20),
    delete_date VARCHAR(10),
    delete_time VARCHAR(8),
    inuse VARCHAR(1)
);
-- == subsystem menus ==
-- Subsystem menus (B1-B6). A menu_id is its parent's id plus two digits, the root being '00';
-- a directory has module_id ''. X_role_menu and X_user_menu take positional INSERT ... SELECT
-- rows (RightsMan, Indi), so their column order is fixed.
CREATE TABLE dwportal.balance_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
-- also emptied by RoleMan.delete
CREATE TABLE dwportal.balance_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.balance_user_menu (
    user_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.balance_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
CREATE TABLE dwportal.mktrep_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.mktrep_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.mktrep_user_menu (
    user_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.mktrep_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
CREATE TABLE dwportal.olap_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
-- also emptied by RoleMan.delete
CREATE TABLE dwportal.olap_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.olap_user_menu (
    user_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.olap_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
CREATE TABLE dwportal.rep_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
-- also emptied by RoleMan.delete
CREATE TABLE dwportal.rep_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.rep_user_menu (
    user_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.rep_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
CREATE TABLE dwportal.rep2005_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.rep2005_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.rep2005_user_menu (
    user_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.rep2005_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
CREATE TABLE dwportal.dm_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.dm_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.dm_user_menu (
    user_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.dm_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
CREATE TABLE dwportal.dq_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
-- also emptied by RoleMan.delete
CREATE TABLE dwportal.dq_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.dq_user_menu (
    user_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.dq_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
-- whole-tree menus only (PMM, SysIE, SysMan, SysInfo.getMenu)
CREATE TABLE dwportal.pmm_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.pmm_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
CREATE TABLE dwportal.sysIE_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.sysIE_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
CREATE TABLE dwportal.info_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.info_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255)
);
-- sysman_* also used by SubsysMan (it writes subsys_id, leaves menu_desc unset)
CREATE TABLE dwportal.sysman_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(60),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(255),
    menu_parent_id VARCHAR(60)
);
CREATE TABLE dwportal.sysman_module_define (
    module_id VARCHAR(20),
    module_name VARCHAR(100),
    module_url VARCHAR(255),
    subsys_id VARCHAR(20)
);
-- == boards and data-quality figures ==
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
-- Portal.getAppDqInfo (names of the branches)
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
-- == data mining and data-quality checks ==
-- outbound international roaming prices (DMGPRS, DMIFA, DMSMS); fees in mills, volumes in bytes
CREATE TABLE dwDMMart.gss_gprs_out_price_result (
    stat_date VARCHAR(8),
    vst_pls_intl_long_rgn_cd VARCHAR(10),
    dat_strm_amt BIGINT,
    tot_fee BIGINT,
    avg_price DECIMAL(18,4)
);
CREATE TABLE dwDMMart.gss_voice_out_price_result (
    stat_date VARCHAR(8),
    vst_pls_intl_long_rgn_cd VARCHAR(10),
    prvd_cd VARCHAR(10),
    call_target VARCHAR(10),
    fee_dur INTEGER,
    tot_fee BIGINT,
    avg_price DECIMAL(18,4)
);
CREATE TABLE dwDMMart.gss_sms_out_price_result (
    stat_date VARCHAR(8),
    vst_pls_intl_long_rgn_cd VARCHAR(10),
    prvd_cd VARCHAR(10),
    snd_target VARCHAR(10),
    snd_num INTEGER,
    tot_fee BIGINT,
    avg_price DECIMAL(18,4)
);
CREATE TABLE dwDMMart.gss_voice_out_target_ref (
    call_target VARCHAR(10),
    call_target_desc VARCHAR(60)
);
CREATE TABLE dwDMMart.gss_sms_out_target_ref (
    snd_target VARCHAR(10),
    snd_target_desc VARCHAR(60)
);
CREATE TABLE dwPDATA.s1_gss_ref_int_ld_cd_his (
    intl_long_rgn_cd VARCHAR(10),
    area_chn_nm VARCHAR(60)
);
CREATE TABLE dwPDATA.s1_gss_ref_prvd_cd_his (
    prvd_cd VARCHAR(10),
    prvd_chn_mn VARCHAR(60)
);
-- business association analysis (DMNBA)
CREATE TABLE dwDMMart.tb_dm_nba_cmcc_prov_grp (
    group_id VARCHAR(10),
    cmcc_prov_prvd_nm VARCHAR(50)
);
CREATE TABLE dwDMMart.tb_dm_nba_busn_type_ref (
    busn_type_cd VARCHAR(10),
    busn_type_nm VARCHAR(60)
);
CREATE TABLE dwDMMart.tb_dm_nba_compt_accts_ref (
    compt_accts_subj_cd VARCHAR(10),
    compt_accts_subj_nm VARCHAR(60)
);
CREATE TABLE dwDMMart.tb_dm_nba_result (
    group_id VARCHAR(10),
    stat_mon VARCHAR(6),
    busn_type_cd1 VARCHAR(10),
    busn_type_cd2 VARCHAR(10),
    lsupport DECIMAL(18,6),
    rsupport DECIMAL(18,6),
    support DECIMAL(18,6),
    confidence DECIMAL(18,6),
    lift DECIMAL(18,6),
    zscore DECIMAL(18,6)
);
CREATE TABLE dwDMMart.tb_dm_nba_sub_1 (
    compt_accts_subj_cd VARCHAR(10),
    group_id VARCHAR(10),
    stat_mon VARCHAR(6),
    busn_type_cd VARCHAR(10),
    avg_mer_amt DECIMAL(18,2)
);
CREATE TABLE dwDMMart.tb_dm_nba_sub_2 (
    compt_accts_subj_cd VARCHAR(10),
    group_id VARCHAR(10),
    stat_mon VARCHAR(6),
    busn_type_cd1 VARCHAR(10),
    busn_type_cd2 VARCHAR(10),
    avg_mer_amt DECIMAL(18,2)
);
CREATE TABLE dwDMMart.tb_dm_nba_sub_all (
    compt_accts_subj_cd VARCHAR(10),
    group_id VARCHAR(10),
    stat_mon VARCHAR(6),
    avg_mer_amt DECIMAL(18,2)
);
CREATE TABLE dwDMMart.tb_dm_nba_sub_info_1 (
    group_id VARCHAR(10),
    stat_mon VARCHAR(6),
    busn_type_cd VARCHAR(10),
    age DECIMAL(9,2),
    ent_dur DECIMAL(9,2)
);
CREATE TABLE dwDMMart.tb_dm_nba_sub_info_2 (
    group_id VARCHAR(10),
    stat_mon VARCHAR(6),
    busn_type_cd1 VARCHAR(10),
    busn_type_cd2 VARCHAR(10),
    age DECIMAL(9,2),
    ent_dur DECIMAL(9,2)
);
CREATE TABLE dwDMMart.tb_dm_nba_sub_info_all (
    group_id VARCHAR(10),
    stat_mon VARCHAR(6),
    age DECIMAL(9,2),
    ent_dur DECIMAL(9,2)
);
-- data-quality checks (DQRec)
CREATE TABLE DWQDATA.TB_ETL_INFO (
    branch_id VARCHAR(5),
    intunit_id VARCHAR(5),
    endtime TIMESTAMP,
    jobstatus VARCHAR(10),
    isempty SMALLINT
);
CREATE TABLE DWQDATA.TB_REF_CMCC_PROV_PROVIDER (
    CMCC_Prov_Prvd_ID VARCHAR(5),
    CMCC_Prov_Prvd_DESC VARCHAR(50)
);
CREATE TABLE DWQDATA.TB_DQC_REF_SUBAREA (
    subarea_id VARCHAR(5),
    subarea_desc VARCHAR(100)
);
CREATE TABLE DWQDATA.TB_DQC_RC_REF_EXCPT (
    excpt_id VARCHAR(5),
    excpt_desc VARCHAR(100)
);
CREATE TABLE DWQDATA.TB_DQC_REF_INT_UNIT_DEF (
    intunit_id VARCHAR(5),
    intunit_name VARCHAR(100),
    subarea_id VARCHAR(5)
);
CREATE TABLE DWQDATA.TB_DQC_RC_CHK_STATIS (
    BRANCH_ID VARCHAR(5),
    INTUNIT_ID VARCHAR(5),
    EXCPT_ID VARCHAR(5),
    CHKITM_ID VARCHAR(5),
    FLD_ID INTEGER,
    DFILE_NAME VARCHAR(100),
    CREATE_TIME TIMESTAMP,
    data_time DATE
);
CREATE TABLE DWQDATA.TB_DQC_RC_CHKRESULT (
    BRANCH_ID VARCHAR(5),
    INTUNIT_ID VARCHAR(5),
    EXCPT_ID VARCHAR(5),
    CHKITM_ID VARCHAR(5),
    FLD_ID INTEGER,
    DFILE_NAME VARCHAR(100),
    CREATE_TIME TIMESTAMP,
    data_time DATE
);
CREATE TABLE DWQDATA.TB_DQC_RC_CHKRULE (
    INTUNIT_ID VARCHAR(5),
    CHKITM_ID VARCHAR(5),
    FLD_ID INTEGER,
    FLD_DESC VARCHAR(100)
);
-- == terminals ==
CREATE TABLE dwPDATA.tb_imei_device_attrb_info (
    attrid VARCHAR(6),
    attr_nm VARCHAR(200),
    val_typ_cd VARCHAR(2)
);
CREATE TABLE dwPDATA.tb_imei_device_profile (
    trmnl_eqpmt_id VARCHAR(30),
    attrid VARCHAR(6),
    attr_val VARCHAR(20),
    attr_val_desc VARCHAR(400)
);
CREATE TABLE dwPDATA.tb_imei_enum_value_code (
    attrid VARCHAR(6),
    attr_enum_val_cd VARCHAR(9),
    attr_enum_val VARCHAR(200)
);
CREATE TABLE dwportal.user_terminal (
    user_id VARCHAR(32),
    way_id VARCHAR(2),
    way_name VARCHAR(100),
    prop_id VARCHAR(6),
    prop_name VARCHAR(200)
);
-- == metadata, KPI and ETL ==
-- The metadata database (metadata.Metadata, NounInfo, KpiInfo): its tables are unqualified, so its
-- connection (config/connectionParam-metadata.properties DATABASE_URL) has dwmeta as its default.
CREATE SCHEMA IF NOT EXISTS dwmeta;
CREATE TABLE dwmeta.all_messages (
    seq INTEGER,
    message VARCHAR(1000)
);
CREATE TABLE dwmeta.all_tables (
    DatabaseName VARCHAR(30),
    TableName VARCHAR(30),
    Subject VARCHAR(100),
    UpdateFrequency VARCHAR(20),
    UpdateMethod VARCHAR(20),
    Jobname VARCHAR(60),
    Scriptname VARCHAR(100),
    Owner VARCHAR(30),
    Comments VARCHAR(1000),
    ColorId INTEGER,
    DataStartDate DATE
);
CREATE TABLE dwmeta.all_columns (
    databasename VARCHAR(30),
    tablename VARCHAR(30),
    columnname VARCHAR(30),
    ccolumnname VARCHAR(100),
    datatype VARCHAR(30),
    pk VARCHAR(1),
    nullable VARCHAR(1),
    indexkey VARCHAR(10),
    comments VARCHAR(1000),
    ref_db VARCHAR(30),
    ref_table VARCHAR(30),
    dim_ind VARCHAR(1)
);
CREATE TABLE dwmeta.relations (
    sor_db VARCHAR(30),
    sor_table VARCHAR(30),
    sor_column VARCHAR(30),
    des_db VARCHAR(30),
    des_table VARCHAR(30),
    des_column VARCHAR(30),
    seq INTEGER,
    BusinessRule VARCHAR(2000)
);
-- the row source of the lineage queries' "select 'x','y','z' from tables": needs one row
CREATE TABLE dwmeta.tables (
    dummy VARCHAR(1)
);
INSERT INTO dwmeta.tables VALUES ('a');
CREATE TABLE dwmeta.settings (
    key_name VARCHAR(50),
    key_value VARCHAR(255)
);
CREATE TABLE dwmeta.term_def (
    term_type VARCHAR(50),
    term_name VARCHAR(100),
    term_desc VARCHAR(1000)
);
CREATE TABLE dwmeta.pi_def (
    pi_type VARCHAR(50),
    data_source VARCHAR(50),
    pi_name VARCHAR(100),
    pi_desc VARCHAR(1000),
    pi_unit VARCHAR(20),
    pi_no_bass1 VARCHAR(20)
);
CREATE TABLE dwmeta.pi_value (
    process_date VARCHAR(10),
    pi_no DECIMAL(18,0),
    pi_name VARCHAR(100),
    pi_value DECIMAL(18,4)
);
-- The ETL database (metadata.MetaETL)
CREATE TABLE dwpmart.Branch (
    Branch_ID VARCHAR(10),
    Branch_Name VARCHAR(100)
);
CREATE TABLE dwetl.etl_job (
    etl_system VARCHAR(3),
    etl_job VARCHAR(50),
    last_txdate DATE,
    last_starttime VARCHAR(19),
    last_endtime VARCHAR(19),
    last_jobstatus VARCHAR(20)
);
-- a parameter table that MetaETL.getParaInfo lists (MetaETL.main names it); its columns are
-- examples, with titles as the data dictionary gives them
CREATE TABLE dwppara.tb_intcm_dim_define (
    dim_id VARCHAR(10),
    dim_name VARCHAR(100)
);
COMMENT ON COLUMN dwppara.tb_intcm_dim_define.dim_id IS 'Dim ID';
COMMENT ON COLUMN dwppara.tb_intcm_dim_define.dim_name IS 'Dim Name';
-- The Teradata data dictionary DBC.COLUMNS (MetaETL.getParaInfo): a view over H2's own, its names
-- compared case-insensitively as on Teradata
CREATE SCHEMA IF NOT EXISTS DBC;
CREATE VIEW DBC.COLUMNS AS
SELECT CAST(TABLE_SCHEMA AS VARCHAR_IGNORECASE(128)) AS DatabaseName,
       CAST(TABLE_NAME AS VARCHAR_IGNORECASE(128)) AS TableName,
       CAST(COLUMN_NAME AS VARCHAR_IGNORECASE(128)) AS ColumnName,
       CAST(REMARKS AS VARCHAR(256)) AS ColumnTitle,
       CAST(ORDINAL_POSITION AS SMALLINT) AS ColumnId
FROM INFORMATION_SCHEMA.COLUMNS;
-- The KPI database (metadata.KpiData)
CREATE TABLE dwpmm.v_metadata_pi_def (
    pi_no VARCHAR(20),
    pi_name VARCHAR(100)
);
CREATE TABLE dwpmm.v_metadata_pi_value (
    pi_no VARCHAR(20),
    process_date VARCHAR(8),
    branch_no VARCHAR(10)
);
CREATE TABLE dwpmm.pi_value (
    branch_no VARCHAR(10),
    pi_no VARCHAR(20),
    process_date VARCHAR(8),
    pi_value DECIMAL(18,4)
);
-- The KPI database of KPI.KPI_2 (config/connectionParam-kpi.properties)
CREATE TABLE dwnewpmm.branch (
    branch_no VARCHAR(10),
    branch_name VARCHAR(100)
);
CREATE TABLE dwnewpmm.goal (
    goal_id VARCHAR(10),
    goal_name VARCHAR(100)
);
