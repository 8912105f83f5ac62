package app.ui;

import app.model.ThreeDResult;

import f.c.b.b.h0.h_2;

import i.c0;
import i.d;
import i.f_2;

import java.util.List;

/**
 * Replaces the placeholder rows with the fetched list. On a null body or a failure the
 * placeholders remain.
 */
public class ThreeDDataCallback implements f_2<List<ThreeDResult>> {

    public final ThreeDFragment fragment;

    public ThreeDDataCallback(ThreeDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(d<List<ThreeDResult>> call, c0<List<ThreeDResult>> response) {

        List<ThreeDResult> data = response.b;
        if (data == null) {
            h_2.a("bad request",
                    fragment.g());
        } else {
                fragment.items.clear();
                fragment.items.addAll(data);
                // The adapter's loading flag is cleared before the refresh, so the redraw sees the
                // final state.
                fragment.adapter.loading = false;
                fragment.adapter.a_4.b();
                fragment.recyclerView.scheduleLayoutAnimation();
        }
    }

    @Override
    public void a(d<List<ThreeDResult>> call, Throwable t) {
        h_2.a("unknown error occurred while syncing data.",
                fragment.g());
    }

}
