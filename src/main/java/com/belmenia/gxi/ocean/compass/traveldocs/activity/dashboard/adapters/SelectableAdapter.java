package com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the RecyclerView adapters whose rows can be picked: the guest strips, the
 * dashboard bubbles and the accessory categories. Each subclass keeps its own selection.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
