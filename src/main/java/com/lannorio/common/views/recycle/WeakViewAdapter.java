/*
 * Abstract list adapter base that keeps its views through weak references, so they can still be
 * garbage collected.
 */
package com.lannorio.common.views.recycle;

import android.view.View;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must still implement getCount, getItem, getItemId and getView.
 */
public abstract class WeakViewAdapter extends BaseAdapter{

    /**
     * 弱引用的view
     */
    private List<WeakReference<View>>weakViews = new ArrayList<WeakReference<View>>();

}
