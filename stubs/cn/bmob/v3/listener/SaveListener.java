// Stand-in for the Bmob SDK (not served by any registry): keeps records in memory for this process.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * done gets the new objectId from save, or the signed-up user from signUp.
 */
public abstract class SaveListener<T> {

    public abstract void done(T result, BmobException e);
}
