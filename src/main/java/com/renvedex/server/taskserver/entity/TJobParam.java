/*
 * A row of table t_job_param: one named parameter of a job, with its value and description. The
 * setters return this so that calls can chain. equals and hashCode compare all four fields by
 * value.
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
 @TableName("t_job_param")
 public class TJobParam extends BaseEntity<TJobParam> {
     private static final long serialVersionUID = 1L;
     /**
      * jobId is both the table id and the value pkVal returns, yet every parameter of a job has
      * the same jobId. Identity by key therefore does not tell one parameter of a job from
      * another, while equals also compares key, value and description.
      */
     @TableId
     @ApiModelProperty("作业id")
     @TableField("job_id")
     private String jobId;
     @ApiModelProperty("参数名")
     @TableField("param_key")
     private String paramKey;
     @ApiModelProperty("参数值")
     @TableField("param_value")
     private String paramValue;
     @ApiModelProperty("参数说明")
     @TableField("param_desc")
     private String paramDesc;
 
     /**
      * Gives BaseEntity the jobId as this entity's primary-key value.
      */
     protected Serializable pkVal() {
         return this.jobId;
     }
 
     public String getJobId() {
         return this.jobId;
     }
 
     public String getParamKey() {
         return this.paramKey;
     }
 
     public String getParamValue() {
         return this.paramValue;
     }
 
     public String getParamDesc() {
         return this.paramDesc;
     }
 
     /**
      * Each setter returns this, so new TJobParam().setJobId("j").setParamKey("k") builds and
      * fills one object in a single expression.
      */
     public TJobParam setJobId(String jobId) {
         this.jobId = jobId;
         return this;
     }
 
     public TJobParam setParamKey(String paramKey) {
         this.paramKey = paramKey;
         return this;
     }
 
     public TJobParam setParamValue(String paramValue) {
         this.paramValue = paramValue;
         return this;
     }
 
     public TJobParam setParamDesc(String paramDesc) {
         this.paramDesc = paramDesc;
         return this;
     }
 
     public String toString() {
         return "TJobParam(jobId=" + getJobId() + ", paramKey=" + getParamKey() + ", paramValue=" + getParamValue() + ", paramDesc=" + getParamDesc() + ")";
     }
 
     /**
      * Two params are equal only when all four fields match. A null field equals only a null
      * field, so a null jobId never matches a non-null one.
      */
     public boolean equals(Object o) {
         if (o == this)
             return true;
         if (!(o instanceof TJobParam))
             return false;
         TJobParam other = (TJobParam) o;
         // Asking the other object's canEqual keeps equals symmetric if a subclass narrows
         // canEqual to its own type.
         if (!other.canEqual(this))
             return false;
 
         Object this$jobId = getJobId();
         Object other$jobId = other.getJobId();
         if ((this$jobId == null) ? (other$jobId != null) : !this$jobId.equals(other$jobId))
             return false;
         Object this$paramKey = getParamKey();
         Object other$paramKey = other.getParamKey();
         if ((this$paramKey == null) ? (other$paramKey != null) : !this$paramKey.equals(other$paramKey))
             return false;
         Object this$paramValue = getParamValue();
         Object other$paramValue = other.getParamValue();
         if ((this$paramValue == null) ? (other$paramValue != null) : !this$paramValue.equals(other$paramValue))
             return false;
         Object this$paramDesc = getParamDesc();
         Object other$paramDesc = other.getParamDesc();
         return !((this$paramDesc == null) ? (other$paramDesc != null) : !this$paramDesc.equals(other$paramDesc));
     }
 
     protected boolean canEqual(Object other) {
         return other instanceof TJobParam;
     }
 
     /**
      * Starts from 1 and, for each field in order, multiplies by 59 and adds the field's hash, or
      * 43 for null. With all four fields null: 1*59+43=102, then 6061, then 357642, then 21100921.
      * Equal objects get equal hashes because the same four fields are used as in equals.
      */
     public int hashCode() {
         int PRIME = 59;
         int result = 1;
         Object $jobId = getJobId();
         result = result * PRIME + (($jobId == null) ? 43 : $jobId.hashCode());
         Object $paramKey = getParamKey();
         result = result * PRIME + (($paramKey == null) ? 43 : $paramKey.hashCode());
         Object $paramValue = getParamValue();
         result = result * PRIME + (($paramValue == null) ? 43 : $paramValue.hashCode());
         Object $paramDesc = getParamDesc();
         return result * PRIME + (($paramDesc == null) ? 43 : $paramDesc.hashCode());
     }
 }
