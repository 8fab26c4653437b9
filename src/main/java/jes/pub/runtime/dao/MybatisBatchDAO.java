package jes.pub.runtime.dao;

import org.springframework.stereotype.Repository;

/**
 * 平台的MyBatis批量操作DAO；本模块注入它，尚未调用其方法
 */
@Repository
public class MybatisBatchDAO {
}
