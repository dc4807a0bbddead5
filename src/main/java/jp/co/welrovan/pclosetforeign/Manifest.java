/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.co.welrovan.pclosetforeign;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.welrovan.pclosetforeign.permission.C2D_MESSAGE";
    }
}
