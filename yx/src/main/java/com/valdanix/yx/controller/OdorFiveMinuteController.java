/*
 * Registers the /odorFiveMinute base path as a REST controller; it declares no handlers.
 */
package com.valdanix.yx.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/odorFiveMinute")
public class OdorFiveMinuteController {

}
