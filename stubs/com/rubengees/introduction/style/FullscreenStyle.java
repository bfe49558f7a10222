// Stand-in for the Introduction library's FullscreenStyle (com.rubengees.introduction.style); not
// the real library.
package com.rubengees.introduction.style;

/**
 * Shows the introduction over the whole screen, status bar included.
 */
public class FullscreenStyle {

    /**
     * The theme of the dialog that IntroductionBuilder shows.
     */
    public int getTheme() {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }
}
