/*
 * Stand-in for UnionPay's secure keyboard widget: only the members that UPSaftyKeyboardCallback
 * uses, and the Handler built with that callback, to which the keyboard's events are sent.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;

public class UPSaftyKeyboard {
    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangeListener {
        void onEditorChanged(int state);
    }

    OnShowListener showListener;
    OnHideListener hideListener;
    OnEditorChangeListener editorChangeListener;
    int editorState;
    final Handler handler = new Handler(Looper.getMainLooper(), new UPSaftyKeyboardCallback(this));

    public void setOnShowListener(OnShowListener l) {
        showListener = l;
    }

    public void setOnHideListener(OnHideListener l) {
        hideListener = l;
    }

    public void setOnEditorChangeListener(OnEditorChangeListener l) {
        editorChangeListener = l;
    }

    /** Run by the callback once the keyboard is hidden: no editor is active. */
    static void access$1900(UPSaftyKeyboard keyboard) {
        keyboard.editorState = 0;
    }
}
