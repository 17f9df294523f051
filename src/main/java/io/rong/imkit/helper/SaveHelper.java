/*
 * Keeps a persistent list of clicked item IDs as a JSON array string in shared preferences under
 * the key hadClickRongItem, through SpUtils. recordClickItem() adds each ID only once.
 * getHadClickRongItemSize() and hadContainUser() read the list back and answer 0 or false when it
 * is missing, empty or unreadable.
 */
package io.rong.imkit.helper;

import android.text.TextUtils;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.utils.JsonUtils;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveHelper {

    public static void recordClickItem(String id){
        String data=SpUtils.getString(ContextProvider.getContext(),"hadClickRongItem","");
        // No stored data yet, so a new one-element list is started.
        if(TextUtils.isEmpty(data)){
            List<String> list=new ArrayList<>();
            list.add(id);
            SpUtils.putString(ContextProvider.getContext(),"hadClickRongItem",new Gson().toJson(list));

        }else{
            List<String> list=JsonUtils.fromJson(data,List.class);
            if(list != null){
                // IDs already present are not added again, so the list behaves like an
                // insertion-ordered set.
                if(!list.contains(id)){
                    list.add(id);
                    SpUtils.putString(ContextProvider.getContext(),"hadClickRongItem",new Gson().toJson(list));
                }
            }else{
                list=new ArrayList<>();
                list.add(id);
                SpUtils.putString(ContextProvider.getContext(),"hadClickRongItem",new Gson().toJson(list));
            }
        }

    }

    public static int getHadClickRongItemSize(){
        String data=SpUtils.getString(ContextProvider.getContext(),"hadClickRongItem","");
        if(TextUtils.isEmpty(data)){
            return 0;
        }else{
            List<String> list=JsonUtils.fromJson(data,List.class);
            if(list != null){
                if(!list.isEmpty()){
                    // This is the count of distinct IDs recorded, since recordClickItem() skips
                    // duplicates.
                    return  list.size();
                }
            }else{
                return 0;
            }
        }

        return 0;
    }

    public static boolean hadContainUser(String id){
        String data=SpUtils.getString(ContextProvider.getContext(),"hadClickRongItem","");
        if(TextUtils.isEmpty(data)){
            return false;
        }else{
            List<String> list=JsonUtils.fromJson(data,List.class);
            if(list != null){
                if(!list.isEmpty()){
                    return list.contains(id);
                }
            }else{
                return false;
            }
        }

        return false;
    }

}
