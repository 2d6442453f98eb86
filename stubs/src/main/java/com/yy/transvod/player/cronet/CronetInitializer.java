package com.yy.transvod.player.cronet;

import android.content.Context;

import com.yy.transvod.player.core.TransVodManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Stand-in for transvod's Cronet network stack (native, not available). initial builds the one
 * HTTP client the engine fetches media with, here OkHttp; host names go through the resolver
 * handed to TransVodManager first and fall back to the system's.
 */
public class CronetInitializer {

    private static volatile OkHttpClient sClient;

    public static void initial(Context context) {
        if (sClient != null) {
            return;
        }
        synchronized (CronetInitializer.class) {
            if (sClient == null) {
                sClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .dns(CronetInitializer::lookup)
                        .build();
            }
        }
    }

    public static OkHttpClient getClient() {
        return sClient;
    }

    private static List<InetAddress> lookup(String host) throws UnknownHostException {
        TransVodManager.HostResolver resolver = TransVodManager.getInstance().getHostResolver();
        String[] ips = resolver != null ? resolver.resolve(host) : null;
        if (ips == null || ips.length == 0) {
            return Dns.SYSTEM.lookup(host);
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : ips) {
            addresses.add(InetAddress.getByName(ip));
        }
        return addresses;
    }
}
