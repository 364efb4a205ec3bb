/*
 * Reject handler for the same dialog. It reports false on both paths, and only onSuccess dismisses
 * the dialog, so a caller cannot tell a rejection from an error by the result alone.
 */
package com.melsaro.core;

import app.callback.VoidCallback;

class ConfirmRejectCallback implements VoidCallback {
        final ConfirmRunnable confirmRunnable;
        ConfirmRejectCallback(ConfirmRunnable confirmRunnable) {
            this.confirmRunnable = confirmRunnable;
        }

        @Override
        public void onError(Exception e) {
            if (confirmRunnable.callback != null) {
                confirmRunnable.callback.onResult(false);
            }
        }

        @Override
        public void onSuccess() {
            // the answered dialog closes before the retry or the exit
            confirmRunnable.dialog.dismiss();
            if (confirmRunnable.callback != null) {
                confirmRunnable.callback.onResult(false);
            }
        }
    }
