/*
 * Binds ThreeDResult rows into item_three_d views, each wrapped in a shimmer placeholder. While
 * loading is true, binding leaves the shimmer running and writes no text, so rows show as
 * skeletons. Once the flag is false, the next bind stops and hides the shimmer and fills in the
 * number and date. The list and the flag are public and read on every bind, so changes to them
 * only show after the rows are bound again.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textview.MaterialTextView;
import com.valtenex.a2d3d.R;

import app.model.ThreeDResult;

import java.util.List;

public class ThreeDAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Must hold one entry per row even while loading, because getItemCount uses its size and
     * binding calls items.get(position) before checking the flag.
     */
    public List<ThreeDResult> items;
    public boolean loading;

    public ThreeDAdapter(Context context, List<ThreeDResult> items, boolean loading) {
        this.context = context;
        this.items = items;
        this.loading = loading;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThreeDViewHolder(LayoutInflater.from(context).inflate(R.layout.item_three_d, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ThreeDViewHolder viewHolder = (ThreeDViewHolder) holder;
        ThreeDResult result = items.get(position);
        // When loading is true nothing is touched, so a recycled holder keeps any text and shimmer
        // state left by its previous bind.
        if (!loading) {
            viewHolder.shimmer.stopShimmer();
            viewHolder.shimmer.hideShimmer();

            viewHolder.numberText.setText(result.number);
            viewHolder.dateText.setText(result.date);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up its three views once when created, so binding only sets values.
     */
    public static class ThreeDViewHolder extends RecyclerView.ViewHolder {
        public MaterialTextView numberText;
        public MaterialTextView dateText;
        public ShimmerFrameLayout shimmer;

        public ThreeDViewHolder(@NonNull View itemView) {
            super(itemView);

            shimmer = itemView.findViewById(R.id.item_three_d_shimmer);

            numberText = itemView.findViewById(R.id.item_three_d_num);
            dateText = itemView.findViewById(R.id.item_three_d_date);
        }
    }
}
