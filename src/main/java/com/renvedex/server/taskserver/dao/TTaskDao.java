/*
 * Data-access interface for TTask that adds a list query filtered by status and an updateStatus
 * call taking an Integer.
 */
package com.renvedex.server.taskserver.dao;

import com.renvedex.data.dao.mybatis.base.BaseDao;
import com.renvedex.server.taskserver.entity.TTask;

import java.util.List;

public interface TTaskDao extends BaseDao<TTask> {
    /**
     * Takes a status filter.
     */
    List<TTask> queryList(Integer status);

    void updateStatus(Integer runTime);
}
