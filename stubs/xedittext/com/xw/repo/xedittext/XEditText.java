// Stand-in for the XEditText library 1.x (com.xw.repo.xedittext): a small working replacement with
// only the members this app calls.
package com.xw.repo.xedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that groups its text by a pattern (e.g. {3, 4, 4} shows "138 0013 8000") while the user
 * types, can refuse emoji, and reports touches on a right-hand marker drawable.
 */
public class XEditText extends AppCompatEditText {

    private String separator = "";
    private boolean hasNoSeparator = true;
    private int[] intervals;
    private int maxLength = -1;
    private boolean disableEmoji;
    private Drawable marker;
    private boolean markerShown;
    private boolean formatting;
    private OnMarkerClickListener onMarkerClickListener;
    private OnXTextChangeListener onXTextChangeListener;

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the standard EditText attributes in attrs take effect here. This stub does not read
        // the library's own XML attributes, such as the separator, unlike XEditText, which reads
        // them in its constructor. Any such setting must be made through the setters instead.
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting && onXTextChangeListener != null) {
                    onXTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!formatting && onXTextChangeListener != null) {
                    onXTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                format(s);
                if (onXTextChangeListener != null) {
                    onXTextChangeListener.afterTextChanged(s);
                    // The listener may have just set the pattern or the separator.
                    format(s);
                }
                updateMarker();
            }
        });
    }

    /**
     * Rewrites the text in groups of the pattern, keeping the cursor after the same character.
     */
    private void format(Editable s) {
        if (hasNoSeparator || separator.isEmpty() || intervals == null) {
            return;
        }
        String text = s.toString();
        int cursor = getSelectionEnd() < 0 ? text.length() : Math.min(getSelectionEnd(), text.length());
        int charsBeforeCursor = text.substring(0, cursor).replace(separator, "").length();
        String raw = text.replace(separator, "");

        StringBuilder formatted = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < raw.length(); i++) {
            formatted.append(raw.charAt(i));
            if (i + 1 == charsBeforeCursor) {
                newCursor = formatted.length();
            }
            if (i + 1 < raw.length() && isGroupEnd(i + 1)) {
                formatted.append(separator);
            }
        }
        if (formatted.toString().equals(text)) {
            return;
        }
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        setSelection(Math.min(newCursor, s.length()));
    }

    private boolean isGroupEnd(int count) {
        for (int i = 0; i < intervals.length - 1; i++) {
            if (intervals[i] == count) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups of characters, e.g. {3, 4, 4}; also sets the max length to the characters plus separators.
     */
    public void setPattern(int[] pattern) {
        intervals = new int[pattern.length];
        int count = 0;
        for (int i = 0; i < pattern.length; i++) {
            count += pattern[i];
            intervals[i] = count;
        }
        setMaxLength(count + pattern.length - 1);
    }

    public void setSeparator(String separator) {
        this.separator = separator == null ? "" : separator;
        hasNoSeparator = this.separator.isEmpty();
        if (!hasNoSeparator && (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
            // A number field refuses the separator; a phone field takes it.
            setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    public void setHasNoSeparator(boolean hasNoSeparator) {
        this.hasNoSeparator = hasNoSeparator;
        if (hasNoSeparator) {
            separator = "";
        }
    }

    /**
     * The text without the separators.
     */
    public String getNonSeparatorText() {
        String text = getText() == null ? "" : getText().toString();
        return separator.isEmpty() ? text : text.replace(separator, "");
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyFilters();
    }

    public void setDisableEmoji(boolean disableEmoji) {
        this.disableEmoji = disableEmoji;
        applyFilters();
    }

    private void applyFilters() {
        List<InputFilter> filters = new ArrayList<>();
        if (maxLength > 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        if (disableEmoji) {
            filters.add(new EmojiFilter());
        }
        setFilters(filters.toArray(new InputFilter[0]));
    }

    /**
     * The drawable shown at the right while the field holds text; a touch on it calls the marker listener.
     */
    public void setRightMarkerDrawableRes(int resId) {
        marker = getContext().getResources().getDrawable(resId, getContext().getTheme());
        if (marker != null) {
            marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        }
        updateMarker();
    }

    private void updateMarker() {
        boolean show = marker != null && getText() != null && getText().length() > 0;
        if (show == markerShown) {
            return;
        }
        markerShown = show;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? marker : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (markerShown && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - marker.getBounds().width()) {
            if (onMarkerClickListener != null) {
                onMarkerClickListener.onMarkerClick(event.getX(), event.getY());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        onXTextChangeListener = listener;
    }

    public interface OnMarkerClickListener {
        void onMarkerClick(float x, float y);
    }

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    /**
     * Drops emoji (characters outside the basic plane and other symbols) from typed or pasted text.
     */
    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            int i = start;
            while (i < end) {
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (Character.isSupplementaryCodePoint(codePoint)
                        || Character.getType(codePoint) == Character.OTHER_SYMBOL
                        || codePoint == 0xFE0F || codePoint == 0x200D) {
                    changed = true;
                } else {
                    kept.append(source, i, i + length);
                }
                i += length;
            }
            return changed ? kept : null;
        }
    }
}
