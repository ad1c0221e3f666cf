/*
 * Declares the package-qualified C2D_MESSAGE permission name as a string constant.
 */
package ir.lormevel.tafsirnemooneh;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "ir.lormevel.tafsirnemooneh.permission.C2D_MESSAGE";
    }
}
