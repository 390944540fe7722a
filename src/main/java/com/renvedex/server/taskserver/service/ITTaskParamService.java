/*
 * Declares the MyBatis-Plus service contract for TTaskParam name-value records: paged and filtered
 * listing plus get, add, update and delete by id, where the four id-based methods declare checked
 * exceptions.
 */
package com.renvedex.server.taskserver.service;

import com.baomidou.mybatisplus.service.IService;
import com.renvedex.server.serverbase.page.PageParam;
import com.renvedex.server.serverbase.page.PageUtils;
import com.renvedex.server.taskserver.entity.TTaskParam;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface ITTaskParamService extends IService<TTaskParam> {

    PageUtils<TTaskParam> getTTaskParamPage(TTaskParam entity, PageParam pageParam);

    List<TTaskParam> getTTaskParamList(TTaskParam entity);

    /**
     * Only the id-based methods declare checked exceptions.
     */
    TTaskParam getTTaskParamById(String id) throws Exception;

    TTaskParam addTTaskParam(TTaskParam entity) throws Exception;

    TTaskParam updateTTaskParamById(String id, TTaskParam entity) throws Exception;

    TTaskParam deleteTTaskParamById(String id) throws Exception;
}
