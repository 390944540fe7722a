/*
 * MyBatis-Plus ActiveRecord entity for table t_job that holds only the id column, which is also
 * its key. Lombok's chained setters return this, so a row can be built in one expression.
 */
package com.renvedex.server.taskserver.entity;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.renvedex.data.dao.mybatis.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * One row of table t_job.
 */
@ApiModel(value = "对象", description = "实体对象描述")
@TableName("t_job")
@Data
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class TJob extends BaseEntity<TJob> {
    private static final long serialVersionUID = 1L;
    @TableId
    @ApiModelProperty("作业id")
    @TableField("id")
    private String id;

    /**
     * Gives the key that the ActiveRecord instance methods of Model use, such as updateById and
     * deleteById.
     */
    protected Serializable pkVal() {
        return this.id;
    }
}
