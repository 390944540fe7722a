/*
 * Holds the string keys under which configuration and task parameters are named. They are grouped
 * by concern: data-center id and service type, MySQL and Hive connections and Hive table and
 * partition settings, FTP access and file lists, Kafka and ZooKeeper topics and servers, the Oozie
 * URL, run counts, version and output settings, gRPC host and port, and task commit rate and run
 * time. Each value is a fixed literal, so every lookup must match it exactly, including case.
 */
package com.renvedex.server.taskserver.consts;

public class ApiConsts {
    public static final String DC_ID = "dc_id";

    public static final String DC_SERVICE_TYPE = "type";

    public static final String MYSQL_USERNAME = "mysql_user";
    public static final String MYSQL_PASSWORD = "mysql_password";
    public static final String MYSQL_URL = "mysql_url";

    public static final String HIVE_URL = "hive_url";
    public static final String HIVE_USER = "hive_user";
    public static final String HIVE_PASSWORD = "hive_password";
    public static final String HIVE_DATABASE = "hive_database";
    public static final String HIVE_TABLE = "hive_table";
    public static final String HIVE_FIELDS = "hive_fields";
    public static final String HIVE_PARTITION_TYPE = "hive_partition_type";
    public static final String HIVE_PARTITION_VALUE = "hive_partition_value";
    public static final String HIVE_PARTITION_VALUES = "hive_partition_values";
    public static final String HIVE_PARTITIONS = "hive_partitions";

    public static final String FTP_IP = "ftp_ip";
    public static final String FTP_USER = "ftp_user";
    public static final String FTP_PASSWORD = "ftp_password";
    /**
     * The key is "ftp_filePath" with a capital P, unlike most keys here, which are all lower case.
     */
    public static final String FTP_FILEPATH = "ftp_filePath";
    public static final String FTP_COUNT = "ftp_count";
    public static final String FILE_LIST_V2 = "file_list_v2";
    public static final String FILE_LIST = "file_list";

    public static final String HIVE_UNI1_DATABASE = "hive_uni1_database";
    public static final String KAFKA_ZOOKEEP_CONNECT = "kafka_zookeep_connect";
    public static final String KAFKA_TOPIC = "kafka_topic";
    /**
     * The key word order differs from the constant name: "update_kafka_topic", and on the next
     * line "update_bootstrap_servers".
     */
    public static final String KAFKA_UPDATE_TOPIC = "update_kafka_topic";
    public static final String KAFKA_UPDATE_BOOTSTRAP_SERVERS = "update_bootstrap_servers";

    public static final String KAFKA_GROUP_ID = "kafka_group_id";

    public static final String OOZIE_URL = "oozie_url";

    /**
     * The constant is RUN_COUNT, but the key it stands for is "interval_run_count".
     */
    public static final String RUN_COUNT = "interval_run_count";

    public static final String VERSION_CODE = "version_code";
    public static final String CURRENT_TIME = "current_time";
    /**
     * The key is "output_Path" with a capital P.
     */
    public static final String OUTPUT_PATH = "output_Path";

    public static final String DSM_GRPC_PORT = "dsm_grpc_port";
    public static final String DSM_GRPC_HOST = "dsm_grpc_host";

    public static final String TASK_COMMIT_COUNT_SECOND = "task_commit_count_one_second";
    public static final String TASK_RUN_TIME = "task_run_time";
}
