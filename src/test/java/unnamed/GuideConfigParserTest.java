/*
 * Checks that GuideConfigParser.parseConfigJson turns lenient JSON, with bare keys and single
 * quotes, into a PermissionConfig whose items carry an IntentInfo and ActionItem steps with their
 * node objects. Strings may name variables as $name$, resolved through the variable map of the
 * AccessibilityConfig singleton, which the first test fills and clearVariables empties. The second
 * test expects null for the whole config on any value of the wrong type, on malformed text and on
 * null input.
 */
package unnamed;

import com.imusic.ringshow.accessibilitysuper.model.AccessibilityConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideConfigParserTest {

    @After
    public void clearVariables() {
        // The map lives in a process-wide singleton, so without this a variable put by one test
        // would still resolve in later ones.
        AccessibilityConfig.getInstance().getVariableMap().clear();
    }

    @Test
    public void buildsTreeOfItemsActionsAndNodesWithVariables() {
        AccessibilityConfig.getInstance().getVariableMap().put("app_name", "手电筒");
        // Action 7 fills every node and gives its id as a string; action 8 gives its id as a
        // number and correct_status as a boolean, so both spellings must parse. The second and
        // third items exercise checkable and a guide_text that is a plain string.
        String json = "{version: 2, permission: ["
                + "{title: '悬浮窗', type: 1, priority: 3, guide_animation_type: 4, guide_text: ['a', 'b'],"
                + " intent: {action: 'A', package: 'p', activity: 'p.Act', describe: 'd',"
                + "  new_extra: 'x$app_name$y', new_data: 'package:p'},"
                + " action: [{id: '7', describe: 'step', need_wait_time: 500, need_wait_window: true,"
                + "  not_need_perform_back: true,"
                + "  identify_node: {allow_skip: true, find_texts: ['$app_name$']},"
                + "  locate_node: {find_texts: ['$app_name$', 'a$zz$b', 'plain'], index: 2},"
                + "  scroll_node: {class_name: 'android.widget.ListView'},"
                + "  check_node: {class_name: 'android.widget.Switch', correct_status: 'yes', correct_text: 'on',"
                + "   parent_deep: 1, child_index: 2, check_node_id_name: 'sw'},"
                + "  operation_node: {behavior: 'click'}, click_node: {class_name: 'android.widget.Button'}},"
                + "  {id: 8, check_node: {correct_status: false}, locate_node: {index: 5}}]},"
                + "{title: 'second', checkable: 0, guide_text: 'not an array'},"
                + "{title: 'third', checkable: 5}]}";

        PermissionConfig config = new GuideConfigParser().parseConfigJson(json);

        assertEquals(2, config.getVersion());
        assertEquals(3, config.getPermissions().size());
        PermissionItem item = config.getPermissions().get(0);
        assertEquals("悬浮窗", item.getTitle());
        assertEquals(1, item.getType());
        assertEquals(3, item.getPriority());
        assertEquals(4, item.getGuideAnimationType());
        assertTrue(item.isCheckable()); // no checkable key: checkable
        assertEquals(Arrays.asList("a", "b"), item.getGuideTexts());
        IntentInfo intent = item.getIntent();
        assertEquals("A", intent.getAction());
        assertEquals("p", intent.getPackage());
        assertEquals("p.Act", intent.getActivity());
        assertEquals("d", intent.getDescribe());
        // A reference inside a longer string is replaced in place: x, then 手电筒, then y.
        assertEquals("x手电筒y", intent.getNewExtra());
        assertEquals("package:p", intent.getNewData());

        assertEquals(2, item.getActions().size());
        ActionItem step = item.getActions().get(0);
        // The id came as the string '7' and reads as the int 7.
        assertEquals(7, step.getId());
        assertEquals("step", step.getDescribe());
        assertEquals(500, step.getNeedWaitTime());
        assertTrue(step.isNeedWaitWindow());
        assertTrue(step.isNotNeedPerformBack());
        assertTrue(step.getIdentifyNode().isAllowSkip());
        // identify_node keeps its find_texts raw, $ marks and all, while locate_node's below are
        // resolved.
        assertEquals(Arrays.asList("$app_name$"), step.getIdentifyNode().getFindTexts());
        // '$app_name$' resolves to 手电筒; 'a$zz$b' names no known variable, so only its marks are
        // dropped, giving azzb; 'plain' has no marks and stays as it is.
        assertEquals(Arrays.asList("手电筒", "azzb", "plain"), step.getLocateNode().getFindTexts());
        assertEquals(2, step.getLocateNode().getIndex());
        assertEquals("android.widget.ListView", step.getScrollNode().getClassName());
        CheckNode check = step.getCheckNode();
        assertEquals("android.widget.Switch", check.getClassName());
        assertTrue(check.isCorrectStatus()); // neither "true" nor "false": true
        assertEquals("on", check.getCorrectText());
        assertEquals(1, check.getParentDeep());
        assertEquals(2, check.getChildIndex());
        assertEquals("sw", check.getCheckNodeIdName());
        assertEquals("click", step.getOperationNode().getBehavior());
        assertEquals("android.widget.Button", step.getClickNode().getClassName());

        ActionItem second = item.getActions().get(1);
        assertEquals(8, second.getId());
        // A JSON boolean false for correct_status is honoured.
        assertFalse(second.getCheckNode().isCorrectStatus());
        assertEquals(0, second.getLocateNode().getIndex()); // index is read only with find_texts
        // A node missing from the JSON is null, not an empty object.
        assertNull(second.getScrollNode());

        PermissionItem notCheckable = config.getPermissions().get(1);
        assertFalse(notCheckable.isCheckable());
        assertNull(notCheckable.getGuideTexts()); // a guide_text that is no array is ignored
        assertFalse(config.getPermissions().get(2).isCheckable()); // only 0 and 1 are mapped

        // Without the variable, a reference loses its "$" marks.
        AccessibilityConfig.getInstance().getVariableMap().clear();
        PermissionConfig unresolved = new GuideConfigParser().parseConfigJson(
                "{permission: [{intent: {new_data: 'package:$app_name$'}}]}");
        assertEquals("package:app_name", unresolved.getPermissions().get(0).getIntent().getNewData());
    }

    @Test
    public void wrongTypeOrMalformedJsonGivesNull() {
        GuideConfigParser parser = new GuideConfigParser();
        // Each case breaks one type at one level, and the whole parse gives null instead of a
        // config without that part.
        assertNull(parser.parseConfigJson("{permission: {title: 'x'}}"));
        assertNull(parser.parseConfigJson("{version: 'one', permission: []}"));
        assertNull(parser.parseConfigJson("{permission: [{title: 'x', type: 'overlay'}]}"));
        assertNull(parser.parseConfigJson("{permission: [{title: 'x', intent: 'settings'}]}"));
        assertNull(parser.parseConfigJson("{permission: [{title: 'x', action: [1]}]}"));
        assertNull(parser.parseConfigJson("{permission: [{action: [{check_node: 'x'}]}]}"));
        // Unlike guide_text, which is just skipped when it is not an array, a find_texts that is
        // not an array fails the whole parse.
        assertNull(parser.parseConfigJson("{permission: [{action: [{locate_node: {find_texts: 'x'}}]}]}"));
        assertNull(parser.parseConfigJson("{permission: [{action: [{need_wait_window: 'maybe'}]}]}"));
        // Truncated text and a null argument give null too, rather than an exception.
        assertNull(parser.parseConfigJson("{permission: ["));
        assertNull(parser.parseConfigJson(null));
    }
}
