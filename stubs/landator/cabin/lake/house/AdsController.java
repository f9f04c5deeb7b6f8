/*
 * Stand-in for the ad service's controller, which is not rebuilt here; the photo screens only
 * keep a field of this type.
 */
package landator.cabin.lake.house;

public class AdsController {
}
