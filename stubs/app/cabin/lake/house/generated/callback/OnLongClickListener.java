// A stand-in for the long-click callback that the data binding compiler generates, written from this app's bindings.
package app.cabin.lake.house.generated.callback;

import android.view.View;

/**
 * Turns a view's long click into a call of the binding's long-click method.
 */
public final class OnLongClickListener implements View.OnLongClickListener {

    public interface Listener {
        boolean _internalCallbackOnLongClick();
    }

    private final Listener listener;

    public OnLongClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        return listener._internalCallbackOnLongClick();
    }
}
