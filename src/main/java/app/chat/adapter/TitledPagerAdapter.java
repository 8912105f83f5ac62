package app.chat.adapter;

import e.l.d.r;
import e.l.d.w;

public class TitledPagerAdapter extends w {
    public String[] titles;

    public TitledPagerAdapter(r fm, String[] titles) {
        super(fm, 1);
        this.titles = titles;
    }
}
