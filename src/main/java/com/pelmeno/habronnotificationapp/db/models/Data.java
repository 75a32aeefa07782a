package com.pelmeno.habronnotificationapp.db.models;

import java.util.List;

/**
 * One row of the ads list: its view type, the sender's text and the sender's advert pages.
 */
public class Data {
    private int viewType;
    private String textItem;
    private List<PagerItem> pagerItemList;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setTextItem(String textItem) {
        this.textItem = textItem;
    }

    public void setPagerItemList(List<PagerItem> pagerItemList) {
        this.pagerItemList = pagerItemList;
    }
}
