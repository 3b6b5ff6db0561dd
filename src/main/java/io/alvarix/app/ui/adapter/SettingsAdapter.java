/*
 * Adapts a list of UISettingModel to ListView rows, reusing convertView when given and applying
 * the three colours on every call. Each title goes through LocalizeStringUtils with the context
 * before it is shown.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.ui.UISettingModel;

import java.util.ArrayList;

/**
 * The settings rows: each item's title on the screen colour with a divider under it. The list is
 * the caller's, so after changing it the caller only calls notifyDataSetChanged.
 */
public class SettingsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; when null getCount returns 0, so getItem is never called.
     */
    private ArrayList<UISettingModel> list;
    private int screenColor;
    private int textColor;
    private int dividerColor;
    private LayoutInflater inflater;

    public SettingsAdapter(Context context, ArrayList<UISettingModel> list, int screenColor, int textColor, int dividerColor) {
        this.context = context;
        this.list = list;
        this.screenColor = screenColor;
        this.textColor = textColor;
        this.dividerColor = dividerColor;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public UISettingModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting, parent, false);
        }
        UISettingModel item = getItem(position);
        // Every row gets the same colours; they are set on each call, not only right after
        // inflation.
        convertView.setBackgroundColor(screenColor);
        TextView tvTitle = convertView.findViewById(R.id.title);
        // item.title is passed to LocalizeStringUtils rather than shown as it is.
        tvTitle.setText(LocalizeStringUtils.getString(context, item.title));
        tvTitle.setTextColor(textColor);
        // The divider is a view in item_setting whose background is the divider colour.
        convertView.findViewById(R.id.group_divider).setBackgroundColor(dividerColor);
        return convertView;
    }
}
