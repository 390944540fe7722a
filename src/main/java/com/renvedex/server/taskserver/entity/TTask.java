/*
 * ActiveRecord entity for table t_task, one row per task run, keyed by id. Its parameters sit in
 * t_task_params and t_task_param under the same id. Lombok gives chained setters, so new
 * TTask().setId(..).setStatus(..) builds a row in one expression. The services update rows through
 * it by id.
 */
package com.renvedex.server.taskserver.entity;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.enums.FieldStrategy;
import com.renvedex.data.dao.mybatis.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * One task run of table t_task.
 */
@ApiModel(value = "对象", description = "实体对象描述")
@TableName("t_task")
@Data
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class TTask extends BaseEntity<TTask> {
    private static final long serialVersionUID = 1L;
    @TableId
    @ApiModelProperty("任务id")
    @TableField("id")
    private String id;
    /**
     * Links the run to its job; the tests store the job id of the job configured as oozie.job.id.
     */
    @ApiModelProperty("作业id")
    @TableField("job_id")
    private String jobId;
    @ApiModelProperty("创建时间")
    @TableField("create_time")
    private Date createTime;
    /**
     * In the tests a stored task starts at 10, moves to 11 when submitted and to 13 with an
     * exception text when it fails; 0 marks rows for reHandle.
     */
    @ApiModelProperty("状态")
    @TableField("status")
    private Integer status;
    /**
     * Rises by one per submission. resetTaskStatus requeues a failed task only while this is below
     * task_run_time, so with 3 a count of 2 is requeued and 3 is not.
     */
    @ApiModelProperty("执行次数")
    @TableField("run_count")
    private Integer runCount;
    @ApiModelProperty("开始时间")
    @TableField("begin_time")
    private Date beginTime;
    /**
     * Written by updateById even when null, so a resubmission clears the end time of an earlier
     * attempt.
     */
    @ApiModelProperty("结束时间")
    @TableField(value = "end_time", strategy = FieldStrategy.IGNORED)
    private Date endTime;
    /**
     * Failure text, such as a checkParams message or a DSM answer like fields is empty.
     */
    @ApiModelProperty("异常信息")
    @TableField("exception")
    private String exception;
    /**
     * Oozie workflow job id from the submission; a rerun through reHandle keeps the same id.
     */
    @ApiModelProperty("oozie执行id")
    @TableField("run_id")
    private String runId;

    /**
     * Key for ActiveRecord operations.
     */
    protected Serializable pkVal() {
        return this.id;
    }
}
