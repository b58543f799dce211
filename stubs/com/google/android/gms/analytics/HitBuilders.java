/*
 * Stand-in for Google Analytics' hit builders (not served here): a screen view hit as a map.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public ScreenViewBuilder addProduct(Product product) {
            hit.put("product", String.valueOf(product));
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            hit.put("action", String.valueOf(action));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
