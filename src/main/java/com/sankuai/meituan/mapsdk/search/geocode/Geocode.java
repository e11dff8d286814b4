/*
 * Holds one geocoding or reverse-geocoding result. Gson fills the fields from JSON, using the
 * SerializedName keys where given and the field names otherwise. The coordinate arrives as a
 * string in location, and getLocation turns it into a LatLngPoint on first use and keeps it. The
 * Parcelable methods copy the fields in one fixed order, so the instance can cross process or
 * component boundaries. The cached point is not written to the parcel and is rebuilt from the
 * string after unparceling.
 */
package com.sankuai.meituan.mapsdk.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.internal.LatLngConverter;
import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;

/**
 * Note: 地理编码、逆地理编码的数据模型
 */
public final class Geocode implements Parcelable {
    /**
     * The JSON key "formatted_address" lands here; pcode, citycode, areacode, adcode and towncode
     * are mapped the same way below.
     */
    @SerializedName("formatted_address")
    private String address;
    private String province;
    @SerializedName("pcode")
    private String provCode;
    private String city;
    @SerializedName("citycode")
    private String cityCode;
    @SerializedName("areacode")
    private String areaCode;
    private String district;
    @SerializedName("adcode")
    private String adminCode;
    private String township;
    @SerializedName("towncode")
    private String townCode;
    private String street;
    private String number;
    /**
     * Raw coordinate text as received; it is the only source for latLngPoint and the only form
     * that is parceled or printed.
     */
    private String location;
    /**
     * Derived cache, null until getLocation first converts location.
     */
    private LatLngPoint latLngPoint;
    private String level;
    /**
     * Written to the parcel as ints after all fourteen strings.
     */
    private int confidence;
    private int comprehension;

    /**
     * Converts location at most once per successful parse. If LatLngConverter returns null, the
     * cache stays null and the conversion is tried again on the next call.
     */
    public LatLngPoint getLocation() {
        if (latLngPoint == null) {
            latLngPoint = LatLngConverter.toLatLngPoint(location);
        }
        return latLngPoint;
    }

    @Override
    public String toString() {
        // Prints the raw location string, not the cached point, and labels the object "GeoCode".
        return "GeoCode{" +
                "address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", provCode='" + provCode + '\'' +
                ", city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", district='" + district + '\'' +
                ", adminCode='" + adminCode + '\'' +
                ", township='" + township + '\'' +
                ", townCode='" + townCode + '\'' +
                ", street='" + street + '\'' +
                ", number='" + number + '\'' +
                ", location='" + location + '\'' +
                ", level='" + level + '\'' +
                ", confidence=" + confidence +
                ", comprehension=" + comprehension +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero tells the parcel framework that no special objects such as file descriptors are
        // included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with Geocode(Parcel): fourteen strings, then confidence,
        // then comprehension. Reordering one side or adding a field to only one side shifts every
        // later value.
        dest.writeString(this.address);
        dest.writeString(this.province);
        dest.writeString(this.provCode);
        dest.writeString(this.city);
        dest.writeString(this.cityCode);
        dest.writeString(this.areaCode);
        dest.writeString(this.district);
        dest.writeString(this.adminCode);
        dest.writeString(this.township);
        dest.writeString(this.townCode);
        dest.writeString(this.street);
        dest.writeString(this.number);
        dest.writeString(this.location);
        dest.writeString(this.level);
        dest.writeInt(this.confidence);
        dest.writeInt(this.comprehension);
    }

    /**
     * Reads fields back in the same order writeToParcel wrote them. latLngPoint starts null here
     * and is recomputed by getLocation when needed.
     */
    public Geocode(Parcel in) {
        this.address = in.readString();
        this.province = in.readString();
        this.provCode = in.readString();
        this.city = in.readString();
        this.cityCode = in.readString();
        this.areaCode = in.readString();
        this.district = in.readString();
        this.adminCode = in.readString();
        this.township = in.readString();
        this.townCode = in.readString();
        this.street = in.readString();
        this.number = in.readString();
        this.location = in.readString();
        this.level = in.readString();
        this.confidence = in.readInt();
        this.comprehension = in.readInt();
    }

    /**
     * The Parcelable framework looks up this static field to rebuild instances and to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<Geocode> CREATOR = new Parcelable.Creator<Geocode>() {
        @Override
        public Geocode createFromParcel(Parcel source) {
            return new Geocode(source);
        }

        @Override
        public Geocode[] newArray(int size) {
            return new Geocode[size];
        }
    };

    /**
     * The accessors read and write fields directly, with no checks. Location is the exception:
     * getLocation returns the parsed point, and there is no getter for the raw string.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvCode() {
        return provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdminCode() {
        return adminCode;
    }

    public void setAdminCode(String adminCode) {
        this.adminCode = adminCode;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLocation(String location) {
        this.location = location;
        // the cached point belongs to the previous location string
        this.latLngPoint = null;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public int getComprehension() {
        return comprehension;
    }

    public void setComprehension(int comprehension) {
        this.comprehension = comprehension;
    }
}
