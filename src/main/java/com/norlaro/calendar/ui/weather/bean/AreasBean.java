package com.norlaro.calendar.ui.weather.bean;

import java.util.List;

/**
 * A province of city.json with its cities.
 */
public class AreasBean {
    public int id;
    public String name;
    public List<ChildrenBeanX> children;

    public static class ChildrenBeanX {
        public int id;
        public String name;
    }
}
