package io.rong.imkit.api;

import com.obralix.nokalite.common.user.BusinessAo;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.i;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.SystemMessageBean;

import java.util.List;

import retrofit2.b.a_2;
import retrofit2.b.k;
import retrofit2.b.o;

/**
 * Every call goes to the same path "/". The target is set only by the appId, method and module
 * strings, so these must match the server exactly.
 */
public interface IMKitNetWorkService {
    @k({
            "appId:v.video.message.MessageService.getOfficialList",
            "method:getOfficialList",
            "module:" + "vivalive-message",
    })
    @o("/")
    i<MiddleBaseDataWrapper<List<SystemMessageBean>>> getOfficialList(
            @a_2 BusinessAo<IMUserAo> params);

    @k({
            "appId:v.video.message.MessageService.imMessageAdd",
            "method:imMessageAdd",
            "module:" + "vivalive-message",
    })
    @o("/")
    i<MiddleBaseDataWrapper<Object>> imMessageAdd(
            @a_2 BusinessAo businessB0);


    @k({
            "appId:v.acti.userReadAngleMessage",
            "method:userReadAngleMessage",
            "module:" + "vivalive-activity",
    })
    @o("/")
    i<MiddleBaseDataWrapper<Object>> userReadAngleMessage(
            @a_2 BusinessAo<RobotMessageBean> params);

    @k({
            "appId:v.acti.appEventInform",
            "method:appEventInform",
            "module:" + "vivalive-activity",
    })
    @o("/")
    i<MiddleBaseDataWrapper<Object>> appEventInform(@a_2 BusinessAo businessB0);



}
