package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.imusic.ringshow.accessibilitysuper.model.AccessibilityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a PermissionConfig tree from guide JSON. Each parse method returns null for a null
 * object, and keys that are absent leave the model's own default. A key whose value has the wrong
 * type throws JSONException, which aborts the whole parse in parseConfigJson.
 */
public class GuideConfigParser {

    // entity props
    private static final String KEY_GUIDE_TEXT = "guide_text";

    // intent props
    private static final String KEY_DESCRIBE = "describe";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_ACTIVITY = "activity";
    private static final String KEY_ACTION = "action";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_DATA = "data";
    private static final String KEY_NEW_EXTRA = "new_extra";
    private static final String KEY_NEW_DATA = "new_data";

    // action item props
    private static final String KEY_ID = "id";
    private static final String KEY_DESCRIBE_2 = "describe";
    private static final String KEY_NOT_NEED_PERFORM_BACK = "not_need_perform_back";//动作执行完是否需要返回动作
    private static final String KEY_NEED_WAIT_WINDOW = "need_wait_window";
    private static final String KEY_NEED_WAIT_TIME = "need_wait_time";

    private static final String KEY_IDENTIFY_NODE = "identify_node";
    private static final String KEY_FIND_TEXTS = "find_texts";
    private static final String KEY_ALLOW_SKIP = "allow_skip";

    private static final String KEY_LOCATE_NODE = "locate_node";
    private static final String KEY_FIND_TEXTS_2 = "find_texts";
    /**
     * Marks a variable reference inside a string value; see resolveVariables.
     */
    private static final String KEY_DOLLAR = "$";

    private static final String KEY_SCROLL_NODE = "scroll_node";
    private static final String KEY_CLASS_NAME = "class_name";

    private static final String KEY_CHECK_NODE = "check_node";
    private static final String KEY_CLASS_NAME_2 = "class_name";

    // check node props
    private static final String KEY_CORRECT_STATUS = "correct_status";
    private static final String KEY_PARENT_DEEP = "parent_deep";
    private static final String KEY_CORRECT_TEXT = "correct_text";
    private static final String KEY_CHILD_INDEX = "child_index";
    private static final String KEY_CHECK_NODE_ID_NAME = "check_node_id_name";
    private static final String KEY_OPERATION_NODE = "operation_node";

    // operation node props
    private static final String KEY_BEHAVIOR = "behavior";
    private static final String KEY_CLICK_NODE = "click_node";

    // click node props
    public static final String KEY_CLASS_NAME_3 = "class_name";

    // permission config props
    private static final String KEY_VERSION = "version";
    private static final String KEY_PERMISSION = "permission";

    // permission item props
    private static final String KEY_TITLE = "title";
    private static final String KEY_INTENT = "intent";
    private static final String KEY_ACTION_2 = "action";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_CHECKABLE = "checkable";
    private static final String KEY_GUIDE_ANIMATION_TYPE = "guide_animation_type";

    /**
     * Every key is optional and read on its own. A nested node key that is present but not a JSON
     * object throws instead of being skipped.
     */
    private ActionItem parseActionStep(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        ActionItem actionItem = new ActionItem();

        // 获取动作步骤id
        if (jsonObject.has(KEY_ID)) {
            // org.json getInt also accepts numeric strings, so "3" and 3 both give 3.
            actionItem.setId(jsonObject.getInt(KEY_ID));
        }

        // 获取动作描述
        if (jsonObject.has(KEY_DESCRIBE)) {
            actionItem.setDescribe(jsonObject.getString(KEY_DESCRIBE));
        }

        // 获取动作等待时间
        if (jsonObject.has(KEY_NEED_WAIT_TIME)) {
            actionItem.setNeedWaitTime(jsonObject.getInt(KEY_NEED_WAIT_TIME));
        }

        // 获取动作是否需要等待窗口
        if (jsonObject.has(KEY_NEED_WAIT_WINDOW)) {
            actionItem.setNeedWaitWindow(jsonObject.getBoolean(KEY_NEED_WAIT_WINDOW));
        }

        // 获取scroll_node
        if (jsonObject.has(KEY_SCROLL_NODE)) {
            actionItem.setScrollNode(parseScrollNode(jsonObject.getJSONObject(KEY_SCROLL_NODE)));
        }

        //获取check_node节点
        if (jsonObject.has(KEY_CHECK_NODE)) {
            actionItem.setCheckNode(parseCheckNode(jsonObject.getJSONObject(KEY_CHECK_NODE)));
        }

        //获取identify_node节点
        if (jsonObject.has(KEY_IDENTIFY_NODE)) {
            actionItem.setIdentifyNode(parseIdentifyNode(jsonObject.getJSONObject(KEY_IDENTIFY_NODE)));
        }

        //获取locate_node节点
        if (jsonObject.has(KEY_LOCATE_NODE)) {
            actionItem.setLocateNode(parseLocateNode(jsonObject.getJSONObject(KEY_LOCATE_NODE)));
        }

        //获取operation_node节点
        if (jsonObject.has(KEY_OPERATION_NODE)) {
            actionItem.setOperationNode(parseOperationNode(jsonObject.getJSONObject(KEY_OPERATION_NODE)));
        }

        //获取click_node节点
        if (jsonObject.has(KEY_CLICK_NODE)) {
            actionItem.setClickNode(parseClickNode(jsonObject.getJSONObject(KEY_CLICK_NODE)));
        }

        //获取not_need_perform_back
        if (jsonObject.has(KEY_NOT_NEED_PERFORM_BACK)) {
            actionItem.setNotNeedPerformBack(jsonObject.getBoolean(KEY_NOT_NEED_PERFORM_BACK));
        }

        return actionItem;
    }

    private CheckNode parseCheckNode(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        CheckNode checkNode = new CheckNode();
        //获取实例类名
        if (jsonObject.has(KEY_CLASS_NAME)) {
            checkNode.setClassName(jsonObject.getString(KEY_CLASS_NAME));
        }

        //获取正确的状态
        if (jsonObject.has(KEY_CORRECT_STATUS)) {
            String correct_status = jsonObject.getString(KEY_CORRECT_STATUS);
            // Only "true" or "false", in any case, is honoured. Any other string, such as "yes" or
            // "1", counts as true. A JSON boolean arrives here as the string "true" or "false".
            checkNode.setCorrectStatus(Boolean.parseBoolean(correct_status.equalsIgnoreCase("true")
                    || correct_status.equalsIgnoreCase("false") ? correct_status : "true"));
        }

        //获取正确的文本
        if (jsonObject.has(KEY_CORRECT_TEXT)) {
            checkNode.setCorrectText(jsonObject.getString(KEY_CORRECT_TEXT));
        }

        //获取parent_deep为几
        if (jsonObject.has(KEY_PARENT_DEEP)) {
            checkNode.setParentDeep(jsonObject.getInt(KEY_PARENT_DEEP));
        }

        //获取child_index为几
        if (jsonObject.has(KEY_CHILD_INDEX)) {
            checkNode.setChildIndex(jsonObject.getInt(KEY_CHILD_INDEX));
        }

        //获取id名
        if (jsonObject.has(KEY_CHECK_NODE_ID_NAME)) {
            checkNode.setCheckNodeIdName(jsonObject.optString(KEY_CHECK_NODE_ID_NAME));
        }

        return checkNode;
    }

    private ClickNode parseClickNode(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        ClickNode clickNode = new ClickNode();
        //获取实例类名
        if (jsonObject.has(KEY_CLASS_NAME_3)) {
            clickNode.setClassName(jsonObject.optString(KEY_CLASS_NAME_3));
        }

        return clickNode;
    }

    /**
     * Splits on "$" and substitutes only the second segment. With map name->"X", "a$name$b" gives
     * "aXb". An unknown name is kept but loses its "$", so "a$zz$b" gives "azzb". Only the first
     * reference is replaced: in "a$x$b$y$c" only x is looked up. Returns "" when there is no
     * config instance, no variable map, or nothing after the first "$". For example, "abc$" gives
     * "" because split drops trailing empty segments.
     */
    private String resolveVariables(String target) {
        AccessibilityConfig accessibilityConfig = AccessibilityConfig.getInstance();
        String tmp = "";
        if (accessibilityConfig == null)
            return tmp;

        Map<String, String> preferMap = accessibilityConfig.getVariableMap();
        if (preferMap == null)
            return tmp;

        // Pattern.quote is required because a bare "$" is the regex end anchor and would not split
        // the string at all.
        String[] strings = target.split(Pattern.quote(KEY_DOLLAR));
        if (strings.length < 2)
            return tmp;

        String name = strings[1];
        if (preferMap.containsKey(name)) {
            strings[1] = preferMap.get(name);
        }

        for (String string : strings) {
            tmp += string;
        }

        return tmp;
    }

    private IdentifyNode parseIdentifyNode(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        IdentifyNode identifyNode = new IdentifyNode();
        //获取allow_skip的值
        if (jsonObject.has(KEY_ALLOW_SKIP)) {
            identifyNode.setAllowSkip(jsonObject.getBoolean(KEY_ALLOW_SKIP));
        }

        // Unlike locate_node, identify_node texts are kept verbatim and "$" references are not
        // resolved.
        if (jsonObject.has(KEY_FIND_TEXTS)) {
            JSONArray array = jsonObject.getJSONArray(KEY_FIND_TEXTS);
            if (array != null) {
                List<String> texts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    texts.add(array.getString(i));
                }
                identifyNode.setFindTexts(texts);
            }
        }
        return identifyNode;
    }

    private IntentInfo parseIntent(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;
        IntentInfo intent = new IntentInfo();
        //获取跳转类型
        if (jsonObject.has(KEY_ACTION)) {
            intent.setAction(jsonObject.getString(KEY_ACTION));
        }
        //获取activity路径
        if (jsonObject.has(KEY_ACTIVITY)) {
            intent.setActivity(jsonObject.getString(KEY_ACTIVITY));
        }
        //获取描述信息
        if (jsonObject.has(KEY_DESCRIBE)) {
            intent.setDescribe(jsonObject.getString(KEY_DESCRIBE));
        }
        //获取package信息
        if (jsonObject.has(KEY_PACKAGE)) {
            intent.setPackage(jsonObject.getString(KEY_PACKAGE));
        }
        if (jsonObject.has(KEY_NEW_EXTRA)) {
            String newExtra = jsonObject.getString(KEY_NEW_EXTRA);
            // Resolved only when a "$" is present, otherwise the value is stored as is. If the
            // variable map is unavailable, a value containing "$" becomes "".
            if (newExtra.contains(KEY_DOLLAR)) {
                newExtra = resolveVariables(newExtra);
            }
            intent.setNewExtra(newExtra);
        }

        if (jsonObject.has(KEY_NEW_DATA)) {
            String newData = jsonObject.getString(KEY_NEW_DATA);
            if (newData.contains(KEY_DOLLAR)) {
                newData = resolveVariables(newData);
            }
            intent.setNewData(newData);
        }
        return intent;
    }

    private LocateNode parseLocateNode(JSONObject jsonObject) throws JSONException {

        if (jsonObject == null)
            return null;

        LocateNode locateNode = new LocateNode();
        if (jsonObject.has(KEY_FIND_TEXTS_2)) {
            JSONArray array = jsonObject.getJSONArray(KEY_FIND_TEXTS_2);
            if (array != null) {
                List<String> texts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String target = array.getString(i);
                    //解析变量需要的值
                    if (target.contains(KEY_DOLLAR)) {
                        //此为代表引用，需要解析替换变量值
                        target = resolveVariables(target);
                    }
                    texts.add(target);
                }
                locateNode.setFindTexts(texts);
            }
            // Read only when find_texts is present. optInt gives 0 when index is absent or not
            // numeric.
            int index = jsonObject.optInt("index"); // index可能出现为空 默认就是0的情况
            locateNode.setIndex(index);
        }
        return locateNode;
    }

    private OperationNode parseOperationNode(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        OperationNode operationNode = new OperationNode();
        if (jsonObject.has(KEY_BEHAVIOR)) {
            operationNode.setBehavior(jsonObject.getString(KEY_BEHAVIOR));
        }

        return operationNode;
    }

    private PermissionItem parsePermissionItem(JSONObject o) throws JSONException {
        if (o == null)
            return null;

        PermissionItem permissionItem = new PermissionItem();
        //获取title值
        if (o.has(KEY_TITLE)) {
            permissionItem.setTitle(o.getString(KEY_TITLE));
        }
        //获取type值
        if (o.has(KEY_TYPE)) {
            permissionItem.setType(o.getInt(KEY_TYPE));
        }
        //获取priority值
        if (o.has(KEY_PRIORITY)) {
            permissionItem.setPriority(o.getInt(KEY_PRIORITY));
        }
        //获取checkable值
        if (o.has(KEY_CHECKABLE)) {
            int checkable = o.getInt(KEY_CHECKABLE);
            // Only 0 and 1 are mapped, so any other integer leaves the item's default untouched.
            if (checkable == 0) {
                permissionItem.setCheckable(false);
            } else if (checkable == 1) {
                permissionItem.setCheckable(true);
            }
        } else {
            // An item with no checkable key is treated as checkable.
            permissionItem.setCheckable(true);
        }

        if (o.has(KEY_GUIDE_ANIMATION_TYPE)) {
            permissionItem.setGuideAnimationType(o.getInt(KEY_GUIDE_ANIMATION_TYPE));
        }

        if (o.has(KEY_GUIDE_TEXT)) {
            // optJSONArray yields null for a non-array value, so a malformed guide_text is ignored
            // rather than aborting the parse as a bad action array would.
            JSONArray array = o.optJSONArray(KEY_GUIDE_TEXT);
            if (array != null) {
                List<String> texts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    texts.add(array.getString(i));
                }
                permissionItem.setGuideTexts(texts);
            }
        }

        if (o.has(KEY_INTENT)) {
            permissionItem.setIntent(parseIntent(o.getJSONObject(KEY_INTENT)));
        }

        if (o.has(KEY_ACTION_2)) {
            //获取action值
            JSONArray actions = o.getJSONArray(KEY_ACTION_2);
            if (actions != null) {
                List<ActionItem> actionSteps = new ArrayList<>();
                for (int i = 0; i < actions.length(); i++) {
                    // Steps keep their array order. An element that is not an object throws and
                    // aborts the whole config.
                    ActionItem actionItem = parseActionStep(actions.getJSONObject(i));
                    actionSteps.add(actionItem);
                }
                permissionItem.setActions(actionSteps);
            }
        }

        return permissionItem;
    }

    private PermissionConfig parsePermissionConfig(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        PermissionConfig permissionConfig = new PermissionConfig();
        if (jsonObject.has(KEY_VERSION)) {
            permissionConfig.setVersion(jsonObject.getInt(KEY_VERSION));
        }

        if (jsonObject.has(KEY_PERMISSION)) {
            JSONArray permission = jsonObject.getJSONArray(KEY_PERMISSION);
            if (permission != null) {
                List<PermissionItem> permissionItemArrayList = new ArrayList<>();
                for (int i = 0; i < permission.length(); i++) {
                    // Items keep the order of the permission array, and none is dropped or
                    // deduplicated.
                    PermissionItem permissionItem = parsePermissionItem(permission.getJSONObject(i));
                    permissionItemArrayList.add(permissionItem);
                }
                permissionConfig.setPermissions(permissionItemArrayList);
            }
        }
        return permissionConfig;
    }

    private ScrollNode parseScrollNode(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        ScrollNode scrollNode = new ScrollNode();
        //获取实例类名
        if (jsonObject.has(KEY_CLASS_NAME)) {
            scrollNode.setClassName(jsonObject.getString(KEY_CLASS_NAME));
        }
        return scrollNode;
    }

    /**
     * Public entry point. Malformed JSON, a type mismatch anywhere, or a null argument all end in
     * a null result with the stack trace printed, so a partial config is never returned.
     */
    public PermissionConfig parseConfigJson(String json) {
        PermissionConfig permissionConfig = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            permissionConfig = parsePermissionConfig(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return permissionConfig;
    }
}
