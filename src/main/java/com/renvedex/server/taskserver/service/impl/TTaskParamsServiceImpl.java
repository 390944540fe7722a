/*
 * Provides a Spring service for TTaskParams records that pages, lists, fetches, inserts, updates
 * and deletes them. It works through active-record calls on the entity itself. The filter entity
 * drives the EntityWrapper conditions for page and list queries. The key-based methods put the id
 * into taskId before calling selectById, updateById or deleteById. Every rejection or failed write
 * logs an error and throws InnerErrorException with code 3001.
 */
package com.renvedex.server.taskserver.service.impl;

import com.baomidou.mybatisplus.mapper.EntityWrapper;
import com.baomidou.mybatisplus.mapper.Wrapper;
import com.baomidou.mybatisplus.plugins.Page;
import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.renvedex.common.define.exception.InnerErrorException;
import com.renvedex.data.dao.mybatis.utils.WrapperUtil;
import com.renvedex.server.serverbase.page.PageParam;
import com.renvedex.server.serverbase.page.PageUtils;
import com.renvedex.server.serverbase.result.ResultUtils;
import com.renvedex.server.taskserver.dao.TTaskParamsDao;
import com.renvedex.server.taskserver.entity.TTaskParams;
import com.renvedex.server.taskserver.service.ITTaskParamsService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class TTaskParamsServiceImpl extends ServiceImpl<TTaskParamsDao, TTaskParams> implements ITTaskParamsService {
    final static String TABLE_NAME = "";

    @Override
    public PageUtils<TTaskParams> getTTaskParamsPage(TTaskParams taskParamsParam, PageParam pageParam) {
        // pageParam is dereferenced without a check, so passing null throws NullPointerException
        // before any query.
        Page<TTaskParams> page = new Page<TTaskParams>(pageParam.getCurrent(), pageParam.getLimit());
        // Substituting an empty entity for a null filter keeps EntityWrapper from receiving null
        // and leaves it without field conditions.
        TTaskParams query = taskParamsParam == null ? new TTaskParams() : taskParamsParam;
        Wrapper<TTaskParams> wrapper = new EntityWrapper<TTaskParams>(query);
        // WrapperUtil's result is discarded, so only in-place changes to wrapper, driven by the
        // direction and sort, affect the query that follows.
        WrapperUtil.getWrapper(wrapper, pageParam.getDirection(), pageParam.getSort());

        // selectPage fills the page object it is given; total and records are then read from that
        // object, not from the return value.
        query.selectPage(page, wrapper);
        return new PageUtils<TTaskParams>(page.getTotal(), page.getRecords());
    }

    @Override
	public List<TTaskParams> getTTaskParamsList(TTaskParams taskParamsParam) {
        // This path has no paging or sort step, so the list returns every row matching the filter
        // in whatever order the database gives.
        TTaskParams query = taskParamsParam == null ? new TTaskParams() : taskParamsParam;
        Wrapper<TTaskParams> wrapper = new EntityWrapper<TTaskParams>(query);
		return query.selectList(wrapper);
	}

	@Override
	public TTaskParams getTTaskParamsById(String id) throws Exception{
		// Null, empty or whitespace-only ids are refused here, so selectById never sees a blank
		// key.
		if(StringUtils.isBlank(id)) {
			log.error(":查询失败，ID不能为空");
			throw new InnerErrorException(3001, ":查询失败，ID不能为空");
		}
		// A new entity with just taskId set is the key source for selectById; a missing row comes
		// back as null.
		TTaskParams taskParamsParam = new TTaskParams();
		taskParamsParam.setTaskId(id);
		return taskParamsParam.selectById();
	}

	@Override
	public TTaskParams addTTaskParams(TTaskParams taskParamsParam) throws Exception{
		if(taskParamsParam == null) {
			log.error(":添加失败，参数不能为空");
			throw new InnerErrorException(3001, ":添加失败，参数不能为空");
		}

        // Both a false insert and any exception from insert land in this catch. Either way the
        // caller gets code 3001 with the add-failed text followed by ResultUtils.getErrorMessage
        // of the caught exception.
        try {
            if(!taskParamsParam.insert()) {
                log.error(":添加失败");
                throw new InnerErrorException(3001, ":添加失败");
            }
        }catch (Exception ex){
            String errorMsg = ResultUtils.getErrorMessage(ex);
            throw new InnerErrorException(3001, ":添加失败。"
                    +errorMsg);
        }
		return taskParamsParam;
	}

    @Override
    public TTaskParams updateTTaskParamsById(String id, TTaskParams taskParamsParam) throws Exception{
        if(StringUtils.isBlank(id)) {
            log.error(":更新失败，ID不能为空");
            throw new InnerErrorException(3001, ":更新失败，ID不能为空");
        }
        if(taskParamsParam == null) {
            log.error(":更新失败，更新参数不能为空");
            throw new InnerErrorException(3001, ":更新失败，更新参数不能为空");
        }
        // Setting taskId from the argument means the path id, not any id in the body, picks the
        // row; the caller's object is changed in place.
        taskParamsParam.setTaskId(id);
        // Exceptions from updateById are not caught here and reach the caller as thrown; a false
        // return, for example when no row matched, becomes code 3001.
        if(!taskParamsParam.updateById()) {
            log.error(":更新失败");
            throw new InnerErrorException(3001, ":更新失败");
        }
        return taskParamsParam;
    }

	@Override
	public TTaskParams deleteTTaskParamsById(String id) throws Exception{
		if(StringUtils.isBlank(id)) {
			log.error(":删除失败，ID不能为空");
			throw new InnerErrorException(3001, ":删除失败，ID不能为空");
		}
		// Returns this id-only entity after deletion, so callers cannot read the deleted row's
		// fields from the result.
		TTaskParams taskParamsParam = new TTaskParams();
        taskParamsParam.setTaskId(id);
        // The thrown delete-failed exception is itself caught below, so the message a caller sees
        // is the delete-failed text, then the inner message.
        try {
            if(!taskParamsParam.deleteById()) {
                log.error(":删除失败");
                throw new InnerErrorException(3001, ":删除失败");
            }
        }catch (Exception ex){
            String errorMsg = ResultUtils.getErrorMessage(ex);
            throw new InnerErrorException(3001, ":删除失败。"
                    +errorMsg);
        }
		return taskParamsParam;
	}
}
