/*
 * Exposes camera operations under /camera as GET endpoints. Each endpoint binds its request object
 * from query parameters and passes it to YSPublicService.doPost together with the type the reply's
 * data should be read as. The YSResponse it gets back is returned as is.
 */
package com.valdanix.yx.controller;

import com.alibaba.fastjson.TypeReference;
import com.valdanix.yx.camera.YSPublicService;
import com.valdanix.yx.camera.YSResponse;
import com.valdanix.yx.camera.request.CameraListRequest;
import com.valdanix.yx.camera.request.PTZStartRequest;
import com.valdanix.yx.camera.request.PTZStopRequest;
import com.valdanix.yx.camera.request.PlayAddressRequest;
import com.valdanix.yx.camera.response.Camera;
import com.valdanix.yx.camera.response.PlayAddress;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/camera")
@Api(tags = "萤石云摄像头对接")
public class YSCameraController {

    @Autowired
    private YSPublicService ysPublicService;

    @ApiOperation(value = "获取摄像头列表")
    @GetMapping("/list")
    public YSResponse<List<Camera>> getCameraList(CameraListRequest request) {
        // An anonymous TypeReference subclass keeps the generic List<Camera> type at runtime,
        // which a plain class literal cannot express.
        return ysPublicService.doPost(request, new TypeReference<List<Camera>>() {

        });
    }

    @ApiOperation(value = "获取直播地址")
    @GetMapping("/play_address")
    public YSResponse<PlayAddress> getCameraPlayAddress(PlayAddressRequest request) {
        return ysPublicService.doPost(request, PlayAddress.class);
    }

    @ApiOperation(value = "开始云台控制")
    @GetMapping("/ptz_start")
    public YSResponse ptzStart(PTZStartRequest request) {
        // The start and stop endpoints pass YSResponse.class itself, so no specific data type is
        // requested for the reply.
        return ysPublicService.doPost(request, YSResponse.class);
    }

    @ApiOperation(value = "停止云台控制")
    @GetMapping("/ptz_stop")
    public YSResponse ptzStop(PTZStopRequest request) {
        return ysPublicService.doPost(request, YSResponse.class);
    }
}
