/*
 * Declares the MyBatis-Plus service contract for TTaskParams records: paged and filtered listing
 * plus get, add, update and delete by id.
 */
package com.renvedex.server.taskserver.service;

import com.baomidou.mybatisplus.service.IService;
import com.renvedex.server.serverbase.page.PageParam;
import com.renvedex.server.serverbase.page.PageUtils;
import com.renvedex.server.taskserver.entity.TTaskParams;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface ITTaskParamsService extends IService<TTaskParams> {

    PageUtils<TTaskParams> getTTaskParamsPage(TTaskParams entity, PageParam pageParam);

    List<TTaskParams> getTTaskParamsList(TTaskParams entity);

    /**
     * TaskExecutor passes a TTask's own id here, so a task's TTaskParams row is fetched by the
     * same id as the task.
     */
    TTaskParams getTTaskParamsById(String id) throws Exception;

    TTaskParams addTTaskParams(TTaskParams entity) throws Exception;

    TTaskParams updateTTaskParamsById(String id, TTaskParams entity) throws Exception;

    TTaskParams deleteTTaskParamsById(String id) throws Exception;
}
