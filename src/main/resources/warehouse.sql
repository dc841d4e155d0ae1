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
CREATE TABLE dwportal.sysman_module_define (
    module_id VARCHAR(20),
    subsys_id VARCHAR(20),
    module_url VARCHAR(200),
    module_name VARCHAR(100)
);
CREATE TABLE dwportal.sysman_default_menu (
    module_id VARCHAR(20),
    menu_id VARCHAR(20),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(200),
    menu_parent_id VARCHAR(20)
);
-- the subsystems' role menus, emptied by RoleMan.delete -- also used by issue 5
CREATE TABLE dwportal.olap_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(20),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(200),
    menu_parent_id VARCHAR(20)
);
CREATE TABLE dwportal.balance_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(20),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(200),
    menu_parent_id VARCHAR(20)
);
CREATE TABLE dwportal.rep_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(20),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(200),
    menu_parent_id VARCHAR(20)
);
CREATE TABLE dwportal.dq_role_menu (
    role_id VARCHAR(20),
    module_id VARCHAR(20),
    menu_id VARCHAR(20),
    menu_name VARCHAR(100),
    menu_desc VARCHAR(200),
    menu_parent_id VARCHAR(20)
);
-- == end of issue 3 ==

-- == issue 4 (A12-A17) ==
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
