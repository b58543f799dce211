/*
 * Builds a Device once at startup from the Android id, the model name and the first non-loopback
 * IPv4 address, and keeps it for screens to read through getDevice and getDeviceIdBase64. The
 * analytics tracker is one static instance reached through tracker().
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.analytics.Tracker;
import com.zaldavan.helper.Device;
import com.zaldavan.helper.Utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The application: holds this device's id, name and IP, and the one analytics tracker that every
 * screen shares.
 */
public class GlobalApplication extends Application {

    private static final Tracker tracker = new Tracker();

    private Device device;

    @Override
    public void onCreate() {
        super.onCreate();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null the build fingerprint is used as the id, so getDeviceIdBase64
        // still has a value to encode.
        device = new Device(deviceId == null ? Build.FINGERPRINT : deviceId, Build.MODEL, findDeviceIp());
    }

    public static Tracker tracker() {
        return tracker;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * The same Base64 (Base64.DEFAULT) of the device id that the screens build by hand.
     */
    public String getDeviceIdBase64() {
        return Utils.convertToBase64(device.getDeviceId());
    }

    private static String findDeviceIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Four address bytes means IPv4; the first match across all interfaces is
                    // returned.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface has a non-loopback IPv4 address or the enumeration throws.
        return "127.0.0.1";
    }
}
