package com.lanvadex.custom.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The server extras TopOn handed each custom-network request, kept as text by unit id (the last request of a unit wins). */
public class AdInfoHolder {
    public static final Map<String, Map<String, String>> infos = new ConcurrentHashMap<>();

    public static void parseAndAdd(Map<String, Object> serviceParams) {
        if (serviceParams == null) return;
        Map<String, String> info = new HashMap<>();
        for (Map.Entry<String, Object> e : serviceParams.entrySet()) {
            info.put(e.getKey(), String.valueOf(e.getValue()));
        }
        infos.put(String.valueOf(serviceParams.get("unit_id")), info);
    }
}
