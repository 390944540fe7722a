/*
 * Data-access interface for TJob that adds nothing to BaseDao.
 */
package com.renvedex.server.taskserver.dao;

import com.renvedex.data.dao.mybatis.base.BaseDao;
import com.renvedex.server.taskserver.entity.TJob;

public interface TJobDao extends BaseDao<TJob> {
}
