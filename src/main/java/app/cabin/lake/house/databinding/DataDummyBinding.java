/*
 * Binds a layout whose only tagged view is a LinearLayout and which has no expressions to
 * evaluate. bind checks the root's tag and builds the binding, the constructor maps the view and
 * schedules a full rebind, and the library then calls onFieldChange, setVariable and
 * executeBindings. Three observer slots feed dirty bits 1, 2 and 4, and invalidateAll sets bit
 * 128. executeBindings only clears these bits, so they matter solely to hasPendingBindings.
 */
package app.cabin.lake.house.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public final class DataDummyBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds = null;
    private long dirtyFlags = -1L;
    public final LinearLayout container;

    private DataDummyBinding(DataBindingComponent bindingComponent, View view) {
        // The 3 reserves three local field observer slots, which onFieldChange addresses as
        // localFieldId 0 to 2.
        super(bindingComponent, view, 3);
        // One slot is mapped because only the root container carries a binding tag; with no ID
        // map, bindings[0] is that root.
        Object[] bindings = mapBindings(bindingComponent, view, 1, includes, viewIds);
        this.container = (LinearLayout) bindings[0];
        // Clearing the tag removes the layout marker left on the view once it has been matched.
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public static DataDummyBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must match this layout's marker exactly, so a view from another layout or with
        // no tag fails here rather than being cast wrongly.
        if (!"layout/data_dummy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new DataDummyBinding(bindingComponent, view);
        }
    }

    private boolean markDirty0(int fieldId) {
        boolean changed = false;
        boolean handled = true;
        // Only fieldId 0 sets bit 1 and reports a change, and the case falls through into default
        // to return it; any other id returns false and leaves the flags alone.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                }

                changed = handled;
            default:
                return changed;
        }
    }

    /**
     * Same pattern as markDirty0, for observer slot 1 and bit 2.
     */
    private boolean markDirty1(int fieldId) {
        boolean changed = false;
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

    /**
     * Same pattern as markDirty0, for observer slot 2 and bit 4.
     */
    private boolean markDirty2(int fieldId) {
        boolean changed = false;
        boolean handled = true;
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 4L;
                }

                changed = handled;
            default:
                return changed;
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0:
                changed = this.markDirty0(fieldId);
                break;
            case 1:
                changed = this.markDirty1(fieldId);
                break;
            case 2:
                changed = this.markDirty2(fieldId);
        }

        return changed;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        switch (variableId) {
            // These seven ids are accepted, and returning true tells the caller they belong to
            // this layout, but the value is not stored; any other id returns false.
            case 18:
            case 23:
            case 25:
            case 37:
            case 46:
            case 47:
            case 49:
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            // No view depends on a variable, so a binding pass consists only of clearing the
            // pending bits.
            this.dirtyFlags = 0L;
        }

    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 128 is a bit that no field observer uses and marks the whole layout for rebinding;
            // requestRebind then arranges for executeBindings to run.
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
