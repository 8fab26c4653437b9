-- Seed data: what the screens need to be used; safe to run at every start
merge into jes_inst key (INST_ID) values ('100000', '总行', null), ('110000', '北京分行', '100000'),
  ('120000', '上海分行', '100000'), ('130000', '深圳分行', '100000');
merge into jes_user key (USER_ID) values ('admin', '管理员', '100000');
merge into jes_inst_authority key (USER_ID, INST_ID, SS_ID) values ('admin', '100000', 'EAGLES'),
  ('admin', '110000', 'EAGLES'), ('admin', '120000', 'EAGLES');
merge into jes_department key (DEPART_ID) values ('D01', '风险管理部', 'N', 'N'), ('D02', '信贷管理部', 'N', 'N'),
  ('D03', '计划财务部', 'N', 'N');
merge into jes_dictionary key (DICT_ID, DICT_KEY) values
  ('EAGLES_RISK_TYPE', '01', '信用风险', null, null, 1), ('EAGLES_RISK_TYPE', '02', '流动性风险', null, null, 2),
  ('EAGLES_RISK_TYPE', '03', '操作风险', null, null, 3), ('EAGLES_RISK_TYPE', '04', '市场风险', null, null, 4),
  ('EAGLES_RISK_LV', '1', '高风险', 'Y', 'RISK_FLOW', 1), ('EAGLES_RISK_LV', '2', '中风险', 'Y', 'RISK_FLOW', 2),
  ('EAGLES_RISK_LV', '3', '低风险', 'N', null, 3);
merge into vine_flow key (FLOW_ID) values ('RISK_FLOW', '风险处置流程', 'S1');
merge into vine_step key (FLOW_ID, STEP_ID) values ('RISK_FLOW', 'S1', '机构处理', 'riskDispose'),
  ('RISK_FLOW', 'S2', '业务审批', 'riskDispose'), ('RISK_FLOW', 'S3', '机构审核', 'riskDispose'),
  ('RISK_FLOW', 'S4', '部门审批', 'riskDispose'), ('RISK_FLOW', 'S5', '已办结', null);
merge into vine_action key (FLOW_ID, STEP_ID, ACTION_ID) values ('RISK_FLOW', 'S1', 'A1', '处理完成', 'S2'),
  ('RISK_FLOW', 'S2', 'A1', '同意', 'S3'), ('RISK_FLOW', 'S2', 'A2', '否决', 'S1'),
  ('RISK_FLOW', 'S3', 'A1', '通过', 'S4'), ('RISK_FLOW', 'S3', 'A2', '退回', 'S1'),
  ('RISK_FLOW', 'S4', 'A1', '通过', 'S5');
