/*
 * Supplies the "more" grid with nine cells built from two parallel arrays, where an icon and a
 * label share an index. getView reuses a recycled cell when it is handed one and rebinds both of
 * its views for the position.
 */
package app.galbevo.luckywukong.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.galbevo.luckywukong.R;

/**
 * The items of the "more" grid sheet, an icon and a label each. The order is the one that the
 * home screens' click switches use: a position's action is found by its index.
 */
public class MoreAdapter extends BaseAdapter {

    /**
     * ICONS and LABELS must keep the same length and order. getCount reads only LABELS, so a
     * shorter ICONS would throw ArrayIndexOutOfBoundsException in getView.
     */
    private static final int[] ICONS = {
            R.drawable.ic_more_wechat, R.drawable.ic_more_whatsapp, R.drawable.ic_more_support,
            R.drawable.ic_more_faq, R.drawable.ic_more_about, R.drawable.ic_more_terms,
            R.drawable.ic_more_responsible, R.drawable.ic_more_licensed, R.drawable.ic_more_share};
    private static final int[] LABELS = {
            R.string.wechat, R.string.whatsapp, R.string.customer_support,
            R.string.faq, R.string.about_us_2, R.string.terms_and_condition,
            R.string.responsible_gaming, R.string.licensed_by, R.string.share};

    private final Context context;

    public MoreAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resolved label text, not its resource id.
        return context.getResources().getString(LABELS[position]);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the list of items is fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is. Both its icon and its label are then rebound,
        // so nothing from an earlier position stays visible.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_more, parent, false);
        ((ImageView) view.findViewById(R.id.iv_more_icon)).setImageResource(ICONS[position]);
        ((TextView) view.findViewById(R.id.tv_more_label)).setText(LABELS[position]);
        return view;
    }
}
