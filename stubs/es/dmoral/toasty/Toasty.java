// Stand-in for Toasty (es.dmoral.toasty, not served here): an info toast, white text (with an
// info icon if asked) on a blue rounded box.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static final int INFO_COLOR = 0xFF3F51B5;

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(INFO_COLOR);
        background.setCornerRadius(20 * density);
        box.setBackground(background);

        if (withIcon) {
            ImageView icon = new ImageView(context);
            // This stub shows the platform's info icon, tinted white. Toasty draws its own info
            // icon.
            icon.setImageResource(android.R.drawable.ic_dialog_info);
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            int size = (int) (20 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.rightMargin = padding / 2;
            box.addView(icon, iconParams);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        box.addView(text);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(box);
        return toast;
    }
}
