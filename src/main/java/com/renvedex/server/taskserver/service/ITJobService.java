/*
 * Declares the MyBatis-Plus service contract for TJob records: paged and filtered listing plus
 * get, add, update and delete by id, where the four id-based methods declare checked exceptions.
 */
package com.renvedex.server.taskserver.service;

import com.baomidou.mybatisplus.service.IService;
import com.renvedex.server.serverbase.page.PageParam;
import com.renvedex.server.serverbase.page.PageUtils;
import com.renvedex.server.taskserver.entity.TJob;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface ITJobService extends IService<TJob> {

    PageUtils<TJob> getTJobPage(TJob entity, PageParam pageParam);

    List<TJob> getTJobList(TJob entity);

    TJob getTJobById(String id) throws Exception;

    TJob addTJob(TJob entity) throws Exception;

    TJob updateTJobById(String id, TJob entity) throws Exception;

    TJob deleteTJobById(String id) throws Exception;
}
