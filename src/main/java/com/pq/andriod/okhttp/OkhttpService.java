/*
 * Static entry points that take the IComm service from BaseRetrofit and enqueue an asynchronous
 * call, so results reach the caller only through the given Callback. enqueuegzip sends the JSON
 * gzip-compressed and Base64-encoded as an octet-stream body, and enqueue sends it as the reqParam
 * query value. uploadFile sends a multipart file part plus reqParam, and checkForUpgrade posts
 * with no arguments. Exceptions thrown while building or enqueuing are printed and never reach the
 * callback.
 */
package com.pq.andriod.okhttp;

import com.pq.andriod.util.GZipUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class OkhttpService {

    public static void enqueuegzip(String actionName, String jsonString, Callback<JSONObject> callBack){
        IComm commhttp = BaseRetrofit.getService();
        GZipUtil.gzip(jsonString);
        System.out.println(GZipUtil.gzip(jsonString));
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), GZipUtil.gzip(jsonString));
            final Call<JSONObject> call = commhttp.postReqParam2(actionName, body);
            call.enqueue(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enqueue(String actionName, String jsonString, Callback<JSONObject> callBack){
        IComm commhttp = BaseRetrofit.getService();
        System.out.println(GZipUtil.gzip(jsonString));
        try {
            final Call<JSONObject> call = commhttp.postReqParam(actionName, jsonString);
            call.enqueue(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  public static void uploadFile(String actionName, String jsonString,File file,Callback<JSONObject> callBack) {
        IComm commhttp = BaseRetrofit.getService();
        try {
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            file);
            // The part uses the form field name "file" and the local file's name as its filename
            // in the multipart Content-Disposition.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);

            // The JSON still travels as the reqParam query parameter, beside the multipart body.
            final Call<JSONObject> call = commhttp.uploadFile(actionName,body,jsonString);
            call.enqueue(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkForUpgrade(Callback<JSONObject> callBack) {
        IComm commhttp = BaseRetrofit.getService();
        try {
            final Call<JSONObject> call = commhttp.checkForUpgrade();
            call.enqueue(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
