/*
 * Keeps static lists of activity and fragment route mappings and hands them to FineRouter and
 * VivaFragmentRouter. The add methods store an entry and register it with the router at once.
 * register passes each whole list, and the convenience overloads build Mapping or FragmentMapping
 * entries from a pattern and a class.
 */
package com.dordeno.vivashow.router;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.github.mzule.activityrouter.router.ExtraTypes;
import com.github.mzule.activityrouter.router.FragmentMapping;
import com.github.mzule.activityrouter.router.Mapping;
import com.github.mzule.activityrouter.router.MethodInvoker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
    静态注册方案
*/
public abstract class AbsRouterMap {
    /**
     * Both lists are synchronized wrappers. The add methods also lock on the class, so list and
     * router stay in step.
     */
    private static List<Mapping> activityMappings = Collections.synchronizedList(new ArrayList<Mapping>());
    private static List<FragmentMapping> fragmentMappings = Collections.synchronizedList(new ArrayList<FragmentMapping>());

    /**
     * Hands over the list objects themselves, not single entries.
     */
    protected static void register() {
        FineRouter.registerFineRouterMap(activityMappings);
        VivaFragmentRouter.registerFineRouterMap(fragmentMappings);
    }

    /**
     * 支持动态添加的方案
     */
    protected static synchronized void addActivityRouter(Mapping cVivashowRouterMap) {
        if (activityMappings == null) {
            activityMappings = new ArrayList<>();
        }
        // There is no duplicate check. Adding the same pattern twice stores it twice and registers
        // it twice.
        activityMappings.add(cVivashowRouterMap);
        FineRouter.registerFineRouterMap(cVivashowRouterMap);
    }

    public static synchronized void addFragmentRouter(FragmentMapping cVivashowRouterMap) {
        if (fragmentMappings == null) {
            fragmentMappings = new ArrayList<>();
        }
        fragmentMappings.add(cVivashowRouterMap);
        VivaFragmentRouter.registerFineRouterMap(cVivashowRouterMap);
    }

    /**
     * Protected overload; the public one below builds the entry with a null third argument and a
     * new ExtraTypes.
     */
    protected static synchronized void addActivityRouter(String pattern, Class<? extends Activity> actClass, MethodInvoker intercept, ExtraTypes pluginMetaData) {
        addActivityRouter(new Mapping(pattern, actClass, intercept, pluginMetaData));
    }

    public static synchronized void addActivityRouter(String pattern, Class<? extends Activity> actClass) {
        ExtraTypes pluginMetaData = new ExtraTypes();
        // The entry gets a null interceptor and an empty ExtraTypes.
        addActivityRouter(new Mapping(pattern, actClass, null, pluginMetaData));
    }

    public static synchronized void addFragmentRouter(String pattern, Class<? extends Fragment> fragmentClass) {
        // The fragment entry gets null as its third argument.
        addFragmentRouter(new FragmentMapping(pattern, fragmentClass, null));
    }
}
