/*
 * Holds one static, public, mutable list of ServiceInfo entries shared by every caller.
 */
package com.valnevo.framework.loader;

import java.util.ArrayList;
import java.util.List;

import com.valnevo.framework.model.ServiceInfo;

public abstract class ServiceRegistry {

    public static List<ServiceInfo> services = new ArrayList<>();
}
