/*
 * Hands out Retrofit service objects, caching one per interface and base URL, and one Retrofit
 * client per base URL. getService returns a dynamic proxy over the combined interface. On each
 * call, the proxy fetches the real service of the method's declaring interface through create and
 * forwards the call to it. The other named getters are shortcuts into create. The device id and
 * token are read at each request, so setting them later affects clients already built.
 */
package com.fc.clock.api;

import com.fc.clock.api.config.ApiKeys;
import com.fc.clock.api.service.ClockService;
import com.fc.clock.api.service.TradeService;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services: Gson for the JSON, RxJava 2 for the answers, and on every request
 * the headers App-Key (ApiKeys.APP_KEY), Device-Id and Access-Token (the signed-in user's token).
 * Each service goes to the BASE_URL of its interface, one client per base URL, unless the system
 * property clock.api.baseUrl is set when the client is built: then every service goes there.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "clock.api.baseUrl";

    public static final String HEADER_APP_KEY = "App-Key";
    public static final String HEADER_DEVICE_ID = "Device-Id";
    public static final String HEADER_ACCESS_TOKEN = "Access-Token";

    /**
     * getService() is called for the methods of both interfaces; each method still goes to the
     * host of the interface that declares it.
     */
    public interface ApiService extends ClockService, TradeService {
    }

    private static final Map<String, Retrofit> clients = new HashMap<>();
    private static final Map<String, Object> services = new HashMap<>();
    private static ApiService apiService;
    private static volatile String deviceId;
    private static volatile String token;

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void setToken(String userToken) {
        token = userToken;
    }

    /**
     * Built lazily under the class lock, the same lock the static synchronized create holds, so
     * concurrent first calls still make a single proxy.
     */
    public static ApiService getService() {
        synchronized (ApiClient.class) {
            if (apiService == null) {
                apiService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                        new Class<?>[]{ApiService.class}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (method.getDeclaringClass() == Object.class) {
                                    // Object's own methods, such as toString and hashCode, run on
                                    // the handler, so they never reach a Retrofit service.
                                    return method.invoke(this, args);
                                }
                                try {
                                    // create is called on every invocation, so a base URL set
                                    // through the property after the proxy was made still takes
                                    // effect.
                                    return method.invoke(create(method.getDeclaringClass()), args);
                                } catch (InvocationTargetException e) {
                                    // Unwraps the reflection wrapper so callers see the service's
                                    // own exception rather than InvocationTargetException.
                                    throw e.getCause();
                                }
                            }
                        });
            }
            return apiService;
        }
    }

    public static ClockService getApiService() {
        return create(ClockService.class);
    }

    public static ClockService getApi() {
        return create(ClockService.class);
    }

    public static ClockService getInstance() {
        return create(ClockService.class);
    }

    public static ClockService getIdiomApi() {
        return create(ClockService.class);
    }

    public static ClockService getRewardService() {
        return create(ClockService.class);
    }

    public static TradeService getCoinApi() {
        return create(TradeService.class);
    }

    public static TradeService getTaskApiService() {
        return create(TradeService.class);
    }

    /**
     * The service for any interface of api.service, at the base URL in force now.
     */
    public static synchronized <T> T create(Class<T> service) {
        String baseUrl = baseUrlOf(service);
        // Keyed by interface and URL: ClockService at its own BASE_URL has one entry, and setting
        // the property later adds a second entry instead of replacing the first.
        String key = service.getName() + "@" + baseUrl;
        Object created = services.get(key);
        if (created == null) {
            created = client(baseUrl).create(service);
            services.put(key, created);
        }
        return service.cast(created);
    }

    private static String baseUrlOf(Class<?> service) {
        // The property wins over the interface's BASE_URL field, which must be a public static
        // String read by reflection; without either, the call fails with IllegalStateException.
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            try {
                url = (String) service.getField("BASE_URL").get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(service.getName() + " has no BASE_URL; set " + BASE_URL_PROPERTY, e);
            }
        }
        // Retrofit refuses a base URL whose path lacks a trailing slash, so one is added: a value
        // ending in "/v1" becomes "/v1/".
        return url.endsWith("/") ? url : url + "/";
    }

    private static Retrofit client(String baseUrl) {
        // This plain HashMap is reached only from the synchronized create, which guards it.
        Retrofit retrofit = clients.get(baseUrl);
        if (retrofit == null) {
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // header replaces any value of the same name the request already had.
                            Request.Builder request = chain.request().newBuilder()
                                    .header(HEADER_APP_KEY, ApiKeys.APP_KEY);
                            // Read at every request from the volatile fields, so a new token
                            // applies to calls made after setToken without rebuilding the client;
                            // while a field is null its header is left off.
                            if (deviceId != null) {
                                request.header(HEADER_DEVICE_ID, deviceId);
                            }
                            if (token != null) {
                                request.header(HEADER_ACCESS_TOKEN, token);
                            }
                            return chain.proceed(request.build());
                        }
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            clients.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
