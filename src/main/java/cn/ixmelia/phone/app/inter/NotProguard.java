/*
 * Declares an empty marker interface with no members or behavior.
 */
package cn.ixmelia.phone.app.inter;

public interface NotProguard {
}
