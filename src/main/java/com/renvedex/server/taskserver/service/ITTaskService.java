/*
 * Declares the MyBatis-Plus service contract for TTask records: paged and filtered listing plus
 * get, add, update and delete by id.
 */
package com.renvedex.server.taskserver.service;

import com.baomidou.mybatisplus.service.IService;
import com.renvedex.server.serverbase.page.PageParam;
import com.renvedex.server.serverbase.page.PageUtils;
import com.renvedex.server.taskserver.entity.TTask;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface ITTaskService extends IService<TTask> {

    /**
     * TaskExecutor uses only the inherited updateById of IService, not these methods.
     */
    PageUtils<TTask> getTTaskPage(TTask entity, PageParam pageParam);

    List<TTask> getTTaskList(TTask entity);

    TTask getTTaskById(String id) throws Exception;

    TTask addTTask(TTask entity) throws Exception;

    TTask updateTTaskById(String id, TTask entity) throws Exception;

    TTask deleteTTaskById(String id) throws Exception;
}
