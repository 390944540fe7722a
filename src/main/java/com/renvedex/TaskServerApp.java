/*
 * Starts the Spring Boot context, fetches the KafkaZookeeperConsumer bean and calls consume on the
 * main thread.
 */
package com.renvedex;

import com.renvedex.server.taskserver.kafka.KafkaZookeeperConsumer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
 @EnableScheduling
 @EnableAsync
 public class TaskServerApp {
     public static void main(String[] args) {
         ConfigurableApplicationContext context = SpringApplication.run(TaskServerApp.class, args);
         KafkaZookeeperConsumer consumer = context.getBean(KafkaZookeeperConsumer.class);
         // There is no System.exit here, so how long the process lives depends on consume and the
         // running context.
         consumer.consume();
     }
 }
