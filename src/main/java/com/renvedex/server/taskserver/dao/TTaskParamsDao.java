/*
 * Data-access interface for TTaskParams that adds repeat handling: list the repeats, update one
 * task and dc pair, and list the params for that pair.
 */
package com.renvedex.server.taskserver.dao;

import com.renvedex.data.dao.mybatis.base.BaseDao;
import com.renvedex.server.taskserver.entity.TTaskParams;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TTaskParamsDao extends BaseDao<TTaskParams> {
    List<TTaskParams> queryRepeatList();

    void updateRepeat(@Param("taskId") String taskId, @Param("dcId") String dcId);

    List<TTaskParams> queryRepeatParamsList(@Param("taskId") String taskId, @Param("dcId") String dcId);
}
