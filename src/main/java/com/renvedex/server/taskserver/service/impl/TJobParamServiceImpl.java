/*
 * Handles t_job_param rows through MyBatis-Plus entity methods: paging, listing, lookup, insert,
 * update and delete. getTJobParamMap flattens one job's rows into a key-to-value map, which the
 * scheduled task methods read for their settings. The single-row methods reject a blank id or a
 * null argument with InnerErrorException code 3001, and insert and delete turn any failure into
 * the same code with the underlying message appended.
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
import com.renvedex.server.taskserver.dao.TJobParamDao;
import com.renvedex.server.taskserver.entity.TJobParam;
import com.renvedex.server.taskserver.service.ITJobParamService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 *
 * 业务实现类
 * t_job_param
 *
 */
@Service
public class TJobParamServiceImpl extends ServiceImpl<TJobParamDao, TJobParam> implements ITJobParamService {

    private static final Logger log = LoggerFactory.getLogger(TJobParamServiceImpl.class);

    static final String TABLE_NAME = "";

    @Override
    public PageUtils<TJobParam> getTJobParamPage(TJobParam param, PageParam pageParam) {
        Page<TJobParam> page = new Page<TJobParam>(pageParam.getCurrent(),pageParam.getLimit());
        // A null param becomes an empty entity, so the wrapper applies no filter and every row is
        // paged.
        TJobParam query = param==null?new TJobParam():param;
        Wrapper<TJobParam> wrapper = new EntityWrapper<TJobParam>(query);
        // Applies the requested sort column and direction to the wrapper before the query runs.
        WrapperUtil.getWrapper(wrapper, pageParam.getDirection(), pageParam.getSort());
        // selectPage fills page with the total count and the current records that the result is
        // built from.
        query.selectPage(page,wrapper);
        return new PageUtils(page.getTotal(), page.getRecords());
    }

    @Override
    public List<TJobParam> getTJobParamList(TJobParam param){
        TJobParam query = param==null?new TJobParam():param;
        Wrapper<TJobParam> wrapper = new EntityWrapper<TJobParam>(query);
        return query.selectList(wrapper);
    }

    @Override
    public Map<String,String> getTJobParamMap(String jobId){
        TJobParam param = new TJobParam();
        param.setJobId(jobId);
        Wrapper<TJobParam> wrapper = new EntityWrapper<TJobParam>(param);
        List<TJobParam> paramList = param.selectList(wrapper);
        Map<String,String> paramMap = new HashMap<>();
        // Rows are read in query order, so when a paramKey repeats, the last row wins. For an
        // unknown job the map is empty and every get on it returns null.
        for (TJobParam tJobParam : paramList){
            paramMap.put(tJobParam.getParamKey(), tJobParam.getParamValue());
        }
        return paramMap;
    }


    @Override
    public TJobParam getTJobParamById(String id) throws Exception {
        if(StringUtils.isBlank(id)){
            log.error(":查询失败，ID不能为空");
            throw new InnerErrorException(3001,":查询失败，ID不能为空");
        }
        TJobParam entity = new TJobParam();
        // The id is stored in jobId, the same field that updateTJobParamById and
        // deleteTJobParamById set before acting on a row.
        entity.setJobId(id);
        return entity.selectById();
    }


    @Override
    public TJobParam addTJobParam(TJobParam param) throws Exception {
        if(param == null){
            log.error(":添加失败，参数不能为空");
            throw new InnerErrorException(3001,":添加失败，参数不能为空");
        }
        // A false return throws inside the try and is caught by the catch below, so both a false
        // return and a thrown error end up as a 3001 with the error message appended.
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
    public TJobParam updateTJobParamById(String id, TJobParam param) throws Exception {
        if(StringUtils.isBlank(id)){
            log.error(":更新失败，ID不能为空");
            throw new InnerErrorException(3001,":更新失败，ID不能为空");
        }
        if(param == null){
            log.error(":更新失败，更新参数不能为空");
            throw new InnerErrorException(3001,":更新失败，更新参数不能为空");
        }
        // The id argument overrides any jobId already in param. Unlike add and delete, exceptions
        // from updateById are not wrapped.
        param.setJobId(id);
        if (!param.updateById()) {
            log.error(":更新失败");
            throw new InnerErrorException(3001, ":更新失败");
        }
        return param;
    }


    @Override
    public TJobParam deleteTJobParamById(String id) throws Exception {
        if(StringUtils.isBlank(id)){
            log.error(":删除失败，ID不能为空");
            throw new InnerErrorException(3001,":删除失败，ID不能为空");
        }
        TJobParam entity = new TJobParam();
        entity.setJobId(id);
        // Follows the same wrapping as add: a false result or any exception ends up as one 3001
        // error carrying the message.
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
