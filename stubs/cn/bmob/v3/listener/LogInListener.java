// Stand-in for the Bmob SDK (not served by any registry): keeps records in memory for this process.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class LogInListener<T> {

    public abstract void done(T user, BmobException e);
}
