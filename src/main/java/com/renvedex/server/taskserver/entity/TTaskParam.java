/*
 * A row of table t_task_param: one key/value parameter of a task. It has an empty and a full
 * constructor, setters that return this for chaining, and equals and hashCode over all three
 * fields.
 */
package com.renvedex.server.taskserver.entity;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.renvedex.data.dao.mybatis.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "对象", description = "实体对象描述")
 @TableName("t_task_param")
 public class TTaskParam extends BaseEntity<TTaskParam> {
     private static final long serialVersionUID = 1L;
     /**
      * taskId is the table id and the value pkVal returns, and it is shared by every parameter of
      * one task. Only equals also compares the key and the value.
      */
     @TableId
     @ApiModelProperty("")
     @TableField("task_id")
     private String taskId;
     @ApiModelProperty("参数名")
     @TableField("param_key")
     private String paramKey;
     @ApiModelProperty("参数值")
     @TableField("param_value")
     private String paramValue;
 
     /**
      * Leaves all three fields null until the setters fill them.
      */
     public TTaskParam() {
     }
 
     /**
      * The arguments go in the order taskId, key, value, so new TTaskParam("t1", "k", "v") has
      * paramKey "k" and paramValue "v".
      */
     public TTaskParam(String taskId, String key, String value) {
         this.taskId = taskId;
         this.paramKey = key;
         this.paramValue = value;
     }
 
     protected Serializable pkVal() {
         return this.taskId;
     }
 
     public String getTaskId() {
         return this.taskId;
     }
 
     public String getParamKey() {
         return this.paramKey;
     }
 
     public String getParamValue() {
         return this.paramValue;
     }
 
     public TTaskParam setTaskId(String taskId) {
         this.taskId = taskId;
         return this;
     }
 
     public TTaskParam setParamKey(String paramKey) {
         this.paramKey = paramKey;
         return this;
     }
 
     public TTaskParam setParamValue(String paramValue) {
         this.paramValue = paramValue;
         return this;
     }
 
     public String toString() {
         return "TTaskParam(taskId=" + getTaskId() + ", paramKey=" + getParamKey() + ", paramValue=" + getParamValue() + ")";
     }
 
     /**
      * Two params are equal only when taskId, paramKey and paramValue all match. A null field
      * equals only a null field.
      */
     public boolean equals(Object o) {
         if (o == this)
             return true;
         if (!(o instanceof TTaskParam))
             return false;
         TTaskParam other = (TTaskParam) o;
         // Checking the other object's canEqual keeps equals symmetric if a subclass narrows
         // canEqual.
         if (!other.canEqual(this))
             return false;
 
         Object this$taskId = getTaskId();
         Object other$taskId = other.getTaskId();
         if ((this$taskId == null) ? (other$taskId != null) : !this$taskId.equals(other$taskId))
             return false;
         Object this$paramKey = getParamKey();
         Object other$paramKey = other.getParamKey();
         if ((this$paramKey == null) ? (other$paramKey != null) : !this$paramKey.equals(other$paramKey))
             return false;
         Object this$paramValue = getParamValue();
         Object other$paramValue = other.getParamValue();
         return !((this$paramValue == null) ? (other$paramValue != null) : !this$paramValue.equals(other$paramValue));
     }
 
     protected boolean canEqual(Object other) {
         return other instanceof TTaskParam;
     }
 
     /**
      * Starts from 1 and, for each field, multiplies by 59 and adds its hash, or 43 for null. With
      * all three fields null this gives 102, then 6061, then 357642.
      */
     public int hashCode() {
         int PRIME = 59;
         int result = 1;
         Object $taskId = getTaskId();
         result = result * PRIME + (($taskId == null) ? 43 : $taskId.hashCode());
         Object $paramKey = getParamKey();
         result = result * PRIME + (($paramKey == null) ? 43 : $paramKey.hashCode());
         Object $paramValue = getParamValue();
         return result * PRIME + (($paramValue == null) ? 43 : $paramValue.hashCode());
     }
 }
