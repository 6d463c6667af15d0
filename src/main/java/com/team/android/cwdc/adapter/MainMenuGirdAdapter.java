/*
 * Binds MainMenu items to grid tiles showing each item's icon and text; tapping a tile starts the
 * item's activity class with its text passed under "title".
 */
package com.team.android.cwdc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.team.android.cwdc.model.MainMenu;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;
import com.lorvatro.android.base.ui.BaseCompatActivity;

import org.apache.http.message.BasicNameValuePair;

/**
 * Tiles of the main menu grid. A tap opens the tile's screen with the menu text as the "title"
 * extra, which NavigateActivity uses to pick its category.
 */
public class MainMenuGirdAdapter extends BaseListViewAdapter<MainMenu> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled view; a reused tile gets a new icon, text
			// and listener below.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_main_menu_item, parent, false);
		}
		final MainMenu menu = getItem(position);
		((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(menu.getMenuIcon());
		((TextView) convertView.findViewById(R.id.menu_text)).setText(menu.getMenuText());
		// The listener is replaced on every bind, so it captures this position's menu, not the one
		// the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseCompatActivity.startActivity(context, menu.getClazz(), new BasicNameValuePair("title", menu.getMenuText()));
			}
		});
		return convertView;
	}
}
