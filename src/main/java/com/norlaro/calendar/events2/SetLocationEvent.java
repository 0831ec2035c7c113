/*
 * Carries one location string in a public field; toString prints it quoted, so a null appears as
 * 'null'.
 */
package com.norlaro.calendar.events2;

public class SetLocationEvent {
    public String location;

    public SetLocationEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "SetLocationEvent{" +
                "location='" + location + '\'' +
                '}';
    }
}
