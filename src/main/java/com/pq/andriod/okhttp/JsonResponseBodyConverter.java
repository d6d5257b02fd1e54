/*
 * Turns a Retrofit response body into a JSONObject. The text is first tried as Base64 gzip through
 * GZipUtil.gunzip, and the raw text is parsed when that yields null. A parse failure becomes an
 * IOException. The cast to T is unchecked, so T must be JSONObject or a supertype.
 */
package com.pq.andriod.okhttp;

import com.pq.andriod.util.GZipUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * Json ResponseBody to T
 */
public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        JSONObject jsonObject = null;
        System.out.println(response);
        String outPutJsonStr=null;
        try {
            outPutJsonStr = GZipUtil.gunzip(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject = new JSONObject(outPutJsonStr!=null?outPutJsonStr:response);
            System.out.println(jsonObject.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return (T) jsonObject;
    }
}
