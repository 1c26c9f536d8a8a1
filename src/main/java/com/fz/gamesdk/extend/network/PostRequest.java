/*
 * Performs one HTTP POST through HttpConnecter when run, and reports the parsed result through the
 * protected hooks onSuccess and onFailure, which subclasses override. A non-empty attachment list
 * is sent as a file upload. Otherwise postStr is sent together with the needAES flag and a random
 * key made in the constructor. A reply counts as a success only if it starts with '{' and ends
 * with '}', parses as JSON and has err equal to "0"; anything else reaches onFailure through
 * doFail. When both needAES and needDES are set, the data field is decrypted with XXTEA using that
 * same key.
 */
package com.fz.gamesdk.extend.network;

import com.fz.gamesdk.extend.util.FileUtil;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.RandomUtil;
import com.fz.gamesdk.extend.util.StringUtils;
import com.fz.gamesdk.extend.util.XXTEA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostRequest implements Runnable {
    public static final String POST = "post";
    private String method = POST;
    private String uri;
    private String postStr = "";
    private ArrayList<File> attachments = new ArrayList<File>();
    private boolean needCache = false;
    private String cacheFile = "";
    private boolean needAES = false;
    private boolean needDES = false;
    /**
     * Generated only when needAES is set. Otherwise it stays empty, which also turns off
     * decryption of the reply.
     */
    private String randKey="";

    public PostRequest(String uri, String postStr, boolean needCache,String cacheFile, boolean needAES, boolean needDES) {
        this.uri = uri;
        this.method = POST;
        this.postStr = postStr == null ? "" : postStr;

        this.needAES = needAES;
        //缓存始终关闭
        this.needCache = false;
        this.cacheFile = cacheFile;



        // needDES is honoured only together with needAES. For example, PostRequest(uri, s) gets
        // both flags plus a key, while PostRequest(uri, s, true) gets a key but leaves the data
        // undecrypted.
        if(needAES){
            randKey = RandomUtil.getRandomKey();
            this.needDES = needDES;
        }
    }


    /**
     * Upload form. A null or empty list makes run post postStr instead, which here stays empty and
     * is sent without encryption.
     */
    public PostRequest(String uri,ArrayList<File> attachments) {
        this.uri = uri;
        this.method = POST;
        this.attachments = attachments;
        this.needCache = false;
        this.needAES = false;
        this.needDES = false;
    }

    public PostRequest(String uri, String postStr) {
        this(uri, postStr, false,"", true, true);
    }

    public PostRequest(String uri, String postStr, boolean needCache,String cacheFile) {
        this(uri, postStr, needCache,cacheFile ,false, false);
    }

    public PostRequest(String uri, String postStr, boolean needAES) {
        this(uri, postStr, false,"", needAES, false);
    }

    public PostRequest(String uri, String postStr, boolean needAES,boolean needDES) {
        this(uri, postStr, false,"", needAES, needDES);
    }


    protected void onStart() {

    }

    protected void onSuccess(Map<?, ?> m) {

    }

    protected void onFailure(Map<?, ?> m) {

    }

    @Override
    public void run() {
        String response;
        try {
            // Any exception from the connection ends in doFail(null), so onFailure receives a null
            // map.
            if (attachments != null && attachments.size() > 0) {
                response = HttpConnecter.post(uri, null, attachments);
            } else {
                response = HttpConnecter.post(uri, postStr, needAES,randKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            doFail(null);
            return;
        }

        if (response==null) {
            LogDebugger.exception("response data is null.");
            doFail(null);
        } else if (!(response.startsWith("{") && response.endsWith("}"))) {
            LogDebugger.exception("response data is not json format.");
            doFail(null);
        } else {
            // needDES is passed as the decrypt flag, so only the data field is decrypted and code
            // and msg stay plain.
            Map<?, ?> map = bindDataToModel(response,needDES);//为了解密data数据
            if (map == null) {
                doFail(map);
            } else if (((String) map.get("code")).equals("0")) {//请注意接口的返回值
                onSuccess(map);
                if(needCache){
                    FileUtil.writerFile(cacheFile,response);
                }
            } else {
                doFail(map);
            }
        }
    }

    public void doFail(Map<?, ?> m){

        if(needCache){
            String cacheResponse = FileUtil.readFile(cacheFile);
            if (needCache &&(!StringUtils.isNull(cacheResponse)))
            {
                Map<?, ?> map = bindDataToModel(cacheResponse,needDES);
                if (map!=null&& (((String) map.get("code")).equals("0"))) {
                    onSuccess(map);
                    return;
                }
            }
        }
        onFailure(m);
    }

    /**
     * Maps the JSON err to code, msg to msg and data to data, each defaulting to "" when absent.
     * Returns null if the text does not parse as a JSON object.
     */
    public Map bindDataToModel(String content,boolean needAes) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject mjson = new JSONObject(content);

            try {
                map.put("code", mjson.getString("err"));
            } catch (Exception e) {
                map.put("code", "");
            }
            try {
                map.put("msg", mjson.getString("msg"));
            } catch (Exception e) {
                map.put("msg", "");
            }
            try {
                String data = mjson.getString("data");
                if(needAes&&!StringUtils.isNull(randKey)){
                    try{
                        // On a decryption error the raw encrypted text is stored as data.
                        data = XXTEA.decryptBase64StringToString(data,randKey);
                        LogDebugger.println("data "+data);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                map.put("data",data );
            } catch (Exception e) {
                map.put("data","" );
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
            map = null;
        }
        return map;
    }
}
