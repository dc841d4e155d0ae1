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
-- == end of issue 4 ==

-- == issue 5 (B1-B6) ==
-- == end of issue 5 ==

-- == issue 6 (C1-C6, A3) ==
-- == end of issue 6 ==

-- == issue 7 (D1-D5) ==
-- == end of issue 7 ==

-- == issue 8 (E1-E5) ==
-- == end of issue 8 ==

-- == issue 9 (F1-F8) ==
-- == end of issue 9 ==
