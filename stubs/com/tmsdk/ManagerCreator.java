// Stand-in for Tencent TMSDK (com.tmsdk, not served by any registry): no network; coin tasks live in memory, the ad manager hands back one local ad.
package com.tmsdk;

import java.util.HashMap;
import java.util.Map;

/** Hands out one manager of each class. */
public class ManagerCreator {

    private static final Map<Class<?>, Object> MANAGERS = new HashMap<>();

    public static synchronized <T> T getManager(Class<T> type) {
        Object manager = MANAGERS.get(type);
        if (manager == null) {
            try {
                manager = type.newInstance();
            } catch (Exception e) {
                return null;
            }
            MANAGERS.put(type, manager);
        }
        return type.cast(manager);
    }
}
