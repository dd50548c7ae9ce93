package lanlemex.lance.angela.teacher;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
