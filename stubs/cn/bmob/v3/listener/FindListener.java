// Stand-in for the Bmob SDK (not served by any registry): keeps records in memory for this process.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;
import java.util.List;

public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
