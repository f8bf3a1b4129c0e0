// Stand-in for androidx.viewbinding, which no registry serves: a binding's access to its root view.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
