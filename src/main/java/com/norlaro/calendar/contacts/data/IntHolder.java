/*
 * Holds one int in a public mutable field, shared by reference.
 */
package com.norlaro.calendar.contacts.data;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
