/*
 * Handles job rows keyed by id through MyBatis-Plus entity methods: paging with sort options,
 * listing by example, and lookup, insert, update and delete by id. A blank id or a null argument
 * fails fast with InnerErrorException code 3001; insert and delete turn any error into that code
 * with the underlying message appended.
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
import com.renvedex.server.taskserver.dao.TJobDao;
import com.renvedex.server.taskserver.entity.TJob;
import com.renvedex.server.taskserver.service.ITJobService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TJobServiceImpl extends ServiceImpl<TJobDao, TJob> implements ITJobService {

    private static final Logger log = LoggerFactory.getLogger(TJobServiceImpl.class);

    static final String TABLE_NAME = "";

    @Override
    public PageUtils<TJob> getTJobPage(TJob param, PageParam pageParam) {
        Page<TJob> page = new Page<TJob>(pageParam.getCurrent(),pageParam.getLimit());
        // A null param becomes an empty entity, so the wrapper applies no filter and every job row
        // is paged.
        TJob query = param==null?new TJob():param;
        Wrapper<TJob> wrapper = new EntityWrapper<TJob>(query);
        // The sort column and direction from pageParam are added to the wrapper before selectPage
        // runs.
        WrapperUtil.getWrapper(wrapper, pageParam.getDirection(), pageParam.getSort());
        query.selectPage(page,wrapper);
        return new PageUtils(page.getTotal(), page.getRecords());
    }

    @Override
    public List<TJob> getTJobList(TJob param){
        // The non-null fields of param act as equality filters; null gives every row.
        TJob query = param==null?new TJob():param;
        Wrapper<TJob> wrapper = new EntityWrapper<TJob>(query);
        return query.selectList(wrapper);
    }


    @Override
    public TJob getTJobById(String id) throws Exception {
        // A blank id, including one made only of whitespace, is rejected before any query runs.
        if(StringUtils.isBlank(id)){
            log.error(":查询失败，ID不能为空");
            throw new InnerErrorException(3001,":查询失败，ID不能为空");
        }
        TJob entity = new TJob();
        entity.setId(id);
        return entity.selectById();
    }


    @Override
    public TJob addTJob(TJob param) throws Exception {
        if(param == null){
            log.error(":添加失败，参数不能为空");
            throw new InnerErrorException(3001,":添加失败，参数不能为空");
        }
        // The 3001 thrown on a false insert is caught by the same catch and thrown again with its
        // message appended, so callers always get a single 3001.
        try {
            if (!param.insert()) {
                log.error(":添加失败");
                throw new InnerErrorException(3001, ":添加失败");
            }
        } catch (Exception e) {
            String errorMsg = ResultUtils.getErrorMessage(e);
            throw new InnerErrorException(3001, ":添加失败。"+errorMsg);

        }
        return param;
    }


    @Override
    public TJob updateTJobById(String id, TJob param) throws Exception {
        if(StringUtils.isBlank(id)){
            log.error(":更新失败，ID不能为空");
            throw new InnerErrorException(3001,":更新失败，ID不能为空");
        }
        if(param == null){
            log.error(":更新失败，更新参数不能为空");
            throw new InnerErrorException(3001,":更新失败，更新参数不能为空");
        }
        // The id argument replaces any id in param, so the path id decides which row is updated. A
        // false result throws 3001, but exceptions from updateById propagate unwrapped.
        param.setId(id);
        if (!param.updateById()) {
            log.error(":更新失败");
            throw new InnerErrorException(3001, ":更新失败");
        }
        return param;
    }


    @Override
    public TJob deleteTJobById(String id) throws Exception {
        if(StringUtils.isBlank(id)){
            log.error(":删除失败，ID不能为空");
            throw new InnerErrorException(3001,":删除失败，ID不能为空");
        }
        TJob entity = new TJob();
        entity.setId(id);
        // Both a false delete result and any exception become a 3001 error with the underlying
        // message. The entity returned holds only the id.
        try {
            if (!entity.deleteById()) {
                log.error(":删除失败");
                throw new InnerErrorException(3001, ":删除失败");
            }
        } catch (Exception e) {
            String errorMsg = ResultUtils.getErrorMessage(e);
            throw new InnerErrorException(3001, ":删除失败。"+errorMsg);
        }
        return entity;
    }



}
