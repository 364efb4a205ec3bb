package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import app.resources2.R;
import app.util.IntervalTimer;
import app.util.TaskRunner;

import com.melsaro.app3arabilib.core.AppContext;

public abstract class BaseDialog
{
	/**
	 * Maps to the three slide window animation styles in applyWindowAnimation.
	 */
	public enum SlideSpeed
	{
		FAST, MEDIUM, SLOW, 
	}
	
	
	protected Context context;
	protected Dialog dialog;
	protected IntervalTimer clickGuard;
	
	public BaseDialog(Context context)
	{
		this.context = context;
		this.clickGuard = new IntervalTimer();
	}
	
	
	/**
	 * Define slide speed for a dialog.
	 * @param speed Slide speed of the window animation.
	 */
	public static void applyWindowAnimation(Dialog dialog, SlideSpeed speed) 
	{
		// Leaves the window unchanged when there is no dialog, window or attributes.
		if (dialog == null || dialog.getWindow() == null || dialog.getWindow().getAttributes() == null)
		{
			return;
		}
		
		if (dialog.getWindow().getAttributes() == null)
		{
			return;
		}
		
		// Only sets the attribute; it affects a show that happens after this call.
		switch (speed) 
		{
		case FAST:
			dialog.getWindow().getAttributes().windowAnimations = R.style.A3DialogSlideAnimationFast;
			break;
		case SLOW:
			dialog.getWindow().getAttributes().windowAnimations = R.style.A3DialogSlideAnimationSlow;
			break;
		case MEDIUM:
			dialog.getWindow().getAttributes().windowAnimations = R.style.A3DialogSlideAnimation;
			break;	
		}
	}
	
	
	/**
	 * Apply immersive mode to the dialog window.
	 */
	private void applyImmersiveMode()
	{
		// Flags are only set while the owning activity is not finishing.
		if (!isActivityAlive())
		{
			return;
		}
		
		// Hide status and navigation bars.
		if (Build.VERSION.SDK_INT >= 19) 
		{
			int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | 
						  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
						  View.SYSTEM_UI_FLAG_FULLSCREEN |
						  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			dialog.getWindow().getDecorView().setSystemUiVisibility(options);
		}
	}

	
	/**
	 * Make sure activity that created this dialog is running.
	 */
	private boolean isActivityAlive() {
		// Non-activity contexts are treated as alive.
		if (context == null) {
			return false;
		}
		if (context instanceof Activity) {
			return !((Activity) context).isFinishing();
		}
		return true;
	}
	
	
	/**
	 * Register this dialog.
	 */
	protected void register()
	{
		AppContext.getCore().getDialogRegistry().register(this);
	}
	
	
	/**
	 * Unregister this dialog and free its resources.
	 */
	public void release()
	{
		onRelease();
		unregisterEvents();
		AppContext.getCore().getDialogRegistry().unregister(this);
	}
	
	
	/**
	 * Event bus listeners live from show until release.
	 */
	protected void registerEvents()
	{
	}
	
	
	protected void unregisterEvents()
	{
	}
	
	
	/**
	 * The host screen went to the background.
	 */
	public void pause()
	{
		if (dialog != null && dialog.isShowing())
		{
			pauseHook();
		}
	}
	
	
	/**
	 * The host screen is back: the work that depends on the content starts again.
	 */
	public void resume()
	{
		if (dialog != null && dialog.isShowing())
		{
			onContentReady();
		}
	}
	
	
	protected void pauseHook()
	{
	}
	
	
	/**
	 * Dismiss the dialog and release it.
	 */
	public void dismiss()
	{
		// When the activity is finishing, the window goes with it, but the dialog is still
		// released.
		if (isActivityAlive())
		{
			dialog.dismiss();
		}
		
		release();
	}

	
	/**
	 * Create content if needed.
	 */
	protected void onCreateContent()
	{
		onContentReady();
	}
	
	
	/**
	 * Fill content with data.
	 */
	protected abstract void populateViews();
	
	
	/**
	 * Any remaining resource should be freed.
	 */
	protected void onRelease()
	{
		
	}
	
	
	/**
	 * Set specific properties of this dialog and its window.
	 */
	protected void onBeforeShow() 
	{
		
	}

	
	/**
	 * Any code depends on content should go here.
	 */
	protected void onContentReady ()
	{
		
	}

	
	protected boolean isImmersive()
	{
		return false;
	}

	
	/**
	 * Show a new instance of this dialog.<br>
	 * One call will create, populate and show the dialog.
	 */
	public void show(@LayoutRes int layoutId, int width, int height, int gravity) 
	{
		/*
		 * 1) Check activity session.
		 */
		if (!isActivityAlive())
		{
			return;
		}
		
		/*
		 * Dialogs must be shown on Main thread.
		 */
		TaskRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				/* 
				 * 2) Creation
				 */
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// Handle immersive mode.
				if (isImmersive())
				{
					// Not focusable while shown keeps the system bars hidden; cleared again after
					// show so input works.
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					applyImmersiveMode();
				}
				// Window features must be requested before setContentView.
				dialog.setContentView(layoutId);
				Window window = dialog.getWindow();
				window.setLayout(width, height);
				window.setGravity(gravity);
				
				/* 
				 * 3) Population
				 */
				register();
				registerEvents();
				populateViews();
				onContentReady();
				
				
				/*
				 * Window
				 */
				// Set opaque/transparent background.
				if (hasTransparentBackground())
				{
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				
				// Hide on outside click
				dialog.setCanceledOnTouchOutside(isCancelable());
				// Consumes BACK so a non-cancelable dialog closes only through its buttons.
				if (!isCancelable())
				{
					dialog.setOnKeyListener(new Dialog.OnKeyListener() {
					    @Override
					    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					        // Disable BACK key if dialog is not cancelable.
					        return keyCode == KeyEvent.KEYCODE_BACK;
					    }
					});
				}
				
				
				/*
				 * 4) Show the Window
				 */
				onBeforeShow();
				dialog.show();
				
				if (isImmersive())
				{
					// Clear FLAG_NOT_FOCUSABLE after the dialog is shown.
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				}
			}});
	}
	
	
	/**
	 * Whether the dialog can be canceled by touching outside or pressing BACK.
	 */
	protected abstract boolean isCancelable();
	/**
	 * Whether the rounded layout with a transparent window background is used.
	 */
	protected abstract boolean hasTransparentBackground();
	
}
