/*
 * An EditText for chat input that passes key events to an optional listener before the IME sees
 * them. It also wraps its input connection so that a one-character delete from the soft keyboard
 * becomes a real backspace key press.
 */
package com.calvomex.chat.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class ChatEditText extends AppCompatEditText {

    private OnKeyImeChangeListener mKeyImeChangeListener;

    public  ChatEditText(Context context) {
        this(context,null);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With no listener this returns false, so the event is not consumed and the IME handles
        // it. A listener returning true consumes it.
        return mKeyImeChangeListener != null && mKeyImeChangeListener.onKeyImeChanged(keyCode, event);
    }

    public void setKeyImeChangeListener(OnKeyImeChangeListener listener) {
        mKeyImeChangeListener = listener;
    }

    public interface OnKeyImeChangeListener {
        boolean onKeyImeChanged(int keyCode, KeyEvent event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each connection the keyboard asks for is wrapped with editing allowed (mutable true).
        return new EmoticonInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * 内部类：让其支持删除整个唯一的unicode
     */
    private class EmoticonInputConnection extends InputConnectionWrapper {
        EmoticonInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A soft keyboard deleting one unit before the cursor is turned into a DEL key down
            // and up. The editor's key handling then removes the whole character before the
            // cursor, not half of a multi-unit emoji. The call succeeds only if both events are
            // accepted.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Deletes of any other size go to the wrapped connection unchanged.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }
}
