/*
 * Base screen for an in-app store. On creation it runs onStoreSetup and then asks the native store
 * manager to load products. It listens on the app event bus for load, purchase and restore events
 * and routes each to an overridable hook, whose default only toasts errors. Bus subscriptions are
 * added and removed together with the language listener, so they follow the timing A3Activity
 * gives those two methods. Subclasses provide the item layout, inflater and binding that
 * ProductAdapter uses over the manager's available products.
 */
package com.melsaro.app3arabilib.service.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.service.store.NativeStoreManager.ProductsLoadEvent;
import com.melsaro.app3arabilib.service.store.NativeStoreManager.PurchaseEvent;
import com.melsaro.app3arabilib.service.store.NativeStoreManager.RestoreEvent;
import com.melsaro.app3arabilib.service.store.NativeStoreManager.StoreEvent;
import com.melsaro.app3arabilib.views.activties.A3Activity;

import app.resources2.StringIds;
import app.events.EventTarget;
import app.events.EventBus.EventKey;
import app.events.EventBus.EventSubscriber;
import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class A3NativeStoreActivity extends A3Activity {
	
	/**
	 * Ignores the event and returns false.
	 */
	protected EventSubscriber initListener = new EventSubscriber() {

		@Override
		public boolean onEvent(Object source, EventKey key, EventTarget target) {
			return false;
		}
	};
	
	/**
	 * Handles both PRODUCTS_LOADED and PRODUCTS_LOAD_FAILED. A null exception reaches
	 * onLoadResult, where the default showError shows nothing.
	 */
	protected EventSubscriber productsListener = new EventSubscriber() {

		@Override
		public boolean onEvent(Object source, EventKey key, EventTarget target) {
			
			ProductsLoadEvent loadEvent = (ProductsLoadEvent) target;
			onLoadResult(loadEvent.getException());
			return false;
		}
	};
	
	/**
	 * Shared by the purchased, canceled and failed keys. The target's exception decides whether
	 * the success toast or the error toast appears.
	 */
	protected EventSubscriber purchaseListener = new EventSubscriber() {

		@Override
		public boolean onEvent(Object source, EventKey key, EventTarget target) {
			
			PurchaseEvent purchaseEvent = (PurchaseEvent) target;
			handlePurchaseResult(purchaseEvent.getProduct(), purchaseEvent.getException());
			return false;
		}
	};
	
	/**
	 * Shared by local and remote restore results, success or failure.
	 */
	protected EventSubscriber restoreListener = new EventSubscriber() {

		@Override
		public boolean onEvent(Object source, EventKey key, EventTarget target) {
			
			RestoreEvent restoreEvent = (RestoreEvent) target;
			onRestoreResult(restoreEvent.getException());
			return false;
		}
	};

	/**
	 * A null exception means success and shows the success string. The product is unused by this
	 * default.
	 */
	protected void handlePurchaseResult(StoreProduct product, Exception exception) {

		if(exception == null)
			showToast(getResources().getString(StringIds.a3_store_purchase_success), Toast.LENGTH_LONG);
		else
			showError(exception);
	}

	protected void onRestoreResult(Exception exception) {
		showError(exception);
	}

	/**
	 * A null exception means there is nothing to report, so success paths can call this freely.
	 */
	protected void showError(Exception exception) {
		
		if(exception == null)
			return;
		
		showToast(exception.getMessage(), Toast.LENGTH_LONG);
	}
	
	/**
	 * The hook runs before the store call, so a subclass can show progress before any result event
	 * arrives.
	 */
	protected void purchaseProduct(final StoreProduct product) {
		
		onPurchaseStarted(product);
		
		AppContext.getCore().getNativeStoreManager().purchaseProduct(product);
	}
	
	/**
	 * On success, onRestoreResult(null) shows nothing by default, and the success toast follows.
	 */
	protected void restorePurchases() {

		onRestoreStarted();

		AppContext.getCore().getNativeStoreManager().restorePurchases(new ResultCallback() {

			@Override
			public void onSuccess(Object result) {

				onRestoreResult(null);
				showToast(getResources().getString(StringIds.a3_store_purchases_restore_success), Toast.LENGTH_LONG);
			}

			@Override
			public void onError(Exception exception) {

				onRestoreResult(exception);
				showToast(exception.getMessage(), Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onStoreSetup runs before loadProducts is called, so setup is finished even if the callback
	 * fires synchronously.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        onStoreSetup();

		AppContext.getCore().getNativeStoreManager().loadProducts(new ResultCallback() {

			@Override
			public void onSuccess(Object result) {

				onLoadResult(null);
			}

			@Override
			public void onError(Exception exception) {

				onLoadResult(exception);
				showToast(exception.getMessage(), Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returning false blocks back navigation from the store screen, as far as A3Activity honours
	 * this flag.
	 */
	@Override
	protected boolean isBackAllowed() {
		return false;
	}

	/**
	 * This list must mirror registerLanguageListener key for key. One listener instance serves
	 * several keys, and any key left subscribed keeps calling into this activity.
	 */
	@Override
	protected void unregisterLanguageListener() {

		super.unregisterLanguageListener();

		AppCore.eventBus.unsubscribe(StoreEvent.INITIALIZED, this.initListener);
		AppCore.eventBus.unsubscribe(StoreEvent.PRODUCTS_LOADED, this.productsListener);
		AppCore.eventBus.unsubscribe(StoreEvent.PRODUCTS_LOAD_FAILED, this.productsListener);
		AppCore.eventBus.unsubscribe(StoreEvent.PRODUCT_PURCHASED, this.purchaseListener);
		AppCore.eventBus.unsubscribe(StoreEvent.PRODUCT_PURCHASE_CANCELED, this.purchaseListener);
		AppCore.eventBus.unsubscribe(StoreEvent.PRODUCT_PURCHASE_FAILED, this.purchaseListener);
		AppCore.eventBus.unsubscribe(StoreEvent.PURCHASES_RESTORED, this.restoreListener);
		AppCore.eventBus.unsubscribe(StoreEvent.PURCHASE_RESTORE_FAILED, this.restoreListener);
		AppCore.eventBus.unsubscribe(StoreEvent.PURCHASES_REMOTELY_RESTORED, this.restoreListener);
		AppCore.eventBus.unsubscribe(StoreEvent.PURCHASE_REMOTELY_RESTORE_FAILED, this.restoreListener);
	}

	@Override
	protected void registerLanguageListener() {
		super.registerLanguageListener();

		AppCore.eventBus.subscribe(StoreEvent.INITIALIZED, this.initListener);
		AppCore.eventBus.subscribe(StoreEvent.PRODUCTS_LOADED, this.productsListener);
		AppCore.eventBus.subscribe(StoreEvent.PRODUCTS_LOAD_FAILED, this.productsListener);
		AppCore.eventBus.subscribe(StoreEvent.PRODUCT_PURCHASED, this.purchaseListener);
		AppCore.eventBus.subscribe(StoreEvent.PRODUCT_PURCHASE_CANCELED, this.purchaseListener);
		AppCore.eventBus.subscribe(StoreEvent.PRODUCT_PURCHASE_FAILED, this.purchaseListener);
		AppCore.eventBus.subscribe(StoreEvent.PURCHASES_RESTORED, this.restoreListener);
		AppCore.eventBus.subscribe(StoreEvent.PURCHASE_RESTORE_FAILED, this.restoreListener);
		AppCore.eventBus.subscribe(StoreEvent.PURCHASES_REMOTELY_RESTORED, this.restoreListener);
		AppCore.eventBus.subscribe(StoreEvent.PURCHASE_REMOTELY_RESTORE_FAILED, this.restoreListener);
	}

	@Override
	public void showToast(String message, int duration) {
		super.showToast(message, duration);
	}
	
	/**
	 * Returns null when the manager has no product list. The cast requires the list to really be
	 * an ArrayList, otherwise it throws ClassCastException.
	 */
	protected ArrayAdapter<StoreProduct> createProductAdapter() {

		List<StoreProduct> products = AppContext.getCore().getNativeStoreManager().getAvailableProducts();

		if (products == null)
			return null;

		return new ProductAdapter(this, (ArrayList<StoreProduct>) products);
	}
	
	protected void onLoadResult(Exception exception) {
		showError(exception);
	}

    protected void onStoreSetup() {

    }

    protected void onPurchaseStarted(final StoreProduct product) {
	    
    }

    protected void onRestoreStarted() {
        
    }
    
    protected abstract int getItemLayoutId();
	
	protected abstract LayoutInflater getInflater();
	
	protected abstract void bindItemView(int position, View view);

	/**
	 * An inner class, so getView can reach the activity's abstract layout, inflater and binding
	 * methods. The resource id 0 given to super is never used because getView inflates views
	 * itself.
	 */
	public class ProductAdapter extends ArrayAdapter<StoreProduct> {

		public ProductAdapter(Context context, ArrayList<StoreProduct> products) {
			super(context, 0, products);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			StoreProduct item = getItem(position);

			// Recycled rows are reused as they are. bindItemView receives the position rather than
			// the product, so a subclass looks up the product itself.
			if (convertView == null)
				convertView = getInflater().inflate(getItemLayoutId(), parent, false);

			bindItemView(position, convertView);

			return convertView;
		}
	}
}
