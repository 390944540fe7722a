/*
 * Shared base of the Spring Boot integration tests. It holds a Hosts built once per JVM from four
 * free ports and a temp folder, a JdbcTemplate on the test database, a per-test reset of the task
 * tables and job settings, and two polling helpers that the subclasses use to wait for
 * asynchronous results.
 */
package com.renvedex;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.Hosts;

/**
 * TaskServerApp's context with the cron switched off, on database taskserver_test, with
 * ZooKeeper, Kafka and the stand-ins of stubs/ started once in this JVM. Each test starts from
 * empty tables and the job settings of job "test-job" pointing at those hosts.
 */
@SpringBootTest(classes = TaskServerApp.class, properties = {"oozie.interval.cron=-", "oozie.job.id=test-job",
        "spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/taskserver_test"})
public abstract class AppTestBase {
    // Static, so it is built once when AppTestBase loads and is shared by every subclass in the
    // JVM. Tests reach it through the settings seeded in resetTables.
    static final Hosts HOSTS = startHosts();

    @Autowired
    protected JdbcTemplate jdbc;

    // A static initialiser cannot throw checked exceptions, so a failure is wrapped and surfaces
    // as ExceptionInInitializerError when the class loads.
    private static Hosts startHosts() {
        try {
            File dir = Files.createTempDirectory("hosts").toFile();
            // Four free ports, a temp folder and a warehouse folder inside it; HOSTS.warehouse is
            // where created table folders are looked for.
            return new Hosts(freePort(), freePort(), freePort(), freePort(), dir, new File(dir, "warehouse"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Port 0 makes the OS pick a free port; the socket is closed on return, so the port is free
    // again for Hosts.
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    // Runs before every test of every subclass, so each test sees only its own rows plus the
    // seeded settings.
    @BeforeEach
    void resetTables() {
        // t_job_param is emptied too, so the 11 settings below are its only rows; this is why
        // RecordServicesTest expects a total of 11.
        jdbc.execute("TRUNCATE t_job_param, t_task, t_task_param, t_task_params");
        // Each pair becomes a param_key and param_value row of job test-job. Addresses come from
        // HOSTS and change per run, and task_run_time 3 is the limit that resetTaskStatus compares
        // run counts against.
        String[][] settings = {{"oozie_url", HOSTS.oozie.url()}, {"dsm_grpc_host", "127.0.0.1"},
                {"dsm_grpc_port", String.valueOf(HOSTS.dsm.port())}, {"kafka_zookeep_connect", HOSTS.zookeeperConnect},
                {"kafka_topic", "test_task_topic"}, {"kafka_group_id", "test-group"},
                {"update_bootstrap_servers", HOSTS.bootstrapServers}, {"update_kafka_topic", "test_update_topic"},
                {"interval_run_count", "10"}, {"task_commit_count_one_second", "5"}, {"task_run_time", "3"}};
        for (String[] setting : settings) {
            jdbc.update("INSERT INTO t_job_param (job_id, param_key, param_value) VALUES ('test-job', ?, ?)", setting[0], setting[1]);
        }
    }

    // Checks first, then sleeps 200 ms between checks, so a condition already true returns at
    // once; it fails only when the condition is still false after 30 s.
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            Thread.sleep(200);
        }
    }

    /** The messages on the update topic of the given task, once count of them have arrived. */
    protected static List<JSONObject> updateMessages(String taskId, int count) throws InterruptedException {
        // No group.id is set, so partitions are given with assign rather than through a group, and
        // each call rereads the topic from its start.
        Properties props = new Properties();
        props.put("bootstrap.servers", HOSTS.bootstrapServers);
        props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        List<JSONObject> found = new ArrayList<>();
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
            // Covering every partition from the beginning picks up messages sent before this call.
            List<TopicPartition> partitions = consumer.partitionsFor("test_update_topic").stream()
                    .map(p -> new TopicPartition(p.topic(), p.partition())).collect(Collectors.toList());
            consumer.assign(partitions);
            consumer.seekToBeginning(partitions);
            waitFor(() -> {
                // Each poll waits up to 500 ms. Messages of other tasks are skipped, and found
                // builds up across polls, so it may end with more than count messages.
                for (ConsumerRecord<String, String> record : consumer.poll(500)) {
                    JSONObject message = JSON.parseObject(record.value());
                    if (taskId.equals(message.getString("task_id"))) {
                        found.add(message);
                    }
                }
                return found.size() >= count;
            });
        }
        return found;
    }
}
