/*
 * Adds an ORDER BY on the sort column to a MyBatis-Plus wrapper, changing it in place, and returns
 * that same wrapper.
 */
package com.renvedex.data.dao.mybatis.utils;

import com.baomidou.mybatisplus.mapper.Wrapper;

import org.apache.commons.lang.StringUtils;

/**
 * 查询条件工具
 */
public class WrapperUtil {

    /**
     * 按sort列排序，direction为desc时降序，其余升序；sort为空时不排序
     */
    public static <T> Wrapper<T> getWrapper(Wrapper<T> wrapper, String direction, String sort) {
        if (StringUtils.isNotBlank(sort)) {
            // The second argument means ascending, so only desc in any letter case sorts
            // descending; a null or unknown direction sorts ascending.
            wrapper.orderBy(sort, !"desc".equalsIgnoreCase(direction));
        }
        return wrapper;
    }
}
