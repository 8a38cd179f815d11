// Stand-in for the Bmob SDK (not served by any registry): keeps records in memory for this process.
package cn.bmob.v3;

import cn.bmob.v3.listener.FindListener;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A query on the table of the listener's type argument (FindListener<X> gives table X).
 */
public class BmobQuery<T> {

    private final Map<String, Object> where = new LinkedHashMap<String, Object>();
    private final Set<String> include = new HashSet<String>();
    private String order;
    private int limit = 10; // the service's default page size

    // A pointer field compares by objectId; value may be the object or its id.
    public BmobQuery<T> addWhereEqualTo(String field, Object value) {
        where.put(field, value);
        return this;
    }

    // "updatedAt", "-updatedAt", "createdAt" or "-createdAt"; "-" is newest first.
    public BmobQuery<T> order(String order) {
        // Any order whose key does not end in updatedAt sorts by creation in this stub, whereas
        // the real SDK sorts by the named column.
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    // Comma list of pointer fields to return in full, e.g. "user,date".
    public BmobQuery<T> include(String fields) {
        for (String name : fields.split(",")) {
            include.add(name.trim());
        }
        return this;
    }

    public void findObjects(FindListener<T> listener) {
        BmobStore.post(new FindTask<T>(this, listener));
    }

    static class FindTask<T> implements Runnable {
        private final BmobQuery<T> query;
        private final FindListener<T> listener;

        FindTask(BmobQuery<T> query, FindListener<T> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Class<?> type = BmobStore.typeArgument(listener, FindListener.class);
            if (type == null) {
                throw new IllegalStateException("FindListener needs a class type argument: " + listener.getClass());
            }
            List<T> rows = (List<T>) BmobStore.find(type, query.where, query.order, query.limit, query.include);
            // Queries never fail here, and the error passed is always null.
            listener.done(rows, null);
        }
    }
}
