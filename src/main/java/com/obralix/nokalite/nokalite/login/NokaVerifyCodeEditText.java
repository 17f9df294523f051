/*
 * Provides a six-slot input for a verification code. A hidden EditText takes the typed text, and a
 * TextWatcher copies each character into one of six TextViews. The same watcher moves a per-slot
 * cursor and reports changes to an optional OnInputListener. A main-thread interval timer reads
 * the shared codeLength and blinks only the cursor of the next empty slot. The timer starts during
 * construction, is disposed on detach and restarted on the next attach. The soft keyboard is
 * requested 500 ms after construction and again whenever the slot row is tapped.
 */
package com.obralix.nokalite.nokalite.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obralix.nokalite.nokalite.AppResources;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class NokaVerifyCodeEditText extends FrameLayout {

    private String TAG = "VerifyCodeEditText";
    /**
     * Holds the real typed text; the six code TextViews only mirror it, and getCodes reads from
     * here.
     */
    private EditText codeInput;
    private LinearLayout codesLayout;
    private TextView codeText0;
    private TextView codeText1;
    private TextView codeText2;
    private TextView codeText3;
    private TextView codeText4;
    private TextView codeText5;
    private View cursor0;
    private View cursor1;
    private View cursor2;
    private View cursor3;
    private View cursor4;
    private View cursor5;
    /**
     * May be null; every callback site checks it before calling.
     */
    private OnInputListener inputListener;
    // 光标闪烁状态
    private boolean cursorVisible = true;
    /**
     * Handle to the running blink timer, set by startCursorBlink, disposed on detach and checked
     * on attach.
     */
    private Disposable blinkDisposable;

    /**
     * Length of the current input, written by the text watcher and read by the blink timer to pick
     * the slot whose cursor blinks; both run on the main thread.
     */
    private int codeLength = 0;

    public NokaVerifyCodeEditText(Context context) {
        super(context);
        initView();
    }

    public NokaVerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NokaVerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public interface OnInputListener {

        /**
         * Called after every text change, once the slots and cursors are updated, with the
         * TextWatcher arguments passed through unchanged.
         */
        void onInputChanged(CharSequence s, int start, int before, int count);

        /**
         * Called with the full text only when its length becomes exactly six; onInputChanged still
         * follows for the same change.
         */
        void onCodeComplete(String codes);

    }

    public void setOnInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already started a timer, so this restarts blinking only after a detach
        // has disposed it (or if none was set).
        if (blinkDisposable == null || blinkDisposable.isDisposed()) {
            startCursorBlink();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the interval so it no longer changes cursor views while this view is off the
        // window.
        if (blinkDisposable != null) {
            blinkDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views as children of this
        // FrameLayout, so the lookups below search that tree.
        View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.edittext_verification_code, this);

        codesLayout = view.findViewById(AppResources.IdRes.ll_codes);
        codeInput = view.findViewById(AppResources.IdRes.v_edit_codeNum);
        codeText0 = view.findViewById(AppResources.IdRes.tv_code0);
        codeText1 = view.findViewById(AppResources.IdRes.tv_code1);
        codeText2 = view.findViewById(AppResources.IdRes.tv_code2);
        codeText3 = view.findViewById(AppResources.IdRes.tv_code3);
        codeText4 = view.findViewById(AppResources.IdRes.tv_code4);
        codeText5 = view.findViewById(AppResources.IdRes.tv_code5);
        cursor0 = view.findViewById(AppResources.IdRes.v_cursor0);
        cursor1 = view.findViewById(AppResources.IdRes.v_cursor1);
        cursor2 = view.findViewById(AppResources.IdRes.v_cursor2);
        cursor3 = view.findViewById(AppResources.IdRes.v_cursor3);
        cursor4 = view.findViewById(AppResources.IdRes.v_cursor4);
        cursor5 = view.findViewById(AppResources.IdRes.v_cursor5);

        // Listeners are set up last because they use the views found above.
        setupListeners();
    }

    private void startCursorBlink() {
        // Ticks every 800 ms on the main thread; each tick sets the cursor at index codeLength
        // from cursorVisible, hides the other five, then flips the flag, so the active cursor
        // alternates between GONE and VISIBLE on successive ticks. Example: with two characters
        // typed, cursor2 toggles while cursors 0, 1, 3, 4 and 5 stay gone.
        blinkDisposable = io.reactivex.Observable.interval(800, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A length of 6 hides every cursor; a length above 6 matches no case, so
                        // the cursors keep whatever the last matching tick left.
                        switch (codeLength) {
                            case 0:
                                cursor0.setVisibility(cursorVisible ? View.GONE : View.VISIBLE);
                                cursor1.setVisibility(View.GONE);
                                cursor2.setVisibility(View.GONE);
                                cursor3.setVisibility(View.GONE);
                                cursor4.setVisibility(View.GONE);
                                cursor5.setVisibility(View.GONE);
                                break;
                            case 1:
                                cursor0.setVisibility(View.GONE);
                                cursor1.setVisibility(cursorVisible ? View.GONE : View.VISIBLE);
                                cursor2.setVisibility(View.GONE);
                                cursor3.setVisibility(View.GONE);
                                cursor4.setVisibility(View.GONE);
                                cursor5.setVisibility(View.GONE);
                                break;
                            case 2:
                                cursor0.setVisibility(View.GONE);
                                cursor1.setVisibility(View.GONE);
                                cursor2.setVisibility(cursorVisible ? View.GONE : View.VISIBLE);
                                cursor3.setVisibility(View.GONE);
                                cursor4.setVisibility(View.GONE);
                                cursor5.setVisibility(View.GONE);
                                break;
                            case 3:
                                cursor0.setVisibility(View.GONE);
                                cursor1.setVisibility(View.GONE);
                                cursor2.setVisibility(View.GONE);
                                cursor3.setVisibility(cursorVisible ? View.GONE : View.VISIBLE);
                                cursor4.setVisibility(View.GONE);
                                cursor5.setVisibility(View.GONE);
                                break;
                            case 4:
                                cursor0.setVisibility(View.GONE);
                                cursor1.setVisibility(View.GONE);
                                cursor2.setVisibility(View.GONE);
                                cursor3.setVisibility(View.GONE);
                                cursor4.setVisibility(cursorVisible ? View.GONE : View.VISIBLE);
                                cursor5.setVisibility(View.GONE);
                                break;
                            case 5:
                                cursor0.setVisibility(View.GONE);
                                cursor1.setVisibility(View.GONE);
                                cursor2.setVisibility(View.GONE);
                                cursor3.setVisibility(View.GONE);
                                cursor4.setVisibility(View.GONE);
                                cursor5.setVisibility(cursorVisible ? View.GONE : View.VISIBLE);
                                break;
                            case 6:
                                cursor0.setVisibility(View.GONE);
                                cursor1.setVisibility(View.GONE);
                                cursor2.setVisibility(View.GONE);
                                cursor3.setVisibility(View.GONE);
                                cursor4.setVisibility(View.GONE);
                                cursor5.setVisibility(View.GONE);
                                break;
                        }

                        // Flipped after the switch, so it sets the state used on the next tick.
                        cursorVisible = !cursorVisible;
                    }
                });
    }

    private void setupListeners() {
        // Requests the keyboard 500 ms after construction, so it opens without the user tapping
        // the slots.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 500);

        // Tapping the visible slot row refocuses the hidden field and asks for the keyboard again.
        codesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput();
            }
        });

        // 启动光标的闪烁定时器
        startCursorBlink();

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored first so the next blink tick targets the slot just after the last
                // character.
                codeLength = s.length();

                if (s.length() > 0) {
                    String input = s.toString();
                    char[] codes = new char[6];
                    // The array allocated above is replaced by one sized to the input, so
                    // codes.length equals the text length, and the loop below stops at whichever
                    // of the two lengths is smaller.
                    codes = input.toCharArray();
                    TextView[] slots = {codeText0, codeText1, codeText2, codeText3, codeText4, codeText5};
                    // Writes every present character into its slot, capped at six; slots past the
                    // text length are not touched here, which is why the switch below blanks the
                    // next slot.
                    for (int i = 0; i < codes.length && i < slots.length; i++) {
                        slots[i].setText(codes[i] + "");
                    }

                    // Each character's slot is written, and the slot after the newest is
                    // cleared, so a single backspace also empties the removed slot. Example: "12"
                    // to "123" puts '3' in slot 2 and blanks slot 3. "123" to "12" rewrites '2' in
                    // slot 1 and blanks slot 2.
                    switch (input.length()) {
                        case 1:
                            if (codes[0] + "" != null) {
                                codeText0.setText(codes[0] + "");
                                codeText1.setText("");

                                cursor0.setVisibility(View.GONE);
                                cursor1.setVisibility(View.VISIBLE);
                                cursor2.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            if (codes[1] + "" != null) {
                                codeText1.setText(codes[1] + "");
                                codeText2.setText("");

                                cursor1.setVisibility(View.GONE);
                                cursor2.setVisibility(View.VISIBLE);
                                cursor3.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            if (codes[2] + "" != null) {
                                codeText2.setText(codes[2] + "");
                                codeText3.setText("");

                                cursor2.setVisibility(View.GONE);
                                cursor3.setVisibility(View.VISIBLE);
                                cursor4.setVisibility(View.GONE);
                            }
                            break;
                        case 4:
                            if (codes[3] + "" != null) {
                                codeText3.setText(codes[3] + "");
                                codeText4.setText("");

                                cursor3.setVisibility(View.GONE);
                                cursor4.setVisibility(View.VISIBLE);
                                cursor5.setVisibility(View.GONE);
                            }
                            break;
                        case 5:
                            if (codes[4] + "" != null) {
                                codeText4.setText(codes[4] + "");
                                codeText5.setText("");

                                cursor4.setVisibility(View.GONE);
                                cursor5.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 6:
                            if (codes[5] + "" != null) {
                                codeText5.setText(codes[5] + "");

                                cursor5.setVisibility(View.GONE);

                                // Completion is reported only in this case, so text longer than
                                // six never triggers onCodeComplete.
                                if (inputListener != null) {
                                    inputListener.onCodeComplete(input);
                                }
                            }
                            break;
                    }
                } else {
                    // Empty text clears only slot 0 and shows cursor0; later slots stay blank only
                    // because earlier shrinking steps cleared them one at a time.
                    codeText0.setText("");
                    cursor0.setVisibility(View.VISIBLE);
                    cursor1.setVisibility(View.GONE);
                }

                // Fires for every change, including the one that completed the code, after the
                // slots have been updated.
                if (inputListener != null) {
                    inputListener.onInputChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Makes the hidden field focusable, focuses it, and then asks the system input method to show
     * the keyboard for it; the null check skips all of this if the field was not found in the
     * layout.
     */
    private void showSoftInput() {
        if (codeInput != null) {
            codeInput.setFocusable(true);
            codeInput.setFocusableInTouchMode(true);
            codeInput.requestFocus();

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests the keyboard with neither SHOW_IMPLICIT nor SHOW_FORCED set.
            imm.showSoftInput(codeInput, 0);
        }
    }

    /**
     * 获取code
     */
    public String getCodes() {
        // Returns the raw field text, which may be empty or shorter than six characters.
        return codeInput.getText().toString();
    }
}
