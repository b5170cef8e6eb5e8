/*
 * A callback with no arguments, run for the action of one dialog button.
 */
package vn.lanvetra.hellolingo.other;

/**
 * What a dialog button does when it is clicked
 */

public interface HandlerClickButton {
    void clickButton();
}
