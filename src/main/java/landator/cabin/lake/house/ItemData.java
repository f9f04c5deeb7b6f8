package landator.cabin.lake.house;

/**
 * What a grid square hands, with the clicked view, to its item's click listener.
 */
public class ItemData {
}
