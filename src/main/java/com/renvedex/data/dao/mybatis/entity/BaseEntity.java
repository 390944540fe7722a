package com.renvedex.data.dao.mybatis.entity;

import com.baomidou.mybatisplus.activerecord.Model;

/**
 * 所有实体的基础类(ActiveRecord)，实体覆盖pkVal给出主键值
 */
public abstract class BaseEntity<T extends Model<T>> extends Model<T> {
}
