/*
 * Callback that receives the position of a clicked item.
 */
package com.alsaren.datascienceusingr.programminglanguage.callbacks;

public interface ClickListener {
    void onClick(int position);
}
