/*
 * Empty final class with no members.
 */
package dorravia.qdliehui.liehuionandroid;

public final class Constants {
}
