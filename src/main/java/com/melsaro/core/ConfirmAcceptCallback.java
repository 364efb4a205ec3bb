/*
 * Accept handler for the confirmation dialog that ConfirmRunnable builds. Success dismisses that
 * dialog and reports true; an error reports false and leaves the dialog open. A null callback is
 * skipped on both paths.
 */
package com.melsaro.core;

import app.callback.VoidCallback;

class ConfirmAcceptCallback implements VoidCallback {
        final ConfirmRunnable confirmRunnable;

        ConfirmAcceptCallback(ConfirmRunnable confirmRunnable) {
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
                confirmRunnable.callback.onResult(true);
            }
        }
    }
