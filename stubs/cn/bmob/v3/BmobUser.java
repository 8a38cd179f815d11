// Stand-in for the Bmob SDK (not served by any registry): keeps records in memory for this process.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;

/**
 * A user record. All subclasses share one user table; the signed-in user is remembered by
 * BmobStore until logOut.
 */
public class BmobUser extends BmobObject {

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    String getPassword() {
        return password;
    }

    // Stores this user and signs it in; done gets the stored user as the listener's type.
    public <T> void signUp(SaveListener<T> listener) {
        BmobStore.post(new SignUpTask<T>(this, listener));
    }

    public static <T> void loginByAccount(String name, String password, LogInListener<T> listener) {
        BmobStore.post(new LoginTask<T>(name, password, listener));
    }

    // The signed-in user as stored now, or null.
    public static <T> T getCurrentUser(Class<T> type) {
        return type.cast(BmobStore.currentUser(type));
    }

    public static BmobUser getCurrentUser() {
        return (BmobUser) BmobStore.currentUser(null);
    }

    public static void logOut() {
        BmobStore.signOut();
    }

    static class SignUpTask<T> implements Runnable {
        private final BmobUser user;
        private final SaveListener<T> listener;

        SignUpTask(BmobUser user, SaveListener<T> listener) {
            this.user = user;
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Class<?> type = BmobStore.typeArgument(listener, SaveListener.class);
            T result;
            try {
                result = (T) BmobStore.signUp(user, type != null ? type : user.getClass());
            } catch (BmobException e) {
                listener.done((T) null, e);
                return;
            }
            listener.done(result, null);
        }
    }

    static class LoginTask<T> implements Runnable {
        private final String name;
        private final String password;
        private final LogInListener<T> listener;

        LoginTask(String name, String password, LogInListener<T> listener) {
            this.name = name;
            this.password = password;
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Class<?> type = BmobStore.typeArgument(listener, LogInListener.class);
            T result;
            try {
                result = (T) BmobStore.login(name, password, type);
            } catch (BmobException e) {
                listener.done(null, e);
                return;
            }
            listener.done(result, null);
        }
    }
}
