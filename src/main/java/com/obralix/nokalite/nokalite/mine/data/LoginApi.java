/*
 * Static entry points for the mine module's account, profile, album, upload-token and event-report
 * requests. Every method follows one pattern. The caller's request object is placed in a new
 * BusinessAo's business field, and the matching MineApi method is called on the service from
 * ApiServiceCache. The resulting call and the caller's callback then go to
 * CallRequest.create(...).execute(). Results reach the caller only through the RetrofitCallback,
 * whose type parameter fixes each request's response type. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.nokalite.home.data.NokaRoomDataWrapper;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginApi extends RetrofitBase {

    /**
     * Asks ApiServiceCache for the MineApi service on every call instead of holding it in a field,
     * so each request uses whatever default service the cache returns at that moment.
     */
    private static MineApi getService() {
        return ApiServiceCache.getDefaultService(MineApi.class);
    }

    /**
     * Sends the UserAo to the thirdAuth endpoint; the callback receives a RegisterBean, the same
     * type ShareUrlBuilder later reads the token and user info from.
     */
    public static void login(UserAo userAo, RetrofitCallback<RegisterBean> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().thirdAuth(wrapBusinessAo), callback).execute();
    }


    public static void editUser(UserEditAo userAo, RetrofitCallback<Object> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().updateUser(wrapBusinessAo), callback).execute();
    }

    public static void sendMessageCode(NokaMessageCodeAo userAo, RetrofitCallback<Object> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().sendMessage(wrapBusinessAo), callback).execute();
    }

    /**
     * fetchOssToken and getOssToken both yield a NokaOssToken but differ in request type and
     * endpoint: this one wraps a NokaOssTokenAo, getOssToken a NokaDateUOssTokenAo sent to upload.
     */
    public static void fetchOssToken(NokaOssTokenAo userAo, RetrofitCallback<NokaOssToken> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().getFileToken(wrapBusinessAo), callback).execute();
    }

    public static void getOssToken(NokaDateUOssTokenAo userAo, RetrofitCallback<NokaOssToken> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().upload(wrapBusinessAo), callback).execute();
    }

    public static void getGoddessDetail(NokaEditAo userAo, RetrofitCallback<NokaGoddessDetail> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().getAngleInfoByUserId(wrapBusinessAo), callback).execute();
    }

    /**
     * The comment list arrives as an ArrayList inside a NokaRoomDataWrapper, not as a bare list
     * like the album results.
     */
    public static void getComments(NokaEditAo userAo, RetrofitCallback<NokaRoomDataWrapper<ArrayList<NokaCommentBean>>> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().getRobotCommentList(wrapBusinessAo), callback).execute();
    }

    public static void updateAnchorInfo(UpAnchorInfoAo userAo, RetrofitCallback<NokaGoddessDetail> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().updateAngleInfo(wrapBusinessAo), callback).execute();
    }

    /**
     * getSecrets reads the private album list and getAlbums the regular one; both reuse NokaEditAo
     * as the request and return NokaSecretPicBean items.
     */
    public static void getSecrets(NokaEditAo userAo, RetrofitCallback<List<NokaSecretPicBean>> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().albumPrivateList(wrapBusinessAo), callback).execute();
    }

    public static void getAlbums(NokaEditAo userAo, RetrofitCallback<List<NokaSecretPicBean>> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().albumList(wrapBusinessAo), callback).execute();
    }

    /**
     * updateAlbum targets albumUpdate while editAlbum targets albumPrivateUpdate, matching the
     * regular and private split of getAlbums and getSecrets.
     */
    public static void updateAlbum(NokaEditAo userAo, RetrofitCallback<Map<String, String>> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().albumUpdate(wrapBusinessAo), callback).execute();
    }

    public static void editAlbum(NokaEditAo userAo, RetrofitCallback<Map<String, String>> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().albumPrivateUpdate(wrapBusinessAo), callback).execute();
    }


    public static void updateSecretPics(NokaEditAo userAo, RetrofitCallback<Object> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().delDevice(wrapBusinessAo), callback).execute();
    }

    public static void informAppEvent(NokaAppEventInformAo userAo, RetrofitCallback<Object> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().appEventInform(wrapBusinessAo), callback).execute();
    }

    public static void reportMatch(NokaReportMatchAo userAo, RetrofitCallback<Object> callback) {
        BusinessAo wrapBusinessAo = new BusinessAo();
        wrapBusinessAo.business = userAo;
        CallRequest.create(getService().reportMatchWatch(wrapBusinessAo), callback).execute();
    }
}
