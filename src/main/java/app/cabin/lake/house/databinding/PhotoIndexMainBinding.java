/*
 * Binds the main screen layout, which declares no variables or observable fields, so the binding
 * only exposes its views and keeps two view stubs in step. The constructor maps ten views, wraps
 * the app bar and music controls stubs in ViewStubProxy objects tied to this binding, and
 * schedules a first pass. executeBindings then passes pending bindings on to each stub layout that
 * has been inflated with a binding.
 */
package app.cabin.lake.house.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.Space;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import landator.cabin.lake.house.R;

public final class PhotoIndexMainBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Untagged views are found by ID and stored at indices 2 to 9; indices 0 and 1 hold the
        // tagged drawer layout and coordinator.
        viewIds.put(R.id.background_image, 2);
        viewIds.put(R.id.app_bar, 3);
        viewIds.put(R.id.music_controls, 4);
        viewIds.put(R.id.bannerScrimStart, 5);
        viewIds.put(R.id.bannerScrim, 6);
        viewIds.put(R.id.bannerDivider, 7);
        viewIds.put(R.id.bannerAdStaticContainer, 8);
        viewIds.put(R.id.contentAdLayout, 9);
    }

    private long dirtyFlags = -1L;
    public final ViewStubProxy appBarStub;
    public final ImageView backgroundImage;
    public final FrameLayout bannerAdContainer;
    public final View bannerDivider;
    public final View bannerScrim;
    public final Space bannerScrimStart;
    public final LinearLayout contentAdLayout;
    public final DrawerLayout drawerLayout;
    public final CoordinatorLayout coordinator;
    public final ViewStubProxy musicControlsStub;

    private PhotoIndexMainBinding(DataBindingComponent bindingComponent, View view) {
        // Zero observer slots, because no expression in this layout observes anything.
        super(bindingComponent, view, 0);
        Object[] bindings = mapBindings(bindingComponent, view, 10, includes, viewIds);
        this.appBarStub = new ViewStubProxy((ViewStub) bindings[3]);
        // Naming this binding as the container lets the stub's layout be bound as part of it once
        // the stub is inflated.
        this.appBarStub.mContainingBinding = this;
        this.backgroundImage = (ImageView) bindings[2];
        this.bannerAdContainer = (FrameLayout) bindings[8];
        this.bannerDivider = (View) bindings[7];
        this.bannerScrim = (View) bindings[6];
        this.bannerScrimStart = (Space) bindings[5];
        this.contentAdLayout = (LinearLayout) bindings[9];
        this.drawerLayout = (DrawerLayout) bindings[0];
        // Only the two tagged views have their marker tag cleared; views found by ID never had
        // one.
        this.drawerLayout.setTag(null);
        this.coordinator = (CoordinatorLayout) bindings[1];
        this.coordinator.setTag(null);
        this.musicControlsStub = new ViewStubProxy((ViewStub) bindings[4]);
        this.musicControlsStub.mContainingBinding = this;
        setRootTag(view);
        invalidateAll();
    }

    public static PhotoIndexMainBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root view that does not carry this layout's exact marker tag.
        if (!"layout/photo_index_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new PhotoIndexMainBinding(bindingComponent, view);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, int fieldId) {
        // No observers are registered, so no field change is ever relevant.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, since the layout declares none.
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }

        // run the pending bindings of the inflated stubs
        if (this.appBarStub.mViewDataBinding != null) {
            this.appBarStub.mViewDataBinding.executePendingBindings();
        }

        // A stub's binding exists only after the stub has been inflated with a bound layout; until
        // then each check skips it.
        if (this.musicControlsStub.mViewDataBinding != null) {
            this.musicControlsStub.mViewDataBinding.executePendingBindings();
        }

    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there are no individual fields to track;
            // requestRebind then arranges for executeBindings to run.
            this.dirtyFlags = 1L;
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
