/*
 * Calls two JS bridge methods on LoginActivity's page and tests JsonUtil's parsing directly.
 * jsonToHashMap turns every value into its text, a nested object into its JSON text, and gives an
 * empty map for null or invalid input. getState and getData fall back to "-1" and "[]" for null or
 * for an HTML page. The data helpers give values only when resCode is "1" and an empty result for
 * other codes or for HTML.
 */
package com.weldalia.maxlinkparents;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.weldalia.maxlinkparents.activity.LoginActivity;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.common.JsonUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;

/** showToast and jsontohtml from a page, and JsonUtil's parse rules. */
@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest {
    /**
     * A page body a server might send instead of JSON.
     */
    private static final String HTML = "<!DOCTYPE html><html><body>Server error</body></html>";

    @Test
    public void showToastShowsItAndJsontohtmlGivesThreeEntries() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity's WebView is the first child of its content view.
        WebView page = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        JSInterface js = ServerRule.js(page);
        js.showToast("Saved");
        // The toast is posted, so this waits until it shows.
        ServerRule.await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // jsontohtml returns the text of a JSON array, here of three people.
        JSONArray people = new JSONArray(js.jsontohtml());
        assertEquals(3, people.length());
        assertEquals("aaron", people.getJSONObject(0).getString("name"));
        assertEquals("13888888888", people.getJSONObject(2).getString("phone"));
    }

    @Test
    public void jsonUtilReadsValuesAsTextAndGivesDefaultsForBadInput() {
        Map<String, Object> map = JsonUtil.jsonToHashMap("{\"n\":1,\"b\":true,\"o\":{\"k\":2}}");
        assertEquals("1", map.get("n"));
        assertEquals("true", map.get("b"));
        // The nested object comes back as compact JSON text, not as a map.
        assertEquals("{\"k\":2}", map.get("o"));
        assertTrue(JsonUtil.jsonToHashMap("not json").isEmpty());
        assertTrue(JsonUtil.jsonToHashMap(null).isEmpty());
        assertEquals("-1", JsonUtil.getState(HTML));
        assertEquals("[]", JsonUtil.getData(HTML));
        // A numeric resCode 1 is read as the text "1".
        assertEquals("1", JsonUtil.getState("{\"resCode\":1}"));
        assertEquals("-1", JsonUtil.getState(null));
        assertEquals("[]", JsonUtil.getData(null));
    }

    @Test
    public void jsonUtilDataHelpersAnswerOnlyResCodeOne() {
        assertEquals("Ann", JsonUtil.getSingleDataMap("{\"resCode\":\"1\",\"data\":{\"name\":\"Ann\"}}").get("name"));
        assertTrue(JsonUtil.getSingleDataMap("{\"resCode\":\"0\",\"data\":{\"name\":\"Ann\"}}").isEmpty());
        // The number 7 inside a list entry is read back as "7".
        assertEquals("7", JsonUtil.getListDataMap("{\"resCode\":\"1\",\"data\":[{\"id\":7}]}").get(0).get("id"));
        assertTrue(JsonUtil.getListDataMap("{\"resCode\":\"2\",\"data\":[{\"id\":7}]}").isEmpty());
        assertTrue(JsonUtil.getListDataMap(HTML).isEmpty());
        // One list element is parsed into one bean, here of class Object.
        assertEquals(1, JsonUtil.getListBeanData("{\"resCode\":\"1\",\"data\":[{\"x\":1}]}", Object.class).size());
    }
}
