/*
 * Shows a one-button alert on top of BaseDialog: showAt picks a layout and passes it to
 * BaseDialog.show, which calls populateViews to bind the title, the message and the OK button. An
 * OK click that passes the click guard calls callback.onSuccess. By default that runs
 * onConfirmCleanup, dismisses and releases the dialog, and then runs confirmTask if one is set.
 * Colors, fonts and the button background come from overridable getters. getTopBarColor,
 * getBackgroundColor and isCancelable throw here, so a subclass has to supply them.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.views.colorable.A3SolidView;

import app.callback.Task;
import app.callback.VoidCallback;
import app.resources2.R;
import app.ui.util.TextSizeUtil;
import app.ui.util.ViewTint;

/**
 * Dialog with a title, a message and a single confirm button.
 */
public class AlertDialog extends BaseDialog
{
	
	protected String title;
	protected String message;
	protected String buttonText;
	
	/**
	 * If not null, it is executed after the dialog is confirmed.
	 */
	protected Task confirmTask;
	protected VoidCallback callback;
	/**
	 * onSuccess dismisses first and runs confirmTask after, so the task runs once the dialog is
	 * already released from the registry; onError stays empty because nothing in these dialogs
	 * calls it.
	 */
	protected final VoidCallback dismissCallback = new VoidCallback() {
		@Override
		public void onSuccess () {
			onConfirmed();
			if (confirmTask != null) {
				confirmTask.execute();
			}
		}
		@Override
		public void onError (Exception error) {
		}
	};

	public AlertDialog(Context context, String title, String message, String buttonText)
	{
		super(context);
		this.title = title;
		this.message = message;
		this.buttonText = buttonText;
		// Default handler for OK; a subclass may replace callback, and a null callback makes OK do
		// nothing.
		this.callback = dismissCallback;
	}
	
	
	/**
	 * Cleanup runs while the dialog is still registered; dismiss then closes the window if the
	 * activity is alive and always releases the dialog.
	 */
	private void onConfirmed() {
		onConfirmCleanup();
		dismiss();
	}
	
	
	@Override
	protected void populateViews()
	{
		Typeface typeface = AppContext.getCore().getFontCache().getBoldTypeface(context);
		Typeface messageTypeface = AppContext.getCore().getFontCache().getNormalTypeface(context);
		
		// title
		AppCompatTextView tvTitle = dialog.findViewById(R.id.a3_alert_dialog_title);
		tvTitle.setTypeface(typeface);
		tvTitle.setText(title);
		// getTitleColor returns a resource id; getColor turns it into the color value the view
		// needs.
		tvTitle.setTextColor(context.getResources().getColor(getTitleColor()));
		TextSizeUtil.autoSizeToText(tvTitle);
		
		// message
		AppCompatTextView tvMessage = dialog.findViewById(R.id.a3_alert_dialog_msg);
		tvMessage.setTypeface(messageTypeface);
		tvMessage.setText(message);
		tvMessage.setTextColor(context.getResources().getColor(getMessageColor()));
		TextSizeUtil.autoSizeToText(tvMessage);
		
		// button
		Button btnOk = dialog.findViewById(R.id.a3_alert_dialog_ok);
		btnOk.setTypeface(typeface);
		btnOk.setText(buttonText);
		// The drawable is set first so that ViewTint.tintBackground tints this background with
		// getPositiveButtonColor.
		btnOk.setBackground(context.getResources().getDrawable(getPositiveButtonBackground()));
		ViewTint.tintBackground(btnOk, context.getResources().getColor(getPositiveButtonColor()));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only 1 click in a time interval.
				if (!clickGuard.tick()) {
					return;
				}
				// With a null callback, the click does nothing once the guard has ticked.
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
		
		// top bar
		A3SolidView topBar = dialog.findViewById(R.id.a3_alert_dialog_top_bar);
		// getTopBarColor and getBackgroundColor throw in this class, so population fails here
		// unless a subclass overrides both.
		topBar.setColor(context.getResources().getColor(getTopBarColor()));
		
		// background
		A3SolidView dialogBg = dialog.findViewById(R.id.a3_alert_dialog_bg);
		dialogBg.setColor(context.getResources().getColor(getBackgroundColor()));
	}
	
	@Override
	protected boolean isCancelable()
	{
		// BaseDialog.show calls this while creating the window, so a subclass must override it
		// before the dialog can be shown.
		throw new AbstractMethodError();
	}
	
	@Override
	protected boolean hasTransparentBackground()
	{
		// False makes showAt choose a3_alert_dialog and makes BaseDialog.show skip the extra
		// transparent window drawable.
		return false;
	}
	
	
	/**
	 * @return Tint resource id.
	 */
	protected @ColorRes int getTopBarColor() {
		throw new NullPointerException();
	}
	
	
	/**
	 * @return Tint resource id.
	 */
	protected @ColorRes int getBackgroundColor() {
		throw new NullPointerException();
	}
	
	/**
	 * @return Tint resource id.
	 */
	protected @ColorRes int getTitleColor() {
		return R.color.a3_text_color_white;
	}
	
	/**
	 * @return Tint resource id.
	 */
	protected @ColorRes int getMessageColor() {
		return R.color.a3_text_color_dark_gray;
	}
	
	protected @DrawableRes int getPositiveButtonBackground() {
		return R.drawable.a3_rounded_rect_btn;
	}
	
	/**
	 * @return Tint resource id.
	 */
	protected @ColorRes int getPositiveButtonColor() {
		return R.color.a3_main_color;
	}
	
	
	/**
	 * Empty hook that runs before dismiss on each confirmed OK.
	 */
	protected void onConfirmCleanup()
	{
	}
	
	
	public void showAt(int gravity) {
		// Full width and content height, placed with the caller's gravity; show returns without
		// creating anything if the host activity is finishing.
		super.show(
				hasTransparentBackground() ? R.layout.a3_rounded_alert_dialog : R.layout.a3_alert_dialog,
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						gravity);
	}

}
