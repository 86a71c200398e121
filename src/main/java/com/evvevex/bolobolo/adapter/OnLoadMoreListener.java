/*
 * Declares a callback interface with one no-argument method, onLoadMore.
 */
package com.evvevex.bolobolo.adapter;

public interface OnLoadMoreListener{
    void onLoadMore();
}
