package com.norlaro.calendar.ui.weather.utils;

import com.google.gson.Gson;

public class JsonUtil {

    public static <T> T parseJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
