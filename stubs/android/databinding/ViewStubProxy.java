// A stand-in for the data binding runtime that no registry serves, written from this app's bindings.
package android.databinding;

import android.view.ViewStub;

/**
 * A binding's hold on a ViewStub of its layout. Inflating the stub and binding what it inflates is
 * left to the code that needs it, which puts that binding in {@link #mViewDataBinding}.
 */
public class ViewStubProxy {

    /** The binding whose layout holds the stub. */
    public ViewDataBinding mContainingBinding;
    /** The binding of the layout the stub inflated, once someone binds it; null before. */
    public ViewDataBinding mViewDataBinding;

    public ViewStubProxy(ViewStub viewStub) {
    }
}
