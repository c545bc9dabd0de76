/*
 * Declares a single no-argument callback that performs one action.
 */
package com.lannorio.common.dialog;

public interface Action {
    public void execute();
}
