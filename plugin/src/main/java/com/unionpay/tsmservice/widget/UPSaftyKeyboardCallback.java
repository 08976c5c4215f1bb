/*
 * Routes Handler messages for a UPSaftyKeyboard to its listeners, picking the show, hide or
 * editor-change listener by message code and reading the keyboard's fields directly.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboardCallback implements Handler.Callback {
	final UPSaftyKeyboard keyboard;
	
	UPSaftyKeyboardCallback(UPSaftyKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}
	
	// what: 0 = keyboard shown, 1 = keyboard hidden, 2 = editor changed (arg1 carries the new state)
	@Override
	public final boolean handleMessage(Message message) {
		boolean handled = true;
		switch(message.what) {
			case 0: {
				if(this.keyboard.showListener != null) {
					this.keyboard.showListener.onShow();
				}
				
				break;
			}
			case 1: {
				if(this.keyboard.hideListener != null) {
					this.keyboard.hideListener.onHide();
				}
				
				// Runs after the hide listener and even when no hide listener is set.
				UPSaftyKeyboard.access$1900(this.keyboard);
				break;
			}
			case 2: {
				if(this.keyboard.editorChangeListener != null) {
					// editorState is only updated when a listener is registered, so without one
					// arg1 is dropped.
					this.keyboard.editorState = message.arg1;
					this.keyboard.editorChangeListener.onEditorChanged(this.keyboard.editorState);
				}
				
				break;
			}
			default: {
				// Returning false lets the Handler fall back to its own handleMessage for unknown
				// codes.
				handled = false;
			}
		}
		
		return handled;
	}
}
