/*
 * Pulls the last 30 minutes of odor readings for every odor device from the device cloud, stores
 * new readings, and keeps Redis caches current. pull picks the devices and the shared window, then
 * calls handleOdor for each device. handleOdor gets converted readings from pulling, skips any
 * that are not newer than the device's cached latest reading, and checks each remaining one for
 * alarms. It then adds it to the Redis history sorted set and inserts a database row. Gaps that
 * the window misses, and devices seen for the first time, are handed to HistoryPullService as
 * history-sync tasks.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.sdk.DeviceDataClient;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.yx.commom.api.CacheKeyUtil;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.entity.AlarmSetting;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.OdorRecord;
import com.valdanix.yx.mapper.AlarmSettingMapper;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.OdorRecordMapper;
import com.valdanix.yx.service.AlarmRecordService;
import com.valdanix.yx.service.HistoryPullService;
import com.valdanix.yx.service.ImmediatePullService;
import com.valdanix.yx.service.converter.GroupDataConvert;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class ImmediatePullServiceImpl implements ImmediatePullService {

    private static final Logger log = LoggerFactory.getLogger(ImmediatePullServiceImpl.class);

    /**
     * Tenant sent with every history-data request in pulling.
     */
    @Value("${device.cloud.tenantId}")
    private String tenantId;
    @Resource
    private DeviceDataClient deviceDataClient;
    /**
     * Raw template, so values read back are cast to OdorRecordDTO or DustRecordDTO by the callers;
     * keys come from CacheKeyUtil plus the literal hash "hltm.device.list".
     */
    @Autowired
    @Qualifier("redisTemplate")
    private RedisTemplate redisCache;
    @Resource
    private DeviceMapper deviceMapper;
    @Resource
    private HistoryPullService historyPullService;
    @Resource
    private OdorRecordMapper odorRecordMapper;
    @Resource
    private AlarmSettingMapper alarmSettingMapper;
    @Resource
    private AlarmRecordService alarmRecordService;

    @Override
    public void pull() {
        // Only ODOR devices are loaded, so the type check inside the loop below holds for each of
        // them.
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>()
                .eq(Device::getType, DeviceTypeEnum.ODOR));
        List<String> factors = OdorFactorEnum.OU.toFactorCodes();
        // Alarm settings are read once per pull and shared by every device's alarm check.
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);
        // The window start is the local wall clock minus 30 minutes read as +08:00, while the end
        // is the true current instant.
        long startTime = LocalDateTime.now().minusMinutes(30)
                .toInstant(ZoneOffset.of("+8")).toEpochMilli();
        long endTime = Instant.now().toEpochMilli();

        for (Device device : devices) {
            //如果设备是新添加的，需要创建历史同步任务
            Boolean exists = redisCache.hasKey(CacheKeyUtil.History_Data(device.getType(), device.getId()));
            Boolean existState = redisCache.hasKey(CacheKeyUtil.History_State(device.getType(), device.getId()));
            Boolean existDevice = redisCache.opsForHash()
                    .hasKey("hltm.device.list", device.getType() + "." + device.getId());
            if ((null == exists || !exists) && (null == existState || !existState)
                    && (null == existDevice || !existDevice)) {
                // The 30-day state flag and the hash field written below make later pulls see the
                // device as known, so the task is created only once.
                redisCache.opsForValue().set(CacheKeyUtil.History_State(device.getType(), device.getId()),
                        true, 30, TimeUnit.DAYS);
                // A null start with the window start as end asks for history up to where this
                // pull's window begins.
                historyPullService.createTask(device.getId(), device.getCode(), device.getName(),
                        device.getType(), null, startTime);
                redisCache.opsForHash().put("hltm.device.list",
                        device.getType() + "." + device.getId(), device.getCode());
                log.info("设备类型：" + device.getType() + "，设备编码："+device.getCode()
                        + "，设备名称：" + device.getName() + "为新设备，创建历史数据同步任务");
            }
            if (DeviceTypeEnum.ODOR.equals(device.getType())) {
                handleOdor(device, startTime, endTime, factors, settings);
            }
        }
    }

    /**
     * Returns converted readings with all factor states set to NORMAL and wind taken from a dust
     * reading, or an empty list when the request fails, has no page or has no data; only page 1
     * with up to 10 records is requested.
     */
    private List<OdorRecordDTO> pulling(Device device, long startTime, long endTime, List<String> factors) {
        Result<DeviceHistoryPageData> result = deviceDataClient.getHistoryDataPage(tenantId, device.getCode(),
                factors, startTime, endTime, 1, 10, null);
        // An rc of 1 is treated as a failed call and logged with the returned error.
        if (1 == result.getRc()) {
            log.error("[设备类型为："  + device.getType().name()  + "，设备编码为："
                    + device.getCode() + "，设备名称为：" + device.getName()
                    + "]数据获取失败: " + result.getErr());
            return new ArrayList<>();
        }
        DeviceHistoryPageData page = result.getRet();
        if (null == page) {
            log.error("[设备类型为："  + device.getType().name()  + "，设备编码为："
                    + device.getCode() + "，设备名称为：" + device.getName()
                    + "]数据获取失败: " + result.getErr());
            return new ArrayList<>();
        }
        List<GroupData> datas = page.getData();
        if (0 == page.getCount() || null == datas || datas.isEmpty()) {
            return new ArrayList<>();
        }

        DustRecordDTO dustRecordDto = (DustRecordDTO) redisCache.opsForValue().get(
                CacheKeyUtil.Latest_Data(DeviceTypeEnum.DUST, device.getAssociateId()));
        // The window start is turned back into a wall-clock time in the CTT short zone so it can
        // be compared with the cached dust reading's time.
        LocalDateTime start = LocalDateTime.ofInstant(Instant.ofEpochMilli(startTime),
                ZoneId.of("CTT", ZoneId.SHORT_IDS));
        // toHours truncates, so a reading 3h59m older than the window start gives 3 and is still
        // used, while one 4h older gives 4 and triggers the fallback.
        if (null == dustRecordDto || Duration.between(dustRecordDto.getDataTime(), start).toHours() > 3) {
            //关联扬尘设备数据缺失或过旧时，取其它扬尘设备的最新数据
            Set<String> keys = redisCache.keys("hltm.latest.data." + DeviceTypeEnum.DUST.name() + "*");
            if (null != keys && !keys.isEmpty()) {
                for (String key : keys) {
                    dustRecordDto = (DustRecordDTO) redisCache.opsForValue().get(key);
                    // A key that expires between the KEYS call and the GET yields null, and is
                    // passed over like a stale reading.
                    if (null == dustRecordDto || Duration.between(dustRecordDto.getDataTime(), start).toHours() > 3) {
                        continue;
                    }
                    // If no key passes, the loop ends holding the value read from the last key,
                    // which may be null or older than 3 hours.
                    break;
                }
            }
        }
        List<OdorRecordDTO> dtos = new ArrayList<>(datas.size());
        for (GroupData data : datas) {
            OdorRecordDTO dto = GroupDataConvert.toOdorRecordDTO(data);
            // Every factor starts as NORMAL here; handleOdor runs the alarm check on each reading
            // afterwards.
            dto.setH2sState(FactorStateEnum.NORMAL);
            dto.setNh3State(FactorStateEnum.NORMAL);
            dto.setTmaState(FactorStateEnum.NORMAL);
            dto.setCs2State(FactorStateEnum.NORMAL);
            dto.setCh4sState(FactorStateEnum.NORMAL);
            dto.setC8h8State(FactorStateEnum.NORMAL);
            dto.setC2h6sState(FactorStateEnum.NORMAL);
            dto.setC2h6s2State(FactorStateEnum.NORMAL);
            dto.setOuState(FactorStateEnum.NORMAL);
            // Wind is copied only when some dust reading was found; otherwise those fields keep
            // whatever the converter set.
            if (null != dustRecordDto) {
                dto.setWindSpeed(dustRecordDto.getWindSpeed());
                dto.setWindDirection(dustRecordDto.getWindDirection());
            }
            dtos.add(dto);
        }
        return dtos;
    }

    /**
     * Processes readings from the highest index down to index 0, and index 0 is the one stored as
     * the device's latest reading.
     */
    private void handleOdor(Device device, long startTime, long endTime,
                            List<String> factors, List<AlarmSetting> settings) {
        List<OdorRecordDTO> dtos = pulling(device, startTime, endTime, factors);
        if (dtos.isEmpty()) {
            return;
        }
        // The cached latest reading marks what earlier pulls already handled; null means
        // everything fetched is processed.
        OdorRecordDTO latest = (OdorRecordDTO) redisCache.opsForValue().get(
                CacheKeyUtil.Latest_Data(device.getType(), device.getId()));
        int size = dtos.size();
        for (int i = size - 1; i >= 0; i--) {
            OdorRecordDTO dto = dtos.get(i);
            LocalDateTime dtoDataTime = dto.getDataTime();

            if (null == dtoDataTime) {
                continue;
            }

            // Equal timestamps are skipped as well, so a repeated pull over overlapping windows
            // inserts nothing twice.
            if (null != latest) {
                //数据时间不晚于最新缓存数据时间的已处理过，跳过
                if (dtoDataTime.isBefore(latest.getDataTime())
                        || dtoDataTime.isEqual(latest.getDataTime())) {
                    continue;
                }
                // Only the reading at the last index is compared for a gap: with a cached latest
                // at 10:00 and that reading at 10:20, a history task covers 10:00–10:20 as +08:00
                // epoch millis.
                if (i == size - 1 && dtoDataTime.isAfter(latest.getDataTime())) {
                    long syncStart = latest.getDataTime()
                            .toInstant(ZoneOffset.of("+8")).toEpochMilli();
                    long syncEnd = dtoDataTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
                    //如果即时数据同步的当前最新数据时间和同步后最新数据时间有断档，将时间区间取出创建历史同步任务
                    redisCache.opsForValue().set(CacheKeyUtil.History_State(device.getType(), device.getId()),
                            true, 30, TimeUnit.DAYS);
                    historyPullService.createTask(device.getId(), device.getCode(), device.getName(),
                            device.getType(), syncStart, syncEnd);
                    log.info("设备类型：" + device.getType() + "，设备编码："+device.getCode()
                            + "，设备名称：" + device.getName() + "时间中断："+ syncStart + "-" + syncEnd);
                }
            }
            //处理告警
            dto.setDeviceId(device.getId());
            // The device id is set first because the alarm check reads it from the DTO.
            alarmRecordService.checkAndInsert(DeviceTypeEnum.ODOR, dto.getDeviceId(), dto, settings);
            //添加到历史缓存
            redisCache.opsForZSet().add(CacheKeyUtil.History_Data(device.getType(), device.getId()),
                    dto, dtoDataTime.toInstant(ZoneOffset.of("+8")).toEpochMilli());
            this.insertOdor(device, dto);
            //生成最新缓存
            if (i == 0) {
                redisCache.opsForValue().set(CacheKeyUtil.Latest_Data(device.getType(), device.getId()),
                        dto, 30, TimeUnit.DAYS);
                redisCache.opsForValue().set(CacheKeyUtil.Device_Online_state(DeviceTypeEnum.ODOR,
                        dto.getDeviceId()), 1,30, TimeUnit.MINUTES);
            }
        }
    }

    /**
     * Copies matching properties from the DTO, then sets the device id and the ORIGINAL status
     * explicitly so the row has both no matter what the DTO held.
     */
    private void insertOdor(Device device, OdorRecordDTO dto) {
        OdorRecord entity = new OdorRecord();
        BeanUtils.copyProperties(dto, entity);
        entity.setDeviceId(device.getId());
        entity.setStatus(RecordStatusEnum.ORIGINAL);
        odorRecordMapper.insert(entity);
    }
}
