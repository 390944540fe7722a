/*
 * Page result that pairs the total count of matching rows with the rows of one page.
 */
package com.renvedex.server.serverbase.page;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 分页结果：总条数和当前页记录
 */
@Data
@AllArgsConstructor
public class PageUtils<T> {
    private long total;
    private List<T> records;
}
