/*
 * Builds an on-screen keyboard entirely from views in the constructor, appends it to the given
 * root layout, and edits the EditText passed to showKeyBoardLayout through its Editable. The
 * constructor stacks a title bar, a digit page and a letter page, and showPage toggles the two
 * pages. The field ed is shared state: showKeyBoardLayout sets it, each key press reads it, and
 * hideKeyboardLayout clears it, so input and delete do nothing after a hide. Listeners are told of
 * each show and each hide.
 */
package com.lorvalor.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * In-app keyboard (安全键盘) for the account screens. It is built in code, added at the bottom of
 * rootView and hidden until a field is touched; it then types into that field in place of the
 * system keyboard. Types: 1 digits (codes), 6 letters with a switch to digits (passwords),
 * 8 digits with a switch to letters (mobile numbers). "完成" hides it.
 */
public class KeyboardUtil {

    /**
     * Receives KEYBOARD_SHOW (1) from showKeyBoardLayout and KEYBOARD_HIDE (2) from
     * hideKeyboardLayout, together with the field concerned.
     */
    public interface KeyBoardStateChangeListener {
        void KeyBoardStateChange(int state, EditText editText);
    }

    /**
     * Called on hide, before the state listener, with the type from the last showKeyBoardLayout
     * call and the field that was being edited.
     */
    public interface InputFinishListener {
        void inputHasOver(int onclickType, EditText editText);
    }

    private static final int KEYBOARD_SHOW = 1;
    private static final int KEYBOARD_HIDE = 2;
    private static final String KEY_DELETE = "删除";

    private final Activity activity;
    private final float density;
    /**
     * Root of the keyboard views; its children are the title bar, then digitPage, then letterPage,
     * in the order the constructor adds them.
     */
    private final LinearLayout keyboardLayout;
    private final LinearLayout digitPage;
    private final LinearLayout letterPage;
    /**
     * Kept so that showKeyBoardLayout can hide the ABC switch for type 1.
     */
    private final TextView toLettersKey;
    private EditText ed;
    /**
     * Kept from the last show only so it can be passed back to InputFinishListener on hide.
     */
    private int keyboardType;
    private KeyBoardStateChangeListener keyBoardStateChangeListener;
    private InputFinishListener inputFinishListener;

    public KeyboardUtil(Activity activity, LinearLayout rootView, ScrollView scrollView, String title) {
        this.activity = activity;
        density = activity.getResources().getDisplayMetrics().density;

        keyboardLayout = new LinearLayout(activity);
        keyboardLayout.setOrientation(LinearLayout.VERTICAL);
        keyboardLayout.setBackgroundColor(Color.parseColor("#D2D5DB"));
        keyboardLayout.setPadding(dp(3), 0, dp(3), dp(3));
        // A clickable container consumes taps that land between keys, so they are not passed up to
        // the parent layouts.
        keyboardLayout.setClickable(true);

        // Title bar: the title and the key that hides the keyboard.
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(13);
        titleView.setTextColor(Color.parseColor("#666666"));
        titleView.setPadding(dp(10), 0, 0, 0);
        // Zero width with weight 1 lets the title take all the space the done key leaves.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, dp(36), 1));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        TextView doneKey = new TextView(activity);
        doneKey.setText("完成");
        doneKey.setTextSize(15);
        doneKey.setTextColor(Color.parseColor("#2A8CF6"));
        doneKey.setGravity(Gravity.CENTER);
        doneKey.setPadding(dp(14), 0, dp(14), 0);
        doneKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardLayout();
            }
        });
        bar.addView(doneKey, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(36)));
        keyboardLayout.addView(bar);

        // Digits: 1-9, then the letters switch, 0 and delete.
        digitPage = page();
        // Each string is one row of three keys, and each character becomes a key that types
        // itself.
        for (String row : new String[]{"123", "456", "789"}) {
            LinearLayout line = row(digitPage);
            for (char c : row.toCharArray()) {
                addInputKey(line, String.valueOf(c));
            }
        }
        LinearLayout lastDigitRow = row(digitPage);
        // ABC sits in the bottom-left slot; showKeyBoardLayout makes it invisible rather than gone
        // for type 1.
        toLettersKey = addKey(lastDigitRow, "ABC", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(false);
            }
        });
        addInputKey(lastDigitRow, "0");
        addDeleteKey(lastDigitRow);

        // Letters: three rows, with the digits switch and delete.
        letterPage = page();
        LinearLayout line1 = row(letterPage);
        for (char c : "qwertyuiop".toCharArray()) {
            addInputKey(line1, String.valueOf(c));
        }
        LinearLayout line2 = row(letterPage);
        for (char c : "asdfghjkl".toCharArray()) {
            addInputKey(line2, String.valueOf(c));
        }
        // The switch back to digits ends the second row, which gives it ten keys like the first
        // row.
        addKey(line2, "123", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(true);
            }
        });
        LinearLayout line3 = row(letterPage);
        for (char c : "zxcvbnm".toCharArray()) {
            addInputKey(line3, String.valueOf(c));
        }
        // Seven letters plus delete make eight equal-weight keys, so the keys in this row come out
        // wider than those in the ten-key rows above.
        addDeleteKey(line3);

        // Hidden before being added, so the keyboard takes no space in rootView until
        // showKeyBoardLayout runs.
        keyboardLayout.setVisibility(View.GONE);
        rootView.addView(keyboardLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setKeyBoardStateChangeListener(KeyBoardStateChangeListener listener) {
        keyBoardStateChangeListener = listener;
    }

    public void setInputOverListener(InputFinishListener listener) {
        inputFinishListener = listener;
    }

    /** The field the keyboard types into; null while the keyboard is hidden. */
    public EditText getEd() {
        return ed;
    }

    /** Shows the keyboard of the given type for editText (scrollTo is not used). */
    public void showKeyBoardLayout(EditText editText, int type, int scrollTo) {
        // Calling this again while the keyboard is shown only retargets it to the new field and
        // type; no hide event is sent for the old field.
        ed = editText;
        keyboardType = type;
        setKeyBoardCursorNew(editText);
        // Closes any system keyboard that is already open for the window, because
        // setShowSoftInputOnFocus only stops it from opening on later focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // INVISIBLE keeps the slot's weight, so for type 1 the 0 and delete keys stay in place
        // instead of widening into the empty slot.
        toLettersKey.setVisibility(type == 1 ? View.INVISIBLE : View.VISIBLE);
        // Type 6 opens on letters, and types 1, 8 and any other value open on digits; with type 8,
        // for example, ABC stays visible and leads to the letter page.
        showPage(type != 6);
        keyboardLayout.setVisibility(View.VISIBLE);
        if (keyBoardStateChangeListener != null) {
            keyBoardStateChangeListener.KeyBoardStateChange(KEYBOARD_SHOW, editText);
        }
    }

    /** Keeps the system keyboard away from the field; the touch itself places the cursor. */
    public void setKeyBoardCursorNew(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        editText.setCursorVisible(true);
    }

    /**
     * Clears ed before notifying, so a listener that calls getEd already sees null; both listeners
     * still get the field through the local copy.
     */
    private void hideKeyboardLayout() {
        keyboardLayout.setVisibility(View.GONE);
        EditText editText = ed;
        ed = null;
        if (inputFinishListener != null) {
            inputFinishListener.inputHasOver(keyboardType, editText);
        }
        if (keyBoardStateChangeListener != null) {
            keyBoardStateChangeListener.KeyBoardStateChange(KEYBOARD_HIDE, editText);
        }
    }

    /**
     * After each call exactly one page is visible, and GONE on the other page removes its height
     * from the keyboard.
     */
    private void showPage(boolean digits) {
        digitPage.setVisibility(digits ? View.VISIBLE : View.GONE);
        letterPage.setVisibility(digits ? View.GONE : View.VISIBLE);
    }

    /** Replaces the selection (or inserts at the cursor) with text. */
    private void input(String text) {
        if (ed == null) {
            return;
        }
        Editable editable = ed.getText();
        int start = ed.getSelectionStart();
        int end = ed.getSelectionEnd();
        // A negative selection start means the field reports no cursor, and the text is then
        // appended at the end.
        if (start < 0) {
            start = end = editable.length();
        }
        // min and max handle a selection made backwards; for example, in abc with start 3 and end
        // 1, typing x replaces the range 1 to 3 and leaves ax.
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** Deletes the selection, or the character before the cursor. */
    private void delete() {
        if (ed == null) {
            return;
        }
        Editable editable = ed.getText();
        int start = ed.getSelectionStart();
        int end = ed.getSelectionEnd();
        if (start < 0) {
            start = end = editable.length();
        }
        // With nothing selected and the cursor at 2 in abc, the else branch removes index 1 and
        // leaves ac; with the cursor at position 0 nothing is deleted.
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    /**
     * Each new page is appended to keyboardLayout, so the order of the calls in the constructor
     * fixes the stacking order.
     */
    private LinearLayout page() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        keyboardLayout.addView(page);
        return page;
    }

    private LinearLayout row(LinearLayout page) {
        LinearLayout row = new LinearLayout(activity);
        page.addView(row);
        return row;
    }

    private void addInputKey(LinearLayout row, final String text) {
        addKey(row, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input(text);
            }
        });
    }

    private void addDeleteKey(LinearLayout row) {
        addKey(row, KEY_DELETE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private TextView addKey(LinearLayout row, String text, View.OnClickListener listener) {
        TextView key = new TextView(activity);
        key.setText(text);
        // Labels longer than one character, such as ABC, 123 and the delete label, use 14sp;
        // single characters use 18sp.
        key.setTextSize(text.length() > 1 ? 14 : 18);
        key.setTextColor(Color.parseColor("#333333"));
        key.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        key.setBackground(background);
        key.setOnClickListener(listener);
        // Zero width with weight 1 splits each row evenly among its keys, and the 3dp margins make
        // the gaps between keys.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(44), 1);
        lp.setMargins(dp(3), dp(3), dp(3), dp(3));
        row.addView(key, lp);
        return key;
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel; at density 2.75, dp(44) is 44 × 2.75
     * + 0.5 = 121.5, which the cast turns into 121.
     */
    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }
}
