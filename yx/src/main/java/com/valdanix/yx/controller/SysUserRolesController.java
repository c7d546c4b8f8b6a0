/*
 * Maps /sysUserRoles as a REST controller that declares no handler methods.
 */
package com.valdanix.yx.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sysUserRoles")
public class SysUserRolesController {






}
