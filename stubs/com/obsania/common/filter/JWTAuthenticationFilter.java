/* Stand-in for the maker's common library: authenticates each request by its signed bearer token; a request with a missing, bad or expired token stays unauthenticated and is refused. */
package com.obsania.common.filter;

import com.obsania.common.service.RedisService;
import com.obsania.common.service.TokenAuthenticationService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

public class JWTAuthenticationFilter extends GenericFilterBean {
	private final TokenAuthenticationService tokenService;

	public JWTAuthenticationFilter(TokenAuthenticationService tokenService, RedisService redisService) {
		this.tokenService = tokenService;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		SecurityContextHolder.getContext().setAuthentication(tokenService.getAuthentication((HttpServletRequest) request));
		chain.doFilter(request, response);
	}
}
