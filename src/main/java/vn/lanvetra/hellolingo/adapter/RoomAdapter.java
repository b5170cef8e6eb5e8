/*
 * Draws each Room of the list as one item_room row showing its icon, title, description and online
 * count.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.object.Room;

public class RoomAdapter extends ArrayAdapter<Room> {

    public RoomAdapter(Context context, ArrayList<Room> rooms) {
        super(context, R.layout.item_room, rooms);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no old row to reuse; false keeps the parent from adding
        // the row, since the list view attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_room, parent, false);
        }
        // Every view of the row is set on each call, so a reused row shows no stale text; the
        // count reads, for example, 3 online.
        Room room = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(room.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(room.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(room.getDescription());
        ((TextView) convertView.findViewById(R.id.tv_online)).setText(room.getmOnline() + " online");
        return convertView;
    }
}
