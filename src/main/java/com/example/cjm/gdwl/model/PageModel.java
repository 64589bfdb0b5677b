/*
 * Paging state: the current page index and the page count.
 */
package com.example.cjm.gdwl.model;

/**
 * 分页信息
 */
public class PageModel {
    /**
     * Nothing keeps pageIndex within pageCount.
     */
    private int pageIndex;
    private int pageCount;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
