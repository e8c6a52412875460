/*
 * Reports device facts: OS release, model and brand straight from Build, a SIM country code that
 * falls back to the default locale's language, and a device ID. The device ID is generated once
 * and kept in the "device_id" SharedPreferences file under "random_id". getDeviceId reads the
 * stored value first, calls the generator only when nothing usable is stored, and writes the new
 * value back so later calls reuse it.
 */
package com.fc.clock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.fc.clock.component.utils.DeviceIdGenerator;

import java.util.Locale;

/**
 * 关于应用所在设备的信息获取工具类
 *
 */
public class DeviceUtils{

    public static String getOsVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel()
    {
        return android.os.Build.MODEL;
    }

    public static String getBrand()
    {
        return android.os.Build.BRAND;
    }

    public static String getSimCountryCode(Context ctx){
        String simCountryIso = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager)(ctx.getSystemService(Context.TELEPHONY_SERVICE));
            if ( telephonyManager != null ){
                // Any exception from the telephony service is swallowed, including one from
                // calling toUpperCase on a null ISO code, so the method falls through to the
                // locale fallback.
                simCountryIso = telephonyManager.getSimCountryIso().toUpperCase();
            }
        }catch (Throwable e){
        }
        // An empty ISO code counts as missing; e.g. with no SIM and an English default locale the
        // result is the lowercase language "en", while a SIM gives an uppercase code such as "US".
        return (simCountryIso == null || simCountryIso.equals(""))?Locale.getDefault().getLanguage():simCountryIso;
    }

    /**
     * 获取设备ID
     * 尚未保存时生成一个，并存放在SharedPreferences里，反复使用。
     * */
    public static String getDeviceId(Context context){
        String deviceId=readStoredDeviceId(context);

        if(context != null){
            // readStoredDeviceId returns the all-zero string as its default, so that value and
            // null both mean nothing has been stored yet.
            if(deviceId==null || deviceId.equals("0000000000000000")){
                try {
                    deviceId = DeviceIdGenerator.generateId(context);
                    // Long.valueOf needs the generated ID to be decimal digits; if parsing fails,
                    // the exception is caught and the generated string is still returned without
                    // being stored.
                    storeDeviceId(context, Long.valueOf(deviceId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return deviceId;
    }

    private static String readStoredDeviceId(Context context){
        if(context==null){
            return null;
        }
        SharedPreferences sharedPreferences=context.getSharedPreferences("device_id",0);
        String deviceId=sharedPreferences.getString("random_id", "0000000000000000");
        return deviceId;
    }

    private static void storeDeviceId(Context context,long deviceId){
        if(context==null){
            return ;
        }
        SharedPreferences sharedPreferences=context.getSharedPreferences("device_id",0);
        sharedPreferences.edit().putString("random_id",String.valueOf(deviceId)).apply();
    }
}
