package com.zaldavan.helper;

import com.google.gson.annotations.SerializedName;

/**
 * One notification of the list, filled by Gson. Whether it was opened is kept on the device, so
 * that field is transient and never read from the JSON.
 */
public class NotificationItem {

    @SerializedName("NotificationId")
    private int notificationId;

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("Code")
    private String code;

    private transient boolean opened;

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
