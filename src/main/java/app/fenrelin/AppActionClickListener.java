/*
 * Bridges a click to the playlistArClick handler on AppsListActivity.Companion. The constructor
 * captures the activity, two buttons, an image button, an app item and the dialog. onClick
 * forwards all of them unchanged together with the clicked view, so the handler receives both the
 * captured controls and the view that fired.
 */
package app.fenrelin;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import app.fenrelin.model.AppItemModal;

public final class AppActionClickListener implements View.OnClickListener {
    /**
     * These public final fields are set once in the constructor, and they keep the activity and
     * dialog reachable for as long as this listener is reachable.
     */
    public final AppsListActivity activity;
    public final AppCompatButton confirmButton;
    public final AppCompatButton cancelButton;
    public final AppCompatImageButton closeButton;
    public final AppItemModal.AppItem appItem;
    public final Dialog dialog;

    public AppActionClickListener(AppsListActivity appsListActivity, AppCompatButton confirmButton, AppCompatButton cancelButton, AppCompatImageButton closeButton, AppItemModal.AppItem appItem, Dialog dialog) {
        this.activity = appsListActivity;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.appItem = appItem;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppsListActivity.Companion.playlistArClick(this.activity, this.confirmButton, this.cancelButton, this.closeButton, this.appItem, this.dialog, view);
    }
}
