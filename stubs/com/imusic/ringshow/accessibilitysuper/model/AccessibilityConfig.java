// Stand-in for the accessibility guide model (not served by any registry): the variables the guide
// config may refer to with "$name$". Empty by default; the map is mutable, so a test may put values.
package com.imusic.ringshow.accessibilitysuper.model;

import java.util.HashMap;
import java.util.Map;

public class AccessibilityConfig {

    private static final AccessibilityConfig INSTANCE = new AccessibilityConfig();

    private final Map<String, String> variableMap = new HashMap<>();

    private AccessibilityConfig() {
    }

    public static AccessibilityConfig getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getVariableMap() {
        return variableMap;
    }
}
