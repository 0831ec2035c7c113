/*
 * Holds one public, mutable type string set at construction.
 */
package com.norlaro.calendar.libs.ads.event;

public class UpdateStaticsEvent {
    public String type;

    public UpdateStaticsEvent(String type) {
        this.type = type;
    }
}
