/*
 * Submits Oozie workflow jobs, building each job configuration from a parameter map, a list of
 * task parameters and the application's own datasource settings. run always starts a new workflow,
 * while reRun either starts a new one or reruns an existing job, depending on whether rerun node
 * keys are present. Both methods are synchronized on the bean, so submissions through it happen
 * one at a time. Each logs the configuration with the password removed.
 */
package com.renvedex.server.taskserver.oozie.impl;

import com.renvedex.server.taskserver.entity.TTaskParam;
import com.renvedex.server.taskserver.oozie.IOozieTask;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.oozie.client.OozieClient;
import org.apache.oozie.client.OozieClientException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @ClassName: OozieTaskImpl
 * @Description: oozie 任务实现类
 */
@Service
public class OozieTaskImpl implements IOozieTask {

    private static final Logger log = LoggerFactory.getLogger(OozieTaskImpl.class);

    /**
     * Passed into every job configuration as datasource_url, datasource_user and
     * datasource_password.
     */
    @Value("${spring.datasource.url}")
    private String datasourceUrl;

    @Value("${spring.datasource.username}")
    private String datasourceUser;

    @Value("${spring.datasource.password}")
    private String datasourcePassword;

    /**
     * Returns the id Oozie assigns to the new workflow job. paramMap must contain oozie_url, and
     * taskParamList must not be empty, since its first element supplies task_id.
     */
    @Override
    public synchronized String run(Map<String, String> paramMap, List<TTaskParam> taskParamList) throws OozieClientException {

        OozieClient wc = new OozieClient(paramMap.get("oozie_url"));  //指定oozie 的服务器
        // create a workflow job configuration
        Properties conf = wc.createConfiguration();       //新建任务参数
        // setting workflow parameters
        for(Map.Entry<String, String> entry : paramMap.entrySet()){
            // Null or empty values are sent as the literal string "null", since Properties cannot
            // hold null values.
            if(null == entry.getValue() || "".equals(entry.getValue())){
                conf.setProperty(entry.getKey(), "null");
            }else{
                conf.setProperty(entry.getKey(), entry.getValue());
            }
        }

        // Set after paramMap, so a task parameter with the same key overrides the map value.
        for(TTaskParam taskParam: taskParamList){
            if(null == taskParam.getParamValue() || "".equals(taskParam.getParamValue())){
                conf.setProperty(taskParam.getParamKey(), "null");
            } else{
                conf.setProperty(taskParam.getParamKey(), taskParam.getParamValue());
            }
        }
        conf.setProperty("task_id",taskParamList.get(0).getTaskId());
        // Set last, so these keys override any same-named entry from either source.
        conf.setProperty("datasource_url", datasourceUrl);
        conf.setProperty("datasource_user", datasourceUser);
        conf.setProperty("datasource_password", datasourcePassword);
        // 日志中不输出数据库密码
        Properties logConf = new Properties();
        // The copy is logged instead of conf so the password stays out of the log, while conf
        // keeps it for submission.
        logConf.putAll(conf);
        logConf.remove("datasource_password");
        log.debug("config is "+ logConf);
        // submit and start the workflow job
        String wcId = wc.run(conf);
        log.info("oozie run submit taskId is【"+taskParamList.get(0).getTaskId()+"】,oozie RunId is 【"+wcId+"】");

        return wcId;
    }

    /**
     * Builds the configuration exactly as run does, then chooses between a fresh submission and a
     * rerun of oozieId.
     */
    public synchronized  String reRun(Map<String, String> paramMap, List<TTaskParam> taskParamList, String oozieId)
                            throws OozieClientException{
        OozieClient wc = new OozieClient(paramMap.get("oozie_url"));  //指定oozie 的服务器
        // create a workflow job configuration
        Properties conf = wc.createConfiguration();       //新建任务参数
        // setting workflow parameters
        for(Map.Entry<String, String> entry : paramMap.entrySet()){
            if(null == entry.getValue() || "".equals(entry.getValue())){
                conf.setProperty(entry.getKey(), "null");
            }else{
                conf.setProperty(entry.getKey(), entry.getValue());
            }
        }

        for(TTaskParam taskParam: taskParamList){
            if(null == taskParam.getParamValue() || "".equals(taskParam.getParamValue())){
                conf.setProperty(taskParam.getParamKey(), "null");
            } else{
                conf.setProperty(taskParam.getParamKey(), taskParam.getParamValue());
            }
        }
        conf.setProperty("task_id",taskParamList.get(0).getTaskId());
        conf.setProperty("datasource_url", datasourceUrl);
        conf.setProperty("datasource_user", datasourceUser);
        conf.setProperty("datasource_password", datasourcePassword);
        // 日志中不输出数据库密码
        Properties logConf = new Properties();
        logConf.putAll(conf);
        logConf.remove("datasource_password");
        log.debug("config is " + logConf);
        // 未指定重跑节点时作为新任务提交，否则重跑原任务
        if(conf.getProperty("oozie.wf.rerun.skip.nodes") == null && conf.getProperty("oozie.wf.rerun.failnodes") == null){
            oozieId = wc.run(conf);
        } else{
            // A rerun keeps the job id, so the given oozieId is returned unchanged.
            wc.reRun(oozieId, conf);
        }
        log.info("oozie reRun submit taskId is【"+taskParamList.get(0).getTaskId()+"】,oozie reRunId is 【"+oozieId+"】");

        return oozieId;
    }
}
