/*
 * Declares the MyBatis statements behind risk-indicator models: paged listing and counting through
 * SqlProvider, lookup by the SS_ID and MODEL_ID pair, and insert, update, release and delete of
 * eagles_model rows. It also covers the department list and the per-model parameter rows in
 * eagles_model_params. Every statement that targets one model filters on both SS_ID and MODEL_ID.
 * Model writes split the columns three ways: updateRiskModel changes content only,
 * releaseRiskModel2 changes release data only, and releaseRiskModel changes both. Parameter rows
 * have their own insert and delete keyed by the same pair, apart from the model row.
 */
package jes.ioc.dao.eagles;

import java.util.List;
import java.util.Map;

import jes.eagles.entity.Department;
import jes.eagles.entity.RiskModel;
import jes.eagles.entity.RiskModelParams;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.type.JdbcType;

/**
 * Placeholders #{0} and #{1} bind the first and second method arguments by position, so the ssId,
 * modelId argument order in these signatures must be kept or the wrong row is matched.
 */
public interface RiskModelMapper {
    
    /**
     * Columns map by name onto RiskModel, with text columns such as MODEL_DESC and DATA_SQL read
     * as CLOB into String and USER_CNAME filling userName, so the provider's SQL must select those
     * column names for the properties to be set; MyBatis applies the RowBounds offset and limit to
     * the returned rows.
     */
    @SelectProvider(type = SqlProvider.class, method = "selectRiskModelByPage")
    @Results({ @Result(column = "SS_ID", property = "ssId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_ID", property = "modelId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_DESC", property = "modelDesc", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "MODEL_TYPE", property = "modelType", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_LV", property = "modelLv", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "DEPT_ID", property = "deptId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_GIST", property = "modelGist", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "MODEL_REMARK", property = "modelRemark", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "PRE_SQL", property = "preSql", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "DATA_SQL", property = "dataSql", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "VIEW_SQL", property = "viewSql", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "OBJECT_ID", property = "objectId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "DATA_SOURCES", property = "dataSources", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "TABLE_NAMES", property = "tableNames", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "RELEASE_USER", property = "releaseUser", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "RELEASE_DATE", property = "releaseDate", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "RELEASE_FLAG", property = "releaseFlag", javaType = String.class, jdbcType = JdbcType.CHAR),
            @Result(column = "USER_CNAME", property = "userName", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_FREQ", property = "modelFreq", javaType = String.class, jdbcType = JdbcType.VARCHAR) })
    List<RiskModel> selectRiskModelByPage(Map<String, String> map, RowBounds rowBounds);
    
    /**
     * Takes the same kind of filter map as selectRiskModelByPage but no RowBounds, and returns a
     * long row count from the SQL that SqlProvider.selectRiskModelCount builds.
     */
    @SelectProvider(type = SqlProvider.class, method = "selectRiskModelCount")
    long selectRiskModelCount(Map<String, String> map);
    
    // 获取风险指标
    @Select({ "select t.*, u.USER_CNAME from eagles_model t ", 
            "left join jes_user u on t.RELEASE_USER=u.USER_ID ", 
            "where SS_ID=#{0,jdbcType=VARCHAR} and MODEL_ID=#{1,jdbcType=VARCHAR}" })
    @Results({ @Result(column = "SS_ID", property = "ssId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_ID", property = "modelId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_DESC", property = "modelDesc", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "MODEL_TYPE", property = "modelType", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_LV", property = "modelLv", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "DEPT_ID", property = "deptId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_GIST", property = "modelGist", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "MODEL_REMARK", property = "modelRemark", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "PRE_SQL", property = "preSql", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "DATA_SQL", property = "dataSql", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "VIEW_SQL", property = "viewSql", javaType = String.class, jdbcType = JdbcType.CLOB),
            @Result(column = "OBJECT_ID", property = "objectId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "DATA_SOURCES", property = "dataSources", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "TABLE_NAMES", property = "tableNames", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "RELEASE_USER", property = "releaseUser", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "RELEASE_DATE", property = "releaseDate", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "RELEASE_FLAG", property = "releaseFlag", javaType = String.class, jdbcType = JdbcType.CHAR),
            @Result(column = "USER_CNAME", property = "userName", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_FREQ", property = "modelFreq", javaType = String.class, jdbcType = JdbcType.VARCHAR) })
    RiskModel selectRiskModel(String ssId, String modelId);
    
    // 校验主键重复
    @Select({ "select count(1) from eagles_model where SS_ID=#{0,jdbcType=VARCHAR}",
            "and MODEL_ID=#{1,jdbcType=VARCHAR}" })
    int riskModelCountByKey(String ssId, String modelId);
    
    /**
     * Reads every department row with no filter or ordering; the four listed columns are mapped
     * explicitly onto Department.
     */
    @Select({ "select * from jes_department" })
    @Results({ @Result(column = "DEPART_ID", property = "departId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "DEPART_NAME", property = "departName", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "HEADQUARTERS_ONLY", property = "headquartersOnly", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MANAGER_ONLY", property = "managerOnly", javaType = String.class, jdbcType = JdbcType.VARCHAR), })
    List<Department> selectDepartmentList();
    
    /**
     * Writes 15 columns, with the value placeholders in the same order, so the ninth column
     * TABLE_NAMES takes #{tableNames}; RELEASE_USER, RELEASE_DATE and MODEL_FREQ are left out and
     * keep the table's defaults until a release statement sets them. riskModelCountByKey gives the
     * count for the same key pair, which callers can check first. Returns the number of rows
     * inserted.
     */
    @Insert({ "insert into eagles_model (SS_ID, MODEL_ID, MODEL_DESC, MODEL_TYPE, MODEL_LV, DEPT_ID, OBJECT_ID, ",
            "DATA_SOURCES, TABLE_NAMES, MODEL_GIST, MODEL_REMARK, PRE_SQL, DATA_SQL, VIEW_SQL, RELEASE_FLAG) ",
            "values (#{ssId,jdbcType=VARCHAR}, #{modelId,jdbcType=VARCHAR}, #{modelDesc,jdbcType=CLOB}, ",
            "#{modelType,jdbcType=VARCHAR}, #{modelLv,jdbcType=VARCHAR}, #{deptId,jdbcType=VARCHAR}, ",
            "#{objectId,jdbcType=VARCHAR}, #{dataSources,jdbcType=VARCHAR}, #{tableNames,jdbcType=CLOB}, ",
            "#{modelGist,jdbcType=CLOB}, #{modelRemark,jdbcType=CLOB}, #{preSql,jdbcType=CLOB}, ",
            "#{dataSql,jdbcType=CLOB}, #{viewSql,jdbcType=CLOB}, #{releaseFlag,jdbcType=CHAR})" })
    int insertRiskModel(RiskModel riskModel);
    
    /**
     * Annotation array elements are joined with spaces, so "set" and the first assignment stay
     * apart, while the + inside one element glues the DATA_SOURCES and TABLE_NAMES assignments
     * into one string. Release columns and MODEL_FREQ are untouched, and SS_ID and MODEL_ID act
     * only as the key. Returns rows matched, 0 when the pair does not exist.
     */
    @Update({ "update eagles_model set", "MODEL_DESC=#{modelDesc,jdbcType=CLOB}, ",
            "MODEL_TYPE=#{modelType,jdbcType=VARCHAR}, MODEL_LV=#{modelLv,jdbcType=VARCHAR}, ",
            "DEPT_ID=#{deptId,jdbcType=VARCHAR}, OBJECT_ID=#{objectId,jdbcType=VARCHAR}, ",
            "DATA_SOURCES=#{dataSources,jdbcType=VARCHAR}," + "TABLE_NAMES=#{tableNames,jdbcType=CLOB}, ",
            "MODEL_GIST=#{modelGist,jdbcType=CLOB}, MODEL_REMARK=#{modelRemark,jdbcType=CLOB}, ",
            "PRE_SQL=#{preSql,jdbcType=CLOB}, DATA_SQL=#{dataSql,jdbcType=CLOB}, ",
            "VIEW_SQL=#{viewSql,jdbcType=CLOB} ",
            "where SS_ID=#{ssId,jdbcType=VARCHAR} and MODEL_ID=#{modelId,jdbcType=VARCHAR}" })
    int updateRiskModel(RiskModel riskModel);
    
    /**
     * Removes only the model row; its parameter rows in eagles_model_params go through
     * deleteRiskModelParams with the same key.
     */
    @Delete({ "delete from eagles_model where SS_ID=#{0,jdbcType=VARCHAR}", "and MODEL_ID=#{1,jdbcType=VARCHAR}" })
    int deleteRiskModel(String ssId, String modelId);
    
    /**
     * Writes the same content columns as updateRiskModel plus RELEASE_USER, RELEASE_DATE,
     * RELEASE_FLAG and MODEL_FREQ, so one call both saves edits and records the release; any
     * property left null on the RiskModel writes NULL to its column.
     */
    @Update({ "update eagles_model set", "MODEL_DESC=#{modelDesc,jdbcType=CLOB}, ",
            "MODEL_TYPE=#{modelType,jdbcType=VARCHAR}, MODEL_LV=#{modelLv,jdbcType=VARCHAR}, ",
            "DEPT_ID=#{deptId,jdbcType=VARCHAR}, OBJECT_ID=#{objectId,jdbcType=VARCHAR}, ",
            "DATA_SOURCES=#{dataSources,jdbcType=VARCHAR}," + "TABLE_NAMES=#{tableNames,jdbcType=CLOB}, ",
            "MODEL_GIST=#{modelGist,jdbcType=CLOB}, MODEL_REMARK=#{modelRemark,jdbcType=CLOB}, ",
            "PRE_SQL=#{preSql,jdbcType=CLOB}, DATA_SQL=#{dataSql,jdbcType=CLOB}, ",
            "VIEW_SQL=#{viewSql,jdbcType=CLOB}, RELEASE_USER=#{releaseUser,jdbcType=VARCHAR}, ",
            "RELEASE_DATE=#{releaseDate,jdbcType=VARCHAR}, RELEASE_FLAG=#{releaseFlag,jdbcType=CHAR}, ",
            "MODEL_FREQ=#{modelFreq,jdbcType=VARCHAR}", 
            "where SS_ID=#{ssId,jdbcType=VARCHAR} and MODEL_ID=#{modelId,jdbcType=VARCHAR}" })
    int releaseRiskModel(RiskModel riskModel);
    
    /**
     * Touches only the four release columns, so a release recorded this way keeps the stored text
     * and SQL of the model; a null property still overwrites its column with NULL.
     */
    @Update({ "update eagles_model set", "RELEASE_USER=#{releaseUser,jdbcType=VARCHAR}, ",
        "RELEASE_DATE=#{releaseDate,jdbcType=VARCHAR}, RELEASE_FLAG=#{releaseFlag,jdbcType=CHAR}, ",
        "MODEL_FREQ=#{modelFreq,jdbcType=VARCHAR}", 
        "where SS_ID=#{ssId,jdbcType=VARCHAR} and MODEL_ID=#{modelId,jdbcType=VARCHAR}" })
    int releaseRiskModel2(RiskModel riskModel);
    
    /**
     * Has no ORDER BY, so parameter rows come back in whatever order the database returns;
     * PARAM_TYPE is read from a CHAR column.
     */
    @Select({ "select * from eagles_model_params where SS_ID=#{0,jdbcType=VARCHAR}",
            "and MODEL_ID=#{1,jdbcType=VARCHAR}" })
    @Results({ @Result(column = "SS_ID", property = "ssId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "MODEL_ID", property = "modelId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "PARAM_ID", property = "paramId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "PARAM_VAL", property = "paramVal", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "PARAM_NAME", property = "paramName", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "PARAM_PUB_ID", property = "paramPubId", javaType = String.class, jdbcType = JdbcType.VARCHAR),
            @Result(column = "PARAM_TYPE", property = "paramType", javaType = String.class, jdbcType = JdbcType.CHAR), })
    List<RiskModelParams> selectRiskModelParam(String ssId, String modelId);
    
    /**
     * Returns null when no row matches; because the method returns a single value, MyBatis throws
     * TooManyResultsException if the pair matches more than one row.
     */
    @Select({ "select VIEW_SQL from eagles_model where SS_ID=#{0,jdbcType=VARCHAR}",
        "and MODEL_ID=#{1,jdbcType=VARCHAR}" })
    String selectViewSql(String ssId, String modelId);

    
    /**
     * The column list and value list pair up one to one, so the fifth column PARAM_VAL takes
     * #{paramVal} and the sixth, MODEL_ID, takes #{modelId}.
     */
    @Insert({ "insert into eagles_model_params(SS_ID,PARAM_ID,PARAM_NAME,PARAM_PUB_ID,PARAM_VAL,MODEL_ID,PARAM_TYPE) ",
            "values(#{ssId,jdbcType=VARCHAR},#{paramId,jdbcType=VARCHAR},#{paramName,jdbcType=VARCHAR},#{paramPubId,jdbcType=VARCHAR}",
            ",#{paramVal,jdbcType=VARCHAR},#{modelId,jdbcType=VARCHAR},#{paramType,jdbcType=CHAR})" })
    int insertRiskModelParam(RiskModelParams riskModelParams);
    
    /**
     * Removes every parameter row of the model and returns how many went, 0 when it had none;
     * followed by insertRiskModelParam calls it replaces the whole set.
     */
    @Delete({ "delete from eagles_model_params where SS_ID=#{0,jdbcType=VARCHAR}",
            "and MODEL_ID=#{1,jdbcType=VARCHAR}" })
    int deleteRiskModelParams(String ssId, String modelId);
    
}
