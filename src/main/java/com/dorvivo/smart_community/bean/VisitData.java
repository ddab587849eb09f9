/*
 * Holds one page of visitor records with its paging data: current page, page count, page size and
 * total count.
 */
package com.dorvivo.smart_community.bean;

import java.util.List;

public class VisitData {

    public int current;

    public boolean hitCount;

    public boolean optimizeCountSql;

    public int pages;

    public boolean searchCount;

    public int size;

    public List<Visitor> records;
    public int total;
}
