/*
 * Carries no state; instances differ only by their class.
 */
package com.norlaro.calendar.events;

public class PlaceholderBeanB {

    public PlaceholderBeanB() {
    }
}
