/*
 * Binds a grid cell layout to a GridItem (variable 25) and an ItemData (variable 23). It turns
 * item properties into the cell's image, placeholder color and title, and routes root clicks to
 * the item's listeners. setVariable and the item observer record what changed as bits in
 * dirtyFlags. executeBindings later snapshots those bits and refreshes only the views whose masks
 * they hit: bit 1 marks a new or wholly changed item, bits 16, 32 and 64 mark single item
 * properties, and bit 128 marks a full invalidation. The click callbacks read the current fields
 * when the click happens, not when the views are bound.
 */
package app.cabin.lake.house.databinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cabin.lake.house.generated.callback.OnClickListener;
import app.cabin.lake.house.generated.callback.OnLongClickListener;
import landator.cabin.lake.house.ColorTools;
import landator.cabin.lake.house.GridItem;
import landator.cabin.lake.house.ImageBindings;
import landator.cabin.lake.house.ItemData;
import landator.cabin.lake.house.R;
import landator.cabin.lake.house.Swatch;
import landator.cabin.lake.house.ThemeColors;

public class GridSquareBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // The scrim view has no binding tag, so it is found by ID and stored at index 3 of the
        // bindings array.
        viewIds.put(R.id.itemScrim, 3);
    }

    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener clickListener;
    private GridItem item;
    private ItemData itemData;
    private long dirtyFlags = -1L;
    public final ImageView image;
    public final ConstraintLayout root;
    public final View scrim;
    public final TextView title;

    private GridSquareBinding(DataBindingComponent bindingComponent, View view) {
        // Two observer slots: onFieldChange routes slot 0 to onItemChange and slot 1 to
        // onItemDataChange.
        super(bindingComponent, view, 2);
        // Four slots: root at 0, image at 1 and title at 2 are tagged views, and scrim at 3 comes
        // from viewIds.
        Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIds);
        this.image = (ImageView) bindings[1];
        this.image.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.scrim = (View) bindings[3];
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(view);
        // Both wrappers are given this binding as their Listener, which is why the class
        // implements the two callback interfaces below.
        this.longClickListener = new OnLongClickListener(this);
        this.clickListener = new OnClickListener(this);
        // Sets bit 128 so that the first pass attaches the click listeners and fills every view.
        invalidateAll();
    }

    public static GridSquareBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/grid_square_scrim_title_01_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new GridSquareBinding(bindingComponent, view);
        }
    }

    private boolean onItemChange(int fieldId) {
        boolean changed = false;
        boolean handled = true;
        // Maps item property ids to dirty bits. Id 0 sets bit 1, which every mask in
        // executeBindings includes; 39 sets 16 (image only), 3 sets 32 (placeholder only) and 45
        // sets 64 (title only). Ids 1, 2 and any others return false and mark nothing.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }

                changed = handled;
            case 1:
            case 2:
            default:
                return changed;
            case 3:
                synchronized (this) {
                    this.dirtyFlags |= 32L;
                }

                return handled;
            case 39:
                synchronized (this) {
                    this.dirtyFlags |= 16L;
                }

                return handled;
            case 45:
                synchronized (this) {
                    this.dirtyFlags |= 64L;
                }

                return handled;
        }
    }

    private boolean onItemDataChange(int fieldId) {
        boolean changed = false;
        // Only fieldId 0 marks the ItemData slot dirty, with bit 2, and reports a change.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                }

                changed = true;
            default:
                return changed;
        }
    }

    @Override
    public final void _internalCallbackOnClick(View view) {
        // Both fields are read at click time, so the listener receives the most recently set
        // ItemData, which may be null.
        ItemData data = this.itemData;
        GridItem current = this.item;
        boolean hasItem;
        if (current != null) {
            hasItem = true;
        } else {
            hasItem = false;
        }

        // With no item or no click listener, the click does nothing.
        if (hasItem && current.onItemClickListener != null) {
            current.onItemClickListener.onItemClick(view, data);
        }

    }

    @Override
    public final boolean _internalCallbackOnLongClick() {
        GridItem current = this.item;
        boolean hasItem;
        if (current != null) {
            hasItem = true;
        } else {
            hasItem = false;
        }

        boolean consumed;
        // Returns the listener's answer, or false when there is no item or listener, which tells
        // Android that the long click was not consumed.
        if (hasItem && current.onItemLongClickListener != null) {
            consumed = current.onItemLongClickListener.onItemLongClick();
        } else {
            consumed = false;
        }

        return consumed;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0:
                changed = this.onItemChange(fieldId);
                break;
            case 1:
                changed = this.onItemDataChange(fieldId);
        }

        return changed;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        switch (variableId) {
            // Ids 18 and 37 are accepted but ignored; unlisted ids return false.
            case 18:
            case 37:
                break;
            case 23:
                // The cast throws ClassCastException if the value is not an ItemData; bit 4
                // records that a new value was set.
                this.itemData = (ItemData) variable;
                synchronized (this) {
                    this.dirtyFlags |= 4L;
                }

                notifyPropertyChanged(23);
                super.requestRebind();
                break;
            case 25:
                // The cast throws ClassCastException if the value is not a GridItem.
                GridItem newItem = (GridItem) variable;
                ViewDataBinding.CreateWeakListener creator = ViewDataBinding.CREATE_PROPERTY_LISTENER;
                // re-register the observer on local field 0 when the item changes
                if (newItem == null) {
                    super.unregisterFrom();
                } else {
                    // Slot 0's listener holds the item currently observed, and it is replaced only
                    // when the new item is a different instance, so setting the same item twice
                    // keeps a single registration.
                    ViewDataBinding.WeakPropertyListener observer = this.mLocalFieldObservers[0];
                    if (observer == null) {
                        super.registerTo(newItem, creator);
                    } else if (observer.mTarget != newItem) {
                        super.unregisterFrom();
                        super.registerTo(newItem, creator);
                    }
                }

                // Bit 1 makes every item-derived view refresh on the next pass.
                this.item = newItem;
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }

                notifyPropertyChanged(25);
                super.requestRebind();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    protected final void executeBindings() {
        long flags;
        // Copying and zeroing the flags under the lock means that changes arriving while the views
        // are updated set fresh bits for the next pass instead of being cleared by this one.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        GridItem current = this.item;
        Swatch swatch = null;
        GridItem.ImageLoad.Spec spec = null;
        GridItem.ImageLoad.Spec baseSpec = null;
        CharSequence titleText;
        // 241 is the union of the item bits 1, 16, 32, 64 and 128. Within it, 145 (1, 16, 128)
        // drives the image, 161 (1, 32, 128) the placeholder and 193 (1, 64, 128) the title. For
        // example, a change to item property 45 alone gives flags 64, which hits 241 and 193 but
        // not 145 or 161, so only the title is recomputed and set.
        if ((flags & 241L) != 0L) {
            if ((flags & 145L) != 0L) {
                int backgroundColor;
                if (current != null) {
                    backgroundColor = current.backgroundColor;
                    if (current.imageSource != null) {
                        current.imageSource.get();
                    }

                    baseSpec = current.imageSpec();
                } else {
                    // Without an item, the color defaults to 0 and no spec is built, so loadImage
                    // later receives null.
                    backgroundColor = 0;
                }

                ColorStateList tint;
                if (current != null) {
                    Context context = this.mRoot.getContext();
                    // Text is white on a dark background and black otherwise, and the tint pairs
                    // that color with a theme highlight derived from it.
                    int textColor = ColorTools.textColor(ColorTools.isDark(backgroundColor) ? Color.WHITE : Color.BLACK);
                    tint = ColorTools.stateList(textColor, ThemeColors.highlight(context, textColor));
                } else {
                    tint = null;
                }

                // The spec from imageSpec() is changed in place, with style 1 and the cell's
                // background color, before withTint derives the spec that loadImage uses.
                if (baseSpec != null) {
                    baseSpec.style = 1;
                }

                if (baseSpec != null) {
                    baseSpec.backgroundColor = backgroundColor;
                }

                if (baseSpec != null) {
                    spec = baseSpec.withTint(tint);
                }
            }

            if ((flags & 161L) != 0L && current != null) {
                // Entry 1 of the item's swatches supplies the placeholder color; a null swatches
                // list yields no swatch.
                swatch = current.swatches != null ? current.swatches.get(1) : null;
            }

            if ((flags & 193L) != 0L && current != null) {
                titleText = current.title();
            } else {
                titleText = null;
            }
        } else {
            // Reached when only ItemData bits are set; every value stays null, and none of the
            // masks below match, so no view is touched.
            titleText = null;
            spec = null;
            swatch = null;
        }

        if ((flags & 145L) != 0L) {
            GridItem.loadImage(this.image, spec);
        }

        if ((flags & 161L) != 0L) {
            ImageView target = this.image;
            // A swatch color of 0 is handled like a missing swatch and clears the placeholder.
            if (swatch != null && swatch.color != 0) {
                ImageBindings.setPlaceholder(target, new ColorDrawable(swatch.color));
            } else {
                ImageBindings.setPlaceholder(target, null);
            }
        }

        // The listeners never change, so they are attached only on a full invalidation, which the
        // constructor guarantees before the first pass.
        if ((flags & 128L) != 0L) {
            this.root.setOnClickListener(this.clickListener);
            this.root.setOnLongClickListener(this.longClickListener);
        }

        if ((flags & 193L) != 0L) {
            TextViewBindingAdapter.setText(this.title, titleText);
        }

    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // This replaces any pending bits rather than adding to them; 128 on its own is part of
            // every mask, so every view refreshes.
            this.dirtyFlags = 128L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            boolean pending;
            if (this.dirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }
}
