/*
 * Shows a full-screen parental-lock dialog that asks a random single-digit addition question with
 * four round answer buttons. It then reports the outcome to a ResultListener. create sizes and
 * opens the dialog, and onCreate builds the view tree in code through buildContent, looks the
 * views up by the ids stored in ViewIds and calls prepareDialog to fill in the texts and the
 * question. A tap on an option reaches checkAnswer, which on a correct choice either passes the
 * gate or flips the lock flag in shared preferences. A wrong choice swaps the options for an error
 * panel. dismissDialog reports a failed result if no correct answer was given, logs the close and
 * posts a close event before the base class dismisses.
 */
package app.solletix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.logging.Logger;
import analytics.events.EventManager;
import ad.overlay.AdEventTracker;
import ad.overlay.FullScreenDialog;
import ad.overlay.AdEventSource.AdEvent;
import ad.overlay.assets.StringsCache;
import app.widget.WidgetType;
import app.logging.DisplayUtils;
import app.logging.ToastHelper;
import app.logging.ViewUtils;
import app.widget2.IconContainer;
import org.greenrobot.eventbus.EventBus;

import java.util.Random;

public class SolleTixDialog extends FullScreenDialog {
    /**
     * Background colour of the rounded card, applied in onCreate.
     */
    public static final int ACCENT_COLOR = Color.parseColor("#0fcaf7");
    public View backdrop;
    /**
     * Slot from 0 to 3 that holds the true sum; set by prepareDialog and compared by checkAnswer
     * against the tapped option's index.
     */
    public int correctIndex;
    public TextView option0Text;
    public TextView option1Text;
    public TextView option2Text;
    public TextView option3Text;
    public TextView equationText;
    public TextView messageText;
    /**
     * Set by create to a CallbackHolder; dismissDialog and checkAnswer cast it back to
     * CallbackHolder to reach the ResultListener, so any other Host implementation would fail that
     * cast.
     */
    public Host listener;
    public RelativeLayout contentLayout;
    /**
     * When true, a correct answer only lets the user through and the stored lock flag is left
     * unchanged; when false, a correct answer toggles the lock.
     */
    public boolean googlePlayGate;
    public View errorPanel;
    public TextView errorText;
    public TextView retryText;
    public LinearLayout optionsLayout;
    /**
     * Becomes true on a correct answer, which stops dismissDialog from reporting onResult(false)
     * afterwards.
     */
    public boolean answered;
    /**
     * Snapshot of the stored lock flag taken in prepareDialog; it decides the texts and which way
     * checkAnswer toggles the flag.
     */
    public boolean lockActive;
    public Handler handler;
    /**
     * Two pixel sizes computed in create, each a display dimension scaled by widthFactor or
     * heightFactor.
     */
    public int[] size;
    public View rootView;
    public TextView titleText;
    /**
     * Counts wrong answers, plus the correct one on the Google Play gate; the value is sent with
     * each logged event. onCreate resets it to 0.
     */
    public int attempts;
    /**
     * Shorter side of the display in pixels, cut to 80% on large screens; every size in
     * buildContent is derived from it.
     */
    public int dialogWidth;
    public final String tag2 = SolleTixDialog.class.getSimpleName();
    public Random random = new Random();

    /**
     * The display dimensions are truncated to int after scaling, so 1080 px with widthFactor 0.9
     * gives 972. showBase is used rather than show so the show event and the layout listener are
     * added once, by the lines below, and not twice.
     */
    public static SolleTixDialog create(Context context, boolean googlePlayGate, float widthFactor, float heightFactor, ResultListener resultListener) {
        int[] size = {(int) (DisplayUtils.getDisplayDimension(context, true) * widthFactor), (int) (DisplayUtils.getDisplayDimension(context, false) * heightFactor)};
        SolleTixDialog dialog = new SolleTixDialog(context, googlePlayGate, size);
        dialog.setOnDismissListener(new DismissCallbackListener(resultListener));
        dialog.listener = new CallbackHolder(resultListener);
        dialog.showBase();
        EventManager.getInstance(dialog.getContext()).logIntEvent(dialog.getContext(), null, null, EventManager.defaultEventType, "Parental Lock", "Dialog Show", null, dialog.attempts);
        // Visibility 0 is View.VISIBLE. The backdrop only exists after onCreate, which openDialog
        // is expected to trigger.
        dialog.backdrop.setVisibility(View.VISIBLE);
        ViewUtils.addLayoutListener(dialog.backdrop, new ShowTabViewCallback(dialog));
        return dialog;
    }

    /**
     * The handler is cleared first so no pending callback runs after the dialog is gone. The close
     * event is posted inside a try block, so a failing post is only logged and super.dismissSafely
     * still runs.
     */
    public void dismissDialog() {
        this.handler.removeCallbacksAndMessages(null);
        // The listener receives onResult(false) when the dialog closes without a correct answer.
        if (this.listener != null && !this.answered) {
            ((CallbackHolder) this.listener).callback.onResult(false);
        }
        EventManager.getInstance(this.activity).logIntEvent(this.activity, null, null, EventManager.defaultEventType, "Parental Lock", "Dialog Dismiss", null, this.attempts);
        try {
            AdEventTracker amsg = new AdEventTracker(AdEvent.PARENTAL_DIALOG_CLOSE, WidgetType.WIDGET_TYPE_INTERSTITIAL);
            EventBus.getDefault().post(amsg);
        } catch (Exception ex) {
            Logger.logError(ex, Logger.builder("Error when trying to send parental dialog close message: "), this.tag2);
        }
        super.dismissSafely();
    }

    /**
     * The translucent full-screen theme, together with the half-transparent root background, dims
     * what lies behind the card. Feature 1 is Window.FEATURE_NO_TITLE. With both cancel flags set,
     * a back press or a tap outside closes the dialog without an answer, and dismissDialog then
     * reports onResult(false).
     */
    public SolleTixDialog(Context c, boolean googlePlayGate, int[] size) {
        super(c, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(1);
        this.size = size;
        this.googlePlayGate = googlePlayGate;
    }

    /**
     * Public show path for reopening an existing dialog. It repeats the show logging, makes the
     * backdrop visible and adds the layout listener, as create does after its first open.
     */
    @Override // android.app.Dialog
    public void show() {
        super.openDialog();
        EventManager.getInstance(getContext()).logIntEvent(getContext(), null, null, EventManager.defaultEventType, "Parental Lock", "Dialog Show", null, this.attempts);
        this.backdrop.setVisibility(View.VISIBLE);
        ViewUtils.addLayoutListener(this.backdrop, new ShowTabViewCallback(this));
    }

    // Runs the base class show logic, bypassing the override above.
    private void showBase() {
        super.openDialog();
    }

    /**
     * Builds the full view tree in code. Every view that onCreate looks up gets an id from
     * ViewUtils.nextRequestId, stored in the shared ViewIds fields. Those ids must be assigned
     * before the lookups in onCreate.
     */
    private RelativeLayout buildContent(Context context, int dialogContentWidth) {
        // The root fills the width and centres the backdrop frame, which holds the rounded card
        // with a 10 dp margin on all sides.
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.parseColor("#50000000"));
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        FrameLayout backdrop = new FrameLayout(context);
        ViewIds.backdropId = ViewUtils.nextRequestId();
        backdrop.setId(ViewIds.backdropId);
        rootLayout.addView(backdrop, rootLayoutParams);
        RoundedCardView whiteContentBackground = new RoundedCardView(context);
        ViewIds.cardId = ViewUtils.nextRequestId();
        whiteContentBackground.setId(ViewIds.cardId);
        int margin = ViewUtils.dipToPx(context, 10.0f);
        FrameLayout.LayoutParams whiteContentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        whiteContentLayoutParams.setMargins(margin, margin, margin, margin);
        backdrop.addView(whiteContentBackground, whiteContentLayoutParams);
        RelativeLayout content = new RelativeLayout(context);
        whiteContentBackground.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout container = new LinearLayout(context);
        content.addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        // Close icon edge is one seventeenth of the content width, for example 1080 / 17 = 63 px.
        int imageSize = dialogContentWidth / 17;
        IconContainer closeIconContainer = new IconContainer(context, imageSize, imageSize, Color.parseColor("#ffffff"));
        ViewIds.closeIconId = ViewUtils.nextRequestId();
        closeIconContainer.setId(ViewIds.closeIconId);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLayoutParams.setMargins(0, ViewUtils.dipToPx(context, 5.0f), ViewUtils.dipToPx(context, 5.0f), 0);
        content.addView(closeIconContainer, iconLayoutParams);
        LinearLayout titleContainerLayout = new LinearLayout(context);
        titleContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleContainerLayout.setGravity(Gravity.CENTER);
        ImageView titleIcon = new ImageView(context);
        titleIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleContainerLayout.addView(titleIcon);
        TextView titleText = new TextView(context);
        ViewIds.titleId = ViewUtils.nextRequestId();
        titleText.setId(ViewIds.titleId);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setMaxLines(2);
        titleText.setMinLines(2);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
        LinearLayout.LayoutParams titleTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextLayoutParams.setMargins(ViewUtils.dipToPx(context, 10.0f), 0, 0, 0);
        titleContainerLayout.addView(titleText, titleTextLayoutParams);
        container.addView(titleContainerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One-dp divider under the title, inset 5 dp on each side.
        View dividerLine = new View(context);
        dividerLine.setBackgroundColor(Color.parseColor("#86e6fc"));
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(context, 1.0f));
        dividerLayoutParams.setMargins(ViewUtils.dipToPx(context, 5.0f), 0, ViewUtils.dipToPx(context, 5.0f), 0);
        container.addView(dividerLine, dividerLayoutParams);
        TextView messageText = new TextView(context);
        ViewIds.messageId = ViewUtils.nextRequestId();
        messageText.setId(ViewIds.messageId);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        messageText.setPadding(ViewUtils.dipToPx(context, 20.0f), ViewUtils.dipToPx(context, 10.0f), ViewUtils.dipToPx(context, 20.0f), ViewUtils.dipToPx(context, 0.0f));
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0f);
        container.addView(messageText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The options area and the error panel both go in this RelativeLayout at full size, so
        // they overlap and only their visibility decides which one is seen.
        RelativeLayout bubblesContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams bubblesContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewIds.contentId = ViewUtils.nextRequestId();
        bubblesContainer.setId(ViewIds.contentId);
        bubblesContainerLayoutParams.setMargins(ViewUtils.dipToPx(context, 15.0f), 0, ViewUtils.dipToPx(context, 15.0f), ViewUtils.dipToPx(context, 15.0f));
        container.addView(bubblesContainer, bubblesContainerLayoutParams);
        LinearLayout optionsContainer = new LinearLayout(context);
        optionsContainer.setOrientation(LinearLayout.VERTICAL);
        // Id 0 is how onCreate finds this layout with findViewById(0) and stores it as
        // optionsLayout, which showWrongAnswer and showOptions hide and show.
        optionsContainer.setId(0);
        LinearLayout equationContainer = new LinearLayout(context);
        equationContainer.setGravity(Gravity.CENTER);
        equationContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout optionButtons = new LinearLayout(context);
        optionButtons.setOrientation(LinearLayout.HORIZONTAL);
        // The equation row and the row of option buttons each have weight 1, so they share the
        // height of the options area equally.
        LinearLayout.LayoutParams equationParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        equationParams.weight = 1.0f;
        optionsContainer.addView(equationContainer, equationParams);
        LinearLayout.LayoutParams optionsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        optionsParams.weight = 1.0f;
        optionsParams.setMargins(ViewUtils.dipToPx(context, 20.0f), 0, ViewUtils.dipToPx(context, 20.0f), 0);
        optionsContainer.addView(optionButtons, optionsParams);
        bubblesContainer.addView(optionsContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout leftOption = new LinearLayout(context);
        leftOption.setGravity(Gravity.CENTER);
        LinearLayout leftCenterOption = new LinearLayout(context);
        leftCenterOption.setGravity(Gravity.CENTER);
        LinearLayout rightCenterOption = new LinearLayout(context);
        rightCenterOption.setGravity(Gravity.CENTER);
        LinearLayout rightOption = new LinearLayout(context);
        rightOption.setGravity(Gravity.CENTER);
        // Four cells of equal weight split the option row into quarters, left to right for options
        // 0 to 3; the cell order matches the option index that checkAnswer compares with
        // correctIndex.
        LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        optionParams.weight = 1.0f;
        optionButtons.addView(leftOption, optionParams);
        optionButtons.addView(leftCenterOption, optionParams);
        optionButtons.addView(rightCenterOption, optionParams);
        optionButtons.addView(rightOption, optionParams);
        TextView equationText = new TextView(context);
        ViewIds.equationId = ViewUtils.nextRequestId();
        equationText.setId(ViewIds.equationId);
        equationText.setGravity(Gravity.CENTER);
        equationText.setSingleLine(true);
        equationText.setTextColor(Color.WHITE);
        equationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44.0f);
        equationContainer.addView(equationText);
        // One white oval drawable serves as the background of all four option buttons.
        ShapeDrawable bubbleDrawable = new ShapeDrawable();
        bubbleDrawable.setShape(new OvalShape());
        bubbleDrawable.getPaint().setColor(-1);
        LinearLayout.LayoutParams optionTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int optionMargin = ViewUtils.dipToPx(context, 10.0f);
        optionTextParams.setMargins(optionMargin, optionMargin, optionMargin, optionMargin);
        optionTextParams.gravity = Gravity.CENTER;
        // Each option circle is a fifth of the content width square, for example 1080 / 5 = 216
        // px, with a 10 dp margin around it.
        int optionSize = dialogContentWidth / 5;
        optionTextParams.height = optionSize;
        optionTextParams.width = optionSize;
        TextView option0 = new TextView(context);
        ViewIds.option0Id = ViewUtils.nextRequestId();
        option0.setId(ViewIds.option0Id);
        option0.setSingleLine(true);
        option0.setTextColor(Color.BLACK);
        option0.setGravity(Gravity.CENTER);
        option0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
        // View.setBackground exists only from API 16, so older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            option0.setBackground(bubbleDrawable);
        } else {
            option0.setBackgroundDrawable(bubbleDrawable);
        }
        leftOption.addView(option0, optionTextParams);
        TextView option1 = new TextView(context);
        ViewIds.option1Id = ViewUtils.nextRequestId();
        option1.setId(ViewIds.option1Id);
        option1.setSingleLine(true);
        option1.setGravity(Gravity.CENTER);
        option1.setTextColor(Color.BLACK);
        option1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
        if (Build.VERSION.SDK_INT >= 16) {
            option1.setBackground(bubbleDrawable);
        } else {
            option1.setBackgroundDrawable(bubbleDrawable);
        }
        leftCenterOption.addView(option1, optionTextParams);
        TextView option2 = new TextView(context);
        ViewIds.option2Id = ViewUtils.nextRequestId();
        option2.setId(ViewIds.option2Id);
        option2.setGravity(Gravity.CENTER);
        option2.setSingleLine(true);
        option2.setTextColor(Color.BLACK);
        option2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
        if (Build.VERSION.SDK_INT >= 16) {
            option2.setBackground(bubbleDrawable);
        } else {
            option2.setBackgroundDrawable(bubbleDrawable);
        }
        rightCenterOption.addView(option2, optionTextParams);
        TextView option3 = new TextView(context);
        ViewIds.option3Id = ViewUtils.nextRequestId();
        option3.setId(ViewIds.option3Id);
        option3.setGravity(Gravity.CENTER);
        option3.setSingleLine(true);
        option3.setTextColor(Color.BLACK);
        option3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
        if (Build.VERSION.SDK_INT >= 16) {
            option3.setBackground(bubbleDrawable);
        } else {
            option3.setBackgroundDrawable(bubbleDrawable);
        }
        rightOption.addView(option3, optionTextParams);
        // Error panel shown after a wrong answer: the message is centred at the top and the retry
        // hint sits at the bottom right. It starts invisible, so the options are what appears
        // first.
        RelativeLayout errorContainer = new RelativeLayout(context);
        ViewIds.errorPanelId = ViewUtils.nextRequestId();
        errorContainer.setId(ViewIds.errorPanelId);
        errorContainer.setPadding(ViewUtils.dipToPx(context, 10.0f), ViewUtils.dipToPx(context, 20.0f), ViewUtils.dipToPx(context, 10.0f), ViewUtils.dipToPx(context, 5.0f));
        TextView errorMessage = new TextView(context);
        ViewIds.errorTextId = ViewUtils.nextRequestId();
        errorMessage.setId(ViewIds.errorTextId);
        errorMessage.setGravity(Gravity.CENTER);
        errorMessage.setSingleLine(true);
        errorMessage.setTextColor(Color.WHITE);
        errorMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        RelativeLayout.LayoutParams errorMessageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorMessageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        errorMessageParams.setMargins(ViewUtils.dipToPx(context, 10.0f), 0, ViewUtils.dipToPx(context, 10.0f), 0);
        errorContainer.addView(errorMessage, errorMessageParams);
        TextView errorHint = new TextView(context);
        ViewIds.retryTextId = ViewUtils.nextRequestId();
        errorHint.setId(ViewIds.retryTextId);
        errorHint.setGravity(Gravity.CENTER);
        errorHint.setTextColor(Color.WHITE);
        errorHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        RelativeLayout.LayoutParams errorHintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorHintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        errorHintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        errorHintParams.setMargins(0, 0, ViewUtils.dipToPx(context, 10.0f), 0);
        errorContainer.addView(errorHint, errorHintParams);
        bubblesContainer.addView(errorContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorContainer.setVisibility(View.INVISIBLE);
        return rootLayout;
    }

    @Override // android.app.Dialog
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores the lock flag in the private preferences file; a null context is ignored and a failed
     * write is swallowed without a log.
     */
    public static void setLockActive(Context context, boolean activated) {
        if (context != null) {
            try {
                context.getSharedPreferences("SDK_SHARED_PREFERENCES_FILE_NAME", 0).edit().putBoolean("PARENTAL_LOCK_ACTIVE_KEY_BOOLEAN", activated).apply();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false when the context is null, the key is absent or the read throws, so a failure
     * reads the same as an inactive lock.
     */
    public static boolean isLockActive(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                result = context.getSharedPreferences("SDK_SHARED_PREFERENCES_FILE_NAME", 0).getBoolean("PARENTAL_LOCK_ACTIVE_KEY_BOOLEAN", false);
            } catch (Exception e) {
                return false;
            }
        }
        return result;
    }

    /**
     * Tells an unset flag apart from one stored as false, which isLockActive cannot do.
     */
    public static boolean hasLockSetting(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                result = context.getSharedPreferences("SDK_SHARED_PREFERENCES_FILE_NAME", 0).contains("PARENTAL_LOCK_ACTIVE_KEY_BOOLEAN");
            } catch (Exception e) {
                return false;
            }
        }
        return result;
    }

    /**
     * The title and message each pick one of three string keys: the gate keys when googlePlayGate
     * is set, otherwise the deactivate keys when the lock is active and the activate keys when it
     * is not. Failed lookups are only logged, so the question below is still generated.
     */
    public final void prepareDialog() {
        String title;
        String message;
        try {
            this.lockActive = isLockActive(getContext());
            if (this.googlePlayGate) {
                this.titleText.setText(StringsCache.lookup(getContext(), "solleTixDialogTitleForGooglePlay"));
            } else {
                TextView textView = this.titleText;
                Context context = getContext();
                if (this.lockActive) {
                    title = "solleTixDialogTitleDeActivate";
                } else {
                    title = "solleTixDialogTitleActivate";
                }
                textView.setText(StringsCache.lookup(context, title));
            }
            if (this.googlePlayGate) {
                this.messageText.setText(StringsCache.lookup(getContext(), "solleTixDialogMessageGooglePlayGateNew"));
            } else {
                if (this.lockActive) {
                    message = "solleTixDialogMessageSolleTixDeactivationNew";
                } else {
                    message = "solleTixDialogMessageSolleTixActivationNew";
                }
                this.messageText.setText(StringsCache.lookup(getContext(), message));
            }
        } catch (Exception ex) {
            Logger.logError(ex, Logger.builder("Error when trying to prepareDialog: "), this.tag2);
        }
        // Random addition question: one option holds the sum, the others distinct distractors.
        int[] rnds = new int[20];
        // The two addends lie in 0 to 8, so the sum lies in 0 to 16, inside the 0 to 18 range that
        // distractors are drawn from.
        int[] options = new int[4];
        int num1 = this.random.nextInt(9);
        int num2 = this.random.nextInt(9);
        int result = num1 + num2;
        // The correct index can be any of the four slots. The other three slots get distractors.
        this.correctIndex = this.random.nextInt(options.length);
        options[this.correctIndex] = result;
        // Each distractor is redrawn until it is unused and differs from the sum; rnds marks
        // values already taken, and it has room for every value from 0 to 18. For example, with 3
        // + 5, correctIndex 2 and the sum 8 in slot 2, slots 0, 1 and 3 get three distinct values
        // from 0 to 18 other than 8. With 19 candidates and at most four excluded, the loop always
        // finds a value.
        for (int i = 0; i < options.length; i++) {
            if (i != this.correctIndex) {
                do {
                    options[i] = this.random.nextInt(19);
                } while (rnds[options[i]] != 0 || options[i] == options[this.correctIndex]);
                rnds[options[i]] = 1;
            }
        }
        // The question reads like 3 + 5 = ?, and each option label shows its number as decimal
        // text.
        this.equationText.setText(num1 + " + " + num2 + " = ?");
        for (int i = 0; i < options.length; i++) {
            switch (i) {
                case 0:
                    this.option0Text.setText(Logger.builder("").append(options[0]).toString());
                    break;
                case 1:
                    this.option1Text.setText(Logger.builder("").append(options[1]).toString());
                    break;
                case 2:
                    this.option2Text.setText(Logger.builder("").append(options[2]).toString());
                    break;
                case 3:
                    this.option3Text.setText(Logger.builder("").append(options[3]).toString());
                    break;
            }
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a 1080 by 1920 display gives 1080, or 864 on a large screen.
        this.dialogWidth = Math.min(DisplayUtils.getDisplayDimension(getContext(), true), DisplayUtils.getDisplayDimension(getContext(), false));
        if (DisplayUtils.isLargeScreen(getContext())) {
            this.dialogWidth = (int) (this.dialogWidth * 0.8f);
        }
        this.rootView = buildContent(getContext(), this.dialogWidth);
        setContentView(this.rootView);
        this.handler = new Handler();
        RoundedCardView whiteContentBackground = (RoundedCardView) this.rootView.findViewById(ViewIds.cardId);
        whiteContentBackground.setRadius(ViewUtils.dipToPx(getContext(), 4.0f));
        whiteContentBackground.setCardBackgroundColor(ACCENT_COLOR);
        this.titleText = (TextView) this.rootView.findViewById(ViewIds.titleId);
        this.backdrop = this.rootView.findViewById(ViewIds.backdropId);
        // The backdrop width uses the same shorter-side rule as dialogWidth, so on a large screen
        // it also drops to 80%.
        if (!DisplayUtils.isLargeScreen(getContext())) {
            this.backdrop.getLayoutParams().width = Math.min(DisplayUtils.getDisplayDimension(getContext(), true), DisplayUtils.getDisplayDimension(getContext(), false));
        } else {
            this.backdrop.getLayoutParams().width = (int) (Math.min(DisplayUtils.getDisplayDimension(getContext(), true), DisplayUtils.getDisplayDimension(getContext(), false)) * 0.8f);
        }
        this.rootView.findViewById(ViewIds.closeIconId).setOnClickListener(new ScaleClickListener(this));
        this.optionsLayout = (LinearLayout) this.rootView.findViewById(0);
        this.equationText = (TextView) this.rootView.findViewById(ViewIds.equationId);
        this.option0Text = (TextView) this.rootView.findViewById(ViewIds.option0Id);
        this.option0Text.setOnClickListener(new FirstTabClickListener(this));
        this.option1Text = (TextView) this.rootView.findViewById(ViewIds.option1Id);
        this.option1Text.setOnClickListener(new SecondTabClickListener(this));
        this.option2Text = (TextView) this.rootView.findViewById(ViewIds.option2Id);
        this.option2Text.setOnClickListener(new ThirdTabClickListener(this));
        this.option3Text = (TextView) this.rootView.findViewById(ViewIds.option3Id);
        this.option3Text.setOnClickListener(new FourthTabClickListener(this));
        this.messageText = (TextView) this.rootView.findViewById(ViewIds.messageId);
        this.errorPanel = this.rootView.findViewById(ViewIds.errorPanelId);
        this.errorPanel.setSoundEffectsEnabled(false);
        this.errorPanel.setOnClickListener(new ActionClickListener(this));
        this.errorText = (TextView) this.rootView.findViewById(ViewIds.errorTextId);
        this.retryText = (TextView) this.rootView.findViewById(ViewIds.retryTextId);
        this.contentLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.contentId);
        // The options area is as wide as the content, and its height is a quarter of that width
        // times 1.85, after integer division: 1080 / 4 = 270, and 270 × 1.85 = 499.5, which is
        // truncated to 499 px.
        this.contentLayout.getLayoutParams().width = this.dialogWidth;
        this.contentLayout.getLayoutParams().height = (int) ((this.dialogWidth / 4) * 1.85f);
        // prepareDialog needs every text view found above, so it must come after all the lookups.
        prepareDialog();
        this.attempts = 0;
    }

    /**
     * selectedOption is the tapped button's index from 0 to 3. Any exception on either path is
     * logged and not passed to the caller.
     */
    public final void checkAnswer(int selectedOption) {
        try {
            if (selectedOption == this.correctIndex) {
                this.answered = true;
                // On the Google Play gate, a correct answer dismisses the dialog and lets the click
                // through. The stored lock flag is left alone.
                if (this.googlePlayGate) {
                    dismissDialog();
                    if (this.listener != null) {
                        ((CallbackHolder) this.listener).callback.onResult(true);
                        this.attempts++;
                        EventManager.getInstance(getContext()).logIntEvent(getContext(), null, null, EventManager.defaultEventType, "Parental Lock", "Correct Password", null, this.attempts);
                    }
                } else {
                    // The stored flag is flipped using the snapshot taken in prepareDialog, not a
                    // fresh read, so the new value is the opposite of what the texts were chosen
                    // for.
                    if (this.lockActive) {
                        setLockActive(getContext(), false);
                    } else {
                        setLockActive(getContext(), true);
                    }
                    // Passes the old state, so true here means the lock was just turned off; the
                    // toast method dismisses the dialog before the listener below is told of
                    // success.
                    showLockStateToast(this.lockActive);
                    if (this.listener != null) {
                        ((CallbackHolder) this.listener).callback.onResult(true);
                        EventManager.getInstance(getContext()).logIntEvent(getContext(), null, null, EventManager.defaultEventType, "Parental Lock", "Correct Password", null, this.attempts);
                    }
                }
                return;
            }
            showWrongAnswer();
        } catch (Exception ex) {
            Logger.logError(ex, Logger.builder("Error when trying to handle lock icon click: "), this.tag2);
        }
    }

    /**
     * The count is raised before logging, so the first wrong answer is logged with 1. The retry
     * hint is set in bold, StyleSpan 1 being Typeface.BOLD, and the options stay hidden until
     * showOptions swaps the panels back.
     */
    public final void showWrongAnswer() {
        this.attempts++;
        EventManager.getInstance(getContext()).logIntEvent(getContext(), null, null, EventManager.defaultEventType, "Parental Lock", "Incorrect Password", null, this.attempts);
        String retryMessage = StringsCache.lookup(getContext(), "solleTixDialogWrongSelectionTryAgain");
        String wrongSelectionMessage = StringsCache.lookup(getContext(), "solleTixDialogWrongSelection");
        SpannableString messageSpannable = new SpannableString(wrongSelectionMessage);
        SpannableString retrySpannable = new SpannableString(retryMessage);
        retrySpannable.setSpan(new StyleSpan(1), 0, retrySpannable.length(), 0);
        this.errorText.setText(messageSpannable);
        this.retryText.setText(retrySpannable);
        this.errorPanel.setVisibility(View.VISIBLE);
        this.optionsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * lockActivated holds the state before the toggle, so true shows the deactivated text and
     * false shows the activated text. Either way the dialog is dismissed first, and one
     * ToastHelper is made lazily and then reused.
     */
    public final void showLockStateToast(boolean lockActivated) {
        if (lockActivated) {
            dismissDialog();
            Context context = getContext();
            if (ToastHelper.instance == null) {
                ToastHelper.instance = new ToastHelper(context);
            }
            ToastHelper toastHelper = ToastHelper.instance;
            toastHelper.textView.setText(StringsCache.lookup(getContext(), "solleTixDialogLockDeactivatedTitle"));
            toastHelper.toast.setDuration(Toast.LENGTH_LONG);
            toastHelper.toast.show();
        } else {
            dismissDialog();
            Context context = getContext();
            if (ToastHelper.instance == null) {
                ToastHelper.instance = new ToastHelper(context);
            }
            ToastHelper toastHelper = ToastHelper.instance;
            toastHelper.textView.setText(StringsCache.lookup(getContext(), "solleTixDialogLockActivatedTitle"));
            toastHelper.toast.setDuration(Toast.LENGTH_LONG);
            toastHelper.toast.show();
        }
        // After dismissal the options area is hidden and the error panel is set visible.
        this.errorPanel.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Static pass-throughs follow that let code holding a dialog reach its question setup, answer
     * check and state.
     */
    public static void prepareDialogFor(SolleTixDialog instance) {
        instance.prepareDialog();
    }

    public static void checkAnswerFor(SolleTixDialog instance, int selectedOption) {
        instance.checkAnswer(selectedOption);
    }

    /**
     * Returns the value it was given, so a call can set the flag and use it in the same
     * expression.
     */
    public static boolean setAnswered(SolleTixDialog instance, boolean answered) {
        instance.answered = answered;
        return answered;
    }

    public static boolean isAnswered(SolleTixDialog instance) {
        return instance.answered;
    }

    public static int[] getSize(SolleTixDialog instance) {
        return instance.size;
    }

    public static View getBackdrop(SolleTixDialog instance) {
        return instance.backdrop;
    }

    /**
     * Reverses showWrongAnswer by hiding the error panel and showing the equation and options
     * again; it leaves the question as it was, without calling prepareDialog.
     */
    public static void showOptions(SolleTixDialog instance) {
        instance.errorPanel.setVisibility(View.INVISIBLE);
        instance.optionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Callback given to create; it gets onResult(false) when the dialog closes without a correct
     * answer, and onResult(true) after a correct one.
     */
    public interface ResultListener {
        void onDismissed();

        void onResult(boolean success);
    }

    /**
     * Type of the listener field; it has no methods, and the code casts the field to
     * CallbackHolder to call its callback.
     */
    public interface Host {
    }
}
