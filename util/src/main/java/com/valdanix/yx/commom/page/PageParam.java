package com.valdanix.yx.commom.page;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

/**
 * Paging parameters (current, size) bound from a request; the object itself is the page that
 * MyBatis-Plus fills.
 */
public class PageParam<T> extends Page<T> {
}
