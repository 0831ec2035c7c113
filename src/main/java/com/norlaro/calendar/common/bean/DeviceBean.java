/*
 * Describes the device and app build as country, language, app version, platform and user type.
 * encodedDeviceInfo fills a fresh instance, turns it into JSON keyed by the @SerializedName names,
 * and Base64-encodes the JSON bytes. The same five fields also travel through Android Parcels,
 * written and read back in one fixed order.
 */
package com.norlaro.calendar.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlaro.calendar.libs.BuyTrackProxy;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sdk.statistic.crypto.Base64Encoder;

import java.util.Locale;

public class DeviceBean implements Parcelable {
    @SerializedName("country")
    private String country;
    @SerializedName("lang")
    private String lang;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("platform")
    private int platform;
    @SerializedName("user_type")
    private int userType;

    public DeviceBean() {
    }

    /**
     * Rereads the default locale on every call, so a locale change shows up in the next result;
     * getBytes uses the platform default charset.
     */
    public static String encodedDeviceInfo() {
        DeviceBean device = new DeviceBean();
        device.setLang(Locale.getDefault().getLanguage());
        device.setCountry(Locale.getDefault().getCountry());
        device.setAppVersion("36");
        device.setPlatform(1);
        // userType is 7 when BuyTrackProxy.isReady() is true at the moment of the call, otherwise
        // 1.
        device.setUserType(BuyTrackProxy.isReady() ? 7 : 1);
        Gson gson = new Gson();
        return Base64Encoder.encode(gson.toJson(device).getBytes());
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later value into the wrong field.
     */
    protected DeviceBean(Parcel in) {
        country = in.readString();
        lang = in.readString();
        appVersion = in.readString();
        platform = in.readInt();
        userType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(lang);
        dest.writeString(appVersion);
        dest.writeInt(platform);
        dest.writeInt(userType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel in) {
            return new DeviceBean(in);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };
}
