/*
 * Callback through which each consumed Kafka record, of any key or value type, is handed on.
 */
package com.renvedex.server.taskserver.kafka;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * ClassName: IKafkaConsumer
 * Function:  kafka消费者
 */
public interface IKafkaConsumer {
    void receive(ConsumerRecord<?,?> record);
}
