/*
 * Spring configuration that registers the interfaces of the taskserver dao package as MyBatis
 * mappers. It also adds the MyBatis-Plus pagination interceptor, so paged queries get their count
 * and row limit.
 */
package com.renvedex.server.taskserver.config;

import com.baomidou.mybatisplus.plugins.PaginationInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis-Plus：扫描DAO，分页插件
 */
@Configuration
@MapperScan("com.renvedex.server.taskserver.dao")
public class MybatisPlusConfig {

    @Bean
    public PaginationInterceptor paginationInterceptor() {
        return new PaginationInterceptor();
    }
}
