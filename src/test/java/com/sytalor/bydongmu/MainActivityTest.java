/*
 * Robolectric tests of MainActivity: the initial toolbar, tabs and drawer, the update check
 * against UpApp records, the drawer's extra entries and their bottom sheets, publishing an UpApp
 * through saveData, the login gate on writing, and two BottomSheet and snackbar cases. Each test
 * starts from an empty store and builds the activity through start. Bottom sheets are found by the
 * fragment tag "0" after idling. Started screens are observed as recorded intents, and messages
 * through Backend.lastToast.
 */
package com.sytalor.bydongmu;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.BottomSheet;
import com.sytalor.bydongmu.Bmob.UpApp;
import com.sytalor.bydongmu.Ui.PostActivity;
import com.sytalor.bydongmu.Ui.SourceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    @Test
    public void startShowsToolbarDrawerAndFourTabs() {
        MainActivity activity = start();
        // The application class from the manifest is used, so BmobApplication exists before the
        // activity.
        assertTrue(activity.getApplication() instanceof BmobApplication);
        assertEquals("安卓代码", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Tab order is fixed, and the code-list tests rely on indexes 2 and 3 being the two code
        // tabs.
        String[] titles = {"网络教程", "网络源码", "实用代码", "基本代码"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(6, nav.getMenu().size());
    }

    private static MainActivity start() {
        // setup() runs create, start and resume, and the idle then delivers the update-check
        // reply, which may open a sheet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle();
        return activity;
    }

    private static BottomSheet sheet(MainActivity activity) {
        // Returns null when no sheet is showing, which the tests use to check that a sheet never
        // opened or was dismissed.
        Backend.idle();
        return (BottomSheet) activity.getSupportFragmentManager().findFragmentByTag("0");
    }

    private static TextView part(BottomSheet sheet, int id) {
        // Parts are looked up in the sheet fragment's own view, not in the activity's hierarchy.
        return sheet.getView().findViewById(id);
    }

    private static void selectDrawerItem(MainActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the listener method directly with the real menu item, bypassing the drawer UI.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    /** Lets the drawer's slide finish, as the next drawn frame would (views are not drawn here). */
    private static void settle(DrawerLayout drawer) {
        // Advancing the clock one second runs the slide animation's scheduled steps, and
        // computeScroll then applies the final position that drawing would normally apply.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        Backend.idle();
    }

    private static UpApp version(int version) {
        // An unsaved record whose content and link are always the same, so only the version
        // differs between cases.
        UpApp app = new UpApp();
        app.setVersion(version);
        app.setContent("修复了闪退");
        app.setLink("https://example.com/app.apk");
        return app;
    }

    @Test
    public void newerVersionRecordOpensUpdateSheetWhoseButtonsOpenTheLinkAndClose() {
        // With an empty store there is no record, so no sheet opens.
        assertNull(sheet(start()));
        BmobStore.put("320a265f94", version(3)); // the installed versionCode
        assertNull(sheet(start()));

        // A version above the installed one opens the update sheet on the next start.
        BmobStore.put("320a265f94", version(4));
        MainActivity activity = start();
        BottomSheet sheet = sheet(activity);
        assertEquals("更新提示", part(sheet, R.id.Title).getText().toString());
        assertTrue(part(sheet, R.id.Message).getText().toString().contains("修复了闪退"));
        TextView update = part(sheet, R.id.PositiveButton);
        assertEquals("开始更新", update.getText().toString());
        // The update button opens the record's link with ACTION_VIEW.
        update.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app.apk", opened.getDataString());

        TextView close = part(sheet, R.id.NegativeButton);
        assertEquals("关闭", close.getText().toString());
        // Closing dismisses the sheet, so the tag lookup finds nothing afterwards.
        close.performClick();
        assertNull(sheet(activity));
    }

    @Test
    public void drawerExtrasToastShowLogAndAboutSheetsAndBackClosesTheDrawer() throws Exception {
        MainActivity activity = start();
        // This entry only toasts and starts nothing.
        selectDrawerItem(activity, R.id.nav_slideshow);
        assertEquals("等待更新", Backend.lastToast());

        selectDrawerItem(activity, R.id.nav_share);
        BottomSheet log = sheet(activity);
        assertEquals("更新日志", part(log, R.id.Title).getText().toString());
        InputStream in = activity.getAssets().open("logs.txt");
        // The log sheet shows the whole logs.txt asset unchanged, read here as one token through
        // the \A delimiter.
        assertEquals(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), part(log, R.id.Message).getText().toString());
        in.close();
        assertEquals("关闭", part(log, R.id.PositiveButton).getText().toString());
        part(log, R.id.PositiveButton).performClick();
        assertNull(sheet(activity));

        selectDrawerItem(activity, R.id.nav_send);
        BottomSheet about = sheet(activity);
        assertEquals("关于", part(about, R.id.Title).getText().toString());
        assertEquals(activity.getString(R.string.about_text), part(about, R.id.Message).getText().toString());
        TextView group = part(about, R.id.PositiveButton);
        assertEquals("反馈编程群", group.getText().toString());
        group.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Whether a handler for the mqqapi scheme exists depends on the environment, so either the
        // started intent or the failure toast is accepted; in both cases the sheet is dismissed.
        if (opened != null) {
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("mqqapi", opened.getData().getScheme());
        } else {
            assertEquals("转跳失败，未安装手Q或当前版本不支持", Backend.lastToast());
        }
        assertNull(sheet(activity));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // The drawer animates open, so settle is needed before isDrawerOpen reports true.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open closes the drawer instead of finishing the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    static class UpApps extends FindListener<UpApp> {
        List<UpApp> found;

        @Override
        public void done(List<UpApp> list, BmobException e) {
            // The error is ignored, so a failed query leaves found null and the size check below
            // throws.
            found = list;
        }
    }

    @Test
    public void saveDataPublishesVersionFour() {
        MainActivity activity = start();
        // saveData writes one UpApp record with version 4; the query below reads it back from the
        // otherwise empty store.
        activity.saveData();
        Backend.idle();
        assertEquals("发表成功！", Backend.lastToast());
        UpApps records = new UpApps();
        // An unfiltered query returns every UpApp record, so exactly one result shows a single
        // record was written.
        new BmobQuery<UpApp>().findObjects(records);
        Backend.idle();
        assertEquals(1, records.found.size());
        assertEquals(4, records.found.get(0).getVersion());
    }

    @Test
    public void writePostAndPublishSourceNeedALoggedInUser() {
        MainActivity activity = start();
        // The not-logged-in message is read from resources, so the assertion follows whatever that
        // string holds.
        String falseDl = activity.getString(R.string.false_dl);
        selectDrawerItem(activity, R.id.nav_gallery);
        assertEquals(falseDl, Backend.lastToast());
        // Clears recorded toasts, so the second check cannot pass on the first toast.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(falseDl, Backend.lastToast());
        // Neither gate started anything while logged out.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once a user is signed in, the same two entries start the writing screens.
        Backend.user("小明", "pw");
        selectDrawerItem(activity, R.id.nav_gallery);
        assertEquals(PostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sheetWithAddedContentShowsAgainAndSnackBarShowsWithNoFocusedView() {
        MainActivity activity = start();
        // A view added before show must be placed into the sheet's content container again when
        // the same sheet is shown a second time, after dismiss removed its view.
        BottomSheet sheet = new BottomSheet();
        TextView content = new TextView(activity);
        sheet.addView(content);
        sheet.show(activity.getSupportFragmentManager(), "0");
        Backend.idle();
        sheet.dismiss();
        Backend.idle();
        sheet.show(activity.getSupportFragmentManager(), "0");
        assertSame(sheet(activity).getView().findViewById(R.id.Content), content.getParent());

        // No view has focus, which is the case the snackbar check below covers.
        assertNull(activity.getCurrentFocus());
        ((BmobApplication) activity.getApplication()).showSnackBar(activity, "已保存");
        Backend.idle();
        // The snackbar's text view is found in the activity's hierarchy by the design library's
        // id.
        assertEquals("已保存", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }
}
