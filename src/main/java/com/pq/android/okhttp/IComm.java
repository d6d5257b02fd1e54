/*
 * Declares the Retrofit endpoints that OkhttpService calls. Every method is a POST whose result is
 * read as a JSONObject, except one login variant that returns the raw ResponseBody.
 */
package com.pq.android.okhttp;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IComm {
    @POST("DownloadApk")
    Call<JSONObject> checkForUpgrade();

    /**
     * encoded = true puts actionName into the path unescaped, so a value such as
     * "mTbl/userLogin.action" keeps its slash. reqParam travels in the query string, not the body.
     */
    @POST("{actionName}")
    Call<JSONObject> postReqParam(@Path(value = "actionName", encoded = true) String actionName, @Query("reqParam") String reqParam);

    @POST("mTbl/userLogin.action")
    Call<JSONObject> userLoginPost(@Body String reqParam);

    @POST("mTbl/userLoginPostJson.action")
    Call<JSONObject> userLoginPostJson(@Body String reqParam);

    @POST("mTbl/userLoginPostJson.action")
    Call<ResponseBody> userLoginPostJson(@Body RequestBody body);


    @POST("{actionName}")
    Call<JSONObject> postReqParam2(@Path(value = "actionName", encoded = true) String actionName, @Body okhttp3.RequestBody reqParam);

    //文件请求参数
    @Multipart
    @POST("{actionName}")
    Call<JSONObject> uploadFile(@Path(value = "actionName", encoded = true) String actionName, @Part MultipartBody.Part file);

}
