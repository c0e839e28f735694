/*
 * Read-only contract for two boolean settings: demo mode and grid layout.
 */
package com.garbelor.clarity2go.ui.settings;

public interface Preferences {
    boolean isDemoMode();

    boolean isGridLayout();
}
