/*
 * Asks whether to restart or stay, using the yes/no dialog. Yes runs a hook, clears every
 * registered dialog, dismisses this one and calls restartApp. No runs its hook and only dismisses.
 * Outside touch and BACK can also close it.
 */
package app.dialog;

import android.content.Context;

import app.callback.VoidCallback;

import com.melsaro.app3arabilib.core.AppContext;

/**
 * A {@link YesNoDialog} for confirm app close.
 */
public class ConfirmExitDialog extends YesNoDialog
{
	
	public ConfirmExitDialog(Context context, String title, String message, String positiveText, String negativeText)
	{
		super(context, title, message, positiveText, negativeText, null, null);
		// positiveListener and negativeListener are initialized right after super(...) returns, so
		// they are non-null here; an argument to the super call itself cannot refer to an instance
		// field.
		positiveCallback = positiveListener;
		negativeCallback = negativeListener;
	}

	
	protected final VoidCallback positiveListener = new VoidCallback() {
		@Override
		public void onSuccess() {
			onPositiveConfirmed();
		}
		@Override
		public void onError(Exception error) {	
		}
	};
	
	protected final VoidCallback negativeListener = new VoidCallback() {
		@Override
		public void onSuccess() {
			onNegativeConfirmed();
		}
		@Override
		public void onError(Exception error) {	
		}
	};
	
	
	protected void onPositiveHook()
	{
	}

	protected void onNegativeHook()
	{
	}
	
	
	private void onPositiveConfirmed() 
	{
		onPositiveHook();
		
		// The registry is cleared before dismiss, so the unregister inside dismiss runs against an
		// already cleared registry; restartApp comes last, after this window is gone.
		AppContext.getCore().getDialogRegistry().clear();
		dismiss();
		
		AppContext.getApp().restartApp();
	}
	
	
	private void onNegativeConfirmed() 
	{
		onNegativeHook();
		dismiss();
	}
	
	
	@Override
	protected boolean isCancelable()
	{
		// Makes BaseDialog.show allow cancelling by outside touch and install no BACK-key blocker,
		// unlike YesNoDialog.
		return true;
	}
	
}
