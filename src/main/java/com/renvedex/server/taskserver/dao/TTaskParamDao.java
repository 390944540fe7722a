/*
 * Data-access interface for TTaskParam that adds a batch insert of many rows in one call.
 */
package com.renvedex.server.taskserver.dao;

import com.renvedex.data.dao.mybatis.base.BaseDao;
import com.renvedex.server.taskserver.entity.TTaskParam;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TTaskParamDao extends BaseDao<TTaskParam> {
    void insertBatch(@Param("list") List<TTaskParam> params);
}
