/*
 * Handles the 3D results reply that ThreeDFragment.loadData starts. A body replaces the fragment's
 * whole list and redraws it with the layout animation. A null body or a failure only shows a toast
 * and leaves the placeholder rows showing.
 */
package app.ui;

import app.model.ThreeDResult;

import app.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class ThreeDDataCallback implements Callback<List<ThreeDResult>> {

    public final ThreeDFragment fragment;

    public ThreeDDataCallback(ThreeDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<List<ThreeDResult>> call, Response<List<ThreeDResult>> response) {

        List<ThreeDResult> data = response.body();
        if (data == null) {
            Utils.toast("bad request",
                    fragment.getActivity());
        } else {
                // Clearing first drops the ten placeholder rows that loadData appended before
                // sending the request.
                fragment.items.clear();
                fragment.items.addAll(data);
                fragment.adapter.loading = false;
                fragment.adapter.notifyDataSetChanged();
                fragment.recyclerView.scheduleLayoutAnimation();
        }
    }

    @Override
    public void onFailure(Call<List<ThreeDResult>> call, Throwable t) {
        Utils.toast("unknown error occurred while syncing data.",
                fragment.getActivity());
    }

}
