/*
 * Runs a long-lived loop that reads string messages from one Kafka topic through the
 * ZooKeeper-based high-level consumer. Each message is handed, as a flat string map, to the
 * data-handling service for saving. consume() first loads the job's parameter map by the
 * configured job id and initialises the gRPC client from it. It takes the ZooKeeper address, topic
 * and group id from the same map. Messages whose saving fails with a SQL or internal error are
 * appended to a local file through pgError; other failures are only logged, and the loop goes on
 * with the next message.
 */
package com.renvedex.server.taskserver.kafka;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.renvedex.common.define.exception.InnerErrorException;
import com.renvedex.server.taskserver.grpc.RawServiceClient;
import com.renvedex.server.taskserver.service.IDataHandleService;
import com.renvedex.server.taskserver.service.ITJobParamService;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kafka.consumer.Consumer;
import kafka.consumer.ConsumerConfig;
import kafka.consumer.ConsumerIterator;
import kafka.consumer.KafkaStream;
import kafka.javaapi.consumer.ConsumerConnector;
import kafka.serializer.StringDecoder;
import kafka.utils.VerifiableProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class KafkaZookeeperConsumer {
    private static final Logger log = LoggerFactory.getLogger(KafkaZookeeperConsumer.class);

    @Autowired
    private IDataHandleService iDataHandleService; //处理入库

    @Autowired
    ITJobParamService mTJobParamService;

    @Value("${oozie.job.id}")
    private String jobId;

    public void consume() {

        Map<String, String> paramMap = mTJobParamService.getTJobParamMap(jobId);
        // Runs before the consumer is created; a missing or non-numeric dsm_grpc_port throws here,
        // and consume() never starts reading.
        RawServiceClient.init(paramMap.get("dsm_grpc_host"), Integer.parseInt(paramMap.get("dsm_grpc_port")));
        Properties props = new Properties();

        String zookeeperConnect = paramMap.get("kafka_zookeep_connect");
        String kafkaTopic = paramMap.get("kafka_topic");
        String kafkaGroupId = paramMap.get("kafka_group_id");

        props.put("zookeeper.connect", zookeeperConnect);
        props.put("group.id",kafkaGroupId );
        props.put("zookeeper.session.timeout.ms", "4000");  //zookeeper 超时
        props.put("zookeeper.sync.time.ms", "200");
        props.put("rebalance.max.retries", "5");
        props.put("rebalance.backoff.ms", "120000");
        props.put("auto.commit.interval.ms", "1000");
        props.put("auto.offset.reset", "smallest"); //没有已保存的偏移量时从最早的消息开始读取

        props.put("serializer.class", "kafka.serializer.StringEncoder");

        props.put("max.poll.records","50"); //多少条record组成一个batch
        props.put("max.poll.interval.ms","12000000");  //处理数据的最大时间

        ConsumerConfig config = new ConsumerConfig(props);
        ConsumerConnector consumer = Consumer.createJavaConsumerConnector(config);
        log.info("kafka consumer connect");
        Map<String, Integer> topicCountMap = new HashMap<String, Integer>();

        // Asking for one stream makes a single iterator carry all partitions assigned to this
        // consumer, so messages are handled one at a time in this loop.
        topicCountMap.put(kafkaTopic, 1);

        //配置key和value的解码器
        StringDecoder keyDecoder = new StringDecoder(new VerifiableProperties());
        StringDecoder valueDecoder = new StringDecoder(new VerifiableProperties());

        Map<String, List<KafkaStream<String, String>>> consumerMap = consumer.createMessageStreams(topicCountMap,keyDecoder,valueDecoder);

        KafkaStream<String, String> stream = consumerMap.get(kafkaTopic).get(0);
        ConsumerIterator<String, String> it = stream.iterator();
        String message = null;
        String filePath = "/tmp/pgError.txt";
        // hasNext blocks until a message arrives, as no consumer timeout is set, so the loop does
        // not end while the connector is open.
        while (it.hasNext()) {
            try {
                message = it.next().message();
                log.info("input para massage:" + message);
                // A body that cannot be parsed as JSON ends in the last catch and is only logged.
                Map<String,String> params =  JSON.parseObject(message, new TypeReference<Map<String, String>>(){});

                if (params != null) {
                    String type = params.get("hive_partition_type");
                    try {
                        // A non-numeric type is replaced, and so is a missing one, since
                        // parseInt(null) also throws. For example, type "day" with
                        // hive_partition_value "0" becomes "0", and with value "abc" it becomes
                        // "3"; a numeric type such as "2" is left as is.
                        Integer.parseInt(type);
                    } catch(NumberFormatException e){  //上游传的类型可能不对，需要修正
                        if("0".equals(params.get("hive_partition_value"))){
                            params.put("hive_partition_type", "0");
                        } else {
                            params.put("hive_partition_type", "3");
                        }
                    }
                    iDataHandleService.handleSaveTask(params);
                }

            } catch (SQLException sql) {
                pgError(filePath,message);
                log.error("任务调度失败：",  sql);
            } catch (InnerErrorException inner) {
                pgError(filePath,message);
                log.error("任务调度失败：", inner);
            } catch (Exception e) {
                log.error("任务调度失败：", e);
            }
        }
    }


    /**
     * Appends one line per call to filePath: a timestamp prefix, then the message, then CRLF. The
     * file is created if absent; I/O errors are printed and never passed to the caller.
     */
    public static void pgError(String filePath,String message){
        FileWriter fw = null;
        BufferedWriter bw = null;
        try
        {
            fw = new FileWriter(filePath, true);
            bw = new BufferedWriter(fw);
            bw.append("当前时间:"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"pg连接方式报错的报文:");  //向文件内追加内容
            bw.write(message+"\r\n");
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                // The BufferedWriter is closed first so its buffered text is flushed into fw
                // before fw is closed.
                if (bw != null) {
                    bw.close();  //关闭缓存流
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
