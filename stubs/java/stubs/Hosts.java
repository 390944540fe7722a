/*
 * Starts the hosts that TaskServerApp and ReTaskServerApp talk to, on 127.0.0.1: ZooKeeper and a
 * Kafka broker (real, from the kafka package), the Oozie stand-in and the DSM stand-in. main keeps
 * them running; tests start the same hosts in their own JVM.
 * Settings (system properties): hosts.zookeeper.port (2181), hosts.kafka.port (9092),
 * hosts.oozie.port (11000), hosts.dsm.port (50051), hosts.dir (ZooKeeper and Kafka data, emptied
 * at each start: /tmp/task-server-hosts), hosts.warehouse (the DSM stand-in's warehouse folder:
 * /tmp/task-server-hosts/warehouse).
 */
package stubs;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Properties;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import kafka.server.KafkaConfig;
import kafka.server.KafkaServerStartable;

import org.apache.kafka.common.utils.Utils;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.slf4j.LoggerFactory;

public class Hosts {

    public final String zookeeperConnect;
    public final String bootstrapServers;
    public final OozieStub oozie;
    public final DsmStub dsm;
    public final File warehouse;

    private final ServerCnxnFactory zookeeper;
    private final KafkaServerStartable kafka;

    public Hosts(int zookeeperPort, int kafkaPort, int ooziePort, int dsmPort, File dir, File warehouse) throws Exception {
        System.setProperty("zookeeper.jmx.log4j.disable", "true");
        ((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
        zookeeperConnect = "127.0.0.1:" + zookeeperPort;
        bootstrapServers = "127.0.0.1:" + kafkaPort;
        File zookeeperData = new File(dir, "zookeeper");
        // each start begins with empty ZooKeeper and Kafka data
        Utils.delete(zookeeperData);
        Utils.delete(new File(dir, "kafka"));
        zookeeper = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", zookeeperPort), 100);
        zookeeper.startup(new ZooKeeperServer(zookeeperData, zookeeperData, 2000));

        Properties broker = new Properties();
        broker.put("broker.id", "0");
        broker.put("zookeeper.connect", zookeeperConnect);
        broker.put("listeners", "PLAINTEXT://" + bootstrapServers);
        broker.put("log.dirs", new File(dir, "kafka").getAbsolutePath());
        broker.put("num.partitions", "1");
        // Kafka's default replication factor of 3 for the offsets topic cannot be met by this
        // single broker, so it is set to 1.
        broker.put("offsets.topic.replication.factor", "1");
        // Kafka waits 3000 ms by default before a new consumer group's first rebalance; 0 lets
        // consumers get their partitions at once.
        broker.put("group.initial.rebalance.delay.ms", "0");
        kafka = new KafkaServerStartable(KafkaConfig.fromProps(broker));
        kafka.startup();

        oozie = new OozieStub(ooziePort);
        this.warehouse = warehouse;
        dsm = new DsmStub(dsmPort, warehouse);
    }

    public void stop() {
        dsm.stop();
        oozie.stop();
        kafka.shutdown();
        kafka.awaitShutdown();
        zookeeper.shutdown();
    }

    public static void main(String[] args) throws Exception {
        Hosts hosts = new Hosts(Integer.getInteger("hosts.zookeeper.port", 2181),
                Integer.getInteger("hosts.kafka.port", 9092),
                Integer.getInteger("hosts.oozie.port", 11000),
                Integer.getInteger("hosts.dsm.port", 50051),
                new File(System.getProperty("hosts.dir", "/tmp/task-server-hosts")),
                new File(System.getProperty("hosts.warehouse", "/tmp/task-server-hosts/warehouse")));
        System.out.println("hosts running: zookeeper " + hosts.zookeeperConnect + ", kafka " + hosts.bootstrapServers
                + ", oozie " + hosts.oozie.url() + ", dsm 127.0.0.1:" + hosts.dsm.port()
                + ", warehouse " + hosts.warehouse.getAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(hosts::stop));
        Thread.currentThread().join();
    }
}
