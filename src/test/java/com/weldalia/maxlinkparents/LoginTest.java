/*
 * Opens LoginActivity, checks that it loads the bundled login page, and then calls `login` on that
 * page's JSInterface as the page would. The test then checks what `login` leaves behind: the user
 * fields in shared preferences, a push alias for the user id, MainActivity started and the login
 * screen finishing.
 */
package com.weldalia.maxlinkparents;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weldalia.maxlinkparents.activity.LoginActivity;
import com.weldalia.maxlinkparents.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login page and JSInterface.login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void loginStoresUserAddsPushAliasOpensMainAndClosesLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login WebView is taken as the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/web/page/login/mljy_login.html", ServerRule.lastUrl(webView));

        // Arguments in order: user id, kindergarten id, kindergarten name, role; each is checked
        // below under its preference key.
        ServerRule.js(webView).login("101", "1", "向日葵幼儿园", "3");
        SharedPreferences user = activity.getSharedPreferences("maxlink_parents_userinfo", Context.MODE_PRIVATE);
        assertEquals("101", user.getString("userid", null));
        assertEquals("1", user.getString("USERINFO_KINDERGARTENID", null));
        assertEquals("向日葵幼儿园", user.getString("USERINFO_KINDERGARTEN_NAME", null));
        assertEquals("3", user.getString("USERINFO_ROLE", null));
        // The alias is the user id, "101", read from the "push_stub" preferences.
        assertTrue(activity.getSharedPreferences("push_stub", Context.MODE_PRIVATE).getStringSet("aliases", null).contains("101"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
