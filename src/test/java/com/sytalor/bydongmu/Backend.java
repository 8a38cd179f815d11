/*
 * Static helpers shared by the Robolectric tests. reset clears the store before each test, and
 * idle and await advance the main looper so backend callbacks run. user, post and save write
 * records and then idle, so the data exists before the caller continues. Toast text is read back
 * through Robolectric's ShadowToast.
 */
package com.sytalor.bydongmu;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytalor.bydongmu.Bmob.Date;
import com.sytalor.bydongmu.Bmob.User;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the Bmob stand-in used as the backend's console, and the main looper on which its
 * replies arrive.
 */
public class Backend {

    /** Empties the backend, signs out, and keeps the avatar loader off the network. */
    public static void reset() {
        BmobStore.clear();
        ImageLoader.getInstance().denyNetworkDownloads(true);
    }

    /** Runs what is due on the main thread, such as the backend's replies. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a reply that a worker thread asked for, until the list has that many rows. */
    public static void await(RecyclerView.Adapter<?> rows, int count) throws InterruptedException {
        // Polls every 10 ms for at most 500 rounds, about five seconds, then returns even if the
        // count never matched, leaving the caller's own assertion to report the failure.
        for (int i = 0; i < 500 && rows.getItemCount() != count; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a user, who stays signed in. */
    public static User user(String name, String password) {
        User user = new User();
        user.setUsername(name);
        user.setPassword(password);
        // Every user made here gets the same third field, gender and title, plus a signature of
        // "签名 " followed by the name; the profile tests assert on exactly these values.
        user.setQq("10001");
        user.setXb("男");
        user.setQm("签名 " + name);
        user.setCh("普通用户");
        // The listener ignores the result; the idle below delivers the reply, and the signed-up
        // user is then the current user, which is what gets returned.
        user.signUp(new Ignore<User>());
        idle();
        return BmobUser.getCurrentUser(User.class);
    }

    public static Date post(User author, String title, String message) {
        Date post = new Date();
        post.setUser(author);
        post.setTitle(title);
        post.setMessage(message);
        // save idles, so the post already exists when it is returned.
        save(post);
        return post;
    }

    public static void save(BmobObject record) {
        record.save(new Ignore<String>());
        idle();
    }

    /**
     * A no-op listener for calls whose result the helpers never check; a failure is dropped
     * without notice.
     */
    static class Ignore<T> extends SaveListener<T> {
        @Override
        public void done(T result, BmobException e) {
        }
    }
}
