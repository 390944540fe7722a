/*
 * ActiveRecord entity for t_task_params, one parameter row per task keyed by task_id, which equals
 * t_task.id. The Kafka consumer fills it from the string fields of a task message. Before the Hive
 * table is created and the workflow is submitted, TaskExecutor.checkParams validates it.
 * checkParams returns the first failing rule's message, or null.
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
 * The parameter set of one task, table t_task_params.
 */
@ApiModel(value = "对象", description = "实体对象描述")
@TableName("t_task_params")
@Data
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class TTaskParams extends BaseEntity<TTaskParams> {
    private static final long serialVersionUID = 1L;
    @TableId
    @ApiModelProperty("任务id")
    @TableField("task_id")
    private String taskId;
    /**
     * Required by checkParams and checked first.
     */
    @ApiModelProperty("文件列表")
    @TableField("file_list_v2")
    private String fileListV2;
    @ApiModelProperty("hive库")
    @TableField("hive_database")
    private String hiveDatabase;
    @ApiModelProperty("ftp路径")
    @TableField("ftp_filepath")
    private String ftpFilepath;
    /**
     * A message with a non-numeric version_code, such as v1, is not stored.
     */
    @ApiModelProperty("版本号")
    @TableField("version_code")
    private Integer versionCode;
    /**
     * checkParams accepts 0 only with the value 0, 1 with a six-character month and 2 with an
     * eight-character day, and checks 3 as a six-character month; any other type is refused.
     */
    @ApiModelProperty("分区类型")
    @TableField("hive_partition_type")
    private Integer hivePartitionType;
    /**
     * Required. A type 2 value of 20261216 gives the partition values 202612,20261216 sent to DSM.
     */
    @ApiModelProperty("分区值")
    @TableField("hive_partition_value")
    private String hivePartitionValue;
    @ApiModelProperty("hive表")
    @TableField("hive_table")
    private String hiveTable;
    /**
     * repeatTask groups flagged rows by task_id and dc_id and resends every row of a flagged pair.
     */
    @ApiModelProperty("数据中心id")
    @TableField("dc_id")
    private String dcId;
    /**
     * Required by checkParams. The tests show a blank but non-empty value passes checkParams and
     * is then refused by DSM.
     */
    @ApiModelProperty("hive字段")
    @TableField("hive_fields")
    private String hiveFields;
    @ApiModelProperty("服务类型")
    @TableField("dc_service_type")
    private String dcServiceType;
    /**
     * Must not be null for checkParams.
     */
    @ApiModelProperty("ftp文件数")
    @TableField("ftp_count")
    private Integer ftpCount;
    /**
     * current_time is reserved in PostgreSQL, hence the column name.
     */
    @ApiModelProperty("当前时间")
    @TableField("current_time_ms")
    private Long currentTime;

    /**
     * task_id is both the key and the join column to t_task.id.
     */
    protected Serializable pkVal() {
        return this.taskId;
    }
}
