package com.norlaro.calendar.ui.weather.bean;

import java.util.List;

/**
 * city.json: { "data": { "areas": [...] } }.
 */
public class CityPickerBean {
    public DataBean data;

    public static class DataBean {
        public List<AreasBean> areas;
    }
}
