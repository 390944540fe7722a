/*
 * Integration tests of the record services and mapped DAO statements against the seeded database.
 * They cover paging and sorting job parameters, adding, getting, updating and deleting tasks by
 * id, refusal of blank ids, and the custom SQL of the task and parameter DAOs.
 */
package com.renvedex;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.renvedex.common.define.exception.InnerErrorException;
import com.renvedex.server.serverbase.page.PageParam;
import com.renvedex.server.serverbase.page.PageUtils;
import com.renvedex.server.taskserver.dao.TTaskDao;
import com.renvedex.server.taskserver.dao.TTaskParamDao;
import com.renvedex.server.taskserver.dao.TTaskParamsDao;
import com.renvedex.server.taskserver.entity.TJobParam;
import com.renvedex.server.taskserver.entity.TTask;
import com.renvedex.server.taskserver.entity.TTaskParam;
import com.renvedex.server.taskserver.entity.TTaskParams;
import com.renvedex.server.taskserver.service.ITJobParamService;
import com.renvedex.server.taskserver.service.ITTaskService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class RecordServicesTest extends AppTestBase {
    @Autowired
    ITJobParamService jobParamService;
    @Autowired
    ITTaskService taskService;
    @Autowired
    TTaskDao taskDao;
    @Autowired
    TTaskParamDao taskParamDao;
    @Autowired
    TTaskParamsDao taskParamsDao;

    @Test
    void pageSortsAndCountsAndListFilters() {
        PageParam pageParam = new PageParam();
        pageParam.setCurrent(1);
        // Three rows per page, sorted by param_key descending over the 11 seeded keys of test-job,
        // so the total is 11 while three rows return.
        pageParam.setLimit(3);
        pageParam.setSort("param_key");
        pageParam.setDirection("desc");
        PageUtils<TJobParam> page = jobParamService.getTJobParamPage(new TJobParam().setJobId("test-job"), pageParam);
        assertThat(page.getTotal()).isEqualTo(11);
        // In descending key order update_kafka_topic comes before update_bootstrap_servers, which
        // comes before task_run_time.
        assertThat(page.getRecords()).extracting(TJobParam::getParamKey)
                .containsExactly("update_kafka_topic", "update_bootstrap_servers", "task_run_time");

        // Filtering by the example's non-null fields matches kafka_topic exactly, not
        // update_kafka_topic.
        List<TJobParam> list = jobParamService.getTJobParamList(new TJobParam().setParamKey("kafka_topic"));
        assertThat(list).extracting(TJobParam::getParamValue).containsExactly("test_task_topic");
        // The map keys each param_value by its param_key.
        assertThat(jobParamService.getTJobParamMap("test-job")).containsEntry("task_run_time", "3").hasSize(11);
    }

    @Test
    void taskByIdAddGetUpdateDelete() throws Exception {
        // An end time is stored here so the update below can show that a null end time is written.
        taskService.addTTask(new TTask().setId("t1").setJobId("test-job").setStatus(10).setEndTime(new Date()));
        assertThat(taskService.getTTaskById("t1").getStatus()).isEqualTo(10);

        // The update carries only status and runId. job_id survives because null fields are
        // skipped, but end_time is written as null.
        TTask update = new TTask().setStatus(11).setRunId("run-1");
        taskService.updateTTaskById("t1", update);
        TTask stored = taskService.getTTaskById("t1");
        assertThat(stored.getRunId()).isEqualTo("run-1");
        assertThat(stored.getJobId()).isEqualTo("test-job");
        assertThat(stored.getEndTime()).as("a null end time is written").isNull();

        taskService.deleteTTaskById("t1");
        // A missing id gives null, not an exception.
        assertThat(taskService.getTTaskById("t1")).isNull();
        // A 100-character id is rejected by the database, and the service's message keeps the
        // database's text after its own prefix.
        assertThatThrownBy(() -> taskService.addTTask(new TTask().setId("x".repeat(100))))
                .hasMessageStartingWith(":添加失败。").hasMessageContaining("too long");
    }

    @Test
    void blankIdIsRefusedWith3001() {
        // A whitespace-only id counts as blank and is refused with code 3001.
        assertThatThrownBy(() -> taskService.getTTaskById(" ")).isInstanceOf(InnerErrorException.class)
                .satisfies(e -> assertThat(((InnerErrorException) e).getCode()).isEqualTo(3001));
        assertThatThrownBy(() -> jobParamService.updateTJobParamById("", new TJobParam()))
                .hasMessage(":更新失败，ID不能为空");
    }

    @Test
    void mappedStatements() {
        // a and b are failed with 1 and 3 runs, and c waits at 10.
        jdbc.update("INSERT INTO t_task (id, status, run_count) VALUES ('a', 13, 1), ('b', 13, 3), ('c', 10, 0)");
        // updateStatus(3) requeues failed tasks with run_count below 3, so a goes to 10 and b
        // stays at 13.
        taskDao.updateStatus(3);
        // Status 10 now returns the requeued a and the waiting c.
        assertThat(taskDao.queryList(10)).extracting(TTask::getId, TTask::getRunCount)
                .containsExactlyInAnyOrder(tuple("a", 1), tuple("c", 0));

        // Both rows are written in one call.
        taskParamDao.insertBatch(Arrays.asList(new TTaskParam("a", "k1", "v1"), new TTaskParam("a", "k2", "v2")));
        assertThat(jdbc.queryForObject("SELECT count(*) FROM t_task_param WHERE task_id = 'a'", Integer.class)).isEqualTo(2);

        // (a, d1) has two flagged rows and (a, d2) has one unflagged row.
        jdbc.update("INSERT INTO t_task_params (task_id, dc_id, hive_table, current_time_ms, is_repeat) VALUES "
                + "('a', 'd1', 'x', 7, 1), ('a', 'd1', 'y', 8, 1), ('a', 'd2', 'z', 9, 0)");
        // One entry comes back per flagged task and dc pair, not one per row.
        List<TTaskParams> repeat = taskParamsDao.queryRepeatList();
        assertThat(repeat).extracting(TTaskParams::getTaskId, TTaskParams::getDcId)
                .containsExactly(tuple("a", "d1"));
        // The flagged rows of the pair come back, with current_time_ms read into currentTime.
        assertThat(taskParamsDao.queryRepeatParamsList("a", "d1")).extracting(TTaskParams::getHiveTable, TTaskParams::getCurrentTime)
                .containsExactlyInAnyOrder(tuple("x", 7L), tuple("y", 8L));
        // Clearing the flag of (a, d1) leaves no flagged pair.
        taskParamsDao.updateRepeat("a", "d1");
        assertThat(taskParamsDao.queryRepeatList()).isEmpty();
    }
}
