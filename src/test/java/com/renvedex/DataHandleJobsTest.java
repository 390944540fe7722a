/*
 * Integration tests of the task pipeline through DataHandleServiceImpl. They cover consuming task
 * messages into t_task and t_task_params, creating the Hive table over DSM gRPC, submitting Oozie
 * workflows, requeueing failures, resending flagged rows and rerunning status-0 tasks. Each test
 * seeds rows or sends messages, calls one service method, then checks the database, the job
 * configurations the Oozie host recorded, or the update topic.
 */
package com.renvedex;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvedex.common.define.exception.InnerErrorException;
import com.renvedex.server.taskserver.entity.TTaskParams;
import com.renvedex.server.taskserver.grpc.RawServiceClient;
import com.renvedex.server.taskserver.kafka.KafkaUtil;
import com.renvedex.server.taskserver.kafka.KafkaZookeeperConsumer;
import com.renvedex.server.taskserver.service.ITJobParamService;
import com.renvedex.server.taskserver.service.TaskExecutor;
import com.renvedex.server.taskserver.service.impl.DataHandleServiceImpl;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.oozie.client.OozieClient;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class DataHandleJobsTest extends AppTestBase {
    @Autowired
    DataHandleServiceImpl dataHandle;
    @Autowired
    KafkaZookeeperConsumer consumer;
    @Autowired
    ITJobParamService jobParamService;

    /**
     * Builds the flat map of string values a task message carries; only table, partition type,
     * partition value and fields vary. Numbers are strings here, which is how badVersion can swap
     * in v1.
     */
    static Map<String, String> message(String table, String type, String value, String fields) {
        Map<String, String> m = new HashMap<>();
        m.put("file_list_v2", "a.txt");
        m.put("hive_database", "ods");
        m.put("ftp_filePath", "/in");
        m.put("version_code", "1");
        m.put("hive_partition_type", type);
        m.put("hive_partition_value", value);
        m.put("hive_table", table);
        m.put("dc_id", "dc1");
        m.put("hive_fields", fields);
        m.put("type", "sftp");
        m.put("ftp_count", "1");
        return m;
    }

    /**
     * queryForMap needs exactly one row, so every test uses distinct table names and fails if a
     * table has zero or several tasks.
     */
    Map<String, Object> task(String table) {
        return jdbc.queryForMap("SELECT t.* FROM t_task t JOIN t_task_params p ON p.task_id = t.id WHERE p.hive_table = ?", table);
    }

    /**
     * Unboxes the Integer result, which count(*) always supplies.
     */
    int count(String sql) {
        return jdbc.queryForObject(sql, Integer.class);
    }

    @Test
    void consumeStoresTaskMessages() throws Exception {
        // A 32-character hex UUID repeated five times gives a 160-character table name that the
        // database is expected to reject.
        String tooLong = UUID.randomUUID().toString().replace("-", "").repeat(5);
        // The app is expected to write the database error here; the wait below looks for tooLong
        // in it.
        File errorFile = new File("/tmp/pgError.txt");
        Map<String, String> badVersion = message("bad_version", "1", "202612", "id string");
        badVersion.put("version_code", "v1");
        // Of the five messages, good, typo and typo3 should be stored, while the non-numeric
        // version and the overlong name should leave no rows.
        for (Map<String, String> m : new Map[] {message("good", "2", "20261216", "id string"),
                message("typo", "day", "0", "id string"), message("typo3", "month", "202612", "id string"),
                badVersion, message(tooLong, "1", "202612", "id string")}) {
            // Everything is on the topic before consume starts.
            KafkaUtil.sendKafkaMsg(HOSTS.bootstrapServers, new ProducerRecord<>("test_task_topic", JSON.toJSONString(m)));
        }
        // consume blocks, so it runs on a daemon thread that does not keep the JVM alive; this
        // test does not stop it.
        Thread consuming = new Thread(consumer::consume);
        consuming.setDaemon(true);
        consuming.start();

        // Three parameter rows and the long name in the error file together show that all five
        // messages were handled.
        waitFor(() -> count("SELECT count(*) FROM t_task_params") == 3 && errorFile.exists()
                && readQuietly(errorFile).contains(tooLong));
        // A stored task waits at status 10 with run_count 0.
        assertThat(task("good")).containsEntry("status", 10).containsEntry("run_count", 0);
        // A rejected parameter row leaves no task row either, so tasks and parameters match at 3.
        assertThat(count("SELECT count(*) FROM t_task")).as("no task is left without its parameters").isEqualTo(3);
        // || joins table and type: typo with day and value 0 gives typo0, and typo3 with month and
        // 202612 gives typo33.
        assertThat(jdbc.queryForList("SELECT hive_table || hive_partition_type FROM t_task_params WHERE hive_table LIKE 'typo%'",
                String.class)).as("a non-numeric type becomes 0 with value 0, else 3").containsExactlyInAnyOrder("typo0", "typo33");
    }

    /**
     * Any read failure, including a missing file, gives an empty string, so the polling condition
     * simply stays false.
     */
    static String readQuietly(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    void runOozieCreatesTableThenSubmitsOrFails() throws Exception {
        // as consume() does when TaskServerApp starts
        RawServiceClient.init("127.0.0.1", HOSTS.dsm.port());
        // Day_T is type 2 with an eight-digit day, month_bad is type 1 with a seven-digit value,
        // and no_fields has blank fields.
        dataHandle.handleSaveTask(message("Day_T", "2", "20261216", "id string"));
        dataHandle.handleSaveTask(message("month_bad", "1", "2026121", "id string"));
        dataHandle.handleSaveTask(message("no_fields", "1", "202612", " "));
        // Work finishes on other threads, so the wait ends when no task is left at status 10.
        dataHandle.handleRunOozie();
        waitFor(() -> count("SELECT count(*) FROM t_task WHERE status = 10") == 0);

        // A submitted task ends at 11 with run_count 1, and its run_id keys the configuration the
        // Oozie host recorded.
        Map<String, Object> ok = task("Day_T");
        assertThat(ok).containsEntry("status", 11).containsEntry("run_count", 1);
        Properties conf = HOSTS.oozie.jobs.get((String) ok.get("run_id"));
        // The table name is lowercased in the path, and type 2 adds month then day folders, 202612
        // being the first six digits of 20261216.
        File folder = new File(HOSTS.warehouse, "ods.db/day_t/cecd_month_partition=202612/cecd_day_partition=20261216");
        assertThat(folder).isDirectory();
        // output_Path is the path DSM answered with, so it must be the folder just created.
        assertThat(conf.getProperty("output_Path")).isEqualTo(folder.getAbsolutePath());
        assertThat(conf.getProperty("hive_partitions")).isEqualTo("cecd_month_partition,cecd_day_partition");
        assertThat(conf.getProperty("hive_partition_values")).isEqualTo("202612,20261216");
        // The workflow receives the app's own database URL.
        assertThat(conf.getProperty("datasource_url")).contains("taskserver_test");

        // Seven characters fail the month rule, so the task ends at 13 with the checkParams
        // message.
        Map<String, Object> bad = task("month_bad");
        assertThat(bad).containsEntry("status", 13).containsEntry("exception", "按月分区的分区值HivePartitionValue不是6位");
        // The failure is also published on the update topic with the same status and text.
        JSONObject sent = updateMessages((String) bad.get("id"), 1).get(0);
        assertThat(sent.getIntValue("status")).isEqualTo(13);
        assertThat(sent.getString("exception")).isEqualTo(bad.get("exception"));

        // This text is DSM's answer, so blank fields passed checkParams and failed at table
        // creation.
        assertThat(task("no_fields")).containsEntry("status", 13).containsEntry("exception", "fields is empty");

        // Once the value is corrected, resetTaskStatus moves the failed task, with run_count below
        // 3, back to 10, and the second run submits it.
        jdbc.update("UPDATE t_task_params SET hive_partition_value = '202612' WHERE hive_table = 'month_bad'");
        dataHandle.resetTaskStatus();
        dataHandle.handleRunOozie();
        waitFor(() -> count("SELECT count(*) FROM t_task WHERE status = 10") == 0);
        // The new run_id is one the Oozie host recorded, so the earlier rejection does not block
        // resubmission.
        assertThat(HOSTS.oozie.jobs.keySet()).as("the run id of a task rejected before").contains((String) task("month_bad").get("run_id"));
    }

    @Test
    void checkParamsRules() throws Exception {
        // checkParams is private and is reached by reflection. It returns null when the params
        // pass, else the message of the first rule broken.
        Method check = TaskExecutor.class.getDeclaredMethod("checkParams", TTaskParams.class);
        check.setAccessible(true);
        // Every constructor argument is null; the test expects checkParams not to touch any of
        // them.
        TaskExecutor executor = new TaskExecutor(null, null, null, null, null);
        // The setters chain and change p itself, so each assertion below starts from the state the
        // previous one left.
        TTaskParams p = new TTaskParams().setFileListV2("a").setHiveDatabase("d").setFtpFilepath("/f").setHivePartitionType(2)
                .setHivePartitionValue("20261216").setHiveTable("t").setDcId("dc").setHiveFields("f").setFtpCount(1);
        assertThat(check.invoke(executor, p)).isNull();
        // Type 2 needs eight characters, and 202612 has six.
        assertThat(check.invoke(executor, p.setHivePartitionValue("202612"))).isEqualTo("按天分区的分区值HivePartitionValue不是8位");
        assertThat(check.invoke(executor, p.setHivePartitionType(1))).isNull();
        assertThat(check.invoke(executor, p.setHivePartitionType(3).setHivePartitionValue("2026"))).isEqualTo("按月分区的分区值HivePartitionValue不是6位");
        // Type 0 needs the literal value 0, so 2026 fails.
        assertThat(check.invoke(executor, p.setHivePartitionType(0))).isEqualTo("按全量月分区的分区值HivePartitionValue不等于0");
        assertThat(check.invoke(executor, p.setHivePartitionValue("0"))).isNull();
        // Type 4 is refused even with the value 0.
        assertThat(check.invoke(executor, p.setHivePartitionType(4))).isEqualTo("分区类型HivePartitionType不是0，1，2，3");
        // Each step adds one more missing field and expects that field's message, which shows the
        // checks run FileListV2, HivePartitionValue, HiveFields, then FtpCount.
        assertThat(check.invoke(executor, p.setHivePartitionType(0).setFtpCount(null))).isEqualTo("FtpCount参数不能为空");
        assertThat(check.invoke(executor, p.setHiveFields(""))).isEqualTo("HiveFields参数不能为空");
        assertThat(check.invoke(executor, p.setHivePartitionValue(null))).isEqualTo("HivePartitionValue参数不能为空");
        assertThat(check.invoke(executor, p.setFileListV2(null))).isEqualTo("FileListV2参数不能为空");
    }

    @Test
    void repeatTaskResendsFlaggedRowsAndClearsFlag() throws Exception {
        // x and y share task r and dc d1 and only x is flagged, while z sits alone in d2; x and y
        // are expected back with status 14 and z is not.
        jdbc.update("INSERT INTO t_task_params (task_id, dc_id, hive_table, ftp_count, is_repeat) VALUES "
                + "('r', 'd1', 'x', 1, 1), ('r', 'd1', 'y', 2, 0), ('r', 'd2', 'z', 3, 0)");
        // A null record with a real broker address raises nothing, while the address no-port fails
        // with an error that names it.
        KafkaUtil.sendKafkaMsg(HOSTS.bootstrapServers, null);
        assertThatThrownBy(() -> KafkaUtil.sendKafkaMsg("no-port", null)).hasMessageContaining("no-port");
        dataHandle.repeatTask();
        // Both rows of the flagged pair are resent, not only the flagged one.
        assertThat(updateMessages("r", 2)).extracting(m -> m.getString("hive_table") + m.getIntValue("status"))
                .containsExactlyInAnyOrder("x14", "y14");
        // The flag is cleared for the pair that was sent.
        assertThat(count("SELECT count(*) FROM t_task_params WHERE is_repeat = 1")).isZero();
    }

    @Test
    void resetTaskStatusRequeuesFailedTasksUnderRunTime() throws Exception {
        // With task_run_time 3, a (failed, 2 runs) goes back to 10, b (failed, 3 runs) stays 13
        // because 3 is not below 3, and c at 11 is untouched.
        jdbc.update("INSERT INTO t_task (id, status, run_count) VALUES ('a', 13, 2), ('b', 13, 3), ('c', 11, 0)");
        dataHandle.resetTaskStatus();
        assertThat(jdbc.queryForList("SELECT id || status FROM t_task ORDER BY id", String.class)).containsExactly("a10", "b13", "c11");

        // Without the task_run_time row the method throws instead of using a default.
        jdbc.update("DELETE FROM t_job_param WHERE param_key = 'task_run_time'");
        assertThatThrownBy(dataHandle::resetTaskStatus).isInstanceOf(InnerErrorException.class)
                .hasMessage("t_job_param表相应字段不存在");
    }

    @Test
    void reHandleRunsOrRerunsStatusZeroTasks() throws Exception {
        // An empty configuration is submitted first, so again has a real run id to rerun.
        OozieClient client = new OozieClient(HOSTS.oozie.url());
        String held = client.run(client.createConfiguration());
        // Status 0 marks tasks for reHandle: new has no run_id and is submitted fresh, again
        // reruns its held run, unknown names a run the host does not know, and other at 13 must
        // stay as it is.
        jdbc.update("INSERT INTO t_task (id, job_id, status, run_id) VALUES ('new', 'test-job', 0, NULL), "
                + "('again', 'test-job', 0, ?), ('unknown', 'test-job', 0, 'no-such-W'), ('other', 'test-job', 13, NULL)", held);
        // Rows are positional in the order task_id, param_key, param_value, holding each task's
        // workflow properties.
        jdbc.update("INSERT INTO t_task_param VALUES ('new', 'k', 'v'), ('again', 'oozie.wf.rerun.failnodes', 'true'), "
                + "('unknown', 'oozie.wf.rerun.failnodes', 'true'), ('other', 'k', 'v')");
        dataHandle.reHandle();

        Map<String, Object> fresh = jdbc.queryForMap("SELECT * FROM t_task WHERE id = 'new'");
        assertThat(fresh).containsEntry("status", 11);
        // A fresh submission's configuration has task_id plus the task's stored properties.
        assertThat(HOSTS.oozie.jobs.get((String) fresh.get("run_id"))).containsEntry("task_id", "new").containsEntry("k", "v");
        // A rerun keeps its run_id and moves to 11.
        assertThat(jdbc.queryForMap("SELECT * FROM t_task WHERE id = 'again'")).containsEntry("status", 11).containsEntry("run_id", held);
        assertThat(HOSTS.oozie.jobs.get(held)).containsEntry("task_id", "again");
        Map<String, Object> refused = jdbc.queryForMap("SELECT * FROM t_task WHERE id = 'unknown'");
        // A refused rerun ends at 13 with an exception naming the run id.
        assertThat(refused).containsEntry("status", 13);
        assertThat((String) refused.get("exception")).contains("no-such-W");
        assertThat(jdbc.queryForMap("SELECT * FROM t_task WHERE id = 'other'")).containsEntry("status", 13);
    }

    @Test
    void handleStoresAndSubmitsTask() throws Exception {
        // handle stores and submits in one call, using the job's settings map.
        dataHandle.handle(message("h", "1", "202612", "id string"), jobParamService.getTJobParamMap("test-job"));
        Map<String, Object> stored = jdbc.queryForMap("SELECT * FROM t_task");
        assertThat(stored).containsEntry("status", 11).containsEntry("job_id", "test-job");
        assertThat(count("SELECT count(*) FROM t_task_param WHERE param_key = 'hive_table' AND param_value = 'h'")).isEqualTo(1);
        // Each of the 11 keys of message() becomes one t_task_param row.
        assertThat(count("SELECT count(*) FROM t_task_param")).isEqualTo(11);
        // The recorded configuration has the generated task id and the message fields.
        assertThat(HOSTS.oozie.jobs.get((String) stored.get("run_id"))).containsEntry("task_id", stored.get("id"))
                .containsEntry("hive_table", "h");
    }
}
