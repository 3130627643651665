/*
 * Marks an entry that reports a rank position, a rank value and a description.
 */
package weldabex.com.quokka.common.model;

public interface ITLRank extends ITLEntry {
    String getDesc();

    int getRank();

    long getRankValue();
}
