/*
 * Declares one no-argument callback for reacting to edited text changes.
 */
package com.dalvadex.common.ui.widget.listener;

public interface EditTextChangedListener {
	public void onEditTextChanged();
}
