package app.placeholder;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

import ads.model.AdBaseInfo;
import ads.model.AdConversionInfo;
import ads.model.AdMaterialInfo;

/**
 * Room type converters of the arrow_ad database (ArrowADDatabase's @TypeConverters): the custom
 * ad's nested objects are stored as Gson JSON text, null as NULL. The hand-kept AdDao_Impl does
 * the same conversions inline.
 */
public class PlaceholderHolder {

    @TypeConverter
    public static String fromADBaseInfo(AdBaseInfo info) {
        return info == null ? null : new Gson().toJson(info);
    }

    @TypeConverter
    public static AdBaseInfo toADBaseInfo(String json) {
        return json == null ? null : new Gson().fromJson(json, AdBaseInfo.class);
    }

    @TypeConverter
    public static String fromADConversionInfo(AdConversionInfo info) {
        return info == null ? null : new Gson().toJson(info);
    }

    @TypeConverter
    public static AdConversionInfo toADConversionInfo(String json) {
        return json == null ? null : new Gson().fromJson(json, AdConversionInfo.class);
    }

    @TypeConverter
    public static String fromADMaterialInfo(AdMaterialInfo info) {
        return info == null ? null : new Gson().toJson(info);
    }

    @TypeConverter
    public static AdMaterialInfo toADMaterialInfo(String json) {
        return json == null ? null : new Gson().fromJson(json, AdMaterialInfo.class);
    }
}
