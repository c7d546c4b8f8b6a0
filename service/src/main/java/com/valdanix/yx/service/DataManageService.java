package com.valdanix.yx.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.param.DustManageUpdateDTO;
import com.valdanix.yx.dto.param.DustPageParam;
import com.valdanix.yx.dto.param.OdorManageUpdateDTO;
import com.valdanix.yx.dto.param.OdorPageParam;

import java.util.List;

/**
 * Dust and odor history records share this one service. It does not extend IService, so it has no
 * generic CRUD, and every operation is listed here. Update and delete return a Result<Integer>,
 * and delete takes a list of record ids.
 */
public interface DataManageService {

    /**
     * 粉尘历史数据查询
     *
     * @param param
     * @return
     */
    Result<IPage<DustRecordDTO>> dustPage(DustPageParam param);

    /**
     * 粉尘历史数据修改
     *
     * @param param
     * @return
     */
    Result<Integer> dustUpdate(DustManageUpdateDTO param);

    /**
     * 粉尘历史数据删除
     *
     * @param ids
     * @return
     */
    Result<Integer> dustDelete(List<Integer> ids);

    /**
     * 恶臭数据查询
     *
     * @param param
     * @return
     */
    Result<IPage<OdorRecordDTO>> odorPage(OdorPageParam param);

    /**
     * 恶臭历史数据修改
     *
     * @param param
     * @return
     */
    Result<Integer> odorUpdate(OdorManageUpdateDTO param);

    /**
     * 恶臭历史数据删除
     *
     * @param ids
     * @return
     */
    Result<Integer> odorDelete(List<Integer> ids);
}
