/*
 * Turns the yes/no dialog into a five-star rating prompt. showAt asks the rate-us manager whether
 * to show and records the usage; then the inherited populateViews binds the buttons and this class
 * wires the five star buttons. A star click stores its index in starRating, and updateStarViews
 * paints the stars, sets hasRating and recolors Yes. In mirrored mode (rateAllowed, read from
 * Language.isRtl) it rewrites the index as 6 minus itself. Yes goes to onRateConfirmed, which
 * records the rating and dismisses; No goes to onSkipped, which only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import app.callback.VoidCallback;
import app.language.Language;
import app.resources2.R;

import com.melsaro.app3arabilib.core.AppContext;

/**
 * App rating dialog. <br>
 *
 * {@link #hasRating} flag should be used in listener (in order to notify caller that rating was confirmed),
 * and {@link #starRating} should be used to read the rating value.
 */
public class RateUsDialog extends YesNoDialog
{
	
	/**
	 * If true, this dialog is shown even when the rating preferences would skip it.
	 */
	protected boolean alwaysShow;
	
	/**
	 * Star views (1 to 5).
	 */
	protected ImageButton star1;
	protected ImageButton star2;
	protected ImageButton star3;
	protected ImageButton star4;
	protected ImageButton star5;
	
	/**
	 * Set by the first star click and never cleared again; Yes is ignored until it is true.
	 */
	protected boolean hasRating;
	/**
	 * 0 until a star is clicked, then 1 to 5 as the rating itself, because in mirrored mode
	 * updateStarViews rewrites the clicked index into the rating.
	 */
	protected int starRating;
	protected boolean rateAllowed;
	
	public RateUsDialog(Context context, String title, String message, String positiveText, String negativeText, boolean alwaysShow)
	{
		super(context, title, message, positiveText, negativeText, null, null);
		// rateCallback and skipCallback are initialized right after super(...) returns, so they
		// are already set here; they could not be passed to the super call, because its arguments
		// cannot refer to instance fields.
		positiveCallback = rateCallback;
		negativeCallback = skipCallback;
		this.alwaysShow = alwaysShow;
	}
	
	
	protected final VoidCallback rateCallback = new VoidCallback() {
		@Override
		public void onSuccess() {
			onRateConfirmed();
		}
		@Override
		public void onError(Exception error) {	
		}
	};
	
	protected final VoidCallback skipCallback = new VoidCallback() {
		@Override
		public void onSuccess() {
			onSkipped();
		}
		@Override
		public void onError(Exception error) {	
		}
	};
	
	
	/**
	 * Notify hooks that skip button is clicked.
	 */
	protected void onSkipHook() 
	{
		
	}
	
	
	/**
	 * Notify hooks that a rating was accepted.
	 */
	protected void onRateHook() 
	{
		
	}
	
	
	/**
	 * Does not touch the rate-us manager; a skip records nothing.
	 */
	private void onSkipped()
	{
		onSkipHook();
		dismiss();
	}
	
	
	private void onRateConfirmed()
	{
		// Yes before any star leaves the dialog open; updateConfirmButton only grays the button
		// and does not disable it.
		if (!hasRating)
		{
			return;
		}
		
		// Example: 5 stars marks the app rated only when it was installed from the store, and
		// otherwise records nothing; 3 stars always counts one bad rating and marks the app rated.
		// The dialog is dismissed either way.
		if (starRating >= 4)
		{
			if (AppContext.getApp().isInstalledFromStore())
			{
				AppContext.getCore().getRateUsManager().setAppRated(true);
				onRateHook();
			}
			
		}
		else
		{
			AppContext.getCore().getRateUsManager().incrementBadRatings();
			AppContext.getCore().getRateUsManager().setAppRated(true);
			onRateHook();
		}
		
		dismiss();
	}
	

	protected void updateConfirmButton()
	{
		// The rate-us layouts reuse the yes/no button id, which YesNoDialog.populateViews also
		// needs. The color only signals state: white once a star is chosen, gray before.
		Button yesBtn = dialog.findViewById(R.id.a3_yesno_dialog_ok);
		if (hasRating)
		{
			yesBtn.setTextColor(Color.WHITE);
		}
		else
		{
			yesBtn.setTextColor(Color.GRAY);
		}
	}

	protected void updateStarViews()
	{
		// Direct order: star N lights stars 1 through N and starRating stays N. Case 0 paints
		// nothing and leaves hasRating and the button unchanged.
		if (!isRateAllowed())
		{
			switch (starRating)
			{
			case 0:
				break;
			case 1:
				star1.setImageResource(R.drawable.a3_rate_staron);
				star2.setImageResource(R.drawable.a3_rate_staroff);
				star3.setImageResource(R.drawable.a3_rate_staroff);
				star4.setImageResource(R.drawable.a3_rate_staroff);
				star5.setImageResource(R.drawable.a3_rate_staroff);
				hasRating = true;
				updateConfirmButton();
				break;
			case 2:
				star1.setImageResource(R.drawable.a3_rate_staron);
				star2.setImageResource(R.drawable.a3_rate_staron);
				star3.setImageResource(R.drawable.a3_rate_staroff);
				star4.setImageResource(R.drawable.a3_rate_staroff);
				star5.setImageResource(R.drawable.a3_rate_staroff);
				hasRating = true;
				updateConfirmButton();
				break;
			case 3:
				star1.setImageResource(R.drawable.a3_rate_staron);
				star2.setImageResource(R.drawable.a3_rate_staron);
				star3.setImageResource(R.drawable.a3_rate_staron);
				star4.setImageResource(R.drawable.a3_rate_staroff);
				star5.setImageResource(R.drawable.a3_rate_staroff);
				hasRating = true;
				updateConfirmButton();
				break;
			case 4:
				star1.setImageResource(R.drawable.a3_rate_staron);
				star2.setImageResource(R.drawable.a3_rate_staron);
				star3.setImageResource(R.drawable.a3_rate_staron);
				star4.setImageResource(R.drawable.a3_rate_staron);
				star5.setImageResource(R.drawable.a3_rate_staroff);
				hasRating = true;
				updateConfirmButton();
				break;
			case 5:
				star1.setImageResource(R.drawable.a3_rate_staron);
				star2.setImageResource(R.drawable.a3_rate_staron);
				star3.setImageResource(R.drawable.a3_rate_staron);
				star4.setImageResource(R.drawable.a3_rate_staron);
				star5.setImageResource(R.drawable.a3_rate_staron);
				hasRating = true;
				updateConfirmButton();
				break;
			}
		}
		else
		{
			// Reversed star order: the clicked star index is mirrored.
			switch (starRating)
			{
			case 0:
				break;
			// Example: clicking star2 lights stars 2 to 5 and rewrites starRating to 4; clicking
			// star5 lights only star5 and gives 1.
			case 1:
				star1.setImageResource(R.drawable.a3_rate_staron);
				star2.setImageResource(R.drawable.a3_rate_staron);
				star3.setImageResource(R.drawable.a3_rate_staron);
				star4.setImageResource(R.drawable.a3_rate_staron);
				star5.setImageResource(R.drawable.a3_rate_staron);
				hasRating = true;
				starRating = 5;
				updateConfirmButton();
				break;
			case 2:
				star1.setImageResource(R.drawable.a3_rate_staroff);
				star2.setImageResource(R.drawable.a3_rate_staron);
				star3.setImageResource(R.drawable.a3_rate_staron);
				star4.setImageResource(R.drawable.a3_rate_staron);
				star5.setImageResource(R.drawable.a3_rate_staron);
				hasRating = true;
				starRating = 4;
				updateConfirmButton();
				break;
			case 3:
				star1.setImageResource(R.drawable.a3_rate_staroff);
				star2.setImageResource(R.drawable.a3_rate_staroff);
				star3.setImageResource(R.drawable.a3_rate_staron);
				star4.setImageResource(R.drawable.a3_rate_staron);
				star5.setImageResource(R.drawable.a3_rate_staron);
				hasRating = true;
				starRating = 3;
				updateConfirmButton();
				break;
			case 4:
				star1.setImageResource(R.drawable.a3_rate_staroff);
				star2.setImageResource(R.drawable.a3_rate_staroff);
				star3.setImageResource(R.drawable.a3_rate_staroff);
				star4.setImageResource(R.drawable.a3_rate_staron);
				star5.setImageResource(R.drawable.a3_rate_staron);
				hasRating = true;
				starRating = 2;
				updateConfirmButton();
				break;
			case 5:
				star1.setImageResource(R.drawable.a3_rate_staroff);
				star2.setImageResource(R.drawable.a3_rate_staroff);
				star3.setImageResource(R.drawable.a3_rate_staroff);
				star4.setImageResource(R.drawable.a3_rate_staroff);
				star5.setImageResource(R.drawable.a3_rate_staron);
				hasRating = true;
				starRating = 1;
				updateConfirmButton();
				break;
			}
			
		}
	}

	
	/**
	 * Overridable. 
	 * @return the flag read from {@link Language#isRtl()} when the views are populated.
	 */
	protected boolean isRateAllowed()
	{
		// Reads the flag that populateViews caches; before population it is false.
		return rateAllowed;
	}

	
	@Override
	protected void populateViews()
	{
		// Binds the title, the message and both buttons through YesNoDialog first; the star
		// lookups below use the same window.
		super.populateViews();
		
		// Stars
		star1 = dialog.findViewById(R.id.a3_rateus_star1);
		star1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each listener stores only its own index; updateStarViews turns that into the
				// rating and repaints.
				starRating = 1;
				updateStarViews();
			}});
			
		star2 = dialog.findViewById(R.id.a3_rateus_star2);
		star2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				starRating = 2;
				updateStarViews();
			}});
		
		star3 = dialog.findViewById(R.id.a3_rateus_star3);
		star3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				starRating = 3;
				updateStarViews();
			}});
		
		star4 = dialog.findViewById(R.id.a3_rateus_star4);
		star4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				starRating = 4;
				updateStarViews();
			}});
		
		star5 = dialog.findViewById(R.id.a3_rateus_star5);
		star5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				starRating = 5;
				updateStarViews();
			}});
		
		// Must be set before the repaint below, because it chooses between direct and mirrored
		// painting.
		rateAllowed = Language.isRtl();

		// With starRating still 0 this draws nothing; it repaints stars when the dialog is shown
		// again. A mirrored rating goes back to its star first, as the repaint mirrors it again.
		if (isRateAllowed() && starRating > 0)
			starRating = 6 - starRating;
		// For example, mirrored rating 4 becomes index 2 above, and the repaint turns it back into
		// 4.
		updateStarViews();
		
		// Update confirm button
		updateConfirmButton();
	}
	
	
	@Override
	public void showAtTop() 
	{
		// Goes through this class's showAt, so the manager check still applies.
		showAt(Gravity.TOP);
	}
	
	
	@Override
	public void showAt(int gravity) 
	{
		// Can we show this dialog?
		if (!AppContext.getCore().getRateUsManager().shouldShowRateUs() && !alwaysShow)
		{
			// Example: the manager says no and alwaysShow is false, so nothing is shown and last
			// usage is not updated.
			return;
		}
		
		
		// Recorded before show is called; show itself returns without creating a window when the
		// host activity is finishing.
		AppContext.getCore().getRateUsManager().updateLastUsage();
		
		// Show rates instead of yes-no dialog.
		super.show(
				hasTransparentBackground() ? R.layout.a3_rounded_rateus_dialog2 : R.layout.a3_rateus_dialog2,
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						gravity);
	}

}
