/*
 * Carries the optional payloads attached to one in-app purchase analytics event. Callers build an
 * instance through newBuilder(), chaining setters that each write straight into the same wrapped
 * EventData. IapEventLogger.eventToMap then reads the getters and turns each non-null field into
 * log keys. Every field starts as null, and a field left unset simply adds nothing to the logged
 * event.
 */
package analytics;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import androidx.annotation.Nullable;

import iap.IapProduct;
import iap.IapPurchase;
import iap.ProductInfo;
import iap.Reservation;
import iap.SubscriptionStatus;

import java.util.List;

/**
 * The fields are public as well as exposed through getters, so code can also assign them directly
 * without the Builder.
 */
public class EventData {
    @Nullable public Purchase googlePurchase;
    @Nullable public List<IapPurchase> purchases;
    @Nullable public IapPurchase purchase;
    @Nullable public ProductInfo product;
    @Nullable public List<ProductInfo> invalidProducts;
    @Nullable public Reservation reservation;
    @Nullable public String productId;
    @Nullable public List<SubscriptionStatus> subscriptions;
    @Nullable public List<IapProduct> products;

    public EventData() {
    }

    public static Builder newBuilder() {
        // Starts from an empty instance, so every payload is null until its setter is called.
        return new Builder(new EventData());
    }

    @Nullable
    public ProductInfo getProduct() {
        return product;
    }

    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }

    @Nullable
    public List<IapPurchase> getPurchases() {
        return purchases;
    }

    @Nullable
    public Reservation getReservation() {
        return reservation;
    }

    @Nullable
    public List<ProductInfo> getInvalidProducts() {
        return invalidProducts;
    }

    @Nullable
    public String getProductId() {
        return productId;
    }

    @Nullable
    public Purchase getGooglePurchase() {
        return googlePurchase;
    }

    @Nullable
    public List<SubscriptionStatus> getSubscriptions() {
        return subscriptions;
    }

    @Nullable
    public List<IapProduct> getProducts() {
        return products;
    }

    public static class Builder {
        /**
         * Holds a reference to the event, not a copy: build() returns this same object. Setter
         * calls made after build() still change an event that was already handed out.
         */
        @NonNull public final EventData event;

        public Builder(@NonNull EventData event) {
            this.event = event;
        }

        @NonNull
        public EventData build() {
            return event;
        }

        public Builder setGooglePurchase(@Nullable Purchase purchase) {
            event.googlePurchase = purchase;
            return this;
        }

        /**
         * The parameter is named purchase but takes the whole list. The list reference is stored
         * as given, so later changes to that list show up when the event is logged.
         */
        public Builder setPurchases(@Nullable List<IapPurchase> purchase) {
            event.purchases = purchase;
            return this;
        }

        public Builder setPurchase(@Nullable IapPurchase purchase) {
            event.purchase = purchase;
            return this;
        }

        public Builder setProduct(@Nullable ProductInfo productInfo) {
            event.product = productInfo;
            return this;
        }

        public Builder setReservation(@Nullable Reservation reservation) {
            event.reservation = reservation;
            return this;
        }

        public Builder setInvalidProducts(@Nullable List<ProductInfo> invalidProducts) {
            event.invalidProducts = invalidProducts;
            return this;
        }

        public Builder setProductId(@Nullable String productId) {
            event.productId = productId;
            return this;
        }

        /**
         * Stores subscription statuses, which the logger writes as a JSON string under
         * txtSubscriptionsStatus.
         */
        public Builder setSubscriptions(@Nullable List<SubscriptionStatus> subscriptions) {
            event.subscriptions = subscriptions;
            return this;
        }

        public Builder setProducts(@Nullable List<IapProduct> products) {
            event.products = products;
            return this;
        }
    }
}
