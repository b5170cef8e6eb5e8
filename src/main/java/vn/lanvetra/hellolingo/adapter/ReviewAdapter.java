/*
 * Binds a list of UserReview objects to rows that each show a user name, a comment line, a star
 * rating and a round avatar. getView inflates the row layout only when no recycled view is
 * supplied, caches the child views in a ViewHolder stored as the row's tag, and tints the rating
 * bar at inflation time. Every later call only rebinds data into the cached views. isEnabled
 * returns false for every position, so rows can't be selected or clicked.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.customView.CircleTransform;
import vn.lanvetra.hellolingo.object.UserReview;

public class ReviewAdapter extends ArrayAdapter<UserReview> {
    Context mContext;
    /**
     * The same list handed to the ArrayAdapter superclass; getCount reads its size directly, so
     * both views of the data stay in step only while callers change the list through the adapter.
     */
    List<UserReview> reviews;

    public ReviewAdapter(Context context, List<UserReview> reviews) {
        super(context, R.layout.item_review_user, reviews);
        this.reviews = reviews;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call but replaced by the tagged one whenever a recycled
        // row is passed in.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_review_user, parent, false);

            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.tvMessageUserReview = (TextView) convertView.findViewById(R.id.txt_comment);
            viewHolder.ivAvatarUserReview = (ImageView) convertView.findViewById(R.id.img_profile);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rate);

            // The cast requires the rating bar's progress drawable to be a LayerDrawable; layer 0
            // is the empty-star background and layer 2 the filled progress. The tint is applied
            // only when a row is inflated, so a recycled row keeps the colours it got then.
            LayerDrawable stars = (LayerDrawable) viewHolder.ratingBar.getProgressDrawable();
            stars.getDrawable(0).setColorFilter(mContext.getResources().getColor(R.color.colorBackDark1), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserReview myReview = getItem(position);
        viewHolder.tvUserName.setText(myReview.getUserName());
        // A null or empty comment falls back to a fixed text, e.g. comment "" gives "Comment:
        // Nothing", while "Great" gives "Comment: Great".
        if (myReview.getComment() != null && !myReview.getComment().equals("")) {
            viewHolder.tvMessageUserReview.setText("Comment: " + myReview.getComment());
        } else {
            viewHolder.tvMessageUserReview.setText("Comment: Nothing");
        }
        viewHolder.ratingBar.setRating(myReview.getRate());
        // Picasso loads the avatar asynchronously, shows the user placeholder until it arrives and
        // applies CircleTransform. Calling into() on a recycled ImageView replaces any earlier
        // request for it, so a reused row doesn't end up with another user's picture.
        Picasso.with(mContext).load(myReview.getAvatar())
                .placeholder(R.drawable.user)
                .transform(new CircleTransform())
                .into(viewHolder.ivAvatarUserReview);

        return convertView;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position keeps rows from highlighting or firing item clicks.
        return false;
    }

    //hold list item
    static class ViewHolder {
        public TextView tvMessageUserReview;
        public ImageView ivAvatarUserReview;
        public TextView tvUserName;
        public RatingBar ratingBar;
    }
}
