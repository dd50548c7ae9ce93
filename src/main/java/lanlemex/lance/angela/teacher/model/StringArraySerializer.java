package lanlemex.lance.angela.teacher.model;

/**
 * 字符串数组的序列化；AsyncFriendTask只创建它
 */
public class StringArraySerializer {
}
