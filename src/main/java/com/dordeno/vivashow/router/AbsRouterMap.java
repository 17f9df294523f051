package com.dordeno.vivashow.router;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.github.mzule.activityrouter.router.a_2;
import com.github.mzule.activityrouter.router.b;
import com.github.mzule.activityrouter.router.c;
import com.github.mzule.activityrouter.router.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
    静态注册方案
*/
public abstract class AbsRouterMap {
    /**
     * Both lists are wrapped as synchronized so that single add calls are thread-safe.
     */
    private static List<c> activityMappings = Collections.synchronizedList(new ArrayList<c>());
    private static List<b> fragmentMappings = Collections.synchronizedList(new ArrayList<b>());

    /**
     * Hands the whole lists to the two routers in one call.
     */
    protected static void register() {
        FineRouter.registerFineRouterMap(activityMappings);
        VivaFragmentRouter.registerFineRouterMap(fragmentMappings);
    }

    /**
     * 支持动态添加的方案
     */
    protected static synchronized void addActivityRouter(c cVivashowRouterMap) {
        if (activityMappings == null) {
            activityMappings = new ArrayList<>();
        }
        // Stored and also registered right away, so a mapping added after register() still takes
        // effect.
        activityMappings.add(cVivashowRouterMap);
        FineRouter.registerFineRouterMap(cVivashowRouterMap);
    }

    public static synchronized void addFragmentRouter(b cVivashowRouterMap) {
        if (fragmentMappings == null) {
            fragmentMappings = new ArrayList<>();
        }
        fragmentMappings.add(cVivashowRouterMap);
        VivaFragmentRouter.registerFineRouterMap(cVivashowRouterMap);
    }

    /**
     * Protected overload; the public one below builds the entry with a null third argument and a
     * new a_2.
     */
    protected static synchronized void addActivityRouter(String pattern, Class<? extends Activity> actClass, d intercept, a_2 pluginMetaData) {
        addActivityRouter(new c(pattern, actClass, intercept, pluginMetaData));
    }

    public static synchronized void addActivityRouter(String pattern, Class<? extends Activity> actClass) {
        a_2 pluginMetaData = new a_2();
        addActivityRouter(new c(pattern, actClass, null, pluginMetaData));
    }

    public static synchronized void addFragmentRouter(String pattern, Class<? extends Fragment> fragmentClass) {
        addFragmentRouter(new b(pattern, fragmentClass, null));
    }
}
