/*
 * Builds the Spring Security filter chain. Users are loaded through the injected user-details
 * service and passwords are checked with BCrypt. A login posted to /login goes to the success
 * handler, or gets a 401 JSON body carrying the failure's message. A request outside the permitted
 * paths without an authenticated session also gets a 401 JSON body, with 未登录 as its message.
 */
package com.valdanix.yx.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.security.handler.LoginSuccessHandler;
import com.valdanix.yx.security.userdetails.UserDetailsServiceExpansion;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Form login at /login answered with JSON; everything but the devices' push endpoints needs the
 * session of a login. Failures are JSON too, never a redirect.
 */
@Configuration
public class SecurityConfig {

    @Resource
    private LoginSuccessHandler loginSuccessHandler;

    @Resource
    private UserDetailsServiceExpansion userDetailsServiceExpansion;

    @Resource
    private ObjectMapper objectMapper;

    @Bean
    public PasswordEncoder passwordEncoder() {
        // BCrypt hashes carry their own salt, so a stored password is checked with matches, never
        // by comparing strings.
        return new BCryptPasswordEncoder();
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // With CSRF protection disabled, POST requests need no CSRF token, including the device
        // pushes and the form login.
        http.csrf().disable()
                .userDetailsService(userDetailsServiceExpansion)
                .authorizeRequests()
                .antMatchers("/dts/acs/push/sheyue", "/dustRecord/insert", "/error").permitAll()
                .anyRequest().authenticated()
                .and().formLogin().loginProcessingUrl("/login")
                .successHandler(loginSuccessHandler)
                .failureHandler((request, response, e) -> fail(response, HttpServletResponse.SC_UNAUTHORIZED, e.getMessage()))
                .and().exceptionHandling()
                .authenticationEntryPoint((request, response, e) -> fail(response, HttpServletResponse.SC_UNAUTHORIZED, "未登录"));
        return http.build();
    }

    /**
     * Writes a Result.fail body with the given status, using the injected ObjectMapper so this
     * JSON is built like the application's other responses.
     */
    private void fail(HttpServletResponse response, int status, String message) throws IOException {
        response.setStatus(status);
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(objectMapper.writeValueAsString(Result.fail(message)));
    }
}
