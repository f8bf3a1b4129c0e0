package io.openim.android.pluginlibrary.core;

/**
 * Takes one value.
 */
public interface Consumer<T> {
    void accept(T t);
}
