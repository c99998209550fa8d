// Stand-in for AlertView: the item click callback interface the app implements.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
