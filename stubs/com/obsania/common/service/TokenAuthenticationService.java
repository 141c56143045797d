/*
 * Stand-in for the maker's common library and its sign-in service: signs and reads the HS256 bearer
 * tokens that carry a user name and role ids. Run as a command it is the sign-in stand-in:
 * "<user> <role> [role ...]" prints a token signed with TOKEN_SECRET or the default secret.
 */
package com.obsania.common.service;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

public class TokenAuthenticationService {
	public static final String DEFAULT_SECRET = "data-ingestion-local-token-secret-0123456789";
	private static final long EXPIRATION_MS = 8 * 60 * 60 * 1000L;
	private static Key key = keyOf(System.getenv().getOrDefault("TOKEN_SECRET", DEFAULT_SECRET));

	@Value("${token.secret}")
	public void setSecret(String secret) {
		key = keyOf(secret);
	}

	private static Key keyOf(String secret) {
		return Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
	}

	public static String createToken(String username, List<Integer> roles) {
		return Jwts.builder().setSubject(username).claim("roles", roles)
				.setExpiration(new Date(System.currentTimeMillis() + EXPIRATION_MS)).signWith(key).compact();
	}

	/** The claims of the request's bearer token, or null when it has none or it is bad or expired. */
	private static Claims claims(HttpServletRequest request) {
		String header = request.getHeader("Authorization");
		if (header == null || !header.startsWith("Bearer ")) {
			return null;
		}
		try {
			return Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(header.substring(7)).getBody();
		} catch (JwtException | IllegalArgumentException e) {
			return null;
		}
	}

	public static String parseToken(HttpServletRequest request) {
		Claims claims = claims(request);
		return claims == null ? null : claims.getSubject();
	}

	public Authentication getAuthentication(HttpServletRequest request) {
		Claims claims = claims(request);
		if (claims == null || claims.getSubject() == null) {
			return null;
		}
		List<SimpleGrantedAuthority> authorities = new ArrayList<>();
		List<?> roles = claims.get("roles", List.class);
		if (roles != null) {
			for (Object role : roles) {
				authorities.add(new SimpleGrantedAuthority(String.valueOf(role)));
			}
		}
		return new UsernamePasswordAuthenticationToken(claims.getSubject(), null, authorities);
	}

	public static void main(String[] args) {
		List<Integer> roles = new ArrayList<>();
		for (String role : Arrays.copyOfRange(args, 1, args.length)) {
			roles.add(Integer.valueOf(role));
		}
		System.out.println(createToken(args[0], roles));
	}
}
