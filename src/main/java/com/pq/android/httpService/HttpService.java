/*
 * Exposes native operations to the Cordova web layer: execute maps an action name to a private
 * handler, and every dispatched branch first parses args[0] as JSON text into an object. Some
 * handlers send the request body over HTTP through OkhttpService or HttpRequestService and pass
 * the reply back to the CallbackContext. Others read and write local tables through the DAO
 * session from MyApplication, and the rest copy or delete image files under
 * BaseHTTP.Urls.IMG_FILE_PATH, named from a uuid plus a 1-based index. The static URL fields in
 * BaseHTTP.Urls are shared state: saveUrl overwrites them, and getRootHttpUrl and saveData read
 * them. Replies reach the script side as JSON strings or objects, mostly carrying code 1/0 or
 * success true/false.
 */
package com.pq.android.httpService;

import android.content.Intent;
import android.net.Uri;

import com.pq.android.common.DataSyncService;
import com.pq.android.common.JsonResponseHandler;
import com.pq.android.common.MyApplication;
import com.pq.android.db.model.CompanyPost;
import com.pq.android.db.model.CompanyPostDao;
import com.pq.android.db.model.HiddenInfo;
import com.pq.android.db.model.HiddenInfoDao;
import com.pq.android.db.model.LoginInfo;
import com.pq.android.db.model.SysDict;
import com.pq.android.db.model.SysSyncInfo;
import com.pq.android.db.model.SystemSetKey;
import com.pq.android.okhttp.OkhttpService;
import com.pq.android.util.DateTimeUI;
import com.pq.android.util.RandomGUID;
import com.pq.android.webservices.BaseHTTP;
import com.pq.android.webservices.HttpRequestService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Declares no fields of its own, so handlers share state only through stored rows, image files and
 * the static BaseHTTP.Urls fields.
 */
public class HttpService extends CordovaPlugin {

    /**
     * Returns false for an unknown action, which Cordova reports as an invalid action. A known
     * action returns true at once, while the network handlers answer later from their callbacks. A
     * malformed args[0], or a JSONException thrown by a handler declared to throw one, propagates
     * out of execute before that handler replies.
     */
    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean result = true;

        if(action.equals("postDefault")) {
            // Every branch reads args[0] as a string and parses it, so the script must pass one
            // serialized JSON object as the first argument.
            JSONObject json=new JSONObject(args.getString(0));
            postDefault(json,callbackContext);
        }
        else if(action.equals("post")) {
            JSONObject json=new JSONObject(args.getString(0));
            post(json,callbackContext);
        }
        else if(action.equals("fileUpload")) {
            JSONObject json=new JSONObject(args.getString(0));
            fileUpload(json,callbackContext);
        }
        else if(action.equals("checkForUpgrade")) {
            JSONObject json=new JSONObject(args.getString(0));
            checkForUpgrade(json,callbackContext);
        }
        else if(action.equals("getRootHttpUrl")) {
            JSONObject json=new JSONObject(args.getString(0));
            getRootHttpUrl(json,callbackContext);
        }
        else if(action.equals("saveData")) {
            JSONObject json=new JSONObject(args.getString(0));
            saveData(json,callbackContext);
        }
        else if(action.equals("uuId")) {
            JSONObject json=new JSONObject(args.getString(0));
            getUUId(json,callbackContext);
        }
        else if(action.equals("moveFile")) {
            JSONObject json=new JSONObject(args.getString(0));
            moveFile(json,callbackContext);
        }
        else if(action.equals("saveSysDict")) {
            JSONObject json=new JSONObject(args.getString(0));
            saveSysDict(json,callbackContext);
        }
        else if(action.equals("getSysDictList")) {
            JSONObject json=new JSONObject(args.getString(0));
            getSysDictList(json,callbackContext);
        }
        else if(action.equals("getSystemSetKeyInfo")) {
            JSONObject json=new JSONObject(args.getString(0));
            getSystemSetKeyInfo(json,callbackContext);
        }
        else if(action.equals("saveCompanyPost")) {
            JSONObject json=new JSONObject(args.getString(0));
            saveCompanyPost(json,callbackContext);
        }
        else if(action.equals("getCompanyPostList")) {
            JSONObject json=new JSONObject(args.getString(0));
            getCompanyPostList(json,callbackContext);
        }
        else if(action.equals("getCompanyPostListByParentId")) {
            JSONObject json=new JSONObject(args.getString(0));
            getCompanyPostListByParentId(json,callbackContext);
        }
        else if(action.equals("saveLoginInfo")) {
            JSONObject json=new JSONObject(args.getString(0));
            saveLoginInfo(json,callbackContext);
        }
        else if(action.equals("getLoginInfo")) {
            JSONObject json=new JSONObject(args.getString(0));
            getLoginInfo(json,callbackContext);
        }
        else if(action.equals("deleteLoginInfo")) {
            JSONObject json=new JSONObject(args.getString(0));
            deleteLoginInfo(json,callbackContext);
        }
        else if(action.equals("saveUrl")) {
            JSONObject json=new JSONObject(args.getString(0));
            saveUrl(json,callbackContext);
        }
        else if(action.equals("findUrl")) {
            JSONObject json=new JSONObject(args.getString(0));
            findUrl(json,callbackContext);
        }
        else if(action.equals("saveHidden")) {
            JSONObject json=new JSONObject(args.getString(0));
            saveHidden(json,callbackContext);
        }
        else if(action.equals("updateHidden")) {
            JSONObject json=new JSONObject(args.getString(0));
            updateHidden(json,callbackContext);
        }
        else if(action.equals("delHidden")) {
            JSONObject json=new JSONObject(args.getString(0));
            delHidden(json,callbackContext);
        }
        else if(action.equals("getHiddenInfo")) {
            JSONObject json=new JSONObject(args.getString(0));
            getHiddenInfo(json,callbackContext);
        }
        else if(action.equals("moveFileAfterDel")) {
            JSONObject json=new JSONObject(args.getString(0));
            moveFileAfterDel(json,callbackContext);
        }
        else {
            // Any name not matched above ends here; the matching uses equals, so names are
            // case-sensitive.
            result = false;
        }
        return result;
    }

    /**
     * gzip压缩
     */
    private void postDefault(JSONObject json, final CallbackContext callbackContext) throws JSONException {
        // The action field selects the endpoint and is removed before serialization, so it is
        // never sent in the body. For example, {"action":"a/b","id":3} sends {"id":3} to a/b. The
        // caller's JSONObject is changed in place.
        System.out.println(json.toString());
        String action=json.getString("action");
        json.remove("action");
        OkhttpService.defaultEnqueuegzip(action, json.toString(), new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A reply with no body (an error status, or 204) still goes to the success callback,
                // with an empty string instead of an object; one that is not JSON goes to
                // onFailure. Script callers must handle both shapes.
                if(response.body()!=null) {
                    callbackContext.success(response.body());
                }else {
                    callbackContext.success("");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // A transport failure reaches the script through error as a JSON string with code
                // 0 and a fixed message asking the user to check the network; the Throwable itself
                // is not passed on.
                JSONObject errorJson=new JSONObject();
                try {
                    errorJson.put("code",0);
                    errorJson.put("msg","请检查你的网络，是否连接正常。");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.error(errorJson.toString());
            }
        });
    }

    /**
     * Follows the same flow as postDefault but sends through OkhttpService.enqueuegzip rather than
     * defaultEnqueuegzip. It also logs the request, the response and any failure stack trace.
     */
    private void post(JSONObject json, final CallbackContext callbackContext) throws JSONException {
        System.out.println("进来post=======================================");
        System.out.println(json.toString());
        String action=json.getString("action");
        json.remove("action");
        OkhttpService.enqueuegzip(action, json.toString(), new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                System.out.println("response的body方法返回ResponseBody对象");
                System.out.println(response);
                // As in postDefault, a null body is answered through success with an empty string,
                // so the script receives either an object or "".
                if(response.body()!=null) {
                    callbackContext.success(response.body());
                }else {
                    callbackContext.success("");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                t.printStackTrace();
                JSONObject errorJson=new JSONObject();
                try {
                    errorJson.put("code",0);
                    errorJson.put("msg","请检查你的网络，是否连接正常。");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.error(errorJson.toString());
            }
        });
    }

    /**
     * Queues the whole request as one SysSyncInfo row, whose value is the full JSON text
     * (including dbId) and whose primary is dbId. It then starts DataSyncService and replies with
     * success true and the number of queued rows.
     */
    private void saveData(JSONObject json, final CallbackContext callbackContext){
        JSONObject jsonObject=new JSONObject();
        try {
            SysSyncInfo sysSyncInfo=new SysSyncInfo();
            sysSyncInfo.setSyncValue(json.toString());
            // A missing dbId throws before the insert, so nothing is queued and the reply carries
            // code 0.
            sysSyncInfo.setSyncPrimary(json.getString("dbId"));
            MyApplication.getDaoSession().getSysSyncInfoDao().insert(sysSyncInfo);
            System.out.println("webUrl--------------------------------------"+ BaseHTTP.Urls.WEB_ROOT_URL);
            System.out.println("fileUrl--------------------------------------"+BaseHTTP.Urls.WEB_ROOT_FILE_URL);
            System.out.println("webUrl--------------------------------------"+BaseHTTP.Urls.WEB_ROOT_DEFAULT_URL);
            System.out.println("后台待同步数量：：：：：：：：：：：：：： "+MyApplication.getDaoSession().getSysSyncInfoDao().queryBuilder().list().size());
            // Started after the insert so the service can see the new row. startService on a
            // running service delivers another start request and does not create a second
            // instance.
            cordova.getActivity().startService(new Intent(cordova.getActivity(), DataSyncService.class));
            jsonObject.put("success",true);
            // The queue size is read again here, after the service start, rather than reusing the
            // value logged above.
            jsonObject.put("后台待同步数量",MyApplication.getDaoSession().getSysSyncInfoDao().queryBuilder().list().size());
            callbackContext.success(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("code",0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // A failure is still sent through success. It can only be told apart by code 0 and the
            // missing success key, so callers must inspect the body.
            callbackContext.success(jsonObject);
        }
    }

    /**
     * 文件上传
     */
    private void fileUpload(JSONObject json,final CallbackContext callbackContext){
        // Passes action, fileName and the full JSON text to HttpRequestService.fileUpload. The
        // server's JSON is passed back on success, while any HTTP failure yields a fixed error
        // string with no status. A missing action or fileName throws here, and the exception
        // message goes to error.
        try {
            HttpRequestService.fileUpload(json.getString("action"),json.getString("fileName"),json.toString(), new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseBody) {
                    callbackContext.success(responseBody);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    callbackContext.error("Expected one non-empty string argument.");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * 检测是否需要升级
     */
    private void checkForUpgrade(JSONObject json,final CallbackContext callbackContext){
        try {
            // Hands the CallbackContext itself to HttpRequestService.checkForUpgrade, which is
            // then responsible for answering; the json argument is not read. If that call throws,
            // the exception is only logged and no reply is sent from here.
            HttpRequestService.checkForUpgrade(cordova.getActivity(),callbackContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取url
     */
    private void getRootHttpUrl(JSONObject json,final CallbackContext callbackContext) throws JSONException {
        // Reports the in-memory default and file root URLs, which saveUrl may have replaced during
        // this process; WEB_ROOT_URL is not included.
        Map<String, Object> searchMap=new HashMap<>();
        try {
            searchMap.put("webDefUrl", BaseHTTP.Urls.WEB_ROOT_DEFAULT_URL);
            searchMap.put("webFileUrl", BaseHTTP.Urls.WEB_ROOT_FILE_URL);
            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用百度地图
     */
    private void mapNavigation(JSONObject json, final CallbackContext callbackContext) throws JSONException {
        // Builds a map app direction URI from the current coordinates to the report coordinates,
        // with reportAddress as the destination name and driving mode, and launches it with
        // request code 0. Success is sent right after the launch, not when the activity returns.
        // If a field is missing or no app handles the URI, the thrown exception becomes the
        // install-the-map-app error.
        try {
            String reportLat=json.getString("reportLat");
            String reportLon=json.getString("reportLon");
            String reportAddress=json.getString("reportAddress");
            String currentLat=json.getString("currentLat");
            String currentLon=json.getString("currentLon");
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?region=zhuhai&origin="+currentLat+","+currentLon+"&destination="+reportLat+","+reportLon+"|name:"+reportAddress+"&mode=driving"));
            cordova.startActivityForResult(this, intent, 0);
            callbackContext.success("success");
        } catch (Exception e) {
            callbackContext.error("请安装百度地图");
        }
    }

    /**
     * 获取UUId
     */
    private void getUUId(JSONObject json,final CallbackContext callbackContext) throws JSONException {
        // Ignores its input and answers with a new id from RandomGUID.getDatetUUID, the same
        // generator saveHidden uses for row ids.
        callbackContext.success(RandomGUID.getDatetUUID());
    }


    /**
     * 移动文件
     */
    private void moveFile(JSONObject json, final CallbackContext callbackContext) throws JSONException {
        // Copies each image in imgs from an app cache directory into IMG_FILE_PATH and renames
        // them in list order. For example, uuId abc with two images produces abc-1.jpg and
        // abc-2.jpg.
        JSONArray imgs=json.getJSONArray("imgs");
        //获取uuid
        String uuId=json.getString("uuId");
        // The uuId is checked before any file is touched, so that each target name stays a single
        // name directly inside IMG_FILE_PATH.
        if (!isPlainFileName(uuId)) {
            callbackContext.error("error");
            return;
        }
        // Targets are built by string concatenation, so IMG_FILE_PATH must end with a separator.
        String endPath = BaseHTTP.Urls.IMG_FILE_PATH;
        for(int i=0;i<imgs.length();i++) {
            //获取源文件路径
            JSONObject imgObj = (JSONObject) imgs.get(i);
            String path=imgObj.getString("origPath");
            //source_type
            int type=imgObj.getInt("type");

            // Only the part after the last '/' of origPath is kept, and the directory comes from
            // type. For example, /x/y/p.jpg with type 1 reads cacheDir/p.jpg; a path without '/'
            // is used whole.
            String fileName=path.substring(path.lastIndexOf("/")+1,path.length());
            String uuidName=uuId+"-"+(i+1)+".jpg";
            //复制文件
            File filePath;
            // type 1 selects the internal cache directory; any other value, including 0 or 2,
            // selects the external cache directory.
            if(type == 1){
                filePath = cordova.getActivity().getCacheDir();
            }else{
                filePath = cordova.getActivity().getExternalCacheDir();
            }
            File startFile = new File(filePath, fileName);
            File endFile = new File(endPath + uuidName);
            // try-with-resources closes both streams whether the copy finishes or throws.
            try (FileInputStream src = new FileInputStream(startFile);
                 FileOutputStream out = new FileOutputStream(endFile)) {
                // Copies in 5 KB chunks; writing only len bytes keeps the last partial chunk from
                // adding stale bytes.
                byte[] b = new byte[5*1024];
                int len;
                while ((len = src.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.flush();
                out.close();
                src.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The first failing copy ends the loop with error; images copied for earlier
                // indexes stay in IMG_FILE_PATH.
                callbackContext.error("error");
                return;
            }
        }
        callbackContext.success("success");
    }

    /**
     * 保存syssdict列表
     */
    private void saveSysDict(JSONObject json, final CallbackContext callbackContext){
        // Upserts each value of the datas object as a SysDict, ignoring the object's keys, then
        // records syncTime under the sysDict SystemSetKey. A failure midway leaves the rows
        // already written in place, since nothing here removes them, and leaves the stored sync
        // time unchanged.
        String syncTime="";
        try {
            syncTime = json.getString("syncTime");
            //syssdict列表
            JSONObject eachJson = json.getJSONObject("datas");
            Iterator<String> iterator = eachJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString gives the entry's JSON text, which fastjson maps onto SysDict fields
                // by name.
                SysDict sysDict= com.alibaba.fastjson.JSONObject.parseObject(eachJson.getString(key), SysDict.class);
                MyApplication.getDaoSession().getSysDictDao().insertOrReplace(sysDict);
            }

            // Written only after every row succeeded; getSystemSetKeyInfo with keyId sysDict reads
            // this row back.
            SystemSetKey setKey=new SystemSetKey("sysDict",syncTime,syncTime,"","");
            MyApplication.getDaoSession().getSystemSetKeyDao().insertOrReplace(setKey);
            callbackContext.success("success");
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("error");
        }
    }

    /**
     * 获取syssdict列表
     */
    private void getSysDictList(JSONObject json, final CallbackContext callbackContext){
        // Returns every stored SysDict with code 1. On a read failure the same shape goes through
        // error with code 0 and an empty list, so the script can parse both paths the same way.
        Map<String, Object> searchMap=new HashMap<>();
        try {
            List<SysDict> sysDictList = MyApplication.getDaoSession().getSysDictDao().queryBuilder().list();
            searchMap.put("code", 1);
            searchMap.put("sysDictList", sysDictList);
            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                searchMap.put("code", 0);
                searchMap.put("sysDictList", new ArrayList<SysDict>());
                callbackContext.error(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * 获取SystemSetKey信息
     */
    private void getSystemSetKeyInfo(JSONObject json, final CallbackContext callbackContext){
        // Loads one SystemSetKey by keyId, such as sysDict or companyPost written by the save
        // handlers, or webUrl written by saveUrl. Whatever load returns is serialized with code 1;
        // only an exception produces code 0 and an empty SystemSetKey.
        Map<String, Object> searchMap=new HashMap<>();
        try {
            String keyId=json.getString("keyId");
            SystemSetKey systemSetKey = MyApplication.getDaoSession().getSystemSetKeyDao().load(keyId);
            searchMap.put("code", 1);
            searchMap.put("systemSetKey", systemSetKey);
            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                searchMap.put("code", 0);
                searchMap.put("systemSetKey", new SystemSetKey());
                callbackContext.error(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * 保存办公岗位
     */
    private void saveCompanyPost(JSONObject json, final CallbackContext callbackContext){
        // Upserts each element of datas as a CompanyPost, then stamps the single companyPost
        // SystemSetKey with syncTime and companyId. Because there is only one such key, saving
        // posts for a second company replaces the first company's time and id.
        String syncTime="";
        try {
            syncTime = json.getString("syncTime");
            String companyId = json.getString("companyId");
            JSONArray companyPostList=json.getJSONArray("datas");
            for(int i=0;i<companyPostList.length();i++){
                // get(i).toString() turns each array element back into JSON text for fastjson.
                CompanyPost companyPost= com.alibaba.fastjson.JSONObject.parseObject(companyPostList.get(i).toString(), CompanyPost.class);
                MyApplication.getDaoSession().getCompanyPostDao().insertOrReplace(companyPost);
            }
            // Written only after all posts are saved, so a failed batch keeps the previous sync
            // time and company.
            SystemSetKey setKey=new SystemSetKey("companyPost",syncTime,syncTime,companyId,"");
            MyApplication.getDaoSession().getSystemSetKeyDao().insertOrReplace(setKey);
            callbackContext.success("success");
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("error");
        }
    }

    /**
     * 获取companyPost列表
     */
    private void getCompanyPostList(JSONObject json, final CallbackContext callbackContext){
        // Matches the CompanyId column against the request's companyId; the handler below reads
        // the same field but matches ParentId.
        Map<String, Object> searchMap=new HashMap<>();
        try {
            String companyId=json.getString("companyId");
            List<CompanyPost> companyPostList = MyApplication.getDaoSession().getCompanyPostDao().queryBuilder().where(CompanyPostDao.Properties.CompanyId.eq(companyId)).list();
            searchMap.put("code", 1);
            searchMap.put("companyPostList", companyPostList);
            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        } catch (Exception e) {
            e.printStackTrace();
            searchMap.put("code", 0);
            searchMap.put("companyPostList", new ArrayList<CompanyPost>());
            callbackContext.error(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        }
    }

    /**
     * 获取companyPost列表
     */
    private void getCompanyPostListByParentId(JSONObject json, final CallbackContext callbackContext){
        // The value sent as companyId is compared with the ParentId column, so this returns the
        // posts whose parent id equals it.
        Map<String, Object> searchMap=new HashMap<>();
        try {
            String companyId=json.getString("companyId");
            List<CompanyPost> companyPostList = MyApplication.getDaoSession().getCompanyPostDao().queryBuilder().where(CompanyPostDao.Properties.ParentId.eq(companyId)).list();
            searchMap.put("code", 1);
            searchMap.put("companyPostList", companyPostList);
            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        } catch (Exception e) {
            e.printStackTrace();
            searchMap.put("code", 0);
            searchMap.put("companyPostList", new ArrayList<CompanyPost>());
            callbackContext.error(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        }
    }

    /**
     * 保存用户信息
     */
    private void saveLoginInfo(JSONObject json, final CallbackContext callbackContext){
        // Empties the LoginInfo table before inserting, so at most one record remains and
        // getLoginInfo's first row is this one. If parsing throws after deleteAll, the table stays
        // empty and the reply has code 0.
        Map<String, Object> searchMap=new HashMap<>();
        try {
            MyApplication.getDaoSession().getLoginInfoDao().deleteAll();
            LoginInfo loginInfo= com.alibaba.fastjson.JSONObject.parseObject(json.toString(),LoginInfo.class);
            MyApplication.getDaoSession().getLoginInfoDao().insertOrReplace(loginInfo);
            searchMap.put("code", 1);
            searchMap.put("loginInfo", loginInfo);
            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        } catch (Exception e) {
            e.printStackTrace();
            searchMap.put("code", 0);
            searchMap.put("loginInfo", new LoginInfo());
            callbackContext.error(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        }
    }

    /**
     * 获取用户信息
     */
    private void getLoginInfo(JSONObject json, final CallbackContext callbackContext){
        // Sends code 1 together with the first stored LoginInfo. Because saveLoginInfo keeps a
        // single row, that row is normally the only one.
        Map<String, Object> searchMap=new HashMap<>();
        try {
            List<LoginInfo> loginInfoList = MyApplication.getDaoSession().getLoginInfoDao().loadAll();
            searchMap.put("code", 1);
            if (loginInfoList.size() >0 ) {
                LoginInfo loginInfo=loginInfoList.get(0);
                searchMap.put("loginInfo", loginInfo);
            }else{
                // With no stored row the value is the four-letter string null, which fastjson
                // writes in quotes, not as JSON null; the script must compare against the text.
                searchMap.put("loginInfo", "null");
            }

            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        } catch (Exception e) {
            e.printStackTrace();
            searchMap.put("code", 0);
            searchMap.put("loginInfo", new LoginInfo());
            callbackContext.error(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        }
    }

    /**
     * 删除用户信息
     */
    private void deleteLoginInfo(JSONObject json, final CallbackContext callbackContext){
        try {
            // Removes the LoginInfo whose primary key equals userId; the reply is the string
            // success or the string false.
            String userId=json.getString("userId");
            MyApplication.getDaoSession().getLoginInfoDao().deleteByKey(userId);
            callbackContext.success("success");
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("false");
        }
    }

    /**
     * 保存url
     */
    private void saveUrl(JSONObject json, final CallbackContext callbackContext){
        // Persists the three URLs under fixed keys for findUrl, then copies them into the static
        // BaseHTTP.Urls fields, so later requests in this process use them at once.
        try {
            // All three getString calls run before any write, so a missing key leaves both the
            // table and the static fields unchanged.
            SystemSetKey webUrlKey=new SystemSetKey("webUrl",json.getString("webUrl"));
            SystemSetKey fileUrlKey=new SystemSetKey("fileUrl",json.getString("fileUrl"));
            SystemSetKey phoneUrlKey=new SystemSetKey("phoneUrl",json.getString("phoneUrl"));
            MyApplication.getDaoSession().getSystemSetKeyDao().insertOrReplace(webUrlKey);
            MyApplication.getDaoSession().getSystemSetKeyDao().insertOrReplace(fileUrlKey);
            MyApplication.getDaoSession().getSystemSetKeyDao().insertOrReplace(phoneUrlKey);

            // The names cross over: phoneUrl becomes WEB_ROOT_URL, fileUrl becomes
            // WEB_ROOT_FILE_URL and webUrl becomes WEB_ROOT_DEFAULT_URL.
            BaseHTTP.Urls.WEB_ROOT_URL=json.getString("phoneUrl");
            BaseHTTP.Urls.WEB_ROOT_FILE_URL=json.getString("fileUrl");
            BaseHTTP.Urls.WEB_ROOT_DEFAULT_URL=json.getString("webUrl");
            Map<String, Object> searchMap=new HashMap<>();
            searchMap.put("webUrlKey", json.getString("webUrl"));
            searchMap.put("fileUrlKey", json.getString("fileUrl"));
            searchMap.put("phoneUrlKey", json.getString("phoneUrl"));
            System.out.println("webUrl--------------------------------------"+ BaseHTTP.Urls.WEB_ROOT_URL);
            System.out.println("fileUrl--------------------------------------"+ BaseHTTP.Urls.WEB_ROOT_FILE_URL);
            System.out.println("webUrl--------------------------------------"+ BaseHTTP.Urls.WEB_ROOT_DEFAULT_URL);
            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("false");
        }
    }

    /**
     * 获取url
     */
    private void findUrl(JSONObject json, final CallbackContext callbackContext){
        // Reads back the three keys saveUrl stores, returning each stored URL under the same map
        // keys saveUrl replies with. Any exception while loading or reading them answers error
        // with the string false.
        try {
            Map<String, Object> searchMap=new HashMap<>();
            SystemSetKey webUrlKey=MyApplication.getDaoSession().getSystemSetKeyDao().load("webUrl");
            SystemSetKey fileUrlKey=MyApplication.getDaoSession().getSystemSetKeyDao().load("fileUrl");
            SystemSetKey phoneUrlKey=MyApplication.getDaoSession().getSystemSetKeyDao().load("phoneUrl");
            searchMap.put("webUrlKey",webUrlKey.getUrl());
            searchMap.put("fileUrlKey",fileUrlKey.getUrl());
            searchMap.put("phoneUrlKey",phoneUrlKey.getUrl());
            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("false");
        }
    }

    /**
     * Creates a HiddenInfo row with a fresh id, the caller's parentId and the current time, and
     * stores the request JSON as its body.
     */
    private void saveHidden(JSONObject json, final CallbackContext callbackContext){
        JSONObject jsonObject=new JSONObject();
        try {
            HiddenInfo hiddenInfo =new HiddenInfo();
            hiddenInfo.setId(RandomGUID.getDatetUUID());
            hiddenInfo.setParentId(json.getString("parentId"));
            // Added before the JSON is serialized on the next step, so the stored text carries
            // keyId, which updateHidden and delHidden need from the script later.
            json.put("keyId", hiddenInfo.getId());

            hiddenInfo.setHiddenJson(json.toString());
            hiddenInfo.setCreateTime(DateTimeUI.getCurrentDateTime());
            MyApplication.getDaoSession().getHiddenInfoDao().insert(hiddenInfo);
            jsonObject.put("code",1);
            callbackContext.success(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("code",0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // A failure is answered through success with code 0, as in updateHidden and delHidden.
            callbackContext.success(jsonObject);
        }
    }

    /**
     * True when name contains neither '/' nor the platform separator, which is also '/' on
     * Android. A null name would throw, so deletefile checks for null first.
     */
    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Deletes imgUUId-1.jpg through imgUUId-num.jpg in IMG_FILE_PATH and skips any that are
     * absent. For example, num 3 with id abc removes abc-1.jpg, abc-2.jpg and abc-3.jpg, while num
     * 0 or less removes nothing. Exceptions are only logged.
     */
    public static void deletefile(String imgUUId,int num) {
        if (imgUUId == null || !isPlainFileName(imgUUId)) {
            return;
        }
        try {
            String endPath = BaseHTTP.Urls.IMG_FILE_PATH;
            for(int i=0;i<num;i++){
                File file = new File(endPath+imgUUId+"-"+(i+1)+".jpg");
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the row whose id is keyId with the full request JSON, parentId and a new
     * createTime; insertOrReplace also creates the row if keyId is not stored yet. Both keyId and
     * parentId are required, so the stored JSON always contains keyId.
     */
    private void updateHidden(JSONObject json, final CallbackContext callbackContext){
        JSONObject jsonObject=new JSONObject();
        try {
            HiddenInfo hiddenInfo =new HiddenInfo();
            hiddenInfo.setId(json.getString("keyId"));
            hiddenInfo.setHiddenJson(json.toString());
            hiddenInfo.setParentId(json.getString("parentId"));
            hiddenInfo.setCreateTime(DateTimeUI.getCurrentDateTime());
            MyApplication.getDaoSession().getHiddenInfoDao().insertOrReplace(hiddenInfo);
            jsonObject.put("code",1);
            callbackContext.success(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("code",0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            callbackContext.success(jsonObject);
        }
    }

    /**
     * Deletes the HiddenInfo row whose key is keyId; both outcomes go through success, with code 1
     * or code 0.
     */
    private void delHidden(JSONObject json, final CallbackContext callbackContext){
        JSONObject jsonObject=new JSONObject();
        try {
            String keyId=json.getString("keyId");
            MyApplication.getDaoSession().getHiddenInfoDao().deleteByKey(keyId);
            jsonObject.put("code",1);
            callbackContext.success(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("code",0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            callbackContext.success(jsonObject);
        }
    }


    /**
     * Returns only the first HiddenInfo whose ParentId matches, so other rows under the same
     * parent are not returned. With no match hiddenInfo is the quoted string null. Unlike the
     * hidden-row write handlers, failures here go through error, with success false.
     */
    private void getHiddenInfo(JSONObject json, final CallbackContext callbackContext){
        Map<String, Object> searchMap=new HashMap<>();
        try {
            List<HiddenInfo> hiddenInfoList=MyApplication.getDaoSession().getHiddenInfoDao().queryBuilder().where(HiddenInfoDao.Properties.ParentId.eq(json.getString("parentId"))).list();
            if (hiddenInfoList.size()>0){
                searchMap.put("hiddenInfo",hiddenInfoList.get(0));
            }else{
                searchMap.put("hiddenInfo","null");
            }
            searchMap.put("success",true);
            callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));

        } catch (Exception e) {
            e.printStackTrace();
            searchMap.put("success",false);
            searchMap.put("hiddenInfo",new HiddenInfo());
            callbackContext.error(com.alibaba.fastjson.JSONObject.toJSONString(searchMap));
        }
    }

    /**
     * 删除旧文件后移动文件
     */
    private void moveFileAfterDel(JSONObject json, final CallbackContext callbackContext) throws JSONException {
        // Checks imgUUId before anything else, then deletes imgLength old files and copies
        // imgPageList in as imgUUId-1.jpg onward, the same way moveFile does. A missing key throws
        // JSONException out of this method without a callback reply.
        if (!isPlainFileName(json.getString("imgUUId"))) {
            callbackContext.error("error");
            return;
        }
        //删掉文件
        deletefile(json.getString("imgUUId"),json.getInt("imgLength"));
        JSONArray imgs=json.getJSONArray("imgPageList");
        //获取uuid
        String uuId=json.getString("imgUUId");
        String endPath = BaseHTTP.Urls.IMG_FILE_PATH;
        for(int i=0;i<imgs.length();i++) {
            //获取源文件路径
            JSONObject imgObj = (JSONObject) imgs.get(i);
            String path=imgObj.getString("origPath");
            //source_type
            int type=imgObj.getInt("type");

            String fileName=path.substring(path.lastIndexOf("/")+1,path.length());
            String uuidName=uuId+"-"+(i+1)+".jpg";
            //复制文件
            File filePath;
            if(type == 1){
                filePath = cordova.getActivity().getCacheDir();
            }else{
                filePath = cordova.getActivity().getExternalCacheDir();
            }
            File startFile = new File(filePath, fileName);
            File endFile = new File(endPath + uuidName);
            // A copy that fails midway ends with error after the old files are already gone,
            // leaving only the new images copied before the failure.
            try (FileInputStream src = new FileInputStream(startFile);
                 FileOutputStream out = new FileOutputStream(endFile)) {
                byte[] b = new byte[5*1024];
                int len;
                while ((len = src.read(b)) != -1) {
                    out.write(b, 0, len);
                }
                out.flush();
                out.close();
                src.close();
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("error");
                return;
            }
        }
        // Sent only after every image in imgPageList has been copied.
        callbackContext.success("success");
    }

}
