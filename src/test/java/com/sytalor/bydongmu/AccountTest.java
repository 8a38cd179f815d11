/*
 * Robolectric tests of the account screens: logging in and registering through Dl's two tab pages
 * and through LoginActivity, the own profile in UserActivity, another user's profile in
 * DataActivity, and the MainActivity drawer entry that chooses between login and profile. setUp
 * gives every test an empty backend, and users are created with Backend.user. The UI is driven by
 * typing into fields and clicking views. click always idles the main looper afterwards, so backend
 * replies and their toasts have arrived before an assertion reads Backend.lastToast. Screens that
 * get started are checked through Robolectric's record of started intents and are never actually
 * launched.
 */
package com.sytalor.bydongmu;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.BottomSheet;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.Ui.DataActivity;
import com.sytalor.bydongmu.Ui.Dl;
import com.sytalor.bydongmu.Ui.LoginActivity;
import com.sytalor.bydongmu.Ui.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Runs before each test, so users and the signed-in session from one test cannot leak into
        // the next.
        Backend.reset();
    }

    private static String text(View root, int id) {
        // The cast fails fast if the id names a view that is not a TextView; EditText fields pass
        // because EditText is a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click runs the replies and toasts the click triggered, before the
        // caller asserts on them.
        Backend.idle();
    }

    /** Dl's page 0 (登录账号) or 1 (注册账号). */
    private static View page(Dl dl, int position) {
        ViewPager pager = dl.findViewById(R.id.pager);
        // The page's fragment must already have its view; a null view would make every later
        // findViewById on the page throw.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Types name and password (and QQ on the register page) and presses the page's button. */
    private static void submit(View page, String name, String password, String qq) {
        type(page, R.id.fragmentmainEditText1, name);
        type(page, R.id.fragmentmainEditText2, password);
        // Login callers pass null because that page has no third field; register callers pass even
        // an empty string, so the empty-input check covers all three fields.
        if (qq != null) {
            type(page, R.id.fragmentmainEditText3, qq);
        }
        // Both pages use the same button id, so one helper serves both.
        click(page, R.id.activityloginButton1);
    }

    private static Dl dl() {
        // setup() drives Dl through create, start and resume, and the idle then runs anything its
        // pages posted while starting.
        Dl dl = Robolectric.buildActivity(Dl.class).setup().get();
        Backend.idle();
        return dl;
    }

    /** The open bottom sheet's view. */
    private static View sheet(FragmentActivity activity) {
        // Showing a sheet is committed asynchronously, so without this idle findFragmentByTag
        // could still return null.
        Backend.idle();
        return ((BottomSheet) activity.getSupportFragmentManager().findFragmentByTag("0")).getView();
    }

    private static String started(Activity activity) {
        // Taking the next recorded intent consumes it, so a second call for the same start returns
        // null and getComponent throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void accountEntryOpensLoginWhenLoggedOutAndProfileWhenLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the selection handler directly with the real menu item, so no drawer interaction
        // is involved.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_camera));
        assertEquals(Dl.class.getName(), started(main));
        // While logged out, the entry both starts Dl and shows the login prompt toast.
        assertEquals("未登录，请先登录", Backend.lastToast());

        // Backend.user leaves the new user signed in, so the same entry now leads to the profile
        // instead.
        Backend.user("小明", "pw");
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_camera));
        assertEquals(UserActivity.class.getName(), started(main));
    }

    @Test
    public void loginTabLogsInAndCloses() {
        Backend.user("小明", "123456");
        // The user has to exist before a login can succeed, so it is registered first and then
        // signed out.
        BmobUser.logOut();
        Dl dl = dl();
        submit(page(dl, 0), "小明", "123456", null);
        assertEquals("登录成功！", Backend.lastToast());
        // A successful login finishes Dl, and the session now holds the typed user.
        assertTrue(dl.isFinishing());
        assertEquals("小明", BmobUser.getCurrentUser(User.class).getUsername());
    }

    @Test
    public void registerTabSignsUpWithQqLogsInAndCloses() {
        Dl dl = dl();
        // The register page's success path logs the new user straight in, and the third field's
        // value ends up in getQq.
        submit(page(dl, 1), "新用户", "pw", "12345");
        assertEquals("登录成功！", Backend.lastToast());
        assertTrue(dl.isFinishing());
        User user = BmobUser.getCurrentUser(User.class);
        assertEquals("新用户", user.getUsername());
        assertEquals("12345", user.getQq());
    }

    @Test
    public void tabsCheckInputAndShowBackendErrors() {
        Backend.user("小明", "pw");
        // One user serves the wrong-password case, and the other holds a six-character name that
        // is then already taken when registering.
        Backend.user("六个字的名字", "pw");
        BmobUser.logOut();
        Dl dl = dl();
        View login = page(dl, 0);
        submit(login, "", "", null);
        assertEquals("请输入内容", Backend.lastToast());
        // A one-character name fails the login page's own format check, with no backend error
        // code.
        submit(login, "a", "pw", null);
        assertEquals("输入格式有误！", Backend.lastToast());
        submit(login, "小明", "wrong", null);
        // A well-formed name with a wrong password reaches the backend, whose error toast starts
        // with code 101.
        assertTrue(Backend.lastToast(), Backend.lastToast().startsWith("错误码：101"));

        View register = page(dl, 1);
        submit(register, "", "", "");
        assertEquals("请输入内容", Backend.lastToast());
        // Seven characters exceed the register page's 2-6 limit, while six characters pass that
        // check and then fail on the backend with 202 because the name is taken.
        submit(register, "七个字的名字啊", "pw", "1");
        assertEquals("输入格式有误:昵称在2-6字符之间。", Backend.lastToast());
        submit(register, "六个字的名字", "pw", "1");
        assertTrue(Backend.lastToast(), Backend.lastToast().startsWith("错误码：202"));
        // None of these failures closed Dl or left anyone signed in.
        assertFalse(dl.isFinishing());
        assertNull(BmobUser.getCurrentUser());
    }

    @Test
    public void loginScreenSignsUpThenLogsIn() {
        // LoginActivity keeps both actions in one view: button2 registers and button1 logs in,
        // both reading the same two fields.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        type(root, R.id.fragmentmainEditText1, "小红");
        type(root, R.id.fragmentmainEditText2, "pw");
        click(root, R.id.activityloginButton2);
        assertEquals("注册成功，正在登录", Backend.lastToast());
        // Registration only toasts and leaves the screen open; a successful login is what finishes
        // it.
        assertFalse(screen.isFinishing());

        // Signed out, so that button1 performs a real login with the fields still typed in.
        BmobUser.logOut();
        click(root, R.id.activityloginButton1);
        assertEquals("登录成功！", Backend.lastToast());
        assertTrue(screen.isFinishing());
        assertEquals("小红", BmobUser.getCurrentUser(User.class).getUsername());
    }

    @Test
    public void loginScreenChecksInputAndShowsBackendErrors() {
        Backend.user("六个字的名字", "pw");
        BmobUser.logOut();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // Both fields are still empty here.
        click(root, R.id.activityloginButton1);
        assertEquals("请输入内容", Backend.lastToast());
        // The password is set once and kept; from here on only the name changes between clicks.
        type(root, R.id.fragmentmainEditText2, "pw");
        type(root, R.id.fragmentmainEditText1, "七个字的名字啊");
        click(root, R.id.activityloginButton1);
        assertEquals("输入格式有误！", Backend.lastToast());
        type(root, R.id.fragmentmainEditText1, "a");
        click(root, R.id.activityloginButton2);
        assertEquals("输入格式有误:昵称在2-6字符之间。", Backend.lastToast());
        type(root, R.id.fragmentmainEditText1, "六个字的名字");
        click(root, R.id.activityloginButton2);
        assertTrue(Backend.lastToast(), Backend.lastToast().startsWith("错误码：202"));
        type(root, R.id.fragmentmainEditText1, "小明");
        // This two-character name passes the format check but was never registered in this test,
        // so the backend answers 101.
        click(root, R.id.activityloginButton1);
        assertTrue(Backend.lastToast(), Backend.lastToast().startsWith("错误码：101"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void ownProfileShowsFieldsChangesSignatureAndGenderAndLogsOut() {
        // Backend.user fills every profile field with known values, so each view below has exact
        // expected text.
        Backend.user("小明", "pw");
        UserActivity profile = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Lets anything the profile posted while starting run before its fields are read.
        Backend.idle();
        View root = profile.getWindow().getDecorView();
        assertEquals("小明", text(root, R.id.mmc));
        assertEquals("男", text(root, R.id.mxb));
        assertEquals("签名 小明", text(root, R.id.mqm));
        assertEquals("普通用户", text(root, R.id.mch));

        // Confirming the signature sheet with nothing typed toasts and keeps the sheet added.
        click(root, R.id.activityuserButton0);
        View signature = sheet(profile);
        click(signature, R.id.PositiveButton);
        assertEquals("请输入内容", Backend.lastToast());
        assertTrue(profile.getSupportFragmentManager().findFragmentByTag("0").isAdded());
        type(signature, R.id.editview0, "新的签名");
        // With text typed, saving updates the shown signature and removes the sheet, so the tag
        // lookup finds nothing.
        click(signature, R.id.PositiveButton);
        assertEquals("修改签名成功", Backend.lastToast());
        assertEquals("新的签名", text(root, R.id.mqm));
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("0"));

        click(root, R.id.activityuserButton1);
        // The gender sheet's positive button sets one value and its negative button the other; the
        // last choice is also what the current user holds.
        click(sheet(profile), R.id.PositiveButton);
        assertEquals("女", text(root, R.id.mxb));
        click(root, R.id.activityuserButton1);
        click(sheet(profile), R.id.NegativeButton);
        assertEquals("男", text(root, R.id.mxb));
        assertEquals("男", BmobUser.getCurrentUser(User.class).getXb());

        // The logout button opens a confirm sheet; confirming signs out and finishes the profile.
        click(root, R.id.activityuserButton);
        View confirm = sheet(profile);
        assertEquals("确定", text(confirm, R.id.PositiveButton));
        click(confirm, R.id.PositiveButton);
        assertEquals("退出登录成功！", Backend.lastToast());
        assertNull(BmobUser.getCurrentUser());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void authorProfileShowsThatUserAndCopiesTheSignature() {
        User author = Backend.user("作者", "pw");
        // The second registration leaves this user signed in, so the profile shown is the
        // author's, chosen only by uidText.
        Backend.user("读者", "pw");
        Intent intent = new Intent().putExtra("uidText", author.getObjectId());
        DataActivity profile = Robolectric.buildActivity(DataActivity.class, intent).setup().get();
        Backend.idle();
        View root = profile.getWindow().getDecorView();
        assertEquals("作者", text(root, R.id.mmc));
        assertEquals("男", text(root, R.id.mxb));
        assertEquals("签名 作者", text(root, R.id.mqm));
        assertEquals("普通用户", text(root, R.id.mch));

        // Tapping this text copies the shown signature as the first clip item and toasts.
        click(root, R.id.activityuserinformationTextView1);
        ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        assertEquals("签名 作者", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", Backend.lastToast());
    }

    @Test
    public void profilesShowAUserSignedUpWithoutSignatureGenderTitleOrQq() {
        // Signing up through LoginActivity sets only name and password, unlike Backend.user, so
        // the profile fields have no values.
        View login = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
        type(login, R.id.fragmentmainEditText1, "小红");
        type(login, R.id.fragmentmainEditText2, "pw");
        click(login, R.id.activityloginButton2);
        View own = Robolectric.buildActivity(UserActivity.class).setup().get().getWindow().getDecorView();
        Backend.idle();
        assertEquals("小红", text(own, R.id.mmc));
        // An unset signature shows as empty text, on the own profile and on the author profile
        // alike.
        assertEquals("", text(own, R.id.mqm));

        Intent intent = new Intent().putExtra("uidText", BmobUser.getCurrentUser().getObjectId());
        View author = Robolectric.buildActivity(DataActivity.class, intent).setup().get().getWindow().getDecorView();
        Backend.idle();
        assertEquals("小红", text(author, R.id.mmc));
        assertEquals("", text(author, R.id.mqm));
    }
}
