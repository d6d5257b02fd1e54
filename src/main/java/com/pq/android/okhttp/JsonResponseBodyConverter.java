/*
 * Parses each response body into a JSONObject, printing both the raw and the parsed text to
 * standard output.
 */
package com.pq.android.okhttp;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        System.out.println(response);
        JSONObject object = null;
        try {
            object = new JSONObject(response);
            System.out.println(object.toString());
            // The cast is unchecked, so T must be JSONObject or a supertype of it. Malformed JSON
            // is rethrown as an IOException.
            return (T) object;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
