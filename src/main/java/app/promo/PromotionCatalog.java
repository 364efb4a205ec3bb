package app.promo;

import app.resources2.R;
import app.util.CollectionUtils;
import app.util.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A fixed, built-in catalog of promotion entries keyed by package name.
 */
public class PromotionCatalog {

    private PromotionCatalog() {
    }

    private static PromotionCatalog instance = new PromotionCatalog();

    public static PromotionCatalog getInstance() {
        return instance;
    }

    private List<String> packageNames = Arrays.asList("com.melsaro.dreamspav1", "com.melsaro.guessphotov1", "com.melsaro.dreamworkv1", "com.melsaro.trueorfalsev1", "com.melsaro.trueorfalsev2", "com.melsaro.finddiffv1");
    /**
     * The entry order follows packageNames, so reordering that list changes which keys map to
     * which entries.
     */
    private Map<String, Object> promotions = MapUtils.mapOf
            (
                    packageNames.get(0),
                    MapUtils.mapOf(
                            "appId", packageNames.get(0),
                            "name", "صالون الأحلام",
                            "resId", R.drawable.app_promo_dreamspav1,
                            "resUrl", "https://promo.example/promo/app_promo_dreamspav1.png"
                    ),
                    packageNames.get(1),
                    MapUtils.mapOf(
                            "appId", packageNames.get(1),
                            "name", "اختبار المشاهير",
                            "resId", R.drawable.app_promo_celebquizv1,
                            "resUrl", "https://promo.example/promo/app_promo_celebquizv1.png"
                    ),
                    packageNames.get(2),
                    MapUtils.mapOf(
                            "appId", packageNames.get(2),
                            "name", "مهنة الأحلام",
                            "resId", R.drawable.app_promo_dreamworkv1,
                            "resUrl", "https://promo.example/promo/app_promo_dreamworkv1.png"
                    ),
                    packageNames.get(3),
                    MapUtils.mapOf(
                            "appId", packageNames.get(3),
                            "name", "واحة المعرفة",
                            "resId", R.drawable.app_promo_truefalsev1,
                            "resUrl", "https://promo.example/promo/app_promo_truefalsev1.png"
                    ),
                    packageNames.get(4),
                    MapUtils.mapOf(
                            "appId", packageNames.get(4),
                            "name", "المعرفة الاسلامية",
                            "resId", R.drawable.app_promo_truefalsev2,
                            "resUrl", "https://promo.example/promo/app_promo_truefalsev2.png"
                    ),
                    packageNames.get(5),
                    MapUtils.mapOf(
                            "appId", packageNames.get(5),
                            "name", "الفارق العجيب",
                            "resId", R.drawable.app_promo_spotdiff1,
                            "resUrl", "https://promo.example/promo/app_promo_truefalsev2.png"
                    )
            );

    /**
     * Unknown ids are skipped and the order of appIds is kept; null or empty input gives an empty
     * list.
     */
    public List<Map<String, Object>> getPromotions(List<String> appIds) {
        if (CollectionUtils.isEmpty(appIds)) return new ArrayList<>();

        List<Map<String, Object>> promotionList = new ArrayList<>();

        for (String appId : appIds) {
            if (this.promotions.containsKey(appId)) {
                promotionList.add((Map<String, Object>) this.promotions.get(appId));
            }
        }

        return promotionList;
    }

    /**
     * Checks packageNames directly, which holds the same ids as the catalog keys.
     */
    public boolean isPromoted(String appId) {
        return this.packageNames.contains(appId);
    }


}
