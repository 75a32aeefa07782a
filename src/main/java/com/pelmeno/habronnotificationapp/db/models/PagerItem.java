/*
 * Four string fields hold text, image, advert id and status. Each is written through its own
 * setter without checks, and the class defines no getters.
 */
package com.pelmeno.habronnotificationapp.db.models;

/**
 * One advert page of a sender's pager row.
 */
public class PagerItem {
    private String itemText;
    private String itemImage;
    private String adsId;
    private String status;

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
