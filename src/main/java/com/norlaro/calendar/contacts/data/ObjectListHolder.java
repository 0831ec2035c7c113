/*
 * Holds one public list of mixed objects, null until assigned.
 */
package com.norlaro.calendar.contacts.data;

import java.util.List;

public class ObjectListHolder {
    public List<Object> items;
}
