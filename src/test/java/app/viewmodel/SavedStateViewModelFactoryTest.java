/*
 * Checks that SavedStateViewModelFactory hands out a SavedStateHandle built from the creation
 * extras, and any other requested type from the ParametersHolder its supplier returns. The handle
 * gets its entries from the extras' default-arguments bundle, so "serial" reads back as "A1",
 * while the String request is answered with "fob".
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.parameter.ParametersHolder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateViewModelFactoryTest {
    @Test
    public void handsOutSavedStateHandleFromExtrasAndOtherValuesFromHolder() {
        // setup() takes the activity through create and resume, so its saved-state registry and
        // view-model store are ready to use as owners.
        ComponentActivity activity =
                Robolectric.buildActivity(ComponentActivity.class).setup().get();
        MutableCreationExtras extras = new MutableCreationExtras();
        // Building a SavedStateHandle from extras needs a registry owner, a store owner and a
        // view-model key, so all three are set; one activity serves as both owners.
        extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, activity);
        extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, activity);
        extras.set(ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY, "key");
        Bundle arguments = new Bundle();
        arguments.putString("serial", "A1");
        // The default-arguments bundle seeds the handle's entries.
        extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, arguments);

        SavedStateViewModelFactory parameters = new SavedStateViewModelFactory(
                () -> new ParametersHolder(new ArrayList<>(List.of("fob"))), extras);

        SavedStateHandle handle =
                parameters.getOrNull(JvmClassMappingKt.getKotlinClass(SavedStateHandle.class));
        assertEquals("A1", handle.get("serial"));
        // There is no String in the extras, so this value comes from the holder's single
        // parameter.
        assertEquals("fob", parameters.getOrNull(JvmClassMappingKt.getKotlinClass(String.class)));
    }
}
