/*
 * Registers the /dustHour base path as a REST controller with no handlers.
 */
package com.valdanix.yx.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dustHour")
public class DustHourController {

}
