/*
 * Adapts a list of station reviews for a RecyclerView, one inflated row per review, filling each
 * row's name, rating view, date and comment on bind.
 */
package com.callanor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Class.Station;
import com.callanor.Custom.CustomView;
import com.callanor.R;
import com.callanor.Utils.Utils;

import java.util.ArrayList;

/**
 * Binds reviews to rows of R.layout.layout_rating_review: name, stars, local date and comment.
 * The list is kept by reference. stationId and the flag are taken for the callers' signature;
 * showing the rows needs neither.
 */
public class RatingAndReviewAdapter extends RecyclerView.Adapter<RatingAndReviewAdapter.RatingAndReviewViewHolder> {

    private Context context;
    private ArrayList<Station.RatingAndReviews> ratingAndReviewsList = new ArrayList<>();

    /**
     * Stores only context and the list; the empty-list initializer is overwritten, so the list
     * passed in must not be null.
     */
    public RatingAndReviewAdapter(Context context, int stationId, boolean stationInfo, ArrayList<Station.RatingAndReviews> ratingAndReviewsList) {
        this.context = context;
        this.ratingAndReviewsList = ratingAndReviewsList;
    }

    public class RatingAndReviewViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewName, textViewDate, textViewComment;
        private FrameLayout frameLayoutRating;

        public RatingAndReviewViewHolder(View view) {
            super(view);

            textViewName = view.findViewById(R.id.textViewName);
            frameLayoutRating = view.findViewById(R.id.frameLayoutRating);
            textViewDate = view.findViewById(R.id.textViewDate);
            textViewComment = view.findViewById(R.id.textViewComment);
        }
    }

    @NonNull
    @Override
    public RatingAndReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RatingAndReviewViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_rating_review, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RatingAndReviewViewHolder holder, int position) {
        Station.RatingAndReviews ratingAndReviews = ratingAndReviewsList.get(position);

        holder.textViewName.setText(ratingAndReviews.userName);
        // A recycled row drops the stars of the review it showed before
        holder.frameLayoutRating.removeAllViews();
        // The rating is widened to double and boxed for CustomView.rating, which rounds it to
        // whole stars, so a 4.5 lights five stars while the text shows the value as formatted by
        // Utils.ratingFormat.
        holder.frameLayoutRating.addView(CustomView.rating(context, (double) ratingAndReviews.rating));
        // Utils.localDate converts the stored addedDate for display; all four fields of a recycled
        // row are reset during bind, so nothing from an earlier review remains.
        holder.textViewDate.setText(Utils.localDate(ratingAndReviews.addedDate));
        holder.textViewComment.setText(ratingAndReviews.comment);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list each time, so additions by the caller count once it calls
        // notifyDataSetChanged.
        return ratingAndReviewsList.size();
    }
}
