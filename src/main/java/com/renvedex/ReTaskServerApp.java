/*
 * Starts the Spring Boot context with scheduling and async support, runs the data-handling
 * service's reHandle once on the main thread, logs any exception it throws, and then ends the
 * process.
 */
package com.renvedex;

import com.renvedex.server.taskserver.service.IDataHandleService;
import com.renvedex.server.taskserver.service.impl.DataHandleServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
 @EnableScheduling
 @EnableAsync
 public class ReTaskServerApp {
     private static final Logger log = LoggerFactory.getLogger(ReTaskServerApp.class);
 
     public static void main(String[] args) {
         ConfigurableApplicationContext context = SpringApplication.run(ReTaskServerApp.class, args);
         // The bean is looked up by its implementation class, so it must remain a bean of exactly
         // DataHandleServiceImpl.
         IDataHandleService handle = context.getBean(DataHandleServiceImpl.class);
 
         try {
             handle.reHandle();
         } catch (Exception e) {
             log.error("任务调度失败：", e);
         }
 
         log.info("退出");
         // Exits with status 0 whether reHandle succeeded or threw, and stops the JVM even if the
         // context or its scheduled or async work is still running.
         System.exit(0);
     }
 }
