package landator.cabin.lake.house;

/**
 * A colour picked for an item, such as the colour its image is shown on until it loads.
 */
public final class Swatch {

    public final int color;

    public Swatch(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Swatch && ((Swatch) o).color == color;
    }

    @Override
    public int hashCode() {
        return color;
    }

    @Override
    public String toString() {
        return String.format("Swatch{#%08X}", color);
    }
}
