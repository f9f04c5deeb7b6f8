// A stand-in for the click callback that the data binding compiler generates, written from this app's bindings.
package app.cabin.lake.house.generated.callback;

import android.view.View;

/**
 * Turns a view's click into a call of the binding's click method.
 */
public final class OnClickListener implements View.OnClickListener {

    public interface Listener {
        void _internalCallbackOnClick(View view);
    }

    private final Listener listener;

    public OnClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(view);
    }
}
