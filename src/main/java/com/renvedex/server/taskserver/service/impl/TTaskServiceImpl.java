/*
 * Offers paged, listed and by-key reads plus insert, update and delete for TTask rows as a Spring
 * service, all through active-record calls on the entity. Queries build an EntityWrapper from the
 * caller's entity. Unlike the parameter services, key operations place the id in the entity's id
 * field rather than taskId. Errors are logged and raised as InnerErrorException with code 3001.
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
import com.renvedex.server.taskserver.dao.TTaskDao;
import com.renvedex.server.taskserver.entity.TTask;
import com.renvedex.server.taskserver.service.ITTaskService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class TTaskServiceImpl extends ServiceImpl<TTaskDao, TTask> implements ITTaskService {
    final static String TABLE_NAME = "";

    @Override
    public PageUtils<TTask> getTTaskPage(TTask taskParam, PageParam pageParam) {
        // A null pageParam is not handled and throws NullPointerException on this line.
        Page<TTask> page = new Page<TTask>(pageParam.getCurrent(), pageParam.getLimit());
        // An empty TTask stands in for a null filter, so the wrapper gets no field conditions from
        // it.
        TTask query = taskParam == null ? new TTask() : taskParam;
        Wrapper<TTask> wrapper = new EntityWrapper<TTask>(query);
        // Only in-place edits WrapperUtil makes to wrapper matter, since its return value is
        // dropped; it runs before the query so the ordering applies.
        WrapperUtil.getWrapper(wrapper, pageParam.getDirection(), pageParam.getSort());

        // Results are taken from the page object passed in, which selectPage fills, not from its
        // return value.
        query.selectPage(page, wrapper);
        return new PageUtils<TTask>(page.getTotal(), page.getRecords());
    }

        @Override
	public List<TTask> getTTaskList(TTask taskParam) {
        TTask query = taskParam == null ? new TTask() : taskParam;
        Wrapper<TTask> wrapper = new EntityWrapper<TTask>(query);
		return query.selectList(wrapper);
	}

	@Override
	public TTask getTTaskById(String id) throws Exception{
		// Blank ids, meaning null, empty or whitespace only, stop here with code 3001.
		if(StringUtils.isBlank(id)) {
			log.error(":查询失败，ID不能为空");
			throw new InnerErrorException(3001, ":查询失败，ID不能为空");
		}
		// The fresh entity carries only id, which selectById uses as the key; no match returns
		// null.
		TTask taskParam = new TTask();
		taskParam.setId(id);
		return taskParam.selectById();
	}

	@Override
	public TTask addTTask(TTask taskParam) throws Exception{
		if(taskParam == null) {
			log.error(":添加失败，参数不能为空");
			throw new InnerErrorException(3001, ":添加失败，参数不能为空");
		}

        // A false insert throws inside this try and is caught below. The caller then sees the
        // add-failed text plus the inner message, and other insert exceptions get the same
        // treatment.
        try {
            if(!taskParam.insert()) {
                log.error(":添加失败");
                throw new InnerErrorException(3001, ":添加失败");
            }
        }catch (Exception ex){
            String errorMsg = ResultUtils.getErrorMessage(ex);
            throw new InnerErrorException(3001, ":添加失败。"
                    +errorMsg);
        }
		return taskParam;
	}

    @Override
    public TTask updateTTaskById(String id, TTask taskParam) throws Exception{
        if(StringUtils.isBlank(id)) {
            log.error(":更新失败，ID不能为空");
            throw new InnerErrorException(3001, ":更新失败，ID不能为空");
        }
        if(taskParam == null) {
            log.error(":更新失败，更新参数不能为空");
            throw new InnerErrorException(3001, ":更新失败，更新参数不能为空");
        }
        // The id argument replaces any id in the body and mutates the caller's entity.
        taskParam.setId(id);
        // updateById exceptions pass through unwrapped; only a false result is turned into code
        // 3001.
        if(!taskParam.updateById()) {
            log.error(":更新失败");
            throw new InnerErrorException(3001, ":更新失败");
        }
        return taskParam;
    }

	@Override
	public TTask deleteTTaskById(String id) throws Exception{
		if(StringUtils.isBlank(id)) {
			log.error(":删除失败，ID不能为空");
			throw new InnerErrorException(3001, ":删除失败，ID不能为空");
		}
		// The returned entity holds only id, none of the deleted row's data.
		TTask taskParam = new TTask();
        taskParam.setId(id);
        // The catch also rewraps the delete-failed exception thrown for a false result, appending
        // its message.
        try {
            if(!taskParam.deleteById()) {
                log.error(":删除失败");
                throw new InnerErrorException(3001, ":删除失败");
            }
        }catch (Exception ex){
            String errorMsg = ResultUtils.getErrorMessage(ex);
            throw new InnerErrorException(3001, ":删除失败。"
                    +errorMsg);
        }
		return taskParam;
	}
}
