package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.nokalite.home.data.NokaRoomDataWrapper;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.i;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.b.k;
import retrofit2.b.o;

/**
 * Every call posts to the same root path; the endpoint is chosen only by the appId, method and
 * module headers, so a new call needs its own unique header set rather than a new path.
 */
public interface MineApi {
    /**
     * Answers with a RegisterBean, the same type the album editor loads from UserInfoStore for
     * userId and token.
     */
    @k({"appId:v.u.thirdAuth", "method:thirdAuth", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<RegisterBean>> thirdAuth(@retrofit2.b.a_2 BusinessAo<UserAo> businessAo);

    @k({"appId:v.u.updateUser", "method:updateUser", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> updateUser(@retrofit2.b.a_2 BusinessAo<UserEditAo> businessAo);

    @k({"appId:v.u.sendMessage", "method:sendMessage", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> sendMessage(@retrofit2.b.a_2 BusinessAo<NokaMessageCodeAo> businessAo);

    //获取上传需要的token
    @k({"appId:v.video.vcm.vcmService.getFileToken", "method:init", "module:vivalive-vcm"})
    @o("/")
    i<MiddleBaseDataWrapper<NokaOssToken>> getFileToken(@retrofit2.b.a_2 BusinessAo<NokaOssTokenAo> businessAo);

    @k({"appId:v.ms.upload", "method:upload", "module:vivalive-ms"})
    @o("/")
    i<MiddleBaseDataWrapper<NokaOssToken>> upload(@retrofit2.b.a_2 BusinessAo<NokaDateUOssTokenAo> businessAo);

    @k({"appId:v.a.getAngleInfoByUserId", "method:getAngleInfoByUserId", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<NokaGoddessDetail>> getAngleInfoByUserId(@retrofit2.b.a_2 BusinessAo<NokaEditAo> businessAo);

    @k({"appId:v.r.getRobotCommentList", "method:getRobotCommentList", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<NokaRoomDataWrapper<ArrayList<NokaCommentBean>>>> getRobotCommentList(@retrofit2.b.a_2 BusinessAo<NokaEditAo> businessAo);

    @k({"appId:v.a.updateAngleInfo", "method:updateAngleInfo", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<NokaGoddessDetail>> updateAngleInfo(@retrofit2.b.a_2 BusinessAo<UpAnchorInfoAo> businessAo);

    /**
     * Unlike the calls above, this returns the room wrapper directly instead of inside the middle
     * wrapper, so callers unwrap one level less.
     */
    @k({"appId:v.u.albumList", "method:albumList", "module:user"})
    @o("/")
    i<NokaRoomDataWrapper<List<NokaSecretPicBean>>> albumList(@retrofit2.b.a_2 BusinessAo<NokaEditAo> businessAo);

    //私密相册清单
    @k({"appId:v.u.albumPrivateList", "method:albumPrivateList", "module:user"})
    @o("/")
    i<NokaRoomDataWrapper<List<NokaSecretPicBean>>> albumPrivateList(@retrofit2.b.a_2 BusinessAo<NokaEditAo> businessAo);


    /**
     * The result map is read by the album editor for the "addIdAll" key, a comma-separated id list
     * whose first entry becomes the new picture's id.
     */
    @k({"appId:v.u.albumUpdate", "method:albumUpdate", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Map<String,String>>> albumUpdate(@retrofit2.b.a_2 BusinessAo<NokaEditAo> businessAo);
    
    
    @k({"appId:v.u.albumPrivateUpdate", "method:albumPrivateUpdate", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Map<String,String>>> albumPrivateUpdate(@retrofit2.b.a_2 BusinessAo<NokaEditAo> businessAo);


    /**
     * Takes a raw BusinessAo, so the payload type is not checked at compile time here.
     */
    @k({"appId:v.u.delDevice", "method:delDevice", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> delDevice(@retrofit2.b.a_2 BusinessAo businessAo);

    @k({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> appEventInform(@retrofit2.b.a_2 BusinessAo businessAo);

    @k({"appId:v.a.reportMatchWatch", "method:reportMatchWatch", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> reportMatchWatch(@retrofit2.b.a_2 BusinessAo businessAo);
}
