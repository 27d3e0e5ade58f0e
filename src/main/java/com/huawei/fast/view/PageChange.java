/*
 * Callback that is given an integer state when a page changes.
 */
package com.huawei.fast.view;

public interface PageChange {

    public void onPageChange(int state);

}
