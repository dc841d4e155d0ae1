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
-- == end of issue 6 ==

-- == issue 7 (D1-D5) ==
-- == end of issue 7 ==

-- == issue 8 (E1-E5) ==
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
-- == end of issue 8 ==

-- == issue 9 (F1-F8) ==
-- == end of issue 9 ==
