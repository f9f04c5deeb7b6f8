// A stand-in for the data binding runtime that no registry serves, written from this app's bindings.
package android.databinding;

/**
 * What a binding is given to find its binding adapters; the bindings here take it and use none.
 */
public interface DataBindingComponent {
}
