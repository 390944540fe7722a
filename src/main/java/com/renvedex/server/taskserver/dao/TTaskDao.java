package com.renvedex.server.taskserver.dao;

import com.renvedex.data.dao.mybatis.base.BaseDao;
import com.renvedex.server.taskserver.entity.TTask;

import java.util.List;

public interface TTaskDao extends BaseDao<TTask> {
    /**
     * Takes a status filter; the mapped statement binds to this exact method name.
     */
    List<TTask> queryListt(Integer status);

    void updateStatus(Integer id);
}
