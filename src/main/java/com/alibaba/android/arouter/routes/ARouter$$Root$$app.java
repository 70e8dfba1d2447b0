/*
 * Tells ARouter's root table that routes of group "web" are in ARouter$$Group$$web. That group
 * class is loaded only when a path in the group is first asked for.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route root of this module, as arouter-compiler writes it for the {@code @Route} classes
 * (checked in: arouter-compiler 1.5.2 fails on a build without the support library).
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("web", ARouter$$Group$$web.class);
    }
}
