/*
 * Declares no methods, so any class can implement it with no code.
 */
package landator.cabin.lake.house;

public interface BannerListener {
}
