/* Part of the ad network SDK stand-ins (Pangle, GDT): the one plain placeholder ad they serve, no network. */
package standin.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A plain view with the word 广告: shown once it is on screen, clicked when tapped, closed from its close mark. */
public class PlaceholderAdView extends FrameLayout {
    public static final String AD = "ad";
    public static final String CLOSE = "close";
    private final Runnable onShown;
    private boolean shown;

    public PlaceholderAdView(Context context, Runnable onShown, Runnable onClicked, Runnable onClosed) {
        super(context);
        this.onShown = onShown;
        setBackgroundColor(Color.LTGRAY);
        TextView ad = new TextView(context);
        ad.setText("广告");
        ad.setTextColor(Color.BLACK);
        ad.setGravity(Gravity.CENTER);
        ad.setTag(AD);
        ad.setOnClickListener(v -> onClicked.run());
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.BLACK);
        close.setTag(CLOSE);
        close.setOnClickListener(v -> onClosed.run());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            // Reported once the view is laid out on screen, after the caller has placed it.
            post(onShown);
        }
    }

    /** An interstitial: the placeholder in a dialog over the activity; its close mark dismisses the dialog, then answers closed. */
    public static Dialog showInDialog(Activity activity, Runnable onShown, Runnable onClicked, Runnable onClosed) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new PlaceholderAdView(activity, onShown, onClicked, () -> {
            dialog.dismiss();
            onClosed.run();
        }), new LayoutParams(600, 400));
        dialog.show();
        return dialog;
    }
}
