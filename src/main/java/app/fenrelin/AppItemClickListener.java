/*
 * Captures an activity, two buttons, an image button, an app item and a dialog, then on each click
 * hands all of them plus the clicked view to AppsListActivity.Companion.playlistClick.
 */
package app.fenrelin;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import app.fenrelin.model.AppItemModal;

/**
 * Same shape as AppActionClickListener but routes to playlistClick. The two stay separate classes
 * so each dialog flow can change its handling without touching the other.
 */
public final class AppItemClickListener implements View.OnClickListener {
    /**
     * The fields are public and final: each is assigned once in the constructor and readable by
     * other code, and together they keep the referenced activity and dialog reachable while this
     * listener is.
     */
    public final AppsListActivity activity;
    public final AppCompatButton confirmButton;
    public final AppCompatButton cancelButton;
    public final AppCompatImageButton closeButton;
    public final AppItemModal.AppItem appItem;
    public final Dialog dialog;

    public AppItemClickListener(AppsListActivity appsListActivity, AppCompatButton confirmButton, AppCompatButton cancelButton, AppCompatImageButton closeButton, AppItemModal.AppItem appItem, Dialog dialog) {
        this.activity = appsListActivity;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.appItem = appItem;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Does no work itself and passes the view argument through unchanged.
        AppsListActivity.Companion.playlistClick(this.activity, this.confirmButton, this.cancelButton, this.closeButton, this.appItem, this.dialog, view);
    }
}
