/*
 * Static entry points that build a request, pick one of three service instances from BaseRetrofit
 * and enqueue the call, so the callback runs asynchronously. Exceptions thrown while building or
 * enqueuing are printed and swallowed, and in that case the callback is never invoked. Network and
 * conversion failures after enqueuing reach the callback's onFailure instead.
 */
package com.pq.android.okhttp;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 服务类
 */
public class OkhttpService {

    /**
     * Sends jsonString as an application/json request body to actionName through the getService
     * instance.
     */
    public static void enqueuegzip(String actionName, String jsonString, Callback<JSONObject> callback) {
        IComm commhttp = BaseRetrofit.getService();
        try {
            okhttp3.RequestBody requestFile = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonString);
            Call<JSONObject> call = commhttp.postReqParam2(actionName, requestFile);
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request as enqueuegzip, but through the getDefaultService instance.
     */
    public static void defaultEnqueuegzip(String actionName, String jsonString, Callback<JSONObject> callback) {
        IComm commhttp = BaseRetrofit.getDefaultService();
        System.out.println("===================defaultEnqueuegzip+++++++++++++");
        try {
            okhttp3.RequestBody requestFile = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonString);
            Call<JSONObject> call = commhttp.postReqParam2(actionName, requestFile);
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends jsonString as the reqParam query parameter with no body, so the whole payload ends up
     * in the URL.
     */
    public static void enqueue(String actionName, String jsonString, Callback<JSONObject> callback) {
        IComm commhttp = BaseRetrofit.getService();
        try {
            Call<JSONObject> call = commhttp.postReqParam(actionName, jsonString);
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads file as the multipart part named "file", labelled with the file's own name, through
     * the getFileService instance.
     */
    public static void uploadFile(String actionName, String jsonString, File file, Callback<JSONObject> callback) {
        IComm commhttp = BaseRetrofit.getFileService();
        try {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("aa", 2222);
            RequestBody.create(MediaType.parse("application/json"), jsonObject2.toString());
            Call<JSONObject> call = commhttp.uploadFile(actionName, body);
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the DownloadApk endpoint for upgrade information. The request carries no body or
     * parameters.
     */
    public static void checkForUpgrade(Callback<JSONObject> callback) {
        IComm commhttp = BaseRetrofit.getService();
        try {
            Call<JSONObject> call = commhttp.checkForUpgrade();
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
