// Stand-in for baoyz's SwipeMenuListView (com.baoyz.swipemenulistview, not served by any registry).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
