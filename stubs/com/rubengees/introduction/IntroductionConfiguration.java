// Stand-in for the Introduction library's IntroductionConfiguration (com.rubengees.introduction);
// not the real library. Only the listener type that AppApplication.showTutorial takes.
package com.rubengees.introduction;

public class IntroductionConfiguration {

    /**
     * Told about the slides as they are shown. Nothing in the project implements or calls it, so
     * it has no members here.
     */
    public interface OnSlideListener {
    }
}
