package lanlemex.lance.angela.teacher.widget;

/**
 * Menu creator, used to add some menu to each item.
 * 
 */
public interface SwipeMenuCreator {

    /**
     * Called with one item's menu. Add that item's entries to it here.
     */
    void create(SwipeMenu menu);

}
