// Stand-in for ConvenientBanner's OnItemClickListener: a tap on a banner page, by page position.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
