/*
 * Request parameters that Gson names module_id and product_id; fetchModuleTree sets both before
 * sending.
 */
package com.norlaro.calendar.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleTreeParamsBean implements Serializable{
    @SerializedName("module_id")
    public String moduleId;

    @SerializedName("product_id")
    public int productId;
}
