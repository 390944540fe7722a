/*
 * Keeps one shared static Kafka string producer and sends records through it, rebuilding the
 * producer whenever a call names a different broker list than the one it is connected to.
 * sendKafkaMsg is the only entry point: it closes the old producer, builds a new one with acks=1,
 * and records the new address only after creation succeeds.
 */
package com.renvedex.server.taskserver.kafka;

import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * ClassName: KafkaUtil
 * Function:  kafka生产者工具
 */
public class KafkaUtil{

    /** 生产者对象 */
    private static Producer<String, String> producer;

    /** 当前kafka集群地址 */
    private static String bootstrapServers;

    /**
     * getProducer(获取生产者对象)
     * @param bootstrapServers kafka地址
     * @return 生产者对象，创建失败时为null
     */
    private static Producer<String, String> getProducer(String bootstrapServers){
        Properties properties = new Properties();
        try{
            properties.put("bootstrap.servers", bootstrapServers);
            properties.put("acks", "1");
            properties.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
            properties.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
            // If construction throws, the field keeps the null left by closeProducer, so the
            // caller sees null.
            producer = new KafkaProducer<>(properties);
        } catch(Exception e){
            e.printStackTrace();
        }
        return producer;
    }

    /**
     * closeProducer(关闭生产者对象)
     */
    private static void closeProducer(){
        if(null != producer){
            producer.close();
            producer = null;
            bootstrapServers = null;
        }
    }

    /**
     * sendKafkaMsg(生产者发送信息)
     * @param servers 所属kafka集群地址
     * @param record kafka消息数据
     * @return true
     */
    public static Boolean sendKafkaMsg(String servers, ProducerRecord<String,String> record) throws Exception{
        // servers must be non-null; a null bootstrapServers, as at startup or after a close,
        // always forces a reconnect.
        if(!servers.equals(bootstrapServers)){
            closeProducer();
            getProducer(servers);
            if(null == producer){
                throw new Exception(String.format("获取kafka生产者[%s]链接失败",servers));
            }
            bootstrapServers = servers;
        }
        // A null record only establishes the connection; nothing is sent.
        if(null == record){
            return true;
        }
        // The returned Future is not awaited, so delivery failures are not reported by this
        // method.
        producer.send(record);
        return true;
    }
}
