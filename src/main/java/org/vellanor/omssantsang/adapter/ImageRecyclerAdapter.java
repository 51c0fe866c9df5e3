/*
 * Binds IconMaster entries to dashboard tiles in list order. Each tile gets a Hindi or Marathi
 * label chosen by the current locale, a background from the entry's colour code or a default
 * colour, and a badge that is hidden when the count is empty or "0". A tap reports the entry's
 * code and its current position to the listener given at construction. The list is kept by
 * reference, so the caller notifies the adapter after changing it.
 */
package org.vellanor.omssantsang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.model.IconMaster;

public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.IconViewHolder> {

    public interface OnIconClickListener {
        /**
         * code tells tiles apart. position comes from getAdapterPosition and can be -1
         * (NO_POSITION) while a tile is being removed.
         */
        void onClick(String code, int position);
    }

    private final Context mContext;
    private final ArrayList<IconMaster> iconMasters;
    private final OnIconClickListener onIconClickListener;

    public ImageRecyclerAdapter(Context context, ArrayList<IconMaster> iconMasters, OnIconClickListener onIconClickListener) {
        this.mContext = context;
        this.iconMasters = iconMasters;
        this.onIconClickListener = onIconClickListener;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. parent is still
        // passed so that the layout's params are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dashboard_icon, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IconViewHolder holder, int position) {
        final IconMaster iconMaster = iconMasters.get(position);
        // default resources are Marathi ("en"), values-hi is Hindi
        String language = mContext.getResources().getConfiguration().getLocales().get(0).getLanguage();
        // Only the "hi" language selects hinName, and every other language shows marName. The
        // locale read here is the one BaseActivity.initLanguage may have set.
        holder.tv_label.setText("hi".equals(language) ? iconMaster.getHinName() : iconMaster.getMarName());

        String colour = iconMaster.getMenuColourCode();
        if (TextUtils.isEmpty(colour)) {
            // Both branches set a background, so a recycled tile never keeps the previous entry's
            // colour.
            holder.itemView.setBackgroundResource(R.color.dash_tile_default);
        } else {
            // parseColor accepts forms such as "#FF9800" or "#80FF9800", and an unparsable string
            // throws IllegalArgumentException.
            holder.itemView.setBackgroundColor(Color.parseColor(colour));
        }

        String count = iconMaster.getNotificationCount();
        // Both branches set the visibility for the same reason as the background above. A null,
        // empty or "0" count hides the badge, and any other text is shown as it is.
        if (TextUtils.isEmpty(count) || count.equals("0")) {
            holder.tv_badge.setVisibility(View.GONE);
        } else {
            holder.tv_badge.setText(count);
            holder.tv_badge.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it stays correct
                // after items above this one move.
                onIconClickListener.onClick(iconMaster.getCode(), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconMasters.size();
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        TextView tv_label, tv_badge;

        IconViewHolder(View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_badge = itemView.findViewById(R.id.tv_badge);
        }
    }
}
