/*
 * Drives the app's screens under Robolectric against the in-memory Bmob store. Each test seeds
 * users and records through Backend, builds an activity and acts on its views. It then checks
 * rows, toasts, started intents and stored records. The store answers saves, updates and queries
 * through tasks posted to the main looper, so every step that reaches it is followed by
 * Backend.idle() or a timed ShadowLooper idle before anything is checked. The user made last by
 * Backend.user acts as the signed-in one, and BmobUser.logOut() switches users or sets up the
 * signed-out case.
 */
package com.sytalor.bydongmu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.LogInListener;

import com.sytalor.bydongmu.Bmob.Date;
import com.sytalor.bydongmu.Bmob.Source;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.Ui.DataActivity;
import com.sytalor.bydongmu.Ui.EditActivity;
import com.sytalor.bydongmu.Ui.MypostActivity;
import com.sytalor.bydongmu.Ui.PostActivity;
import com.sytalor.bydongmu.Ui.SourceActivity;
import com.sytalor.bydongmu.Ui.ViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs activities, views and the main looper on the JVM, and the intents an activity
 * starts are recorded by its shadow, not launched.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @Before
    public void setUp() {
        // The store's tables are static and outlive a test, so without a reset, earlier records
        // would change counts such as the 11 rows below.
        Backend.reset();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the row has no such view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Posts made within the same second share a createdAt, so newest first rests on the store's
     * insertion sequence. The expected count goes 11, then 12 after scrolling to the end, then 13
     * after one more post and a refresh.
     */
    @Test
    public void tutorialTabListsNewestFirstRefreshesLoadsMoreAndOpensARow() throws Exception {
        User author = Backend.user("小明", "pw");
        for (int i = 1; i <= 11; i++) {
            // Only the eleventh and newest post gets a 50-character message, and its row is
            // expected to show 53 characters, three more than stored.
            Backend.post(author, "标题" + i, i == 11 ? "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十" : "内容" + i);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals(11, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("标题11", text(first, R.id.list_title));
        assertEquals("小明", text(first, R.id.list_items));
        assertEquals(53, text(first, R.id.list_message).length());

        first.findViewById(R.id.element_bg).performClick();
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so a later call
        // sees only newer starts.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("标题11", opened.getStringExtra("titleText"));

        // Scrolling far past the end reaches the last row, and the two-second idle lets the smooth
        // scroll, a load-more query and its reply run.
        rows.smoothScrollBy(0, 100000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(12, rows.getAdapter().getItemCount());

        Backend.post(author, "新帖", "刚发表");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
        // SwipeRefreshLayout offers no getter for its listener, so the activity's listener is read
        // from the private mListener field and called as a pull-down would call it; a rename of
        // that field breaks this line.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("刷新成功！", Backend.lastToast());
        Backend.await(rows.getAdapter(), 13);
        rows.scrollToPosition(0);
        Backend.idle();
        assertEquals("新帖", text(rows.getChildAt(0), R.id.list_title));
    }
    @Test
    public void sourceTabOpensTheLinkOnlyWhenLoggedIn() {
        User author = Backend.user("小红", "pw");
        Source source = new Source();
        source.setUser(author);
        source.setTitle("源码");
        source.setMessage("一个示例工程");
        source.setLink("https://example.com/app.zip");
        Backend.save(source);
        BmobUser.logOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        Backend.idle();
        // ViewPager keeps its children in the order pages were added, and child 1 is taken to be
        // the source page selected above.
        RecyclerView rows = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.recycler_view);
        View row = rows.getChildAt(0);
        assertEquals("源码", text(row, R.id.list_title));
        assertEquals("小红", text(row, R.id.list_items));

        row.findViewById(R.id.list_down).performClick();
        assertEquals("未登录，请先登录", Backend.lastToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same row view is clicked again without a reload, so the signed-in check has to
        // happen at click time. The Login listener ignores the reply, and only the started intent
        // shows that the sign-in took effect.
        BmobUser.loginByAccount("小红", "pw", new Login());
        Backend.idle();
        row.findViewById(R.id.list_down).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app.zip", opened.getDataString());
    }

    /** Starts MainActivity and clicks its first tutorial row, as a user opens a post. */
    private static Intent openFirstPost() {
        // If the list has no child with an element_bg view, the click throws NullPointerException,
        // so posts must be seeded first; with one post seeded, that post is the one opened.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle();
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.element_bg).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void viewerShowsAPostAndOpensItsAuthorAndForTheAuthorTheEditor() {
        User author = Backend.user("小明", "pw");
        Date post = Backend.post(author, "标题", "正文");
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, openFirstPost()).setup().get();
        // Title and body are checked before any idle, so ViewActivity has to show them from the
        // starting intent; the edit item is checked only after the idle.
        assertEquals("标题", ((Toolbar) view.findViewById(R.id.toolbar)).getTitle());
        assertEquals("正文", ((EditText) view.findViewById(R.id.fragmentmainEditText1)).getText().toString());
        Backend.idle();
        assertTrue(((Toolbar) view.findViewById(R.id.toolbar)).getMenu().findItem(R.id.look_edit).isVisible());
        shadowOf(view).clickMenuItem(R.id.look_author);
        Intent profile = shadowOf(view).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author.getObjectId(), profile.getStringExtra("uidText"));
        shadowOf(view).clickMenuItem(R.id.look_edit);
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(post.getObjectId(), edit.getStringExtra("tidText"));

        BmobUser.logOut();
        Backend.user("小红", "pw");
        // A new MainActivity is built, so the list loads again with the second user signed in, and
        // that user is not the post's author.
        view = Robolectric.buildActivity(ViewActivity.class, openFirstPost()).setup().get();
        Backend.idle();
        assertFalse(((Toolbar) view.findViewById(R.id.toolbar)).getMenu().findItem(R.id.look_edit).isVisible());
    }

    @Test
    public void writePostSavesItByTheCurrentUserAndCloses() {
        User author = Backend.user("小明", "pw");
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        submit(activity, "新标题", "新内容", R.id.activityloginButton1);
        assertEquals("发表成功！", Backend.lastToast());
        assertTrue(activity.isFinishing());
        Posts posts = new Posts();
        find(posts);
        Date saved = posts.list.get(0);
        assertEquals("新标题", saved.getTitle());
        assertEquals(author.getObjectId(), saved.getUser().getObjectId());
    }

    @Test
    public void myPostsListsOnlyTheCurrentUsersPostsAndLoadsMore() {
        // The other user is made first and then signed out, so the second user is the signed-in
        // one whose posts MypostActivity should list.
        User other = Backend.user("小红", "pw");
        BmobUser.logOut();
        User me = Backend.user("小明", "pw");
        for (int i = 1; i <= 11; i++) {
            Backend.post(me, "我的" + i, "内容");
        }
        // Another user's posts are newer and more than a page, so a query of all users' newest
        // posts would hold none of mine.
        for (int i = 1; i <= 11; i++) {
            Backend.post(other, "别人的" + i, "内容");
        }
        MypostActivity activity = Robolectric.buildActivity(MypostActivity.class).setup().get();
        Backend.idle();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals("我的11", text(rows.getChildAt(0), R.id.list_title));
        assertEquals(11, rows.getAdapter().getItemCount());
        rows.smoothScrollBy(0, 100000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    @Test
    public void editPostUpdatesTitleAndTextAndCloses() {
        User author = Backend.user("小明", "pw");
        Backend.post(author, "旧标题", "旧内容");
        // The editor is built from the intent that the viewer's edit item started, so it gets the
        // post's objectId as tidText.
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, openFirstPost()).setup().get();
        shadowOf(view).clickMenuItem(R.id.look_edit);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        assertEquals("旧内容", ((EditText) edit.findViewById(R.id.fragmentmainEditText2)).getText().toString());
        submit(edit, "新标题", "新内容", R.id.activityloginButton1);
        assertEquals("更新帖子成功", Backend.lastToast());
        assertTrue(edit.isFinishing());
        Posts posts = new Posts();
        find(posts);
        // One record, not two: the edit changes the stored post in place.
        assertEquals(1, posts.list.size());
        assertEquals("新标题", posts.list.get(0).getTitle());
        assertEquals("新内容", posts.list.get(0).getMessage());
    }

    @Test
    public void publishSourceSavesTheLinkByTheCurrentUser() {
        User author = Backend.user("小明", "pw");
        SourceActivity activity = Robolectric.buildActivity(SourceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.fragmentmainEditText3)).setText("https://example.com/s.zip");
        submit(activity, "源码", "说明", R.id.activityloginButton1);
        assertEquals("发表成功！", Backend.lastToast());
        assertTrue(activity.isFinishing());
        Sources sources = new Sources();
        find(sources);
        Source saved = sources.list.get(0);
        assertEquals("https://example.com/s.zip", saved.getLink());
        assertEquals(author.getObjectId(), saved.getUser().getObjectId());
    }

    @Test
    public void postEditAndSourceFormsCheckTheirInput() {
        Backend.user("小明", "pw");
        Backend.post(BmobUser.getCurrentUser(User.class), "标题", "内容");
        Activity[] forms = {
                Robolectric.buildActivity(PostActivity.class).setup().get(),
                Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("tidText", "none")).setup().get(),
                Robolectric.buildActivity(SourceActivity.class).setup().get()};
        for (Activity form : forms) {
            submit(form, "", "", R.id.activityloginButton1);
            assertEquals("请输入内容", Backend.lastToast());
            // The 20-character title is rejected, while the 19-character one used after the loop
            // passes the checks.
            submit(form, "一二三四五六七八九十一二三四五六七八九十", "内容", R.id.activityloginButton1);
            assertEquals("无法提交，标题太长(20字以内)\n或内容为空！", Backend.lastToast());
            submit(form, "标题", "", R.id.activityloginButton1);
            assertEquals("无法提交，标题太长(20字以内)\n或内容为空！", Backend.lastToast());
            assertFalse(form.isFinishing());
        }
        submit(forms[1], "一二三四五六七八九十一二三四五六七八九", "内容", R.id.activityloginButton1);
        assertTrue(Backend.lastToast().startsWith("错误码：101"));
        Posts posts = new Posts();
        find(posts);
        // The only post keeps its title, as every submit was either rejected or aimed at the
        // missing id.
        assertEquals("标题", posts.list.get(0).getTitle());
    }

    /** Types title and text into a form, presses its button and lets the backend answer. */
    private static void submit(Activity form, String title, String text, int button) {
        ((EditText) form.findViewById(R.id.fragmentmainEditText1)).setText(title);
        ((EditText) form.findViewById(R.id.fragmentmainEditText2)).setText(text);
        form.findViewById(button).performClick();
        Backend.idle();
    }

    /**
     * Returns up to the query's default 10 rows, newest update first. The table comes from the
     * listener's class, not from T, so Posts reads table Date and Sources reads table Source; list
     * is set only once idle runs the reply.
     */
    private static <T> void find(FindListener<T> rows) {
        BmobQuery<T> query = new BmobQuery<T>();
        query.order("-updatedAt");
        query.findObjects(rows);
        Backend.idle();
    }

    /**
     * Date is the app's post record class, not java.util.Date. The error argument is ignored, so
     * list stays null if no reply ran.
     */
    static class Posts extends FindListener<Date> {
        List<Date> list;

        @Override
        public void done(List<Date> list, BmobException e) {
            this.list = list;
        }
    }

    static class Sources extends FindListener<Source> {
        List<Source> list;

        @Override
        public void done(List<Source> list, BmobException e) {
            this.list = list;
        }
    }

    static class Login extends LogInListener<User> {
        @Override
        public void done(User user, BmobException e) {
        }
    }
}
