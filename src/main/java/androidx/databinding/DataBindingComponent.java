package androidx.databinding;

/**
 * What the databinding compiler generates for an app whose layouts use no instance binding
 * adapters (this build has no databinding compiler): an empty component interface, named by
 * ViewDataBinding, DataBindingUtil and the e-Patrol mapper.
 */
public interface DataBindingComponent {
}
