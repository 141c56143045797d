/*
 * Secures the service's HTTP endpoints with CSRF disabled. Every request except the root path must
 * be authenticated, and a JWTAuthenticationFilter built from the token and Redis services runs
 * ahead of the username/password filter. A fixed set of client-facing paths is left out of the
 * security chain entirely.
 */
package com.obsania.data.ingestion.config;

import com.obsania.common.filter.JWTAuthenticationFilter;
import com.obsania.common.service.RedisService;
import com.obsania.common.service.TokenAuthenticationService;

import io.jsonwebtoken.ExpiredJwtException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Order 2 sets where this adapter's filter chain sits relative to any other
 * WebSecurityConfigurerAdapter in the context; lower orders are matched first.
 */
@Configuration
@Order(2)
public class DataIngestionWebSecurityConfig extends WebSecurityConfigurerAdapter {
	@Autowired
	private RedisService redisService;
	@Autowired
	private TokenAuthenticationService tokenService;
	
	@Override
	protected void configure(final HttpSecurity http) throws Exception, ExpiredJwtException {
		http
			.csrf().disable()
			.authorizeRequests()
			.antMatchers("/")
			.permitAll().anyRequest().authenticated()
			.and()
			.addFilterBefore(new JWTAuthenticationFilter(this.tokenService, this.redisService), UsernamePasswordAuthenticationFilter.class);
    }
	
	@Override
    public void configure(WebSecurity web) throws Exception {
        // Ignored paths skip the filter chain altogether, so no JWT filter runs and no
        // authentication is set for them; DepartmentController's /client/{departmentId} endpoint
        // is reached this way.
        web.ignoring()
                .antMatchers("/data-ingestion/stage/client/**",
                		"/data-ingestion/stage/department/**",
                		"/data-ingestion/object/client/**",
                		"/data-ingestion/department/client/**",
                		"/data-ingestion/phase/client/**",
                		"/data-ingestion/document/client/**",
                		"/data-ingestion/document/latest-document/**",
                		"/data-ingestion/rating-item/client/**");
    }
}
