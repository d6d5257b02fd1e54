/*
 * Gives IComm implementations for the main, default and file base addresses in BaseHTTP.Urls. All
 * three go through create, which parses every response body with JsonResponseBodyConverter.
 */
package com.pq.android.okhttp;

import com.pq.android.webservices.BaseHTTP;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Each call builds its service on the address current at that moment, so saveUrl takes effect at
 * once.
 */
public class BaseRetrofit {

    public static IComm getService() {
        return create(BaseHTTP.Urls.WEB_ROOT_URL);
    }

    public static IComm getDefaultService() {
        return create(BaseHTTP.Urls.WEB_ROOT_DEFAULT_URL);
    }

    public static IComm getFileService() {
        return create(BaseHTTP.Urls.WEB_ROOT_FILE_URL);
    }

    /**
     * A new Retrofit is built on every call and nothing is cached. Retrofit requires the base
     * address to end in a slash, so a value without one makes build throw.
     */
    private static IComm create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // The same converter is used whatever type the IComm method declares; type
                        // and annotations are not consulted.
                        return new JsonResponseBodyConverter<Object>();
                    }
                })
                .build()
                .create(IComm.class);
    }
}
