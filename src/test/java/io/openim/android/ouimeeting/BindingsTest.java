/*
 * Robolectric test that inflates the generated view bindings of the calling and meeting layouts
 * and checks that each binding finds all of its views. It also checks that bind fails with a
 * message naming a view when that view is missing from the layout.
 */
package io.openim.android.ouimeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import io.openim.android.ouicalling.databinding.DialogGroupCallBinding;
import io.openim.android.ouicalling.databinding.LayoutCameraBinding;
import io.openim.android.ouicalling.databinding.LayoutFloatViewBinding;
import io.openim.android.ouimeeting.databinding.ActivityMeetingHomeBinding;
import io.openim.android.ouimeeting.databinding.LayoutMemberDialogBinding;
import io.openim.android.ouimeeting.databinding.LayoutSettingDialogBinding;
import io.openim.android.ouimeeting.databinding.MeetingIietmMemberBinding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * Built from the Robolectric application context, so every layout inflates without an activity
     * or its theme.
     */
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void everyLayoutInflatesWithEveryBoundView() throws Exception {
        // All seven bindings are inflated before anything is checked, so a layout that fails to
        // inflate fails the test before the count starts.
        ViewBinding[] bindings = {
                DialogGroupCallBinding.inflate(inflater), LayoutCameraBinding.inflate(inflater),
                LayoutFloatViewBinding.inflate(inflater), ActivityMeetingHomeBinding.inflate(inflater),
                LayoutMemberDialogBinding.inflate(inflater), LayoutSettingDialogBinding.inflate(inflater),
                MeetingIietmMemberBinding.inflate(inflater)};
        int fields = 0;
        for (ViewBinding binding : bindings) {
            assertNotNull(binding.getRoot());
            // getFields lists only public fields, inherited ones included. Static fields are
            // skipped, so only the per-instance view references are checked and counted.
            for (Field field : binding.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // The message holds the binding class and field name, so a failure points at
                    // the exact view that came back null.
                    assertNotNull(binding.getClass().getSimpleName() + "." + field.getName(), field.get(binding));
                    fields++;
                }
            }
        }
        // The total is summed per binding in array order: 24+3+5+21+7+5+4 = 69. Adding or removing
        // an id in any of these layouts changes it.
        assertEquals(24 + 3 + 5 + 21 + 7 + 5 + 4, fields);
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        // Inflated with no parent, so the layout's own root comes back and can be changed before
        // binding.
        View root = inflater.inflate(R.layout.layout_member_dialog, null);
        View close = root.findViewById(R.id.close);
        ((ViewGroup) close.getParent()).removeView(close);
        try {
            LayoutMemberDialogBinding.bind(root);
            // fail throws an AssertionError, which the NullPointerException catch below does not
            // swallow.
            fail("bound without the close view");
        } catch (NullPointerException e) {
            // The message gives the full resource name (package:id/name) of the view that could
            // not be found.
            assertEquals("Missing required view with ID: io.openim.android.ouimeeting:id/close", e.getMessage());
        }
    }
}
