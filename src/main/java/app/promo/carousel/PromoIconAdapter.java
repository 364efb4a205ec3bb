/*
 * Supplies the carousel's promotion icons: each row inflates an icon layout, pads it horizontally,
 * and binds one Promotion. Tapping an icon that is not the promotion manager's current app asks
 * the manager to select that position. Tapping the current app opens it and notifies the listener.
 */
package app.promo.carousel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.app3arabilib.core.AppContext;

import app.promo.Promotion;
import app.promo.PromotionCatalog;
import app.promo.PromotionListener;
import app.resources2.Ids;
import app.resources2.Layouts;
import app.util.CollectionUtils;

import java.util.List;

public class PromoIconAdapter extends RecyclerView.Adapter<PromoIconAdapter.IconViewHolder> {
  private List<Promotion> apps;
  private PromotionListener listener;
  /**
   * Applied as left and right padding on every item view when its holder is created.
   */
  private int padding;

  public PromoIconAdapter(PromotionListener listener, List<Promotion> apps, int padding) {
    super();

    this.apps = apps;
    this.listener = listener;
    this.padding = padding;
  }

  @Override
  public int getItemCount() {
    // A null list is treated as empty, so the carousel shows no items.
    if (CollectionUtils.isEmpty(apps))
      return 0;
    return apps.size();
  }

  @Override
  public void onBindViewHolder(final IconViewHolder viewHolder, final int pos) {
    Promotion app = null;
    // An out-of-range position binds null, and bind then leaves the view's earlier contents as
    // they are.
    if (!CollectionUtils.isEmpty(apps) && pos >= 0 && pos < apps.size())
      app = apps.get(pos);
    viewHolder.bind(app);
  }

  @Override
  public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    final View itemView = inflater.inflate(Layouts.a3_app_promo_list_icon_item, viewGroup, false);
    return new IconViewHolder(itemView);
  }

  /**
   * This is a non-static inner class, so it reads the adapter's padding and listener.
   */
  class IconViewHolder extends RecyclerView.ViewHolder {
    private Promotion app;
    private ImageView imageView;
    private ImageButton button;

    public IconViewHolder(final View iconView) {
      super(iconView);

      imageView = iconView.findViewById(Ids.a3_app_promo_list_icon_item_img);
      button = iconView.findViewById(Ids.a3_app_promo_list_icon_item_btn);

      iconView.setPadding(padding, 0, padding, 0);
    }

    public Promotion getApp() {
      return app;
    }

    public void bind(Promotion app) {
      this.app = app;
      if (app == null)
        return;

      PromotionCatalog instance = PromotionCatalog.getInstance();
      // The icon is set only for promoted apps; otherwise a recycled view's old icon is cleared.
      if (instance.isPromoted(this.app.getAppId()))
        this.imageView.setImageDrawable(itemView.getContext().getResources().getDrawable(this.app.getResId()));
      else
        this.imageView.setImageDrawable(null);

      // The listener is set again on every bind, and it reads app through the holder, so a
      // recycled view always acts on its newest promotion.
      this.button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          final String selectedId = AppContext.getCore().getPromotionManager().getCurrentAppId();
          // The first tap only makes the icon current, using its adapter position; only a second
          // tap on the already-current app goes on to open it.
          if (selectedId == null || !selectedId.equals(IconViewHolder.this.app.getAppId())) {
            AppContext.getCore().getPromotionManager().selectPromotion(getAdapterPosition());
            return;
          }

          AppContext.getCore().getPromotionManager().openPromotion(IconViewHolder.this.app);

          // The tap sound plays only when a listener is present, but the promotion is opened
          // either way.
          if (listener != null)
          {
            AppContext.getCore().getAudioManager().playTapSound();
            listener.onPromotionSelected(IconViewHolder.this.app);
          }
        }
      });
    }
  }
}
