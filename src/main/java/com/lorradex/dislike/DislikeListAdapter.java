package com.lorradex.dislike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorradex.bridge3.NodeBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * The dislike reasons as rows: a row is its reason's name and, under it, the reason's finer
 * options; tapping an option chooses it.
 */
public class DislikeListAdapter extends BaseAdapter {
    public interface OnItemSelectedListener {
        void onItemSelected(int position, NodeBridge value);
    }

    public final Context context;
    public final boolean simpleMode;
    public final LogLevelDefaults options;
    public List<NodeBridge> data;
    public OnItemSelectedListener listener;

    @SuppressWarnings("unchecked")
    public DislikeListAdapter(Context context, List data, boolean simpleMode, LogLevelDefaults options) {
        this.context = context;
        this.data = data == null ? new ArrayList<NodeBridge>() : data;
        this.simpleMode = simpleMode;
        this.options = options;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setData(List data) {
        this.data = data == null ? new ArrayList<NodeBridge>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        NodeBridge word = data.get(position);
        TextView name = new TextView(context);
        name.setText(word.getName());
        row.addView(name);
        if (!simpleMode) {
            for (final NodeBridge option : word.getChildren()) {
                TextView optionView = new TextView(context);
                optionView.setText(option.getName());
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemSelected(position, option);
                        }
                    }
                });
                row.addView(optionView);
            }
        }
        return row;
    }
}
