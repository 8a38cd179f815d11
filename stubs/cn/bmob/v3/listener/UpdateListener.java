// Stand-in for the Bmob SDK (not served by any registry): keeps records in memory for this process.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
