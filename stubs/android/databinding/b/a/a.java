// A stand-in for the data binding runtime that no registry serves, written from this app's bindings.
package android.databinding.b.a;

import android.view.View;

/**
 * Turns a view's click into a call of the binding's click method.
 */
public final class a implements View.OnClickListener {

    public interface a_2 {
        void a(View view);
    }

    private final a_2 listener;

    public a(a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.a(view);
    }
}
