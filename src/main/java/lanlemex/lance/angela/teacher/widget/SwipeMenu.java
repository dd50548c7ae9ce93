package lanlemex.lance.angela.teacher.widget;

/**
 * The menu of one list item, which SwipeMenuCreator.create fills.
 */
public class SwipeMenu {
}
