/*
 * A horizontal carousel of promotion icons with previous/next buttons, a title and the current
 * app's name, all tinted with one color resource. The constructor inflates the layout first,
 * stores the padding, wires the DiscreteScrollView with a PromoIconAdapter over the promotion
 * manager's list, then applies color and calls the onInit hook. Scrolling clears the name label,
 * and settling on an item shows that item's name with a short pop-in. next, previous,
 * getCurrentAppId and setSelectedAppPromotion each re-read the manager's promotion list and check
 * bounds against it before acting on the carousel position. Subclasses can hook into onInit and
 * onRelease, the latter called on detach.
 */
package app.promo.carousel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.app3arabilib.core.AppContext;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import app.animation.BounceAnimation;
import app.promo.Promotion;
import app.promo.PromotionListener;
import app.resources2.Ids;
import app.resources2.Layouts;
import app.util.CollectionUtils;

import java.util.List;

public class PromoIconList extends ConstraintLayout {
  private int colorRes;
  private int padding;

  public PromoIconList(Context context, PromotionListener listener, int colorRes, int padding) {
    super(context);

    // This must come first, because setup and applyColor look up child views by id.
    inflate(context, Layouts.a3_app_promo_icon_list, this);

    // Must be set before setup, because the adapter receives the padding value there.
    this.padding = padding;

    setup(listener);

    applyColor(colorRes);

    onInit();
  }

  /**
   * Gives both arrow buttons a color filter and both labels the text color and the app's normal
   * typeface.
   */
  private void applyColor(int colorRes) {
    this.colorRes = colorRes;

    final Typeface f = AppContext.getCore().getFontCache().getNormalTypeface(getContext());

    ImageButton prevBtn = findViewById(Ids.a3_app_promo_icon_list_prev_btn);
    prevBtn.setColorFilter(getContext().getResources().getColor(this.colorRes));

    ImageButton nextBtn = findViewById(Ids.a3_app_promo_icon_list_next_btn);
    nextBtn.setColorFilter(getContext().getResources().getColor(this.colorRes));

    TextView title = findViewById(Ids.a3_app_promo_icon_list_title);
    title.setTextColor(getResources().getColor(this.colorRes));
    title.setTypeface(f);

    TextView txtAppName = findViewById(Ids.a3_app_promo_icon_list_app_name);
    txtAppName.setTextColor(getResources().getColor(this.colorRes));
    txtAppName.setTypeface(f);
  }

  /**
   * Empty hook that runs just before the view is detached from its window.
   */
  protected void onRelease() {

  }

  protected void onInit() {

  }

  /**
   * With no promotions, this returns early, so the carousel gets no adapter and the arrow buttons
   * get no click listeners.
   */
  private void setup(PromotionListener listener) {
    List<Promotion> promos = AppContext.getCore().getPromotionManager().getPromotions();
    if (CollectionUtils.isEmpty(promos))
      return;

    DiscreteScrollView scrollHorizontal = findViewById(Ids.a3_app_promo_icon_list_carousel);
    PromoIconAdapter adapter = new PromoIconAdapter(listener, promos, padding);
    scrollHorizontal.setAdapter(adapter);
    // Keeps one extra item laid out on each side beyond the visible area.
    scrollHorizontal.setOffscreenItems(1);
    scrollHorizontal.setSlideOnFling(true);
    // Starts at the middle item. Integer division picks the upper middle for even sizes: 5 items
    // gives index 2, and 4 items also gives index 2.
    scrollHorizontal.scrollToPosition(promos.size() / 2);
    scrollHorizontal.setItemTransitionTimeMillis(100);

    // The centered item is drawn at full size and items moving away shrink toward 85%, scaling
    // around their centers.
    ScaleTransformer.Builder builder = new ScaleTransformer.Builder();
    builder.setMaxScale(1.0f);
    builder.setMinScale(0.85f);
    builder.setPivotX(Pivot.X.CENTER);
    builder.setPivotY(Pivot.Y.CENTER);

    scrollHorizontal.setItemTransformer(builder.build());

    scrollHorizontal.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
      @Override
      public void onCurrentItemChanged(@androidx.annotation.Nullable RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        // There is no holder yet before the list is laid out.
        if (currentItemHolder == null)
          return;
        TextView txtAppName = findViewById(Ids.a3_app_promo_icon_list_app_name);

        // The cast holds because this carousel's adapter is always a PromoIconAdapter.
        final PromoIconAdapter.IconViewHolder iconViewHolder = (PromoIconAdapter.IconViewHolder)currentItemHolder;
        final Promotion app = iconViewHolder.getApp();

        txtAppName.setText(app.getName());

        Animation anim = new ScaleAnimation(
                0f, 1f, // Start and end values for the X axis scaling
                0f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(100);
        txtAppName.startAnimation(anim);
      }
    });

    // Blanks the name on every scroll callback so no stale name shows mid-scroll;
    // onCurrentItemChanged fills it in again when the carousel settles.
    scrollHorizontal.addScrollListener(new DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder>() {
      @Override
      public void onScroll(float currentPosition,
                                           int currentPositionOffsetPixels,
                                           int newPosition,
                                    @androidx.annotation.Nullable
                                            RecyclerView.ViewHolder currentHolder,
                                    @androidx.annotation.Nullable
                                            RecyclerView.ViewHolder newCurrent) {
        TextView txtAppName = findViewById(Ids.a3_app_promo_icon_list_app_name);
        txtAppName.setText("");
      }
    });

    // Each arrow bounces on every tap, even when next or previous then declines to move.
    final ImageButton prevBtn = findViewById(Ids.a3_app_promo_icon_list_prev_btn);
    prevBtn.setOnClickListener(new OnClickListener() {
      public void onClick(View view) {
        BounceAnimation.startBounce(prevBtn);
        previous();
      }
    });

    final ImageButton nextBtn = findViewById(Ids.a3_app_promo_icon_list_next_btn);
    nextBtn.setOnClickListener(new OnClickListener() {
      public void onClick(View view) {
        BounceAnimation.startBounce(nextBtn);
        next();
      }
    });
  }

  /**
   * Maps the carousel's current position onto the manager's list. It returns null when there are
   * no promotions or the position is out of range.
   */
  public String getCurrentAppId() {
    List<Promotion> promos = AppContext.getCore().getPromotionManager().getPromotions();
    if (CollectionUtils.isEmpty(promos))
      return null;

    DiscreteScrollView scrollHorizontal = findViewById(Ids.a3_app_promo_icon_list_carousel);
    int pos = scrollHorizontal.getCurrentItem();

    if (pos < 0 || pos >= promos.size())
      return null;

    return promos.get(pos).getAppId();
  }

  @Override
  protected void onDetachedFromWindow() {
    onRelease();
    super.onDetachedFromWindow();
  }

  public void next() {
    List<Promotion> promos = AppContext.getCore().getPromotionManager().getPromotions();
    if (CollectionUtils.isEmpty(promos))
      return;

    DiscreteScrollView scrollHorizontal = findViewById(Ids.a3_app_promo_icon_list_carousel);
    int pos = scrollHorizontal.getCurrentItem();
    // No wrap-around: with 3 promotions at position 2 this returns, and the tap sound plays only
    // when the carousel actually moves.
    if (pos < 0 || pos >= (promos.size() - 1))
      return;

    AppContext.getCore().getAudioManager().playTapSound();

    pos ++;
    scrollHorizontal.smoothScrollToPosition(pos);
  }

  public void previous() {
    List<Promotion> promos = AppContext.getCore().getPromotionManager().getPromotions();
    if (CollectionUtils.isEmpty(promos))
      return;

    DiscreteScrollView scrollHorizontal = findViewById(Ids.a3_app_promo_icon_list_carousel);
    int pos = scrollHorizontal.getCurrentItem();
    // Position 0 is the first item, so there is nothing earlier to scroll to.
    if (pos <= 0)
      return;

    AppContext.getCore().getAudioManager().playTapSound();

    pos --;
    scrollHorizontal.smoothScrollToPosition(pos);
  }

  /**
   * Indices outside the promotion list are ignored instead of being passed to the scroll view.
   */
  public void setSelectedAppPromotion(int promotionIndex) {
    List<Promotion> promos = AppContext.getCore().getPromotionManager().getPromotions();
    if (CollectionUtils.isEmpty(promos))
      return;

    if (promotionIndex < 0 || promotionIndex >= promos.size())
      return;

    DiscreteScrollView scrollHorizontal = findViewById(Ids.a3_app_promo_icon_list_carousel);
    scrollHorizontal.smoothScrollToPosition(promotionIndex);
  }
}
