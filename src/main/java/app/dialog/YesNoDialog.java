/*
 * Builds a two-button confirmation on top of BaseDialog. showAt picks a layout and passes it to
 * BaseDialog.show, which calls populateViews to bind the title, the optional message and the Yes
 * and No buttons. A click that passes the shared click guard calls onSuccess on positiveCallback
 * or negativeCallback. The dialog never dismisses itself, so callbacks or subclasses decide when
 * to close it. Colors come from overridable getters, four of which throw unless a subclass
 * overrides them, and BACK and outside touch cannot close it.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.views.colorable.A3SolidView;

import app.callback.VoidCallback;
import app.resources2.R;
import app.ui.util.TextSizeUtil;
import app.ui.util.ViewTint;

/**
 * Almost equal to {@link AlertDialog}. 
 * Except it has additional button (No).
 */
public class YesNoDialog extends BaseDialog
{
	protected String title;
	protected String message;
	protected String positiveText;
	protected String negativeText;
	
	/**
	 * Either may be null; that button's click then does nothing once the guard has ticked.
	 */
	protected VoidCallback positiveCallback;
	protected VoidCallback negativeCallback;
	
	public YesNoDialog(Context context, String title, String message, String positiveText, String negativeText, 
			VoidCallback positiveCallback, VoidCallback negativeCallback)
	{
		super(context);
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.positiveCallback = positiveCallback;
		this.negativeCallback = negativeCallback;
	}
	
	
	@Override
	protected void populateViews()
	{
		// Bold for the title and both buttons, normal for the message.
		Typeface typeface = AppContext.getCore().getFontCache().getBoldTypeface(context);
		Typeface messageTypeface = AppContext.getCore().getFontCache().getNormalTypeface(context);
		
		// title
		AppCompatTextView tvTitle = dialog.findViewById(R.id.a3_yesno_dialog_title);
		tvTitle.setTypeface(typeface);
		tvTitle.setText(title);
		tvTitle.setTextColor(context.getResources().getColor(getTitleColor()));
		TextSizeUtil.autoSizeToText(tvTitle);
		
		// message
		AppCompatTextView tvMessage = dialog.findViewById(R.id.a3_yesno_dialog_msg);
		// Some layouts may not contain a message view.
		if (tvMessage != null) {
			tvMessage.setTypeface(messageTypeface);
			tvMessage.setText(message);
			tvMessage.setTextColor(context.getResources().getColor(getMessageColor()));
			TextSizeUtil.autoSizeToText(tvMessage);
		}
		
		// button (+)
		Button btnOk = dialog.findViewById(R.id.a3_yesno_dialog_ok);
		btnOk.setTypeface(typeface);
		btnOk.setText(positiveText);
		btnOk.setBackground(context.getResources().getDrawable(getPositiveButtonBackground()));
		ViewTint.tintBackground(btnOk, context.getResources().getColor(getPositiveButtonColor()));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only 1 click in a time interval.
				if (!clickGuard.tick()) {
					return;
				}
				if (positiveCallback != null) {
					positiveCallback.onSuccess();
				}
			}});
		
		// button (-)
		Button btnNo = dialog.findViewById(R.id.a3_yesno_dialog_no);
		btnNo.setTypeface(typeface);
		btnNo.setText(negativeText);
		btnNo.setBackground(context.getResources().getDrawable(getNegativeButtonBackground()));
		ViewTint.tintBackground(btnNo, context.getResources().getColor(getNegativeButtonColor()));
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only 1 click in a time interval.
				if (!clickGuard.tick()) {
					return;
				}
				// This is the same clickGuard that Yes ticks, because it belongs to the dialog, so
				// a No tapped right after Yes within the guard interval is dropped too.
				if (negativeCallback != null) {
					negativeCallback.onSuccess();
				}
			}});
		
		// top bar
		A3SolidView topBar = dialog.findViewById(R.id.a3_yesno_dialog_top_bar);
		// getTopBarColor and getBackgroundColor throw in this class, so population fails here
		// unless a subclass overrides both.
		topBar.setColor(context.getResources().getColor(getTopBarColor()));
		
		// background
		A3SolidView dialogBg = dialog.findViewById(R.id.a3_yesno_dialog_bg);
		dialogBg.setColor(context.getResources().getColor(getBackgroundColor()));
	}
	
	@Override
	protected boolean isCancelable()
	{
		// False makes BaseDialog.show turn off outside-touch cancel and consume the BACK key.
		return false;
	}
	
	@Override
	protected boolean hasTransparentBackground()
	{
		// False makes showAt choose a3_yesno_dialog; true would choose the rounded layout and also
		// set a transparent window drawable.
		return false;
	}
	
	
	/**
	 * @return Tint of top bar.
	 */
	protected @ColorRes int getTopBarColor() {
		// Subclasses must override this; populateViews calls it on every population.
		throw new NullPointerException();
	}
	
	
	/**
	 * @return Tint of background.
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
	 * @return Color of positive button.
	 */
	protected @ColorRes int getPositiveButtonColor() {
		// Like getNegativeButtonColor, this throws here; its value goes through getColor and then
		// tints the drawable from getPositiveButtonBackground.
		throw new NullPointerException();
	}
	
	
	/**
	 * @return Drawable resource as background.
	 */
	protected @DrawableRes int getNegativeButtonBackground() {
		return R.drawable.a3_rounded_rect_btn;
	}

	/**
	 * @return Color of negative button.
	 */
	protected @ColorRes int getNegativeButtonColor() {
		throw new NullPointerException();
	}
	
	
	public void showAtTop()
	{
		showAt(Gravity.TOP);
	}
	
	
	public void showCentered()
	{
		showAt(Gravity.CENTER);
	}
		
	
	/**
	 * Full width and content height; gravity goes to the window as given, for example Gravity.TOP
	 * from showAtTop. Nothing appears if the host activity is finishing.
	 */
	public void showAt(int gravity) {
		super.show(
				hasTransparentBackground() ? R.layout.a3_rounded_yesno_dialog : R.layout.a3_yesno_dialog,
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						gravity);
	}

}
