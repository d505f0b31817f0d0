/*
 * Builds and sends the user application requests: identity-card verification with three images,
 * video verification, a report with an image, and a check of verification status. Each method
 * starts from the map returned by CommonHttpRequestParams.getCommonParams(), adds its own fields,
 * derives the signstr value from that map, and hands a path under v1/user/apply/ to NetworkHelper.
 * Uploads go as multipart forms whose text parts repeat the map entries, so the signature is
 * computed over the same values that are sent. The status check is a GET that carries the map
 * itself. Callers reach the single instance through ins().
 */
package com.calvomex.chat.server.api;

import com.calvomex.basenet.net.ResponseCallback;
import com.calvomex.chat.helper.NetworkHelper;
import com.calvomex.chat.server.net.CommonHttpRequestParams;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Api_Apply {

    private Api_Apply() {

    }

    private static final String API_V1_APPLY               = "v1/user/apply/";
    private static final String API_APPLY_IDCARDAUTH       = "idCardAuth";
    private static final String API_APPLY_VIDEOAUTH        = "videoAuth";
    private static final String API_APPLY_TIPOFF           = "tipOff";
    private static final String API_APPLY_CHECKIDCARDATTH  = "checkIdCardAuth";


    /**
     * Holder class defers creating the instance until the first ins() call, and JVM class
     * initialization makes that creation happen once even when several threads call ins()
     * together.
     */
    private static class InstanceHolder {
        private static Api_Apply instance = new Api_Apply();
    }

    public static Api_Apply ins() {
        return InstanceHolder.instance;
    }

    public void idCardAuth(String url, File file01, File file02, File file03, String idcard, String name, ResponseCallback callback) {
        // If any of the three images is missing, the method returns without sending anything and
        // the callback is never invoked, so callers must check the files before calling.
        if (file01 == null || file02 == null || file03 == null) return;
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("name", name);
        params.put("idcard", idcard);
        RequestBody imageFile0 = MultipartBody.create(MediaType.parse("image/png"), file01);
        RequestBody imageFile1 = MultipartBody.create(MediaType.parse("image/png"), file02);
        RequestBody imageFile2 = MultipartBody.create(MediaType.parse("image/png"), file03);
        // The signature is computed after name and idcard were put into params, so the name and
        // idcard form parts must carry exactly those values; signstr is added to the body but not
        // to the params map.
        RequestBody imageRequest = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file01", file01.getName(), imageFile0)
                .addFormDataPart("file02", file02.getName(), imageFile1)
                .addFormDataPart("file03", file03.getName(), imageFile2)
                .addFormDataPart("name", name)
                .addFormDataPart("idcard", idcard)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        NetworkHelper.ins().postByFileForm(url, API_V1_APPLY + API_APPLY_IDCARDAUTH, params, imageRequest, callback);
    }


    public void videoAuth(String url, File file, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        RequestBody imageFile = MultipartBody.create(MediaType.parse("image/png"), file);
        RequestBody imageRequest = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), imageFile)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        NetworkHelper.ins().postByFileForm(url, API_V1_APPLY + API_APPLY_VIDEOAUTH, params, imageRequest, callback);
    }


    public void tipOff(String url, File file, String uid, String classify, String content, ResponseCallback callback) {
        // Without an image the report is not sent and the callback never runs.
        if (file == null) return;
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        params.put("uid", uid);
        params.put("classify", classify);
        params.put("content", content);

        RequestBody imageFile = MultipartBody.create(MediaType.parse("image/png"), file);
        RequestBody imageRequest = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), imageFile)
                .addFormDataPart("uid", uid)
                .addFormDataPart("classify", classify)
                .addFormDataPart("content", content)
                .addFormDataPart("signstr", CommonHttpRequestParams.sortMapByValues(params))
                .build();
        NetworkHelper.ins().postByFileForm(url, API_V1_APPLY + API_APPLY_TIPOFF, params, imageRequest, callback);
    }


    /**
     * 检查是否认证
     * @param baseUrl
     * @param callback
     */
    public void checkIdCardAuth(String baseUrl, ResponseCallback callback) {
        Map<String, String> params = CommonHttpRequestParams.getCommonParams();
        // The signature is computed before it is stored, so signstr is not part of its own input;
        // with no extra fields it covers only the common parameters.
        params.put("signstr", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().get(baseUrl, API_V1_APPLY + API_APPLY_CHECKIDCARDATTH, params, callback);
    }
}
