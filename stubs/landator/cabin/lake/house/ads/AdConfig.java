/*
 * Stand-in for the ad service's placements, which is not rebuilt here.
 */
package landator.cabin.lake.house.ads;

public enum AdConfig {
    CONTENT
}
