/*
 * Chooses where app data lives on the device and builds its folder path. StorageType keeps the
 * choice as an id in the "A3PickedStorage" preference, so a pick survives restarts. getStoragePath
 * first calls pickStorage, which picks only when nothing is stored yet and prefers mounted
 * external storage over internal storage as the space checks allow. It then turns the picked type
 * into a path. Subclasses supply getResource and may override the space methods.
 */
package app.storage;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.Component;

import app.db.repository.Entity;
import app.prefs.IntPreference;
import app.prefs.Preference;
import app.util.Identifiable;
import app.util.Logger;
import app.util.StringUtils;

import java.io.File;

public abstract class ResourceManager extends Component {

    public static enum StorageType implements Identifiable {
        NONE(0, "NONE"),
        EXTERNAL(1, "EXTERNAL"),
        INTERNAL(2, "INTERNAL"),
        ;

        /**
         * Shared by all constants and created on first use by either static accessor, with the
         * NONE id 0 as its default.
         */
        private static Preference<Integer> pickedStorage;

        private StorageType(int id, String name) {
            this.id = id;
        }

        private int id;

        @Override
        public int getId() {
            return id;
        }

        private static StorageType fromId(int id) {
            switch (id) {
                case 0:
                    return StorageType.NONE;
                case 1:
                    return StorageType.EXTERNAL;
                case 2:
                    return StorageType.INTERNAL;
            }

            // Any id other than 0, 1 or 2 gives null.
            return null;
        }

        public static StorageType getPickedStorage() {

            if (pickedStorage == null) {
                pickedStorage = new IntPreference("A3PickedStorage", StorageType.NONE.id);
            }

            int pickedStorageId = pickedStorage.getValue();

            return StorageType.fromId(pickedStorageId);
        }

        /**
         * type must not be null. setValue stores a changed value at once.
         */
        public static void setPickedStorage(StorageType type) {

            if (pickedStorage == null) {
                pickedStorage = new IntPreference("A3PickedStorage", StorageType.NONE.id);
            }

            pickedStorage.setValue(type.id);
        }

        public boolean isExternal() {
            return this == EXTERNAL;
        }

        public boolean isInternal() {
            return this == INTERNAL;
        }

        public boolean isPicked() {
            return this != StorageType.NONE;
        }
    }

    public abstract String getResource(String absoluteResourceName, Entity... params);

    @Override
    public String getName() {
        return "A3ResourceManager";
    }

    @Override
    public String getKey() {
        return "A3ResourceManager";
    }

    protected  String getStoragePath() {
        String base = "";

        pickStorage();

        String appFoldeName = File.separator + "Melsaro" + File.separator;

        StorageType pickedStorage = StorageType.getPickedStorage();

        // Nothing could be picked, so callers get null rather than a path.
        if (!pickedStorage.isPicked()) {
            return null;
        }

        if (pickedStorage.isExternal()) {
            File externalAppDir = AppContext.getApp().getExternalFilesDir(null);

            if (externalAppDir != null) {
                base = externalAppDir.getPath() + File.separator;
            }

        } else if (pickedStorage.isInternal()) {
            File internalAppDir = AppContext.getApp().getFilesDir();

            if (internalAppDir != null) {
                base = internalAppDir.getPath() + File.separator;
            }
        }

        // Also reached when the picked app dir is null, which leaves base empty.
        if (StringUtils.isEmpty(base)) {
            return null;
        }

        File file = new File(base);

        // The path is built from the parent of the files dir, not the files dir itself. For
        // example, a base of "/data/x/files/" gives "/data/x" + "/Melsaro/".
        return file.getParent() + appFoldeName;
    }

    protected void pickStorage() {
        StorageType pickedStorage = StorageType.getPickedStorage();

        // Once a type is stored it is kept, so later calls never re-check space or mounting.
        if (pickedStorage.isPicked()) {
            return;
        }

        boolean externalStorageHasEnoughSpace = getExternalSpace() > getRequiredSpace();
        boolean internalStorageHasEnoughSpace = getInternalSpace() > getRequiredSpace();

        // External is tried first, and internal is only a fallback when external is unmounted or
        // short of space. If external qualifies but its dir is null, internal is not tried and the
        // pick stays NONE.
        if (AppContext.getApp().isExternalStorageMounted() && externalStorageHasEnoughSpace) {

            Logger.debugLog("Device has external writable storage, we will pick it");

            File externalFilesDir = AppContext.getApp().getExternalFilesDir(null);

            if (externalFilesDir != null) {
                StorageType.setPickedStorage(StorageType.EXTERNAL);
                Logger.debugLog("External storage picked");
            }

        } else if (internalStorageHasEnoughSpace) {

            Logger.debugLog("Device doesn't have external writable storage, we will pick internal storage");

            File internalDir = AppContext.getApp().getFilesDir();

            if (internalDir != null) {
                StorageType.setPickedStorage(StorageType.INTERNAL);
                Logger.debugLog("Internal storage picked");
            }
        }

        // Re-reads the preference, so this logs whenever neither branch stored a type.
        if (!StorageType.getPickedStorage().isPicked()) {
            Logger.debugLog("App data Storage pick failed, externalStorageHasEnoughSpace = %b, internalStorageHasEnoughSpace = %b",
                    externalStorageHasEnoughSpace, internalStorageHasEnoughSpace);
        }
    }

    /**
     * With these defaults both space checks pass, since 1 > 0; overrides decide the real sizes.
     */
    protected long getExternalSpace() {
        return 1;
    }

    protected long getInternalSpace() {
        return 1;
    }

    protected long getRequiredSpace() {
        return 0;
    }
}
