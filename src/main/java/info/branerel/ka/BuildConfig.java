package info.branerel.ka;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
