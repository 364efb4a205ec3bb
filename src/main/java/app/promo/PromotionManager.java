package app.promo;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.Component;
import com.melsaro.app3arabilib.views.activties.A3Activity;

import app.ui.util.ScreenUtils;
import app.promo.carousel.PromoIconList;
import app.util.CollectionUtils;
import app.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromotionManager extends Component {

    private List<Promotion> promotions;

    @Override
    protected void configure(Map<String, Object> settings) {
        super.configure(settings);

        if (MapUtils.isEmpty(settings)) return;
        if (settings.containsKey("apps")) {
            // Unchecked cast: an "apps" value of another type fails with ClassCastException.
            List<Map<String, Object>> promotions = (List<Map<String, Object>>) settings.get("apps");

            if (!CollectionUtils.isEmpty(promotions)) {
                this.promotions = new ArrayList<>();

                for (Map<String, Object> map : promotions) {
                    Promotion promotion = new Promotion(map);
                    if (promotion.isValid()) {
                        this.promotions.add(promotion);
                    }
                }
            }
        }
    }

    @Override
    public String getKey() {
        return "A3PromotionManager";
    }

    @Override
    public String getName() {
        return "A3PromotionManager";
    }

    private PromotionManager() {
    }

    private static PromotionManager instance = new PromotionManager();

    public static PromotionManager getInstance() {
        return instance;
    }

    private PromoIconList view;

    /**
     * After the first call the existing view is reused and moved into the new layout; the listener
     * and index passed later are then ignored.
     */
    public void show(A3Activity activity, PromotionListener promotionListener, RelativeLayout relativeLayout, int selectedAppIndex) {
        if (this.view != null) {
            // A view can have only one parent, so it is detached before it is added again.
            if (this.view.getParent() != null) {
                ((ViewGroup) this.view.getParent()).removeView(this.view);
                relativeLayout.addView(this.view);
                relativeLayout.forceLayout();
            } else {
                relativeLayout.addView(this.view);
                relativeLayout.forceLayout();
            }

            return;
        }

        // The last argument is a size derived from the screen: screen size divided by 30, for
        // example 1080 gives 36.
        PromoIconList view = new PromoIconList(activity, promotionListener, selectedAppIndex, ScreenUtils.getScreenSize() / 30);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        this.view = view;
        relativeLayout.addView(this.view);
        relativeLayout.forceLayout();


    }

    public List<Promotion> getPromotions() {
        return this.promotions;
    }

    public String getCurrentAppId() {
        if (this.view == null) return null;

        return this.view.getCurrentAppId();
    }

    public boolean openPromotion(Promotion promotion) {
        return this.openStore(promotion.getAppId());
    }



    /**
     * Tries the Play Store package first and falls back to any handler for the web link. NEW_TASK
     * is needed because the start comes from an application context. A missing application gives a
     * NullPointerException.
     */
    public boolean openStore(String appId) {

        Application application = AppContext.getApp();

        Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent playMarketIntent = new Intent(marketIntent).setPackage("com.android.vending");

        if (playMarketIntent.resolveActivity(application.getPackageManager()) != null) {
            try {
                // trying to open on play market..
                application.startActivity(playMarketIntent);
            } catch (ActivityNotFoundException e) {
                // fall back to any app that handles the link
                application.startActivity(marketIntent);
            }
        } else {
            // fall back to any app that handles the link
            application.startActivity(marketIntent);
        }
        return true;
    }

    /**
     * Detaches the view and drops the reference so the next show builds a new one.
     */
    public void hide() {
        if (this.view != null) {
            if (this.view.getParent() != null) {
                ((ViewGroup) this.view.getParent()).removeView(this.view);
            }

            this.view = null;
        }
    }

    /**
     * Does nothing while no view is shown.
     */
    public void selectPromotion(int appIndex) {
        if (this.view == null) return;
        this.view.setSelectedAppPromotion(appIndex);
    }
}
