// A stand-in for the data binding runtime that no registry serves, written from this app's bindings.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * The base of a layout's binding: finds the layout's bound views, watches one observable item per
 * local field, and runs the subclass's bindings on the main thread after a change.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /** Layouts included in a bound layout; the bindings here include none. */
    public static class IncludedLayouts {
    }

    /** Makes the observer for a local field of a binding. */
    public interface CreateWeakListener {
        WeakPropertyListener create(ViewDataBinding binding, int localFieldId);
    }

    /** The observer of an item on a local field: hands the item's property changes to the binding. */
    public static class WeakPropertyListener extends Observable.OnPropertyChangedCallback {

        /** The observed item. */
        public Observable mTarget;
        private final ViewDataBinding binding;
        private final int localFieldId;

        WeakPropertyListener(ViewDataBinding binding, int localFieldId) {
            this.binding = binding;
            this.localFieldId = localFieldId;
        }

        @Override
        public void onPropertyChanged(Observable sender, int fieldId) {
            if (binding.onFieldChange(localFieldId, fieldId)) {
                binding.requestRebind();
            }
        }
    }

    /** Makes observers that follow an {@link Observable}'s property changes. */
    protected static final CreateWeakListener CREATE_PROPERTY_LISTENER = WeakPropertyListener::new;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** One observer per local field, null while the field watches nothing. */
    protected final WeakPropertyListener[] mLocalFieldObservers;
    /** The layout's root view. */
    protected final View mRoot;
    private boolean rebindPosted;
    private final Runnable rebind = () -> {
        synchronized (this) {
            rebindPosted = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.mRoot = root;
        this.mLocalFieldObservers = new WeakPropertyListener[localFieldCount];
    }

    /**
     * Collects the layout's bound views by index: the root (index 0) when its tag starts with
     * "layout/", each view tagged "binding_N" at N, and each view whose id viewIds maps.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewIds) {
        Object[] bindings = new Object[numBindings];
        collect(root, true, bindings, viewIds);
        return bindings;
    }

    private static void collect(View view, boolean isRoot, Object[] bindings, SparseIntArray viewIds) {
        Object tag = view.getTag();
        String text = tag instanceof String ? (String) tag : "";
        if (isRoot && text.startsWith("layout/")) {
            bindings[0] = view;
        } else if (text.startsWith("binding_")) {
            bindings[Integer.parseInt(text.substring("binding_".length()))] = view;
        } else if (viewIds != null && viewIds.indexOfKey(view.getId()) >= 0) {
            bindings[viewIds.get(view.getId())] = view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), false, bindings, viewIds);
            }
        }
    }

    /** Marks the root as bound by this binding. */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /** Runs the pending bindings on the main thread soon; many requests before then make one run. */
    protected void requestRebind() {
        synchronized (this) {
            if (rebindPosted) {
                return;
            }
            rebindPosted = true;
        }
        MAIN.post(rebind);
    }

    /** Runs the pending bindings now. */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Watches target on local field 0 with an observer that creator makes. */
    protected void registerTo(Observable target, CreateWeakListener creator) {
        WeakPropertyListener observer = creator.create(this, 0);
        observer.mTarget = target;
        target.addOnPropertyChangedCallback(observer);
        mLocalFieldObservers[0] = observer;
    }

    /** Stops watching what local field 0 watches. */
    protected void unregisterFrom() {
        WeakPropertyListener observer = mLocalFieldObservers[0];
        if (observer != null) {
            observer.mTarget.removeOnPropertyChangedCallback(observer);
            mLocalFieldObservers[0] = null;
        }
    }

    /**
     * Marks what a property change of the item on a local field makes dirty; true when a rebind is
     * needed.
     */
    protected abstract boolean onFieldChange(int localFieldId, int fieldId);

    protected abstract void executeBindings();

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object variable);
}
