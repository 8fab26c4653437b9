-- Schema of the risk early-warning module (H2 in Oracle mode); safe to run at every start
create table if not exists eagles_model (
  SS_ID varchar(32) not null, MODEL_ID varchar(64) not null, MODEL_DESC varchar(1000), MODEL_TYPE varchar(32),
  MODEL_LV varchar(32), DEPT_ID varchar(32), MODEL_GIST varchar(4000), MODEL_REMARK varchar(4000),
  PRE_SQL varchar(20000), DATA_SQL varchar(20000), VIEW_SQL varchar(20000), OBJECT_ID varchar(64),
  DATA_SOURCES varchar(64), TABLE_NAMES varchar(4000), RELEASE_USER varchar(32), RELEASE_DATE varchar(32),
  RELEASE_FLAG char(1), MODEL_FREQ varchar(16), primary key (SS_ID, MODEL_ID));
create table if not exists eagles_model_params (
  SS_ID varchar(32), MODEL_ID varchar(64), PARAM_ID varchar(64), PARAM_NAME varchar(200), PARAM_PUB_ID varchar(64),
  PARAM_VAL varchar(4000), PARAM_TYPE char(1));
create table if not exists eagles_object (
  SS_ID varchar(32) not null, OBJECT_ID varchar(64) not null, OBJECT_NAME varchar(200), JS_PATH varchar(200),
  MEMBERS_SQL varchar(20000), primary key (SS_ID, OBJECT_ID));
create table if not exists eagles_params (
  SS_ID varchar(32) not null, PARAM_ID varchar(64) not null, PARAM_NAME varchar(200), PARAM_VAL varchar(4000),
  primary key (SS_ID, PARAM_ID));
create table if not exists eagles_statistics (
  BANK_ID varchar(32), DATA_DATE varchar(10), SIGNAL_ID varchar(64), OBJECT_ID varchar(64), OBJECT_NAME varchar(200),
  SS_ID varchar(32), MODEL_ID varchar(64), STEP_ID varchar(32), FLOW_ID varchar(32), STATUS varchar(100),
  MEMO varchar(4000));
create table if not exists jes_user (USER_ID varchar(32) primary key, USER_CNAME varchar(100), INST_ID varchar(32));
create table if not exists jes_department (
  DEPART_ID varchar(32) primary key, DEPART_NAME varchar(100), HEADQUARTERS_ONLY char(1), MANAGER_ONLY char(1));
create table if not exists jes_inst (INST_ID varchar(32) primary key, INST_SMP_NAME varchar(100), PARENT_INST_ID varchar(32));
create table if not exists jes_inst_authority (
  USER_ID varchar(32), INST_ID varchar(32), SS_ID varchar(32), primary key (USER_ID, INST_ID, SS_ID));
create table if not exists jes_dictionary (
  DICT_ID varchar(64), DICT_KEY varchar(64), DICT_VALUE varchar(200), V1 varchar(200), V2 varchar(200), SORT_NO int,
  primary key (DICT_ID, DICT_KEY));
create table if not exists owl_task (
  TASK_ID varchar(64) primary key, TASK_NAME varchar(1000), TASK_TYPE varchar(16), CHECK_FLAG_TYPE varchar(16),
  CONFIG_INFO varchar(4000), TIME_OUT varchar(16), RETRY_TIMES int);
create table if not exists vine_flow (FLOW_ID varchar(32) primary key, FLOW_NAME varchar(100), FIRST_STEP varchar(32));
create table if not exists vine_step (
  FLOW_ID varchar(32), STEP_ID varchar(32), STEP_NAME varchar(100), PAGE_ID varchar(100), primary key (FLOW_ID, STEP_ID));
create table if not exists vine_action (
  FLOW_ID varchar(32), STEP_ID varchar(32), ACTION_ID varchar(32), ACTION_NAME varchar(100), NEXT_STEP varchar(32),
  primary key (FLOW_ID, STEP_ID, ACTION_ID));
-- table and column names, from the comments of the tables in this database
create or replace view TABLE_COLUMNS_VIEW as
  select c.TABLE_NAME, t.REMARKS TABLE_CN, c.COLUMN_NAME COLUMN_ID, c.REMARKS COLUMN_NAME
  from INFORMATION_SCHEMA.COLUMNS c join INFORMATION_SCHEMA.TABLES t
  on t.TABLE_SCHEMA=c.TABLE_SCHEMA and t.TABLE_NAME=c.TABLE_NAME where c.TABLE_SCHEMA='PUBLIC';
comment on table eagles_statistics is '风险信号';
