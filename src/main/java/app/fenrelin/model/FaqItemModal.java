/*
 * Maps a JSON object whose list key holds FaqItem entries, each with a title, text and active
 * flag, onto mutable classes that Gson populates.
 */
package app.fenrelin.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class FaqItemModal {

    public static class FaqItem{

        @SerializedName("title")
        private String title ;

        @SerializedName("text")
        private String text ;

        /**
         * active defaults to true when the key is absent, but a JSON null sets it to null; because
         * it is a Boolean, unboxing it in an if would then throw NullPointerException.
         */
        @SerializedName("active")
        private Boolean active = true ;

        public final Boolean getActive() {
            return active;
        }

        public final void setActive(Boolean active) {
            this.active = active;
        }

        public final String getText() {
            return text;
        }

        public final void setText(String text) {
            this.text = text;
        }

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Null when the JSON lacks the list key.
     */
    @SerializedName("list")
    private ArrayList<FaqItem> list ;

    public final ArrayList<FaqItem> getList() {
        return list;
    }

    public final void setList(ArrayList<FaqItem> list) {
        this.list = list;
    }

    public FaqItemModal() {
    }
}
