/*
 * Checks the shop reached from the game screen: the product rows it lists, the no-ads button with
 * and without a network, and what the store's answers to a purchase do to lives, extra time and
 * the ad-removal flag. Purchases are handed in through BillingClient.handPurchase and then
 * settled, and the results are read back through toasts, PlayerLives, GameBonusStore and
 * BillingClient's purchase query.
 */
package com.melsaro.trueorfalsev1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.service.store.StoreProduct;
import com.melsaro.core.GameBonusStore;
import com.melsaro.screens.ShopActivity;
import com.melsaro.screens.TrueFalseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.game.quiz.PlayerLives;

@RunWith(AppRunner.class)
public class ShopTest {

    /**
     * Product id of the ad-removal purchase, expected as the title of the first row.
     */
    private static final String REMOVE_ADS = "com.melsaro.trueorfalsev1.removeads";
    private final PlayerLives player = PlayerLives.getInstance();

    private static Phone toShop() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_play_btn");
        phone.tap("tf_shop_btn");
        assertTrue(phone.front() instanceof ShopActivity);
        return phone;
    }

    /**
     * Rows are the ListView's child views, so row counts only rows that are laid out.
     */
    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theShopListsTheConfiguredProductsAndTheRemoveAdsRowStandsOut() {
        Phone phone = toShop();
        ListView list = (ListView) phone.find("tf_store_product_list");
        // Five rows: the ad-removal row first, with an empty lives label, its own image and
        // background colour; the third row is a pack of 100 lives and 100 extra time.
        assertEquals(5, list.getChildCount());
        assertEquals(REMOVE_ADS, rowText(list, 0, R.id.tf_store_product_title));
        assertEquals("", rowText(list, 0, R.id.tf_store_product_lives_lbl));
        ImageView noAds = list.getChildAt(0).findViewById(R.id.tf_store_product_lives_bg);
        assertEquals(R.drawable.tf_store_product_noads, shadowOf(noAds.getDrawable()).getCreatedFromResId());
        assertEquals(phone.app.getColor(R.color.tf_shop_noads), ((ColorDrawable) list.getChildAt(0).findViewById(R.id.tf_store_product_bg).getBackground()).getColor());
        assertEquals("com.melsaro.trueorfalsev1.iab2", rowText(list, 2, R.id.tf_store_product_title));
        assertEquals("100", rowText(list, 2, R.id.tf_store_product_lives_lbl));
        assertEquals("100", rowText(list, 2, R.id.tf_store_product_extra_time_lbl));

        phone.tap("tf_store_back_btn");
        assertTrue(phone.front() instanceof TrueFalseActivity);
    }

    @Test
    public void noAdsOpensTheShopWhenOnlineAndOfflineTheGameSaysSo() {
        Phone phone = Phone.toMainMenu();
        phone.tap("tf_mm_play_btn");
        ConnectivityManager network = phone.app.getSystemService(ConnectivityManager.class);
        // With no active network the no-ads button keeps the game screen and a toast says there is
        // no connection; with a connected Wi-Fi network it opens the shop.
        shadowOf(network).setActiveNetworkInfo(null);
        phone.tap("tf_noads_btn");
        assertTrue(phone.front() instanceof TrueFalseActivity);
        assertEquals("لا يوجد اتصال بالإنترنت", ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        phone.tap("tf_noads_btn");
        assertTrue(phone.front() instanceof ShopActivity);
    }

    @Test
    public void buyingIsAnsweredUnpaidAndGrantsNothingAndRestoreFindsNothing() {
        Phone phone = toShop();
        int lives = player.getLives();
        ListView list = (ListView) phone.find("tf_store_product_list");
        // Clicked on the row directly because every row carries the same view ids and find would
        // return only one of them.
        list.getChildAt(1).findViewById(R.id.tf_store_product_btn).performClick();
        phone.settle();
        // A purchase answered as unpaid shows the cancelled toast and leaves lives unchanged; a
        // restore then grants nothing either.
        assertEquals("تم إلغاء الشراء", ShadowToast.getTextOfLatestToast());
        assertEquals(lives, player.getLives());

        phone.tap("tf_store_restore_btn");
        assertEquals("تمت استعادة المشتريات", ShadowToast.getTextOfLatestToast());
        assertEquals(lives, player.getLives());
    }

    @Test
    public void aPaidPackIsConsumedAndAddsItsLivesAndExtraTime() {
        Phone phone = toShop();
        int lives = player.getLives();
        int extraTime = player.getExtraTime();
        // The iab1 pack adds 25 lives and 25 extra time and shows the success toast.
        BillingClient.handPurchase("com.melsaro.trueorfalsev1.iab1");
        phone.settle();
        assertEquals(lives + 25, player.getLives());
        assertEquals(extraTime + 25, player.getExtraTime());
        assertEquals("تم الشراء بنجاح", ShadowToast.getTextOfLatestToast());
        // consumed: the store holds it no more, so a restore grants nothing again
        phone.tap("tf_store_restore_btn");
        assertEquals(lives + 25, player.getLives());
    }

    @Test
    public void removeAdsIsAcknowledgedRestoredAtTheNextStartAndHidesTheNoAdsButton() {
        Phone phone = toShop();
        // Kept before the purchase so its purchased flag can be cleared later.
        StoreProduct removeAds = GameBonusStore.getInstance().getAvailableProducts().get(0);
        BillingClient.handPurchase(REMOVE_ADS);
        phone.settle();
        assertTrue(GameBonusStore.getInstance().hasRemovedAds());
        // The store's own purchase list must show the ad removal as acknowledged, which is what
        // lets the later restore find it.
        List<?> owned = BillingClient.newBuilder(phone.app).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        assertTrue(((com.android.billingclient.api.Purchase) owned.get(0)).isAcknowledged());

        // a new process knows of the purchase only through the start's restore
        removeAds.setPurchased(false);
        assertFalse(GameBonusStore.getInstance().hasRemovedAds());
        // initApp reruns the app's start, whose restore must find the acknowledged purchase in the
        // store and set the flag again.
        AppContext.getCore().initApp(AppContext.getApp());
        phone.settle();
        assertTrue(GameBonusStore.getInstance().hasRemovedAds());

        // Back to the menu and into the game again, so the game screen is built anew with ads
        // removed and hides both no-ads views.
        phone.tap("tf_store_back_btn");
        phone.tap("tf_back_btn");
        phone.tap("tf_mm_play_btn");
        assertEquals(View.GONE, phone.find("tf_noads_btn").getVisibility());
        assertEquals(View.GONE, phone.find("tf_noads_bg").getVisibility());
    }
}
