// A stand-in for the data binding runtime that no registry serves, written from this app's bindings.
package android.databinding.b.a;

import android.view.View;

/**
 * Turns a view's long click into a call of the binding's long-click method.
 */
public final class b implements View.OnLongClickListener {

    public interface a {
        boolean a();
    }

    private final a listener;

    public b(a listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        return listener.a();
    }
}
