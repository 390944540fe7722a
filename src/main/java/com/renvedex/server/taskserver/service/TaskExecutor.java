/*
 * Runs one task on a worker thread: loads its TTaskParams by the task's id, validates them, asks a
 * gRPC service to create a Hive table for derived partitions, and on success submits an Oozie
 * workflow with a fixed parameter list. Validation failures, non-zero gRPC codes and thrown
 * exceptions all set status 13, an end time and an exception text on the TTask, and send a JSON
 * record to the Kafka topic named in paramMap. Success sets status 11 and appends the Oozie run
 * id. Every run ends by writing the TTask back through ITTaskService.updateById.
 */
package com.renvedex.server.taskserver.service;

import com.alibaba.fastjson.JSONObject;
import com.renvedex.dsm.grpc.dto.RawCreateResponse;
import com.renvedex.dsm.grpc.dto.RawRequest;
import com.renvedex.server.taskserver.entity.TTask;
import com.renvedex.server.taskserver.entity.TTaskParam;
import com.renvedex.server.taskserver.entity.TTaskParams;
import com.renvedex.server.taskserver.grpc.RawServiceClient;
import com.renvedex.server.taskserver.kafka.KafkaUtil;
import com.renvedex.server.taskserver.oozie.IOozieTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.oozie.client.OozieClientException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecutor implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(TaskExecutor.class);

    private ITTaskParamsService mTTaskParamsService;
    private ITTaskService mTTaskService;
    /**
     * Mutated throughout doWork and persisted once in the finally block of run.
     */
    private TTask runTask;
    /**
     * Supplies update_bootstrap_servers and update_kafka_topic for failure messages and is passed
     * whole to the Oozie run.
     */
    private Map<String, String> paramMap;
    private IOozieTask mOozieTask;

    public TaskExecutor(ITTaskParamsService mTTaskParamsService, TTask runTask, Map<String, String> paramMap, IOozieTask mOozieTask, ITTaskService mTTaskService) {
        this.mTTaskParamsService = mTTaskParamsService;
        this.runTask = runTask;
        this.paramMap = paramMap;
        this.mOozieTask = mOozieTask;
        this.mTTaskService = mTTaskService;

    }

    /**
     * Label for pool logging; a task with id 42 gives TASK_42.
     */
    public String getName(){
        return String.format("TASK_%s", runTask.getId());
    }

    @Override
    public void run() {
        // Stays null if the lookup throws; that error is only logged and doWork is still called.
        TTaskParams tTaskParams = null;
        try {
            tTaskParams = mTTaskParamsService.getTTaskParamsById(runTask.getId());
        }catch (Exception e){
            log.error(String.format("获取任务【%s】异常:", runTask.getId()), e);
        }
        try {
            doWork(tTaskParams);
        }catch (Exception e){
            // Any exception escaping doWork, including gRPC or Oozie errors, is recorded on the
            // task as status 13 with its message.
            runTask.setEndTime(new Date());
            runTask.setStatus(13);
            //记录返回内容
            runTask.setException(e.getMessage());
            // Nested so that a failed Kafka send is logged and does not escape run.
            try {
                KafkaUtil.sendKafkaMsg(paramMap.get("update_bootstrap_servers"), getRecord(paramMap.get("update_kafka_topic"), tTaskParams, runTask));
            }catch (Exception exception){
                log.error("send msg error. taskId is 【" + runTask.getId() +"】", exception);
            }
            log.error("error. taskId is 【" + runTask.getId() +"】", e);
        } finally {
            // Runs on every path, so run count, times, status, exception text and run ids set
            // earlier reach the database even when doWork throws.
            mTTaskService.updateById(runTask);
        }
    }

    private void doWork(TTaskParams tTaskParams) throws Exception{
        // The count goes up before validation, so every attempt counts, including rejected ones.
        runTask.setRunCount(runTask.getRunCount()+1);
        String taskId = runTask.getId();
        // 参数有效性检查 检查失败直接给指标主题发送信息,并更新数据库
        String check = checkParams(tTaskParams);
        // Set after validation but before branching, so rejected and submitted attempts both get a
        // begin time.
        runTask.setBeginTime(new Date());
        if (check != null){
            runTask.setEndTime(new Date());
            runTask.setStatus(13);
            //记录返回内容
            runTask.setException(check);
            KafkaUtil.sendKafkaMsg(paramMap.get("update_bootstrap_servers"), getRecord(paramMap.get("update_kafka_topic"), tTaskParams, runTask));
            log.info("task submit error. The parameter contains an error. taskId is 【" + taskId +"】" + check);
        }else {
            // checkParams has already required a non-null, non-empty value whose length fits the
            // partition type.
            String hivePartitionValue = tTaskParams.getHivePartitionValue().trim();
            String partitions = null;
            String partitionValues = null;
            // Type 2 is daily: value 12345678 gives partitions
            // cecd_month_partition,cecd_day_partition and values 123456,12345678; the other
            // accepted types use only the month partition with the value unchanged.
            if ("2".equals(tTaskParams.getHivePartitionType().toString())){
                partitions = "cecd_month_partition,cecd_day_partition";
                partitionValues = hivePartitionValue.substring(0, 6) + "," + hivePartitionValue;
            }else {
                partitions = "cecd_month_partition";
                partitionValues = hivePartitionValue;
            }
            // 3、执行建表操作
            log.info("start grpc createHiveTableByRpc{}", tTaskParams.getHiveDatabase() + "." + tTaskParams.getHiveTable());
            // Blocking call; a gRPC exception propagates to run and is recorded there as a
            // failure.
            RawCreateResponse rawResponse = createHiveTableByRpc(tTaskParams, partitions, partitionValues);
            log.info("end grpc createHiveTableByRpc{}", tTaskParams.getHiveDatabase() + "." + tTaskParams.getHiveTable());
            // 4、建表结果处理
            if (rawResponse.getCode() == 0){
                // 创建成功
                runTask.setStatus(11);
                // The name returned by the service replaces the requested one, so hive_table sent
                // to Oozie and any later Kafka record use the created table's name.
                tTaskParams.setHiveTable(rawResponse.getTableName());
                submitOozie(tTaskParams, rawResponse.getPath(), partitions, partitionValues);
            }else {
                // 建表失败
                runTask.setEndTime(new Date());
                runTask.setStatus(13);
                //记录返回内容
                runTask.setException(rawResponse.getMessage());
                KafkaUtil.sendKafkaMsg(paramMap.get("update_bootstrap_servers"), getRecord(paramMap.get("update_kafka_topic"), tTaskParams, runTask));
            }
        }
    }

    /**
     * Copies database, table and field definitions from the params, adds the derived partition
     * names and values, and calls the static blocking stub held by RawServiceClient.
     */
    private RawCreateResponse createHiveTableByRpc(TTaskParams tTaskParams, String partitions, String partitionValues) {
        RawRequest.Builder rawRequestBuilder = RawRequest.newBuilder();
        rawRequestBuilder.setDatabaseName(tTaskParams.getHiveDatabase());
        rawRequestBuilder.setTableName(tTaskParams.getHiveTable());
        rawRequestBuilder.setFields(tTaskParams.getHiveFields());
        rawRequestBuilder.setPartitions(partitions);
        rawRequestBuilder.setPartitionValues(partitionValues);
        return RawServiceClient.blockingStub.createHiveTable(rawRequestBuilder.build());
    }

    /**
     * 提交并执行oozie
     */
    private void submitOozie(TTaskParams tTaskParams, String path, String partitions, String partitionValues) throws OozieClientException {
        // Runs only after the table was created with code 0.
        String taskId = runTask.getId();
        // 表创建成功 提交Oozie工作流作业
        List<TTaskParam> taskParamList = new ArrayList<TTaskParam>();
        taskParamList.add(new TTaskParam(taskId,"file_list_v2", tTaskParams.getFileListV2()));
        taskParamList.add(new TTaskParam(taskId,"hive_database", tTaskParams.getHiveDatabase()));
        taskParamList.add(new TTaskParam(taskId,"ftp_filePath", tTaskParams.getFtpFilepath()));
        taskParamList.add(new TTaskParam(taskId,"hive_partition_type", tTaskParams.getHivePartitionType().toString()));
        taskParamList.add(new TTaskParam(taskId,"hive_partition_value", tTaskParams.getHivePartitionValue()));
        taskParamList.add(new TTaskParam(taskId,"hive_table", tTaskParams.getHiveTable()));
        taskParamList.add(new TTaskParam(taskId,"dc_id", tTaskParams.getDcId()));
        taskParamList.add(new TTaskParam(taskId,"type", tTaskParams.getDcServiceType()));
        taskParamList.add(new TTaskParam(taskId,"ftp_count", tTaskParams.getFtpCount().toString()));
        taskParamList.add(new TTaskParam(taskId,"output_Path", path));
        taskParamList.add(new TTaskParam(taskId,"hive_partitions", partitions));
        taskParamList.add(new TTaskParam(taskId,"hive_partition_values", partitionValues));
        taskParamList.add(new TTaskParam(taskId,"version_code", tTaskParams.getVersionCode().toString()));

        // The Oozie task receives both the shared paramMap and this list and returns the new run
        // id.
        String runId = mOozieTask.run(paramMap, taskParamList);
        // Clears an end time left by an earlier failed attempt, since in this class only failure
        // paths set one.
        runTask.setEndTime(null);
        // Run ids build up across attempts. The first submitted run stores "a", and a second run
        // gives "a,b".
        if (runTask.getRunId() == null){
           // First successful submission: the id is stored as is.
           runTask.setRunId(runId);
        }else {
            runTask.setRunId(runTask.getRunId() + "," + runId);
        }
    }

    /**
     * 参数检测
     * @param tTaskParams
     * @return
     */
    private String checkParams(TTaskParams tTaskParams){
        // FileListV2 参数检测
        if (null == tTaskParams.getFileListV2() || tTaskParams.getFileListV2().isEmpty()){
            // Each check returns at once, so a task with several bad fields reports only the first
            // in this order.
            return "FileListV2参数不能为空";
        }

        // HiveDatabase参数检测
        if (null == tTaskParams.getHiveDatabase() || tTaskParams.getHiveDatabase().isEmpty()){
            return "HiveDatabase参数不能为空";
        }
        // FtpFilepath参数检测
        if (null == tTaskParams.getFtpFilepath() || tTaskParams.getFtpFilepath().isEmpty()){
            return "FtpFilepath参数不能为空";
        }

        // HivePartitionType参数检测
        if (null == tTaskParams.getHivePartitionType() ){
            return "HivePartitionType参数不能为空";
        }

        // HivePartitionValue参数检测
        if (null == tTaskParams.getHivePartitionValue() || tTaskParams.getHivePartitionValue().isEmpty()){
            return "HivePartitionValue参数不能为空";
        }
        // HivePartitionValue参数长度检测
        if (tTaskParams.getHivePartitionType().equals(2)){
            if (tTaskParams.getHivePartitionValue().length() != 8){
                return "按天分区的分区值HivePartitionValue不是8位";
            }
        }else if (tTaskParams.getHivePartitionType().equals(0)){
            if (!"0".equals(tTaskParams.getHivePartitionValue())){
                return "按全量月分区的分区值HivePartitionValue不等于0";
            }
        }else if (tTaskParams.getHivePartitionType().equals(1) || tTaskParams.getHivePartitionType().equals(3)){
            if (tTaskParams.getHivePartitionValue().length() != 6){
                return "按月分区的分区值HivePartitionValue不是6位";
            }
        }else {
            return "分区类型HivePartitionType不是0，1，2，3";
        }

        // HiveTable参数检测
        if (null == tTaskParams.getHiveTable() || tTaskParams.getHiveTable().isEmpty()){
            return "HiveTable参数不能为空";
        }

        // DcId参数检测
        if (null == tTaskParams.getDcId() || tTaskParams.getDcId().isEmpty()){
            return "DcId参数不能为空";
        }

        // HiveFields参数检测
        if (null == tTaskParams.getHiveFields() || tTaskParams.getHiveFields().isEmpty()){
            return "HiveFields参数不能为空";
        }

        // FtpCount参数检测
        if (null == tTaskParams.getFtpCount()){
            return "FtpCount参数不能为空";
        }
        // Null is the go-ahead for doWork; any other value is the message stored on the task.
        return null;
    }

    /**
     * Builds the JSON failure notice for Kafka, sent without a key; status is fixed at 13 whatever
     * runTask holds, and create_time is the build moment in epoch milliseconds.
     */
    public ProducerRecord<String, String> getRecord(String kafkaTopic, TTaskParams tTaskParams, TTask runTask) {
        // 构建Kafka消息内容
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("create_time", System.currentTimeMillis());
        jsonMsg.put("ftp_count", tTaskParams.getFtpCount());
        jsonMsg.put("hive_database", tTaskParams.getHiveDatabase());
        jsonMsg.put("hive_table", tTaskParams.getHiveTable());
        jsonMsg.put("hive_partition_type", tTaskParams.getHivePartitionType());
        jsonMsg.put("hive_partition_value", tTaskParams.getHivePartitionValue());
        jsonMsg.put("dc_id", tTaskParams.getDcId());
        jsonMsg.put("type", tTaskParams.getDcServiceType());
        jsonMsg.put("version_code", tTaskParams.getVersionCode());
        jsonMsg.put("status", 13);
        // Taken from the params row, not from runTask.
        jsonMsg.put("task_id", tTaskParams.getTaskId());
        // Carries the validation message, gRPC message or exception message set just before the
        // call.
        jsonMsg.put("exception", runTask.getException());
        return new ProducerRecord<>(kafkaTopic, jsonMsg.toString());
    }
}
