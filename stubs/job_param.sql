-- Job settings for a run on this machine: the t_job_param rows of oozie.job.id 'task-server'
-- (application.yml), pointing at the hosts that stubs.Hosts starts on 127.0.0.1.
DELETE FROM t_job_param WHERE job_id = 'task-server';
INSERT INTO t_job_param (job_id, param_key, param_value, param_desc) VALUES
('task-server', 'oozie_url', 'http://127.0.0.1:11000/oozie', 'Oozie地址(stand-in)'),
('task-server', 'dsm_grpc_host', '127.0.0.1', 'DSM gRPC地址(stand-in)'),
('task-server', 'dsm_grpc_port', '50051', 'DSM gRPC端口'),
('task-server', 'kafka_zookeep_connect', '127.0.0.1:2181', '任务消息的ZooKeeper地址'),
('task-server', 'kafka_topic', 'task_topic', '任务消息主题'),
('task-server', 'kafka_group_id', 'task-server', '任务消息消费组'),
('task-server', 'update_bootstrap_servers', '127.0.0.1:9092', '状态消息的kafka地址'),
('task-server', 'update_kafka_topic', 'task_update_topic', '状态消息主题'),
('task-server', 'interval_run_count', '10', '每次执行的任务状态'),
('task-server', 'task_commit_count_one_second', '5', '每秒提交任务数'),
('task-server', 'task_run_time', '3', '失败重跑的最多执行次数');
