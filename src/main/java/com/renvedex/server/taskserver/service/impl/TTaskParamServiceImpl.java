/*
 * Serves paged, listed and by-key reads plus insert, update and delete for TTaskParam rows as a
 * Spring service. Each call goes through the entity's own MyBatis-Plus active-record methods, not
 * through the inherited DAO. Reads turn the caller's entity into an EntityWrapper. Key operations
 * build or reuse an entity whose taskId carries the id. Bad input and failed writes are logged and
 * end in InnerErrorException with code 3001.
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
import com.renvedex.server.taskserver.dao.TTaskParamDao;
import com.renvedex.server.taskserver.entity.TTaskParam;
import com.renvedex.server.taskserver.service.ITTaskParamService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class TTaskParamServiceImpl extends ServiceImpl<TTaskParamDao, TTaskParam> implements ITTaskParamService {
    final static String TABLE_NAME = "";

    @Override
    public PageUtils<TTaskParam> getTTaskParamPage(TTaskParam taskParamParam, PageParam pageParam) {
        // Current page and limit come straight from pageParam, so a null pageParam fails here with
        // NullPointerException; only the entity argument is null-checked.
        Page<TTaskParam> page = new Page<TTaskParam>(pageParam.getCurrent(), pageParam.getLimit());
        // A null filter becomes an empty entity, so no field conditions come from it.
        TTaskParam query = taskParamParam == null ? new TTaskParam() : taskParamParam;
        Wrapper<TTaskParam> wrapper = new EntityWrapper<TTaskParam>(query);
        // The return value is dropped, so only changes WrapperUtil makes to this wrapper itself
        // reach the query. For that reason it must run before selectPage.
        WrapperUtil.getWrapper(wrapper, pageParam.getDirection(), pageParam.getSort());

        // The returned page is ignored; total and records are read back from the same page object
        // that was passed in.
        query.selectPage(page, wrapper);
        return new PageUtils<TTaskParam>(page.getTotal(), page.getRecords());
    }

        @Override
	public List<TTaskParam> getTTaskParamList(TTaskParam taskParamParam) {
        TTaskParam query = taskParamParam == null ? new TTaskParam() : taskParamParam;
        Wrapper<TTaskParam> wrapper = new EntityWrapper<TTaskParam>(query);
		return query.selectList(wrapper);
	}

	@Override
	public TTaskParam getTTaskParamById(String id) throws Exception{
		// isBlank rejects null, empty and whitespace-only ids such as " " before any database
		// call.
		if(StringUtils.isBlank(id)) {
			log.error(":查询失败，ID不能为空");
			throw new InnerErrorException(3001, ":查询失败，ID不能为空");
		}
		// Only taskId is set on the fresh entity, so selectById finds the row by that value; no
		// matching row yields null rather than an exception.
		TTaskParam taskParamParam = new TTaskParam();
		taskParamParam.setTaskId(id);
		return taskParamParam.selectById();
	}

	@Override
	public TTaskParam addTTaskParam(TTaskParam taskParamParam) throws Exception{
		if(taskParamParam == null) {
			log.error(":添加失败，参数不能为空");
			throw new InnerErrorException(3001, ":添加失败，参数不能为空");
		}

        // The catch also traps the InnerErrorException thrown on a false insert. That case is
        // rethrown with the add-failed text plus ResultUtils.getErrorMessage of the first
        // exception, and database errors get the same wrapping.
        try {
            if(!taskParamParam.insert()) {
                log.error(":添加失败");
                throw new InnerErrorException(3001, ":添加失败");
            }
        }catch (Exception ex){
            String errorMsg = ResultUtils.getErrorMessage(ex);
            throw new InnerErrorException(3001, ":添加失败。"
                    +errorMsg);
        }
		return taskParamParam;
	}

    @Override
    public TTaskParam updateTTaskParamById(String id, TTaskParam taskParamParam) throws Exception{
        if(StringUtils.isBlank(id)) {
            log.error(":更新失败，ID不能为空");
            throw new InnerErrorException(3001, ":更新失败，ID不能为空");
        }
        if(taskParamParam == null) {
            log.error(":更新失败，更新参数不能为空");
            throw new InnerErrorException(3001, ":更新失败，更新参数不能为空");
        }
        // The id argument overwrites any taskId in the body, so it decides which row updateById
        // targets; this mutates the caller's object.
        taskParamParam.setTaskId(id);
        // There is no try/catch here, unlike add and delete, so exceptions from updateById
        // propagate unwrapped and only a false result becomes code 3001.
        if(!taskParamParam.updateById()) {
            log.error(":更新失败");
            throw new InnerErrorException(3001, ":更新失败");
        }
        return taskParamParam;
    }

	@Override
	public TTaskParam deleteTTaskParamById(String id) throws Exception{
		if(StringUtils.isBlank(id)) {
			log.error(":删除失败，ID不能为空");
			throw new InnerErrorException(3001, ":删除失败，ID不能为空");
		}
		// The entity holds only the taskId, so the value returned after deletion carries that id
		// and none of the deleted row's other fields.
		TTaskParam taskParamParam = new TTaskParam();
        taskParamParam.setTaskId(id);
        // As in add, the catch also rewraps the exception thrown for a false result, so the final
        // message is the delete-failed text followed by the inner message.
        try {
            if(!taskParamParam.deleteById()) {
                log.error(":删除失败");
                throw new InnerErrorException(3001, ":删除失败");
            }
        }catch (Exception ex){
            String errorMsg = ResultUtils.getErrorMessage(ex);
            throw new InnerErrorException(3001, ":删除失败。"
                    +errorMsg);
        }
		return taskParamParam;
	}
}
