/*
 * Builds a Toast with a custom view: centered bold white 17sp text of at least two lines,
 * ellipsized at the end, on a rounded, white-stroked background inside a centered LinearLayout.
 * The constructor only builds the toast; callers set text on textView and show toast through the
 * public fields.
 */
package app.logging;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper
{
    public Context context;
    public Toast toast;
    public TextView textView;

    public static ToastHelper instance;

    public ToastHelper(Context context) {
        this.context = context;
        toast =  new Toast(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setMinLines(2);
        // Padding, stroke width and corner radius are given in dp and converted to pixels for this
        // context's density.
        int padding = ViewUtils.dipToPx(context, 12.0F);
        textView.setPadding(padding, padding, padding, padding);

        // GRADIENT
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ee39b0c6"));
        gd.setStroke(ViewUtils.dipToPx(context, 1.0F), Color.parseColor("#ffffff"));
        gd.setCornerRadius(ViewUtils.dipToPx(context, 15.0F));
        int sdkInt = Build.VERSION.SDK_INT;
        textView.setBackground(gd);

        // The text view fills the layout's width and wraps its height.
        linearLayout.addView(textView, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toast.setView(linearLayout);
    }

}
