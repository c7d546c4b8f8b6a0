/*
 * Turns one GroupData reading into an OdorRecordDTO. Its epoch-millisecond time becomes a local
 * date-time, and each coded value is written into the DTO field that OdorFactorEnum pairs with its
 * factor code. Values with an unpaired code, or outside -10000 to 10000, are dropped, so those
 * fields keep their defaults.
 */
package com.valdanix.yx.service.converter;

import cn.hutool.core.bean.BeanUtil;

import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.dto.OdorRecordDTO;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDataConvert {

    public static OdorRecordDTO toOdorRecordDTO(GroupData data) {
        // Maps each factor code to its DTO field name, rebuilt from OdorFactorEnum on each call.
        Map<String, String> fieldMap = new HashMap<>();
        for (OdorFactorEnum factor : OdorFactorEnum.values()) {
            fieldMap.put(factor.getFactorCode(), factor.getFieldName());
        }
        OdorRecordDTO dto = new OdorRecordDTO();
        // CTT resolves through ZoneId.SHORT_IDS to Asia/Shanghai; the time is set before the empty
        // check so a reading with no values still keeps it.
        dto.setDataTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(data.getDatetime()), ZoneId.of("CTT", ZoneId.SHORT_IDS)));
        List<CodeValue> values = data.getValues();
        if (null == values || values.isEmpty()) {
            return dto;
        }
        for (CodeValue codeValue : values) {
            String factorCode = codeValue.getFactorCode();
            Object value = codeValue.getValue();
            if (!fieldMap.containsKey(factorCode)) {
                continue;
            }
            // Null counts as 0 for the range test, and a non-numeric value makes Double.valueOf
            // throw. For example 20000 is skipped and 35.2 passes, and the original object rather
            // than v is what gets written.
            double v = null == value ? 0 : Double.valueOf(String.valueOf(value));
            if (v > 10000 || v < -10000) {
                // 因子数值存在异常
                continue;
            }
            BeanUtil.setFieldValue(dto, fieldMap.get(factorCode), value);
        }
        return dto;
    }

}
