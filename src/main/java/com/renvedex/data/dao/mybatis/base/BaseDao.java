package com.renvedex.data.dao.mybatis.base;

import com.baomidou.mybatisplus.mapper.BaseMapper;

/**
 * 所有DAO的基础接口
 */
public interface BaseDao<T> extends BaseMapper<T> {
}
