/*
 * Saves incoming task requests and drives them through scheduled processing. handleSaveTask writes
 * one task row plus one parameter row in a single transaction. handleRunOozie loads tasks through
 * tTaskDao.queryList and hands each one, wrapped in a TaskExecutor, to the executor pool, with a
 * limit on how many it submits per second. repeatTask and repeatTask1 republish Kafka messages for
 * the parameter groups that queryRepeatList returns, then mark each group with updateRepeat;
 * resetTaskStatus passes the configured task_run_time to updateStatus. Every scheduled method
 * reads its settings from the job parameter map for the configured jobId, so those keys must exist
 * in that table.
 */
package com.renvedex.server.taskserver.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.renvedex.common.define.exception.InnerErrorException;
import com.renvedex.server.taskserver.dao.TTaskDao;
import com.renvedex.server.taskserver.dao.TTaskParamDao;
import com.renvedex.server.taskserver.dao.TTaskParamsDao;
import com.renvedex.server.taskserver.entity.TTask;
import com.renvedex.server.taskserver.entity.TTaskParam;
import com.renvedex.server.taskserver.entity.TTaskParams;
import com.renvedex.server.taskserver.kafka.KafkaUtil;
import com.renvedex.server.taskserver.oozie.IOozieTask;
import com.renvedex.server.taskserver.service.IDataHandleService;
import com.renvedex.server.taskserver.service.ITJobParamService;
import com.renvedex.server.taskserver.service.ITTaskParamService;
import com.renvedex.server.taskserver.service.ITTaskParamsService;
import com.renvedex.server.taskserver.service.ITTaskService;
import com.renvedex.server.taskserver.service.TaskExecutor;
import com.renvedex.server.taskserver.service.TaskExecutorPoolService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.oozie.client.OozieClientException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@EnableScheduling
public class DataHandleServiceImpl implements IDataHandleService {

    private static final Logger log = LoggerFactory.getLogger(DataHandleServiceImpl.class);

    @Autowired
    IOozieTask mOozieTask;

    @Autowired
    ITTaskService mTTaskService;

    @Autowired
    ITTaskParamService mTTaskParamService;

    @Autowired
    ITTaskParamsService mTTaskParamsService;

    @Autowired
    ITJobParamService mTJobParamService;

    @Autowired
    TTaskParamDao tTaskParamDao;

    @Autowired
    TTaskParamsDao tTaskParamsDao;

    @Autowired
    TTaskDao tTaskDao;

    /**
     * Comes from the oozie.job.id property; every task created here is tagged with it, and every
     * method that reads settings looks them up by it.
     */
    @Value("${oozie.job.id}")
    private String jobId;

    /**
     * Receives one TaskExecutor per task fetched in handleRunOozie.
     */
    @Autowired
    private TaskExecutorPoolService taskExecutorPoolService;

    /**
     * The task row is inserted before its parameters are parsed. An invalid version_code or
     * hive_partition_type therefore throws after addTTask has already run, and the task row is
     * rolled back with the parameters.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void handleSaveTask(Map<String, String> params) throws Exception{
        //插入表记录
        TTask tTask =new TTask();
        // A fresh random UUID is the key, so two calls with identical params still create two
        // separate tasks; duplicates are not detected.
        String taskId= UUID.randomUUID().toString();
        tTask.setId(taskId);
        tTask.setJobId(jobId);
        tTask.setCreateTime(new Date());
        // Status 10 and run count 0 mark a saved task that has not been submitted; the deprecated
        // handle writes 11 after a successful submit and 13 after a failed one.
        tTask.setStatus(10);
        tTask.setRunCount(0);
        mTTaskService.addTTask(tTask);
        // Both inserts share the @Transactional boundary, so the task row and its parameter row
        // commit together or not at all.
        addTaskParams(params,taskId);
    }

    /**
     * 执行oozie任务
     * 线程池
     */
    @Override
    @Scheduled(cron = "${oozie.interval.cron}")
    public void handleRunOozie() throws Exception{
        // A missing interval_run_count or task_commit_count_one_second key makes
        // Integer.parseInt(null) throw NumberFormatException before anything is submitted.
        Map<String, String> paramMap = mTJobParamService.getTJobParamMap(jobId);
        List<TTask> tTaskList = tTaskDao.queryList(Integer.parseInt(paramMap.get("interval_run_count")));
        TaskExecutor taskExecutor = null;
        int i = 0;
        // Throttle: after every commitCountSecond submissions the scheduler thread sleeps one
        // second. With 25 tasks and a value of 10 it sleeps after the 10th and the 20th task; the
        // last 5 go out without a pause. With a value of 0 or less it sleeps after every task.
        int commitCountSecond=Integer.parseInt(paramMap.get("task_commit_count_one_second"));
        for (TTask runTask : tTaskList) {
            // Each task gets its own executor, and all of them share the same paramMap and service
            // instances.
            taskExecutor = new TaskExecutor(mTTaskParamsService, runTask, paramMap, mOozieTask, mTTaskService);
            taskExecutorPoolService.executeTask(taskExecutor);
            i++;
            if (i >= commitCountSecond) {
                // Blocks the scheduling thread itself; an InterruptedException leaves the method
                // and skips the remaining tasks.
                Thread.sleep(1000);
                i = 0;
            }
        }
    }

    /**
     * 查询需要重跑的任务参数，重新发送kafka消息，并更新其状态
     * @throws Exception
     */
    @Scheduled(cron = "${oozie.interval.cron}")
    public void repeatTask() throws Exception{
        Map<String, String> paramMap = mTJobParamService.getTJobParamMap(jobId);
        //查询需要重跑的kafka信息
        List<TTaskParams> repeatTaskList = tTaskParamsDao.queryRepeatList();
        for (TTaskParams repeatTask : repeatTaskList){
            //查询同一个taskId和dcId下所有的文件
            List<TTaskParams> queryRepeatParamsList = tTaskParamsDao.queryRepeatParamsList(repeatTask.getTaskId(),repeatTask.getDcId());
            for (TTaskParams repeatParams : queryRepeatParamsList){
                // Sends one message per parameter row in the group to update_kafka_topic at
                // update_bootstrap_servers; each call builds its record with a new create_time.
                KafkaUtil.sendKafkaMsg(paramMap.get("update_bootstrap_servers"), getRecord(paramMap.get("update_kafka_topic"),repeatParams));
            }
            //批量修改当前taskId和dcId下所有的封状态
            tTaskParamsDao.updateRepeat(repeatTask.getTaskId(),repeatTask.getDcId());
            log.info("update repeatTask taskId is 【"+repeatTask.getTaskId()+"】,dcId is 【"+repeatTask.getDcId()+"】");
        }
    }

    /**
     * Runs the same query, send and update steps as repeatTask on the same cron, so on each tick
     * both methods process whatever queryRepeatList returns at the moment each one runs.
     */
    @Scheduled(cron = "${oozie.interval.cron}")
    public void repeatTask1() throws Exception{
        Map<String, String> paramMap = mTJobParamService.getTJobParamMap(jobId);
        //查询需要重跑的kafka信息
        List<TTaskParams> repeatTaskList = tTaskParamsDao.queryRepeatList();
        for (TTaskParams repeatTask : repeatTaskList){
            //查询同一个taskId和dcId下所有的文件
            List<TTaskParams> queryRepeatParamsList = tTaskParamsDao.queryRepeatParamsList(repeatTask.getTaskId(),repeatTask.getDcId());
            for (TTaskParams repeatParams : queryRepeatParamsList){
                KafkaUtil.sendKafkaMsg(paramMap.get("update_bootstrap_servers"), getRecord(paramMap.get("update_kafka_topic"),repeatParams));
            }
            //批量修改当前taskId和dcId下所有的封状态
            tTaskParamsDao.updateRepeat(repeatTask.getTaskId(),repeatTask.getDcId());
            log.info("update repeatTask taskId is 【"+repeatTask.getTaskId()+"】,dcId is 【"+repeatTask.getDcId()+"】");
        }
    }

    @Scheduled(cron = "${oozie.interval.cron}")
    public void resetTaskStatus() throws Exception{
        Map<String,String> paramMap = mTJobParamService.getTJobParamMap(jobId);
        // A missing key throws InnerErrorException, and updateStatus is never called.
        if(paramMap.get("task_run_time")!=null){
            // Parsed outside the try, so a non-numeric value escapes as NumberFormatException and
            // is not wrapped like the update failure below.
            Integer targetRunTime=Integer.valueOf(paramMap.get("task_run_time"));
            try{
                log.info("正在执行失败重跑");
                tTaskDao.updateStatus(targetRunTime);
            }catch (Exception e){
                throw new InnerErrorException("更新状态失败", e);
            }
        }

        else
            throw new InnerErrorException("t_job_param表相应字段不存在");

    }


    /**
     * Inserts a task, stores every request entry as a key/value parameter row and submits the job
     * to Oozie directly, all without a transaction. Any exception other than OozieClientException
     * propagates and leaves the row at status 10.
     */
    @Override
    @Deprecated
    public void handle(Map<String, String> params, Map<String, String> paramMap) throws Exception{
        //插入表记录
        TTask tTask =new TTask();
        String taskId= UUID.randomUUID().toString();
        tTask.setId(taskId);
        tTask.setJobId(jobId);
        tTask.setCreateTime(new Date());
        tTask.setStatus(10);
        mTTaskService.addTTask(tTask);

        // Each map entry becomes one TTaskParam row; the returned list is what the Oozie
        // submission receives.
        List<TTaskParam> taskParamList=addTaskParam(params,taskId);

        //执行oozie任务
        tTask.setBeginTime(new Date());
        try{
            String runId = mOozieTask.run(paramMap,taskParamList);
            tTask.setRunId(runId);
            tTask.setStatus(11);
        }catch (OozieClientException e){
            tTask.setEndTime(new Date());
            tTask.setStatus(13);
            tTask.setException(e.getMessage());
            log.error("oozie submit error. taskId is 【"+taskId+"】",e);
        }

        //更新表记录
        mTTaskService.updateTTaskById(taskId, tTask);
    }

    /**
     * Picks up this job's tasks that have status 0, reloads their key/value parameters and
     * resubmits each one with its previous runId.
     */
    @Deprecated
    @Override
    public void reHandle() throws Exception{
        Map<String, String> paramMap = mTJobParamService.getTJobParamMap(jobId);

        //获取状态为0的任务
        TTask tTask =new TTask();
        tTask.setJobId(jobId);
        tTask.setStatus(0);
        List<TTask> tTaskList = mTTaskService.getTTaskList(tTask);

        //执行oozie任务
        for(TTask reRunTask : tTaskList){
            TTaskParam tTaskParam =new TTaskParam();
            tTaskParam.setTaskId(reRunTask.getId());
            List<TTaskParam> taskParamList= mTTaskParamService.getTTaskParamList(tTaskParam);

            //执行oozie任务
            reRunTask.setBeginTime(new Date());
            try{
                String runId = mOozieTask.reRun(paramMap,taskParamList,reRunTask.getRunId());
                // The end time is cleared because the task is running again under the new runId.
                reRunTask.setEndTime(null);
                reRunTask.setRunId(runId);
                reRunTask.setStatus(11);
            }catch (OozieClientException e){
                reRunTask.setEndTime(new Date());
                reRunTask.setStatus(13);
                reRunTask.setException(e.getMessage());
                log.error("oozie submit error. taskId is 【"+reRunTask.getId()+"】",e);
            }

            //更新表记录
            mTTaskService.updateById(reRunTask);
        }
    }

    private List<TTaskParam> addTaskParam(Map<String, String> params,String taskId) throws Exception {
        //提交多个参数
        List<TTaskParam> taskParamList= new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            taskParamList.add(new TTaskParam(taskId,entry.getKey(),entry.getValue()));
        }
        tTaskParamDao.insertBatch(taskParamList);
        return taskParamList;
    }

    /**
     * Maps fixed request keys onto one TTaskParams row. version_code and hive_partition_type must
     * be present and numeric; the string fields are copied as they are and may be null.
     */
    private TTaskParams addTaskParams(Map<String, String> params,String taskId) throws Exception {
        //提交多个参数
        TTaskParams tTaskParams = new TTaskParams();
        tTaskParams.setTaskId(taskId);
        tTaskParams.setFileListV2(params.get("file_list_v2"));
        tTaskParams.setHiveDatabase(params.get("hive_database"));
        tTaskParams.setFtpFilepath(params.get("ftp_filePath"));
        tTaskParams.setVersionCode(Integer.parseInt(params.get("version_code")));
        tTaskParams.setHivePartitionType(Integer.parseInt(params.get("hive_partition_type")));
        tTaskParams.setHivePartitionValue(params.get("hive_partition_value"));
        tTaskParams.setHiveTable(params.get("hive_table"));
        tTaskParams.setDcId(params.get("dc_id"));
        tTaskParams.setHiveFields(params.get("hive_fields"));
        tTaskParams.setDcServiceType(params.get("type"));
        // ftp_count and current_time are optional: a null or empty value leaves the field unset,
        // while "3" sets ftpCount to 3; a non-numeric value still throws.
        if(null!=params.get("ftp_count") && !params.get("ftp_count").isEmpty())
            tTaskParams.setFtpCount(Integer.parseInt(params.get("ftp_count")));
        if (null!=params.get("current_time") && !params.get("current_time").isEmpty())
            tTaskParams.setCurrentTime(Long.parseLong(params.get("current_time")));
        mTTaskParamsService.addTTaskParams(tTaskParams);
        return tTaskParams;
    }

    /**
     * Builds a JSON message from a stored parameter row. The record has no key, so the producer
     * chooses the partition.
     */
    public ProducerRecord<String, String> getRecord(String kafkaTopic, TTaskParams tTaskParams) {
        JSONObject jsonMsg =new JSONObject();
        jsonMsg.put("create_time",System.currentTimeMillis());
        jsonMsg.put("ftp_count",tTaskParams.getFtpCount());
        jsonMsg.put("hive_database",tTaskParams.getHiveDatabase());
        jsonMsg.put("hive_table",tTaskParams.getHiveTable());
        jsonMsg.put("hive_partition_type",tTaskParams.getHivePartitionType());
        jsonMsg.put("hive_partition_value",tTaskParams.getHivePartitionValue());
        jsonMsg.put("dc_id",tTaskParams.getDcId());
        jsonMsg.put("version_code",tTaskParams.getVersionCode());
        // Every republished message carries status 14, whatever state the row had before.
        jsonMsg.put("status",14);
        jsonMsg.put("task_id",tTaskParams.getTaskId());
        jsonMsg.put("type",tTaskParams.getDcServiceType());
        return new ProducerRecord<String, String>(kafkaTopic,jsonMsg.toString());
    }
}
