/*
 * Paging input whose page number and page size are 1 and 10 unless they are set.
 */
package com.renvedex.server.serverbase.page;

import lombok.Data;

/**
 * 分页参数：页码、每页条数、排序方向(asc/desc)和排序列
 */
@Data
public class PageParam {
    private int current = 1;
    private int limit = 10;
    private String direction;
    private String sort;
}
