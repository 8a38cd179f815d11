// Stand-in for the Bmob SDK (not served by any registry): keeps records in memory for this process.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;
import cn.bmob.v3.exception.BmobException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in only, not part of the real SDK: the whole backend, kept in memory per table while the
 * process runs. Tests and the "backend's console" use the two public methods:
 * clear() empties every table and signs out; put(objectId, record) stores a record under a
 * given objectId (replacing any record with that id in its table).
 * A record's table is its class's simple name; every BmobUser subclass shares "_User".
 * Pointer fields (a BmobObject type) are stored as the pointed record's objectId.
 */
public class BmobStore {

    private static final String USER_TABLE = "_User";
    /**
     * Every table lives only in this static map for the life of the process, while the Bmob
     * service keeps records on its server, so nothing here survives a restart.
     */
    private static final Map<String, Map<String, Record>> tables = new HashMap<String, Map<String, Record>>();
    private static final Random random = new Random();
    private static long sequence; // orders records even within one clock second
    private static String currentUserId;

    static class Record {
        Class<?> type;
        String id;
        String createdAt;
        long createdSeq;
        long updatedSeq;
        final Map<String, Object> values = new HashMap<String, Object>();
    }

    public static synchronized void clear() {
        tables.clear();
        currentUserId = null;
    }

    public static synchronized void put(String objectId, BmobObject record) {
        store(record, objectId);
    }

    // Results reach listeners later on the main thread, as a network reply would.
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static synchronized String insert(BmobObject object) {
        return store(object, newId());
    }

    static synchronized void update(BmobObject object, String objectId) throws BmobException {
        Record record = objectId == null ? null : table(tableName(object.getClass())).get(objectId);
        if (record == null) {
            throw new BmobException(101, "Object not found for " + objectId + ".");
        }
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value != null && !isDefault(field, value)) {
                record.values.put(field.getName(), value);
            }
        }
        record.updatedSeq = ++sequence;
    }

    static synchronized Object signUp(BmobUser user, Class<?> as) throws BmobException {
        if (isEmpty(user.getUsername()) || isEmpty(user.getPassword())) {
            throw new BmobException(304, "username or password is null.");
        }
        if (findUser(user.getUsername()) != null) {
            throw new BmobException(202, "username '" + user.getUsername() + "' already taken.");
        }
        String id = store(user, newId());
        currentUserId = id;
        return materialize(table(USER_TABLE).get(id), as, Collections.<String>emptySet());
    }

    static synchronized Object login(String name, String password, Class<?> as) throws BmobException {
        Record record = findUser(name);
        if (record == null || password == null || !password.equals(record.values.get("password"))) {
            throw new BmobException(101, "username or password incorrect.");
        }
        currentUserId = record.id;
        return materialize(record, as != null ? as : record.type, Collections.<String>emptySet());
    }

    // The signed-in user re-read from the table, as the given class (or its stored class).
    static synchronized Object currentUser(Class<?> as) {
        // Each call reads the stored record afresh, so changes to the user show at once, whereas
        // the real SDK's getCurrentUser returns the user cached on the device.
        Record record = currentUserId == null ? null : table(USER_TABLE).get(currentUserId);
        if (record == null) {
            return null;
        }
        return materialize(record, as != null ? as : record.type, Collections.<String>emptySet());
    }

    static synchronized void signOut() {
        currentUserId = null;
    }

    static synchronized List<Object> find(Class<?> type, Map<String, Object> where, String order, int limit,
                                          Set<String> include) {
        List<Record> rows = new ArrayList<Record>();
        for (Record record : table(tableName(type)).values()) {
            if (matches(record, where)) {
                rows.add(record);
            }
        }
        Collections.sort(rows, new RecordOrder(order));
        List<Object> result = new ArrayList<Object>();
        for (int i = 0; i < rows.size() && i < limit; i++) {
            result.add(materialize(rows.get(i), type, include));
        }
        return result;
    }

    // The class given as type argument to base by the listener's class (e.g. FindListener<User>).
    static Class<?> typeArgument(Object listener, Class<?> base) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type parent = c.getGenericSuperclass();
            if (parent instanceof ParameterizedType && ((ParameterizedType) parent).getRawType() == base) {
                Type arg = ((ParameterizedType) parent).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<?>) arg : null;
            }
            if (parent == base) {
                return null; // raw listener
            }
        }
        return null;
    }

    private static String store(BmobObject object, String id) {
        Record record = new Record();
        record.type = object.getClass();
        record.id = id;
        record.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        record.createdSeq = ++sequence;
        record.updatedSeq = record.createdSeq;
        for (Field field : fields(record.type)) {
            Object value = read(field, object);
            if (value != null) {
                record.values.put(field.getName(), value);
            }
        }
        table(tableName(record.type)).put(id, record);
        object.objectId = id;
        object.createdAt = record.createdAt;
        return id;
    }

    private static Object materialize(Record record, Class<?> as, Set<String> include) {
        BmobObject object = (BmobObject) newInstance(as);
        object.objectId = record.id;
        object.createdAt = record.createdAt;
        for (Field field : fields(as)) {
            String name = field.getName();
            Object value = record.values.get(name);
            if (value == null || name.equals("password")) {
                continue;
            }
            if (BmobObject.class.isAssignableFrom(field.getType())) {
                Record target = include.contains(name) ? table(tableName(field.getType())).get(value) : null;
                if (target != null) {
                    value = materialize(target, field.getType(), Collections.<String>emptySet());
                } else {
                    BmobObject pointer = (BmobObject) newInstance(field.getType());
                    pointer.objectId = (String) value;
                    value = pointer;
                }
            }
            try {
                field.set(object, value);
            } catch (IllegalArgumentException e) {
                // stored by a class with a same-named field of another type: leave it unset
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return object;
    }

    private static boolean matches(Record record, Map<String, Object> where) {
        for (Map.Entry<String, Object> condition : where.entrySet()) {
            Object expected = condition.getValue();
            if (expected instanceof BmobObject) {
                expected = ((BmobObject) expected).getObjectId();
            }
            Object actual = condition.getKey().equals("objectId") ? record.id : record.values.get(condition.getKey());
            if (expected == null ? actual != null : !expected.equals(actual)) {
                return false;
            }
        }
        return true;
    }

    static class RecordOrder implements Comparator<Record> {
        private final boolean byUpdate;
        private final boolean descending;

        RecordOrder(String order) {
            String key = order == null ? "" : order.trim();
            descending = key.startsWith("-");
            byUpdate = key.endsWith("updatedAt");
        }

        @Override
        public int compare(Record a, Record b) {
            int result = byUpdate ? Long.compare(a.updatedSeq, b.updatedSeq) : Long.compare(a.createdSeq, b.createdSeq);
            return descending ? -result : result;
        }
    }

    private static Record findUser(String name) {
        for (Record record : table(USER_TABLE).values()) {
            if (name != null && name.equals(record.values.get("username"))) {
                return record;
            }
        }
        return null;
    }

    private static Map<String, Record> table(String name) {
        Map<String, Record> table = tables.get(name);
        if (table == null) {
            table = new LinkedHashMap<String, Record>();
            tables.put(name, table);
        }
        return table;
    }

    private static String tableName(Class<?> type) {
        return BmobUser.class.isAssignableFrom(type) ? USER_TABLE : type.getSimpleName();
    }

    // Declared fields of the class and its superclasses below BmobObject, minus static/transient.
    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != BmobObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }

    // A field's value; a pointer becomes the pointed record's objectId.
    private static Object read(Field field, Object object) {
        try {
            Object value = field.get(object);
            return value instanceof BmobObject ? ((BmobObject) value).getObjectId() : value;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // A primitive still at its default (0, false) counts as unset in an update.
    private static boolean isDefault(Field field, Object value) {
        if (!field.getType().isPrimitive()) {
            return false;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        return Boolean.FALSE.equals(value) || Character.valueOf((char) 0).equals(value);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    private static String newId() {
        while (true) {
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                id.append(Character.forDigit(random.nextInt(16), 16));
            }
            boolean taken = false;
            for (Map<String, Record> table : tables.values()) {
                taken |= table.containsKey(id.toString());
            }
            if (!taken) {
                return id.toString();
            }
        }
    }
}
