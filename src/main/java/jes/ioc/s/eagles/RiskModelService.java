/*
 * Spring service behind the risk model screens: it reads pages and counts of models through
 * RiskModelMapper, and in transactional methods it adds, edits, deletes and releases models
 * together with their parameter rows. Before a save or release, setTableNames fills a blank table
 * list by parsing the model's data SQL with Druid in getTables and looking the names up in
 * TABLE_COLUMNS_VIEW through getTableCns. Releasing also creates or renames a task in
 * OwlTaskService that later runs the model. Failures inside the edit and release methods are
 * logged, mark the transaction rollback-only and come back as an unsuccessful result rather than
 * an exception.
 */
package jes.ioc.s.eagles;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.visitor.SchemaStatVisitor;
import com.alibaba.druid.stat.TableStat;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jes.eagles.entity.Department;
import jes.eagles.entity.RiskModel;
import jes.eagles.entity.RiskModelParams;
import jes.ioc.dao.eagles.RiskModelMapper;
import jes.ioc.s.owl.OwlTaskService;
import jes.pub.model.EasyResult4FormSubmit;
import jes.pub.runtime.LoginManager;
import jes.pub.runtime.dao.MybatisBatchDAO;
import jes.subsystem.s.JdbcSupportDAO;
import jes.sys.entity.owl.OwlTask;
import jes.utils.DateUtil;
import jes.utils.StringUtil;

import org.apache.ibatis.session.RowBounds;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class RiskModelService {

	private static final Logger logger = Logger.getLogger(RiskModelService.class);

	@Autowired
	private RiskModelMapper riskModelMapper;

	@Autowired
	private OwlTaskService taskService;

	@Autowired
	private MybatisBatchDAO mybatisBatchDAO;

	/**
	 * Paging uses MyBatis RowBounds, so offset rows are skipped and at most limit rows are
	 * returned; selectRiskModelCount takes the same filter map to give the page control its total.
	 */
	public List<RiskModel> selectRiskModelByPage(Map<String, String> params, int offset, int limit) {
		return riskModelMapper.selectRiskModelByPage(params, new RowBounds(offset, limit));
	}

	public long selectRiskModelCount(Map<String, String> params) {
		return riskModelMapper.selectRiskModelCount(params);
	}

	public List<Department> selectDepartmentList() {
		return riskModelMapper.selectDepartmentList();
	}

	/**
	 * Adds or updates a model, then replaces its parameters. On add, an existing row with the same
	 * ssId and modelId makes it return failure with a message and write nothing; on update no
	 * existence check is made. setTableNames runs first so the stored row carries the derived
	 * table list, which is also put into the result.
	 */
	@Transactional(rollbackFor = Exception.class)
	public EasyResult4FormSubmit editRiskModel(RiskModel riskModel, boolean isAdd) {
		EasyResult4FormSubmit easyResult = new EasyResult4FormSubmit(true);
		String ssId = riskModel.getSsId();
		String modelId = riskModel.getModelId();
		try {
			setTableNames(riskModel, easyResult);
			if (isAdd) {// 新增
				if (0 == riskModelMapper.riskModelCountByKey(ssId, modelId)) {
					riskModelMapper.insertRiskModel(riskModel);
				} else {
					easyResult.setSuccess(false);
					easyResult.setMsg("模型编号：【" + modelId + "】，已经存在！");
					return easyResult;
				}
			} else {// 修改
				riskModelMapper.updateRiskModel(riskModel);
			}
			saveParams(riskModel.getParams(), ssId, modelId);
		} catch (Exception e) {
			logger.error("编辑模型失败：", e);
			// The exception is swallowed here, so marking rollback-only is what undoes mapper
			// writes made before the failure; without it those writes would be committed.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			easyResult.setSuccess(false);
			easyResult.setMsg("编辑模型失败，请联系管理员：" + e.getMessage());
		}
		return easyResult;
	}

	/**
	 * 根据SQL查询语句得到表中文名称
	 * 
	 * @param sql
	 * @return
	 */
	public Map<String, String> getTableCns(String sql) {
		// Builds one query whose WHERE clause ORs one bound condition per parsed table name.
		Set<String> tables = getTables(sql);
		StringBuilder sb = new StringBuilder("select DISTINCT TABLE_NAME, TABLE_CN ");
		sb.append(" from TABLE_COLUMNS_VIEW ");
		sb.append("where (");
		// Example: ORDERS_B matches the pattern and is bound as the LIKE value ORDERS%, while
		// ORDERS is compared with equals.
		Pattern p = Pattern.compile("_[A-Z]$");// 表名后面加字母后缀是变体表名，处理为模糊匹配
		List<Object> args = new ArrayList<Object>();
		for (String table : tables) {
			sb.append("UPPER(TABLE_NAME) ");
			Matcher m = p.matcher(table);
			if (m.find()) {
				sb.append("like ? or ");
				args.add(table.substring(0, m.start()) + "%");
			} else {
				sb.append("= ? or ");
				args.add(table);
			}
		}
		// The trailing 1=0 closes the last dangling "or", and when no tables were parsed it leaves
		// a condition that matches no rows.
		sb.append("1=0)");

		Map<String, String> tableCns = JdbcSupportDAO.getJdbcTemplate().query(sb.toString(), args.toArray(),
				new ResultSetExtractor<Map<String, String>>() {
					// Keys are upper-cased TABLE_NAME values from the view, a blank TABLE_CN falls
					// back to the name itself, and rows with a blank name are skipped;
					// LinkedHashMap keeps row order, which setTableNames later joins in.
					public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, String> tableCns = new LinkedHashMap<String, String>();
						while (rs.next()) {
							String tableName = rs.getString("TABLE_NAME");
							if (StringUtil.isNotBlank(tableName)) {
								tableName = tableName.toUpperCase();
								String tableCn = rs.getString("TABLE_CN");
								if (StringUtil.isBlank(tableCn))
									tableCn = tableName;
								tableCns.put(tableName, tableCn);
							}
						}
						return tableCns;
					}
				});
		// Parsed names the view did not return are added mapped to themselves, so a table missing
		// from the view still shows up by its raw name.
		if (tables.size() > tableCns.size()) {
			for (String table : tables) {
				if (!tableCns.containsKey(table)) {
					tableCns.put(table, table);
				}
			}
		}
		return tableCns;
	}

	/**
	 * 根据表名获取字段信息
	 * 
	 * @param tableName
	 * @return
	 */
	public Map<String, String> getTableCols(String tableName) {
		Pattern p = Pattern.compile("_[A-Z]$");// 表名后面加字母后缀是变体表名，处理为模糊匹配
		Matcher m = p.matcher(tableName);
		if (m.find()) {
			// Example: RISK_DATA_X becomes RISK_DATA%; names without the suffix are passed to LIKE
			// unchanged.
			tableName = tableName.substring(0, m.start()) + "%";
		}

		Map<String, String> tableCols = JdbcSupportDAO.getJdbcTemplate().query(
				"select  COLUMN_ID, COLUMN_NAME from TABLE_COLUMNS_VIEW where UPPER(TABLE_NAME) LIKE ?",
				new ResultSetExtractor<Map<String, String>>() {
					// Maps upper-cased COLUMN_ID to COLUMN_NAME, using the ID when the name is
					// blank and skipping rows whose ID is blank.
					public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, String> tableCols = new LinkedHashMap<String, String>();
						while (rs.next()) {
							String columnId = rs.getString("COLUMN_ID");
							if (StringUtil.isNotBlank(columnId)) {
								columnId = columnId.toUpperCase();
								String columnName = rs.getString("COLUMN_NAME");
								if (StringUtil.isBlank(columnName))
									columnName = columnId;
								tableCols.put(columnId, columnName);
							}
						}
						return tableCols;
					}
				}, tableName);
		return tableCols;
	}

	/**
	 * 用druid解析sql语句中所有表名
	 * 
	 * @param sql
	 * @return
	 */
	public Set<String> getTables(final String sql) {
		// The database type reported by JdbcSupportDAO picks the Druid dialect for both formatting
		// and parsing.
		String dbTypeName = JdbcSupportDAO.getDbType().name();
		String tempSql = SQLUtils.format(sql, dbTypeName);
		final Set<String> tables = new HashSet<String>();

		// Each statement is visited separately and the table names it records are upper-cased into
		// one set, so a table used in several places or statements appears once.
		List<SQLStatement> statementList = SQLUtils.parseStatements(tempSql, dbTypeName);
		for (int i = 0; i < statementList.size(); i++) {
			SQLStatement stmt = statementList.get(i);
			SchemaStatVisitor visitor = SQLUtils.createSchemaStatVisitor(statementList, dbTypeName);
			stmt.accept(visitor);
			Set<TableStat.Name> tableNames = visitor.getTables().keySet();
			for (TableStat.Name tableName : tableNames) {
				tables.add(tableName.getName().toUpperCase());
			}
		}
		return tables;
	}

	@Transactional(rollbackFor = Exception.class)
	public int deleteRiskModel(String ssId, String modelId) {
		riskModelMapper.deleteRiskModelParams(ssId, modelId);
		return riskModelMapper.deleteRiskModel(ssId, modelId);
	}

	/**
	 * 更新模型的发布状态，使用直接设定单个模型的状态的方式
	 * 
	 * @param riskModel
	 * @return
	 */
	@Transactional(rollbackFor = Exception.class)
	public EasyResult4FormSubmit releaseRiskModel(RiskModel riskModel) {
		EasyResult4FormSubmit easyResult = new EasyResult4FormSubmit(true);
		try {
			setTableNames(riskModel, easyResult);

			riskModelMapper.releaseRiskModel(riskModel);

			if (StringUtil.isY(riskModel.getReleaseFlag())) {
				addOwlTask(riskModel);
				saveParams(riskModel.getParams(), riskModel.getSsId(), riskModel.getModelId());
			}
		} catch (Exception e) {
			logger.error("风险模型发布/撤销失败！", e);
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			easyResult.setSuccess(false);
			easyResult.setMsg("操作，请联系管理员：" + e.getMessage());
		}
		return easyResult;
	}

	/**
	 * 更新模型的发布状态，使用批量更新多个模型的方式
	 * 
	 * @param ssId
	 * @param modelFreq
	 * @param modelIds
	 * @param modelDescs
	 * @return
	 */
	@Transactional(rollbackFor = Exception.class)
	public EasyResult4FormSubmit batchReleaseRiskModel(String ssId, String modelFreq, String[] modelIds,
			String[] modelDescs) {
		EasyResult4FormSubmit easyResult = new EasyResult4FormSubmit(true);
		try {
			String releaseDate = DateUtil.getToday();
			String releaseUser = LoginManager.getUserId();
			for (int i = 0; i < modelIds.length; i++) {
				RiskModel riskModel = new RiskModel();
				riskModel.setSsId(ssId);
				riskModel.setModelId(modelIds[i]);
				riskModel.setModelFreq(modelFreq);
				riskModel.setModelDesc(modelDescs[i]);
				riskModel.setReleaseDate(releaseDate);
				riskModel.setReleaseFlag("Y");
				riskModel.setReleaseUser(releaseUser);
				riskModelMapper.releaseRiskModel2(riskModel);
				addOwlTask(riskModel);
			}
		} catch (Exception e) {
			logger.error("批量风险模型发布失败！", e);
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			easyResult.setSuccess(false);
			easyResult.setMsg("操作，请联系管理员：" + e.getMessage());
		}
		return easyResult;
	}

	/**
	 * Task IDs are RISK_ plus the model ID with dashes turned into underscores, e.g. M-01 gives
	 * RISK_M_01. A new task gets a config line that calls DataStatisticsService.run with the
	 * model's ssId, modelId and a literal ${date} placeholder; an existing task keeps its settings
	 * and only takes the new description as its name.
	 */
	private void addOwlTask(RiskModel riskModel) {
		String taskId = "RISK_" + riskModel.getModelId().replaceAll("-", "_");
		OwlTask owlTask = taskService.selectByPrimaryKey(taskId);
		if (owlTask == null) {
			owlTask = new OwlTask();
			owlTask.setTaskId(taskId);
			owlTask.setTaskName(riskModel.getModelDesc());
			owlTask.setTaskType("java");
			owlTask.setCheckFlagType("NONELOCAL");
			owlTask.setConfigInfo("getServiceBean(\"jes.ioc.s.eagles.DataStatisticsService\").run(\"" + riskModel.getSsId() + "\",\""
					+ riskModel.getModelId() + "\",\"${date}\");");
			owlTask.setTimeOut("0:23:45");
			owlTask.setRetryTimes(0);
			taskService.insert(owlTask);
		} else {// 更新
			owlTask.setTaskName(riskModel.getModelDesc());
			taskService.update(owlTask);
		}
	}

	/**
	 * Runs only when tableNames is blank, so a list set by the caller is kept; the value is the
	 * comma-joined TABLE_CN values, or raw names, from getTableCns in returned order.
	 */
	private void setTableNames(RiskModel riskModel, EasyResult4FormSubmit easyResult) {
		if (StringUtil.isBlank(riskModel.getTableNames())) {
			String tableNames = StringUtil.collectionToDelimitedString(getTableCns(riskModel.getDataSql()).values(),
					",");
			riskModel.setTableNames(tableNames);
			easyResult.put("tableNames", tableNames);
		}
	}

	/**
	 * Replaces the model's parameters: all rows for ssId and modelId are deleted first, then each
	 * element of the JSON array is inserted with those keys set. Blank params leave the model with
	 * no parameters.
	 */
	private void saveParams(String params, String ssId, String modelId) {
		riskModelMapper.deleteRiskModelParams(ssId, modelId);
		if (StringUtil.isNotBlank(params)) {
			RiskModelParams[] paramsList = StringUtil.objectFormJson(params, RiskModelParams[].class);
			for (RiskModelParams p : paramsList) {
				p.setSsId(ssId);
				p.setModelId(modelId);
				riskModelMapper.insertRiskModelParam(p);
			}
		}
	}

	public List<RiskModelParams> selectRiskModelParam(String ssId, String modelId) {
		return riskModelMapper.selectRiskModelParam(ssId, modelId);
	}

	public String selectViewSql(String ssId, String modelId) {
		return riskModelMapper.selectViewSql(ssId, modelId);
	}

}
