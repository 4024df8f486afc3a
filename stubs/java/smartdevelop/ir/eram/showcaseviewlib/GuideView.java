// Stand-in for the showcase guide library's GuideView: a dimmed full-screen overlay with a title and text near the target view.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Unlike the library, the target is not cut out of the dim layer. The message box is centred
 * horizontally, 16 dp below the target when the target's centre lies in the upper half of the
 * decor view (or the decor has no height yet), and otherwise 16 dp above it. DismissType outside
 * acts like anywhere: any tap on the overlay, the box included, dismisses it. With the targetView
 * dismiss type but no target, any tap dismisses too. show needs an Activity context and adds the
 * overlay to that Activity's decor view.
 */
public class GuideView extends FrameLayout {

    private final View targetView;
    private final DismissType dismissType;
    private final GuideListener listener;
    private final LinearLayout box;

    private GuideView(Builder b) {
        super(b.context);
        targetView = b.targetView;
        dismissType = b.dismissType;
        listener = b.listener;
        setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        if (dismissType == DismissType.targetView && targetView != null) {
            // only a tap inside the target's bounds dismisses; the overlay swallows every touch
            setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_UP
                        && targetRect().contains((int) e.getRawX(), (int) e.getRawY())) {
                    dismiss();
                }
                return true;
            });
        } else {
            setOnClickListener(v -> dismiss());
        }

        box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(b.context);
        title.setText(b.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleTextSize);
        title.setTextColor(Color.BLACK);
        box.addView(title);
        if (b.contentText != null) {
            TextView content = new TextView(b.context);
            content.setText(b.contentText);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize);
            content.setTextColor(Color.DKGRAY);
            box.addView(content);
        }
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private Rect targetRect() {
        int[] loc = new int[2];
        targetView.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + targetView.getWidth(), loc[1] + targetView.getHeight());
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        LayoutParams lp = (LayoutParams) box.getLayoutParams();
        lp.gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP;
        if (targetView != null) {
            Rect r = targetRect();
            int height = decor.getHeight();
            if (height == 0 || r.centerY() < height / 2) {
                lp.topMargin = r.bottom + dp(16);
            } else {
                lp.gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM;
                lp.bottomMargin = height - r.top + dp(16);
            }
        }
        box.setLayoutParams(lp);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (listener != null) {
            listener.onDismiss(targetView);
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private View targetView;
        private int contentTextSize = 14;
        private int titleTextSize = 18;
        private DismissType dismissType = DismissType.targetView;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /** Accepted; the stand-in always places the text above or below the target. */
        public Builder setGravity(Gravity gravity) {
            return this;
        }

        public Builder setTargetView(View view) {
            this.targetView = view;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
