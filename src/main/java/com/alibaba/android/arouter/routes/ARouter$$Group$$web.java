/*
 * Registers one route in the "web" group: the path /web/CommonWebViewPage maps to WebActivity as
 * an activity, with no parameter types, priority -1 and extra Integer.MIN_VALUE. The map key keeps
 * the mixed-case path, while the stored path is lower case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.quavafen.base.ui.WebActivity;

import java.util.Map;

/**
 * The "web" route group, as arouter-compiler writes it for {@link WebActivity}'s {@code @Route}.
 */
public class ARouter$$Group$$web implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/web/CommonWebViewPage", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class,
                "/web/commonwebviewpage", "web", null, -1, Integer.MIN_VALUE));
    }
}
