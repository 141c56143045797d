/* Stand-in for the maker's common library: the role ids of a user, read from the roles of the signed token that authenticated the request. */
package com.obsania.common.service;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class CheckRoleService {
	public List<Integer> getRoleOfUser(String username) {
		List<Integer> roles = new ArrayList<>();
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null && authentication.getName().equals(username)) {
			for (GrantedAuthority authority : authentication.getAuthorities()) {
				roles.add(Integer.valueOf(authority.getAuthority()));
			}
		}
		return roles;
	}
}
