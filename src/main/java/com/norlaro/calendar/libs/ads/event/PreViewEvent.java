/*
 * Holds a tab string and an entrance string as public, mutable fields.
 */
package com.norlaro.calendar.libs.ads.event;

/**
 * 预览视频的广告
 */
public class PreViewEvent {
    public String tab;
    public String entrance;

    public PreViewEvent(String tab, String entrance) {
        this.tab = tab;
        this.entrance = entrance;
    }
}
