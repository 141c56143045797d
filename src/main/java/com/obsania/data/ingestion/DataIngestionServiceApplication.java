/*
 * Starts the data-ingestion Spring Boot service and wires its infrastructure: scheduling, JPA
 * auditing, Feign clients from the log, user and training management interface packages, and
 * component, entity and repository scanning over both this service's package and the shared common
 * package, so beans and entities from common are picked up here. It also binds
 * FileStorageProperties and registers the TokenAuthenticationService bean that the security
 * configuration injects.
 */
package com.obsania.data.ingestion;

import com.obsania.common.service.TokenAuthenticationService;
import com.obsania.data.ingestion.config.FileStorageProperties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
@EnableJpaAuditing
@EnableFeignClients(
        basePackages = {
                "com.obsania.log.management.interfaces",
                "com.obsania.user.management.interfaces",
				"com.obsania.training.management.interfaces"
        }
)
@ComponentScan(
        basePackages = {
                "com.obsania.data.ingestion",
                "com.obsania.common"
        }
)
@EntityScan(
        basePackages = {
                "com.obsania.data.ingestion",
                "com.obsania.common"
        }
)
@EnableJpaRepositories(
        basePackages = {
                "com.obsania.data.ingestion",
                "com.obsania.common"
        }
)
@EnableConfigurationProperties({
        // FileStorageProperties is registered as a configuration-properties bean through this
        // list, which lets it be injected elsewhere.
        FileStorageProperties.class
})
public class DataIngestionServiceApplication {
    // Creates the TokenAuthenticationService instance that DataIngestionWebSecurityConfig
    // autowires and hands to the JWT filter.
    @Bean
    public TokenAuthenticationService tokenAuthService() {
        return new TokenAuthenticationService();
    }

    public static void main(String[] args) {
        SpringApplication.run(DataIngestionServiceApplication.class, args);
    }
}
