/*
 * MyBatis mapper that reads institutions, either all of them or those a user may access in one
 * system.
 */
package jes.subsystem.dao;

import java.util.List;

import jes.pub.entity.Inst;

import org.apache.ibatis.annotations.Select;

public interface InstMapper {

    /**
     * Sorted by INST_ID; Login builds its institution cache from this list.
     */
    @Select({ "select * from jes_inst order by INST_ID" })
    List<Inst> selectAll();

    /**
     * 用户在该系统有权限的机构
     */
    @Select({ "select i.* from jes_inst i join jes_inst_authority a on a.INST_ID=i.INST_ID",
            "where a.USER_ID=#{0,jdbcType=VARCHAR} and a.SS_ID=#{1,jdbcType=VARCHAR} order by i.INST_ID" })
    List<Inst> selectAuthorityInsts(String userId, String ssId);
}
