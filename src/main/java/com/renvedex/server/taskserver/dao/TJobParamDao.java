/*
 * Data-access interface for TJobParam that adds nothing to BaseDao.
 */
package com.renvedex.server.taskserver.dao;

import com.renvedex.data.dao.mybatis.base.BaseDao;
import com.renvedex.server.taskserver.entity.TJobParam;

public interface TJobParamDao extends BaseDao<TJobParam> {
}
