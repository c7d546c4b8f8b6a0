/*
 * Lists, corrects and deletes dust and odor monitoring records, and queues recalculation time
 * ranges for the rows it touches in a Redis set. The page methods build a MyBatis-Plus lambda
 * query from optional filters, keep only ORIGINAL or REVIEW rows, and attach each row's device
 * name. The update and delete methods mark ORIGINAL rows INVALID, then write new REVIEW rows or
 * remove old ones. Each touched record's device and timestamp then passes through prepareTask,
 * which folds them into one time range per device per day. mergeQueuedTasks reconciles those
 * ranges with tasks already in the set, so the set holds merged ranges rather than one entry per
 * record.
 */
package com.valdanix.yx.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.param.DustManageUpdateDTO;
import com.valdanix.yx.dto.param.DustPageParam;
import com.valdanix.yx.dto.param.OdorManageUpdateDTO;
import com.valdanix.yx.dto.param.OdorPageParam;
import com.valdanix.yx.dto.pull.DataManageTask;
import com.valdanix.yx.entity.AlarmSetting;
import com.valdanix.yx.entity.Device;
import com.valdanix.yx.entity.DustRecord;
import com.valdanix.yx.entity.OdorRecord;
import com.valdanix.yx.mapper.AlarmSettingMapper;
import com.valdanix.yx.mapper.DeviceMapper;
import com.valdanix.yx.mapper.DustRecordMapper;
import com.valdanix.yx.mapper.OdorRecordMapper;
import com.valdanix.yx.service.AlarmRecordService;
import com.valdanix.yx.service.DataManageService;
import com.valdanix.yx.service.DustRecordService;
import com.valdanix.yx.service.OdorRecordService;

import java.io.Serializable;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DataManageServiceImpl implements DataManageService {

    /**
     * Raw template, used only in mergeQueuedTasks on a single set key. Redis set removal matches
     * members by their serialized bytes, so a task read back from the set must serialize the same
     * way for remove to find it.
     */
    @Autowired
    @Qualifier("redisTemplate")
    private RedisTemplate redisCache;

    @Resource
    private DeviceMapper deviceMapper;
    @Resource
    private DustRecordMapper dustRecordMapper;
    /**
     * Used only for saveBatch of new REVIEW rows; reads, status updates and deletes go through
     * dustRecordMapper.
     */
    @Resource
    private DustRecordService dustRecordService;
    @Resource
    private OdorRecordMapper odorRecordMapper;
    @Resource
    private OdorRecordService odorRecordService;
    @Resource
    private AlarmSettingMapper alarmSettingMapper;
    /**
     * Its checkNoInsert is called once per rebuilt review row, with the alarm settings loaded once
     * per request.
     */
    @Resource
    private AlarmRecordService alarmRecordService;

    /**
     * Every filter field is optional and adds one AND condition when present. The param object
     * itself is handed to selectPage as the page, so its current page and size drive the paging.
     */
    @Override
    public Result<IPage<DustRecordDTO>> dustPage(DustPageParam param) {
        LambdaQueryWrapper<DustRecord> query = new LambdaQueryWrapper<>();
        if (null != param.getDeviceId()) {
            query.eq(DustRecord::getDeviceId, param.getDeviceId());
        }
        // Both bounds are inclusive (ge / le), so a row stamped exactly at start or end is
        // returned.
        if (null != param.getStart()) {
            query.ge(DustRecord::getDataTime, param.getStart());
        }
        if (null != param.getEnd()) {
            query.le(DustRecord::getDataTime, param.getEnd());
        }
        // When any is set, the per-factor flags in the else branch are ignored entirely.
        if (null != param.getAny()) {
            // 查询异常数据
            if (param.getAny()) {
                // Matches a row if at least one of the five factor states is ABOVE_UPPER or
                // BELOW_LOWER. The and() wrapper keeps these ORs in parentheses, so they cannot
                // loosen the device and time conditions already added.
                query.and(q -> q.eq(DustRecord::getDustState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(DustRecord::getDustState, FactorStateEnum.BELOW_LOWER).or()
                        .eq(DustRecord::getNoiseState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(DustRecord::getNoiseState, FactorStateEnum.BELOW_LOWER).or()
                        .eq(DustRecord::getTemperatureState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(DustRecord::getTemperatureState, FactorStateEnum.BELOW_LOWER).or()
                        .eq(DustRecord::getHumidityState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(DustRecord::getHumidityState, FactorStateEnum.BELOW_LOWER).or()
                        .eq(DustRecord::getWindSpeedState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(DustRecord::getWindSpeedState, FactorStateEnum.BELOW_LOWER)
                );
            } else {
                // Matches a row if at least one of the five factor states is NORMAL.
                query.and(q -> q.eq(DustRecord::getDustState, FactorStateEnum.NORMAL).or()
                        .eq(DustRecord::getNoiseState, FactorStateEnum.NORMAL).or()
                        .eq(DustRecord::getTemperatureState, FactorStateEnum.NORMAL).or()
                        .eq(DustRecord::getHumidityState, FactorStateEnum.NORMAL).or()
                        .eq(DustRecord::getWindSpeedState, FactorStateEnum.NORMAL)
                );
            }
        } else {
            // Each per-factor flag adds its own AND condition. true selects that factor out of
            // range and false selects exactly NORMAL. Example: dust=true, noise=false selects rows
            // where dust is above or below its limits and noise is NORMAL.
            if (null != param.getDust()) {
                // 查询异常数据
                if (param.getDust()) {
                    // Grouped with and() for the same reason as the any branch: the two-state OR
                    // must not escape into the outer conditions.
                    query.and(q -> q.eq(DustRecord::getDustState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(DustRecord::getDustState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    // A single equality needs no grouping.
                    query.eq(DustRecord::getDustState, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getNoise()) {
                // 查询异常数据
                if (param.getNoise()) {
                    query.and(q -> q.eq(DustRecord::getNoiseState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(DustRecord::getNoiseState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(DustRecord::getNoiseState, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getTemperature()) {
                // 查询异常数据
                if (param.getTemperature()) {
                    query.and(q -> q.eq(DustRecord::getTemperatureState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(DustRecord::getTemperatureState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(DustRecord::getTemperatureState, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getHumidity()) {
                // 查询异常数据
                if (param.getHumidity()) {
                    query.and(q -> q.eq(DustRecord::getHumidityState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(DustRecord::getHumidityState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(DustRecord::getHumidityState, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getWindSpeed()) {
                // 查询异常数据
                if (param.getWindSpeed()) {
                    query.and(q -> q.eq(DustRecord::getWindSpeedState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(DustRecord::getWindSpeedState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(DustRecord::getWindSpeedState, FactorStateEnum.NORMAL);
                }
            }
        }
        // 只查询原始数据和复核数据
        query.and(q -> q.eq(DustRecord::getStatus, RecordStatusEnum.ORIGINAL).or()
                .eq(DustRecord::getStatus, RecordStatusEnum.REVIEW));
        // Newest data first. This is added after all where conditions, so it does not affect
        // filtering.
        query.orderByDesc(DustRecord::getDataTime);

        // Returns one page of entities plus the paging metadata for the whole filtered set.
        IPage<DustRecord> recordPage = dustRecordMapper.selectPage(param, query);

        // Loads every dust device, not just those on this page, in one query whatever the page
        // size.
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.DUST));
        // Collectors.toMap throws on duplicate ids and on a null name value, so every dust device
        // needs a unique id and a non-null name for listing to succeed.
        Map<Integer, String> deviceMap = devices.stream().collect(Collectors.toMap(Device::getId, Device::getName));

        List<DustRecordDTO> dtos = recordPage.getRecords().stream().map(e -> {
            DustRecordDTO dto = new DustRecordDTO();
            BeanUtils.copyProperties(e, dto);
            // Stays null when the record's device id is not among the dust devices loaded above.
            dto.setDeviceName(deviceMap.get(e.getDeviceId()));
            return dto;
        }).collect(Collectors.toList());

        // A new page is needed because the record type changes from entity to DTO. Current, size,
        // total and pages are copied so the caller sees the same paging as the query.
        IPage<DustRecordDTO> page = new Page<DustRecordDTO>().setCurrent(recordPage.getCurrent()).setSize(recordPage.getSize()).setTotal(recordPage.getTotal()).setPages(recordPage.getPages()).setRecords(dtos);
        return Result.success(page);
    }

    /**
     * Runs in one transaction, so invalidating the originals, deleting old reviews and inserting
     * new ones roll back together if any step throws. The Redis writes in mergeQueuedTasks are not
     * part of that transaction.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Result<Integer> dustUpdate(DustManageUpdateDTO dto) {
        // The three checks return before any read or write, so a failed request changes nothing.
        if (null == dto.getFactor()) {
            return Result.fail("无效的因子");
        }
        if (null == dto.getValue()) {
            return Result.fail("无效的因子值");
        }
        if (null == dto.getIds() || dto.getIds().isEmpty()) {
            return Result.fail("无效的ID");
        }

        // Read before the status update so each record keeps its original fields and dataTime. Ids
        // with no row are simply absent from the list.
        List<DustRecord> records = dustRecordMapper.selectBatchIds(dto.getIds());
        // All alarm settings are read once and shared by every checkNoInsert call in the loop
        // below.
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);

        // 将原数据设为无效
        DustRecord entity = new DustRecord();
        entity.setStatus(RecordStatusEnum.INVALID);
        // Only rows whose status is ORIGINAL are flipped. An id that points at a REVIEW row keeps
        // its status here and is handled by the per-record REVIEW delete in the loop.
        dustRecordMapper.update(entity, new LambdaQueryWrapper<DustRecord>().eq(DustRecord::getStatus,RecordStatusEnum.ORIGINAL).in(DustRecord::getId, dto.getIds()));

        // 准备数据管理任务
        Map<Integer, Map<String, DataManageTask>> tasks = new HashMap<>();

        // 保存新数据
        List<DustRecord> reviews = new ArrayList<>();
        // Every found record, ORIGINAL or REVIEW, yields one new REVIEW row built from its values.
        for (DustRecord record : records) {
            DustRecord review = new DustRecord();
            // Excluding id lets the insert assign a fresh key. Excluding status and the two
            // timestamps keeps the source row's bookkeeping off the new row.
            BeanUtils.copyProperties(record, review, new String[]{"id", "status", "createTime", "updateTime"});
            review.setStatus(RecordStatusEnum.REVIEW);
            // All five states are reset to NORMAL so states from the source row do not carry into
            // the row passed to checkNoInsert.
            review.setDustState(FactorStateEnum.NORMAL);
            review.setNoiseState(FactorStateEnum.NORMAL);
            review.setTemperatureState(FactorStateEnum.NORMAL);
            review.setHumidityState(FactorStateEnum.NORMAL);
            review.setWindSpeedState(FactorStateEnum.NORMAL);
            // Writes the submitted value into the one field named by the chosen factor; every
            // other measurement stays as copied from the source record.
            BeanUtil.setFieldValue(review, dto.getFactor().getFieldName(), dto.getValue());
            // 检测异常
            alarmRecordService.checkNoInsert(DeviceTypeEnum.DUST, review, settings);
            // 先把已复核的数据删除
            dustRecordMapper.delete(new LambdaQueryWrapper<DustRecord>().eq(DustRecord::getDeviceId, record.getDeviceId()).eq(DustRecord::getDataTime, record.getDataTime()).eq(DustRecord::getStatus, RecordStatusEnum.REVIEW));
            // The delete above runs per record before saveBatch, so it removes older REVIEW rows
            // for that device and time but never the reviews built in this call.
            reviews.add(review);
            // 记录该设备当天受影响的时间段
            prepareTask(tasks, DeviceTypeEnum.DUST, record.getDeviceId(), record.getDataTime());
        }
        // One batch insert after the loop, inside the same transaction as the status update and
        // deletes.
        dustRecordService.saveBatch(reviews);

        // 合并任务并写入Redis
        mergeQueuedTasks(DeviceTypeEnum.DUST, tasks);
        // Counts reviews actually built, which can be fewer than the ids submitted when some ids
        // match no row.
        return Result.success(reviews.size());
    }

    /**
     * Same transactional behaviour as dustUpdate: the status change and delete roll back together,
     * while the Redis writes do not.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Result<Integer> dustDelete(List<Integer> ids) {
        // An empty or null list is rejected before any read or write.
        if (null == ids || ids.isEmpty()) {
            return Result.fail("无效的ID");
        }

        // Loaded before the delete below, so REVIEW rows removed by it still supply a device and
        // dataTime for the task ranges.
        List<DustRecord> records = dustRecordMapper.selectBatchIds(ids);

        // 将原数据设为无效
        DustRecord entity = new DustRecord();
        entity.setStatus(RecordStatusEnum.INVALID);
        // ORIGINAL rows are kept but marked INVALID, while REVIEW rows among the same ids are
        // deleted by the next statement.
        dustRecordMapper.update(entity, new LambdaQueryWrapper<DustRecord>().eq(DustRecord::getStatus,RecordStatusEnum.ORIGINAL).in(DustRecord::getId, ids));
        // 把已复核的数据删除
        dustRecordMapper.delete(new LambdaQueryWrapper<DustRecord>().eq(DustRecord::getStatus, RecordStatusEnum.REVIEW).in(DustRecord::getId, ids));

        // 记录受影响的时间段
        Map<Integer, Map<String, DataManageTask>> tasks = new HashMap<>();
        // Uses the records read before the changes, so each found id contributes its time to the
        // queued ranges.
        for (DustRecord record : records) {
            prepareTask(tasks, DeviceTypeEnum.DUST, record.getDeviceId(), record.getDataTime());
        }
        // 合并任务并写入Redis
        mergeQueuedTasks(DeviceTypeEnum.DUST, tasks);
        // Reports the number of ids requested, not the number of rows updated or deleted.
        return Result.success(ids.size());
    }

    /**
     * Groups points by device, then by calendar day, keeping one task whose start and end are the
     * earliest and latest times seen. Example: 10:05, 09:50 and 10:20 on the same day for device 3
     * end as a single task from 09:50 to 10:20.
     */
    private void prepareTask(Map<Integer, Map<String, DataManageTask>> tasks,DeviceTypeEnum deviceType, Integer deviceId, LocalDateTime dataTime) {
        Map<String, DataManageTask> alldaysTask = tasks.get(deviceId);
        // The day key comes from the local date only, so points on different days never share a
        // task, even a few minutes apart across midnight.
        String key = dataTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        if (null == alldaysTask) {
            alldaysTask = new HashMap<>();
            tasks.put(deviceId, alldaysTask);
        }
        DataManageTask task = alldaysTask.get(key);
        // A new task starts with start and end both equal to this point, so the two widening
        // checks below are no-ops on first insertion.
        if (null == task) {
            task = new DataManageTask();
            task.setDeviceId(deviceId);
            task.setType(deviceType);
            task.setDataTimeStr(key);
            task.setStartTime(dataTime);
            task.setEndTime(dataTime);
            alldaysTask.put(key, task);
        }
        // Widening in both directions keeps the range correct whatever order the records arrive
        // in.
        if (dataTime.isBefore(task.getStartTime())) {
            task.setStartTime(dataTime);
        }
        if (dataTime.isAfter(task.getEndTime())) {
            task.setEndTime(dataTime);
        }
    }

    // 与Redis中同设备同一天的已有任务合并后再写入
    private void mergeQueuedTasks(DeviceTypeEnum type, Map<Integer, Map<String, DataManageTask>> tasks) {
        // Reads the whole queued set for this key on every call.
        Set<DataManageTask> ptasks = redisCache.opsForSet().members("hltm.data.manage.task.list");
        // Only tasks of the same device type are considered, grouped by device id.
        Map<Integer, List<DataManageTask>> ptaskMap = ptasks.stream().filter(e -> type.equals(e.getType())).collect(Collectors.groupingBy(DataManageTask::getDeviceId));
        Map<Integer, Map<String, List<DataManageTask>>> pDayTaskMap = new HashMap<>();
        for (Map.Entry<Integer, List<DataManageTask>> entry : ptaskMap.entrySet()) {
            Integer deviceId = entry.getKey();
            List<DataManageTask> alldaysTask = entry.getValue();
            // A second grouping by the day string gives deviceId -> day -> queued tasks, matching
            // the shape of the new tasks map.
            Map<String, List<DataManageTask>> dayTasks = alldaysTask.stream().collect(Collectors.groupingBy(DataManageTask::getDataTimeStr));
            pDayTaskMap.put(deviceId, dayTasks);
        }

        for (Map.Entry<Integer, Map<String, DataManageTask>> entry : tasks.entrySet()) {
            Integer deviceId = entry.getKey();
            Map<String, DataManageTask> alldaysTask = entry.getValue();
            for (Map.Entry<String, DataManageTask> dayentry : alldaysTask.entrySet()) {
                String dayStr = dayentry.getKey();
                DataManageTask task = dayentry.getValue();
                Map<String, List<DataManageTask>> dayTaskMap = pDayTaskMap.get(deviceId);
                // Absent when nothing is queued for this device or day; the task is then added
                // unchanged in the else branch.
                List<DataManageTask> dtasks = null == dayTaskMap ? null : dayTaskMap.get(dayStr);
                if (null != dtasks && !dtasks.isEmpty()) {
                    // Set to false only when a queued task already covers the new range; every
                    // other outcome writes the possibly widened new task.
                    boolean addToRedis = true;
                    for (DataManageTask d : dtasks) {
                        // 情况1--包含在内，不做处理，直接跳过
                        if ((task.getStartTime().isAfter(d.getStartTime()) || task.getStartTime().isEqual(d.getStartTime())) && (task.getEndTime().isBefore(d.getEndTime()) || task.getEndTime().isEqual(d.getEndTime()))) {
                            addToRedis = false;
                            break;
                        }
                        // 情况2--包含，删除之前的
                        if ((task.getStartTime().isBefore(d.getStartTime()) || task.getStartTime().isEqual(d.getStartTime())) && (task.getEndTime().isAfter(d.getEndTime()) || task.getEndTime().isEqual(d.getEndTime()))) {
                            // Example: new 09:00–12:00 and queued 10:00–11:00 remove the queued
                            // entry and keep the new range as it is.
                            redisCache.opsForSet().remove("hltm.data.manage.task.list", d);
                            continue;
                        }
                        // 情况3--开始时间较早，取之前的结束时间，删除之前的
                        if ((task.getStartTime().isBefore(d.getStartTime()) || task.getStartTime().isEqual(d.getStartTime())) && (task.getEndTime().isBefore(d.getEndTime()) || task.getEndTime().isEqual(d.getEndTime())) && task.getEndTime().isAfter(d.getStartTime())) {
                            // Example: new 09:00–10:30 and queued 10:00–11:00 become 09:00–11:00.
                            // The task is changed in place, so later queued tasks in this loop are
                            // compared against the widened range.
                            task.setEndTime(d.getEndTime());
                            redisCache.opsForSet().remove("hltm.data.manage.task.list", d);
                            continue;
                        }
                        // 情况4--交叉1，改变开始时间，删除之前的
                        if ((task.getStartTime().isAfter(d.getStartTime()) || task.getStartTime().isEqual(d.getStartTime())) && (task.getEndTime().isAfter(d.getEndTime()) || task.getEndTime().isEqual(d.getEndTime())) && task.getStartTime().isBefore(d.getEndTime())) {
                            // Mirror of the previous case. Example: new 10:30–12:00 and queued
                            // 10:00–11:00 become 10:00–12:00, and the queued entry is removed.
                            task.setStartTime(d.getStartTime());
                            redisCache.opsForSet().remove("hltm.data.manage.task.list", d);
                            continue;
                        }
                        // 5--交叉2，或相隔5分钟以内
                        // 在该区间上，但是相隔5分钟以内，合并处理
                        long minutesApart = Duration.between(task.getEndTime(), d.getStartTime()).toMinutes();
                        // Covers a queued range that starts at or after the new end. toMinutes
                        // truncates, so a 4 min 59 s gap counts as 4 and merges. Example: new
                        // 09:00–09:30 and queued 09:34–10:00 become 09:00–10:00; a gap of exactly
                        // 5 minutes falls through.
                        if ((task.getEndTime().isBefore(d.getStartTime()) || task.getEndTime().isEqual(d.getStartTime())) && minutesApart < 5) {
                            task.setEndTime(d.getEndTime());
                            redisCache.opsForSet().remove("hltm.data.manage.task.list", d);
                            continue;
                        }
                        minutesApart = Duration.between(task.getStartTime(), d.getEndTime()).toMinutes();
                        // Mirrors the previous check for a queued range that ends at or before the
                        // new start. On a match the new start moves back to the queued start and
                        // the queued entry is removed.
                        if ((task.getStartTime().isAfter(d.getEndTime()) || task.getStartTime().isEqual(d.getEndTime())) && minutesApart < 5) {
                            task.setStartTime(d.getStartTime());
                            redisCache.opsForSet().remove("hltm.data.manage.task.list", d);
                        }
                    }
                    // The written member is the task object mutated above, so it carries every
                    // merge made against the queued tasks for that day.
                    if (addToRedis) {
                        redisCache.opsForSet().add("hltm.data.manage.task.list", task);
                    }
                } else {
                    redisCache.opsForSet().add("hltm.data.manage.task.list", task);
                }
            }
        }
    }

    /**
     * Same structure as dustPage, applied to the nine odor factor states and to ODOR devices.
     */
    @Override
    public Result<IPage<OdorRecordDTO>> odorPage(OdorPageParam param) {
        LambdaQueryWrapper<OdorRecord> query = new LambdaQueryWrapper<>();
        if (null != param.getDeviceId()) {
            query.eq(OdorRecord::getDeviceId, param.getDeviceId());
        }
        if (null != param.getStart()) {
            query.ge(OdorRecord::getDataTime, param.getStart());
        }
        if (null != param.getEnd()) {
            query.le(OdorRecord::getDataTime, param.getEnd());
        }
        // As in dustPage, any takes precedence and the per-factor flags are ignored when it is
        // set.
        if (null != param.getAny()) {
            // 查询异常数据
            if (param.getAny()) {
                // A row matches when at least one of the nine factor states is ABOVE_UPPER or
                // BELOW_LOWER; and() keeps the ORs in parentheses.
                query.and(q -> q.eq(OdorRecord::getH2sState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(OdorRecord::getH2sState, FactorStateEnum.BELOW_LOWER).or()
                        .eq(OdorRecord::getNh3State, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(OdorRecord::getNh3State, FactorStateEnum.BELOW_LOWER).or()
                        .eq(OdorRecord::getTmaState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(OdorRecord::getTmaState, FactorStateEnum.BELOW_LOWER).or()
                        .eq(OdorRecord::getCs2State, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(OdorRecord::getCs2State, FactorStateEnum.BELOW_LOWER).or()
                        .eq(OdorRecord::getCh4sState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(OdorRecord::getCh4sState, FactorStateEnum.BELOW_LOWER).or()
                        .eq(OdorRecord::getC8h8State, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(OdorRecord::getC8h8State, FactorStateEnum.BELOW_LOWER).or()
                        .eq(OdorRecord::getC2h6sState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(OdorRecord::getC2h6sState, FactorStateEnum.BELOW_LOWER).or()
                        .eq(OdorRecord::getC2h6s2State, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(OdorRecord::getC2h6s2State, FactorStateEnum.BELOW_LOWER).or()
                        .eq(OdorRecord::getOuState, FactorStateEnum.ABOVE_UPPER).or()
                        .eq(OdorRecord::getOuState, FactorStateEnum.BELOW_LOWER)
                );
            } else {
                // A row matches when at least one of the nine factor states is NORMAL.
                query.and(q -> q.eq(OdorRecord::getH2sState, FactorStateEnum.NORMAL).or()
                        .eq(OdorRecord::getNh3State, FactorStateEnum.NORMAL).or()
                        .eq(OdorRecord::getTmaState , FactorStateEnum.NORMAL).or()
                        .eq(OdorRecord::getCs2State, FactorStateEnum.NORMAL).or()
                        .eq(OdorRecord::getCh4sState, FactorStateEnum.NORMAL).or()
                        .eq(OdorRecord::getC8h8State, FactorStateEnum.NORMAL).or()
                        .eq(OdorRecord::getC2h6sState, FactorStateEnum.NORMAL).or()
                        .eq(OdorRecord::getC2h6s2State , FactorStateEnum.NORMAL).or()
                        .eq(OdorRecord::getOuState, FactorStateEnum.NORMAL)
                );
            }
        } else {
            // Each non-null flag ANDs one factor condition: true means out of range, false means
            // exactly NORMAL.
            if (null != param.getH2s()) {
                // 查询异常数据
                if (param.getH2s()) {
                    query.and(q -> q.eq(OdorRecord::getH2sState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(OdorRecord::getH2sState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(OdorRecord::getH2sState, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getNh3()) {
                // 查询异常数据
                if (param.getNh3()) {
                    query.and(q -> q.eq(OdorRecord::getNh3State, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(OdorRecord::getNh3State, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(OdorRecord::getNh3State, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getTma()) {
                // 查询异常数据
                if (param.getTma()) {
                    query.and(q -> q.eq(OdorRecord::getTmaState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(OdorRecord::getTmaState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(OdorRecord::getTmaState, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getCs2()) {
                // 查询异常数据
                if (param.getCs2()) {
                    query.and(q -> q.eq(OdorRecord::getCs2State, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(OdorRecord::getCs2State, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(OdorRecord::getCs2State, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getCh4s()) {
                // 查询异常数据
                if (param.getCh4s()) {
                    query.and(q -> q.eq(OdorRecord::getCh4sState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(OdorRecord::getCh4sState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(OdorRecord::getCh4sState, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getC8h8()) {
                // 查询异常数据
                if (param.getC8h8()) {
                    query.and(q -> q.eq(OdorRecord::getC8h8State, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(OdorRecord::getC8h8State, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(OdorRecord::getC8h8State, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getC2h6s()) {
                // 查询异常数据
                if (param.getC2h6s()) {
                    query.and(q -> q.eq(OdorRecord::getC2h6sState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(OdorRecord::getC2h6sState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(OdorRecord::getC2h6sState, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getC2h6s2()) {
                // 查询异常数据
                if (param.getC2h6s2()) {
                    query.and(q -> q.eq(OdorRecord::getC2h6s2State, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(OdorRecord::getC2h6s2State, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(OdorRecord::getC2h6s2State, FactorStateEnum.NORMAL);
                }
            }
            if (null != param.getOu()) {
                // 查询异常数据
                if (param.getOu()) {
                    query.and(q -> q.eq(OdorRecord::getOuState, FactorStateEnum.ABOVE_UPPER).or()
                            .eq(OdorRecord::getOuState, FactorStateEnum.BELOW_LOWER)
                    );
                } else {
                    query.eq(OdorRecord::getOuState, FactorStateEnum.NORMAL);
                }
            }
        }
        // 只查询原始数据和复核数据
        query.and(q -> q.eq(OdorRecord::getStatus, RecordStatusEnum.ORIGINAL).or()
                .eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW));
        // Newest data first, applied after every filter.
        query.orderByDesc(OdorRecord::getDataTime);

        // The param object doubles as the page request, as in dustPage.
        IPage<OdorRecord> recordPage = odorRecordMapper.selectPage(param, query);

        // Loads all odor devices at once; toMap needs unique ids and non-null names.
        List<Device> devices = deviceMapper.selectList(new LambdaQueryWrapper<Device>().eq(Device::getType, DeviceTypeEnum.ODOR));
        Map<Integer, String> deviceMap = devices.stream().collect(Collectors.toMap(Device::getId, Device::getName));

        List<OdorRecordDTO> dtos = recordPage.getRecords().stream().map(e -> {
            OdorRecordDTO dto = new OdorRecordDTO();
            BeanUtils.copyProperties(e, dto);
            // Null when the record's device is not among the odor devices.
            dto.setDeviceName(deviceMap.get(e.getDeviceId()));
            return dto;
        }).collect(Collectors.toList());

        // The paging metadata is copied across because the record type changes from entity to DTO.
        IPage<OdorRecordDTO> page = new Page<OdorRecordDTO>().setCurrent(recordPage.getCurrent()).setSize(recordPage.getSize()).setTotal(recordPage.getTotal()).setPages(recordPage.getPages()).setRecords(dtos);
        return Result.success(page);
    }

    /**
     * Runs in one transaction, so the status change, REVIEW deletes and batch insert roll back
     * together; the Redis writes in mergeQueuedTasks are outside it.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Result<Integer> odorUpdate(OdorManageUpdateDTO dto) {
        // Validation happens before any read, so a rejected request touches neither the database
        // nor Redis.
        if (null == dto.getFactor()) {
            return Result.fail("无效的因子");
        }
        if (null == dto.getValue()) {
            return Result.fail("无效的因子值");
        }
        if (null == dto.getIds() || dto.getIds().isEmpty()) {
            return Result.fail("无效的ID");
        }

        // Read before the status change so the original values and dataTime are still available to
        // copy.
        List<OdorRecord> records = odorRecordMapper.selectBatchIds(dto.getIds());
        List<AlarmSetting> settings = alarmSettingMapper.selectList(null);

        // 将原数据设为无效
        OdorRecord entity = new OdorRecord();
        entity.setStatus(RecordStatusEnum.INVALID);
        // Only ORIGINAL rows among the ids become INVALID; REVIEW rows are cleared per device and
        // time in the loop.
        odorRecordMapper.update(entity, new LambdaQueryWrapper<OdorRecord>().eq(OdorRecord::getStatus,RecordStatusEnum.ORIGINAL).in(OdorRecord::getId, dto.getIds()));

        // 准备数据管理任务
        Map<Integer, Map<String, DataManageTask>> tasks = new HashMap<>();

        // 保存新数据
        List<OdorRecord> reviews = new ArrayList<>();
        for (OdorRecord record : records) {
            OdorRecord review = new OdorRecord();
            // A fresh id is assigned on insert because id, status and the timestamps are not
            // copied.
            BeanUtils.copyProperties(record, review, new String[]{"id", "status", "createTime", "updateTime"});
            review.setStatus(RecordStatusEnum.REVIEW);
            // The nine states are reset so checkNoInsert starts from NORMAL on the corrected row.
            review.setH2sState(FactorStateEnum.NORMAL);
            review.setNh3State(FactorStateEnum.NORMAL);
            review.setTmaState(FactorStateEnum.NORMAL);
            review.setCs2State(FactorStateEnum.NORMAL);
            review.setCh4sState(FactorStateEnum.NORMAL);
            review.setC8h8State(FactorStateEnum.NORMAL);
            review.setC2h6sState(FactorStateEnum.NORMAL);
            review.setC2h6s2State(FactorStateEnum.NORMAL);
            review.setOuState(FactorStateEnum.NORMAL);
            // Only the field named by the chosen factor receives the submitted value.
            BeanUtil.setFieldValue(review, dto.getFactor().getFieldName(), dto.getValue());
            // 检测异常
            alarmRecordService.checkNoInsert(DeviceTypeEnum.ODOR, review, settings);
            // 先把已复核的数据删除
            odorRecordMapper.delete(new LambdaQueryWrapper<OdorRecord>().eq(OdorRecord::getDeviceId, record.getDeviceId()).eq(OdorRecord::getDataTime, record.getDataTime()).eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW));
            // The older REVIEW row for this device and time was deleted just above, before the
            // batch insert adds this one.
            reviews.add(review);
            // 记录该设备当天受影响的时间段
            prepareTask(tasks, DeviceTypeEnum.ODOR, record.getDeviceId(), record.getDataTime());
        }
        // The insert happens after every per-record delete, so those deletes never remove new
        // reviews.
        odorRecordService.saveBatch(reviews);

        // 合并任务并写入Redis
        mergeQueuedTasks(DeviceTypeEnum.ODOR, tasks);
        // Counts the reviews built from records that were found, not the ids submitted.
        return Result.success(reviews.size());
    }

    /**
     * Same transactional scope as odorUpdate.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Result<Integer> odorDelete(List<Integer> ids) {
        if (null == ids || ids.isEmpty()) {
            return Result.fail("无效的ID");
        }

        // Loaded before the delete so removed REVIEW rows still contribute their time ranges.
        List<OdorRecord> records = odorRecordMapper.selectBatchIds(ids);

        // 将原数据设为无效
        OdorRecord entity = new OdorRecord();
        entity.setStatus(RecordStatusEnum.INVALID);
        // ORIGINAL rows are kept as INVALID, while REVIEW rows with these ids are deleted next.
        odorRecordMapper.update(entity, new LambdaQueryWrapper<OdorRecord>().eq(OdorRecord::getStatus,RecordStatusEnum.ORIGINAL).in(OdorRecord::getId, ids));
        // 把已复核的数据删除
        odorRecordMapper.delete(new LambdaQueryWrapper<OdorRecord>().eq(OdorRecord::getStatus, RecordStatusEnum.REVIEW).in(OdorRecord::getId, ids));

        // 记录受影响的时间段
        Map<Integer, Map<String, DataManageTask>> tasks = new HashMap<>();
        // Builds one range per device per day from the records read at the start.
        for (OdorRecord record : records) {
            prepareTask(tasks, DeviceTypeEnum.ODOR, record.getDeviceId(), record.getDataTime());
        }
        // 合并任务并写入Redis
        mergeQueuedTasks(DeviceTypeEnum.ODOR, tasks);
        // Returns the number of ids requested, whether or not each matched a row.
        return Result.success(ids.size());
    }

}
