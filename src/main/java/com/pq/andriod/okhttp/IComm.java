package com.pq.andriod.okhttp;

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

/**
 * With encoded = true, actionName goes into the path as given, so slashes in it are not escaped.
 */
public interface IComm {
    /**
     * post form
     *
     * @return
     */
    @POST("{actionName}")
    Call<JSONObject> postReqParam(@Path(value = "actionName",encoded = true) String actionName, @Query("reqParam") String reqParam);
    /**
     * Same path as postReqParam, but the parameters travel in the request body instead of the
     * reqParam query string.
     */
    @POST("{actionName}")
    Call<JSONObject> postReqParam2(@Path(value = "actionName",encoded = true) String actionName, @Body RequestBody jsonObject);

    /**
     * A fixed relative path with no parameters and no body.
     */
    @POST("DownloadApk")
    Call<JSONObject> checkForUpgrade();

    /**
     * post json body
     *
     * @param body json body
     * @return
     */
    @POST("mTbl/userLoginPostJson.action")
    Call<ResponseBody> userLoginPostJson(@Body RequestBody body);

    /**
     * post path: mTbl/userLogin.action
     *
     * @param body json body
     * @return
     */
    @POST("mTbl/userLogin.action")
    Call<JSONObject> userLoginPost(@Body String body);
    /**
     * post path: mTbl/userLoginPostJson.action
     *
     * @param body json body
     * @return
     */
    @POST("mTbl/userLoginPostJson.action")
    Call<JSONObject> userLoginPostJson(@Body String body);
    /**
     * upload single file
     *
     * @param file
     * @return
     */
    @Multipart
    @POST("{actionName}")
    Call<JSONObject> uploadFile(@Path(value = "actionName",encoded = true) String actionName, @Part MultipartBody.Part file,@Query("reqParam") String reqParam);
 }
