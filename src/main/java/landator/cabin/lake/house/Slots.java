/*
 * Abstracts indexed storage of Swatch values, so callers read and write by position without
 * knowing the backing structure.
 */
package landator.cabin.lake.house;

public interface Slots {

    Swatch get(int index);

    void set(int index, Swatch swatch);
}
