CREATE TABLE IF NOT EXISTS t_job (
    id varchar(64) PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS t_job_param (
    job_id varchar(64) NOT NULL,
    param_key varchar(128) NOT NULL,
    param_value text,
    param_desc varchar(512)
);

CREATE TABLE IF NOT EXISTS t_task (
    id varchar(64) PRIMARY KEY,
    job_id varchar(64),
    create_time timestamp,
    status integer,
    run_count integer DEFAULT 0,
    begin_time timestamp,
    end_time timestamp,
    exception text,
    run_id text
);

CREATE TABLE IF NOT EXISTS t_task_param (
    task_id varchar(64) NOT NULL,
    param_key varchar(128),
    param_value text
);

CREATE TABLE IF NOT EXISTS t_task_params (
    task_id varchar(64) NOT NULL,
    file_list_v2 text,
    hive_database varchar(128),
    ftp_filepath text,
    version_code integer,
    hive_partition_type integer,
    hive_partition_value varchar(32),
    hive_table varchar(128),
    dc_id varchar(64),
    hive_fields text,
    dc_service_type varchar(64),
    ftp_count integer,
    current_time_ms bigint,
    is_repeat integer DEFAULT 0
);
