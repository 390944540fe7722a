package com.renvedex.server.taskserver.oozie;

import com.renvedex.server.taskserver.entity.TTaskParam;

import java.util.List;
import java.util.Map;

import org.apache.oozie.client.OozieClientException;

/**
 * ClassName: IOozieTask
 * Function:  oozie 操作
 */
public interface IOozieTask {
        /**
         * 执行操作
         * @param params 参数
         * @return oozie处理Id
         */
        String run(Map<String, String> params, List<TTaskParam> taskParamList) throws OozieClientException;

        /**
         * 重新执行操作
         * @param params 参数列表
         * @param oozieId oozie任务处理Id
         * @return oozie处理Id
         * @throws OozieClientException
         */
        String reRun(Map<String, String> params, List<TTaskParam> taskParamList, String oozieId) throws OozieClientException;

}
