// Stand-in for the Bmob SDK (not served by any registry): keeps records in memory for this process.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Base of every record class. The record's own fields are the declared fields of the subclasses;
 * BmobStore reads and writes them by reflection.
 */
public class BmobObject {

    // Set by BmobStore (same package) when a record is stored or read back.
    String objectId;
    String createdAt;

    public String getObjectId() {
        return objectId;
    }

    // "yyyy-MM-dd HH:mm:ss"
    public String getCreatedAt() {
        return createdAt;
    }

    // Stores this object as a new record; done gets the new objectId.
    public void save(SaveListener<String> listener) {
        BmobStore.post(new SaveTask(this, listener));
    }

    // Writes the fields set on this object into the stored record objectId.
    public void update(String objectId, UpdateListener listener) {
        BmobStore.post(new UpdateTask(this, objectId, listener));
    }

    static class SaveTask implements Runnable {
        private final BmobObject object;
        private final SaveListener<String> listener;

        SaveTask(BmobObject object, SaveListener<String> listener) {
            this.object = object;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Saving never fails in this stub: done always gets a null error, whereas the real SDK
            // passes a BmobException when a save fails.
            listener.done(BmobStore.insert(object), null);
        }
    }

    static class UpdateTask implements Runnable {
        private final BmobObject object;
        private final String objectId;
        private final UpdateListener listener;

        UpdateTask(BmobObject object, String objectId, UpdateListener listener) {
            this.object = object;
            this.objectId = objectId;
            this.listener = listener;
        }

        @Override
        public void run() {
            BmobException error = null;
            try {
                BmobStore.update(object, objectId);
            } catch (BmobException e) {
                error = e;
            }
            listener.done(error);
        }
    }
}
