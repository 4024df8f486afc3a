/*
 * Defines CartoonItem, a mutable record of url, ep and startWithZero that Gson reads and writes;
 * the outer class holds no state of its own.
 */
package app.fenrelin.model;

import com.google.gson.annotations.SerializedName;

/**
 * Container for the JSON-mapped CartoonItem type. The SerializedName annotation supplies each
 * field's serialized key.
 */
public final class CartoonItemModal {

    public static class CartoonItem{

        @SerializedName("url")
        private String url ;

        /**
         * The initializer runs in the implicit no-argument constructor that Gson uses, so ep stays
         * 0 when the JSON omits the key; as a primitive, it also ignores a JSON null.
         */
        @SerializedName("ep")
        private int ep = 0 ;

        @SerializedName("startWithZero")
        private boolean startWithZero ;

        public final int getEp() {
            return ep;
        }

        public final void setEp(int ep) {
            this.ep = ep;
        }

        public final boolean getStartWithZero() {
            return startWithZero;
        }

        public final void setStartWithZero(boolean startWithZero) {
            this.startWithZero = startWithZero;
        }

        public final String getUrl() {
            return url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

    }

    public CartoonItemModal() {
    }
}
