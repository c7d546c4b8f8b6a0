package com.valdanix.yx.security.userdetails;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Looks a user up by login name (PC) or by mobile number (APP).
 */
public interface UserDetailsServiceExpansion extends UserDetailsService {

    /**
     * Declared to throw UsernameNotFoundException, the exception Spring Security expects when no
     * user matches.
     */
    UserDetails loadUserByUsernameMobile(String mobile) throws UsernameNotFoundException;
}
