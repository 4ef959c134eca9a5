/*
 * Shows a list of DebugInfo name/value pairs in a RecyclerView, one row per item, and copies an
 * item's value to the clipboard when its value text is long-pressed. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which forward to createItemViewHolder and bindItemView.
 * getItemCount sizes the list from the same list passed to the constructor. Each method apart from
 * the constructors first asks PatchProxy whether a Robust patch replaces it, and if one does, it
 * returns the patch's result instead of running its own body.
 */
package jaldalix.common.host;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.android.ClipboardCompat;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class DebugInfoAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The caller's list is kept by reference, so later changes to it show up in the rows once
     * RecyclerView is told to refresh.
     */
    private ArrayList<DebugInfo> items;

    public DebugInfoAdapter(ArrayList<DebugInfo> infos) {
        items = infos;
    }

    public DebugInfoHolder createItemViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType) }, this, changeQuickRedirect, false, "69cb3992923de94263013b40bf22cd48");
        if (proxy != null) {
            return (DebugInfoHolder) proxy.result;
        }
        // The layout id is looked up by name at runtime through DynamicR. attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(DynamicR.getResId("jaldalix_item_debug_info", "layout"), parent, false);
        return new DebugInfoHolder(view);
    }

    public void bindItemView(DebugInfoHolder holder, int position) {
        if(PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "e66a30bcc862f375ac77befaea6cfc75") != null) {
            return;
        }
        // The position must lie inside items, and RecyclerView only asks for positions below
        // getItemCount.
        final DebugInfo info = items.get(position);
        holder.nameView.setText(info.name);
        holder.valueView.setText(info.value);
        // Holders are recycled, so the listener is set again on every bind. This replaces the one
        // from the previous item and captures this position's info.
        holder.valueView.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public boolean onLongClick(View v) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, "3e95f4740df4b95fd99ce41f2b428f29");
                if (proxy != null) {
                    return (boolean)proxy.result;
                }
                Context context = v.getContext();
                String str = info.value;
                try {
                    // An empty value skips the copy but still shows the toast. Any exception while
                    // copying or toasting is swallowed, and the method returns false so the long
                    // press is reported as unhandled.
                    if(context != null) {
                        if(!StringUtils.isEmpty(str))
                            ClipboardCompat.setText(context, "", str);
                    }
                    Toast.makeText(context, info.name + "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                    // Returning true consumes the long press after the toast saying the name was
                    // copied.
                    return true;
                }catch (Exception e) {}
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "04c60b8e0c82ce95723ae77eee48c242");
        if (proxy != null) {
            return (int)proxy.result;
        }
        // A null list counts as empty, so nothing is ever bound from it.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType) }, this, changeQuickRedirect, false, "69cb3992923de94263013b40bf22cd48");
        if (proxy != null) {
            return (RecyclerView.ViewHolder)proxy.result;
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, "cd15f68c685a3ce9b5835e845296a820") != null) {
            return;
        }
        // The cast holds because every holder is made by createItemViewHolder.
        bindItemView((DebugInfoHolder) holder, position);
    }


    public static class DebugInfoHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;
        public DebugInfoHolder(View itemView) {
            super(itemView);
            // Both view ids are resolved by name through DynamicR and must exist in the inflated
            // row layout.
            nameView = (TextView)itemView.findViewById(DynamicR.getResId("tv_name", "id"));
            valueView = (TextView)itemView.findViewById(DynamicR.getResId("tv_value", "id"));
        }
    }

}
