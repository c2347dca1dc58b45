/*
 * Callback for item taps, passing the tapped view and its position.
 */
package com.dorrilio.aadhardownload.listeners;

import android.view.View;

public interface ItemClickListener {
    void onClick(View v, int position);
}
