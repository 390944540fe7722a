/*
 * Declares the MyBatis-Plus service contract for TJobParam records: paged and filtered listing, a
 * per-job name-to-value lookup, and get, add, update and delete by id, where the four id-based
 * methods declare checked exceptions.
 */
package com.renvedex.server.taskserver.service;

import com.baomidou.mybatisplus.service.IService;
import com.renvedex.server.serverbase.page.PageParam;
import com.renvedex.server.serverbase.page.PageUtils;
import com.renvedex.server.taskserver.entity.TJobParam;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface ITJobParamService extends IService<TJobParam> {

    /**
     * The entity acts as the filter and pageParam as the page request.
     */
    PageUtils<TJobParam> getTJobParamPage(TJobParam entity, PageParam pageParam);

    List<TJobParam> getTJobParamList(TJobParam entity);


    /**
     * Returns the job parameters for one job id as name-to-value pairs.
     */
    Map<String,String> getTJobParamMap(String jobId);

    TJobParam getTJobParamById(String id) throws Exception;

    TJobParam addTJobParam(TJobParam entity) throws Exception;

    /**
     * The id is passed apart from the entity that carries the new values.
     */
    TJobParam updateTJobParamById(String id, TJobParam entity) throws Exception;

    TJobParam deleteTJobParamById(String id) throws Exception;
}
