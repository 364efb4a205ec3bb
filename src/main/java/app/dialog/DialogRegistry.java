package app.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs that are open now, so they can all be closed before the app ends.
 */
public class DialogRegistry {

    private final List<BaseDialog> dialogs = new ArrayList<>();

    public synchronized void register(BaseDialog dialog) {
        // Registering the same dialog twice keeps one entry, so one unregister removes it.
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public synchronized void unregister(BaseDialog dialog) {
        dialogs.remove(dialog);
    }

    /**
     * Dismissing a dialog unregisters it, so a copy of the list is walked.
     */
    public void clear() {
        List<BaseDialog> open;
        synchronized (this) {
            // Only the copy is made under the lock; dismiss calls run outside it.
            open = new ArrayList<>(dialogs);
        }
        for (BaseDialog dialog : open) {
            dialog.dismiss();
        }
    }
}
