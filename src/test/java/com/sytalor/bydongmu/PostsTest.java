package com.sytalor.bydongmu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;

import com.sytalor.bydongmu.Bmob.Source;
import com.sytalor.bydongmu.Bmob.User;
import com.sytalor.bydongmu.Ui.ViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tutorialTabListsNewestFirstRefreshesLoadsMoreAndOpensARow() throws Exception {
        User author = Backend.user("小明", "pw");
        for (int i = 1; i <= 11; i++) {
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
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("标题11", opened.getStringExtra("titleText"));

        rows.smoothScrollBy(0, 100000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(12, rows.getAdapter().getItemCount());

        Backend.post(author, "新帖", "刚发表");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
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
        RecyclerView rows = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.recycler_view);
        View row = rows.getChildAt(0);
        assertEquals("源码", text(row, R.id.list_title));
        assertEquals("小红", text(row, R.id.list_items));

        row.findViewById(R.id.list_down).performClick();
        assertEquals("未登录，请先登录", Backend.lastToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        BmobUser.loginByAccount("小红", "pw", new Login());
        Backend.idle();
        row.findViewById(R.id.list_down).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app.zip", opened.getDataString());
    }

    static class Login extends LogInListener<User> {
        @Override
        public void done(User user, BmobException e) {
        }
    }
}
