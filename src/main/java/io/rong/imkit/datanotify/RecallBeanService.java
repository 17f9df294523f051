/*
 * Keeps one process-wide static list of RecallBean listeners and forwards each recall event to all
 * of them in the order they were added.
 */
package io.rong.imkit.datanotify;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class RecallBeanService {
    /**
     * Adding the same listener twice makes it get notified twice; each removeListener call drops
     * only one occurrence.
     */
    public static List<RecallBean> recallBeans = new ArrayList<>();
    public static void notifyRecall(int messageId,Message message, RecallNotificationMessage notificationMessage){
        for(RecallBean recallBean : recallBeans){
            recallBean.notifyDataChange(messageId,message, notificationMessage);
        }
    }

    public static void addListener(RecallBean recallBean){
        recallBeans.add(recallBean);
    }

    public static void removeListener(RecallBean recallBean){
        recallBeans.remove(recallBean);
    }

}
